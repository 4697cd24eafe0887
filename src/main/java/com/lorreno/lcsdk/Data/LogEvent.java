/*
 * Builds JSON strings for log events by filling one shared static LogEvent instance and
 * serializing it with one shared Gson. Each getLogJson overload overwrites the type, request id,
 * time and some payload fields of that instance, then returns its JSON. Any field an overload does
 * not set keeps the value left by the previous call. A static baseTime holds the timestamp of the
 * last timed event, and several overloads report cost as the gap between their time and that
 * value. All overloads except the one taking a LogEvent argument mutate the same static object.
 */
package com.lorreno.lcsdk.Data;

import com.google.gson.Gson;

public class LogEvent {
    /**
     * Shared serializer used by every overload; with default settings Gson leaves null fields out
     * of the output.
     */
    public static Gson gson = new Gson();
    /**
     * Timestamp of the last event that updated it. It is 0 until then, and in that case the cost
     * comes out as "0".
     */
    private static long baseTime = 0;

    /**
     * Single instance reused by every overload that builds its own event, so its fields carry over
     * between calls.
     */
    public static LogEvent logEvent = new LogEvent();

    public String type;
    public log log = new log();


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public log getLog() {
        return log;
    }

    public void setLog(log log) {
        this.log = log;
    }

    /**
     * 返回日志事件的Json
     * @param type 日志事件类型
     * @param desc 日志事件描述
     * @return String 日志事件的Json
     */
    public static String getLogJson(String type, String requestid, String desc) {
        // Only type, requestid, time and desc are written here. cost, errCode and sslcost keep
        // whatever the previous call left, and baseTime is not moved.
        logEvent.type = type;
        logEvent.log.requestid = requestid;
        logEvent.log.time = String.valueOf(System.currentTimeMillis());
        logEvent.log.desc = desc;
        return gson.toJson(logEvent);
    }

    /**
     * 返回日志事件的Json
     * @param type 日志事件类型
     * @param time 日志事件时间戳
     * @param desc 日志事件描述
     * @return String 日志事件的Json
     */
    public static String getLogJson(String type, String requestid,long time, String desc) {
        logEvent.type = type;
        logEvent.log.requestid = requestid;
        // A time of 0 means use the current clock, and the chosen value is used for both the time
        // field and the cost.
        if (time != 0) {
            logEvent.log.time = String.valueOf(time);
        } else {
            time = System.currentTimeMillis();
            logEvent.log.time = String.valueOf(time);
        }
        // Cost is the gap since the previous timed event; for example, baseTime 1000 and time 1250
        // give "250".
        if (baseTime != 0) {
            logEvent.log.cost = String.valueOf(time - baseTime);
        } else {
            logEvent.log.cost = String.valueOf(0);
        }
        // Setting sslcost to null drops it from the JSON.
        logEvent.log.setSSLTime(null);
        logEvent.log.desc = desc;
        baseTime = time;
        return gson.toJson(logEvent);
    }

    /**
     * 返回日志事件的Json
     * @param type 日志事件类型
     * @param time 日志事件时间戳
     * @param desc 日志事件描述
     * @return String 日志事件的Json
     */
    public static String getLogJson(String type, String requestid,long time, String desc, long SSLTime, long TotalTime) {
        baseTime = time;
        logEvent.type = type;
        logEvent.log.requestid = requestid;
        if (time != 0) {
            logEvent.log.time = String.valueOf(time);
        } else {
            time = System.currentTimeMillis();
            logEvent.log.time = String.valueOf(time);
        }
        // Cost comes from the caller's total time rather than from baseTime.
        logEvent.log.cost = String.valueOf(TotalTime);
        logEvent.log.setSSLTime(String.valueOf(SSLTime));
        logEvent.log.desc = desc;
        // baseTime ends as the resolved time, so the next delta-based overload measures from this
        // event.
        baseTime = time;
        return gson.toJson(logEvent);
    }

    /**
     * 返回日志事件的Json
     * @param type 日志事件类型
     * @param cost 事件耗时
     * @param desc 日志事件描述
     * @return String 日志事件的Json
     */
    public static String getLogJson(String type, String requestid,int cost, String desc) {
        logEvent.type = type;
        logEvent.log.requestid = requestid;
        logEvent.log.cost = String.valueOf(cost);
        logEvent.log.time = String.valueOf(System.currentTimeMillis());
        logEvent.log.desc = desc;
        // sslcost and errCode are cleared so neither appears in this event's JSON.
        logEvent.log.sslcost = null;
        logEvent.log.errCode = null;
        // The clock is read again here, so baseTime can be a few milliseconds later than the time
        // field written above.
        baseTime = System.currentTimeMillis();
        return gson.toJson(logEvent);
    }

    /**
     * 返回日志事件的Json
     * @param type 日志事件类型
     * @return String 日志事件的Json
     */
    public static String getLogJson(String type, String requestid) {
        // desc and errCode are not touched, so the JSON repeats whatever the previous call left in
        // them.
        logEvent.type = type;
        logEvent.log.requestid = requestid;

        long time = System.currentTimeMillis();
        if (baseTime != 0) {
            logEvent.log.cost = String.valueOf(time - baseTime);
        } else {
            logEvent.log.cost = String.valueOf(0);
        }
        logEvent.log.time = String.valueOf(time);
        baseTime = time;
        logEvent.log.setSSLTime(null);
        return gson.toJson(logEvent);
    }

    /**
     * 返回日志事件的Json
     * @param logEvent 事件对象
     * @return String 日志事件的Json
     */
    public static String getLogJson(LogEvent logEvent) {
        // Serializes the caller's object rather than the shared one; only its time is stamped, and
        // baseTime is unchanged.
        logEvent.getLog().setTime(String.valueOf(System.currentTimeMillis()));
        return gson.toJson(logEvent);
    }

    /**
     * Payload object. time is private with a setter that returns void, while the other fields use
     * chained setters; Gson serializes the private field through reflection all the same.
     */
    public static class log{
        private String time;
        public String cost;
        public String desc;
        public String errCode;
        public String requestid;
        public String sslcost;

        public String getRequestid(){
            return requestid;
        }

        public log setRequestid(String requestid){
            this.requestid = requestid;
            return this;
        }
        public String getErrCode() {
            return errCode;
        }

        public log setErrCode(String errCode) {
            this.errCode = errCode;
            return this;
        }

        public String getDesc() {
            return desc;
        }

        public log setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getSSLTime() {
            return sslcost;
        }

        public void setSSLTime(String SSLTime) {
            this.sslcost = SSLTime;
        }
    }
}
