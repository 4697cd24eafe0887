package com.mm.android.logic.utility;

public class NumberUtilty {
	/**
	 * 检查是否是可识别的数字
	 * 
	 * @param str
	 *            需要检查的字符
	 * @return 如果是数字返回true,反之返回false
	 */
	public static boolean isNumber(String str) {
		// Accepts whatever Double.parseDouble does, such as "1e3", "NaN" or " 12 ". Null throws
		// NullPointerException.
		boolean result = false;
		try {
			Double.parseDouble(str);
			result = true;
		} catch (NumberFormatException e) {
		}

		return result;
	}

	/**
	 * 检查是否是可被解析的数字
	 * 
	 * @param str
	 *            需要检查的字符
	 * @return 如果是数字返回true,反之返回false
	 */
	public static boolean isInteger(String str) {
		boolean result = false;
		try {
			Integer.parseInt(str);
			result = true;
		} catch (NumberFormatException e) {
		}

		return result;
	}
}
