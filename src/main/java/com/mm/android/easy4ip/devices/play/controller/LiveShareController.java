/*
 * Drives sharing of a channel's live view through DeviceTaskServer: clicks and menu actions send
 * get, add, update or del requests, and the listener callbacks update the progress dialog, toasts
 * and the view's share screens. The channel, start time, valid seconds and URLs sit in static
 * fields, so every instance reads what the last response wrote. A URL from the server is passed to
 * a second request, and its result is cached in shared preferences per device serial and channel
 * number, then reused until a del succeeds.
 */
package com.mm.android.easy4ip.devices.play.controller;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;
import android.view.View;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.play.api.IPlayView;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.logic.buss.devices.DeviceTaskServer;
import com.mm.android.logic.buss.devices.GetLiveShareTask;
import com.mm.android.logic.buss.devices.GetLiveShareUrlTask;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.utility.SharedPreferAppUtility;

import java.util.Calendar;
import java.util.List;

public class LiveShareController extends BaseClickController implements GetLiveShareTask.OnGetLiveShareListener,
        GetLiveShareUrlTask.OnGetShareUrlListener {
    private IPlayView mPlayView;
    /**
     * Static, so the one-argument constructor keeps whatever channel an earlier instance set;
     * every request and cache key reads it.
     */
    private static Channel mChannel;
    private static long startTime;
    private static String initShareUrl;
    private static String finalShareUrl;
    /**
     * Decides what handleLiveShare sends: above 0 an update, 0 an add; it stays 0 until a result
     * with a share length arrives.
     */
    private static int validShareSecs;
    private long endTime;
    /**
     * Set only by shareFaceBook so the next URL result goes to Facebook instead of copy-link;
     * OnGetShareUrlResult reads and clears it.
     */
    private boolean urlFlag = false;
    private int seconds;

    public LiveShareController(IPlayView preview) {
        mPlayView = preview;
    }

    public LiveShareController(IPlayView preview, Channel channel) {
        mPlayView = preview;
        mChannel = channel;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.play_live_btn:
            case R.id.play_live_land_btn:
                mPlayView.showProDiaolg(R.string.common_msg_connecting, false);
                DeviceTaskServer.instance().getLiveShare(this,
                        "get", mChannel, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Converts hours to seconds (2 hours gives 7200). An update is refused with a toast when the
     * seconds since startTime already exceed the new length: started 10800 s ago, 2 hours is
     * refused and 4 hours (14400) is sent. A negative validShareSecs sends nothing, and the result
     * is true only when a request went out.
     */
    public boolean handleLiveShare(int hours){
        boolean sucessFlag = false;
        seconds = hours * 60 * 60;
        if(validShareSecs > 0) {
            Calendar mcalendar = Calendar.getInstance();
            if(mcalendar.getTimeInMillis() / 1000 - startTime > seconds){
                sucessFlag = false;
                mPlayView.hideProDialog();
                mPlayView.showToastInfo(R.string.preview_share_modify_time_rule);
            }else{
                sucessFlag = true;
                DeviceTaskServer.
                        instance().getLiveShare(this, "update", mChannel,seconds);
            }
        } else if(validShareSecs == 0) {
            sucessFlag = true;
            DeviceTaskServer.instance().getLiveShare(this, "add",
                    mChannel, seconds);
        }
        return sucessFlag;
    }

    /**
     * The del result clears the cached URL only on success.
     */
    public void closeShare(){
        mPlayView.showProDiaolg(R.string.common_msg_connecting, false);
        DeviceTaskServer.instance().getLiveShare(this, "del",
                mChannel, 0);
    }

    @Override
    public void onGetLiveShareResult(int resultCode, long shareSecs, String shareUrl) {
        if (resultCode == 20000) {
            // An empty or null URL only closes the dialog; otherwise it goes to a second request
            // for the final link.
            if(!"".equals(shareUrl) && shareUrl != null){
                DeviceTaskServer.instance().getLiveShareUrl(this,shareUrl);
                // OnGetShareUrlResult derives endTime from this as startTime + seconds.
                startTime = shareSecs;
            }else{
                mPlayView.hideProDialog();
            }
        } else {
            mPlayView.showToastInfo(R.string.common_msg_save_cfg_failed, resultCode);
            mPlayView.hideProDialog();
        }
    }

    @Override
    public void onGetLiveShareResult(int resultCode, long currentSecs, int shareSecs, String shareUrl) {
        mPlayView.hideProDialog();
        // 50052 and 50053 are handled like 20000; any other code shows a read-failure toast with
        // the code.
        if(resultCode == 20000||resultCode == 50052||resultCode == 50053){
            validShareSecs = shareSecs;
            initShareUrl = shareUrl;
            if(shareSecs > 0) {
                startTime = currentSecs;
                seconds = shareSecs;
                // Absolute end in the same seconds scale as currentSecs: currentSecs 1000 with
                // shareSecs 3600 gives 4600.
                endTime = shareSecs + currentSecs;
                String shareLocalUrl = SharedPreferAppUtility.getLiveShareUrl(mChannel.getDeviceSN(),
                        mChannel.getNum());
                // With no cached URL for this serial and channel the final link is fetched; a
                // cached one lets the view show the end time at once.
                if("".equals(shareLocalUrl)) {
                    mPlayView.showProDiaolg(R.string.common_msg_connecting, false);
                    DeviceTaskServer.instance().getLiveShareUrl(this,initShareUrl);
                } else{
                    mPlayView.resetShareTime(endTime, shareLocalUrl);
                }
            }else{
                mPlayView.shareLiveLink();
            }
        }else{
            mPlayView.showToastInfo(R.string.common_msg_get_cfg_failed, resultCode);
        }
    }

    @Override
    public void onGetLiveShareResult(int resultCode, String requestCode) {
        mPlayView.hideProDialog();
        if(resultCode == 20000){
            if("del".equals(requestCode)){
                mPlayView.showToastInfo(R.string.preview_share_close_success);
                SharedPreferAppUtility.removeLiveShareUrl(mChannel.getDeviceSN(),
                        mChannel.getNum());
            }else if("update".equals(requestCode)){
                // Reuses startTime and the seconds set by handleLiveShare, so a 7200-second update
                // from startTime 1000 ends at 8200.
                endTime = startTime + seconds;
                String shareLocalUrl = SharedPreferAppUtility.getLiveShareUrl(mChannel.getDeviceSN(),
                        mChannel.getNum());
                if("".equals(shareLocalUrl)) {
                    mPlayView.showProDiaolg(R.string.common_msg_connecting, false);
                    DeviceTaskServer.instance().getLiveShareUrl(this,initShareUrl);
                } else{
                    mPlayView.shareCopyLink(endTime,shareLocalUrl);
                }
            }
        }else{
            if("del".equals(requestCode)){
                mPlayView.showToastInfo(R.string.preview_share_close_failed, resultCode);
            }else if("update".equals(requestCode)){
                mPlayView.showToastInfo(R.string.common_msg_save_cfg_failed, resultCode);
            }
        }
    }

    @Override
    public void OnGetShareUrlResult(int resultCode, String shareUrl) {
        mPlayView.hideProDialog();
        // Read and cleared before the result is checked, so even a failed or empty reply returns
        // the next request to copy-link mode.
        boolean isFaceBookUrl = urlFlag;
        urlFlag = false;
        if(resultCode == 20000){
            if(!"".equals(shareUrl) && shareUrl != null){
                endTime = startTime + seconds;
                finalShareUrl = shareUrl ;
                // Caching lets shareFaceBook and the get and update paths skip this request next
                // time; an empty or null URL on success caches nothing.
                SharedPreferAppUtility.setLiveShareUrl(mChannel.getDeviceSN(), mChannel.getNum(), finalShareUrl);
                // A URL asked for by shareFaceBook goes to Facebook; any other is offered to copy.
                if (isFaceBookUrl) {
                    mPlayView.shareFaceBook(finalShareUrl);
                } else {
                    mPlayView.shareCopyLink(endTime,finalShareUrl);
                }
            }
        }else{
            mPlayView.showToastInfo(R.string.common_msg_save_cfg_failed, resultCode);
        }
    }

    /**
     * Uses the cached URL at once when present; otherwise sets urlFlag and fetches from
     * initShareUrl so the result callback opens Facebook.
     */
    public void shareFaceBook(){
        String shareLocalUrl = SharedPreferAppUtility.getLiveShareUrl(mChannel.getDeviceSN(),
                mChannel.getNum());
        if("".equals(shareLocalUrl)) {
            urlFlag =true;
            mPlayView.showProDiaolg(R.string.common_msg_connecting, false);
            DeviceTaskServer.instance().getLiveShareUrl(this,initShareUrl);
        } else{
            urlFlag =false;
            mPlayView.shareFaceBook(shareLocalUrl);
        }
    }

    /**
     * Aims a plain-text ACTION_SEND at the first resolved activity whose lowercased package or
     * class name contains type, so type must be lower case to match. With no sender installed or
     * no match nothing is launched; otherwise a chooser wraps the intent pinned to that package.
     */
    private void initShareIntent(final String type, String link) {
        boolean found = false;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        final PackageManager packageManager = mPlayView.getContext().getPackageManager();
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(share, 0);
        if (!resolveInfo.isEmpty()) {
            // Pick the first activity whose package or class name contains the requested type
            for (ResolveInfo info : resolveInfo) {
                if (info.activityInfo.packageName.toLowerCase().contains(type) ||
                        info.activityInfo.name.toLowerCase().contains(type)) {
                    share.putExtra(Intent.EXTRA_SUBJECT, "subject");
                    share.putExtra(android.content.Intent.EXTRA_TEXT, link);
                    share.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    share.setPackage(info.activityInfo.packageName);
                    found = true;
                    break;
                }
            }

            if (!found) {
                Log.i("LiveShare", "   facebook not found!!!");
                return;
            }
            mPlayView.getContext().startActivity(Intent.createChooser(share, "Select"));
        }
    }
}
