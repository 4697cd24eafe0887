/*
 * A horizontal status bar for a cell window, built from text views and image buttons. The stream
 * type and speed labels are created first, in that order. The title label is created on its first
 * setTitle and inserted at index 0, so it stays leftmost. Image buttons are created on demand and
 * appended after the existing children. Padding, text styling and the button height come from the
 * resource object of the owning cell window.
 */
package com.mm.uc;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.Interface.IResource;

import java.util.ArrayList;
import java.util.List;

public class CellWinStatusbar extends LinearLayout {
    /**
     * Fixed view id, so a containing layout can locate or position the bar by id.
     */
    private final int STATUSBAR_ID = 0x5F000010;
    private TextView mStreamTypeTxt;
    private TextView mSpeedTxt;
    private TextView mTitleTxt;
    private List<ImageView> mImageBtns = new ArrayList<ImageView>();

    IResource mResource;

    public CellWinStatusbar(Context context, CellWindow cellWindow) {
        super(context);
        // The resource object must be set before initView, because each child's padding and
        // styling read from it.
        mResource = cellWindow.getResource();
        initView(context);
    }

    /** 初始化视图 */
    private void initView(Context context) {
        setId(STATUSBAR_ID);
        addStreamTypeText(context);
        addSpeedText(context);
    }

    /** 增加流类型显示文本控件 */
    private void addStreamTypeText(Context context) {
        android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);

        mStreamTypeTxt = new TextView(context);
        mStreamTypeTxt.setPadding(mResource.getTextPaddingLeft(), 0, 0, 0);
        mStreamTypeTxt.setGravity(Gravity.CENTER_VERTICAL);
        mStreamTypeTxt.setLayoutParams(layoutParams);
        mStreamTypeTxt.setSingleLine();
        mResource.setToolbarProperty(mStreamTypeTxt);
        addView(mStreamTypeTxt);
    }

    /** 增加速度显示文本控件 */
    private void addSpeedText(Context context) {
        android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);

        mSpeedTxt = new TextView(context);
        mSpeedTxt.setPadding(mResource.getTextPaddingLeft(), 0, 0, 0);
        mSpeedTxt.setGravity(Gravity.CENTER_VERTICAL);
        mSpeedTxt.setLayoutParams(layoutParams);
        mSpeedTxt.setSingleLine();
        mResource.setToolbarProperty(mSpeedTxt);
        // Speed shows this placeholder until updateSpeed supplies a value.
        mSpeedTxt.setText("0KB/s");
        addView(mSpeedTxt);
    }

    /** 显示流类型 */
    public void showStreamType(boolean show) {
        int iVisible = View.VISIBLE;
        if (!show) {
            // GONE rather than INVISIBLE, so a hidden label frees its space and the following
            // children shift left.
            iVisible = View.GONE;
        }
        mStreamTypeTxt.setVisibility(iVisible);
    }

    /** 显示速度 */
    public void showSpeed(boolean show) {
        int iVisible = View.VISIBLE;
        if (!show) {
            iVisible = View.GONE;
        }
        mSpeedTxt.setVisibility(iVisible);
    }

    /** 更新速度 */
    public void updateSpeed(String txt) {
        mSpeedTxt.setText(txt);
    }

    /** 设置题目文字, 在最左边 */
    public void setTitle(String title) {
        // Only the first call creates the title view; later calls just replace its text.
        if (mTitleTxt == null) {
            mTitleTxt = new TextView(getContext());
            mTitleTxt.setPadding(mResource.getTextPaddingLeft(), 0, 0, 0);
            mTitleTxt.setSingleLine();
            mResource.setToolbarProperty(mTitleTxt);
            addView(mTitleTxt, 0);
        }
        mTitleTxt.setText(title);
    }

    /** 工具栏的图片按钮, 按序号排在文字右边; 隐藏的按钮不占位置 */
    public ImageView getImageBtn(int index) {
        // Creates every missing button up to and including the index; for example, getImageBtn(2)
        // on an empty list creates three buttons and returns the third. A negative index creates
        // nothing and makes the get below throw.
        while (mImageBtns.size() <= index) {
            ImageView btn = new ImageView(getContext());
            btn.setAdjustViewBounds(true);
            btn.setPadding(0, 0, mResource.getImageBtnPaddingRight(), 0);
            // New buttons start hidden, so they take no space until the caller makes them visible.
            btn.setVisibility(View.GONE);
            mImageBtns.add(btn);
            // Buttons are appended in index order after the existing children, with their height
            // fixed to the toolbar height.
            addView(btn, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, mResource.getToolbarHeight()));
        }
        return mImageBtns.get(index);
    }
}
