/*
 * Implements IDeviceInterfaceModel by wrapping each blocking Easy4IpComponentApi request in an
 * Observable.create block, so nothing reaches the device until a subscriber attaches, and each new
 * subscription sends the request again. Request bodies are built with org.json or JsonUtility
 * helpers. ParseUtil.parseJSONToResult reduces each reply to a result code, and most methods parse
 * the reply further only when that code equals ErrorHelper.SUCCESS. Failures arrive as a code
 * inside the emitted item rather than through onError. The singleton API instance is the only
 * collaborator shared between methods; no state is kept across them.
 */
package com.mm.android.easy4ip.devicemanager.model;

import android.util.Log;
import android.util.SparseArray;

import com.mm.android.common.utility.MD5Utility;
import com.mm.android.easy4ip.devicemanager.resultEntry.AlarmMessageResult;
import com.mm.android.easy4ip.devicemanager.resultEntry.AlarmPIRResult;
import com.mm.android.easy4ip.devicemanager.resultEntry.BaseDataTypeResult;
import com.mm.android.easy4ip.devicemanager.resultEntry.DeviceResult;
import com.mm.android.easy4ip.devicemanager.resultEntry.MotionRegionResult;
import com.mm.android.easy4ip.devicemanager.resultEntry.VideoDirectionResult;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.android.logic.utility.JsonUtility;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class PaasDeviceModel implements IDeviceInterfaceModel {
    @Override
    public Observable GetDeviceAlarmRange(final Device device, final String channelNum ) {
        // Created once per GetDeviceAlarmRange call, outside the subscribe block, so every
        // subscription to the returned Observable mutates and re-emits this same instance.
        final MotionRegionResult motionRegionResult = new MotionRegionResult();
        Observable<MotionRegionResult> observable = Observable.create(new Observable.OnSubscribe<MotionRegionResult>() {
            @Override
            public void call(Subscriber<? super MotionRegionResult> subscriber) {
                // The serial number and channel string go to the device API with an empty body;
                // the JSON reply carries both the result code and the region data.
                String res = Easy4IpComponentApi.instance().GetDeviceAlarmRange( device.getSN() , channelNum , "");
                // Row, column and region are read only when this code equals SUCCESS, so on
                // failure the emitted object holds just the code.
                int result = ParseUtil.parseJSONToResult(res);;
                if (result == ErrorHelper.SUCCESS) {
                    try {
                        JSONObject json = new JSONObject(res);
                        // optInt and optString fall back to 0 and an empty string for an absent
                        // key, so a success reply lacking "column" yields col 0 rather than an
                        // exception.
                        motionRegionResult.setRow( json.optInt("row") );
                        motionRegionResult.setCol( json.optInt("column") );
                        motionRegionResult.setMotionArea( json.optString("region") );
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Set after the parse attempt, so the code is present even when the JSON could not
                // be read.
                motionRegionResult.setResult(result);
                subscriber.onNext(motionRegionResult);
            }
        });
        return observable;
    }

    @Override
    public Observable<MotionRegionResult> SetDeviceAlarmRange(final Device device, final int channelNum, final MotionRegionResult regionResult) {
        final MotionRegionResult motionRegionResult = new MotionRegionResult();
        Observable<MotionRegionResult> observable = Observable.create(new Observable.OnSubscribe<MotionRegionResult>() {
            @Override
            public void call(Subscriber<? super MotionRegionResult> subscriber) {
                JSONObject json = new JSONObject();
                try {
                    // The values 60 and 3 are not involved here: "sensitive" is fixed at 60 and
                    // "threshold" at 5 on every call. Only the region string comes from the
                    // caller's MotionRegionResult.
                    json.put("sensitive", 60);
                    json.put("threshold", 5);
                    json.put("region", regionResult.getMotionArea());
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                // channelNum is sent as its decimal string, e.g. 2 becomes "2", because the API
                // takes channel identifiers as strings.
                String res = Easy4IpComponentApi.instance().SetDeviceAlarmRange( device.getSN() , channelNum + "" ,  json.toString() );
                int result = ParseUtil.parseJSONToResult(res);;
                // The emitted object is a fresh instance holding only the code, not the
                // regionResult passed in.
                motionRegionResult.setResult(result);
                subscriber.onNext(motionRegionResult);
            }
        });

        return observable;
    }

    @Override
    public Observable<Integer> modifyDevPassword(final Device device, final String oldPwd, final String newPwd) {
        Observable<Integer> observable = Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                try {
                    String deviceSN = device.getSN();
                    // Derives the string handed to the three AesEncrypt calls from the upper-cased
                    // serial. The MD5 string is encoded to bytes with the platform default
                    // charset, and its first 16 bytes are decoded back to a string.
                    byte[] array = MD5Utility.getMD5(deviceSN.toUpperCase()).getBytes();
                    String encryptSN = new String(array, 0, 16);
                    // The user name comes from the stored Device, not from a parameter, and is
                    // passed through AesEncrypt with the same derived string as both passwords.
                    String userName = Easy4IpComponentApi.instance().AesEncrypt(encryptSN, device.getUserName());
                    String oldPassword = Easy4IpComponentApi.instance().AesEncrypt(encryptSN, oldPwd);
                    String newPassword = Easy4IpComponentApi.instance().AesEncrypt(encryptSN, newPwd);

                    JSONObject json = new JSONObject();
                    json.put("userName", userName);
                    json.put("oldPassword", oldPassword);
                    json.put("newPassword", newPassword);
                    // The plain serial, not the derived string, addresses the device; the body
                    // carries the three encrypted fields.
                    String res = Easy4IpComponentApi.instance().ModifyDevicePasswd(deviceSN, json.toString());
                    Log.i("32752", "ModifyDevicePasswd->" + res);
                    int result = ParseUtil.parseJSONToResult(res);
                    subscriber.onNext(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
        });
        return observable;
    }

    @Override
    public Observable<BaseDataTypeResult> modifyDeviceName(final String sn, final String deviceInfo) {
        // Both the result holder and the request body are built once per modifyDeviceName call and
        // reused by every subscription.
        final BaseDataTypeResult baseDataTypeResult = new BaseDataTypeResult();
        final JSONObject json = new JSONObject();

        Observable<BaseDataTypeResult> observable = Observable.create(new Observable.OnSubscribe<BaseDataTypeResult>() {
            @Override
            public void call(Subscriber<? super BaseDataTypeResult> subscriber) {
                try {
                    // deviceInfo must be a JSON object string. Only its "DevName" value is
                    // forwarded, under the key "devName".
                    JSONObject deviceObj = new JSONObject(deviceInfo);
                    String deviceName = deviceObj.optString("DevName");
                    // An absent or empty DevName leaves the body as "{}", which is still sent; the
                    // same happens when deviceInfo cannot be parsed.
                    if (!"".equals(deviceName)) {
                        json.put("devName", deviceName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // SetDeviceNameInfo also serves channel renames; the body's key ("devName" here,
                // "channels" in modifyChannelName) selects which is changed.
                String r = Easy4IpComponentApi.instance().SetDeviceNameInfo(sn, json.toString());
                int result = ParseUtil.parseJSONToResult( r );
                baseDataTypeResult.setResult(result);
                subscriber.onNext(baseDataTypeResult);
            }
        });
        return observable;
    }

    @Override
    public Observable<BaseDataTypeResult> modifyChannelName(final Device device , final int channelNum, final String channelName) {
        final BaseDataTypeResult baseDataTypeResult = new BaseDataTypeResult();
        Observable<BaseDataTypeResult> observable = Observable.create(new Observable.OnSubscribe<BaseDataTypeResult>() {
            @Override
            public void call(Subscriber<? super BaseDataTypeResult> subscriber) {
                // For channelNum 3 and name "Door" this builds
                // {"channels":[{"channelId":3,"channelName":"Door"}]}, a one-element list that
                // renames a single channel.
                JSONObject json = new JSONObject();
                 try {
                    JSONObject jsonChannel = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    jsonChannel.put("channelId", channelNum);
                    jsonChannel.put("channelName", channelName);
                    jsonArray.put(jsonChannel);
                    json.put("channels", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String r = Easy4IpComponentApi.instance().SetDeviceNameInfo(device.getSN(), json.toString());
                int result = ParseUtil.parseJSONToResult( r );
                baseDataTypeResult.setResult(result);
                // The channel number and name are returned beside the code, so the subscriber can
                // tell which channel the reply belongs to.
                baseDataTypeResult.setNum(channelNum);
                baseDataTypeResult.setName(channelName);
                subscriber.onNext(baseDataTypeResult);
            }
        });

        return observable;
    }

    @Override
    public Observable<DeviceResult> getDeviceTimeZone(final String deviceSN) {
        Observable<DeviceResult> observable = Observable.create(new Observable.OnSubscribe<DeviceResult>() {
            @Override
            public void call(Subscriber<? super DeviceResult> subscriber) {
                // The time-zone query needs only the serial number, so the body is an empty
                // string.
                String res = Easy4IpComponentApi.instance().GetDeviceTimeZone(deviceSN, "");
                int result = ParseUtil.parseJSONToResult(res);
                DeviceResult deviceResult = new DeviceResult();
                deviceResult.setResult(result);
                // The parsed Device is attached only on success; otherwise the device field keeps
                // DeviceResult's own initial value.
                if (result == ErrorHelper.SUCCESS) {
                    deviceResult.setDevice( ParseUtil.parseDeviceTimeZone(res));
                }
                subscriber.onNext(deviceResult);
            }
        });

        return observable;
    }

    @Override
    public Observable<Integer> setDeviceTimeZone(final String sn, final String timeZoneInfo)  {
        Observable<Integer> observable = Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                try {
                    // makeDeviceTimeZone turns the caller's time-zone string into the request
                    // body. If it throws JSONException, nothing is sent or emitted.
                    String info = JsonUtility.makeDeviceTimeZone(timeZoneInfo);
                    String res = Easy4IpComponentApi.instance().SetDeviceTimeZone( sn , info);
                    int result = ParseUtil.parseJSONToResult( res );
                    subscriber.onNext(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        return observable;
    }

    @Override
    public Observable<VideoDirectionResult> getVideoDirection(final Device device, final int channelNum, final VideoDirectionResult result) {
        Observable<VideoDirectionResult> observable = Observable.create(new Observable.OnSubscribe<VideoDirectionResult>() {
            @Override
            public void call(Subscriber<? super VideoDirectionResult> subscriber) {
                String res = Easy4IpComponentApi.instance().GetVideoDirection(device.getSN(), channelNum + "", "");
                int result = ParseUtil.parseJSONToResult(res);
                // Defaults to "normal", so a failed request or unreadable reply still yields a
                // direction in the new object emitted below.
                String direction = "normal";
                if (result == ErrorHelper.SUCCESS) {
                    try {
                        JSONObject resultObj = new JSONObject(res);
                        // The "normal" fallback also covers a success reply that lacks the
                        // "direction" key.
                        direction = resultObj.optString("direction", "normal");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                VideoDirectionResult videoDirectionResult = new VideoDirectionResult();
                videoDirectionResult.setResult(result);
                videoDirectionResult.setDirection(direction);
                subscriber.onNext(videoDirectionResult);
            }
        });
        return observable;
    }

    @Override
    public Observable<Integer> setVideoDirection(final Device device, final int channelNum, final VideoDirectionResult directionResult) {
        Observable<Integer> observable = Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                JSONObject obj = new JSONObject();
                try {
                    String direction = "normal";
                    // Only the bFlip flag decides the direction: true sends "reverse" and false
                    // sends "normal"; no other value is produced here.
                    if (directionResult.getVideoOption().bFlip) {
                        direction = "reverse";
                    }
                    obj.put("direction", direction);
                    String res = Easy4IpComponentApi.instance().SetVideoDirection(device.getSN(), channelNum + "", obj.toString());
                    int result = ParseUtil.parseJSONToResult(res);
                    subscriber.onNext(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return observable;
    }

    @Override
    public Observable getLocalVideosStreamType(final String deviceSn, final String jsStr) {
        Observable<String> observable = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // jsStr is passed through unchanged, and the raw reply is emitted without checking
                // its code, leaving parsing and error handling to the subscriber.
                String ret = Easy4IpComponentApi.instance().GetLocalRecordMedia(deviceSn, jsStr);
                Log.i("32752", "getLocalVideosStreamType ->" + ret);
                subscriber.onNext(ret);
            }
        });
        return observable;
    }

    @Override
    public Observable setLocalVideosStreamType(final String deviceSn, final String jsStr) {
        Observable<String> observable = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // streamTypeInfoToJSON combines the serial and the caller's jsStr into the body
                // that SetLocalRecordMedia receives.
                String fragmentJsonStr = JsonUtility.streamTypeInfoToJSON(deviceSn, jsStr);
                String ret = Easy4IpComponentApi.instance().SetLocalRecordMedia(deviceSn, fragmentJsonStr);
                Log.i("32752", "setLocalVideosStreamType ->" + ret);
                int res = ParseUtil.parseJSONToResult(ret);
                // On SUCCESS the caller's own jsStr is emitted back, otherwise an empty string, so
                // the numeric failure code itself is not passed on.
                subscriber.onNext(res == ErrorHelper.SUCCESS ? jsStr : "");
            }
        });
        return observable;
    }

    @Override
    public Observable getLocalVideosPlan(final String deviceSn, final String jsStr) {
        Observable<String> observable = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // As in getLocalVideosStreamType, the raw reply is emitted without checking its
                // code.
                String ret = Easy4IpComponentApi.instance().GetLocalRecordPlan(deviceSn, jsStr);
                Log.i("32752", "getLocalVideosPlan ->" + ret);
                subscriber.onNext(ret);
            }
        });
        return observable;
    }

    @Override
    public Observable setLocalVideosPlan(final String deviceSn, final String jsStr) {
        Observable<String> observable = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Unlike setLocalVideosStreamType, jsStr is sent unchanged as the body, and the
                // raw reply is emitted rather than a code-derived value.
                String ret = Easy4IpComponentApi.instance().SetLocalRecordPlan(deviceSn, jsStr);
                Log.i("32752", "setLocalVideosPlan ->" + ret);
                subscriber.onNext(ret);
            }
        });
        return observable;
    }

    @Override
    public Observable<BaseDataTypeResult> queryAlarmLocalCount(final Device dev) {
        Observable<BaseDataTypeResult> observable = Observable.create(new Observable.OnSubscribe<BaseDataTypeResult>() {
            @Override
            public void call(Subscriber<? super BaseDataTypeResult> subscriber) {
                // The reply's "AlarmInChannels" field gives the number of alarm-input channels on
                // the device.
                String r = Easy4IpComponentApi.instance().GetAlarmChannelNum(dev.getSN(), "");
                int result = ParseUtil.parseJSONToResult( r );
                // Stays 0 when the request fails, when the key is missing or when the reply is not
                // valid JSON. A count of 0 alone therefore does not mean success; check the result
                // code.
                int alarmLocalCount = 0;
                if (result == ErrorHelper.SUCCESS) {
                    try {
                        JSONObject obj = new JSONObject(r);
                        alarmLocalCount = obj.optInt("AlarmInChannels");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                BaseDataTypeResult baseDataTypeResult = new BaseDataTypeResult();
                baseDataTypeResult.setResult(result);
                baseDataTypeResult.setNum(alarmLocalCount);
                subscriber.onNext(baseDataTypeResult);
            }
        });
        return observable;
    }

    @Override
    public Observable<VideoDirectionResult> getVideoMulDirection(final Device device, final VideoDirectionResult videoDirectionResult) {
        Observable<VideoDirectionResult> observable = Observable.create(new Observable.OnSubscribe<VideoDirectionResult>() {
            @Override
            public void call(Subscriber<? super VideoDirectionResult> subscriber) {
                // Queries each channel in turn, one blocking GetVideoDirection call per index from
                // "0" to count−1. A count of 0 makes no calls and emits an empty array.
                int nChannelCount = device.getChannelCount();
                boolean[] map = new boolean[nChannelCount];
                for(int i=0;i<nChannelCount;i++) {
                    String res = Easy4IpComponentApi.instance().GetVideoDirection(device.getSN(), i + "", "");
                    int result = ParseUtil.parseJSONToResult(res);
                    // Each slot defaults to false, so a failed request or a JSON error reads as
                    // not flipped for that channel.
                    boolean isFilped = false;
                    try {
                        if (result == ErrorHelper.SUCCESS) {
                            JSONObject resultObj = new JSONObject(res);
                            // Any direction other than "normal" counts as flipped. Example: with
                            // four channels where only index 2 replies "reverse", the array is
                            // {false,false,true,false}.
                            if(!"normal".equals(resultObj.optString("direction","normal"))){
                                isFilped = true;
                            }else{
                                isFilped = false;
                            }
                        }
                        map[i] = isFilped;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Only the status array is set; unlike getVideoDirection no result code is stored,
                // so per-channel failures cannot be told apart from unflipped channels.
                VideoDirectionResult result = new VideoDirectionResult();
                result.setStatusArray(map);
                subscriber.onNext(result);
            }
        });
        return observable;
    }

    @Override
    public Observable<AlarmMessageResult> getAlarmMessageStatus(final String sn, final List<String> strChannelIndex, final int channelCount ) {
        Observable<AlarmMessageResult> observable = Observable.create(new Observable.OnSubscribe<AlarmMessageResult>() {
            @Override
            public void call(Subscriber<? super AlarmMessageResult> subscriber) {
                JSONObject obj = new JSONObject();
                JSONArray jsArr = new JSONArray();
                try {
                    // Requests channels 0 to channelCount−1; e.g. channelCount 3 gives the body
                    // {"channels":[0,1,2]}.
                    for(int i =0;i<channelCount;i++) {
                        jsArr.put(i);
                    }
                    obj.put("channels", jsArr);
                    String r = Easy4IpComponentApi.instance().GetDeviceAlarmChannelStatus(sn, obj.toString());
                    int result = ParseUtil.parseJSONToResult( r );
                    // Starts empty and is replaced only on SUCCESS, so a failed request emits an
                    // empty map rather than null.
                    HashMap<Integer, Boolean> alarmLocalStatus = new HashMap<Integer, Boolean>();
                    if(result == ErrorHelper.SUCCESS){
                        alarmLocalStatus = ParseUtil.parseAlarmLocalStatus( r );
                    }
                    AlarmMessageResult messageResult = new AlarmMessageResult();
                    messageResult.setResult(result);
                    messageResult.setAlarmLocalStatus(alarmLocalStatus);
                    subscriber.onNext(messageResult);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        return observable;
    }

    @Override
    public Observable<Integer> setAlarmMessageStatus(final Device dev, final int channelNum, final HashMap<String, Boolean> map) {
        Observable<Integer> observable = Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // makeChannelAlarmStatusBody builds the body from the channel number and the
                // caller's map of named switches to on/off values.
                String strBody = JsonUtility.makeChannelAlarmStatusBody(channelNum , map );
                String r = Easy4IpComponentApi.instance().SetDeviceAlarmChannelStatus( dev.getSN() , strBody );
                int result = ParseUtil.parseJSONToResult( r );
                subscriber.onNext(result);
            }
        });

        return observable;
    }

    @Override
    public Observable<AlarmMessageResult> getMultiAlarmMessageStatus(final String sn, final HashMap<Integer, String> map) {
        Observable<AlarmMessageResult> observable = Observable.create(new Observable.OnSubscribe<AlarmMessageResult>() {
            @Override
            public void call(Subscriber<? super AlarmMessageResult> subscriber) {
                // makeGetChannelAbilityStatusBody turns the caller's channel-to-string map into
                // the query body for GetDeviceAbilityStatus.
                JSONObject object = JsonUtility.makeGetChannelAbilityStatusBody(map);
                String r = Easy4IpComponentApi.instance().GetDeviceAbilityStatus(sn, object.toString());
                int result = ParseUtil.parseJSONToResult(r);
                // Replaced by parseChannelAbilityStatus only on SUCCESS, so a failure emits an
                // empty map rather than null.
                HashMap<Integer, Boolean> alarmLocalStatus = new HashMap<Integer, Boolean>();
                if (result == ErrorHelper.SUCCESS) {
                    alarmLocalStatus = ParseUtil.parseChannelAbilityStatus(r);
                }
                AlarmMessageResult messageResult = new AlarmMessageResult();
                messageResult.setResult(result);
                messageResult.setAlarmLocalStatus(alarmLocalStatus);
                subscriber.onNext(messageResult);
            }
        });

        return observable;
    }

    @Override
    public Observable<Integer> setMultiAlarmMessageStatus(final String sn, final int channelNum, final HashMap<String, Boolean> map) {
        Observable<Integer> observable = Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // Uses the same ability-status endpoint as getMultiAlarmMessageStatus.
                // makeSetChannelAbilityStatusBody builds the body from the channel number and the
                // map of named switches.
                JSONObject object = JsonUtility.makeSetChannelAbilityStatusBody(channelNum, map);
                String r = Easy4IpComponentApi.instance().SetDeviceAbilityStatus(sn, object.toString());
                int result = ParseUtil.parseJSONToResult(r);
                subscriber.onNext(result);
            }
        });

        return observable;
    }

    @Override
    public Observable<AlarmPIRResult> getAlarmPIR(final Device dev, final int channelNum) {
        // The local variable is named Observable and hides the type, so the factory is reached
        // through the fully qualified rx.Observable.
        Observable<AlarmPIRResult> Observable = rx.Observable.create(new Observable.OnSubscribe<AlarmPIRResult>() {
            @Override
            public void call(Subscriber<? super AlarmPIRResult> subscriber) {
                JSONObject obj = new JSONObject();
                AlarmPIRResult alarmPIRResult = new AlarmPIRResult();
                SparseArray<Boolean> boolArray = new SparseArray<Boolean>();
                try {
                    // The body {"alarmInChannels":n} is sent to both the area call and the PIR
                    // call; only the second call's reply is read.
                    obj.put("alarmInChannels", channelNum);
                    Easy4IpComponentApi.instance().GetAlarmPIRArea( dev.getSN() , obj.toString() );
                    String r = Easy4IpComponentApi.instance().GetAlarmPIR( dev.getSN()  , obj.toString());
                    int result = ParseUtil.parseJSONToResult( r );
                    if (result == ErrorHelper.SUCCESS){
                        int nRadius = 0;
                        JSONObject resultObj = new JSONObject(r);
                        // The reply may list several alarm-input channels, and only entries whose
                        // "alarmChannelId" equals channelNum contribute. A missing array leaves
                        // radius at 0 and the map empty.
                        JSONArray jsArrChannels = resultObj.optJSONArray( "alarmInChannels" );
                        if( jsArrChannels != null)
                        {
                            for(int i = 0; i < jsArrChannels.length(); i++)
                            {
                                JSONObject jsChannel = (JSONObject) jsArrChannels.get( i );
                                if( jsChannel.optInt( "alarmChannelId" ) == channelNum )
                                {
                                     nRadius = jsChannel.optInt( "radius" );
                                     JSONArray jsArrShapedEnable = jsChannel.optJSONArray( "shapedEnable" );
                                     for(int j = 0; j< jsArrShapedEnable.length(); j++ ){
                                         JSONObject jsPieInfo = (JSONObject) jsArrShapedEnable.get( j );
                                         // Keys are the sector indices given in the reply, not
                                         // array positions. A value is true only for the exact
                                         // string "on". Example:
                                         // [{"index":0,"enable":"on"},{"index":1,"enable":"off"}]
                                         // maps 0→true and 1→false.
                                         boolArray.put( jsPieInfo.optInt( "index" ) , "on".equals( jsPieInfo.opt( "enable" ) ) );
                                     }
                                }
                            }
                        }

                        alarmPIRResult.setResult(result);
                        alarmPIRResult.setRadius(nRadius);
                        alarmPIRResult.setBoolArray(boolArray);
                        subscriber.onNext(alarmPIRResult);
                    } else {
                        alarmPIRResult.setResult(result);
                        subscriber.onNext(alarmPIRResult);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        return Observable;
    }

    @Override
    public Observable<Integer> setAlarmPIR(final Device dev, final int channelNum, final SparseArray<Boolean> array, final int radius) {
        Observable<Integer> observable = rx.Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                try {
                    JSONArray shapedEnableJArray = new JSONArray();
                    // Each entry's index is the loop position i, and its value is read with
                    // get(i), which looks up key i. Example: three entries true, false, true give
                    // [{"index":0,"enable":"on"},{"index":1,"enable":"off"},{"index":2,"enable":"on"}].
                    for(int i =0;i<array.size();i++)
                    {
                        JSONObject obj = new JSONObject();
                        obj.put("index", i);
                        obj.put("enable", array.get(i)?"on":"off");
                        shapedEnableJArray.put( obj );
                    }

                    JSONArray alarmChannelJArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("shapedEnable", shapedEnableJArray );
                    // The radius and channel id sit beside the sector list in one channel object,
                    // which is wrapped in a one-element "alarmInChannels" array.
                    jsonObject.put("radius", radius );
                    jsonObject.put("alarmInChannelId", channelNum );
                    alarmChannelJArray.put( jsonObject );

                    JSONObject resultObj = new JSONObject();
                    resultObj.put("alarmInChannels", alarmChannelJArray);

                    String r = Easy4IpComponentApi.instance().SetAlarmPIR( dev.getSN() , resultObj.toString() );
                    int result = ParseUtil.parseJSONToResult( r );
                    subscriber.onNext(result);
                } catch (JSONException e) {
                    // A JSONException while building the body skips the request and emits nothing.
                    e.printStackTrace();
                }
            }
        });

        return observable;
    }
}
