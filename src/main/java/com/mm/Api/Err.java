/*
 * Status codes where NG (0) marks a run error and OK (1) success.
 */
package com.mm.Api;

public class Err {
    public static final int NG = 0; //运行错误
    public static final int OK = 1;  //正常
}
