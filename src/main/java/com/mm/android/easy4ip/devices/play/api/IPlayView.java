/*
 * The play screen's contract with the code that drives it. It covers switching play and list mode
 * and adding the cloud or device list fragment, plus the date bar and calendar callbacks. It also
 * covers controls for each window chosen by winIndex (play, stream, sound, menu, PTZ), the split
 * mode, titles and toasts, and the live share actions. It extends IBasePreview, so more preview
 * calls come from there. It hands out the PlayControllerManager and the seek bar view for other
 * code to use.
 */
package com.mm.android.easy4ip.devices.play.api;

import android.support.v4.app.Fragment;

import com.mm.android.easy4ip.devices.play.controller.PlayControllerManager;
import com.mm.android.easy4ip.share.basecontroller.IBasePreview;
import com.mm.android.logic.db.Channel;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The play screen as its controllers, handlers and share pop windows see it: live preview, the
 * device and cloud playback lists, the date bar and the live share dialogs.
 */
public interface IPlayView extends IBasePreview {
    void changeHideState();

    void showPlaybackModeBtn(boolean isShow);

    void queryCloudVideoInMonth();

    PlayControllerManager getPlayControllerManager();

    PlayControllerManager getControlManager();

    String getCurDate();

    void showBottomBar(boolean isShow);

    void enableWonderfulDayBtn(boolean isEnable);

    void enableDateView(boolean enable);

    Fragment getCurrentFrag();

    List<Channel> getCurChannles();

    IPlayControlView getControlBarView();

    void onDatePrevious(String date);

    void onDateNext(String date);

    void onDateSelect(String date);

    void onCalendarMonthChange(Calendar calendar);

    /**
     * dateMap maps each date string to an int array, and comes with the query's result code.
     */
    void onCalendarVideoListGet(HashMap<String, int[]> dateMap, int resultCode);

    void onCalendarConform(Date day);

    void setPreviewModeBtnStatus();

    void setHorizontalScrollViewEnd();

    boolean isWindowLandscape();

    void updateShareAndPTZUI();

    void showLiveShareBtn(boolean isShow);

    void showPTZBtn(boolean isShow);

    void talkBtnEnable(boolean enable);

    void gotoGatewayPage();

    void changePlayMode(int mode);

    void enablePlaybackControlBar(boolean enable);

    void changePlayListType(int mode);

    void addCloudFragment();

    void addDeviceFragment();

    void changePlayState(int winIndex, boolean isPlay);

    void changeStreamState(int winIndex);

    boolean isSoundOpen(int winIndex);

    void changeSoundState(int winIndex);

    void updatePlayMenu(int winIndex);

    void resetBtnState(int winIndex);

    void updatePTZState(boolean isSelected);

    void showPTZ();

    void showDevList(int winIndex);

    void dismissChannelList();

    void changeSpilt(int splitMode);

    void updateIPCCover();

    void updateTitle(String devName);

    void exitPage();

    void changeScreenOriention();

    void updateChannelPage();

    /**
     * Toast overloads: plain text, a string resource id with an error code, or text with an error
     * code.
     */
    void showToastInfo(String msgInfo);

    void showToastInfo(int msgId, int errorCode);

    void showToastInfo(String msg, int errorCode);

    /**
     * The share actions carry a time value and, where a link exists, its URL; resetShareTime
     * updates both.
     */
    void shareCopyLink(long time, String url);

    void shareChooseApp(long time);

    void shareFaceBook(String url);

    void resetShareTime(long time, String url);

    void shareLiveLink();

    void closeSharePop();

    void setBelowBlankContainerVisible(boolean isVisible);
}
