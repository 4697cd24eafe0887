/*
 * Holds the custom C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.mm.android.easy4ip;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.mm.android.phone.lcbydemes.permission.C2D_MESSAGE";
    }
}
