// Stand-in for the camera SDK structure of the same name (com.company.NetSDK): only the fields the app uses.
package com.company.NetSDK;

/** The lists are sized to the device's users and rights by INetSDK.QueryUserInfoNew. */
public class USER_MANAGE_INFO_NEW {
    public USER_INFO_NEW[] userList = new USER_INFO_NEW[0];
    public OPR_RIGHT_NEW[] rightList = new OPR_RIGHT_NEW[0];
}
