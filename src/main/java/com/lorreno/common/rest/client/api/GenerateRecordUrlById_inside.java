/*
 * The caller fills the public data fields. build serializes them with Gson and posts them as the
 * SaaS method cloud.record.GenerateRecordUrlById with revision "0". createResponse supplies a
 * Response whose parseData maps the reply's data object onto a token and a url.
 */
package com.lorreno.common.rest.client.api;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lorreno.common.rest.client.HsviewResponse_inside;
import com.lorreno.common.rest.client.SaasApiRequest_inside;
import com.lorreno.common.rest.client.SaasApiResponse_inside;

import org.json.JSONObject;

public  class GenerateRecordUrlById_inside extends SaasApiRequest_inside {


    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String jstrData = gson.toJson(data);
        return buildSaasApi("cloud.record.GenerateRecordUrlById", jstrData, "0");
    }

    @Override
    public HsviewResponse_inside createResponse() { return new GenerateRecordUrlById_inside.Response(); }

    public static class Response extends SaasApiResponse_inside {

        public ResponseData data;

        @Override
        public void parseData(JSONObject msg_data)
        {
            Gson gson = new Gson();
            try
            {
                // If Gson rejects the data object, the exception is only printed and data stays
                // null, so callers must null-check it.
                data = gson.fromJson(msg_data.toString(), ResponseData.class);
            }
            catch (JsonParseException e)
            {
                e.printStackTrace();
            }
        }

    }

    public static class ResponseData {
        public String token;
        public String url;
    }

    public static class RequestData {
        public String deviceId;
        public String channelId;
        public String type;
        public String region;
        /**
         * recordId is a primitive long, so Gson always writes it, as 0 when unset. The String
         * fields are left out when null, under Gson's default settings.
         */
        public long recordId;
        public String recordPath;
    }


}
