/*
 * Converts cloud-service JSON responses into the app's model objects (devices, channels, alarm
 * messages, versions, Wi-Fi and cloud-video records), and builds a few small JSON request bodies.
 * Most parsers take the response text and check either Msg equal to "Success" or Result equal to
 * ErrorHelper.SUCCESS. They then fill a caller-supplied list, map or object, or return a new
 * collection, together with a result code. Most catch JSON errors, print the stack trace and
 * return whatever was gathered or a default code. parseJSONToDevice also pulls the signed-in user
 * and login token from router providers and re-encrypts device passwords. The two alarm-config
 * parsers reset and then fill channels that ChannelManager holds for a device.
 */
package com.mm.android.logic.utility;

import android.text.TextUtils;
import android.util.Log;

import com.mm.android.easy4ip.api.loginmodule.ILoginModule;
import com.mm.android.easy4ip.api.usermodule.ILocalUserProvider;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.CloudResourceInfo;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceInfo;
import com.mm.android.logic.db.Message;
import com.mm.android.logic.db.PicVerifyInfo;
import com.mm.android.logic.db.SharedAccount;
import com.mm.android.logic.db.SystemMessage;
import com.mm.android.logic.db.WlanInfo;
import com.mm.android.logic.params.DeviceVersion;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseUtil {

    /**
     * Device-type codes that parseJSONToDevice stores through setDeviceType: a serial of "Ring1XX"
     * maps to VIDEO_DOOR_TYPE, and DevType "IPC", "NVR" and "TS" map to the other three.
     */
    public static int VIDEO_DOOR_TYPE = 1;
    public static int IPC_TYPE = 2;
    public static int NVR_TYPE = 3;
    public static int HUB_TYPE = 4;

    /**
     * Parses a device-list response into Device objects appended to deviceList and returns the
     * response's numeric Result. It returns 0 when Result is absent or not an integer. A missing
     * Msg or malformed JSON throws JSONException to the caller. An empty login token returns -1
     * immediately, leaving any devices already parsed in the list.
     */
    public static int parseJSONToDevice(String json, List<Device> deviceList) throws JSONException {
        if (deviceList == null) {
            throw new NullPointerException("list can't be null");
        }

        // The current user name is read once per call and compared with each device's Owner below.
        String account = ARouterUtil.createProvider("/userModule/provider/LocalUserProvider", ILocalUserProvider.class).getUserName();

        JSONObject jsonObject = new JSONObject(json);
        String msg = jsonObject.getString("Msg");
        String resultStr = jsonObject.optString("Result");
        // Only a "Success" message yields devices; any other message skips straight to reading the
        // Result code at the end.
        if (msg.equals("Success")) {
            JSONArray deviceArray;
            // "Devices" takes precedence over "ShareDevices"; when neither is present the call
            // returns 0 without reading Result.
            if (jsonObject.has("Devices")) {
                deviceArray = jsonObject.getJSONArray("Devices");
            } else if (jsonObject.has("ShareDevices")) {
                deviceArray = jsonObject.getJSONArray("ShareDevices");
            } else {
                return 0;
            }
            for (int i = 0; i < deviceArray.length(); i++) {
                // Each element must be an object; a non-object throws out of the method with the
                // earlier devices already in the list.
                JSONObject device = deviceArray.getJSONObject(i);
                Device mDevice = new Device();

                // A missing SN or Name falls back to the text "0"; a missing VideoChnlNum falls
                // back to 1.
                String mSN = device.optString("SN", "0");
                String mName = device.optString("Name", "0");
                String mDevVer = device.optString("DevVer", "");
                String mUserName = device.optString("DevUser", "");
                String mPassWord = device.optString("DevPwd", "");
                int mChannelCount = device.optInt("VideoChnlNum", 1);
                String mCapacity = device.optString("Capacity", "");
                String mPort = device.optString("LocalPort");
                // An empty or absent LocalPort is replaced by "37777".
                if (mPort == null || "".equals(mPort)) {
                    mPort = "37777";
                }
                device.optJSONArray("Channels");

                String mPreferStreamReal = device.optString("PreferStreamReal");
                String mPreferStreamPlayback = device.optString("PreferStreamPlayback");

                // ShareFromUser marks the device as shared to this user and records the sharing
                // account.
                if (device.has("ShareFromUser")) {
                    String mShareFromUser = device.optString("ShareFromUser");
                    mDevice.setFromAccount(mShareFromUser);
                    mDevice.setIsShared(1);
                }

                // Owner is recorded as the source account only when it differs from the signed-in
                // user, ignoring case. For example, owner "Bob" and account "bob" leave
                // fromAccount untouched.
                if (device.has("Owner")) {
                    String mOwner = device.optString("Owner");
                    if (!account.equalsIgnoreCase(mOwner)) {
                        mDevice.setFromAccount(mOwner);
                    }
                }

                // An explicit OwnerShip of 0 also marks the device shared, even without
                // ShareFromUser.
                if (device.has("OwnerShip") && (device.optInt("OwnerShip") == 0)) {
                    mDevice.setIsShared(1);
                }

                // When ShareUsers is absent, hasAccounts is not set at all and the Device keeps
                // its default. An empty array sets 0. A non-empty array sets 1 and builds one
                // SharedAccount per name, each tied to this device's SN.
                if (device.has("ShareUsers")) {
                    JSONArray shareUersArray = device.optJSONArray("ShareUsers");
                    if (shareUersArray.length() != 0) {
                        mDevice.setHasAccounts(1);
                        List<SharedAccount> shareAccounts = new ArrayList<SharedAccount>();
                        for (int j = 0; j < shareUersArray.length(); j++) {
                            SharedAccount sharedAccount = new SharedAccount();
                            sharedAccount.setDeviceSN(mSN);
                            sharedAccount.setToAccount(shareUersArray.getString(j));
                            shareAccounts.add(sharedAccount);
                        }
                        mDevice.setShareAccounts(shareAccounts);
                    } else {
                        mDevice.setHasAccounts(0);
                    }
                }

                // ImageUrl and ImageMd5 default to empty text; ImageType below defaults to 0
                // through optInt.
                String mDevCoverPath = device.optString("ImageUrl", "");
                String mDevCoverMd5 = device.optString("ImageMd5", "");
                String mIsOnline = "";
                // A missing On-Off-Line value reads as 0, so the device is stored as offline
                // ("false"); any non-zero value means online.
                if (device.optInt("On-Off-Line") == 0)
                    mIsOnline = "false";
                else
                    mIsOnline = "true";

                int mPlatform = device.optInt("PlatForm", 0);
                String mDeviceType2 = device.optString("DevType", "IPC");
                String serial = "";
                if (device.has("Serial")) {
                    serial = device.optString("Serial");
                }

                // The serial check wins over DevType. Any DevType other than IPC, NVR or TS keeps
                // IPC_TYPE, and a missing DevType defaults to "IPC".
                int mDevType = IPC_TYPE;
                if ("Ring1XX".equals(serial)) {
                    mDevType = VIDEO_DOOR_TYPE;
                } else {
                    switch (mDeviceType2) {
                        case "IPC":
                            mDevType = IPC_TYPE;
                            break;
                        case "NVR":
                            mDevType = NVR_TYPE;
                            break;
                        case "TS":
                            mDevType = HUB_TYPE;
                            break;
                    }
                }

                int mDevCoverMode = device.optInt("ImageType");


                // Only channels whose Status is 0, 1 or 3 survive, sorted by ChannelID, and they
                // are stored as the array's JSON text. A missing OpenChannels array gives "[]".
                JSONArray openChanArray = parseValidChannels(device.optJSONArray("OpenChannels"));
                mDevice.setOpenChannelsArray(openChanArray.toString());


                // StorageState is set only when present, so the Device keeps its own default
                // otherwise.
                if (device.has("StorageState")) {
                    int storageState = device.optInt("StorageState");
                    mDevice.setStorageState(storageState);
                }

                mDevice.setSN(mSN);
                mDevice.setDeviceName(mName);
                mDevice.setDevVer(mDevVer);
                mDevice.setUserName(mUserName);

                /**
                 * 用登录token解密AES128设备密码，再以AES256重新加密保存
                 */
                String loginToken = ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class).getUserLoginToken();
                // The token is read per device inside the loop, so an empty token aborts midway,
                // with earlier devices already added and the Result never read.
                if (loginToken.length() == 0) {
                    return -1;
                }

                // The decrypted password is re-encrypted with a token fetched again from the same
                // provider, not with the local loginToken variable.
                String token = Easy4IpComponentApi.instance().AesDecrypt(loginToken, mPassWord);
                String newToken = Easy4IpComponentApi.instance().AesEncrypt256(ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class).getUserLoginToken(), token);

                mDevice.setPassWord(newToken);


                mDevice.setChannelCount(mChannelCount);
                mDevice.setCapacity(mCapacity);
                mDevice.setPort(mPort);
                mDevice.setAlarmSunscription("true");
                // Stream preferences map to numeric types: playback "sub" gives 2 and anything
                // else 1, while preview "sub" gives 3 and anything else 2. A missing key reads as
                // empty text and so picks the non-sub value.
                mDevice.setPlaybackType(mPreferStreamPlayback.equals("sub") ? 2 : 1);
                mDevice.setPreviewType(mPreferStreamReal.equals("sub") ? 3 : 2);
                List<String> channelNames = new LinkedList<String>();
                // A channel count of 0 is stored as 1 with a single default name. Otherwise names
                // are numbered from 1 to the count using the OEM default channel name; for
                // example, a count of 3 yields "<default> 1", "<default> 2" and "<default> 3".
                if (mChannelCount == 0) {
                    mDevice.setChannelCount(1);
                    channelNames.add(OEMMoudle.instance().getDefaultChnName() + " 1");
                } else {
                    for (int j = 0; j < mChannelCount; j++) {
                        channelNames.add(OEMMoudle.instance().getDefaultChnName() + " " + (j + 1));
                    }
                }
                mDevice.setChannelNames(channelNames);
                mDevice.setDevCoverPath(mDevCoverPath);
                mDevice.setDevCoverMd5(mDevCoverMd5);
                mDevice.setIsOnline(mIsOnline);
                mDevice.setDevPlatform(mPlatform);
                mDevice.setDeviceType(mDevType);
                mDevice.setDevCoverMode(mDevCoverMode);

                deviceList.add(mDevice);
            }
        }
        // Reached for both successful and unsuccessful messages. A Result of "0" becomes 0, and a
        // non-numeric or missing Result also gives 0.
        if (NumberUtilty.isInteger(resultStr)) {
            return Integer.parseInt(resultStr);
        } else {
            return 0;
        }
    }

    /**
     * 按通道号升序排序
     */
    private static JSONArray sortJSONArrayByChannelId(JSONArray jsons, String id) {
        // Copies the array into a list, sorts it ascending by the integer field named id, and
        // copies it into a new JSONArray, leaving the input array as it was. Elements lacking the
        // field sort as 0. Collections.sort is stable, so ties keep their order; for example, IDs
        // [2,0,1] become [0,1,2].
        JSONArray result = new JSONArray();
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < jsons.length(); i++) {
            JSONObject object = jsons.optJSONObject(i);
            list.add(object);
        }

        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject lhs, JSONObject rhs) {
                int id1 = lhs.optInt(id);
                int id2 = rhs.optInt(id);
                return (id1 - id2);
            }
        });

        for (int i = 0; i < list.size(); i++) {
            JSONObject tmp = list.get(i);
            result.put(tmp);
        }

        return result;
    }

    /**
     * 判断视频通道状态，保留状态为0、1、3的通道
     */
    public static JSONArray parseValidChannels(JSONArray jsonArray) {
        // A null or empty input yields an empty array. A missing Status reads as 0 and is kept;
        // for example, statuses [0,2,3,1] keep the first, third and fourth entries. If an element
        // is not an object, the JSONException stops the scan, and the entries gathered so far are
        // still sorted and returned.
        JSONArray resultArray = new JSONArray();
        if (jsonArray != null && jsonArray.length() > 0) {
            try {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					if (object.optInt("Status") == 1 || object.optInt("Status") == 0
							|| object.optInt("Status") == 3) {
						resultArray.put(object);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        return sortJSONArrayByChannelId(resultArray, "ChannelID");
    }

    /**
     * Builds a request body {"Users":[...]} listing each account's toAccount in list order; an
     * empty list gives an empty array.
     */
    public static JSONObject devSharedToJSON(List<SharedAccount> accounts) {
        JSONObject reqbody = new JSONObject();
        try {
            JSONArray shareUsers = new JSONArray();
            for (int i = 0; i < accounts.size(); i++) {
                shareUsers.put(accounts.get(i).getToAccount());
            }
            reqbody.put("Users", shareUsers);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqbody;
    }

    /**
     * Wraps one account name in a one-element array under the key written below.
     */
    public static JSONObject parseUnSharedDeviceToJSON(String toAccount) {
        JSONObject reqbody = new JSONObject();
        try {
            JSONArray unShareUsers = new JSONArray();
            unShareUsers.put(toAccount);
            reqbody.put("Un ShareUsers", unShareUsers);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqbody;
    }

    /**
     * Builds a request body from the given phone ID, MAC, OS and app version; the IP field is
     * always sent as empty text.
     */
    public static JSONObject parseUserInfoToJSON(String regID, String mac, String os,
                                                 String appVer) {
        JSONObject reqbody = new JSONObject();
        try {
            reqbody.put("PhoneID", regID);
            reqbody.put("IP", "");
            reqbody.put("Mac", mac);
            reqbody.put("OS", os);
            reqbody.put("AppVer", appVer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqbody;
    }

    /**
     * Wraps one integer under the caller's key; a failure is printed and the body is returned
     * without that entry.
     */
    public static JSONObject parseIntToJSON(String key, int value) {
        JSONObject reqbody = new JSONObject();
        try {
            reqbody.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqbody;
    }

    /**
     * Reads Device.DevSN and Device.Channels from a "Success" response and returns one Channel per
     * entry. A channel's number is its position in the array, not a field of the entry. Any error
     * returns the channels parsed so far, possibly none.
     */
    public static List<Channel> parseJSONToChannes(String value) {
        List<Channel> list = new ArrayList<Channel>();
        try {
            JSONObject jsonObject = new JSONObject(value);
            String msg = jsonObject.getString("Msg");
            if (msg.equals("Success")) {
                JSONObject device = jsonObject.getJSONObject("Device");
                String deviceSN = device.getString("DevSN");
                JSONArray channelArray = device.getJSONArray("Channels");
                for (int i = 0; i < channelArray.length(); i++) {
                    Channel info = new Channel();
                    JSONObject object = channelArray.getJSONObject(i);
                    info.setDeviceSN(deviceSN);
                    info.setName(object.optString("Name", ""));
                    info.setNum(i);
                    list.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Returns the Name of each entry in the top-level Channels array, with missing names as empty
     * text. Unlike parseJSONToChannes, the array is not nested under Device.
     */
    public static List<String> ParseJSONToChanneName(String value) {
        List<String> list = new ArrayList<String>();
        try {
            JSONObject jsonObject = new JSONObject(value);
            String msg = jsonObject.getString("Msg");
            if (msg.equals("Success")) {
                JSONArray channelArray = jsonObject.getJSONArray("Channels");
                for (int i = 0; i < channelArray.length(); i++) {
                    String info = new String();
                    JSONObject object = channelArray.getJSONObject(i);
                    info = object.optString("Name", "");
                    list.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Maps each Content entry's SubCode, or Code when SubCode is absent, to its channel indexes
     * from Indexs. An entry without Indexs maps to an empty list, and a repeated key keeps the
     * last entry's list. The first error stops parsing, keeping the entries mapped so far.
     */
    public static HashMap<String, ArrayList<Integer>> parseJSONToAlarmInfo(String result) {
        HashMap<String, ArrayList<Integer>> map = new HashMap<String, ArrayList<Integer>>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray array = jsonObject.getJSONArray("Content");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                String key = null;
                if (item.has("SubCode")) {
                    key = item.optString("SubCode");
                } else {
                    key = item.optString("Code");
                }
                JSONArray channels = item.optJSONArray("Indexs");
                ArrayList<Integer> list = new ArrayList<Integer>();
                if (channels != null && channels.length() > 0) {
                    for (int j = 0; j < channels.length(); j++) {
                        list.add(new Integer(channels.getInt(j)));
                    }
                }
                if (key != null)
                    map.put(key, list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }


    public static int parseJSONToDeviceVersion(String result,
                                               List<DeviceVersion> versionList) {
        // A null list returns 60002 without parsing.
        if (versionList == null) {
            return 60002;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            String msg = jsonObject.getString("Msg");
            // Every field is optional and defaults to empty text; the Status text goes to
            // setStatues.
            if (msg.equals("Success")) {
                JSONArray entityArray = jsonObject.getJSONArray("Devices");
                for (int i = 0; i < entityArray.length(); i++) {
                    DeviceVersion deviceVersion = new DeviceVersion();
                    JSONObject object = entityArray.getJSONObject(i);
                    deviceVersion.setDeviceSN(object.optString("SN", ""));
                    deviceVersion.setStatues(object.optString("Status", ""));
                    deviceVersion.setSWVersion(object.optString("SWVersion", ""));
                    deviceVersion.setSoftBuild(object.optString("SoftBuild", ""));
                    deviceVersion.setUpgradeVersion(object.optString(
                            "UpgradeVersion", ""));
                    deviceVersion.setUpgradeBuild(object.optString("UpgradeBuild",
                            ""));
                    deviceVersion.setUpgradeDescription(object.optString(
                            "UpgradeDescription", ""));
                    deviceVersion.setUpgradeUrl(object.optString("UpgradeUrl", ""));
                    versionList.add(deviceVersion);
                }
            } else {
                // A non-success message, and also a parse failure in the catch below, returns the
                // component's current error code instead of a code from the response. Entries
                // added before a failure stay in the list.
                return Easy4IpComponentApi.instance().GetErrorCode();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return Easy4IpComponentApi.instance().GetErrorCode();
        }
        return ErrorHelper.SUCCESS;
    }

    /**
     * 解析用户ID
     */
    public static int parseJSONToUserID(String result) {
        // Returns UserID from a "Success" response. Any other message, a missing field or
        // malformed JSON falls through to the component's error code.
        try {
            JSONObject jsonObject = new JSONObject(result);
            String msg = jsonObject.getString("Msg");
            if (msg.equals("Success")) {
                return jsonObject.getInt("UserID");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Easy4IpComponentApi.instance().GetErrorCode();
    }

    public static int parseJSONToMap(HashMap<String, Integer> map, String data) {

        // Returns -1 for null arguments; otherwise the response's Result, which defaults to -1
        // when absent.
        int errorCode = -1;
        if (map == null || data == null) {
            return errorCode;
        }

        try {
            JSONObject result = new JSONObject(data);
            errorCode = result.optInt("Result", -1);
            // Devices is required only on success. Each DevSN maps to its PlatForm (0 when
            // missing), a repeated DevSN keeps the later value, and entries put before a failure
            // remain in the map.
            if (errorCode == ErrorHelper.SUCCESS) {
                JSONArray arry = result.getJSONArray("Devices");
                for (int i = 0; i < arry.length(); i++) {
                    JSONObject obj = arry.getJSONObject(i);
                    String key = obj.optString("DevSN");
                    int value = obj.optInt("PlatForm", 0);
                    map.put(key, value);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Parse failures report the component's UAD error code, not GetErrorCode.
            errorCode = Easy4IpComponentApi.instance().GetUADErrorCode();
        }
        return errorCode;
    }


    /**
     * Builds one CloudVideo from the Videos object. All ten string fields are required, so null
     * input or any missing field returns null.
     */
    public static CloudVideo parseAlarmCloudVideoJson(String result) {
        if (result == null) {
            return null;
        }
        CloudVideo mCloudVideo = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject videos = jsonObject.getJSONObject("Videos");
            String beginTime = videos.getString("BeginTime");
            String bucket = videos.getString("Bucket");
            String crypt = videos.getString("Crypt");
            String endTime = videos.getString("EndTime");
            String host = videos.getString("Host");
            String id = videos.getString("ID");
            String path = videos.getString("Path");
            String thumbPath = videos.getString("ThumbPath");
            String type = videos.getString("Type");
            String verifier = videos.getString("Verifier");
            mCloudVideo = new CloudVideo(beginTime, bucket, crypt, endTime, host, id, path, thumbPath, type, verifier);
        } catch (JSONException e) {
            mCloudVideo = null;
            e.printStackTrace();
        }

        return mCloudVideo;
    }

    /**
     * Fills cloudVideoList from the Videos array and returns the Result field, or -1 for null
     * input or a missing Result. Result is read first, so if Videos or a field in a later entry is
     * missing, that Result is still returned along with the videos already added.
     */
    public static int parseCloudVideoJson(String result, ArrayList<CloudVideo> cloudVideoList) {
        if (result == null) {
            return -1;
        }
        int Result = -1;
        try {
            JSONObject jsonObject = new JSONObject(result);
            Result = jsonObject.getInt("Result");
            JSONArray entityArray = jsonObject.getJSONArray("Videos");
            for (int i = 0; i < entityArray.length(); i++) {
                JSONObject videos = entityArray.getJSONObject(i);
                String beginTime = videos.getString("BeginTime");
                String bucket = videos.getString("Bucket");
                String crypt = videos.getString("Crypt");
                String endTime = videos.getString("EndTime");
                String host = videos.getString("Host");
                String id = videos.getString("ID");
                String path = videos.getString("Path");
                String thumbPath = videos.getString("ThumbPath");
                String type = videos.getString("Type");
                String verifier = videos.getString("Verifier");
                CloudVideo mCloudVideo = new CloudVideo(beginTime, bucket, crypt, endTime, host, id, path, thumbPath, type, verifier);
                cloudVideoList.add(mCloudVideo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result;
    }

    /**
     * Returns the integers from VideoCanlender in order. An empty array gives a zero-length array,
     * while null input, a missing key or a non-integer entry gives null.
     */
    public static int[] parseCloudDateJson(String result) {
        if (result == null) {
            return null;
        }
        int[] cloudDate = null;

        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray entityArray = jsonObject.getJSONArray("VideoCanlender");
            cloudDate = new int[entityArray.length()];
            for (int i = 0; i < entityArray.length(); i++) {
                cloudDate[i] = entityArray.getInt(i);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            cloudDate = null;
        }
        return cloudDate;
    }


    /**
     * Returns the Time field, or -1 when the text is malformed or Time is absent.
     */
    public static int parseJSONToTime(String result) {
        int cloudTime = -1;
        try {
            JSONObject jsonObject = new JSONObject(result);
            cloudTime = jsonObject.getInt("Time");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloudTime;
    }

    //解析结果
    public static int parseJSONToResult(String result) {
        // Null or empty text returns -1 without parsing; otherwise Result is returned, or -1 if it
        // is missing.
        int resultCode = -1;
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                resultCode = jsonObject.getInt("Result");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return resultCode;
    }

    /**
     * Same shape as parseJSONToTime but reads Electric, returning -1 on any failure.
     */
    public static int parseJSONToElectric(String result) {
        int cloudTime = -1;
        try {
            JSONObject jsonObject = new JSONObject(result);
            cloudTime = jsonObject.getInt("Electric");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloudTime;
    }

    /**
     * 解析是否声光提醒
     */
    public static List<String> parseJSONToAlarm(String result) {
        // On success the list holds exactly two strings: ReceiveAlarm as text, then the first
        // ReceiveTime entry. Both adds come after every read, so a missing field or an empty
        // ReceiveTime array yields an empty list rather than a partial one.
        List<String> list = new ArrayList<String>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            String msg = jsonObject.getString("Msg");
            if (msg.equals("Success")) {
                int ReceiveAlarm = jsonObject.getInt("ReceiveAlarm");
                JSONArray ReceiveTime = jsonObject.getJSONArray("ReceiveTime");
                String receiveTime = ReceiveTime.getString(0);
                list.add(String.valueOf(ReceiveAlarm));
                list.add(receiveTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns -1 for null text or a missing Result, and otherwise Result. Only on success are the
     * Users names turned into SharedAccounts tied to devSN and appended to the caller's list. A
     * failure partway keeps earlier entries and still returns Result.
     */
    public static int parseSharedAccounts(String value, String devSN, List<SharedAccount> list) {
        if (value == null) {
            return -1;
        }
        int Result = -1;

        try {
            JSONObject jsonObject = new JSONObject(value);
            Result = jsonObject.getInt("Result");
            if (Result == ErrorHelper.SUCCESS) {
                JSONArray userArray = jsonObject.getJSONArray("Users");
                for (int i = 0; i < userArray.length(); i++) {
                    String accouont = userArray.getString(i);
                    SharedAccount sharedAccount = new SharedAccount();
                    sharedAccount.setDeviceSN(devSN);
                    sharedAccount.setToAccount(accouont);
                    list.add(sharedAccount);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Result;
    }

    /**
     * On success, maps each channelId to its streamType text in the caller's map; a repeated
     * channelId overwrites the earlier entry. Keys here are lower camel case ("channels",
     * "channelId"). Returns Result, or -1 for null text or a missing Result.
     */
    public static int parseStreamTypeInfo(String value, Map<Integer, String> size) {
        if (value == null)
            return -1;
        int Result = -1;
        try {
            JSONObject jsonObject = new JSONObject(value);
            Result = jsonObject.getInt("Result");
            if (Result == ErrorHelper.SUCCESS) {
                JSONArray jsonArray = jsonObject.getJSONArray("channels");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject entity = jsonArray.getJSONObject(i);
                    int channelId = entity.getInt("channelId");
                    String streamType = entity.getString("streamType");
                    size.put(channelId, streamType);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Result;
    }

    /**
     * On success, appends one SystemMessage per Nty entry, each tagged with the given type. title,
     * time, content and image are all required, and time is converted by TimeUtils.stampToDate.
     * Returns Result, or -1 for null text or a missing Result.
     */
    public static int parseNotifyMsg(String notifyMsg, int type, List<SystemMessage> list) {
        if (notifyMsg == null)
            return -1;
        int Result = -1;
        try {
            JSONObject jsonObject = new JSONObject(notifyMsg);
            Result = jsonObject.getInt("Result");
            if (Result == ErrorHelper.SUCCESS) {
                JSONArray jsonArray = jsonObject.getJSONArray("Nty");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject entity = jsonArray.getJSONObject(i);
                    SystemMessage msg = new SystemMessage();
                    String title = entity.getString("title");
                    String time = entity.getString("time");

                    String content = entity.getString("content");
                    String image = entity.getString("image");

                    msg.setNotifyTitle(title);
                    msg.setNotifyTime(TimeUtils.stampToDate(time));
                    msg.setNotifyContent(content);

                    msg.setNotifyImage(image);
                    msg.setNotifyType(type);
                    list.add(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Result;
    }

    /**
     * A missing Result defaults to 404, which does not match success, so the URL is read only when
     * Result is present and successful. Otherwise, and on malformed text, empty text is returned.
     */
    public static String parseRtspUrl(String result) {
        String rtspUrl = "";
        try {
            JSONObject obj = new JSONObject(result);
            int errorCode = obj.optInt("Result", 404);

            if (errorCode == ErrorHelper.SUCCESS) {
                rtspUrl = obj.optString("RtspUrl");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rtspUrl;
    }

    /**
     * Returns the first Users entry only when Result equals 40108. Any other Result, null input or
     * a parse error returns empty text.
     */
    public static String parseBoundUser(String result) {
        if (result == null)
            return "";
        String user = "";
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getInt("Result") == 40108) {
                JSONArray jsonArray = jsonObject.getJSONArray("Users");
                user = jsonArray.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return user;
    }

    /**
     * Reads time-zone fields from the nested Content object using capitalised keys and stores the
     * summer-time strings as received, unlike parseDeviceTimeZone. The Device is always returned,
     * with AreaIndex -1 when absent. If Content is missing, none of these fields are set.
     */
    public static Device parseDeviceTimeInfo(String result) {
        Device device = new Device();
        try {
            JSONObject obj = new JSONObject(result);
            JSONObject jsonObject = obj.getJSONObject("Content");
            device.setAreaIndex(jsonObject.optInt("AreaIndex", -1));
            device.setTimeZone(jsonObject.optInt("TimeZone"));
            device.setBeginSunTime(jsonObject.optString("BeginSumTime"));
            device.setEndSumTime(jsonObject.optString("EndSumTime"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return device;
    }

    /**
     * Returns -1 for empty text or a null target, and otherwise Result. On success, image, codeId
     * and expiredTime are all required; a missing one stops the filling, keeps the setters already
     * applied and still returns the success code.
     */
    public static int parsePicVerifyInfo(String result, PicVerifyInfo picVerifyInfo) {
        int resultCode = -1;
        if (TextUtils.isEmpty(result) || picVerifyInfo == null)
            return resultCode;
        try {
            JSONObject jsonObject = new JSONObject(result);
            resultCode = jsonObject.getInt("Result");
            if (resultCode == ErrorHelper.SUCCESS) {
                picVerifyInfo.setImgBase64Info(jsonObject.getString("image"));
                picVerifyInfo.setCodeId(jsonObject.getString("codeId"));
                picVerifyInfo.setExpiredTime(jsonObject.getInt("expiredTime"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultCode;
    }

    /**
     * Builds a Message per entry in alarms without checking any Result code. Each field is copied
     * only when present, time is converted by TimeUtils.changeUTC, and channelId is read as text
     * and parsed to an integer. A JSON error stops the loop, keeping messages already added.
     */
    public static List<Message> parseRangeAlarmList(String data) {
        List<Message> list = new ArrayList<Message>();

        try {
            JSONObject result = new JSONObject(data);
            JSONArray responseArray = result.getJSONArray("alarms");
            for (int i = 0; i < responseArray.length(); i++) {
                Message alarminfo = new Message();

                JSONObject alarmObj = responseArray.getJSONObject(i);

                if (alarmObj.has("id")) {
                    alarminfo.setAlarmMsgId(alarmObj.getLong("id"));
                }
                if (alarmObj.has("alarmId")) {
                    alarminfo.setAlarmId(alarmObj.getString("alarmId"));
                }
                if (alarmObj.has("type")) {
                    alarminfo.setAlarmType(alarmObj.getString("type"));
                }
                if (alarmObj.has("subType")) {
                    alarminfo.setAlarmSubType(alarmObj.getString("subType"));
                }
                if (alarmObj.has("time")) {
                    String time = TimeUtils.changeUTC(alarmObj.getLong("time"));
                    alarminfo.setAlarmTime(time);
                }
                if (alarmObj.has("deviceId")) {
                    alarminfo.setDeviceSN(alarmObj.getString("deviceId"));
                }
                if (alarmObj.has("name")) {
                    alarminfo.setDeviceName(alarmObj.getString("name"));
                }
                if (alarmObj.has("channelId")) {
                    alarminfo.setChannelNum(Integer.valueOf(alarmObj.getString("channelId")));
                }

                list.add(alarminfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns -1 for a null target or a missing Result. On success the optional fields are copied
     * only when present. Family and PairMode are always written, falling back to "" and 0, so
     * values from an earlier call are overwritten.
     */
    public static int parseDeviceInfo(DeviceInfo device, String result) {

        int resultCode = -1;

        if (device == null)
            return resultCode;

        //json解析
        try {
            JSONObject jsonObject = new JSONObject(result);
            resultCode = jsonObject.getInt("Result");

            if (resultCode == ErrorHelper.SUCCESS) {
                if (jsonObject.has("DevExist")) {
                    device.setDevExist(jsonObject.getString("DevExist"));
                }
                if (jsonObject.has("DevCodeMatch")) {
                    device.setDevCodeMatch(jsonObject.getString("DevCodeMatch"));
                }
                if (jsonObject.has("PlatForm")) {
                    device.setPlatForm(jsonObject.getInt("PlatForm"));
                }
                if (jsonObject.has("On-Off-Line")) {
                    device.setOnOffLine(jsonObject.getInt("On-Off-Line"));
                }
                if (jsonObject.has("Family")) {
                    device.setDeviceFamily(jsonObject.getString("Family"));
                } else {
                    device.setDeviceFamily("");
                }
                if (jsonObject.has("PairMode")) {
                    device.setPairMode(jsonObject.getInt("PairMode"));
                } else {
                    device.setPairMode(0);
                }
                // The user list is replaced only when Users is present.
                if (jsonObject.has("Users")) {
                    JSONArray userArray = jsonObject.getJSONArray("Users");
                    List<String> usersList = new ArrayList<String>();

                    for (int i = 0; i < userArray.length(); i++) {

                        usersList.add(userArray.getString(i));
                    }

                    device.setUsers(usersList);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultCode;
    }


    /**
     * On success, returns every ContentArray entry as text and also saves entry i as the alarm
     * config of deviceList entry i, pairing by position. For example, three entries and two
     * devices return all three but save only the first two. Null text, a non-success code or an
     * error returns the entries collected so far.
     */
    public static List<String> parseAlarmContent(List<Device> deviceList, String result) {
        List<String> AlarmContentArray = new ArrayList<>();
        //Json解析
        try {
            if (result != null) {
                JSONObject jsonObject = new JSONObject(result);
                int resultCode = jsonObject.getInt("Result");
                if (resultCode == ErrorHelper.SUCCESS) {
                    JSONArray array = jsonObject.getJSONArray("ContentArray");
                    for (int i = 0; i < array.length(); i++) {
                        AlarmContentArray.add(array.get(i).toString());
                        if (deviceList != null && i < deviceList.size()) {
                            Log.i("info", "array.get(i).toString()=" + array.get(i).toString());
                            SharedPreferAccountUtility.saveDevAlarmConfig(deviceList.get(i).getSN(), array.get(i).toString());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return AlarmContentArray;
    }

    /**
     * Maps each device entry's lower-cased type to whether enable equals the text "on"; any other
     * value is false. Null text gives an empty map, a missing device array gives null, and a parse
     * error returns what was mapped so far.
     */
    public static HashMap<String, Boolean> parseDeviceAbilityStatus(String result) {
        HashMap<String, Boolean> abilityBody = new HashMap<>();
        try {
            if (result != null) {
                JSONObject jObject = new JSONObject(result);
                JSONArray jArray = jObject.optJSONArray("device");
                if (jArray == null) {
                    return null;
                }
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject object = jArray.optJSONObject(i);
                    String key = object.optString("type").toLowerCase();
                    Object os = object.opt("enable");
                    boolean enableObj = "on".equals(os);
                    abilityBody.put(key, enableObj);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return abilityBody;
    }

    public static HashMap<Integer, Boolean> parseChannelAbilityStatus(String result) {
        HashMap<Integer, Boolean> abilityBody = new HashMap<>();
        try {
            if (result != null) {
                JSONObject jObject = new JSONObject(result);
                JSONArray jArray = jObject.optJSONArray("channels");
                if (jArray == null) { return null; }

                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject object = jArray.optJSONObject(i);
                    // The id is read as text from the key spelled "channleId"; empty or missing
                    // text maps to channel 0.
                    String channelIdStr = object.optString("channleId");
                    int channelId = 0;
                    if (!TextUtils.isEmpty(channelIdStr)) {
                        channelId = Integer.parseInt(channelIdStr);
                    }

                    // One entry without a detail array makes the whole result null, discarding
                    // channels already mapped.
                    JSONArray array = object.optJSONArray("detail");
                    if (array == null) {
                        return null;
                    }
                    // Only the first detail entry is consulted; a missing one counts as disabled.
                    JSONObject jdetail = array.optJSONObject(0);
                    boolean enableObj = jdetail != null && "on".equals(jdetail.opt("enable"));

                    abilityBody.put(channelId, enableObj);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return abilityBody;
    }


    /**
     * Returns the Device-CS strings lower-cased and in order; a parse failure returns those read
     * so far.
     */
    public static List<String> parseDeviceCS(String result) {
        List<String> list = new ArrayList<String>();
        try {
            JSONObject jObject = new JSONObject(result);
            JSONArray jArray = jObject.getJSONArray("Device-CS");
            for (int i = 0; i < jArray.length(); i++) {
                String str = jArray.getString(i);
                list.add(str.toLowerCase());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Maps each Channels-CS ID to its CS strings, kept in their original case, unlike
     * parseDeviceCS.
     */
    public static HashMap<Integer, List<String>> parseChannelsCS(String result) {
        HashMap<Integer, List<String>> map = new HashMap<Integer, List<String>>();
        try {
            JSONObject jObject = new JSONObject(result);
            JSONArray jArray = jObject.getJSONArray("Channels-CS");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jobj = jArray.getJSONObject(i);
                int key = jobj.getInt("ID");
                JSONArray jarr = jobj.getJSONArray("CS");
                List<String> cs = new ArrayList<String>();
                for (int j = 0; j < jarr.length(); j++) {
                    String str = jarr.getString(j);
                    cs.add(str);
                }
                map.put(key, cs);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    public static HashMap<Integer, Integer> parseHumanDetectStatus(String r) {
        HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
        try {
            JSONObject result = new JSONObject(r);
            JSONArray jsonArray = result.getJSONArray("channels");

            // An empty channels array yields the single entry channel 0 mapped to status 0 rather
            // than an empty map.
            if (jsonArray.length() == 0) {
                int status = 0;
                map.put(0, status);
            } else {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element is re-parsed from its text; channelId and status must hold
                    // integer values for the casts.
                    JSONObject json = new JSONObject(jsonArray.get(i)
                            .toString());
                    int channel = (Integer) json.get("channelId");
                    int status = (Integer) json.get("status");

                    map.put(channel, status);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Unlike parseRangeAlarmList, messages are built only when Result is success, and a missing
     * Result reads as 0. JSON errors propagate to the caller instead of being caught, and the
     * return value is the Result code.
     */
    public static int parseLastAlarmList(String data, List<Message> list) throws JSONException {

        if (list == null) {
            list = new ArrayList<Message>();
        }

        JSONObject obj = new JSONObject(data);

        JSONObject result = new JSONObject(data);

        int result2 = result.optInt("Result");
        if (result2 == ErrorHelper.SUCCESS) {

            JSONArray responseArray = obj.getJSONArray("alarms");

            for (int i = 0; i < responseArray.length(); i++) {
                Message alarminfo = new Message();

                JSONObject alarmObj = responseArray.getJSONObject(i);

                if (alarmObj.has("id")) {
                    alarminfo.setAlarmMsgId(alarmObj.getLong("id"));
                }
                if (alarmObj.has("alarmId")) {
                    alarminfo.setAlarmId(alarmObj.getString("alarmId"));
                }
                if (alarmObj.has("type")) {
                    alarminfo.setAlarmType(alarmObj.getString("type"));
                }
                if (alarmObj.has("subType")) {
                    alarminfo.setAlarmSubType(alarmObj.getString("subType"));
                }
                if (alarmObj.has("time")) {
                    String time = TimeUtils.changeUTC(alarmObj.getLong("time"));
                    alarminfo.setAlarmTime(time);
                }
                if (alarmObj.has("deviceId")) {
                    alarminfo.setDeviceSN(alarmObj.getString("deviceId"));
                }
                if (alarmObj.has("name")) {
                    alarminfo.setDeviceName(alarmObj.getString("name"));
                }
                if (alarmObj.has("channelId")) {
                    alarminfo.setChannelNum(Integer.valueOf(alarmObj.getString("channelId")));
                }

                list.add(alarminfo);
            }

        }

        return result2;
    }

    /**
     * Returns -1 for null arguments or any JSON error, and ErrorHelper.SUCCESS otherwise. The
     * top-level Verifier, Crypt, Type and ID are required and are copied into every resource
     * entry.
     */
    public static int parseCloudResourceInfo(Message alarmMessage, String data) {
        if (alarmMessage == null || data == null) {
            return -1;
        }

        int result = ErrorHelper.SUCCESS;

        try {
            JSONObject jsonObject = new JSONObject(data);

            String verifier = jsonObject.getString("Verifier");
            String crypt = jsonObject.getString("Crypt");
            String type = jsonObject.getString("Type");
            String id = jsonObject.getString("ID");

            // Thumbs, Pictures and Videos are each required and are set on the message in that
            // order. A missing Pictures array therefore leaves the thumbs already set while the
            // call returns -1.
            JSONArray thumbsArray = jsonObject.getJSONArray("Thumbs");

            List<CloudResourceInfo> thumbsList = new ArrayList<CloudResourceInfo>();

            for (int i = 0; i < thumbsArray.length(); i++) {
                CloudResourceInfo resourceInfo = new CloudResourceInfo();
                JSONObject tmp = thumbsArray.getJSONObject(i);

                if (tmp.has("Host")) {
                    resourceInfo.setHost(tmp.getString("Host"));
                }

                if (tmp.has("Bucket")) {
                    resourceInfo.setBucket(tmp.getString("Bucket"));
                }

                if (tmp.has("Path")) {
                    resourceInfo.setPath(tmp.getString("Path"));
                }

                resourceInfo.setVerifier(verifier);
                resourceInfo.setAlarmID(id);
                resourceInfo.setAlarmType(type);
                resourceInfo.setCrypt(crypt);

                thumbsList.add(resourceInfo);
            }

            alarmMessage.setThumbs(thumbsList);

            // Picture entries also take BeginTime when present.
            JSONArray pictureArray = jsonObject.getJSONArray("Pictures");

            List<CloudResourceInfo> picList = new ArrayList<CloudResourceInfo>();

            for (int i = 0; i < pictureArray.length(); i++) {
                CloudResourceInfo resourceInfo = new CloudResourceInfo();
                JSONObject tmp = pictureArray.getJSONObject(i);

                if (tmp.has("Host")) {
                    resourceInfo.setHost(tmp.getString("Host"));
                }

                if (tmp.has("Bucket")) {
                    resourceInfo.setBucket(tmp.getString("Bucket"));
                }

                if (tmp.has("Path")) {
                    resourceInfo.setPath(tmp.getString("Path"));
                }

                if (tmp.has("BeginTime")) {
                    resourceInfo.setBeginTime(tmp.getString("BeginTime"));
                }

                resourceInfo.setVerifier(verifier);
                resourceInfo.setAlarmID(id);
                resourceInfo.setAlarmType(type);
                resourceInfo.setCrypt(crypt);

                picList.add(resourceInfo);
            }

            alarmMessage.setPictures(picList);

            // Video entries take both BeginTime and EndTime when present.
            JSONArray videoArray = jsonObject.getJSONArray("Videos");

            List<CloudResourceInfo> videoList = new ArrayList<CloudResourceInfo>();

            for (int i = 0; i < videoArray.length(); i++) {
                CloudResourceInfo resourceInfo = new CloudResourceInfo();
                JSONObject tmp = videoArray.getJSONObject(i);

                if (tmp.has("Host")) {
                    resourceInfo.setHost(tmp.getString("Host"));
                }

                if (tmp.has("Bucket")) {
                    resourceInfo.setBucket(tmp.getString("Bucket"));
                }

                if (tmp.has("Path")) {
                    resourceInfo.setPath(tmp.getString("Path"));
                }

                if (tmp.has("BeginTime")) {
                    resourceInfo.setBeginTime(tmp.getString("BeginTime"));
                }

                if (tmp.has("EndTime")) {
                    resourceInfo.setEndTime(tmp.getString("EndTime"));
                }

                resourceInfo.setVerifier(verifier);
                resourceInfo.setAlarmID(id);
                resourceInfo.setAlarmType(type);
                resourceInfo.setCrypt(crypt);

                videoList.add(resourceInfo);
            }

            alarmMessage.setVideos(videoList);

        } catch (JSONException e) {
            e.printStackTrace();
            result = -1;
        }

        return result;

    }

    public static List<Channel> parseOldDevAlarmConfig(Device device, String jsonStr) {

        // Every channel that ChannelManager holds for the device has its alarm types reset first,
        // so a null, empty or "null" config returns the channels with empty lists.
        List<Channel> channelList = ChannelManager.instance().getChannelsByDSN(device.getSN());
        for (Channel channel : channelList) {
            channel.setAlarmTypes(new ArrayList<String>());
        }

        try {

            if (jsonStr == null || jsonStr.length() <= 0 || jsonStr.equals("null")) {
                return channelList;
            }

            // The format is an array of {Code, Indexs}, where each index is a position in the
            // channel list. For example, [{"Code":"A","Indexs":[0,5]}] with two channels adds "A"
            // to channel 0 and skips index 5.
            JSONArray jarray = new JSONArray(jsonStr);
            for (int i = 0; i < jarray.length(); i++) {
                JSONObject jobj = jarray.getJSONObject(i);
                JSONArray jchannels = jobj.getJSONArray("Indexs");

                for (int j = 0; j < jchannels.length(); j++) {
                    int channelId = jchannels.getInt(j);
                    if (channelId >= channelList.size() || channelId < 0) {
                        continue;
                    }
                    // A JSON error stops parsing, keeping the types added so far.
                    channelList.get(channelId).getAlarmTypes().add(jobj.getString("Code"));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return channelList;
    }


    public static List<Channel> parseEasy4ipDevAlarmConfig(Device device, String jsonStr) {
        // Uses the same reset and empty-config handling as parseOldDevAlarmConfig.
        List<Channel> channelList = ChannelManager.instance().getChannelsByDSN(device.getSN());
        for (Channel channel : channelList) {
            channel.setAlarmTypes(new ArrayList<String>());
        }
        try {

            if (jsonStr == null || jsonStr.length() <= 0 || jsonStr.equals("null")) {
                return channelList;
            }

            // This format is an object whose channels entries give channelid and a
            // channelalarmtype array of objects carrying type. An object without channels leaves
            // every list empty.
            JSONObject jarray = new JSONObject(jsonStr);
            if (jarray.has("channels")) {
                JSONArray resultChannel = jarray.getJSONArray("channels");
                for (int i = 0; i < resultChannel.length(); i++) {
                    JSONObject jobj = resultChannel.getJSONObject(i);
                    int channelId = jobj.getInt("channelid");
                    JSONArray channelAlarmJson = jobj.getJSONArray("channelalarmtype");
                    for (int t = 0; t < channelAlarmJson.length(); t++) {
                        JSONObject alarmJson = channelAlarmJson.getJSONObject(t);
                        // The range check runs per alarm entry, so an out-of-range channel's alarm
                        // objects are skipped without reading type.
                        if (channelId >= channelList.size() || channelId < 0) {
                            continue;
                        }
                        channelList.get(channelId).getAlarmTypes().add(alarmJson.getString("type"));
                    }

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return channelList;
    }

    /**
     * Returns the intensity of the first entry matching channelId when its linkEnable is true, and
     * -2 when that entry's link is disabled. Returns -1 when the text is empty, no entry matches
     * or parsing fails.
     */
    public static int parseJSONToWifiStrength(int channelId, String wifiStrength) {

        if (wifiStrength != null && wifiStrength.length() > 0) {

            try {
                JSONObject result = new JSONObject(wifiStrength);
                JSONArray resultArray = result.getJSONArray("channels");
                if (resultArray.length() > 0) {
                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject json = resultArray.getJSONObject(i);
                        int chanId = (Integer) json.opt("channelId");
                        if (chanId == channelId) {
                            boolean linkEnable = (Boolean) json.opt("linkEnable");
                            if (linkEnable) {
                                return (Integer) json.opt("intensity");
                            } else {
                                return -2;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return -1;
    }

    //获取有效Wlan信息
    public static int parseJSONToChannelsWifi(List<Channel> channelList, String content) {
        // Returns -1 for a null or empty list or content, or for a JSON error, and 0 otherwise.
        // Each channelId indexes channelList directly, and ids beyond the list are skipped.
        // linkEnable is stored as 1 or 0 together with SSID and intensity, and channels written
        // before an error keep their new values.
        if (channelList == null || channelList.size() == 0 || content == null || content.length() == 0) {
            return -1;
        }
        try {
            JSONObject wfobj = new JSONObject(content);
            JSONArray wflist = wfobj.getJSONArray("channels");
            for (int i = 0; i < wflist.length(); i++) {
                JSONObject json = wflist.getJSONObject(i);
                int channelId = json.getInt("channelId");
                if (channelId < channelList.size()) {
                    Channel tmp = channelList.get(channelId);
                    boolean linkEnable = (Boolean) json.opt("linkEnable");
                    if (linkEnable) {
                        tmp.setWifiLinkEnable(1);
                    } else {
                        tmp.setWifiLinkEnable(0);
                    }
                    tmp.setWifiSSID(json.getString("SSID"));
                    tmp.setWifiIntensity(json.getInt("intensity"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    /**
     * Returns the electric value of the first electricitys entry whose channelId matches, or -1.
     */
    public static int parseJSONToHubElectric(int channelId, String electric) {

        if (electric != null && electric.length() > 0) {

            try {
                JSONObject result = new JSONObject(electric);
                JSONArray resultArray = result.getJSONArray("electricitys");
                if (resultArray.length() > 0) {
                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject json = resultArray.getJSONObject(i);
                        int chanId = (Integer) json.opt("channelId");
                        if (chanId == channelId) {
                            return (Integer) json.opt("electric");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    //解析Wlan信息
    public static int parseJsonToWlanInfo(String result, WlanInfo mWlanInfo) {
        // Returns Result, which is 0 when absent and -1 for malformed text or a missing Msg. Sets
        // the SSID on a "Success" response, so mWlanInfo must be non-null in that case.
        int resultCode = -1;
        try {
            JSONObject jsonObject = new JSONObject(result);
            String msg = jsonObject.getString("Msg");
            resultCode = jsonObject.optInt("Result");
            jsonObject.optBoolean("linkEnable");
            if (msg.equals("Success")) {
                String ssid = jsonObject.optString("SSID");
                mWlanInfo.setWlanSSID(ssid);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultCode;
    }

    /**
     * Returns -1 for empty text, and otherwise Result (0 when absent), setting Family on success.
     * Result is read before Msg, so a missing Msg still returns the Result already read.
     */
    public static int parseJson2DeviceFamily(DeviceInfo mDeviceFamily, String modifyResult) {
        int resultCode = -1;

        if (TextUtils.isEmpty(modifyResult))
            return resultCode;

        try {
            JSONObject jsonObject = new JSONObject(modifyResult);
            resultCode = jsonObject.optInt("Result");
            String msg = jsonObject.getString("Msg");
            if (msg.equals("Success")) {
                mDeviceFamily.setDeviceFamily(jsonObject.getString("Family"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultCode;
    }



    /**
     * 返回的wifi网络协议：result-enable-wifilist
     */
    public static int[] parseJsonToWifiList(String result, List<WlanInfo> wlanOutputList) {

        // Returns [Result, enable], where enable is 1 only for the text "true". Both slots stay 0
        // when Msg is not "Success" or when parsing fails before they are set.
        int[] resultCodeWithEnable = new int[2];

        try {

            JSONObject jsonObject = new JSONObject(result);

            String msg = jsonObject.getString("Msg");

            int resultCode = jsonObject.optInt("Result");

            if (msg.equals("Success")) {
                String strEnable = jsonObject.optString("enable");
                int enable = 0;

                if ("true".equals(strEnable)) {
                    enable = 1;
                } else {
                    enable = 0;
                }

                JSONArray listJsonArray = jsonObject.optJSONArray("infos");

                resultCodeWithEnable[0] = resultCode;
                resultCodeWithEnable[1] = enable;

                // A missing or empty infos array still returns the codes set above.
                if (null == listJsonArray || listJsonArray.length() == 0) {
                    return resultCodeWithEnable;
                }

                for (int i = 0; i < listJsonArray.length(); i++) {
                    WlanInfo temp = new WlanInfo();

                    JSONObject wlanInfo = listJsonArray.getJSONObject(i);

                    String ssid = wlanInfo.optString("SSID");
                    String bssid = wlanInfo.optString("BSSID");
                    String status = wlanInfo.optString("status");
                    String auth = wlanInfo.optString("auth");
                    int intensity = wlanInfo.optInt("intensity");

                    temp.setWlanSSID(ssid);

                    int tempAuth = 1;

                    // Only the auth text "OPEN" counts as open (0); any other value, including a
                    // missing one, is stored as 1.
                    if ("OPEN".equals(auth)) {
                        tempAuth = 0;
                    } else {
                        tempAuth = 1;
                    }
                    temp.setWlanBSSID(bssid);
                    temp.setWlanAuthMode(tempAuth);
                    // Quality is intensity times 20; for example, intensity 3 gives 60.
                    temp.setWlanQuality(intensity * 20);
                    wlanOutputList.add(temp);

                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }


        return resultCodeWithEnable;
    }

    /**
     * Returns Result, or 0 when it is absent. A missing Msg or malformed text gives -1, because
     * the exception happens before Result is read.
     */
    public static int parseJsonToResult(String result) {
        int resultCode = -1;

        try {
            JSONObject jsonObject = new JSONObject(result);

            String msg = jsonObject.getString("Msg");

            resultCode = jsonObject.optInt("Result");


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultCode;
    }


    //获取通道电量信息
    public static int parseJSONToChannelsElectric(List<Channel> channelList, String content) {
        // Uses the same indexing rules and return codes as parseJSONToChannelsWifi, but reads
        // electricitys and stores only electric.
        if (channelList == null || channelList.size() == 0 || content == null || content.length() == 0) {
            return -1;
        }
        try {
            JSONObject wfobj = new JSONObject(content);
            JSONArray wflist = wfobj.getJSONArray("electricitys");
            for (int i = 0; i < wflist.length(); i++) {
                JSONObject json = wflist.getJSONObject(i);
                int channelId = json.getInt("channelId");
                if (channelId < channelList.size()) {
                    Channel tmp = channelList.get(channelId);
                    tmp.setElectric(json.getInt("electric"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    //获取远程通道设备信息
    public static JSONArray parseJSONToHubArray(String data) {
        // Returns the raw Channels array from a "Success" response, and null otherwise or on
        // error.
        try {
            JSONObject jsonObject = new JSONObject(data);
            String msg = jsonObject.getString("Msg");
            if (msg.equals("Success")) {
                return jsonObject.getJSONArray("Channels");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    //获取远程通道固件版本
    public static Integer parseJSONToHubDeviceVersion(String result, List<DeviceVersion> versionList) {

        // On success, appends versions from accessDevices using the lower-case keys sn and build,
        // then returns success. Otherwise, or on error, returns the component error code, keeping
        // entries added before the error.
        try {
            JSONObject jsonObject = new JSONObject(result);

            int resultInt = jsonObject.getInt("Result");
            if (resultInt == ErrorHelper.SUCCESS) {
                JSONArray entityArray = jsonObject.getJSONArray("accessDevices");

                for (int i = 0; i < entityArray.length(); i++) {
                    DeviceVersion deviceVersion = new DeviceVersion();

                    JSONObject object = entityArray.getJSONObject(i);

                    deviceVersion.setDeviceSN(object.optString("sn", ""));
                    deviceVersion.setSWVersion(object.optString("SWVersion", ""));
                    deviceVersion.setSoftBuild(object.optString("build", ""));
                    versionList.add(deviceVersion);
                }

                return ErrorHelper.SUCCESS;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Easy4IpComponentApi.instance().GetErrorCode();
    }

    /**
     * Reads top-level lower camel case keys, unlike parseDeviceTimeInfo, and converts the
     * summer-time strings with formatSunTime. AreaIndex defaults to -1, and the Device is returned
     * even when parsing fails.
     */
    public static Device parseDeviceTimeZone(String res) {

        Device device = new Device();
        try {

            JSONObject json = new JSONObject(res);

            device.setAreaIndex(json.optInt("areaIndex", -1));
            device.setTimeZone(json.optInt("timeZone"));

            String beginTime = formatSunTime(json.optString("beginSunTime"));
            String endTime = formatSunTime(json.optString("endSunTime"));

            device.setBeginSunTime(beginTime);
            device.setEndSumTime(endTime);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return device;
    }

    //格式化夏令时间
    private static String formatSunTime(String stime) {
        // Expects text with one part before a space and three colon-separated parts after it, and
        // joins all four with dashes; for example, "3 2:02:00" becomes "3-2-02-00". Empty text
        // stays empty.
        String time = "";
        if (!"".equals(stime)) {
            String[] t = stime.split(" ");
            String[] t_time = t[1].split(":");
            String month = t[0];
            String week = t_time[0];
            String hour = t_time[1];
            String minute = t_time[2];


            time = month + "-" + week + "-" + hour + "-" + minute;

        }

        return time;
    }

    /**
     * Returns null for null data or a missing channels array. Otherwise maps each channelId to
     * whether enable equals "on"; a missing channelId reads as 0, so such entries share key 0.
     */
    public static HashMap<Integer, Boolean> parseAlarmLocalStatus(String data) {
        if (data == null)
            return null;

        HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();

        try {

            JSONObject result = new JSONObject(data);

            JSONArray jsonArray = result.optJSONArray("channels");
            if (jsonArray == null)
                return null;

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                int channelId = object.optInt("channelId", 0);
                // optString gives empty text for a missing enable, so such channels map to false.
                boolean isEnable = object.optString("enable").equals("on");
                map.put(channelId, isEnable);
            }

            return map;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }

}
