/*
 * Declares the storage view: disk state as free and used byte counts, formatting start and end
 * with success flag and message, recording plan and storage-type switches, and reads of which
 * video length, 15, 30 or 45, is selected. Toasts, progress, the unfold state and a query failure
 * message complete it.
 */
package com.mm.android.easy4ip.devices.setting.view.minterface;

public interface IStoreStatusView {
    void diskEnable(boolean enable);

    void hideProDialog();

    boolean isImageStorageOpen();

    boolean isOpen();

    boolean isUnfold();

    boolean isVideo15Selected();

    boolean isVideo30Selected();

    boolean isVideo45Selected();

    boolean isVideoStorageOpen();

    void queryFailed(String errorMsg);

    void refreshStorageTypeUI(String mode, int time);

    void setRecordPlan(boolean isOpen);

    void setUnfold(boolean flag);

    void showProDialog();

    void showToast(String text);

    void showToast(int resId);

    void showToast(String text, int errorCode);

    void showToast(int resId, int errorCode);

    void showToastInfo(String info);

    void startFormatDisk();

    void stopFormatDisk(boolean isSuccess, String msg);

    void updateDiskState(long freeBytes, long usedBytes);

    void viewFinish();
}
