package com.lorreno.lcsdk;

public final class R {
	public static final class string {
		public final static int lcsdk_name = 0x7f090266;
	}
}
