/*
 * Static helpers that encode strings into fixed-size buffers, parse integers, strip or detect
 * characters by regular expression, check e-mail and password shapes, and join strings. Patterns
 * are compiled on each call and no state is shared.
 */
package com.mm.android.common.utility;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class StringUtility {
	/**
	 * Convert String to Char Array
	 * 
	 * @param strIn
	 * @param strMode
	 */
	public static char[] StringToCharArray(String strIn, String strMode) {
		char[] tempChar = null;
		try {
			byte[] tempByte = strIn.getBytes(strMode);
			// The buffer holds at least 32 chars, so short input is zero-padded: "abc" fills slots
			// 0-2 and leaves 29 zeros.
			tempChar = new char[Math.max(32, tempByte.length)];

			for (int i = 0; i < tempByte.length; i++) {
				tempChar[i] = (char) tempByte[i];
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			tempChar = null;
		}

		return tempChar;
	}

	public static byte[] StringToByteArray(String strIn, String strMode,
			int length) {
		byte[] tempByte = null;
		try {
			// length must be at least the encoded byte count or arraycopy throws; bytes past the
			// encoded text stay zero.
			tempByte = new byte[length];
			byte[] tempByte2 = strIn.getBytes(strMode);
			System.arraycopy(tempByte2, 0, tempByte, 0, tempByte2.length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			tempByte = null;
		}
		return tempByte;
	}

	public static Integer stringToInteger(String str) {
		Integer result = null;
		try {
			result = Integer.parseInt(str);

		} catch (NumberFormatException e) {
			// Unparseable or null input yields -1 rather than null.
			result = -1;
		}

		return result;
	}
	
	public static String stringChineseFilter(String str)throws PatternSyntaxException{
		String reg="[\u4e00-\u9fa5]"; 
		Pattern p = Pattern.compile(reg);      
		Matcher m = p.matcher(str);     
		return m.replaceAll("");
	}
	
	/**
	 * 
	 * @param str 
	 * @param digits 要过滤的字符（正则表达式）
	 * @throws PatternSyntaxException
	 */
	public static String stringFilter(String str,String digits)throws PatternSyntaxException{
		// Every match of the digits pattern is removed; an invalid pattern throws
		// PatternSyntaxException.
		Pattern p = Pattern.compile(digits);      
		Matcher m = p.matcher(str);     
		return m.replaceAll("");
	}
	
	static public boolean isMultiCharacterPassword(String str)
	{
		// Returns false when the whole string falls in one class (all digits, all lowercase, all
		// uppercase or all listed symbols) and true once classes mix: "abc" is false and "abc1" is
		// true. The empty string matches the first pattern and is false.
		String numEx = "[0-9]*";// 匹配是数字
		Pattern pNum = Pattern.compile(numEx);
		Matcher mNum = pNum.matcher(str);
		if (mNum.matches())
		{
			return false;
		}
		
		String lowEx = "[a-z]*";// 匹配是小写字母
		Pattern pLow = Pattern.compile(lowEx);
		Matcher mLow = pLow.matcher(str);
		if (mLow.matches())
		{
			return false;
		}
		
		String highEx = "[A-Z]*";// 匹配是大写字母
        Pattern pHigh = Pattern.compile(highEx);
        Matcher mHigh = pHigh.matcher(str);
        if (mHigh.matches())
        {
            return false;
        }
        
		String CharEx = "[\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*";// 匹配是特殊字符
		Pattern pChar = Pattern.compile(CharEx);
		Matcher mChar = pChar.matcher(str);
		if (mChar.matches())
		{
			return false;
		}
        return true;
	}

	public static boolean isChineseStr(String str)throws PatternSyntaxException{
		String reg="[\u4e00-\u9fa5\u3002\uff1b\uff0c\uff1a\u201c\u201d\uff08\uff09\u3001\uff1f\u300a\u300b]";
		Pattern p = Pattern.compile(reg);      
		Matcher m = p.matcher(str);
		// find() makes one matching character anywhere enough to return true.
		return m.find();
	}

	// 邮箱校验    
	// 验证邮箱是否合理，以 2-4结尾
	public static boolean checkEmail(String email){
		final String EMAIL_REGEX = "^[a-z0-9A-Z][\\w\\._]*[a-z0-9A-Z]+@[a-z0-9A-Z-_]+\\.([A-Za-z]{2,4})";
		Pattern pattern = Pattern.compile(EMAIL_REGEX);
		Matcher mat = pattern.matcher(email);
		return mat.find();
	}

	// 拼接多个字符串
	public static String appendStr(String ...str )
	{
		StringBuilder sb = new StringBuilder();
		for (String aStr : str) {
			// A null element is appended as the text "null".
			sb.append(aStr);
		}		
		return sb.toString();
	}

	public static String strPsswordFilter(String str){
		String strEx="^[a-zA-Z0-9\\~\\`\\!\\@\\#\\$\\%\\^\\*\\(\\)\\-\\_\\+\\=\\{\\[\\}\\]\\|\\\\\\<\\>\\,\\.\\/\\?]+";
		for(int i=0;i<str.length();i++){
			String temp=str.substring(i, i+1);
			if(!temp.matches(strEx)){
				// Removes every occurrence of the first disallowed character, then recurses on the
				// shorter string, so "a b&c" becomes "ab&c" and then "abc"; the recursion depth
				// equals the number of distinct disallowed characters.
				str = strPsswordFilter(str.replace(temp, ""));
				break;
			}
		}
		return str;
	}
	// 过滤表情
	public static String stringExpressFilter(String str)throws PatternSyntaxException{
		String reg="[\\x{1F300}-\\x{1F5FF}\\x{1F600}-\\x{1F64F}\\x{1F900}-\\x{1F9FF}\\x{1F680}-\\x{1F6FF}\\x{2600}-\\x{26FF}\\x{2700}-\\x{27BF}]";
		Pattern p = Pattern.compile(reg);      
		Matcher m = p.matcher(str);     
		return m.replaceAll("");
	}
}
