/*
 * Builds the JSON request bodies sent for device, channel, alarm, cloud-video, ability, PTZ and
 * port operations, and parses JSON replies into result codes, date arrays, URLs and CloudVideo
 * lists. Each method is static and independent; the only outside state read is
 * ChannelManager.instance(), which two builders use to list a device's channels. Most builders
 * catch JSONException themselves and return whatever was filled in before the failure, while the
 * alarm-push, alarm-config and time helpers declare it instead. Parsers report failure with
 * sentinels: -1 for result codes, null for the date array and an empty string for the URL.
 */
package com.mm.android.logic.utility;

import android.util.SparseArray;

import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state; every member is static.
 */
public class JsonUtility {

	/**
	 * Backslash-escapes double quotes, forward slashes and the five control characters b, f, n, r,
	 * t, copying every other character unchanged; a null input throws NullPointerException at
	 * s.length().
	 */
	private static String stringToJsonForCommon(String s) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\"':
				sb.append("\\\"");
				break;
			case '/':
				sb.append("\\/");
				break;
			case '\b':
				sb.append("\\b");
				break;
			case '\f':
				sb.append("\\f");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\t':
				sb.append("\\t");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Inserts a backslash before each single quote and each backslash, treating null as an empty
	 * string.
	 */
	private static String stringToJsonForYing(String origin) {
		origin = (origin == null) ? "" : origin;
		StringBuffer tsb = new StringBuffer(origin);
		int i = 0;
		while (i < tsb.length()) {
			if (tsb.charAt(i) == '\'' || tsb.charAt(i) == '\\') {
				// After the insert the original character moves to i + 1, so the index skips both;
				// advancing by one would meet the same character again and insert forever.
				tsb.insert(i, '\\');
				i += 2;
				continue;
			}
			i++;
		}
		return tsb.toString();
	}

	/**
	 * Order matters: the second pass also escapes the backslashes added by the first. Tracing a"b:
	 * the first pass gives a\"b, the second gives a\\"b.
	 */
	public static String stringToJson(String s) {
		s = stringToJsonForCommon(s);
		s = stringToJsonForYing(s);
		return s;
	}

