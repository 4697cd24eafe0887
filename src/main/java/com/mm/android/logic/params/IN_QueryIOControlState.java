package com.mm.android.logic.params;

/** Which kind of I/O port to count (the SDK's IO type) and the objects the caller gets back. */
public class IN_QueryIOControlState {
    public int nEmType;
    public Object[] objects;
}
