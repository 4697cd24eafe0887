package com.lorreno.lcsdk;

/**
 * Codes shared by the play and talk calls: the stream a play asks for, and the progress events that
 * the URL lookups post to the play window's handler (message what = getValue(), above the play
 * result messages 0 to 6) and that it reports by name (getMsg()).
 */
public class LCSDK_StatusCode {

    public enum STREAMMODE {
        STREAM_MAIN,
        STREAM_SUB1,
        STREAM_SUB2,
        STREAM_SUB3
    }

    public enum LogEventStatus {
        Start(100, "Start"),
        getP2PPortBegin(101, "getP2PPortBegin"),
        getP2PPortOK(102, "getP2PPortOK"),
        getP2PPortFail(103, "getP2PPortFail"),
        getMTSUrlBegin(104, "getMTSUrlBegin"),
        getMTSUrlOK(105, "getMTSUrlOK"),
        getMTSUrlFail(106, "getMTSUrlFail");

        private final int mValue;
        private final String mMsg;

        LogEventStatus(int value, String msg) {
            mValue = value;
            mMsg = msg;
        }

        public int getValue() {
            return mValue;
        }

        public String getMsg() {
            return mMsg;
        }
    }
}