	/**
	 * JSONObject.put with a null value removes the key, so a null argument here, as in the other
	 * builders, simply leaves that field out.
	 */
	public static JSONObject bindDevToJSON(String code, String deviceUserName, String devicePwd) {

		JSONObject deviceInfo = new JSONObject();
		try {
			deviceInfo.put("Code", code);
			deviceInfo.put("DevUser", deviceUserName);
			deviceInfo.put("DevPwd", devicePwd);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return deviceInfo;
	}

	/**
	 * Returns the reply's Result, or -1 when json is null or Result is missing or unparsable;
	 * videos are appended to the caller's list, which must be non-null for any entry to be added.
	 */
	public static int parseCloudVideoJson(String json, ArrayList<CloudVideo> cloudVideoList) {
		if (json == null) {
			return -1;
		}

		int result = -1;
		try {
			JSONObject cloudVideoJson = new JSONObject(json);
			result = cloudVideoJson.getInt("Result");
			JSONArray videos = cloudVideoJson.getJSONArray("Videos");
			// Each video needs all ten string fields; the first missing one throws, ending the
			// loop, so videos parsed earlier stay in the list and Result is still returned.
			for (int i = 0; i < videos.length(); i++) {
				JSONObject object = videos.getJSONObject(i);
				String mBeginTime = object.getString("BeginTime");
				String mBucket = object.getString("Bucket");
				String mCrypt = object.getString("Crypt");
				String mEndTime = object.getString("EndTime");
				String mHost = object.getString("Host");
				String mID = object.getString("ID");
				String mPath = object.getString("Path");
				String mThumbPath = object.getString("ThumbPath");
				String mType = object.getString("Type");
				String mVerifier = object.getString("Verifier");
				CloudVideo cloudVideo = new CloudVideo(mBeginTime, mBucket, mCrypt, mEndTime, mHost, mID, mPath,
						mThumbPath, mType, mVerifier);
				cloudVideoList.add(cloudVideo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Returns null for a null input or any JSON error, and a zero-length array when the reply's
	 * array is empty.
	 */
	public static int[] parseCloudDateJson(String json) {
		if (json == null) {
			return null;
		}

		int[] dateArray = null;
		try {
			JSONObject dateJson = new JSONObject(json);
			JSONArray localTimeArray = dateJson.getJSONArray("VideoCanlender");

			dateArray = new int[localTimeArray.length()];
			for (int i = 0; i < localTimeArray.length(); i++) {
				dateArray[i] = localTimeArray.getInt(i);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			dateArray = null;
		}

		return dateArray;
	}

	/**
	 * Builds a one-element PathS array from the video's ID, host, bucket and thumbnail path, not
	 * its video path; returns an empty string on JSONException.
	 */
	public static String parseCloudVideoThumbToJson(CloudVideo mCloudVideo) {
		String postContent = "";
		JSONObject thumbJsonObject = new JSONObject();
		JSONArray pathsJsonArray = new JSONArray();
		JSONObject pathJson = new JSONObject();
		try {
			pathJson.put("ID", mCloudVideo.getmID());
			pathJson.put("Host", mCloudVideo.getmHost());
			pathJson.put("Bucket", mCloudVideo.getmBucket());
			pathJson.put("Path", mCloudVideo.getmThumbPath());
			pathsJsonArray.put(pathJson);
			thumbJsonObject.put("PathS", pathsJsonArray);
			postContent = thumbJsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return postContent;
	}

	/**
	 * Yields the Url of the first UrlS entry only when Msg equals Success exactly; any other Msg,
	 * an empty array or any parse error gives an empty string.
	 */
	public static String parseJsonToURL(String json) {
		String result = "";
		try {
			JSONObject jsonObject = new JSONObject(json);
			String msg = jsonObject.getString("Msg");
			if (msg.equals("Success")) {
				JSONArray urlS = jsonObject.getJSONArray("UrlS");
				if (urlS.length() > 0) {
					// optString gives an empty string when the first entry has no Url.
					result = urlS.getJSONObject(0).optString("Url");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public static JSONObject userInfoToJSON(String clientOS, String clientVer) {
		JSONObject userInfo = new JSONObject();
		try {
			userInfo.put("ClientOS", clientOS);
			userInfo.put("ClientVer", clientVer);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return userInfo;
	}

	/**
	 * Same as the two-argument form plus third-party name and access token fields.
	 */
	public static JSONObject userInfoToJSON(String clientOS, String clientVer, String thirdName, String accessToken) {
		JSONObject userInfo = new JSONObject();
		try {
			userInfo.put("ClientOS", clientOS);
			userInfo.put("ClientVer", clientVer);
			userInfo.put("ThirdName", thirdName);
			userInfo.put("AccessToken", accessToken);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return userInfo;
	}

	/**
	 * Sends the lowercased MD5 digest of pwd under CloudKey; if hashing or the put fails, the
	 * returned object is empty.
	 */
	public static JSONObject cloudPwdToJSON(String pwd) {
		JSONObject cloudPwd = new JSONObject();

		try {
			cloudPwd.put("CloudKey", com.mm.android.common.utility.MD5Utility.getMD5(pwd).toLowerCase());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cloudPwd;
	}

	/**
	 * Returns -1 when json is null, unparsable, or lacks an integer Result.
	 */
	public static int parseCloudPwdJson(String json) {
		int result = -1;
		if (json == null) {
			return result;
		}

		try {
			JSONObject cloudPwdJson = new JSONObject(json);
			result = cloudPwdJson.getInt("Result");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Returns null when entity or mPushMap is null; otherwise a JSON string whose channels array
	 * is always present, even when empty.
	 */
	public static String makeAlarmCloudPushRequest(Device entity, HashMap<String, LinkedList<Integer>> mPushMap,
			int alarmLocalNum) throws JSONException {
		if (entity == null || mPushMap == null) {
			return null;
		}

		JSONObject result = new JSONObject();
		result.put("servertype", "Easy4Ip");
		// The expiry is sent as the string form of Integer.MAX_VALUE.
		result.put("effectivetime", "" + Integer.MAX_VALUE);
		result.put("devicename", entity.getDeviceName());
		result.put("deviceid", entity.getSN());

		JSONArray alarmt, channelt;
		alarmt = new JSONArray();
		channelt = new JSONArray();
		// The output loop below walks every key held in the array.
		// They are created up front for max(channel count, alarmLocalNum) channels.
		SparseArray<LinkedList<String>> temp = new SparseArray<LinkedList<String>>();
		// Example: a channel count of 1 and alarmLocalNum of 3 seed keys 0, 1 and 2 with empty
		// lists.
		for (int i = 0; i < Math.max(entity.getChannelCount(), alarmLocalNum); i++) {
			temp.put(i, new LinkedList<String>());
		}

		// storage alarms are device-wide; all other alarm types are grouped per channel
		for (Map.Entry<String, LinkedList<Integer>> e : mPushMap.entrySet()) {
			// Entries with a null key are dropped.
			if (e.getKey() == null)
				continue;
			// For these three keys the channel list is ignored; only the key name goes into
			// alarmtype.
			if (e.getKey().equals("StorageNotExist") || e.getKey().equals("StorageLowSpace") || e.getKey().equals("StorageFailure")) {
				alarmt.put(e.getKey());
			} else {
				// Non-storage entries with a null or empty channel list contribute nothing.
				if (e.getValue() == null || e.getValue().size() == 0)
					continue;
				for (Integer channel : e.getValue()) {
					// Channels outside the seeded range get a list on first use, so they are still
					// output.
					if (temp.get(channel) == null) {
						temp.put(channel, new LinkedList<String>());
					}
					temp.get(channel).add(e.getKey());
				}
			}
		}

		// alarmtype is omitted entirely when no storage key was present.
		if (alarmt.length() != 0) {
			result.put("alarmtype", alarmt);
		}

		// SparseArray keeps keys sorted, so channels come out in ascending id order. Example: map
		// A to [0, 2] and B to [2] with keys 0 to 2 seeded gives channel 0 with A and channel 2
		// with A and B, in map iteration order; channel 1 stays empty and is skipped.
		for (int j = 0; j < temp.size(); j++) {
			LinkedList<String> typeS = temp.valueAt(j);
			if (typeS.size() == 0)
				continue;
			JSONObject jj = new JSONObject();

			JSONArray arr = new JSONArray();
			for (String s : typeS) {
				JSONObject oo = new JSONObject();
				oo.put("type", s);
				arr.put(oo);
			}
			jj.put("channelid", temp.keyAt(j));
			jj.put("channelalarmtype", arr);

			channelt.put(jj);

		}

		result.put("channels", channelt);
		return result.toString();
	}

	/**
	 * Wraps one Code and Indexs object per map entry in a Content array under the name push- plus
	 * the serial number; a null map throws NullPointerException.
	 */
	public static String makeAlarmServerConfigBody(HashMap<String, LinkedList<Integer>> mPushMap, String sn)
			throws JSONException {
		JSONObject body = new JSONObject();
		body.put("Name", "push-" + sn);
		JSONArray array = new JSONArray();
		for (Map.Entry<String, LinkedList<Integer>> e : mPushMap.entrySet()) {
			JSONObject temp = new JSONObject();
			JSONArray arr = new JSONArray(e.getValue());
			temp.put("Code", e.getKey());
			temp.put("Indexs", arr);
			array.put(temp);
		}

		body.put("Content", array);
		return body.toString();
	}

	/**
	 * Field names here match the ones makeDeviceTimeZone reads back; a null entity throws
	 * NullPointerException.
	 */
	public static String makeDeviceTimeInfo(Device entity) throws JSONException {
		JSONObject result = new JSONObject();

		result.put("AreaIndex", entity.getAreaIndex());
		result.put("TimeZone", entity.getTimeZone());
		result.put("BeginSumTime", entity.getBeginSunTime());
		result.put("EndSumTime", entity.getEndSumTime());

		return result.toString();
	}

	/**
	 * Converts a device time reply into lower-camel keys; missing AreaIndex or TimeZone become 0,
	 * missing sum times become empty strings.
	 */
	public static String makeDeviceTimeZone(String data) throws JSONException {
		JSONObject json = new JSONObject(data);
		JSONObject result = new JSONObject();
		result.put("areaIndex", json.optInt("AreaIndex"));
		result.put("timeZone", json.optInt("TimeZone"));
		String begin = json.optString("BeginSumTime", "");
		begin = uploadSunTime(begin);
		String end = json.optString("EndSumTime", "");
		end = uploadSunTime(end);
		result.put("beginSunTime", begin);
		result.put("endSunTime", end);
		return result.toString();
	}
	/**
	 * Expects at least five dash-separated parts, otherwise ArrayIndexOutOfBoundsException
	 * propagates; 01-02-03-04-05 becomes 01-02 03:04:05, and an empty string stays empty.
	 */
	private static String uploadSunTime(String oldStr) {
		String result = "";
		if("".equals(oldStr)){
			return result;
		}
		String[] temp = oldStr.split("-");
		result = temp[0]+"-"+temp[1]+" "+temp[2]+":"+temp[3]+":"+temp[4];
		
		return result;
	}
	
	/**
	 * Gives every stored channel of the device the same stream type.
	 */
	public static String streamTypeInfoToJSON(String deviceSn, String streamType) {
		ChannelManager channelManager = ChannelManager.instance();
		List<Channel> channels = channelManager.getChannelsByDSN(deviceSn);

		JSONObject deviceInfo = new JSONObject();

		JSONArray jsonArray = new JSONArray();
		for (Channel channel : channels) {
			JSONObject deviceInfoPartial = new JSONObject();
			try {
				deviceInfoPartial.put("channelId", channel.getNum());
				deviceInfoPartial.put("streamType", streamType);
				jsonArray.put(deviceInfoPartial);
				// channels is put again on each pass with the same array; a device with no
				// channels therefore returns {} with no channels key.
				deviceInfo.put("channels", jsonArray);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return deviceInfo.toString();
	}

	/**
	 * Reads the device's channel names from ChannelManager and attaches them with the device name,
	 * credentials and stream preferences.
	 */
	public static JSONObject deviceInfoToJSON(Device deviceEntity) {

		ChannelManager channelManager = ChannelManager.instance();
		List<String> channelNames = channelManager.getAllChannelNamesByDid(deviceEntity.getSN());
		JSONObject deviceInfo = new JSONObject();

		try {
			deviceInfo.put("DevName", deviceEntity.getDeviceName());
			deviceInfo.put("DevUser", deviceEntity.getUserName());
			deviceInfo.put("DevPwd", deviceEntity.getPassWord());
			// Real-time preference is main only for preview type 2, while playback below is main
			// only for playback type 1; every other value maps to sub.
			deviceInfo.put("PreferStreamReal", deviceEntity.getPreviewType() == 2 ? "main"
					: "sub");
			deviceInfo.put("PreferStreamPlayback",
					deviceEntity.getPlaybackType() == 1 ? "main" : "sub");
			deviceInfo.put("AlarmSubscription", true);

			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < channelNames.size(); i++) {

				JSONObject deviceInfoPartial = new JSONObject();
				// ChannelID is the position in the name list, starting at 0, not a stored channel
				// number.
				deviceInfoPartial.put("ChannelID", i);
				deviceInfoPartial.put("Name", channelNames.get(i));
				jsonArray.put(i, deviceInfoPartial);

			}
			deviceInfo.put("Channels", jsonArray);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return deviceInfo;

	}

	public static JSONObject devPwdToJSON(String devPwd) {
		JSONObject deviceInfo = new JSONObject();
		try {
			deviceInfo.put("DevPwd", devPwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return deviceInfo;
	}

	public static JSONObject devNameToJSON(String devName) {
		JSONObject deviceInfo = new JSONObject();
		try {
			deviceInfo.put("DevName", devName);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return deviceInfo;
	}

	/**
	 * Wraps a single channel entry in a one-element Channels array.
	 */
	public static JSONObject channelNameToJSON(int channelID, String channelName) {
		JSONObject info = new JSONObject();
		try {
			JSONArray jsonArray = new JSONArray();
			JSONObject ary = new JSONObject();
			ary.put("ChannelID", channelID);
			ary.put("Name", channelName);
			jsonArray.put(0, ary);
			info.put("Channels", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return info;
	}

	public static JSONObject coverModeToJSON(int mode) {
		JSONObject deviceInfo = new JSONObject();
		try {
			deviceInfo.put("ImageType", mode);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return deviceInfo;
	}

	public static JSONObject makeGetRangeAlarmRequestBody(String sn, int pageNum, int pageSize, String begintime,
			String endTime, String order) {
		JSONObject object = new JSONObject();
		try {
			object.put("DeviceID", sn);
			// Page number and page size are sent as strings, not numbers.
			object.put("PageNum", "" + pageNum);
			object.put("NumsPerPage", "" + pageSize);
			object.put("BeginTime", begintime);
			object.put("EndTime", endTime);
			object.put("Order", order);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return object;
	}

	/**
	 * @param type
	 *            "IDRange" uses params[0] and params[1] as start and end alarm ID,
	 *            "IDArray" uses all params as alarm IDs
	 */
	public static JSONObject makeMarkAlarmReadRequestBody(String sn, int readMark, String type, String... params) {
		JSONObject object = new JSONObject();

		try {
			object.put("DeviceID", sn);
			object.put("ReadMark", readMark);
			// IDRange needs at least two params, otherwise ArrayIndexOutOfBoundsException escapes
			// since only JSONException is caught; any type other than the two names adds neither
			// key.
			if ("IDRange".equals(type)) {
				JSONObject obj = new JSONObject();
				obj.put("StartAlarmID", params[0]);
				obj.put("EndAlarmID", params[1]);
				object.put("IDRange", obj);
			} else if ("IDArray".equals(type)) {
				JSONArray array = new JSONArray();
				for (int i = 0; i < params.length; i++) {
					array.put(params[i]);
				}
				object.put("IDArray", array);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return object;
	}

	/**
	 * Builds the same body as makeMarkAlarmReadRequestBody without ReadMark, with the same params
	 * rules per type.
	 */
	public static JSONObject makeRemoveAlarmRequestBody(String sn, String type, String... params) {
		JSONObject object = new JSONObject();

		try {
			object.put("DeviceID", sn);
			if ("IDRange".equals(type)) {
				JSONObject obj = new JSONObject();
				obj.put("StartAlarmID", params[0]);
				obj.put("EndAlarmID", params[1]);
				object.put("IDRange", obj);
			} else if ("IDArray".equals(type)) {
				JSONArray array = new JSONArray();
				for (int i = 0; i < params.length; i++) {
					array.put(params[i]);
				}
				object.put("IDArray", array);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return object;
	}

	public static JSONObject makeGetAlarmCalenderRequestBody(String sn, String month, String timeZone) {
		JSONObject object = new JSONObject();

		try {
			object.put("DeviceID", sn);
			object.put("Month", month);
			object.put("TimeZone", timeZone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * Only the operation and device serial vary; channel, subtype, encrypt, encode and type are
	 * fixed values.
	 */
	public static JSONObject hotPicToJSON(String operate, String deviceSN) {
		JSONObject hotPicInfo = new JSONObject();
		try {
			hotPicInfo.put("operate", operate);
			hotPicInfo.put("encode", "dh");
			hotPicInfo.put("device-id", deviceSN);
			hotPicInfo.put("type", "real");
			hotPicInfo.put("channel", 1);
			hotPicInfo.put("subtype", 1);
			hotPicInfo.put("encrypt", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return hotPicInfo;
	}

	/**
	 * Returns -1 when the reply cannot be parsed as JSON or lacks an integer Result.
	 */
	public static int parseJsonTohotPicResult(String json) {
		int result = -1;
		try {
			JSONObject resultJSON = new JSONObject(json);
			result = resultJSON.getInt("Result");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Each channel key maps to one ability string, so every type array holds exactly one element;
	 * order follows HashMap iteration.
	 */
	public static JSONObject makeGetChannelAbilityStatusBody(HashMap<Integer, String> abilityMap) {
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			for (int channelId : abilityMap.keySet()) {
				JSONObject channelObj = new JSONObject();
				channelObj.put("channleId", channelId);
				JSONArray types = new JSONArray();
				types.put(abilityMap.get(channelId));
				channelObj.put("type", types);
				jsonArray.put(channelObj);
			}
			jsonObject.put("channels", jsonArray);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	public static JSONObject makeGetDeviceAbilityStatusBody(List<String> deviceAbilityList) {
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			for (String type : deviceAbilityList) {
				JSONObject object = new JSONObject();
				object.put("type", type);
				jsonArray.put(object);
			}
			jsonObject.put("device", jsonArray);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	/**
	 * Wraps all of the map's abilities under one channel entry; each Boolean value is unboxed, so
	 * a null value throws NullPointerException, which is not caught.
	 */
	public static JSONObject makeSetChannelAbilityStatusBody(int channelId, HashMap<String, Boolean> map) {
		JSONObject body = new JSONObject();
		try {
			JSONArray array = new JSONArray();
			JSONObject obj = new JSONObject();
			obj.put("channleId", channelId);
			JSONArray value = new JSONArray();
			for (Map.Entry<String, Boolean> e : map.entrySet()) {
				JSONObject json = new JSONObject();
				json.put("type", e.getKey());
				json.put("enable", e.getValue() ? "on" : "off");
				value.put(json);
			}
			obj.put("detail", value);
			array.put(obj);
			body.put("channels", array);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return body;
	}

	/**
	 * Device-level counterpart of the channel setter: each true value becomes on, false becomes
	 * off.
	 */
	public static JSONObject makeSetDeviceAbilityStatusBody(HashMap<String, Boolean> map) {
		JSONObject body = new JSONObject();
		try {
			JSONArray jsonArray = new JSONArray();
			for (Map.Entry<String, Boolean> e : map.entrySet()) {
				JSONObject obj = new JSONObject();
				obj.put("type", e.getKey());
				obj.put("enable", e.getValue() ? "on" : "off");
				jsonArray.put(obj);
			}
			
			body.put("device", jsonArray);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return body;
	}
	
	/**
	 * Only the linkage mode and duration vary; channel 0, stream extra1, maximum record length 15
	 * and pre-record 6 are fixed.
	 */
	public static JSONObject makeStorageTypeBody(String mode,int duration){
		JSONObject body = new JSONObject();
		try {
			JSONArray array = new JSONArray();
			JSONObject obj = new JSONObject();
			obj.put("channelId", 0);
			obj.put("streamType", "extra1");
			array.put(obj);
			body.put("channels", array);
			body.put("linkageMode", mode);
			body.put("durationTime", duration);
			body.put("maxRecordLength", 15);
			body.put("preRecord", 6);

		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return body;
	}
	
	/**
	 * Zoom is always 0; a NaN or infinite speed makes put throw, so the body keeps only the keys
	 * added before that value.
	 */
	public static String makeMovePTZBody(double hSpeed,double vSpeed,int duration){
		JSONObject body = new JSONObject();
		try {
			body.put("horizontal", hSpeed);
			body.put("vertical", vSpeed);
			body.put("zoom", 0);
			body.put("duration",duration);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return body.toString();
	}

	/**
	 * Returns a bare array of Code and Indexs objects without the Name and Content wrapper of
	 * makeAlarmServerConfigBody; each entry has its own try, so one failure skips only that entry.
	 */
	public static String makeAlarmServerSavedBody(HashMap<String, LinkedList<Integer>> map) {
		JSONArray array = new JSONArray();
		for (Map.Entry<String, LinkedList<Integer>> e : map.entrySet()) {
			try {
				JSONObject json = new JSONObject();
				JSONArray arry = new JSONArray(e.getValue());
				json.put("Code", e.getKey());
				json.put("Indexs", arry);
				array.put(json);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return array.toString();
	}

	/**
	 * Map keys are not written; each entry yields one element with channelNum and its on or off
	 * value, so two entries give two elements with the same channelId.
	 */
	public static String makeChannelAlarmStatusBody(int channelNum, HashMap<String, Boolean> map) {
		JSONObject body = new JSONObject();
		try {
			JSONArray array = new JSONArray();
			for (Map.Entry<String, Boolean> e : map.entrySet()) {
				JSONObject json = new JSONObject();
				json.put("channelId", channelNum);
				json.put("enable", e.getValue() ? "on" : "off");
				array.put(json);
			}
			body.put("channels", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return body.toString();
	}

	/**
	 * Returns the serial, type, port and credentials as a JSON string; a null user or password
	 * leaves that key out.
	 */
	public static String assembleGetP2PPortJson(String deviceSn, int type, int port, String userName, String pwd){
		JSONObject jsonObject = new JSONObject();
		
		try {
			jsonObject.put("Sn", deviceSn);
			jsonObject.put("Type", type);
			jsonObject.put("Port", port);
			jsonObject.put("User", userName);
			jsonObject.put("Pwd", pwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonObject.toString();
	}
}
