package com.mm.easy4ip.dhcommonlib.base;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of a cloud answer: {"Result": code, "Data": payload}. Result 20000 means success.
 */
public class BaseResponse<T> {
    @SerializedName("Result")
    private int result;

    @SerializedName("Data")
    private T data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public T getData() {
        return data;
    }
}
