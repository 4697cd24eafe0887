package com.mm.android.easy4ip.devicemanager.resultEntry;

/**
 * A result code with one number and one name, e.g. a channel's number and new name, or a
 * count.
 */
public class BaseDataTypeResult extends BaseResult {
    private int num;
    private String name;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
