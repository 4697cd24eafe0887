/*
 * Holds an XML fragment as a plain string and offers put and get by tag name without a real
 * parser. The put methods append "<key>val</key>" with no escaping; the getters find the first
 * matching open and close tags, case-insensitively, and return the text between them.
 * getStringArray repeats the search to collect every occurrence, and nested objects are just
 * substrings wrapped in new instances.
 */
package com.lorreno.common.rest.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SimpleXmlObject_inside {
	private String xmlstr;

	public SimpleXmlObject_inside() {
		this.xmlstr = "";
	}

	public SimpleXmlObject_inside(String xmlstr) {
		this.xmlstr = xmlstr;
	}

	@Override
	public String toString() {
		return this.xmlstr;
	}

	public void putString(String key, String val) {
		this.xmlstr += "<" + key + ">" + val + "</" + key + ">";
	}

	public void putInt(String key, int val) {
		putString(key, String.valueOf(val));
	}

	public void putFloat(String key, float val) {
		putString(key, String.valueOf(val));
	}

	public void putObject(String key, SimpleXmlObject_inside obj) {
		putString(key, obj.toString());
	}

	/**
	 * head and tail must already be uppercase, since only str is uppercased here. The returned
	 * indices are used on the original string. Example: "<a>1</a>" with "<A>" and "</A>" gives [3,
	 * 4], which is "1".
	 */
	private static int[] getSubString(String str, String head, String tail) {
		int[] ret = null;
		String strU = str.toUpperCase(Locale.US);
		int pos = strU.indexOf(head);
		if (pos >= 0) {
			int pos2 = strU.indexOf(tail, pos);
			if (pos2 >= 0) {
				ret = new int[2];
				ret[0] = pos + head.length();
				ret[1] = pos2;
			}
		}

		return ret;
	}

	/**
	 * A missing key gives "", so getInt or getFloat on a missing key throws NumberFormatException.
	 */
	public String getString(String key) {
		String keyU = key.toUpperCase(Locale.US);
		int[] range = getSubString(this.xmlstr, "<" + keyU + ">", "</" + keyU + ">");
		return (range == null) ? "" : this.xmlstr.substring(range[0], range[1]);
	}

	public List<String> getStringArray(String key) {
		String str = this.xmlstr;
		String keyU = key.toUpperCase(Locale.US);
		List<String> ret = new ArrayList<String>();

		while (true) {
			int[] range = getSubString(str, "<" + keyU + ">", "</" + keyU + ">");
			if (range == null) {
				break;
			}
			ret.add(str.substring(range[0], range[1]));
			// Continuing from the closing tag makes the next search start after this match.
			// Example: "<i>1</i><i>2</i>" gives ["1", "2"].
			str = str.substring(range[1]);
		}
		return ret;
	}

	public int getInt(String key) {
		return Integer.valueOf(getString(key));
	}

	public float getFloat(String key) {
		return Float.valueOf(getString(key));
	}

	public SimpleXmlObject_inside getObject(String key) {
		return new SimpleXmlObject_inside(getString(key));
	}

	public List<SimpleXmlObject_inside> getObjectArray(String key) {
		List<String> listStr = getStringArray(key);
		List<SimpleXmlObject_inside> list = new ArrayList<SimpleXmlObject_inside>();

		for (int i = 0; i < listStr.size(); i++) {
			list.add(new SimpleXmlObject_inside(listStr.get(i)));
		}
		return list;
	}

	/**
	 * Takes the text between the first "<" and ">" as a key, skips past its closing tag and
	 * repeats, stopping at the first key with no closing tag. Matching here is case-sensitive,
	 * unlike getString.
	 */
	public Iterator<String> keys() {
		List<String> list = new ArrayList<String>();
		String str = this.xmlstr;

		while (true) {
			String key = Utils_inside.getSubString(str, "<", ">");
			if (key == null) {
				break;
			}
			String key2 = "</" + key + ">";
			int pos = str.indexOf(key2);
			if (pos < 0) {
				break;
			}
			str = str.substring(pos + key2.length());
			list.add(key);

		}

		return list.iterator();
	}
}
