/*
 * Calls that the cloud playback code makes into the list of a day's cloud records. They refresh
 * the list with records and result codes, report password checks, move and colour the hour wheel,
 * read and mark the selected and playing rows, and switch the refresh, info, swipe and progress
 * views. Wonderful-video rows have their own calls, which find, test and open them by position.
 */
package com.mm.android.easy4ip.devices.play.api;

import android.view.View;

import com.mm.android.logic.utility.CloudVideo;

import java.util.ArrayList;
import java.util.Date;

/** The list of a day's cloud records, with its hour wheel and password check. */
public interface IPlayCloudView {
    int getCurrentPage();

    void setIsDayChange(boolean isDayChange);

    void refreshCloudList(ArrayList<CloudVideo> videos, int resultCode, int errorCode);

    void onIsValidResult(int result, String cloudPwd, String key);

    void onSetSelectedItemView(int position, View selectedView);

    boolean onGetItemPlaying(int position);

    void onStopVideo(boolean isPortrait);

    void onPwdConfirmResult(boolean result, String pwd);

    void resetLastScrollHour();

    void setColoredHour(String coloredHour);

    void checkCloudPwd(int position, String deviceSN);

    void scrollToTime(String hour);

    void updateTimeWell(Date date);

    void showRefreshView();

    boolean isRefreshing();

    boolean isCloudListVisible();

    void hideInfoView();

    void enableSwipeView(boolean isEnable);

    int getWonderfulDayPos();

    View getListChildView(int pos);

    boolean isWonderfulVideo(int pos);

    void openWonderfulVideo(int pos);

    void showProgress(boolean isShow);
}
