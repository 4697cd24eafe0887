/*
 * Posts the filled RequestData as the SaaS method things.media.GetRealTransferStreamUrl with
 * revision "0". Gson serializes the fields, and buildSaasApi wraps them under "data". The reply's
 * data object is mapped onto resource and tls_resource in Response.data.
 */
package com.lorreno.common.rest.client.api;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lorreno.common.rest.client.HsviewResponse_inside;
import com.lorreno.common.rest.client.SaasApiRequest_inside;
import com.lorreno.common.rest.client.SaasApiResponse_inside;

import org.json.JSONObject;

public  class GetRealTransferStreamUrl_inside extends SaasApiRequest_inside {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String jstrData = gson.toJson(data);
        return buildSaasApi("things.media.GetRealTransferStreamUrl", jstrData, "0");
    }

    @Override
    public HsviewResponse_inside createResponse() { return new GetRealTransferStreamUrl_inside.Response(); }

    public static class Response extends SaasApiResponse_inside {

        public ResponseData data;

        @Override
        public void parseData(JSONObject msg_data)
        {
            Gson gson = new Gson();
            try
            {
                // If mapping fails, the exception is printed and data stays null.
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
        public String encrypt;
        public String design;
        public String skipAuth;
        public String owner;
        public String ownerType;
        /**
         * timeLimit and videoLimit are primitives, so Gson always writes them, as false and 0 when
         * unset. The String fields above are left out when null.
         */
        public boolean timeLimit;
        public int videoLimit;
    }


}
