/*
 * Callbacks for a system message list view: new list data, progress display, failure, toasts and
 * closing.
 */
package com.mm.android.easy4ip.message.minterface;

import com.mm.android.logic.db.SystemMessage;

import java.util.List;

public interface ISystemListView {
    void viewFinish();

    void updateListView(List<SystemMessage> list);

    void showToastInfo(String info, int error);

    void showProgress();

    void hideProgress();

    void getListFailed();
}
