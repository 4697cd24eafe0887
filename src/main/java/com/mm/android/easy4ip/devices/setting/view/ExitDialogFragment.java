/*
 * Shows a confirm/cancel dialog whose message and button actions depend on a "Flag" string
 * argument and an optional "Tip" text, both read from its arguments. onCreate reads the arguments,
 * and onCreateView binds the views and sets the text. The two click handlers then either dismiss
 * the dialog, finish the host activity or call into the host's controller. While the dialog is up,
 * the host activity's window is dimmed to 0.7 alpha, and onDismiss restores it to 1. With no
 * arguments the flag stays null, so the layout's own message is shown and confirm finishes the
 * host.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.mm.android.common.inject.InjectClickListener;
import com.mm.android.common.inject.InjectManager;
import com.mm.android.common.inject.InjectView;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.localvideoplan.VideosPlanSettingActivity;
import com.mm.android.easy4ip.me.settings.SettingsActivity;

public class ExitDialogFragment extends DialogFragment{
	@InjectView(R.id.exit_cancel)
	private TextView mExitBtn;
	private TextView mLogoutTips;
	
    private String mFlag;
    private String mTip;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    	
    	// Arguments are read here so that mFlag and mTip are set before initUI uses them in
    	// onCreateView.
    	initData();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().setCanceledOnTouchOutside(false);
        setWindowAlpha(0.7f);
        
        View view = inflater.inflate(R.layout.device_settings_exit_dialog, null);
        // Injection must come before initUI, which hides mExitBtn in the "PwdReset" case; it also
        // wires the exit_cancel and exit_confirm click handlers below.
        InjectManager.inject(this, view);
        initUI(view);
        
		return view;
	}
    
    private void initData() {
    	Bundle args = getArguments();
        if (args != null) {
            mFlag = args.getString("Flag");
            mTip = args.getString("Tip");
        }
	}

	private void initUI(View view) {
		mLogoutTips = (TextView) view.findViewById(R.id.device_settings_exit_text);
		// A null or unrecognised flag leaves the layout's own text unchanged.
		if (mFlag != null) {
			if (mFlag.equals("Logout")) {
				mLogoutTips.setText(getString(R.string.device_settings_exit_tips));	
			} else if (mFlag.equals("TimeZone")) {
				mLogoutTips.setText(getString(R.string.common_is_abandon_change));
			} else if (mFlag.equals("PwdReset")) {
				mLogoutTips.setText(mTip);	
				mExitBtn.setVisibility(View.GONE);
			} else if (mFlag.equals("saveVideosPlan")) {
				mLogoutTips.setText(mTip);
			}
		}
	}
	
	public int dp2px(Context context, float dp) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// For example, 10 dp at 480 dpi gives 10 × 3 = 30 px; the int cast truncates any fraction.
		float px = dp * (displayMetrics.densityDpi / 160f);
		return (int) px;
	}
	
	private void setWindowAlpha(float newalpha){
		if(getActivity() != null) {
	        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
	        lp.alpha = newalpha;
	        getActivity().getWindow().setAttributes(lp);
		}
    }
	
	@InjectClickListener(R.id.exit_cancel)
	private void onCancel(View v) {
		// For "saveVideosPlan", cancel closes the whole host activity rather than only the dialog.
		if ("saveVideosPlan".equals(mFlag) && getActivity() != null) {
			this.getActivity().finish();
		} else {
			this.dismiss();
		}
	}

	@InjectClickListener(R.id.exit_confirm)
	private void onConfirm(View v) {
		// Dismissing first restores the host window's alpha through onDismiss before the host
		// acts.
		this.dismiss();
		if ("Logout".equals(mFlag)) {
			((SettingsActivity)getActivity()).mSettingsController.onLogout();
		} else if ("saveVideosPlan".equals(mFlag)) {
			((VideosPlanSettingActivity)getActivity()).mVideosPlanSettingController.savePlan();
		} else  {
			// Every other flag, including null, finishes the host activity when one is attached.
			if (getActivity() != null) {
				this.getActivity().finish();
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		setWindowAlpha(1f);
		super.onDismiss(dialog);
	} 
}
