package com.mm.easy4ip.dhcommonlib.p2plogin;

/**
 * One more port of a device to reach through P2P besides its SDK port, e.g. 554 for the RTSP
 * stream of a cloud (PaaS) device. The field name is the JSON key of the login list.
 */
public class ExtP2PInfo {
    private int DstPort;

    public int getDstPort() {
        return DstPort;
    }

    public void setDstPort(int dstPort) {
        DstPort = dstPort;
    }
}
