/*
 * Reads code into apiRetCode and desc into apiRetDesc, then passes the data object to the
 * subclass's parseData; on malformed JSON or a missing key it logs and stops, keeping whatever was
 * already read.
 */
package com.lorreno.common.rest.client;

import com.lorreno.common.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CivilApiResponse_inside extends HsviewResponse_inside
{
	@Override
	public void parse()
	{
		JSONObject json;

		try
		{
			json = new JSONObject(getBody());
			apiRetCode = json.getInt("code");
			apiRetDesc = json.getString("desc");
			JSONObject data = json.getJSONObject("data");
			if (data != null)
			{
				parseData(data);
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
			Logger.e("LCSDK", "CivilApiResponse parse fail.");
		}

	}

	abstract public void parseData(JSONObject data);

	@Override
	public String getDateHeader()
	{
		return "x-hs-date";
	}


}
