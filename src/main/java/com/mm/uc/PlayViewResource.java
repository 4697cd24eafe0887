/*
 * Reads a play window's look from layout XML attributes and hands it to views on request. The
 * constructor runs the tryRead methods once. They turn image and text attribute names into
 * resource ids through getIdentifier, and parse toolbar sizes and colors either as resource names
 * or as literal strings such as "12dip". Each toolbar setting keeps a resource id beside a literal
 * value. The getters resolve the id through mContext at call time and fall back to the literal
 * when it is 0. The IResource methods then map a ResourceType to the stored id, or apply it to a
 * View or TextView.
 */
package com.mm.uc;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.mm.Common.CommonHelper;
import com.mm.Interface.IResource;

/**
 * @brief 播放窗口的外观属性
 */
public class PlayViewResource implements IResource {

    /**
     * 图片
     */
    int mRefreshImg;// 刷新图片

    int mReplayImg;// 重播图片

    int mOpen_Image; // 打开窗口的图片

    int mCloud_LeftImage;// 云台向左的图片

    int mCloud_LeftUpImage;// 云台向左上的图片

    int mCloud_LeftDownImage;// 云台向左下的图片

    int mCloud_RightImage;// 云台向右的图片

    int mCloud_RightUpImage;// 云台向右上的图片

    int mCloud_RightDownImage;// 云台向右下的图片

    int mCloud_UpImage;// 云台向上的图片

    int mCloud_DownImage;// 云台向下的图片

    int mCloud_InImage;// 云台向内的图片

    int mCloud_OutImage;// 云台向外的图片

    int mRecordImage;// 打开关闭录像的图片

    int mOfflineTextString;// 通道已断开文本

    /**
     * 通道边框颜色
     */
    int mBorderColor = Color.parseColor("#199dff");// 颜色

    /**
     * 播放窗口背景色
     */
    ControlColor mPlayWinBGColor = new ControlColor();

    /**
     * Each mID field pairs with the plain field after it. A non-zero id means the getters resolve
     * that resource and ignore the plain value. When the id is 0, the plain field holds what was
     * parsed from the same attribute text, or its initial default.
     */
    int mIDTextColor = 0; // 控件Resource_id

    int mTextColor = Color.BLACK; // 控件颜色

    float mTextSize = 8; // 文字大小

    int mIDTextSize = 0;

    /**
     * True when a literal text size carried a dip or dp suffix. getFloatByString has then already
     * turned it into pixels, so setToolbarProperty must apply it in pixel units rather than the
     * TextView default.
     */
    private boolean mTextSizeInPx = false;

    /**
     * Literal fallback used when DH_Toolbar_Height is absent or names no resource.
     * getToolbarHeight returns it unscaled.
     */
    int mToolbarHeight = 22; // 工具栏高度

    int mIDToolbarHeight = 0;

    int mIDTextMarginLeft;

    int mTextMarginLeft; // 文字距左边间距

    int mIDBtnMarginRight;

    int mBtnMarginRight; // 图片按钮距右边间距

    /**
     * 上下文
     */
    Context mContext;

    /**
     * With null attrs nothing is read, and every field keeps its initializer: ids 0, height 22,
     * text size 8, black text. The readers write separate fields, so their order does not change
     * the result. mContext must be assigned first, because the parsing helpers and getResourceID
     * read it.
     */
    PlayViewResource(Context context, AttributeSet attrs) {
        mContext = context;
        if (null != attrs) {
            tryReadControlImageProperty(context, attrs);
            tryReadPTZImageProperty(context, attrs);
            tryReadToolbarTextProperty(context, attrs);
            tryReadOfflineTextProperty(context, attrs);
            tryReadWinColorProperty(context, attrs);
        }
    }

    public void tryReadControlImageProperty(Context context, AttributeSet attrs) {
        // 刷新按钮
        String name = CommonHelper.getAttrValue(attrs, "Reflash_Image"); // 图片名称
        // An absent attribute gives a null name and so id 0, which the matching set*Image method
        // treats as leaving the view untouched.
        this.mRefreshImg = getResourceID(name, context);// 按名称获取资源id
        name = CommonHelper.getAttrValue(attrs, "Open_Image");
        this.mOpen_Image = getResourceID(name, context);
        // 重播按钮
        name = CommonHelper.getAttrValue(attrs, "Replay_Image"); // 图片名称
        this.mReplayImg = getResourceID(name, context);// 按名称获取资源id
    }

