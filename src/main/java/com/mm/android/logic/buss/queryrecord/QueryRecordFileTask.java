/*
 * Runs a record-file search for one device channel off the main thread and reports the files, an
 * error code and the stream type used to an OnQueryRecordResultListener. Depending on the device's
 * platform value, doInBackground either pages through the component API's JSON record list or logs
 * in through the SDK and hands paging to QueryRecodServer. On the SDK path it retries once on the
 * other playback stream when the first pass fails or finds nothing. Both paths fill mRecordfiles;
 * in batch mode each full page sends a copy of it, and onPostExecute sends the final list.
 */
package com.mm.android.logic.buss.queryrecord;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.logic.buss.login.LoginModule;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.android.logic.utility.StreamTypeUtils;
import com.mm.android.logic.utility.TimeUtils;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginHandle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryRecordFileTask extends AsyncTask<String, Integer, Integer> {

    public Channel mChannel;

    /**
     * Window index and msgId play no part in the query and are only echoed back in each callback.
     */
    private int mWindeoIndex;
    protected Device mLoginDevice;
    private NET_TIME mStartTime;
    private NET_TIME mEndTime;
    private int mRecordType;
    private OnQueryRecordResultListener mListener;
    /**
     * Shared result list: the SDK path and the JSON path both append here, and onPostExecute hands
     * this same list, not a copy, to the listener.
     */
    private List<NET_RECORDFILE_INFO> mRecordfiles;
    /**
     * Stays 0 when built with the constructor that takes no msgId.
     */
    private int msgId;
    private boolean mIsBatchQuery;
    /**
     * Starts as the device's playback type and is switched to the other stream type only when the
     * retry in doInBackground finds files.
     */
    private int mPlaybackStreamType;
    private OnGetPartRecordsListener getPartRecordsListener;

    /**
     * Reads the device's playback type at once, so loginDevice must not be null.
     */
    public QueryRecordFileTask(int windowIndex, Device loginDevice, Channel channel, NET_TIME starTime, NET_TIME endTime, int recordType, OnQueryRecordResultListener listener, boolean isBatchQuery) {
        mWindeoIndex = windowIndex;
        mLoginDevice = loginDevice;
        mChannel = channel;
        mStartTime = starTime;
        mEndTime = endTime;
        mRecordType = recordType;
        mListener = listener;
        mRecordfiles = new ArrayList<>();
        this.mIsBatchQuery = isBatchQuery;
        this.mPlaybackStreamType = mLoginDevice.getPlaybackType();
        // Always reports error 0 and a copy of the whole list gathered so far, not the argument,
        // since the next page goes on into the list on this thread.
        getPartRecordsListener = new OnGetPartRecordsListener() {
            @Override
            public void onGetPartRecord(List<NET_RECORDFILE_INFO> recordfiles) {
                OnQueryRecordResultListener listener = mListener;
                if (listener != null) {
                    listener.onQueryRecordResult(0, mWindeoIndex, mLoginDevice, mChannel, new ArrayList<>(mRecordfiles), mPlaybackStreamType, mRecordType, msgId);
                }
            }
        };
    }

    /**
     * Same as the other constructor, but the given msgId is echoed back in every callback.
     */
    public QueryRecordFileTask(int windowIndex, Device loginDevice, Channel channel, NET_TIME starTime, NET_TIME endTime, int recordType, OnQueryRecordResultListener listener, int msgId, boolean isBatchQuery) {
        mWindeoIndex = windowIndex;
        mLoginDevice = loginDevice;
        mChannel = channel;
        mStartTime = starTime;
        mEndTime = endTime;
        mRecordType = recordType;
        mListener = listener;
        mRecordfiles = new ArrayList<>();
        this.msgId = msgId;
        this.mIsBatchQuery = isBatchQuery;
        this.mPlaybackStreamType = mLoginDevice.getPlaybackType();
        getPartRecordsListener = new OnGetPartRecordsListener() {
            @Override
            public void onGetPartRecord(List<NET_RECORDFILE_INFO> recordfiles) {
                // mListener is read once into a local, so a cancelTask that nulls it cannot do so
                // between the check and the call.
                OnQueryRecordResultListener listener = mListener;
                if (listener != null) {
                    listener.onQueryRecordResult(0, mWindeoIndex, mLoginDevice, mChannel, new ArrayList<>(mRecordfiles), mPlaybackStreamType, mRecordType, msgId);
                }
            }
        };
    }

    @Override
    protected void onPostExecute(Integer param) {
        if (mListener != null) {
            mListener.onQueryRecordResult(param, mWindeoIndex, mLoginDevice, mChannel, mRecordfiles, mPlaybackStreamType,mRecordType, msgId);
        }
    }

    @Override
    protected Integer doInBackground(String... strings) {
        // Platform value 2 uses the component API's paged JSON query starting at offset 1; any
        // other value logs in through the SDK.
        if (mLoginDevice.getDevPlatform() == 2) {
            int error = queryRecordFileWithPaaS(1);
            if (error != 0) {
                return error;
            }
        } else {
            if (mLoginDevice.getDeviceType() == ParseUtil.VIDEO_DOOR_TYPE)
                //激活设备
                Easy4IpComponentApi.instance().DeviceWakeUp(mLoginDevice.getSN(),"");
            LoginHandle loginHandle = LoginModule.instance().getLoginHandle(mLoginDevice);
            // A zero handle means login failed, and the login's own error code is reported.
            if (loginHandle.handle == 0) {
                return  loginHandle.errorCode;
            }
            INetSDK.SetDeviceMode(loginHandle.handle, 8, 0);
            //设置查询的码流方式
            INetSDK.SetDeviceMode(loginHandle.handle, 6, mLoginDevice.getPlaybackType());

            boolean isRecodeConitue = QueryRecodServer.instance().queryRecordFiles(mRecordfiles, loginHandle.handle, mChannel.getNum(), mStartTime, mEndTime, mRecordType, getPartRecordsListener, mIsBatchQuery);
            // The retry runs when the first pass failed or found nothing, and appends to the same
            // list, so files from pages fetched before a failure stay in it.
            if (isRecodeConitue == false || mRecordfiles.size() == 0) {
                //如果查询不到录像，则换个码流再查询一次
                int anotherPlaybackType = StreamTypeUtils.getAnotherPlaybackType(mLoginDevice.getPlaybackType());
                INetSDK.SetDeviceMode(loginHandle.handle, 6, anotherPlaybackType);
                isRecodeConitue = QueryRecodServer.instance().queryRecordFiles(mRecordfiles, loginHandle.handle, mChannel.getNum(), mStartTime, mEndTime, mRecordType, getPartRecordsListener, mIsBatchQuery);
                if (isRecodeConitue == false) {
                    return INetSDK.GetLastError();
                } else {
                    if (mRecordfiles.size() == 0) {
                        // no record file found
                        return -2147483624;
                    }else
                        mPlaybackStreamType = anotherPlaybackType;
                }
            }
        }

        return 0;
    }

    /**
     * Parses one page of the component API's JSON reply, held in url, into NET_RECORDFILE_INFO
     * entries and fetches the next page when this one holds 16 records. Returns the reply's error
     * code when it reports failure, else 0.
     */
    private int postRecordFileList(String url, int startNum) {
        int error = ParseUtil.parseJSONToResult(url);
        if(error == ErrorHelper.SUCCESS){
            try {
                JSONObject jsonObject = new JSONObject(url);
                int recordNum = jsonObject.getInt("recordNum");
                // A zero recordNum or a missing or empty records array adds nothing and still
                // returns 0.
                if (recordNum > 0 && jsonObject.has("records") && jsonObject.getJSONArray("records").length() > 0) {
                    JSONArray jsonArray = jsonObject.getJSONArray("records");
                    for (int i = 0; i < jsonObject.getJSONArray("records").length(); i++) {
                        JSONObject recordJO = jsonArray.getJSONObject(i);
                        NET_RECORDFILE_INFO recordFileInfo = new NET_RECORDFILE_INFO();
                        recordFileInfo.filename = recordJO.getString("fileName").toCharArray();
                        // Type names map back to the codes queryRecordFileWithPaaS sends: normal
                        // 0, videomotion 2, anything else -1, which is kept only when every type
                        // is requested.
                        switch (recordJO.getString("type")) {
                            case "normal":
                                recordFileInfo.nRecordFileType = 0;
                                break;
                            case "videomotion":
                                recordFileInfo.nRecordFileType = 2;
                                break;
                            default:
                                recordFileInfo.nRecordFileType = -1;
                                break;
                        }
                        SimpleDateFormat parse = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Calendar calendar = Calendar.getInstance();
                        NET_TIME netTimeTemp = new NET_TIME();
                        String tempstring = recordJO.getString("beginTime");
                        // Characters 0-3 are the year, 4-5 month, 6-7 day, 9-10 hour, 11-12 minute
                        // and 13-14 second, with 8 skipped; a shorter string throws and ends
                        // parsing of this page.
                        String temp = String.format(Locale.getDefault(),"%04d-%02d-%02d %02d:%02d:%02d", Integer.valueOf(tempstring.substring(0, 4)), Integer.valueOf(tempstring.substring(4, 6)), Integer.valueOf(tempstring.substring(6, 8)), Integer.valueOf(tempstring.substring(9, 11)), Integer.valueOf(tempstring.substring(11, 13)), Integer.valueOf(tempstring.substring(13, 15)));
                        calendar.setTime(parse.parse(temp));
                        // Formatting with %02d and parsing back leaves each number unchanged; only
                        // the month is shifted from 0-based to 1-based.
                        netTimeTemp.dwYear = Long.parseLong(String.format(Locale.getDefault(),"%02d", calendar.get(Calendar.YEAR)));
                        netTimeTemp.dwMonth = Long.parseLong(String.format(Locale.getDefault(),"%02d", calendar.get(Calendar.MONTH) + 1));
                        netTimeTemp.dwDay = Long.parseLong(String.format(Locale.getDefault(),"%02d", calendar.get(Calendar.DAY_OF_MONTH)));
                        netTimeTemp.dwHour = Long.parseLong(String.format(Locale.getDefault(),"%02d", calendar.get(Calendar.HOUR_OF_DAY)));
                        netTimeTemp.dwMinute = Long.parseLong(String.format(Locale.getDefault(),"%02d", calendar.get(Calendar.MINUTE)));
                        netTimeTemp.dwSecond = Long.parseLong(String.format(Locale.getDefault(),"%02d", calendar.get(Calendar.SECOND)));
                        recordFileInfo.starttime = netTimeTemp;

                        netTimeTemp = new NET_TIME();
                        tempstring = recordJO.getString("endTime");
                        temp = String.format(Locale.getDefault(),"%04d-%02d-%02d %02d:%02d:%02d", Integer.valueOf(tempstring.substring(0, 4)), Integer.valueOf(tempstring.substring(4, 6)), Integer.valueOf(tempstring.substring(6, 8)), Integer.valueOf(tempstring.substring(9, 11)), Integer.valueOf(tempstring.substring(11, 13)), Integer.valueOf(tempstring.substring(13, 15)));
                        calendar.setTime(parse.parse(temp));
                        netTimeTemp.dwYear = Long.parseLong(String.format(Locale.getDefault(),"%02d", calendar.get(Calendar.YEAR)));
                        netTimeTemp.dwMonth = Long.parseLong(String.format(Locale.getDefault(),"%02d", calendar.get(Calendar.MONTH) + 1));
                        netTimeTemp.dwDay = Long.parseLong(String.format(Locale.getDefault(),"%02d", calendar.get(Calendar.DAY_OF_MONTH)));
                        netTimeTemp.dwHour = Long.parseLong(String.format(Locale.getDefault(),"%02d", calendar.get(Calendar.HOUR_OF_DAY)));
                        netTimeTemp.dwMinute = Long.parseLong(String.format(Locale.getDefault(),"%02d", calendar.get(Calendar.MINUTE)));
                        netTimeTemp.dwSecond = Long.parseLong(String.format(Locale.getDefault(),"%02d", calendar.get(Calendar.SECOND)));
                        recordFileInfo.endtime = netTimeTemp;

                        // Clamped the same way QueryRecodServer does, so no file reaches outside
                        // mStartTime to mEndTime.
                        if (TimeUtils.compareNetTime(mStartTime, recordFileInfo.starttime) > 0) {
                            recordFileInfo.starttime = mStartTime;
                        }
                        if (TimeUtils.compareNetTime(mEndTime, recordFileInfo.endtime) < 0) {
                            recordFileInfo.endtime = mEndTime;
                        }

                        if (mRecordType == -1) {
                            mRecordfiles.add(recordFileInfo);
                        } else if (recordFileInfo.nRecordFileType == mRecordType) {
                            mRecordfiles.add(recordFileInfo);
                        }
                    }
                    // A page of exactly 16 records, the requested limit, means more may follow; in
                    // batch mode the listener first gets a copy of the list so far.
                    if (recordNum == 16) {
                        if (mIsBatchQuery) {
                            if (mListener != null) {
                                mListener.onQueryRecordResult(0, mWindeoIndex, mLoginDevice, mChannel,
                                        new ArrayList<>(mRecordfiles), mPlaybackStreamType, mRecordType, msgId);
                            }
                        }
                        // The next page starts 16 further on and appends to the same list; this
                        // page's result stays 0 whatever that call returns.
                        queryRecordFileWithPaaS(startNum + 16);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            error = 0;
        }
        return error;
    }

    /**
     * Builds the query JSON from the task's type and time range, asks for records from offset
     * startNum, and maps an empty result to the no-record code.
     */
    private int queryRecordFileWithPaaS(int startNum) {
        String type;
        // Only types 0 and 2 have names; every other record type, -1 included, asks for all.
        switch (mRecordType) {
            case 0:
                type = "normal";
                break;
            case 2:
                type = "videomotion";
                break;
            default:
                type = "all";
                break;
        }
        JSONObject recordFileJSON = new JSONObject();
        Date startTime = TimeUtils.NetTimeToData(mStartTime);
        Date endTime = TimeUtils.NetTimeToData(mEndTime);
        Calendar calendar = Calendar.getInstance();
        try {
            recordFileJSON.put("type", type);
            calendar.setTime(startTime);
            // type is reused here for the begin time text, in the compact layout
            // postRecordFileList parses back, with T at position 8.
            type = String.format("%04d%02d%02dT%02d%02d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
            calendar.setTime(endTime);
            String endTime_string = String.format("%04d%02d%02dT%02d%02d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
            recordFileJSON.put("beginTime", type);
            recordFileJSON.put("endTime", endTime_string);
            recordFileJSON.put("start", startNum);
            // limit matches the 16 that postRecordFileList checks for to decide whether to fetch
            // another page.
            recordFileJSON.put("limit", QueryRecodServer.MAX_RECORDS_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String recordFileInfo = Easy4IpComponentApi.instance().GetDeviceLocalRecord(mLoginDevice.getSN(), mChannel.getNum(), recordFileJSON.toString());
        int ret = postRecordFileList(recordFileInfo, startNum);
        // 40022 from the platform, or an empty result, both mean no record file
        if (ret == 40022 || ret == 0 && mRecordfiles.size() == 0) {
            ret = -2147483624;
        }
        return ret;
    }

    /**
     * Cancels with interruption and drops the listener, so neither the batch callbacks nor
     * onPostExecute report anything afterwards.
     */
    public void cancelTask() {
        cancel(true);
        mListener = null;
    }

    interface OnGetPartRecordsListener {
        void onGetPartRecord(List<NET_RECORDFILE_INFO> recordfiles);
    }

    /**
     * Gets one call per full page in batch mode and one final call from onPostExecute carrying the
     * error code and the playback stream actually used.
     */
    public interface OnQueryRecordResultListener {
        void onQueryRecordResult(int error, int windowIndex, Device loginDevice, Channel channel, List<NET_RECORDFILE_INFO> recordfiles, int playStreamType, int recordType, int msgId);
    }
}
