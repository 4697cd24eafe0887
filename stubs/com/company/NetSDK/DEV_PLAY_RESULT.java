// Stand-in for the camera SDK structure of the same name (com.company.NetSDK): only the fields the app uses.
package com.company.NetSDK;

public class DEV_PLAY_RESULT {
    public long lPlayHandle;
}
