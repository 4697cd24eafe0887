/*
 * Starts the account background tasks: each call builds a fresh task with the caller's listener
 * and arguments and executes it at once, so results arrive through the listener rather than as a
 * return value.
 */
package com.mm.android.logic.buss.account;

public class AccountTaskServer {
    private static volatile AccountTaskServer mInstance = null;

    /**
     * Double-checked locking: the volatile field lets a thread that skips the lock see a fully
     * built instance, and the second null check stops two threads that both passed the first check
     * from creating two instances.
     */
    public static AccountTaskServer instance() {
        if (mInstance == null) {
            synchronized (AccountTaskServer.class) {
                if (mInstance == null) {
                    mInstance = new AccountTaskServer();
                }
            }
        }
        return mInstance;
    }

    public void getMsgNotifyConfig(GetMsgNotifyConfigTask.OnGetMsgNotifyConfigResultListener onGetMsgNotifyConfigResultListener) {
        GetMsgNotifyConfigTask getMsgNotifyConfigTask = new GetMsgNotifyConfigTask(onGetMsgNotifyConfigResultListener);
        getMsgNotifyConfigTask.execute( new String[0]);
    }

    public void sendFeedback(SendFeedbackTask.OnFeedbackResultListener onFeedbackResultListener, String content, String email) {
        SendFeedbackTask sendFeedbackTask = new SendFeedbackTask(onFeedbackResultListener);
        // Order matters: SendFeedbackTask reads content from index 0 and email from index 1.
        sendFeedbackTask.execute( new String[]{content, email });
    }

    public void setMsgNotifyConfig(SetMsgNotifyConfigTask.OnSetMsgNotifyConfigResult onSetMsgNotifyConfigResult, boolean setState, String alarmTime) {
        SetMsgNotifyConfigTask setMsgNotifyConfigTask = new SetMsgNotifyConfigTask(onSetMsgNotifyConfigResult, setState, alarmTime);
        setMsgNotifyConfigTask.execute(new Integer[0]);
    }
}
