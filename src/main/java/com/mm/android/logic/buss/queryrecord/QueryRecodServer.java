/*
 * Fetches a channel's record files from a device through the SDK one page at a time. Each entry is
 * clamped to the requested range, filtered by type and appended to the caller's list, and each
 * further page is fetched by recursion. One shared instance is created lazily by instance().
 */
package com.mm.android.logic.buss.queryrecord;

import android.annotation.SuppressLint;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.logic.utility.TimeUtils;

import java.util.List;

public class QueryRecodServer {

    /**
     * Page size of each SDK query; a page that comes back exactly this full is what triggers the
     * next query.
     */
    public static final int MAX_RECORDS_SIZE = 16;

    public static QueryRecodServer instance() {
        if (mInstance == null) {
            mInstance = new QueryRecodServer();
        }
        return mInstance;
    }

    private static QueryRecodServer mInstance;

    /**
     * Queries the record files of a channel in pages of MAX_RECORDS_SIZE, clamping each file to the
     * requested time range and keeping only files of the requested type (-1 keeps all types).
     * When a page is full the query continues from the end time of its last file.
     */
    @SuppressLint("UseValueOf")
    public boolean queryRecordFiles(List<NET_RECORDFILE_INFO> recordfiles, long loginHandle, int channelNum,
                                    NET_TIME startTime, NET_TIME endTime, int queryFileType, QueryRecordFileTask.OnGetPartRecordsListener getPartRecordsListener, boolean isBatchQuery) {
        // A new array per page keeps entries already added to the list from being overwritten by
        // later pages.
        NET_RECORDFILE_INFO[] fileInfos = new NET_RECORDFILE_INFO[MAX_RECORDS_SIZE];
        for (int index = 0; index < fileInfos.length; index++) {
            fileInfos[index] = new NET_RECORDFILE_INFO();
        }
        Integer count = new Integer(0);
        boolean isRecodeConitue = true;
        // A false return ends the chain, and false goes back through every recursive caller even
        // when earlier pages already filled the list.
        boolean ret = INetSDK.QueryRecordFile(loginHandle, channelNum, 0, startTime, endTime, "", fileInfos, count, 10000, false);
        if (false == ret) {
            isRecodeConitue = false;
        } else {
            for (int index = 0; index < count.intValue(); index++) {
                // Example: asked from 08:00, a file starting at 07:50 is kept but starts at 08:00;
                // an end after endTime is cut back the same way.
                int cr = TimeUtils.compareNetTime(startTime, fileInfos[index].starttime);
                if (cr > 0) {
                    fileInfos[index].starttime = startTime;
                }
                cr = TimeUtils.compareNetTime(endTime, fileInfos[index].endtime);
                if (cr < 0) {
                    fileInfos[index].endtime = endTime;
                }
                if (queryFileType == -1) {
                    recordfiles.add(fileInfos[index]);
                } else if (fileInfos[index].nRecordFileType == queryFileType) {
                    recordfiles.add(fileInfos[index]);
                }
            }
            if (count.intValue() == fileInfos.length) {
                NET_RECORDFILE_INFO netRecordfileInfo = fileInfos[fileInfos.length - 1];
                if (isBatchQuery) {
                    if (getPartRecordsListener != null) {
                        getPartRecordsListener.onGetPartRecord(recordfiles);
                    }
                }

                // The next page begins at the last file's end time; recursion depth grows by one
                // per full page.
                isRecodeConitue = queryRecordFiles(recordfiles, loginHandle, channelNum, netRecordfileInfo.endtime, endTime, queryFileType, getPartRecordsListener, isBatchQuery);
            }

        }
        return isRecodeConitue;
    }
}
