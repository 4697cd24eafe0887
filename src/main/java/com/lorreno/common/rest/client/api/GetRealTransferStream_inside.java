/*
 * Sends the filled RequestData through the civil API path as method
 * civil.stream.GetRealTransferStream, without a revision argument. The request and response use
 * CivilApiRequest_inside and CivilApiResponse_inside instead of the SaaS bases. parseData maps the
 * reply's data object onto a single resource string.
 */
package com.lorreno.common.rest.client.api;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lorreno.common.rest.client.CivilApiRequest_inside;
import com.lorreno.common.rest.client.CivilApiResponse_inside;
import com.lorreno.common.rest.client.HsviewResponse_inside;

import org.json.JSONObject;

public  class GetRealTransferStream_inside extends CivilApiRequest_inside {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String jstrData = gson.toJson(data);
        return buildCivilApi("civil.stream.GetRealTransferStream", jstrData);
    }

    @Override
    public HsviewResponse_inside createResponse() { return new GetRealTransferStream_inside.Response(); }

    public static class Response extends CivilApiResponse_inside {

        public ResponseData data;

        @Override
        public void parseData(JSONObject msg_data)
        {
            Gson gson = new Gson();
            try
            {
                // A JsonParseException is only printed, leaving data null for callers to check.
                data = gson.fromJson(msg_data.toString(), ResponseData.class);
            }
            catch (JsonParseException e)
            {
                e.printStackTrace();
            }
        }

    }

    public static class ResponseData {
        public String resource;
    }

    public static class RequestData {
        /**
         * 设备ID
         */
        public String deviceId;
        /**
         * 通道
         */
        public String channelId;

        /**
         * encryptType and streamId are strings that Gson leaves out when null. Setting only
         * deviceId and channelId therefore sends just those two keys.
         */
        public String encryptType;

        public String streamId;
    }


}
