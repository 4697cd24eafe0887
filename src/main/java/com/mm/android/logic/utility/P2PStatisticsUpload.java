/*
 * Holds the outcome and measurements of one P2P connection and streaming attempt, filled through
 * plain setters, and serializes them as a JSON string in toString for upload. Callers set fields
 * in any order and then call toString, which reads every value through the getters, so the JSON
 * reflects the state at that moment. No setter validates its input, and unset fields stay at 0 or
 * null.
 */
package com.mm.android.logic.utility;

import org.json.JSONException;
import org.json.JSONObject;

public class P2PStatisticsUpload {
    private int p2pResult;//p2p连接结果
    private String clientName;//用户名
    private String clientOS;//客户端操作系统
    private String clientNetType;//网络类型
    private String p2pLibVer;//P2P 库版本号
    private String streamInfo;//设备流信息
    private String devPublicIP;//设备公网IP
    private int devPublicPort;//设备公网端口
    private String clientIP;//客户端IP
    private int clientPort;//客户端端口
    private int punchCount;//穿透请求次数
    private long punchTime;//穿透时间
    private long streamStartTime;//码流请求时间
    private long streamEndTime;//码流结束时间
    private long streamTime;//码流播放时间
    private int streamType;// 码流类型

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public int getP2pResult() {
        return p2pResult;
    }

    public void setP2pResult(int p2pResult) {
        this.p2pResult = p2pResult;
    }

    public String getStreamInfo() {
        return streamInfo;
    }

    public void setStreamInfo(String streamInfo) {
        this.streamInfo = streamInfo;
    }

    public String getDevPublicIP() {
        return devPublicIP;
    }

    public void setDevPublicIP(String devPublicIP) {
        this.devPublicIP = devPublicIP;
    }

    public int getDevPublicPort() {
        return devPublicPort;
    }

    public void setDevPublicPort(int devPublicPort) {
        this.devPublicPort = devPublicPort;
    }

    public String getClientIP() {
        return clientIP;
    }

    public void setClientIP(String clientIP) {
        this.clientIP = clientIP;
    }

    public int getClientPort() {
        return clientPort;
    }

    public void setClientPort(int clientPort) {
        this.clientPort = clientPort;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClientOS() {
        return clientOS;
    }

    public void setClientOS(String clientOS) {
        this.clientOS = clientOS;
    }

    public String getClientNetType() {
        return clientNetType;
    }

    public void setClientNetType(String clientNetType) {
        this.clientNetType = clientNetType;
    }

    public String getP2pLibVer() {
        return p2pLibVer;
    }

    public void setP2pLibVer(String p2pLibVer) {
        this.p2pLibVer = p2pLibVer;
    }

    public int getPunchCount() {
        return punchCount;
    }

    public void setPunchCount(int punchCount) {
        this.punchCount = punchCount;
    }

    public long getPunchTime() {
        return punchTime;
    }

    public void setPunchTime(long punchTime) {
        this.punchTime = punchTime;
    }

    public long getStreamStartTime() {
        return streamStartTime;
    }

    public void setStreamStartTime(long streamStartTime) {
        this.streamStartTime = streamStartTime;
    }

    public long getStreamEndTime() {
        return streamEndTime;
    }

    public void setStreamEndTime(long streamEndTime) {
        this.streamEndTime = streamEndTime;
    }

    public long getStreamTime() {
        return streamTime;
    }

    public void setStreamTime(long streamTime) {
        this.streamTime = streamTime;
    }

    @Override
    public String toString() {
        JSONObject obj = new JSONObject();
        try {
            // SID is always written as an empty string; no field backs it.
            obj.put("SID", "");
            obj.put("P2PResult", getP2pResult());
            // Android's JSONObject.put removes the key when the value is null, so an unset name,
            // OS, network type, library version, stream info or IP leaves that key out of the
            // output rather than writing null.
            obj.put("ClientName", getClientName());
            obj.put("ClientOS", getClientOS());
            obj.put("ClientNetType", getClientNetType());
            obj.put("P2PLibVer", getP2pLibVer());
            // These three keys first get an empty-string placeholder; the later puts of the same
            // keys replace it, so the final JSON holds the numeric punch count, punch time and
            // stream time.
            obj.put("PunchCount", "");
            obj.put("PunchTime", "");
            obj.put("StreamTime", "");
            obj.put("StreamInfo", getStreamInfo());
            obj.put("DevIp", getDevPublicIP());
            // Ports, counts and times are primitives, so an unset one is written as 0.
            obj.put("DevPort", getDevPublicPort());
            obj.put("ClientIp", getClientIP());
            obj.put("ClientPort", getClientPort());
            obj.put("PunchCount", getPunchCount());
            obj.put("PunchTime", getPunchTime());
            obj.put("StreamTime", getStreamTime());
            obj.put("StreamType", getStreamType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
}
