// Stand-in for the camera SDK structure of the same name (com.company.NetSDK): only the fields the app uses.
package com.company.NetSDK;

/** dwDownLoadSize is -1 once the download has finished. */
public interface CB_fDownLoadPosCallBack {
    void invoke(long lPlayHandle, int dwTotalSize, int dwDownLoadSize);
}
