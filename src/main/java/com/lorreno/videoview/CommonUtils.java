/*
 * Static helpers: a null test, and an attribute lookup that scans an AttributeSet for the first
 * exact, case-sensitive name match and returns its raw value or null.
 */
package com.lorreno.videoview;

import android.util.AttributeSet;

public class CommonUtils{

	public static boolean nullObject(Object obj) {
		return obj == null;
	}
	
	private static int getAttrPosByName(AttributeSet attrs, String name) {
		int nCount = attrs.getAttributeCount();
		for(int i = 0; i < nCount; i++) {
			if(name.equals(attrs.getAttributeName(i))) {
				return i;
			}
		}
		return -1;
	}
	
	public static String getAttrValue(AttributeSet attrs, String name) {
		int nPos = getAttrPosByName(attrs, name);
		if(nPos == -1) {
			return null;
		}
		return attrs.getAttributeValue(nPos);
	}
	
}
