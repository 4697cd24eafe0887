/*
 * Callbacks of the device list screen: selection, group and child clicks for a given list id,
 * search text changes, leaving search mode, hiding the dialog, and redrawing from a map of string
 * keys to string lists.
 */
package com.mm.android.easy4ip.me.settings.minterface;

import android.text.Editable;

import java.util.HashMap;
import java.util.List;

public interface IMyDevicesView {
    void hideProDialog();

    void onCancelSearchMode();

    void onItemSelected(int position, int listId);

    void onGroupClick(int groupPosition, int listId);

    void onChildClick(int groupPosition, int childPosition, int listId);

    void onTextChanged(Editable editable);

    void refreshDeviceList(HashMap<String, List<String>> hubInfos);
}
