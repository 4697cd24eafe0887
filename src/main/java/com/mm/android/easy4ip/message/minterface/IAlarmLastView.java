/*
 * Callbacks for a view that lists alarm messages: ending a refresh, new list data, error toasts
 * and moving on to one device.
 */
package com.mm.android.easy4ip.message.minterface;

import com.mm.android.logic.db.Message;

import java.util.List;

public interface IAlarmLastView {
    void hideRefreshView();

    void refreshListView(List<Message> data);

    void showToastInfo(String info, int error);

    void gotoViewPager(String deviceSN);
}
