/*
 * Creates, shows and returns the app's pop windows by type. createPopWindow dims the host activity
 * and picks a builder by the PopWindowType and by whether a device was given. It then attaches a
 * dismiss listener that restores full opacity. Each builder inflates a layout, sizes the window,
 * and shows it at the bottom of the decor view or beside the play controls; only then does it call
 * drawContent to wire the content. Share time, share URL, stream type, device serial and current
 * channel are held by the factory and must be set through the setters before creating the pops
 * that read them.
 */
package com.mm.android.easy4ip.share.views.popwindow;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.mm.android.common.utility.UIUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.play.api.IPlayView;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.Device;

public class PopWindowFactory {
    /**
     * Read when building the set-share-time, electricity and Wi-Fi pops. The latter two call
     * getNum on it, so it must be set before those types are requested.
     */
    private Channel mCurrentChannel;
    /**
     * Static, so the value set through setTimeAndUrl is shared by every factory instance. It is
     * read by the share link, choose app and reset time pops.
     */
    private static long shareTime;
    /**
     * Share URL handed to the copy-link and reset-time pops.
     */
    private String mShareUrl;
    private String mStreamType;
    private String mDeviceSn;

    /**
     * Builds the pop for the given type and shows it. With device null, only the device-less types
     * are handled; with a device, only ChannelPOP, DevCodePop, DevElectricity and DevWifiPop are.
     * Any other combination leaves popupWindow null and returns null; for example, asking for
     * ChannelPOP with device null returns null.
     */
    public BasePopWindow createPopWindow(final Activity context, boolean isPort, AppConstant.PopWindowType type, Device device) {
        // This params instance is later changed and set again by the dismiss listener.
        final WindowManager.LayoutParams params = context.getWindow().getAttributes();
        // Dim the activity behind the pop window, except for the PTZ pop
        if (type != AppConstant.PopWindowType.PTZPop) {
            // 0.5 makes the whole activity window half transparent while the pop is up.
            params.alpha = 0.5f;
            context.getWindow().setAttributes(params);
        }
        BasePopWindow popupWindow = null;
        if (device == null) {
            switch (type) {
                case PhotoPOP:
                    popupWindow = createPhotoPop(context);
                    break;
                case DeviceCoverPOP:
                    popupWindow = createDeviceCoverPop(context);
                    break;
                case LiveSharePop:
                    popupWindow = createLiveSharePop(context);
                    break;
                case CopyShareLinkPop:
                    popupWindow = createShareLinkPop(context, shareTime, mShareUrl);
                    break;
                case SetShareTimePop:
                    popupWindow = createSetShareTimePop(context, mCurrentChannel);
                    break;
                case ShareChooseAppPop:
                    popupWindow = createChooseAppPop(context, shareTime);
                    break;
                case ResetShareTimePop:
                    popupWindow = createResetTimePop(context, shareTime, mShareUrl);
                    break;
                case CloseSharePop:
                    popupWindow = createCloseSharePop(context);
                    break;
                case DevRestartGuidePop:
                    popupWindow = createDevRestartGuidePop(context);
                    break;
                case PTZPop:
                    popupWindow = createPTZPop(context, isPort);
                    break;
                case DeviceListPop:
                    popupWindow = createDeviceListPop(context, isPort);
                    break;
                case HubRematchPop:
                    popupWindow = createHubRematchPop(context);
                    break;
                case StreamTypePop:
                    popupWindow = createStreamTypePop(context, mStreamType, mDeviceSn);
                    break;
            }
        } else {
            switch (type) {
                case ChannelPOP:
                    popupWindow = createChannelPop(context, device);
                    break;
                // The code pop gets only the device serial; the two pops below also take the
                // current channel number.
                case DevCodePop:
                    popupWindow = createDevCodePop(context, device.getSN());
                    break;
                case DevElectricity:
                    popupWindow = createDevElectricityPop(context, device.getSN(), mCurrentChannel.getNum());
                    break;
                case DevWifiPop:
                    popupWindow = createDevWifiPop(context, device.getSN(), mCurrentChannel.getNum());
                    break;
            }
        }
        // Restores full opacity when the pop closes, whichever way it is dismissed. This also runs
        // for the PTZ pop, which was never dimmed.
        if (popupWindow != null) {
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    params.alpha = 1.0f;
                    context.getWindow().setAttributes(params);
                }
            });
        }
        return popupWindow;
    }

    /**
     * Kept until replaced, so later pops read whichever channel was set last.
     */
    public void setCurrentChannel(Channel channel) {
        this.mCurrentChannel = channel;
    }

    /**
     * Writes the static shareTime, so the time also changes for other factory instances.
     */
    public void setTimeAndUrl(long time, String url) {
        this.shareTime = time;
        this.mShareUrl = url;
    }

    /**
     * Stream type and device serial feed only the stream type pop.
     */
    public void setStreamType(String streamType) {
        this.mStreamType = streamType;
    }

    public void setDeviceSn(String deviceSn) {
        this.mDeviceSn = deviceSn;
    }

    /**
     * The channel pop is 192 dp high across the full width and slides in with the portrait talk
     * animation. setDevice runs on it before drawContent.
     */
    private BasePopWindow createChannelPop(Activity context, Device device) {
        View view = LayoutInflater.from(context).inflate(R.layout.previewtalk, null);
        BasePopWindow popupWindow = new ChannelPopWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, UIUtility.dip2px(context, 192));
        popupWindow.setAnimationStyle(R.style.preview_portrait_talk_style);
        popupWindow.showAtLocation(context.getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
        ((ChannelPopWindow) popupWindow).setDevice(device);
        // Here and in the other builders, drawContent runs after showAtLocation, on the content
        // view passed to the constructor.
        popupWindow.drawContent(context);
        return popupWindow;
    }

    private BasePopWindow createPhotoPop(Activity context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_choose_photo, null);
        // 117 dp tall; the device cover and live share pops reuse the same layout and height.
        BasePopWindow popupWindow = new PhotoPopWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, UIUtility.dip2px(context, 117));
        popupWindow.setAnimationStyle(R.style.preview_portrait_talk_style);
        // Shown at the bottom of the decor view with no offset, so it sits at the bottom of the
        // activity window.
        popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popupWindow.drawContent(context);
        return popupWindow;
    }

    private BasePopWindow createStreamTypePop(Activity context, String streamType, String deviceSn) {

        View view = LayoutInflater.from(context).inflate(R.layout.pop_choose_stream_stype, null);
        // Serial, context and stream type are given before the pop is shown and drawn.
        StreamTypePopWindow popupWindow = new StreamTypePopWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, UIUtility.dip2px(context, 138));
        popupWindow.setDeviceSn(deviceSn);
        popupWindow.setContext(context);
        popupWindow.setStreamType(streamType);
        popupWindow.setAnimationStyle(R.style.preview_portrait_talk_style);
        popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popupWindow.drawContent(context);
        return popupWindow;
    }
    private BasePopWindow createDeviceCoverPop(Activity context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_choose_photo, null);
        BasePopWindow popupWindow = new DeviceCoverPopWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, UIUtility.dip2px(context, 117));
        popupWindow.setAnimationStyle(R.style.preview_portrait_talk_style);
        popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popupWindow.drawContent(context);
        return popupWindow;
    }
    private BasePopWindow createLiveSharePop(Activity context) {
        // Same layout as the photo pop; the LiveSharePopWindow subclass sets the labels and
        // handlers.
        View view = LayoutInflater.from(context).inflate(R.layout.pop_choose_photo, null);

        BasePopWindow popupWindow = new LiveSharePopWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, UIUtility.dip2px(context, 117));
        popupWindow.setAnimationStyle(R.style.preview_portrait_talk_style);
        popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popupWindow.drawContent(context);
        return popupWindow;
    }

    private BasePopWindow createSetShareTimePop(Activity context, Channel channel) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_share_time_set, null);
        IPlayView previewView = ((IPlayView) context);
        // SetShareTimePopWindow gets the activity as an IPlayView. The cast throws
        // ClassCastException if the activity does not implement it, which also holds for the
        // choose-app, reset-time and close-share pops.
        BasePopWindow popupWindow = new SetShareTimePopWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, UIUtility.dip2px(context, 277), previewView, channel);
        popupWindow.setAnimationStyle(R.style.preview_portrait_talk_style);
        popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popupWindow.drawContent(context);
        return popupWindow;
    }

    private BasePopWindow createChooseAppPop(Activity context, long time) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_share_choose_app, null);
        IPlayView previewView = ((IPlayView) context);
        BasePopWindow popupWindow = new ChooseAppPopWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, UIUtility.dip2px(context, 237), previewView, time);
        popupWindow.setAnimationStyle(R.style.preview_portrait_talk_style);
        popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popupWindow.drawContent(context);
        return popupWindow;
    }

    private BasePopWindow createShareLinkPop(Activity context, long time, String url) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_copy_share_link, null);
        // The link pop takes the share time in its constructor and the URL through setShareUrl,
        // both from factory state.
        ShareLinkPopWindow popupWindow = new ShareLinkPopWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, UIUtility.dip2px(context, 237), time);
        popupWindow.setShareUrl(url);
        popupWindow.setAnimationStyle(R.style.preview_portrait_talk_style);
        popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popupWindow.drawContent(context);
        return popupWindow;
    }

    private BasePopWindow createResetTimePop(Activity context, long time, String url) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_share_time_reset, null);
        IPlayView previewView = ((IPlayView) context);
        // 307 dp tall, the tallest of the bottom sheets. The share time goes to the constructor
        // and the URL through setShareUrl.
        ResetShareTimePopWindow popupWindow = new ResetShareTimePopWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, UIUtility.dip2px(context, 307), previewView, time);
        popupWindow.setShareUrl(url);
        popupWindow.setAnimationStyle(R.style.preview_portrait_talk_style);
        popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popupWindow.drawContent(context);
        return popupWindow;
    }

    private BasePopWindow createCloseSharePop(Activity context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_share_shutdown, null);
        IPlayView previewView = ((IPlayView) context);
        // The close-share pop is 217 dp tall and gets the IPlayView but no share state.
        BasePopWindow popupWindow = new CloseSharePopWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, UIUtility.dip2px(context, 217), previewView);
        popupWindow.setAnimationStyle(R.style.preview_portrait_talk_style);
        popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popupWindow.drawContent(context);
        return popupWindow;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private BasePopWindow createPTZPop(Activity context, boolean isPort) {
        View view = LayoutInflater.from(context).inflate(R.layout.ptz_layout, null);
        // Created at full size, then resized before showing depending on orientation. drawContent
        // receives isPort so the rudder matches.
        BasePopWindow popupWindow = new PTZPopWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.preview_portrait_talk_style);
        if (isPort) {
            View playControl = context.findViewById(R.id.play_control);
            int location[] = new int[2];
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Screen height in pixels from the default display, used with the control's on-screen
            // y position.
            int screenHeight = wm.getDefaultDisplay().getHeight();
            playControl.getLocationOnScreen(location);
            // Fill the space below the play controls down to the bottom of the screen
            int height = screenHeight - location[1] - playControl.getMeasuredHeight();
            popupWindow.setHeight(height);
            // showAsDropDown places the pop directly under the play controls, so its height fills
            // the rest of the screen.
            popupWindow.showAsDropDown(playControl);
        } else {
            // Landscape uses a square of PTZHEIGHT_LAND dp at the bottom-right of the play
            // container, 35 dp above the bottom edge, matching PTZPopWindow.updateContent.
            int height = UIUtility.dip2px(context, PTZPopWindow.PTZHEIGHT_LAND);
            popupWindow.setHeight(height);
            popupWindow.setWidth(height);
            View playContainer = context.findViewById(R.id.play_container);
            popupWindow.showAtLocation(playContainer, Gravity.RIGHT | Gravity.BOTTOM, 0, UIUtility.dip2px(context, 35));
        }
        // The two-argument drawContent sizes the rudder and picks the background for the current
        // orientation.
        popupWindow.drawContent(context, isPort);
        return popupWindow;
    }

    private BasePopWindow createDeviceListPop(Activity context, boolean isPort) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_devicelist_layout, null);
        // Full width and height before showing; drawContent takes no orientation here.
        BasePopWindow popupWindow = new DeviceListPopWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.preview_portrait_talk_style);
        // Portrait hangs the full-size list under the play controls; landscape anchors it to the
        // right edge of the play container.
        if (isPort) {
            View playControl = context.findViewById(R.id.play_control);
            popupWindow.showAsDropDown(playControl);
        } else {
            View playContainer = context.findViewById(R.id.play_container);
            popupWindow.showAtLocation(playContainer, Gravity.RIGHT, 0, 0);
        }
        popupWindow.drawContent(context);
        return popupWindow;
    }

    private BasePopWindow createDevCodePop(Activity context, String code) {
        View view = LayoutInflater.from(context).inflate(R.layout.device_settings_scan_code, null);
        // The device code, restart guide, electricity, Wi-Fi and hub rematch pops fill the screen
        // and show at the bottom of the decor view. None of them sets an animation style.
        BasePopWindow popupWindow = new DevCodePopWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, code);
        popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popupWindow.drawContent(context);
        return popupWindow;
    }

    private BasePopWindow createDevRestartGuidePop(Activity context) {
        View view = LayoutInflater.from(context).inflate(R.layout.device_add_restart_guide, null);
        // The restart guide needs no device, so it sits in the device-less branch, unlike most of
        // the other full-screen pops.
        BasePopWindow popupWindow = new DevRestartGuidePopWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popupWindow.drawContent(context);
        return popupWindow;
    }

    private BasePopWindow createDevElectricityPop(Activity context, String deviceSN, int channelId) {
        View view = LayoutInflater.from(context).inflate(R.layout.device_electricity_popwindow, null);
        // Gets the device serial and current channel number through the constructor.
        BasePopWindow popupWindow = new DevElectricityPopWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, deviceSN, channelId);
        popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popupWindow.drawContent(context);
        return popupWindow;
    }

    private BasePopWindow createDevWifiPop(Activity context, String deviceSN, int channelId) {
        View view = LayoutInflater.from(context).inflate(R.layout.device_wifi_popwindow, null);
        BasePopWindow popupWindow = new DevWifiPopWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, deviceSN, channelId);
        popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popupWindow.drawContent(context);
        return popupWindow;
    }

    private BasePopWindow createHubRematchPop(Activity context) {
        View view = LayoutInflater.from(context).inflate(R.layout.preview_hub_guide_rematch, null);
        // The activity goes in twice: once to the constructor for the rematch click, and once to
        // drawContent.
        BasePopWindow popupWindow = new HubRematchPopWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, context);
        popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popupWindow.drawContent(context);
        return popupWindow;
    }

}
