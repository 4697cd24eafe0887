/*
 * Resolves a window's XML attributes into a drawable ID and shared colour settings. The
 * constructor reads the attributes once. The open-image name becomes a resource ID held on this
 * instance. The colour and image values go into static fields of LCVideoViewResource, so all
 * windows see what the last instance built with attributes wrote. Callers then ask for an ID by
 * ResourceType, or let setControlImage apply it as a view background.
 */
package com.lorreno.videoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PlayWindowResource implements Resource{

    Context mContext;

    int mOpen_Image;

    /**
     * With null attrs nothing is read, so the open image stays 0 and the shared static values keep
     * whatever was set before.
     */
    PlayWindowResource(Context context, AttributeSet attrs) {
        mContext = context;
        if (attrs != null) {
            tryReadControlImageProperty(attrs);
            tryReadWinColorProperty(attrs);
        }
    }

    public void tryReadWinColorProperty(AttributeSet attr){
        LCVideoViewResource.mVideoViewBgColor = CommonUtils.getAttrValue(attr, "video_view_bg_color");
        LCVideoViewResource.mSelectedWindowBorderColor = CommonUtils.getAttrValue(attr, "selected_color");
        LCVideoViewResource.mUnselectedWindowBorderColor = CommonUtils.getAttrValue(attr, "unselected_color");
        LCVideoViewResource.mMaxedWindowBorderColor = CommonUtils.getAttrValue(attr, "maxed_color");
        LCVideoViewResource.mDraggingSrcWindowBorderColor = CommonUtils.getAttrValue(attr, "dragging_src_color");
        LCVideoViewResource.mDraggingDesWindowBorderColor = CommonUtils.getAttrValue(attr, "dragging_des_color");
        LCVideoViewResource.mOpenImage = CommonUtils.getAttrValue(attr,"open_image");
    }

    public void tryReadControlImageProperty(AttributeSet attrs)
    {
        String open_Image = CommonUtils.getAttrValue(attrs,"open_image");
        mOpen_Image = getResourceID(open_Image);
    }

    public int getResourceID(String attr)
    {
        if (attr == null)
        {
            return 0;
        }
        // With null as the default type, the attribute text must carry its own type, as in
        // "drawable/name"; getIdentifier returns 0 when nothing matches, the same as the null
        // case.
        return mContext.getResources().getIdentifier(attr,null,mContext.getPackageName());
    }

    @Override
    public int getResourceID(ResourceType emType) {
        int reId = 0;
        switch (emType)
        {
            case Open_Image : reId = mOpen_Image;
                      break;
            default:
                break;
        }
        return reId;
    }

    @Override
    public void setControlImage(ResourceType emType, View view)
    {
        switch (emType)
        {
            case Open_Image:
                setOpenImage(view);
                break;
        }
    }

    private int getColor(int colorId, int defaultId){
        return (colorId != 0) ? mContext.getResources().getColor(colorId) : defaultId;
    }

    private void setOpenImage(View view)
    {
        if (getResourceID(ResourceType.Open_Image) != 0)
        {
            view.setBackgroundResource(getResourceID(ResourceType.Open_Image));
        }
    }
}
