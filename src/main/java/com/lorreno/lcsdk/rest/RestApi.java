/*
 * Holds one process-wide REST client and uses it to fetch streaming addresses for live video,
 * talk, playback and cloud records, plus the server list. Call init or init_Md5 first: they create
 * the HsviewClient_inside, set its host and credentials, and record mHost and mPassword. Each
 * lookup fills a typed request object and sends it through request, usually with RTSP_TIMEOUT. The
 * reply goes through filtration, which reduces HTTP and API outcomes to one int. The caller then
 * gets either a stream address or that error code written as decimal text in the same url field.
 * If no client exists yet, the lookups report -2, except queryGenerateRecordUrlById, which posts
 * its reply to a Handler from its own thread, and GetServerConfig, which returns a list.
 */
package com.lorreno.lcsdk.rest;

import android.os.Handler;

import com.lorreno.common.log.Logger;
import com.lorreno.common.rest.client.HsviewClient_inside;
import com.lorreno.common.rest.client.HsviewRequest_inside;
import com.lorreno.common.rest.client.HsviewResponse_inside;
import com.lorreno.common.rest.client.api.GenerateRecordUrlById_inside;
import com.lorreno.common.rest.client.api.GetPlaybackTransferStreamUrlByFile_inside;
import com.lorreno.common.rest.client.api.GetPlaybackTransferStreamUrlByTime_inside;
import com.lorreno.common.rest.client.api.GetRealTransferStreamUrl_inside;
import com.lorreno.common.rest.client.api.GetServerConfig_inside;
import com.lorreno.common.rest.client.api.GetTalkTransferStreamUrl_inside;
import com.lorreno.lcsdk.Data.URLData;
import com.lorreno.lcsdk.login.ServerInfo;
import com.lorreno.lcsdk.utils.PlayWindowUtils;
import com.lorreno.lcsdk.utils.TalkUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Callers reach it only through getInstance, since the constructor is private, so every caller
 * shares the same client, host and token.
 */
public class RestApi {

	/**
	 * Named HTTP status values; filtration compares a response's status against SC_OK to decide
	 * whether the API return code or the HTTP status is reported.
	 */
	public final class HttpCode {
		public static final int SC_OK = 200;
		public static final int Bad_Request = 400;
		public static final int Unauthorized = 401;
		public static final int Forbidden = 403;
		public static final int Not_Found = 404;
		public static final int Internal_Server_Error = 500;
		public static final int Service_Unavailable = 503;
		public static final int Precondition_Failed = 412;
	}

	/**
	 * Declared volatile so that getInstance's double-checked locking cannot hand another thread a
	 * reference to a RestApi that is not fully constructed.
	 */
	private static volatile RestApi sInstance = null;

    public static final String tag = "LCSDK";
	/**
	 * Starts false, and the init methods build a fresh client while it is false or no client
	 * exists.
	 */
	private boolean mInit       = false;
	private HsviewClient_inside mClient;
	private String mHost;
	/**
	 * Only init_Md5 writes it. Plain init leaves it alone, so getToken returns the last password
	 * given to init_Md5, or the empty string if init_Md5 has never run.
	 */
	private String mPassword = "";

    /**
     * Passed as the timeOut argument of request: the stream-address lookups use RTSP_TIMEOUT, and
     * the one-argument request overload uses DMS_TIMEOUT.
     */
    public static final int RTSP_TIMEOUT = 10000;
	public static final int DMS_TIMEOUT = 60000;

	/**
	 * The first null check skips locking once the instance exists. The second, inside the lock,
	 * stops two racing threads from each creating an instance.
	 */
	public static RestApi getInstance() {
		if (null == sInstance) {
			synchronized (RestApi.class) {
				if (null == sInstance) {
					sInstance = new RestApi();
				}
			}
		}
		return sInstance;
	}

	private RestApi() {
	}

	public String getHost() {
		return mHost;
	}

	public String getToken()
	{
		return mPassword;
	}

