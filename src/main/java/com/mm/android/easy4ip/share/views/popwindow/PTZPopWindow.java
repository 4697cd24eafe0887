/*
 * Hosts the PTZ rudder control in a pop window over the play screen and resizes it for portrait
 * and landscape. drawContent converts the two dp sizes to pixels, finds the rudder and its
 * container, and sizes the rudder. The two-argument version also picks the container background by
 * orientation. updateContent dismisses the window, rewrites the rudder's layout rules and the
 * window size, and shows it again, so it relies on fields that drawContent filled in. setListener
 * likewise needs mRudder, so drawContent must run first.
 */
package com.mm.android.easy4ip.share.views.popwindow;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.mm.android.common.utility.UIUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.share.views.Rudder;

public class PTZPopWindow extends BasePopWindow {

    /**
     * Rudder side lengths in dp: 240 in portrait and 160 in landscape, where the window itself is
     * also a 160 dp square.
     */
    public static int PTZHEIGHT = 240;
    public static int PTZHEIGHT_LAND = 160;

    RelativeLayout mPTZContainer;

    /**
     * Pixel value of the portrait size. It is computed in drawContent and reused by updateContent,
     * as is the landscape value below.
     */
    int mPTZHeight;

    int mPTZHeightLand;

    Rudder.RudderListener mListener;

    Rudder mRudder;

    PTZPopWindow(View view, int width, int height) {
        super(view, width, height);
        // Touches outside do not dismiss the pop and it takes no focus, so the activity beneath
        // stays usable while the rudder is shown.
        setOutsideTouchable(false);
        setFocusable(false);
    }

    public void setListener(Rudder.RudderListener listener) {
        mListener = listener;
        mRudder.setRudderListener(mListener);
    }

    @Override
    public void drawContent(final Activity activity) {
        mPTZHeight = UIUtility.dip2px(activity, PTZHEIGHT);
        mPTZHeightLand = UIUtility.dip2px(activity, PTZHEIGHT_LAND);
        View view = getContentView();
        mRudder = (Rudder) view.findViewById(R.id.rudder);
        mPTZContainer = (RelativeLayout) view.findViewById(R.id.ptz_container);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRudder.getLayoutParams();
        params.height = params.width = mPTZHeight;
        mRudder.setLayoutParams(params);
    }

    @TargetApi(17)
    @Override
    public void drawContent(final Activity activity, boolean isPort) {
        mPTZHeight = UIUtility.dip2px(activity, PTZHEIGHT);
        mPTZHeightLand = UIUtility.dip2px(activity, PTZHEIGHT_LAND);
        View view = getContentView();
        mRudder = (Rudder) view.findViewById(R.id.rudder);
        mPTZContainer = (RelativeLayout) view.findViewById(R.id.ptz_container);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRudder.getLayoutParams();
        if (isPort) {
            params.height = params.width = mPTZHeight;
            mPTZContainer.setBackgroundColor(activity.getResources().getColor(R.color.white));
        } else {
            mPTZContainer.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
            params.height = params.width = mPTZHeightLand;

        }
        mRudder.setLayoutParams(params);
    }

    @TargetApi(17)
    @Override
    public void updateContent(final Activity activity, boolean isPort) {
        // Dismissing first lets the window be shown again with its new size and position. It also
        // fires any dismiss listener set on it.
        dismiss();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRudder.getLayoutParams();
        if (isPort) {
            // -1 is MATCH_PARENT. The height is then replaced by the space left below the play
            // controls.
            setWidth(-1);
            setHeight(-1);
            mPTZContainer.setBackgroundColor(activity.getResources().getColor(R.color.white));
            params.height = params.width = mPTZHeight;
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            // removeRule needs API 17, hence the @TargetApi on this method. The landscape rules
            // are cleared so only centering remains.
            params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mRudder.setLayoutParams(params);
            View playControl = activity.findViewById(R.id.play_control);
            int location[] = new int[2];
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            int screenHeight = wm.getDefaultDisplay().getHeight();
            playControl.getLocationOnScreen(location);
            // Fill the space below the play controls down to the bottom of the screen
            int height = screenHeight - location[1] - playControl.getMeasuredHeight();
            setHeight(height);
            showAsDropDown(playControl);
        } else {
            setHeight(mPTZHeightLand);
            setWidth(mPTZHeightLand);
            mPTZContainer.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
            params.height = params.width = mPTZHeightLand;
            params.removeRule(RelativeLayout.CENTER_IN_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mRudder.setLayoutParams(params);
            View playContainer = activity.findViewById(R.id.play_container);
            // Anchored to the bottom-right of the play container, raised 35 dp from the bottom
            // edge.
            showAtLocation(playContainer, Gravity.RIGHT | Gravity.BOTTOM, 0, UIUtility.dip2px(activity, 35));
        }


    }
}
