/*
 * Callbacks a view implements to show alarm pictures: query progress and failure, an empty state,
 * paging, loaded images and toasts.
 */
package com.mm.android.easy4ip.message.minterface;

import java.util.List;

public interface IAlarmImageView {
    void startQueryUI();

    void queryFailedUI();

    void initNoPictureUI();

    void pagePrevious();

    void pageNext();

    void onPageSelected(int position);

    /**
     * Receives the picture URLs together with a cloud password and a device serial.
     */
    void onUpdateData(String cloudPwd, List<String> urls, String deviceSN);

    void onLoadImageSucceed(String path);

    void showToastInfo(String info);

    void showToastInfo(String info, int error);

    boolean isDetach();
}
