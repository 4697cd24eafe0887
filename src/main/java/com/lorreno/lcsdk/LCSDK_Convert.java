package com.lorreno.lcsdk;

import com.lorreno.common.convert.MediaConvert;

/**
 * <p>
 * 提供文件格式以及流媒体协议的转换
 * 
 */
public class LCSDK_Convert
{
	private long mHandle = 0;
	public LCSDK_Convert()
	{
		// One native object is created per instance and its handle goes into every MediaConvert
		// call. It is released only in finalize, when the instance is collected.
		mHandle = MediaConvert.createObject();
	}
	
	/**
	 * 开始文件转换<br>
	 *
	 * @param srcFile
	 *            原文件路径
	 * @param dstFile
	 *            生成文件路径
	 * @param convertType
	 *            转换类型
	 * @return 返回转换状态码
	 */
	public int startConvert(String srcFile, String dstFile, int convertType)
	{
		return MediaConvert.startConvert(srcFile, dstFile, convertType,mHandle);
	}
	
	/**
	 * 停止文件转换<br>
	 *
	 * @return 0-成功<br>
	 *         1-失败
	 */
	public int stopConvert()
	{
		return MediaConvert.stopConvert(mHandle);
	}
	
	/**
	 * 设置转换监听者<br>
	 *
	 * @param listener
	 *            接口类型{@link LCSDK_ConvertListener}
	 */
	public void setListener(LCSDK_ConvertListener listener)
	{
		MediaConvert.setListener(listener,mHandle);
	}

	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
		// The handle is destroyed after super.finalize(), so nothing here may touch mHandle once
		// this has run.
		MediaConvert.destroyObject(mHandle);
	}
}
