/*
 * Full-screen, non-focusable popup that shows progress while converting to MP4, using a seek bar,
 * a message naming the output folder and a percentage label. Callers push progress through update
 * and learn of taps on the close icon through the listener set with setOnCloseClickListener.
 */
package com.mm.android.easy4ip.me.localfile.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.android.logic.utility.SDsolutionUtility;

public class ExportPopWindow extends PopupWindow {

	private Context mContext;
	private SeekBar mSeek;
	private TextView mText;
	private TextView mTextProgress;
	private ImageView mClose;
	private String mPath;
	private onCloseClickListener mListener = null;

	public ExportPopWindow(Context context) {
		super(context);
		mContext = context;
		String app_name = mContext.getResources().getString(R.string.app_name);
		String number = app_name.replace(" ", "-");
		// The output path is read once here, so every later update message shows this same path.
		mPath = SDsolutionUtility.getMp4Path();
		View view = LayoutInflater.from(context).inflate(R.layout.localfile_export_pop, null);

		mSeek = (SeekBar) view.findViewById(R.id.seekbar);
		mText = (TextView) view.findViewById(R.id.text);
		mTextProgress = (TextView) view.findViewById(R.id.textProgress);
		mClose = (ImageView) view.findViewById(R.id.close);

		setContentView(view);
		// 设置弹出窗体的宽和高

		setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

		// Alpha 0x88 (136 of 255) dims the screen behind the content with translucent black.
		setBackgroundDrawable(new ColorDrawable(0x88000000));
		setFocusable(false);

		mClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mListener != null) {
					mListener.onCloseClick();
				}
			}
		});
	}

	public interface onCloseClickListener {
		public void onCloseClick();
	}

	public void setOnCloseClickListener(onCloseClickListener onl) {
		mListener = onl;
	}

	public void update(float progress) {
		// Progress is truncated, not rounded: 42.7 sets the bar to 42 and the label to "42%".
		mSeek.setProgress((int) progress);
		String content1 = mContext.getString(R.string.me_localfile_mp4_converting) + "(" + mPath + ") ";
		int number = (int) progress;
		String content2 = number + "%";
		mText.setText(content1);
		mTextProgress.setText(content2);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Resetting the bar after closing means a reused popup starts from zero; the text labels
		// keep their last values until the next update.
		mSeek.setProgress(0);
	}

}
