/*
 * Declares the shared accounts view: progress, a confirm dialog, toasts with optional error code,
 * the list of SharedAccount entries, and closing.
 */
package com.mm.android.easy4ip.devices.setting.view.minterface;

import com.mm.android.logic.db.SharedAccount;
import java.util.List;

public interface IShareListView {
    void hideProDialog();

    void showProDialog(String msg);

    void showSureDialog(String promptContent);

    void showToastInfo(String info);

    void showToastInfo(String info, int error);

    void updateList(List<SharedAccount> sharedAccounts);

    void viewFinish();
}
