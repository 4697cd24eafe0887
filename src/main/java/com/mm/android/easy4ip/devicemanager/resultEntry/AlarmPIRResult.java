package com.mm.android.easy4ip.devicemanager.resultEntry;

import android.util.SparseArray;

/**
 * A PIR (infrared) alarm area: its radius and which sectors, by index, are on.
 */
public class AlarmPIRResult extends BaseResult {
    private int radius;
    private SparseArray<Boolean> boolArray;

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public SparseArray<Boolean> getBoolArray() {
        return boolArray;
    }

    public void setBoolArray(SparseArray<Boolean> boolArray) {
        this.boolArray = boolArray;
    }
}