    public void tryReadPTZImageProperty(Context context, AttributeSet attrs) {
        String name = CommonHelper.getAttrValue(attrs, "Cloud_LeftImage"); // 图片名称
        this.mCloud_LeftImage = getResourceID(name, context);// 按名称获取资源id
        name = CommonHelper.getAttrValue(attrs, "Cloud_LeftUpImage");
        this.mCloud_LeftUpImage = getResourceID(name, context);
        name = CommonHelper.getAttrValue(attrs, "Cloud_LeftDownImage");
        this.mCloud_LeftDownImage = getResourceID(name, context);
        name = CommonHelper.getAttrValue(attrs, "Cloud_RightImage");
        this.mCloud_RightImage = getResourceID(name, context);
        name = CommonHelper.getAttrValue(attrs, "Cloud_RightUpImage");
        this.mCloud_RightUpImage = getResourceID(name, context);
        name = CommonHelper.getAttrValue(attrs, "Cloud_RightDownImage");
        this.mCloud_RightDownImage = getResourceID(name, context);
        name = CommonHelper.getAttrValue(attrs, "Cloud_UpImage");
        this.mCloud_UpImage = getResourceID(name, context);
        name = CommonHelper.getAttrValue(attrs, "Cloud_DownImage");
        this.mCloud_DownImage = getResourceID(name, context);
        name = CommonHelper.getAttrValue(attrs, "Cloud_InImage");
        this.mCloud_InImage = getResourceID(name, context);
        name = CommonHelper.getAttrValue(attrs, "Cloud_OutImage");
        this.mCloud_OutImage = getResourceID(name, context);
        // The record image is read from the DH_ImageBtn3_Focus attribute, not from a Cloud_ name.
        name = CommonHelper.getAttrValue(attrs, "DH_ImageBtn3_Focus");
        this.mRecordImage = getResourceID(name, context);
    }

    public void tryReadWinColorProperty(Context context, AttributeSet attrs) {
        // The same PlayWinBG attribute value is passed for both color arguments, with gray as the
        // default.
        this.mPlayWinBGColor.setColor(context, CommonHelper.getAttrValue(attrs,"PlayWinBG"), CommonHelper.getAttrValue(attrs,"PlayWinBG"), Color.GRAY);
    }

    public void tryReadToolbarTextProperty(Context context, AttributeSet attrs) {
        // Each toolbar attribute is first tried as a resource name. Only when that lookup yields 0
        // is the raw text parsed as a literal. Text that ControlColor does not accept as a color
        // keeps black.
        String name = CommonHelper.getAttrValue(attrs, "DH_Toolbar_TextColor");
        this.mIDTextColor = getResourceID(name,context);
        if (mIDTextColor == 0)
        {
            this.mTextColor = getColorByString(name, Color.BLACK);
        }

        name = CommonHelper.getAttrValue(attrs, "DH_Toolbar_Height");
        this.mIDToolbarHeight = getResourceID(name,context);
        if (mIDToolbarHeight == 0)
        {
            // For example, "20dip" at density 2.0 gives 20*2+0.5=40.5, cast to 40. "20" gives 20,
            // and "abc" keeps 22.
            this.mToolbarHeight = getIntByString(name, 22);
        }

        name = CommonHelper.getAttrValue(attrs, "DH_Toolbar_TextSize");
        this.mIDTextSize = getResourceID(name,context);
        if (mIDTextSize == 0)
        {
            // For example, "14sp" has its suffix stripped and stays 14, later shown as sp. "14dp"
            // at densityDpi 320 becomes 14*2=28 pixels, so the flag below is set.
            this.mTextSize = getFloatByString(name, 8);
            this.mTextSizeInPx = name != null && (name.indexOf("dip") != -1 || name.indexOf("dp") != -1);
        }

        name = CommonHelper.getAttrValue(attrs, "DH_Text_PaddingLeft");
        this.mIDTextMarginLeft = getResourceID(name,context);
        if (mIDTextMarginLeft == 0)
        {
            this.mTextMarginLeft = getIntByString(name, 0);
        }

        name = CommonHelper.getAttrValue(attrs, "DH_ImageBtn_PaddingRight");
        this.mIDBtnMarginRight = getResourceID(name,context);
        if (mIDBtnMarginRight == 0)
        {
            this.mBtnMarginRight = getIntByString(name, 0);
        }
    }

