// Stand-in for the camera SDK structure of the same name (com.company.NetSDK): only the fields the app uses.
package com.company.NetSDK;

public class OPR_RIGHT_NEW {
    public int dwID;
    public char[] name = new char[32];
}
