/*
 * Callbacks the hub detail controller uses for list, spinner, playback and closing.
 */
package com.mm.android.easy4ip.devices.hubdevice.minterface;

import org.json.JSONArray;

public interface IHubDetailPageView {
    void finishRrefresh();

    void gotoPlay(int position);

    void refreshList(JSONArray array);

    void startRefresh();

    void viewFinish();
}
