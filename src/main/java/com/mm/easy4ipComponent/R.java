package com.mm.easy4ipComponent;

public final class R {

    public static final class string {
        public static final int app_name = 2131296400;
    }
}
