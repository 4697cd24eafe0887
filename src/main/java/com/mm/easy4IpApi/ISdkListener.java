package com.mm.easy4IpApi;

/**
 * Receives the cloud client's status codes (set with Easy4IpComponentApi.SetListener), e.g.
 * 40004/40005 when the login token is no longer valid.
 */
public interface ISdkListener {
    void onStatus(int status);
}
