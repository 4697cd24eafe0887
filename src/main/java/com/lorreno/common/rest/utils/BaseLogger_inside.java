/*
 * Passes messages to Android's Log under one fixed tag, filtering them by comparing a threshold
 * set with setLogLevel against each method's level. A message is written when the threshold is at
 * or above its level. The default threshold is ERROR, so only e() writes until the level is
 * raised, and OFF (0) silences every method.
 */
package com.lorreno.common.rest.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BaseLogger_inside {

	/**
	 * The numbers rise with verbosity, and every filter in this class relies on that order.
	 */
	public static enum LOGLEVEL
	{
		OFF(0),
		ERROR(1),
		WARN(2),
		INFO(3),
		DEBUG(4),
		VERBOSE(5);

		public int getLevel() {
			return level;
		}
		private int level;

		private LOGLEVEL(int level){
			this.level=level;
		}

	}

	private int logLevel = LOGLEVEL.ERROR.getLevel();

	/**
	 * 设置日志输出等级
	 *
	 * @param level
	 *            日志等级
	 */
	public void setLogLevel(LOGLEVEL level) {
		logLevel = level.getLevel();
	}

	/**
	 * 日志日期输出
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	private String localDate()
	{
		return sdf.format(new Date());
	}
	/**
	 * TAG
	 */
	private final static String TAG = "Hsview";

	/**
	 * 输出ERROR级别log信息
	 *
	 * @param msg
	 *            log信息
	 */
	public void e(String msg) {
		// Example: with the threshold at INFO (3), 3 >= 1 so errors are written; with OFF (0)
		// nothing is.
		if (logLevel >= LOGLEVEL.ERROR.getLevel()) {
			Log.e(TAG, msg);
		}
	}


	/**
	 * 输出WARN级别log信息
	 *
	 * @param msg
	 *            log信息
	 */
	public void w(String msg) {
		if (logLevel >= LOGLEVEL.WARN.getLevel()) {
			Log.w(TAG, msg);
		}
	}

	/**
	 * 输出INFO级别log信息
	 *
	 * @param msg
	 *            log信息
	 */
	public void i(String msg) {
		if (logLevel >= LOGLEVEL.INFO.getLevel()) {
			Log.i(TAG, msg);
		}
	}

	/**
	 * 输出DEBUG级别log信息
	 *
	 * @param msg
	 *            log信息
	 */
	public void d(String msg) {
		if (logLevel >= LOGLEVEL.DEBUG.getLevel()) {
			Log.d(TAG, msg);
		}
	}

	/**
	 * 输出VERBOSE级别log信息
	 *
	 * @param msg
	 *            log信息
	 */
	public void v(String msg) {
		if (logLevel >= LOGLEVEL.VERBOSE.getLevel()) {
			Log.v(TAG, msg);
		}
	}




}
