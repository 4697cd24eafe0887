/*
 * Parses a JSON response body into the inherited apiRetCode and apiRetDesc from its "code" and
 * "desc" fields, then passes the "data" object to the subclass's parseData. On any JSON failure it
 * prints the trace and logs through the environment logger, and does not rethrow. The date is read
 * from the x-pcs-date header.
 */
package com.lorreno.common.rest.client;

import com.lorreno.common.rest.utils.BaseLogger_inside;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SaasApiResponse_inside extends HsviewResponse_inside {
    private BaseLogger_inside logger = null;

    public SaasApiResponse_inside()
    {
        logger = HsviewClientEnvironment_inside.getLogger();
    }

    @Override
    public void parse() {
        JSONObject json = null;
        try {
            json = new JSONObject(getBody());

            apiRetCode = json.getInt("code");
            apiRetDesc = json.getString("desc");

            // org.json's getJSONObject throws when "data" is missing or is not an object.
            // parseData is then skipped, the failure is logged, and the code and desc already read
            // stay set.
            JSONObject data = json.getJSONObject("data");
            if(data != null)
            {
                parseData(data);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            this.logger.e("SaasApiResponse_inside parse fail.");
        }
    }

    @Override
    public String getDateHeader() {
        return "x-pcs-date";
    }

    public abstract void parseData(JSONObject msg_data);
}
