/*
 * Shows a message and up to two text buttons in a dialog, with the layout inflated and the views
 * looked up once in each constructor through init, so every setter can use them afterwards. Each
 * setter returns the dialog so that calls can be chained. A button click calls that button's
 * stored listener, if one was given, passing the dialog and the button's view id, and then
 * dismisses the dialog.
 */
package com.mm.android.common.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mm.android.common.R;

public class MyAlertDialog extends Dialog {
    private TextView mMessageView;
    private TextView mRightBtn;
    private TextView mLeftBtn;
    private OnClickListener mLeftClickListener;
    private OnClickListener mRightClickListener;

    public interface OnClickListener {
        void onClick(MyAlertDialog dialog, int which);
    }

    public MyAlertDialog(Context context) {
        super(context);
        init();
    }

    public MyAlertDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    private void init() {
        View view = View.inflate(getContext(), R.layout.common_alert_dialog_layout,null);
        mMessageView = (TextView) view.findViewById(R.id.dialog_msg);
        mRightBtn = (TextView) view.findViewById(R.id.right_btn);
        mLeftBtn = (TextView) view.findViewById(R.id.left_btn);
        setContentView(view);
    }

    public MyAlertDialog setMessage(int strID) {
        mMessageView.setVisibility(View.VISIBLE);
        mMessageView.setText(getContext().getString(strID));
        return this;
    }

    public MyAlertDialog setMessage(CharSequence message) {
        mMessageView.setVisibility(View.VISIBLE);
        mMessageView.setText(message);
        return this;
    }

    /**
     * Only the right button's background changes; the left button keeps whatever background the
     * layout gives it.
     */
    public MyAlertDialog setAlertButtonBackground(int resId) {
        mRightBtn.setBackgroundResource(resId);
        return this;
    }
    public MyAlertDialog setLeftButton(String name, final OnClickListener onClickListener) {
        mLeftBtn.setVisibility(View.VISIBLE);
        mLeftBtn.setText(name);
        mLeftClickListener = onClickListener;
        // The click handler reads the field rather than the parameter, so calling setLeftButton
        // again replaces the callback that runs on the next click.
        mLeftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A null listener is accepted; the click then only dismisses the dialog.
                if (mLeftClickListener != null) {
                    // The which argument is the button's view id from the layout, so a listener
                    // shared by both buttons can compare it with R.id.left_btn or R.id.right_btn.
                    mLeftClickListener.onClick(MyAlertDialog.this, mLeftBtn.getId());
                }
                // Dismissal runs after the listener returns, whatever the listener does, so a
                // listener cannot keep the dialog open.
                MyAlertDialog.this.dismiss();
            }
        });
        return this;
    }

    public MyAlertDialog setRightButton(String name, final OnClickListener onClickListener) {
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setText(name);
        mRightClickListener = onClickListener;
        mRightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mRightClickListener != null) {
                    mRightClickListener.onClick(MyAlertDialog.this, mRightBtn.getId());
                }
                MyAlertDialog.this.dismiss();
            }
        });
        return this;
    }

    /**
     * Dialog.setCancelable returns void, so this wrapper exists to return the dialog and keep
     * calls chainable.
     */
    public MyAlertDialog setCancelableEx(boolean flag) {
        super.setCancelable(flag);
        return this;
    }

}
