/*
 * Callbacks for a view that opens an alarm: querying and failure states, routing to video, image
 * or preview, asking for a cloud password, and closing.
 */
package com.mm.android.easy4ip.message.minterface;

import com.mm.android.logic.db.Message;

public interface IAlarmPlaybackView {
    void onQuerying();

    void onQueryFailed(int code);

    void gotoVideoPlayback(Message message, String cloudPwd);

    void gotoImagePlayback(Message message, String cloudPwd);

    void gotoPreview(Message message);

    void showCloudPwdDialog(String deviceSN, String verifier);

    void viewFinish();
}
