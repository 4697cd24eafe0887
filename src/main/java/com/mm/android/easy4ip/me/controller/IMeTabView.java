/*
 * Callbacks MeTabController uses to show the loaded photo and toast messages.
 */
package com.mm.android.easy4ip.me.controller;

import android.graphics.Bitmap;

public interface IMeTabView {
    void updatePhotoView(Bitmap bitmap);

    void showToastInfo(String message);

    void showToastInfo(String message, int messageId);
}
