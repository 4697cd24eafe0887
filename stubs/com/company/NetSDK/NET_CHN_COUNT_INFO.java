// Stand-in for the camera SDK structure of the same name (com.company.NetSDK): only the fields the app uses.
package com.company.NetSDK;

public class NET_CHN_COUNT_INFO {
    public int nMaxTotal;
}
