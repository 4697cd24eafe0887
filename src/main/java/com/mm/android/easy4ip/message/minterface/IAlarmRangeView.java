/*
 * Callbacks for a paged alarm list view: refresh and load-more indicators, list data, toasts, a
 * progress dialog, the delete control and opening an alarm.
 */
package com.mm.android.easy4ip.message.minterface;

import com.mm.android.logic.db.Message;

import java.util.List;

public interface IAlarmRangeView {
    void showRefreshView();

    void hideRefreshView();

    void showToastInfo(String toast);

    void showToastInfo(String toastInfo, int error);

    /**
     * The flag is handed over with the new data, so the view decides about its loading footer in
     * the same call.
     */
    void refreshListView(List<Message> newData, boolean isLoadShown);

    void updateListData(List<Message> list);

    void deleteEnable(boolean enable);

    void showProDialog(String info);

    void hideProDialog();

    void gotoPlayBack(Message alarm);

    void hideLoadMoreView();
}
