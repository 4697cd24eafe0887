/*
 * Base holder of the int result code that the subclasses inherit.
 */
package com.mm.android.easy4ip.devicemanager.resultEntry;

public class BaseResult {
    int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
