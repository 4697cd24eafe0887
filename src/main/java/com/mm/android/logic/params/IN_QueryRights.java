package com.mm.android.logic.params;

/** Whether the device user nUserName holds the right whose name contains right. */
public class IN_QueryRights {
    public String nUserName;
    public String right;
}