    /**
     * The name should point to a string resource, since setOfflineProperty passes this id to
     * TextView.setText.
     */
    private void tryReadOfflineTextProperty(Context context, AttributeSet attrs) {
        String name = CommonHelper.getAttrValue(attrs, "Offline_Text");
        this.mOfflineTextString = getResourceID(name, context);
    }

    /**
     * dip is tested before dp. The text left after removing the suffix is read as a float and
     * scaled by screen density. Text with neither suffix must be a plain integer; "1.5" or an
     * empty string fails parsing and returns the default.
     */
    protected int getIntByString(String valu,int defaultValu){
        int tvalu = defaultValu;
        if (valu == null)
            return tvalu;
        if (valu.indexOf("dip") != -1) {
                String tStr = valu.replace("dip", "");
                // dip2px rounds while dp2px truncates. At density 1.5 / 240 dpi, "1.7dip" gives
                // 1.7*1.5+0.5=3.05, cast to 3, but "1.7dp" gives 2.55, cast to 2.
                tvalu = dip2px(mContext, Float.valueOf(tStr).floatValue());
            }
        else if (valu.indexOf("dp") != -1) {
            String tStr = valu.replace("dp", "");
            tvalu = dp2px(mContext, Float.valueOf(tStr).floatValue());
        }
        else{
            try {
                tvalu = Integer.valueOf(valu);
            } catch (NumberFormatException e) {
            }
        }

        return tvalu;
    }

    /**
     * Returns the default when the text is null or ControlColor does not recognise it as a color
     * value.
     */
    protected int getColorByString(String valu,int defaultColor){
        int tvalu = defaultColor;
        if (valu == null)
            return tvalu;
        if (ControlColor.isColorValue(valu))
             tvalu = ControlColor.getColorValue(valu);
        return tvalu;
    }

    /**
     * Works like getIntByString, but keeps fractions for the plain case and also strips an sp
     * suffix. dip and dp results are whole pixels, because both converters return int.
     */
    protected float getFloatByString(String valu,float defaultValu){
        float tvalu = defaultValu;
        if (valu == null)
            return tvalu;
        if (valu.indexOf("dip") != -1) {
            String tStr = valu.replace("dip", "");
            tvalu = dip2px(mContext, Float.valueOf(tStr).floatValue());
        }
        else if (valu.indexOf("dp") != -1) {
            String tStr = valu.replace("dp", "");
            tvalu = dp2px(mContext, Float.valueOf(tStr).floatValue());
        }
        else {
            String tStr = valu;
            // Only the sp suffix is removed. Text such as "14px" still fails Float.valueOf and
            // keeps the default.
            if (valu.indexOf("sp") != -1) {
                tStr = valu.replace("sp", "");
            }
            try {
                tvalu = Float.valueOf(tStr);
            } catch (NumberFormatException e) {
            }
        }
        return tvalu;
    }

    public int dp2px(Context ctx, float dp) {
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        // densityDpi/160 is the scale relative to the 160 dpi baseline. At 480 dpi the factor is
        // 3, so 10dp becomes 30 pixels. The cast truncates any fraction.
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }

    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest whole number. For
        // example, 10 at density 2.625 gives 26.25+0.5=26.75, cast to 26.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Resolves the resource through mContext on every call when an id was found, so the id must
     * name an integer resource. Otherwise the literal is returned unchanged.
     */
    private int getInteger(int resID,int valu){
        if (resID != 0) {
            return mContext.getResources().getInteger(resID);
        }
        else {
            return valu;
        }
    }

    /**
     * 按名称在apk包中获取资源id, 名称为空时返回0
     */
    public int getResourceID(String name,Context context) {
        if (name == null)
            return 0;
        // With a null type argument, the name must include its type, such as drawable/name, and is
        // looked up in the app's own package. A name that matches nothing yields 0, the same value
        // as a missing attribute.
        int imageResource = mContext.getResources().getIdentifier(name, null,
                mContext.getPackageName());
        return imageResource;
    }

    /**
     * These values are in pixels only when a dip or dp literal was converted. A plain number or an
     * integer resource is returned as written.
     */
    public int getTextPaddingLeft() {
        return getInteger(this.mIDTextMarginLeft, this.mTextMarginLeft);
    }
    public int getImageBtnPaddingRight() {
        return getInteger(this.mIDBtnMarginRight, this.mBtnMarginRight);
    }

    public int getToolbarHeight() {
        return getInteger(this.mIDToolbarHeight, this.mToolbarHeight);
    }

