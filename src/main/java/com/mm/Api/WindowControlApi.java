/*
 * Integer keys numbered 0 to 3 for window freeze and ban settings.
 */
package com.mm.Api;

public class WindowControlApi {
	public static final int Key_Freeze = 0;  
	
	public static final int Key_BanMoving = 1; 
	public static final int Key_BanDragging = 2;  
	public static final int Key_BanPageChange = 3; 
}
