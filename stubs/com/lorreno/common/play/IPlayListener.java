// Stand-in for the vendor media SDK's player callback class (com.lorreno.common.play): every callback
// does nothing until a subclass overrides it.
package com.lorreno.common.play;

public class IPlayListener {
    public void onPlayerResult(String context, String code, int type) {}
    public void onResolutionChanged(String context, int width, int height) {}
    public void onFrameLost(String context) {}
    public void onPlayBegan(String context) {}
    public void onRecordStop(String context, int error) {}
    public void onReceiveData(String context, int len) {}
    public void onPlayFinished(String context) {}
    public void onFileTime(String context, long startTime, long endTime) {}
    public void onPlayerTime(String context, long time) {}
    public void onNetworkDisconnected(String context) {}
    public void onBadFile(String context) {}
    public void onIVSInfo(String context, String result, long type, long len, long realLen) {}
    public void onStreamCallback(String context, byte[] buffer, int len) {}
    public void onStreamLogInfo(String context, String info) {}
    public void onProgressStatus(String context, String progress) {}
    public void onConnectInfoConfig(String context, String connId, String ip, int localPort, int remotePort) {}
}