    @Override
    public void setPlayWinBackground(View view)
    {
        // The color comes from PlayWinBG, or gray, as stored in mPlayWinBGColor by
        // tryReadWinColorProperty.
        this.mPlayWinBGColor.setNormalBackground(view);
    }

    @Override
    public int getResourceID(ResourceType emType) {
        // Types without a case here return 0, which the set*Image methods and setOfflineProperty
        // treat as nothing configured.
        int resId = 0;
        switch (emType) {
        case Refresh_Image:
            resId = mRefreshImg;
            break;
        case Replay_Image:
            resId = mReplayImg;
            break;
        case Open_Image:
            resId = mOpen_Image;
            break;
        case Cloud_LeftImage:
            resId = mCloud_LeftImage;
            break;
        case Cloud_LeftDownImage:
            resId = mCloud_LeftDownImage;
            break;
        case Cloud_LeftUpImage:
            resId = mCloud_LeftUpImage;
            break;
        case Cloud_RightImage:
            resId = mCloud_RightImage;
            break;
        case Cloud_RightUpImage:
            resId = mCloud_RightUpImage;
            break;
        case Cloud_RightDownImage:
            resId = mCloud_RightDownImage;
            break;
        case Cloud_UpImage:
            resId = mCloud_UpImage;
            break;
        case Cloud_DownImage:
            resId = mCloud_DownImage;
            break;
        case Cloud_InImage:
            resId = mCloud_InImage;
            break;
        case Cloud_OutImage:
            resId = mCloud_OutImage;
            break;
        case Record_Image:
            resId = mRecordImage;
            break;
        case Offline_Text:
            resId = mOfflineTextString;
            break;
        default:
            break;
        }
        return resId;
    }

    @Override
    public void setControlImage(ResourceType type, View view) {
        // Offline_Text has no case here, so it falls to default and leaves the view unchanged. Its
        // text is applied by setOfflineProperty instead.
        switch (type) {
        case Refresh_Image:
            setReflashImage(view);
            break;
        case Replay_Image:
            setReplayImage(view);
            break;
        case Open_Image:
            setOpenImage(view);
            break;
        case Cloud_LeftImage:
            setLeftImage(view);
            break;
        case Cloud_LeftDownImage:
            setLeftDownImage(view);
            break;
        case Cloud_LeftUpImage:
            setLeftUpImage(view);
            break;
        case Cloud_RightImage:
            setRightImage(view);
            break;
        case Cloud_RightUpImage:
            setRightUpImage(view);
            break;
        case Cloud_RightDownImage:
            setRightDownImage(view);
            break;
        case Cloud_UpImage:
            setUpImage(view);
            break;
        case Cloud_DownImage:
            setDownImage(view);
            break;
        case Cloud_InImage:
            setInImage(view);
            break;
        case Cloud_OutImage:
            setOutImage(view);
            break;
        case Record_Image:
            setRecordImage(view);
            break;
        default:
            break;
        }
    }

    /**
     * 设置刷新图标
     *
     */
    private void setReflashImage(View view) {
        // Only a non-zero id replaces the background, so a view keeps its existing background when
        // the attribute was absent or named no resource. Each setter below repeats the same guard
        // for its own type.
        if (this.getResourceID(ResourceType.Refresh_Image) != 0) {
            view.setBackgroundResource(this
                    .getResourceID(ResourceType.Refresh_Image));
        }
    }

    /**
     * 设置重播图标
     *
     */
    private void setReplayImage(View view) {
        if (this.getResourceID(ResourceType.Replay_Image) != 0) {
            view.setBackgroundResource(this
                    .getResourceID(ResourceType.Replay_Image));
        }
    }

    /**
     * 设置打开图标
     *
     */
    private void setOpenImage(View view) {
        if (this.getResourceID(ResourceType.Open_Image) != 0) {
            view.setBackgroundResource(this
                    .getResourceID(ResourceType.Open_Image));
        }
    }

    /**
     * 设置云台放大控制图标
     *
     */
    private void setInImage(View view) {
        if (this.getResourceID(ResourceType.Cloud_InImage) != 0) {
            view.setBackgroundResource(this
                    .getResourceID(ResourceType.Cloud_InImage));
        }
    }

    /**
     * 设置云台缩小控制图标
     *
     */
    private void setOutImage(View view) {
        if (this.getResourceID(ResourceType.Cloud_OutImage) != 0) {
            view.setBackgroundResource(this
                    .getResourceID(ResourceType.Cloud_OutImage));
        }
    }

