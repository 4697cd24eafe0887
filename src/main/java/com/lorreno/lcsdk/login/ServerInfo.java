package com.lorreno.lcsdk.login;

/**
 * One server from the REST server config: its kind ("p2p" or "pss"), host and port.
 */
public class ServerInfo {
    public String type;
    public String host;
    public int port;
}