	/**
	 * Sets the client's host and plain user/password auth. mHost keeps only the scheme and ip,
	 * never the port.
	 */
	public void init(String ip, int port, String user, String password) {
		// While mInit is false, each call replaces mClient with a new client, so settings from an
		// earlier init are not carried over.
		if (!mInit || null == mClient){
			mClient = new HsviewClient_inside();
		}

		mClient.setHost(ip, port);
		if(port == 0)
		{
			mHost = "http://" + ip;
		}else
		{
			mHost = "https://" + ip;
		}

		mClient.setAuth(user, password);
	}

	/**
	 * Same host handling as init, but it also stores the password for getToken and hands the
	 * credentials to the client's MD5 auth setter.
	 */
	public void init_Md5(String ip, int port, String user, String password) {
		if (!mInit || null == mClient) {
			mClient = new HsviewClient_inside();
		}

		mClient.setHost(ip, port);

		if(port == 0)
		{
			mHost = "http://" + ip;
		}else
		{
			mHost = "https://" + ip;
		}

		mPassword = password;

		mClient.setAuthWithMd5(user, password);
	}

	/**
	 * Convenience overload that sends with DMS_TIMEOUT.
	 */
	public <T extends HsviewResponse_inside> T request(HsviewRequest_inside req) throws IOException {
		return request(req, DMS_TIMEOUT);
	}

