package com.mm.UIControl;

public final class R {
	public static final class mipmap {
		public static final int video_icon_h_add = 0x7f030002;


		public static final int small_add = 0x7f030001;
		
	}
	public static final class string {
		public static final int app_name = 0x7f090090;
		public static final int lcsdk_name = 0x7f090266;
	}

}
