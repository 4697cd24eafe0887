/*
 * Carries the search options for a cloud recording query and turns them into JSON with Gson. Gson
 * takes the JSON keys from the field names, so renaming Order, BeginTime, EndTime, PageNum or
 * NumsPerPage changes the request.
 */
package com.mm.android.logic.utility;

import com.google.gson.Gson;

/**
 * 查询设备云录像时，所设定的关键字，主要有起始时间和结束时间，还有一些页数之类的
 */
public class CloudUserData {
    /**
     * 排序，默认是DESC
     */
    private String Order = "DESC";

    /**
     * 查询起始时间
     */
    private String BeginTime;

    /**
     * 时间截至点
     */
    private String EndTime;

    /**
     * 第几页
     */
    private int PageNum;

    /**
     * 每页的记录长度
     */
    private int NumsPerPage;

    public CloudUserData() {
    }

    public CloudUserData(String sTime, String eTime, int num, int numsPer) {
        this.BeginTime = sTime;
        this.EndTime = eTime;
        this.PageNum = num;
        this.NumsPerPage = numsPer;
    }

    /**
     * Writes the same field as setBeginTime.
     */
    public void setStartTime(String time) {
        this.BeginTime = time;
    }

    public void setEndTime(String time) {
        this.EndTime = time;
    }

    public String getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(String beginTime) {
        BeginTime = beginTime;
    }

    public String getEndTime() {
        return EndTime;
    }
    
    public int getPageNum() {
        return PageNum;
    }

    public int getNumsPerPage() {
        return NumsPerPage;
    }

    public void setPageNum(int pageNum) {
        PageNum = pageNum;
    }

    public void setNumsPerPage(int numsPerPage) {
        NumsPerPage = numsPerPage;
    }

    /**
     * Under Gson's default settings, null time strings are left out, while both page numbers are
     * always written, as 0 when unset. For example ("a", "b", 1, 20) gives Order "DESC", BeginTime
     * "a", EndTime "b", PageNum 1 and NumsPerPage 20.
     */
    public String toJsonString() {
        Gson gson = new Gson();
        String jsonString = gson.toJson(this, this.getClass());
        return jsonString;
    }
}