    /**
     * Keep-alive requests go through the client's requestEx and all others through request.
     * IOExceptions are caught here, so a failed send reaches callers as null, which filtration
     * reports as -1.
     */
    public <T extends HsviewResponse_inside> T request(HsviewRequest_inside req, int timeOut) throws IOException {

		// Without a client, null is returned at once, with no send attempted.
		if (mClient == null) {
			Logger.e(tag, "request : mClient is null.");
			return null;
		}

		T resp = null;
		try {
			if (req.isKeepAlive()) {
				resp = mClient.requestEx(req, timeOut);
			} else {
				resp = mClient.request(req, timeOut);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return resp;
	}
	/**
	 * Reduces a response to one int: 0 means success, -1 means no response, and any other value is
	 * either the API error code or the HTTP status.
	 */
	public int filtration(HsviewResponse_inside mHsviewResponse)
	{
		int retCode = 0;
		if (mHsviewResponse == null) {
			retCode = -1;
		} else {
					// With HTTP 200 the body's API code decides: 0, 1000 and 10000 all become 0,
					// and for example 2001 is returned unchanged.
					if (mHsviewResponse.getCode() == HttpCode.SC_OK) {
						switch (mHsviewResponse.getApiRetCode()) {
						case 0:
						case 1000:
						case 10000:
							// 请求服务器成功返回数据
							retCode = 0;
							break;
						default:
							retCode = mHsviewResponse.getApiRetCode();
							break;
						}
					} else {
						// A non-200 reply returns its HTTP status, for example 401; HTTP codes and
						// API codes therefore share one number space.
						retCode = mHsviewResponse.getCode();
					}
		}
		return retCode;
	}


    /**
     * Fetches a live-stream address. On error, the url holds the code as text, for example "-1"
     * when nothing came back. On success it holds tls_resource when isTls is set and resource
     * otherwise; if that field is null the url is never set. The current time is also recorded.
     */
    public URLData GetRealPlayAddress(String deviceCode, int channelId, int streamMode, boolean isEncrypt, int isOPT, long context, boolean isSharedLink, String skipAuth, boolean isTls,String requestId) {

        URLData urlData = new URLData();

        Logger.d("LOG_PLAY_STEP", context + "_MTS_GetUrlBegin_" + System.currentTimeMillis());

        Logger.d(tag, "deviceCode:" + deviceCode + ",channelId:" + channelId + ",streamMode:" + streamMode + ",isEncrypt:" + isEncrypt + ",isOPT:" + isOPT);
        // No request is built when init has not run; the caller sees "-2" as the url.
        if (mClient == null) {
            Logger.e(tag, "rest need reInit.");
            urlData.setUrl(String.valueOf(-2));
            urlData.setCurrentTime(System.currentTimeMillis());
            return urlData;
        }

        GetRealTransferStreamUrl_inside req = new GetRealTransferStreamUrl_inside();
        req.data.deviceId = deviceCode;
        req.data.channelId = String.valueOf(channelId);
        req.data.streamId = String.valueOf(streamMode);
        // isOPT 1 adds the base/RTSV1 fields and marks encryption as "2"; any other isOPT marks it
        // "1". An unencrypted stream is "0" either way, so isOPT 1 with isEncrypt true sends
        // encrypt "2".
        if (isOPT == 1) {
            req.data.ownerType = "base";
            req.data.type = "RTSV1";
            req.data.encrypt = isEncrypt ? "2" : "0";
            req.data.owner = "";
        } else {
            req.data.encrypt = isEncrypt ? "1" : "0";
        }
        // Shared links ask for design "second", and all other requests ask for "first".
        if(isSharedLink) {
            req.data.design = "second";
        }else{
            req.data.design = "first";
        }
        req.data.skipAuth = skipAuth;
        req.setRequestId(requestId);

        GetRealTransferStreamUrl_inside.Response resp = null;

        try {
            resp = request(req, RTSP_TIMEOUT);

        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger.d("LOG_PLAY_STEP", context + "_MTS_GetUrlEnd_" + System.currentTimeMillis());

        // Since filtration already maps 10000 to 0, only retCode 0 reaches the success branch
        // below.
        int retCode = filtration(resp);

        urlData.setCurrentTime(System.currentTimeMillis());
        if(retCode != 0 && retCode != 10000) {
			Logger.d(tag, "GetRealPlayAddress faied : " + retCode);
            urlData.setUrl(String.valueOf(retCode));
            return urlData;

        } else {

            // With success but no data, the URLData is still returned with its time set and no
            // url.
            if (resp.data == null) {
                Logger.e(tag, "AsynGetRealPlayAddress success data is null");
            }else if(isTls) {
                if (resp.data.tls_resource == null) {
                    Logger.e(tag, "AsynGetRealPlayAddress success resp.data.tls_resource is null");
                }else{
                    urlData.setUrl(resp.data.tls_resource);
                    // SSL and total timings are copied only when an address was actually found.
                    urlData.setSslTime(resp.getSslTime());
                    urlData.setTotalTime(resp.getTotalTime());
                }
			}
			else
			{
                if (resp.data.resource == null) {
                    Logger.e(tag, "AsynGetRealPlayAddress success resp.data.resource is null");
                }else{
                    urlData.setUrl(resp.data.resource);
                    urlData.setSslTime(resp.getSslTime());
                    urlData.setTotalTime(resp.getTotalTime());
                }
            }

        }
        return urlData;
    }

    /**
     * Variant that returns the plain resource string. It sends no design or TLS choice and gives
     * back "-2" without a client, the error code as text on failure, or null when success carries
     * no resource.
     */
    public String GetRealPlayAddressByMTS(String deviceCode, int channelId, int streamMode, boolean isEncrypt, int isOPT, long context , String skipAuth,String requestId) {


        Logger.d("LOG_PLAY_STEP", context + "_MTS_GetUrlBegin_" + System.currentTimeMillis());
        Logger.d(tag, "deviceCode:" + deviceCode + ",channelId:" + channelId + ",streamMode:" + streamMode + ",isEncrypt:" + isEncrypt + ",isOPT:" + isOPT);
        if (mClient == null) {
            Logger.e(tag, "rest need reInit.");

            return  String.valueOf(-2);
        }

        GetRealTransferStreamUrl_inside req = new GetRealTransferStreamUrl_inside();
        req.data.deviceId = deviceCode;
        req.data.channelId = String.valueOf(channelId);
        req.data.streamId = String.valueOf(streamMode);
        if (isOPT == 1) {
            req.data.ownerType = "base";
            req.data.type = "RTSV1";
            req.data.encrypt = isEncrypt ? "2" : "0";
            req.data.owner = "";
        } else {
            req.data.encrypt = isEncrypt ? "1" : "0";
        }
        req.data.skipAuth = skipAuth;
        req.setRequestId(requestId);

        GetRealTransferStreamUrl_inside.Response resp = null;

        try {
            resp = request(req, RTSP_TIMEOUT);

        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger.d("LOG_PLAY_STEP", context + "_MTS_GetUrlEnd_" + System.currentTimeMillis());

        int retCode = filtration(resp);

        // Any nonzero result, including -1 for no response, is returned as its decimal string; for
        // example, HTTP 404 gives "404".
        if(retCode!= 0) {
			Logger.d(tag, "GetRealPlayAddressByMTS faied : " + retCode);

            return  String.valueOf(retCode);
        }else {

            if (resp.data == null || resp.data.resource == null) {
                Logger.e(tag, "GetRealPlayAddressByMTS success data is null");

                return null;
            }
        }

        return resp.data.resource;
    }


    /**
     * Fetches a talk (two-way audio) address. It follows the same error-in-url convention as
     * GetRealPlayAddress, but returns null instead of a URLData when success carries no data. The
     * early -2 return leaves the time unset.
     */
    public URLData AsynGetTalkPlayAddress(String deviceCode, int channelId, int subType, boolean encrypt, String deviceType, String talkType, String type, boolean isSharedLink, boolean isAudioEncode, boolean isTls,String requestId) {
        Logger.d("LOG_TALK_STEP", "MTS_GetUrlBegin_" + System.currentTimeMillis());

        URLData urlData = new URLData();
        if (mClient == null) {
            Logger.e(tag, "rest need reInit.");
            urlData.setUrl(String.valueOf(-2));
            return urlData;
        }

        GetTalkTransferStreamUrl_inside req = new GetTalkTransferStreamUrl_inside();
        req.data.deviceId = deviceCode;
        req.data.channelId = String.valueOf(channelId);
        // The encryption marker depends on the protocol: "1" when type equals the RTSP request
        // string from TalkUtils, otherwise "2", and "0" whenever encrypt is false.
        if(TalkUtils.TalkProType.RTSP.getRequest().equals(type)) {
            req.data.encrypt = encrypt ? "1" : "0";
        }else
        {
            req.data.encrypt = encrypt ? "2" : "0";
        }
        req.data.deviceType = deviceType;
        req.data.talkType = talkType;
        req.data.type = type;
        if(isSharedLink) {
            req.data.design = "second";
        }else{
            req.data.design = "first";
        }

        // subType is sent as streamId only when audio encoding is requested; otherwise the field
        // is left untouched.
        if (isAudioEncode) {
            req.data.streamId = String.valueOf(subType);
        }
        req.setRequestId(requestId);

        GetTalkTransferStreamUrl_inside.Response resp = null;

        try {
            resp = request(req, RTSP_TIMEOUT);

        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger.d("LOG_TALK_STEP", "MTS_GetUrlEnd_" + System.currentTimeMillis());

        // The timestamp is taken after the reply arrives, before the outcome is known, so both
        // error and success results carry it.
        urlData.setCurrentTime(System.currentTimeMillis());


        int retCode = filtration(resp);

        if(retCode!= 0 && retCode != 10000) {
			Logger.d(tag, "AsynGetTalkPlayAddress faied : " + retCode);
            urlData.setUrl(String.valueOf(retCode));
            return urlData;

        }else {

            // Unlike live play, an empty success gives the caller null here, so callers must
            // handle both null and a URLData.
            if (resp.data == null) {
                Logger.d(tag, "AsynGetTalkPlayAddress success data is null");

                return null;
            }else if(isTls){
                if (resp.data.tls_resource == null) {
                    Logger.e(tag, "AsynGetTalkPlayAddress success resp.data.tls_resource is null");
                }else{
                    urlData.setUrl(resp.data.tls_resource);
                    urlData.setSslTime(resp.getSslTime());
                    urlData.setTotalTime(resp.getTotalTime());
                }
			}else
             {
                 if (resp.data.resource == null) {
                     Logger.e(tag, "AsynGetTalkPlayAddress success resp.data.resource is null");
                 }else{
                     urlData.setUrl(resp.data.resource);
                     urlData.setSslTime(resp.getSslTime());
                     urlData.setTotalTime(resp.getTotalTime());
                 }
             }

        }

        return urlData;
    }

    /**
     * Fetches a playback address for a time range given in epoch milliseconds; it returns null
     * when success carries no data.
     */
    public URLData GetRecordPlayAddress(int channelId, String deviceSn, String subtype, long startTime, long endTime, boolean encrypt, int isOPT, long context, boolean isTls,String requestId){

        Logger.d("LOG_PLAY_STEP", context + "_MTS_GetUrlBegin_" + System.currentTimeMillis());

        URLData urlData = new URLData();

        // Formats with underscores between fields and a 24-hour clock, in the device's default
        // time zone. Locale.US keeps the digits ASCII whatever the device language.
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US);

        Date date1 = new Date(startTime);
        String startTimeStr = format1.format(date1);
        Date date2 = new Date(endTime);
        String endTimeStr = format1.format(date2);
        // The times are formatted before this check, so even the -2 path does that work first.
        if (mClient == null) {
            Logger.e(tag, "rest need reInit.");
            urlData.setUrl(String.valueOf(-2));
            return urlData;
        }

        GetPlaybackTransferStreamUrlByTime_inside req = new GetPlaybackTransferStreamUrlByTime_inside();
        req.data.deviceId = deviceSn;
        req.data.channelId = String.valueOf(channelId);
        req.data.streamId = subtype;
        req.data.startTime = startTimeStr;
        req.data.endTime = endTimeStr;
        // isOPT 1 asks for the PBSV1 type with encryption marker "2"; otherwise the marker is "1".
        if (isOPT == 1) {
            req.data.encrypt = encrypt ? "2" : "0";
            req.data.type = "PBSV1";
        } else {
            req.data.encrypt = encrypt ? "1" : "0";
        }
        req.setRequestId(requestId);

        GetPlaybackTransferStreamUrlByTime_inside.Response resp = null;

        try {
            resp = request(req, RTSP_TIMEOUT);

        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger.d("LOG_PLAY_STEP", context + "_MTS_GetUrlEnd_" + System.currentTimeMillis());
        int retCode = filtration(resp);
        urlData.setCurrentTime(System.currentTimeMillis());


        // Any nonzero filtration result fails, and the code goes into the url as text.
        if(retCode != 0) {
			Logger.d(tag, "GetRecordPlayAddress faied" + retCode);
            urlData.setUrl(String.valueOf(retCode));
            return urlData;

        } else {

            if (resp.data == null) {
                Logger.e(tag, "GetRecordPlayAddress success data is null");
                return null;
            }else if(isTls) {
                if (resp.data.tls_resource == null) {
                    Logger.e(tag, "GetRecordPlayAddress success resp.data.tls_resource is null");
                }else{
                    urlData.setUrl(resp.data.tls_resource);
                    urlData.setSslTime(resp.getSslTime());
                    urlData.setTotalTime(resp.getTotalTime());
                }
			}
			else
			{
                if (resp.data.resource == null) {
                    Logger.e(tag, "GetRecordPlayAddress success resp.data.resource is null");
                }else{
                    urlData.setUrl(resp.data.resource);
                    urlData.setSslTime(resp.getSslTime());
                    urlData.setTotalTime(resp.getTotalTime());
                }
            }

        }

        return urlData;
    }

    /**
     * Same flow as GetRecordPlayAddress, but it selects the recording by its file id instead of a
     * time range.
     */
    public URLData GetRecordPlayAddressEx(String deviceSn, int channelId, String fileId, boolean encrypt, int isOPT, long context, boolean isTls,String requestId)
    {
        URLData urlData = new URLData();
        Logger.d("LOG_PLAY_STEP", context + "_MTS_GetUrlBegin_" + System.currentTimeMillis());
        if (mClient == null) {
            Logger.e(tag, "rest need reInit.");
            urlData.setUrl(String.valueOf(-2));
            return urlData;
        }

        GetPlaybackTransferStreamUrlByFile_inside req = new GetPlaybackTransferStreamUrlByFile_inside();
        req.data.deviceId = deviceSn;
        req.data.channelId = String.valueOf(channelId);
        // The recording is chosen by fileId alone; no start or end time is sent.
        req.data.recordId = fileId;
        if (isOPT == 1) {
            req.data.encrypt = encrypt ? "2" : "0";
            req.data.type = "PBSV1";
        } else {
            req.data.encrypt = encrypt ? "1" : "0";
        }
        req.setRequestId(requestId);


        GetPlaybackTransferStreamUrlByFile_inside.Response resp = null;

        try {
            resp = request(req, RTSP_TIMEOUT);

        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger.d("LOG_PLAY_STEP", context + "_MTS_GetUrlEnd_" + System.currentTimeMillis());
        int retCode = filtration(resp);
        urlData.setCurrentTime(System.currentTimeMillis());

        if(retCode != 0) {
			Logger.d(tag, "GetRecordPlayAddressEx faied" + retCode);
            urlData.setUrl(String.valueOf(retCode));
            return urlData;
        } else {

            if (resp.data == null) {
                Logger.e(tag, "GetRecordPlayAddressEx success data is null");
                return null;
            }else if(isTls) {
                if (resp.data.tls_resource == null) {
                    Logger.e(tag, "GetRecordPlayAddressEx success resp.data.tls_resource is null");
                }else{
                    urlData.setUrl(resp.data.tls_resource);
                    urlData.setSslTime(resp.getSslTime());
                    urlData.setTotalTime(resp.getTotalTime());
                }
			}
			else
			{
                if (resp.data.resource == null) {
                    Logger.e(tag, "GetRecordPlayAddressEx success resp.data.resource is null");
                }
                else{
                    urlData.setUrl(resp.data.resource);
                    urlData.setSslTime(resp.getSslTime());
                    urlData.setTotalTime(resp.getTotalTime());
                }
            }
        }

        return urlData;
    }

	/* Requests the record URL on a worker thread and posts the result (what = TYPE_PLAY_CLOUD_RECORD, arg2 = restID) to the handler */
    public void queryGenerateRecordUrlById(final String deviceSn, final int channelId, final long recordId, final String type, final String region, final String recordPath, final int restID, final long context, final Handler handler){

        // A new thread is started for each call, so the method returns at once and overlapping
        // calls run concurrently; results arrive only through the handler.
        new Thread(new Runnable()
        {
            @Override
            public void run() {

                Logger.d("LOG_PLAY_STEP", context + "_MTS_GetUrlBegin_" + System.currentTimeMillis());

                GenerateRecordUrlById_inside.Response resp  = null;
                if (mClient == null) {
                    Logger.e(tag, "rest need reInit.");
                    resp = new GenerateRecordUrlById_inside.Response();
                    resp.data = new GenerateRecordUrlById_inside.ResponseData();
                    resp.data.url = String.valueOf(-2);
                    // Every path posts exactly one message with what TYPE_PLAY_CLOUD_RECORD, arg1 0 and arg2 restID, so
                    // the handler matches replies by restID. The object is the response data, or
                    // null when success carried no url.
                    handler.obtainMessage(PlayWindowUtils.TYPE_PLAY_CLOUD_RECORD, 0, restID, resp.data).sendToTarget();

                } else {

                    GenerateRecordUrlById_inside req  = new GenerateRecordUrlById_inside();
                    req.data.deviceId = deviceSn;
                    req.data.channelId = String.valueOf(channelId);
                    req.data.recordId = recordId;
                    req.data.type = type;
                    req.data.region = region;
                    req.data.recordPath = recordPath;

                    System.out.println("recordId:" + recordId);

                    try {
                        // This lookup uses a fixed 5 * 1000 timeout instead of RTSP_TIMEOUT.
                        resp = request(req, 5*1000);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Logger.d("LOG_PLAY_STEP", context + "_MTS_GetUrlEnd_" + System.currentTimeMillis());

                    int retCode =  filtration(resp);
                    // A null response gives -1 here, and the code below creates an empty response
                    // so there is somewhere to put that code.
                    if (retCode != 0) {
						Logger.d(tag, "queryGenerateRecordUrlById faied" + retCode);

                        if(resp == null){
                            resp =  new GenerateRecordUrlById_inside.Response();
                        }

                        // on failure the url field carries the error code
                        resp.data = new GenerateRecordUrlById_inside.ResponseData();
                        resp.data.url = String.valueOf(retCode);

                        handler.obtainMessage(PlayWindowUtils.TYPE_PLAY_CLOUD_RECORD, 0, restID, resp.data).sendToTarget();

                    } else {

                        // Success needs both data and url; otherwise the handler receives a null
                        // object.
                        if (resp.data != null && resp.data.url != null) {

                                handler.obtainMessage(PlayWindowUtils.TYPE_PLAY_CLOUD_RECORD, 0, restID, resp.data).sendToTarget();

                        }else {
							Logger.d(tag, "queryGenerateRecordUrlById success data is null");
							handler.obtainMessage(PlayWindowUtils.TYPE_PLAY_CLOUD_RECORD, 0, restID, null).sendToTarget();
						}
					}
                }
            }
        }).start();

    }

	/**
	 * Maps netType to a server-type filter and turns the returned services into ServerInfo
	 * entries, copying host, type and port. The result is null on any error, including no client,
	 * since request then returns null, and also when there is no data.
	 */
	public List<ServerInfo> GetServerConfig(int netType){

        String type;

        List<ServerInfo> mServerList = null;

        // 0 asks for "all", 1 for "p2p", and any other value, including negatives, for "pss".
        if(netType == 0){
            type = "all";
        }else if(netType == 1){
            type = "p2p";
        }else
        {
            type = "pss";
        }
        GetServerConfig_inside req = new GetServerConfig_inside();
        req.data.type = type;
        GetServerConfig_inside.Response resp = null;
        try {
            // Uses a fixed 5000 timeout instead of RTSP_TIMEOUT or DMS_TIMEOUT.
            resp = request(req, 5000);

        } catch (IOException e) {
            e.printStackTrace();
        }


        int retCode = filtration(resp);
        // On failure the code is only logged and mServerList stays null, so callers cannot tell
        // the error code from an empty reply.
        if(retCode != 0) {
			Logger.d(tag, "AsynGetServerConfig faied" + retCode);

        } else {

        if (resp.data == null || resp.data.services == null ) {
            Logger.d(tag, "AsynGetServerConfig success data is null");
            return null;
        }else{

            // 5 is only the initial capacity; the list grows to hold however many services come
            // back, in the server's order.
            mServerList = new ArrayList<ServerInfo>(5);
            int len = resp.data.services.size();
            for(int i = 0; i < len; i++ ) {
                ServerInfo mServerInfo = new ServerInfo();
                GetServerConfig_inside.ResponseData.ServicesElement mServicesElement = resp.data.services.get(i);
                mServerInfo.host = mServicesElement.host;
                mServerInfo.type = mServicesElement.type;
                mServerInfo.port = mServicesElement.port;
                mServerList.add(mServerInfo);
            }
        }

        }

        // An empty services list gives an empty list rather than null.
        return  mServerList;
    }

}
