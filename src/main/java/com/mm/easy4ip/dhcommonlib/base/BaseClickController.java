/*
 * Base click and title handler: on a click it logs an analytics event named by String.valueOf of
 * the view's flurryId tag, and a view without that tag logs nothing.
 */
package com.mm.easy4ip.dhcommonlib.base;

import android.view.View;

import com.mm.android.common.title.TitleClickListener;
import com.mm.android.common.utility.FlurryUtility;
import com.mm.easy4ip.dhcommonlib.R;

public class BaseClickController implements View.OnClickListener, TitleClickListener {
    @Override
    public void onClick(View v) {
        if (v.getTag(R.id.flurryId) != null){
            FlurryUtility.logEvent(v.getContext(),String.valueOf(v.getTag(R.id.flurryId)));
        }
    }
}
