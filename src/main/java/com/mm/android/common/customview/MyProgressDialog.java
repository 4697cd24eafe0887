/*
 * Shows a progress dialog with the myDialog style, centred on screen and sized to its content. The
 * title and message views become visible only when their setters are called. Both setters return
 * the dialog for chaining.
 */
package com.mm.android.common.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.common.R;

public class MyProgressDialog extends Dialog {
    private TextView mTitle;
    private TextView mMassage;

    public MyProgressDialog(Context context) {
         super(context, R.style.myDialog);
        init();
    }

    public MyProgressDialog(Context context, int theme) {
        // The theme argument is not passed on, so this constructor still gives a dialog with
        // R.style.myDialog.
        this(context);
    }

    private void init() {
        View view = View.inflate(getContext(), R.layout.common_progress_dialog_layout,null);
        setContentView(view);
        mTitle = (TextView) view.findViewById(R.id.dialog_title);
        mMassage = (TextView) view.findViewById(R.id.dialog_massage);
        // Centring and wrap-content sizing are applied only when the dialog has a window.
        if (this.getWindow() != null) {
            this.getWindow().getAttributes().gravity = Gravity.CENTER;
            this.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public MyProgressDialog setTitle(String title) {
        // If the layout has no view with this id, the call changes nothing and still returns the
        // dialog.
        if (mTitle != null) {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(title);
        }
        return this;
    }

    public MyProgressDialog setMessage(String massage) {
        if (mMassage != null) {
            mMassage.setVisibility(View.VISIBLE);
            mMassage.setText(massage);
        }
        return this;
    }
}
