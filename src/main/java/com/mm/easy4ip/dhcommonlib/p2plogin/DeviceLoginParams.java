package com.mm.easy4ip.dhcommonlib.p2plogin;

import java.util.List;

/**
 * How to reach and log in to one device through P2P. Lists of these go as JSON to the login SDK
 * (LCSDK_Login.addDevices) and to INameSolution, so the field names are the JSON keys: Sn, Type
 * (0 a device SDK login), Port, User, Pwd and ExtP2PInfo.
 */
public class DeviceLoginParams {
    private String Sn;
    private int Type;
    private int Port;
    private String User;
    private String Pwd;
    private List<ExtP2PInfo> ExtP2PInfo;

    public DeviceLoginParams(String sn, int type, int port, String user, String pwd) {
        Sn = sn;
        Type = type;
        Port = port;
        User = user;
        Pwd = pwd;
    }

    public String getSn() {
        return Sn;
    }

    public int getType() {
        return Type;
    }

    public int getPort() {
        return Port;
    }

    public String getUser() {
        return User;
    }

    public String getPwd() {
        return Pwd;
    }

    public List<ExtP2PInfo> getExtP2PInfo() {
        return ExtP2PInfo;
    }

    public void setExtP2PInfo(List<ExtP2PInfo> extP2PInfo) {
        ExtP2PInfo = extP2PInfo;
    }
}
