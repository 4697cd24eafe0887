/*
 * Posts a RequestData holding a single type string as the SaaS method
 * common.service.GetServerConfig with revision "0". The reply's data object is mapped onto a list
 * of service entries, each with a host, type and port.
 */
package com.lorreno.common.rest.client.api;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lorreno.common.rest.client.HsviewResponse_inside;
import com.lorreno.common.rest.client.SaasApiRequest_inside;
import com.lorreno.common.rest.client.SaasApiResponse_inside;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public  class GetServerConfig_inside extends SaasApiRequest_inside {


    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String jstrData = gson.toJson(data);
        return buildSaasApi("common.service.GetServerConfig", jstrData, "0");
    }

    @Override
    public HsviewResponse_inside createResponse() { return new GetServerConfig_inside.Response(); }

    public static class Response extends SaasApiResponse_inside {

        /**
         * Stays null until parseData maps a reply without a Gson error.
         */
        public ResponseData data = null;

        @Override
        public void parseData(JSONObject msg_data)
        {
            Gson gson = new Gson();
            try
            {
                data = gson.fromJson(msg_data.toString(), ResponseData.class);
            }
            catch (JsonParseException e)
            {
                e.printStackTrace();
            }
        }

    }

    public static class ResponseData {
        /**
         * Gson creates ResponseData through its no-arg constructor, so this list stays empty
         * rather than null when the reply omits "services".
         */
        public List<ServicesElement> services = new ArrayList<ServicesElement>();

        public static class ServicesElement
        {
            public String host;
            public String type;
            /**
             * A primitive int, so it reads as 0 when an entry has no port.
             */
            public int port;
        }
    }

    public static class RequestData {
        public String type;
    }

}