    /**
     * 设置云台左控制图标
     *
     */
    private void setLeftImage(View view) {
        if (this.getResourceID(ResourceType.Cloud_LeftImage) != 0) {
            view.setBackgroundResource(this
                    .getResourceID(ResourceType.Cloud_LeftImage));
        }
    }

    /**
     * 设置云台左上控制图标
     *
     */
    private void setLeftUpImage(View view) {
        if (this.getResourceID(ResourceType.Cloud_LeftUpImage) != 0) {
            view.setBackgroundResource(this
                    .getResourceID(ResourceType.Cloud_LeftUpImage));
        }
    }

    /**
     * 设置云台左下控制图标
     *
     */
    private void setLeftDownImage(View view) {
        if (this.getResourceID(ResourceType.Cloud_LeftDownImage) != 0) {
            view.setBackgroundResource(this
                    .getResourceID(ResourceType.Cloud_LeftDownImage));
        }
    }

    /**
     * 设置云台右控制图标
     *
     */
    private void setRightImage(View view) {
        if (this.getResourceID(ResourceType.Cloud_RightImage) != 0) {
            view.setBackgroundResource(this
                    .getResourceID(ResourceType.Cloud_RightImage));
        }
    }

    /**
     * 设置云台右上控制图标
     *
     */
    private void setRightUpImage(View view) {
        if (this.getResourceID(ResourceType.Cloud_RightUpImage) != 0) {
            view.setBackgroundResource(this
                    .getResourceID(ResourceType.Cloud_RightUpImage));
        }
    }

    /**
     * 设置云台右下控制图标
     *
     */
    private void setRightDownImage(View view) {
        if (this.getResourceID(ResourceType.Cloud_RightDownImage) != 0) {
            view.setBackgroundResource(this
                    .getResourceID(ResourceType.Cloud_RightDownImage));
        }
    }

    /**
     * 设置云台上控制图标
     *
     */
    private void setUpImage(View view) {
        if (this.getResourceID(ResourceType.Cloud_UpImage) != 0) {
            view.setBackgroundResource(this
                    .getResourceID(ResourceType.Cloud_UpImage));
        }
    }

    /**
     * 设置云台下控制图标
     *
     */
    private void setDownImage(View view) {
        if (this.getResourceID(ResourceType.Cloud_DownImage) != 0) {
            view.setBackgroundResource(this
                    .getResourceID(ResourceType.Cloud_DownImage));
        }
    }

    /**
     * 设置录像
     *
     */
    private void setRecordImage(View view) {
        if (this.getResourceID(ResourceType.Record_Image) != 0) {
            view.setBackgroundResource(this
                    .getResourceID(ResourceType.Record_Image));
        }
    }

    /**
     * 设置播放窗口的边框色
     */
    @Override
    public void setBorderColor(int color) {
        // Replaces the initial blue for the rest of this object's life. No attribute read here
        // sets it.
        mBorderColor = color;
    }

    @Override
    public int getBorderColor() {
        return mBorderColor;
    }

    @Override
    public void setToolbarProperty(TextView view) {
        // A resource size comes from getDimensionPixelSize, and a dip or dp literal is already
        // converted, so both are applied as pixels. Otherwise a plain or sp literal goes through
        // setTextSize(float), which treats it as sp, so the default 8 shows as 8sp.
        if (this.mIDTextSize != 0 || this.mTextSizeInPx) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize(this.mIDTextSize, this.mTextSize));
        } else {
            view.setTextSize(getTextSize(this.mIDTextSize, this.mTextSize));
        }
        // A color resource is resolved through mContext on each call. Otherwise the literal parsed
        // earlier, or black, is used.
        view.setTextColor(getColor(this.mIDTextColor, this.mTextColor));
    }

    public void setOfflineProperty(TextView view) {
        int txtId = this.getResourceID(ResourceType.Offline_Text);
        if (txtId != 0){
            // A zero id leaves the view's current text in place.
            view.setText(txtId);
        }
    }

    private int getColor(int resID,int valu){
        if (resID != 0) {
            return mContext.getResources().getColor(resID);
        }
        else {
            return valu;
        }
    }

    private float getTextSize(int resID,float valu){
        if (resID != 0) {
            // getDimensionPixelSize converts the dimension to whole pixels, which is why the
            // caller applies it in pixel units.
            return mContext.getResources().getDimensionPixelSize(resID);
        }
        else {
            return valu;
        }
    }
}
