// Stand-in for the camera SDK structure of the same name (com.company.NetSDK): only the fields the app uses.
package com.company.NetSDK;

public interface CB_fMessageCallBack {
    boolean invoke(int lCommand, long lLoginID, Object param1, String pchDVRIP, int nDVRPort);
}
