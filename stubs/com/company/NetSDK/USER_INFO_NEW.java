// Stand-in for the camera SDK structure of the same name (com.company.NetSDK): only the fields the app uses.
package com.company.NetSDK;

public class USER_INFO_NEW {
    public char[] name = new char[128];
    public char[] passWord = new char[128];
    public int[] rights = new int[0];
}
