package com.lorreno.common.rest.client;

/**
 * Base of the DMS (device message service) responses: each parses its XML body itself; the date
 * comes in the plain Date header.
 */
public abstract class DmsApiResponse_inside extends HsviewResponse_inside {
    @Override
    public String getDateHeader() {
        return "Date";
    }
}
