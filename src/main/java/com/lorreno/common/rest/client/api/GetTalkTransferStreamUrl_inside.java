/*
 * Posts the filled RequestData as the SaaS method things.media.GetTalkTransferStreamUrl with
 * revision "0". Gson serializes the fields, and buildSaasApi nests them under "data". The reply's
 * data object is mapped into Response.data as resource and tls_resource.
 */
package com.lorreno.common.rest.client.api;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lorreno.common.rest.client.HsviewResponse_inside;
import com.lorreno.common.rest.client.SaasApiRequest_inside;
import com.lorreno.common.rest.client.SaasApiResponse_inside;

import org.json.JSONObject;

public  class GetTalkTransferStreamUrl_inside extends SaasApiRequest_inside {


    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String jstrData = gson.toJson(data);
        return buildSaasApi("things.media.GetTalkTransferStreamUrl", jstrData, "0");
    }

    @Override
    public HsviewResponse_inside createResponse() { return new GetTalkTransferStreamUrl_inside.Response(); }

    public static class Response extends SaasApiResponse_inside {

        public ResponseData data;

        @Override
        public void parseData(JSONObject msg_data)
        {
            Gson gson = new Gson();
            try
            {
                // On a JsonParseException only the trace is printed, so data can remain null.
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
     * All nine fields are strings, so Gson writes only the ones that are set. For example, leaving
     * talkType null leaves the key out of the request entirely.
     */
    public static class RequestData {
        public String type;
        public String deviceId;
        public String channelId;
        public String streamId;
        public String encrypt;
        public String design;
        public String talkType;
        public String assistStream;
        public String deviceType;
    }


}
