/*
 * Posts the filled RequestData as the SaaS method things.media.GetPlaybackTransferStreamUrlByTime
 * with revision "0". Gson turns the fields into the JSON that buildSaasApi nests under "data". The
 * reply's data object becomes a ResponseData holding resource and tls_resource.
 */
package com.lorreno.common.rest.client.api;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lorreno.common.rest.client.HsviewResponse_inside;
import com.lorreno.common.rest.client.SaasApiRequest_inside;
import com.lorreno.common.rest.client.SaasApiResponse_inside;

import org.json.JSONObject;

public  class GetPlaybackTransferStreamUrlByTime_inside extends SaasApiRequest_inside {


    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String jstrData = gson.toJson(data);
        return buildSaasApi("things.media.GetPlaybackTransferStreamUrlByTime", jstrData, "0");
    }

    @Override
    public HsviewResponse_inside createResponse() { return new GetPlaybackTransferStreamUrlByTime_inside.Response(); }

    public static class Response extends SaasApiResponse_inside {

        public ResponseData data;

        @Override
        public void parseData(JSONObject msg_data)
        {
            Gson gson = new Gson();
            try
            {
                // On a JsonParseException only the trace is printed and data remains null.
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

    public static class RequestData {
        public String type;
        public String deviceId;
        public String channelId;
        public String streamId;
        /**
         * startTime and endTime are plain strings, sent exactly as the caller sets them with no
         * formatting or range check here. Null values are left out by Gson.
         */
        public String startTime;
        public String endTime;
        public String encrypt;
    }


}
