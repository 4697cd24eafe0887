/*
 * Posts the filled RequestData as the SaaS method things.media.GetPlaybackTransferStreamUrlByFile
 * with revision "0". The reply's data object is mapped onto resource and tls_resource. Callers set
 * the data fields before build and read Response.data after parsing.
 */
package com.lorreno.common.rest.client.api;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lorreno.common.rest.client.HsviewResponse_inside;
import com.lorreno.common.rest.client.SaasApiRequest_inside;
import com.lorreno.common.rest.client.SaasApiResponse_inside;

import org.json.JSONObject;

public  class GetPlaybackTransferStreamUrlByFile_inside extends SaasApiRequest_inside {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String jstrData = gson.toJson(data);
        return buildSaasApi("things.media.GetPlaybackTransferStreamUrlByFile", jstrData, "0");
    }

    @Override
    public HsviewResponse_inside createResponse() { return new GetPlaybackTransferStreamUrlByFile_inside.Response(); }

    public static class Response extends SaasApiResponse_inside {

        public ResponseData data;

        @Override
        public void parseData(JSONObject msg_data)
        {
            Gson gson = new Gson();
            try
            {
                // A JsonParseException is only printed, so data stays null on a malformed reply.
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
        public String tls_resource;
    }

    /**
     * Every field is a String, so Gson leaves out any that are null. Example: setting only
     * deviceId gives the body {"data":{"deviceId":"..."}}.
     */
    public static class RequestData {
        public String type;
        public String deviceId;
        public String channelId;
        public String recordId;
        public String encrypt;
    }


}
