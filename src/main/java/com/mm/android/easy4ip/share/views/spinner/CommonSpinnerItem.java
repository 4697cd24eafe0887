/*
 * Serializable row for the list picker, so items can travel in Intent extras and Bundles;
 * isChecked holds its selection.
 */
package com.mm.android.easy4ip.share.views.spinner;

import java.io.Serializable;

public class CommonSpinnerItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public String title;

    public boolean isChecked = false;

    public CommonSpinnerItem(String title, int id) {
        super();
        this.title = title;
        this.id = id;
    }
}
