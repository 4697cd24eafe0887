/*
 * A plain mutable holder: each setter stores its argument exactly as given, with no checks, and
 * nothing is derived from the values.
 */
package com.mm.easy4ip.dhcommonlib.oem;

/** The P2P server settings of the OEM config: address, port, web services and access keys. */
public class P2PInfo {
    /**
     * The string fields start empty rather than null, so their getters return "" until a setter
     * stores something else, which may be null.
     */
    private String p2PServer = "";
    /**
     * This is 0 until setPort is called, and no range is enforced.
     */
    private int port;
    private String webservices = "";
    private String mP2p_ak = "";
    private String mP2p_sk = "";

    public String getP2PServer() {
        return p2PServer;
    }

    public void setP2PServer(String p2PServer) {
        this.p2PServer = p2PServer;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setWebservices(String webservices) {
        this.webservices = webservices;
    }

    public String getmP2p_ak() {
        return mP2p_ak;
    }

    public void setmP2p_ak(String ak) {
        this.mP2p_ak = ak;
    }

    public String getmP2p_sk() {
        return mP2p_sk;
    }

    public void setmP2p_sk(String sk) {
        this.mP2p_sk = sk;
    }
}
