/*
 * An ImageView that switches between a normal and a focus image, each given as a resource ID or a
 * Bitmap, with the ID taking precedence. The inflating constructors read both sources from
 * attributes. Touches show the focus image on down and move, and the normal image on any other
 * action. bFocus records which image shows, so setFocusSrc(int) can redraw the current state.
 */
package com.mm.UIControl;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.mm.Common.CommonHelper;

public class UCImageView extends ImageView {
	int nNormalSrcID = 0;
	int nFocusSrcID = 0;
	Bitmap btNoramlSrc = null;
	Bitmap btFocusSrc = null;
	Context mContext = null;

	boolean bTouchEnable = true;
	boolean bFocus = false;

	public UCImageView(Context context) {
		super(context, null, 0);
		mContext = context;
	}

	public UCImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		mContext = context;
		setAtrributes(attrs);
	}

	public UCImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setAtrributes(attrs);
		setWillNotDraw(false);
	}

	public boolean isFocus() {
		return bFocus;
	}

	/**
	 * For each attribute, a resource ID of 0 means the name did not resolve. The name is then
	 * passed through checkAtrriValueByPNG and loaded as a bitmap, and the view ends in the normal
	 * state.
	 */
	private void setAtrributes(AttributeSet attrs) {
		String s = CommonHelper.getAttrValue(attrs, "normal_src");
		nNormalSrcID = CommonHelper.getResourceID(s, mContext);
		if (nNormalSrcID == 0) {
			s = CommonHelper.checkAtrriValueByPNG(s);
			btNoramlSrc = CommonHelper.loadBitmap(mContext, s);
		}

		s = CommonHelper.getAttrValue(attrs, "focus_src");
		nFocusSrcID = CommonHelper.getResourceID(s, mContext);
		if (nFocusSrcID == 0) {
			s = CommonHelper.checkAtrriValueByPNG(s);
			btFocusSrc = CommonHelper.loadBitmap(mContext, s);
		}

		doNormalImage();
	}

	/**
	 * Falls back in order: normal ID, normal bitmap, focus ID, focus bitmap. If all are empty the
	 * image stays unchanged, but bFocus still becomes false.
	 */
	private void doNormalImage() {
		if (nNormalSrcID != 0) {
			setImageResource(nNormalSrcID);
		} else if (btNoramlSrc != null) {
			setImageBitmap(btNoramlSrc);
		} else {
			if (nFocusSrcID != 0) {
				setImageResource(nFocusSrcID);
			} else if (btFocusSrc != null) {
				setImageBitmap(btFocusSrc);
			}
		}
		bFocus = false;
	}

	private void doFocusImage() {
		if (nFocusSrcID != 0) {
			setImageResource(nFocusSrcID);
		} else if (btFocusSrc != null) {
			setImageBitmap(btFocusSrc);
		} else {
			if (nNormalSrcID != 0) {
				setImageResource(nNormalSrcID);
			} else if (btNoramlSrc != null) {
				setImageBitmap(btNoramlSrc);
			}
		}

		bFocus = true;
	}

	public void setFocusState() {
		doFocusImage();
	}

	public void setNormalState() {
		doNormalImage();
	}

	public void setNormalSrc(int id) {
		nNormalSrcID = id;
		btNoramlSrc = null;
		doNormalImage();
	}

	public void setNormalSrc(Bitmap bm) {
		nNormalSrcID = 0;
		btNoramlSrc = bm;
		doNormalImage();
	}

	public void setTouchEnable(boolean bEnable) {
		bTouchEnable = bEnable;
	}

	public void setFocusSrc(int id) {
		nFocusSrcID = id;
		btFocusSrc = null;
		if (bFocus) {
			doFocusImage();
		} else {
			doNormalImage();
		}
	}

	/**
	 * Unlike the int overload, this does not redraw; the bitmap appears at the next state change.
	 */
	public void setFocusSrc(Bitmap bm) {
		btFocusSrc = bm;
		nFocusSrcID = 0;
	}

	/**
	 * Returns true whatever super returns, so the view keeps getting the rest of the gesture.
	 * Calling super lets click handling still run. For example, down and move show focus, and up
	 * or cancel restores normal.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!bTouchEnable) {
			return false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			doFocusImage();
			break;
		case MotionEvent.ACTION_MOVE:
			doFocusImage();
			break;
		default:
			doNormalImage();
			break;
		}

		postInvalidate();
		super.onTouchEvent(event);
		return true;
	}
}
