package com.mm.easy4ip.dhcommonlib.dav2mp4;

import com.lorreno.lcsdk.LCSDK_Convert;
import com.lorreno.lcsdk.LCSDK_ConvertListener;

import java.io.File;

public class Converter {
    //0 无错误
    public static final int errorNoError = 0;
    //1 句柄为空
    public static final int errorInvalidHandle = 1;
    //2 功能暂不支持
    public static final int errorNoSupport = 2;
    //3 线程错误、线程不存在或线程不唯一
    public static final int errorThread = 3;
    //4 参数错
    public static final int errorParam = 4;
    //5 文件打开错
    public static final int errorFileOpen = 5;
    //6 文件读错
    public static final int errorFileRead = 6;
    //7 文件写错
    public static final int errorFileWrite = 7;
    //8 不支持的格式
    public static final int errorFormat = 8;
    //9 缓冲区不够
    public static final int errorBufferOverFlow = 9;
    //10 资源不足
    public static final int errorSysOutOfMem = 10;
    //11 无I帧数据
    public static final int errorNoIDRFrame = 11;
    //12 无可输出的内容
    public static final int errorNoOutPut = 12;
    //13 等待初始化完成操作
    public static final int errorOrder = 13;

    /**
     * Per instance, so each Converter keeps its own SDK instance.
     */
    private LCSDK_Convert mEasy4ipSDK_convert;

    public Converter() {
        mEasy4ipSDK_convert = new LCSDK_Convert();
    }

    /**
     * 开始转换数据
     *
     * @param listener    用于获取转换进度
     * @param davFullPath 传递需要转换的dav文件的绝对路径
     * @param filePath    输出文件所在目录
     * @param fileName    文件名字，不需要加文件路径字符串或者文件的后缀名
     * @return 成功返回0，失败返回错误码>0的错误码
     */
    public int ConvertDavToMp4(final LCSDK_ConvertListener listener, String davFullPath, String filePath, String fileName) {
        // Set before startConvert so the listener is in place when conversion begins.
        mEasy4ipSDK_convert.setListener(listener);
        // The output path is built from the parts, e.g. "/sdcard/out" and "clip" give
        // "/sdcard/out/clip.mp4". fileName must not carry its own extension.
        return mEasy4ipSDK_convert.startConvert(davFullPath, filePath + File.separator + fileName + ".mp4", 1);
    }

    /**
     * 停止转换
     *
     * @return 成功返回0，失败返回错误码>0的错误码
     */
    public int ConvertPause() {
        // Despite the method name, this calls stopConvert.
        return mEasy4ipSDK_convert.stopConvert();
    }
}
