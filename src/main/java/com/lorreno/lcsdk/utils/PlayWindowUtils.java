/*
 * Looks up a playable stream address for a device channel on a background thread and reports it
 * through an Android Handler. Each request method starts a new thread. That thread first tries to
 * get a local P2P port from a GetP2PUrlTask submitted to CustomExecutor and waits a bounded time
 * for it. A positive port is turned into a P2P URL by Utils; otherwise the thread submits a REST
 * task for an MTS URL and waits up to RTSP_TIMEOUT seconds. The outcome arrives as a handler
 * message whose what is a TYPE_ constant, arg1 a SUB_TYPE_ constant, arg2 the caller's playReqseq
 * and obj the URL or null; most methods also send timestamped log-event status messages on the
 * way. getDHHandle instead fetches a NetSDK handle.
 */
package com.lorreno.lcsdk.utils;

import android.os.Handler;

import com.lorreno.common.log.Logger;
import com.lorreno.lcsdk.Data.URLData;
import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.lcsdk.LCSDK_StatusCode;
import com.lorreno.lcsdk.login.Login;
import com.lorreno.lcsdk.rest.CustomExecutor;
import com.lorreno.lcsdk.rest.GetP2PUrlTask;
import com.lorreno.lcsdk.rest.GetRTRestUrlByMTSTask;
import com.lorreno.lcsdk.rest.GetRTRestUrlTask;
import com.lorreno.lcsdk.rest.GetRecordExRestUrlTask;
import com.lorreno.lcsdk.rest.GetRecordRestUrlTask;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Holds only static methods and constants with no shared state, so calls are independent; each
 * method returns at once and its result arrives later on the handler.
 */
public class PlayWindowUtils
{
	private static final String tag = "LCSDK";

	/**
	 * Both P2P waits are in milliseconds: with relay off the port must arrive within 50 ms, with
	 * relay on within 5000 ms.
	 */
	public static final int P2P_WITHOUTRELAY_TIMEOUT = 50;
	public static final int P2P_WITHRELAY_TIMEOUT = 5000;
	/**
	 * Used with TimeUnit.SECONDS, so the MTS lookup may block for up to 10 seconds.
	 */
	public static final int RTSP_TIMEOUT = 10;
	public static final int GETNETSDKHANDLE_TIMEOUT = 15000;

	public static final int PROTOCOL_RTSP = 1;
	public static final int PROTOCOL_HLS = 2;
	public static final int PROTOCOL_NETSDK = 3;
	public static final int PROTOCOL_LOCAL = 4;
	public static final int PROTOCOL_P2P = 5;
	public static final int PROTOCOL_DHHTTP = 6;

	public static final int USE_SIGNAL_LINK = 0;
	public static final int USE_SHARE_MAIN_LINK = 1;
	public static final int USE_SHARE_SUB_LINK = 2;

	/**
	 * Sent in arg1 of the result message to tell the receiver which path produced the URL.
	 */
	public static final int SUB_TYPE_MTS = 0;
	public static final int SUB_TYPE_P2P = 1;

	/**
	 * Sent as the message what; realtime requests use TYPE_PLAY_RT, or TYPE_PLAY_DHHTTP when isOPT
	 * is 1, and device-record requests use TYPE_PLAY_DEV_RECORD or TYPE_PLAY_DEV_RECORD_DHHTTP by
	 * the same rule.
	 */
	public static final int TYPE_PLAY_RT = 0;//realtime
	public static final int TYPE_PLAY_DEV_RECORD = 1;//device record
	public static final int TYPE_PLAY_CLOUD_RECORD = 2;
	public static final int TYPE_PLAY_DH_RT = 3;//netsdk handle
	public static final int TYPE_RE_PLAY = 4;
	public static final int TYPE_PLAY_DHHTTP = 5;//realtime over DHHTTP
	public static final int TYPE_PLAY_DEV_RECORD_DHHTTP = 6;//device record over DHHTTP

	//realtime
	public static void getRTUrl(final String deviceid, final int channelId, final int streamId, final boolean isEncrypt, final int playReqseq , final boolean isForceMTS,final boolean isUseRepStrategy, final int isOPT, final long context, final Handler handler ,final boolean isSharedLink,final String shareSkipToken, final boolean isTLS, final String clientType)
	{
		// A fresh thread keeps the blocking Future.get waits off the calling thread.
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				Future<Integer> p2pResultTask = null;

				// P2P is tried only when MTS is not forced; with isUseRepStrategy it also needs
				// getStreamMode to return 0, and any other mode leaves the task null, so the
				// thread goes straight to MTS.
				if(!isForceMTS)
				{
					if(isUseRepStrategy)
					{
						int mode = Login.getInstance().getStreamMode(deviceid, channelId, streamId);
						if(mode == 0)
						{
							p2pResultTask = (Future<Integer>) CustomExecutor.getInstance().sumbit(new GetP2PUrlTask(deviceid, channelId, streamId,context));
						}
					}
					else
					{
						p2pResultTask = (Future<Integer>) CustomExecutor.getInstance().sumbit(new GetP2PUrlTask(deviceid, channelId, streamId,context));
					}
				}

				int p2pPort = 0;

				// Sent even when no P2P task was submitted; that case then reports getP2PPortFail
				// right after.
				handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortBegin.getValue(), System.currentTimeMillis()).sendToTarget();

				try
				{
					boolean isRelay = LCSDK_Login.getInstance().isRelay();

					if (p2pResultTask != null)
					{
						// A timeout or a failed task throws here, is only logged, and leaves
						// p2pPort at 0, which routes the request to the MTS path below.
						p2pPort = p2pResultTask.get(isRelay ? P2P_WITHRELAY_TIMEOUT : P2P_WITHOUTRELAY_TIMEOUT, TimeUnit.MILLISECONDS); // timeout for get p2p port, unit: ms
					}
					else
					{
						p2pPort = 0;
					}
					
				} catch (Exception e)
				{
					Logger.d(tag, e.toString());
				}

				try
				{
					Logger.d(tag, " p2pPort" + "  : " + p2pPort);
					// Only a positive port counts as success; 0 or a negative value falls back to
					// MTS.
					if (p2pPort > 0)
					{
						handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortOK.getValue(), System.currentTimeMillis()).sendToTarget();
						String p2pUrl = "";
						// isOPT equal to 1 selects the DHHTTP URL builder and message type; any
						// other value uses the plain builder. isEncrypt is passed as 1 or 0.
						if (isOPT == 1)
						{
							p2pUrl = Utils.buildDHHTTPP2pUrl(p2pPort, channelId, streamId, isEncrypt ? 1 : 0,isSharedLink);
						} else
						{
							p2pUrl = Utils.buildP2pUrl(p2pPort, channelId, streamId, isEncrypt ? 1 : 0);
						}
						Logger.d(tag, "LCSDK_PlayWindow" + " p2pUrl" + "  " + p2pUrl);
						// arg2 carries playReqseq back so the receiver can match this reply to its
						// request.
						handler.obtainMessage(isOPT == 1 ? TYPE_PLAY_DHHTTP : TYPE_PLAY_RT, SUB_TYPE_P2P, playReqseq, p2pUrl)
								.sendToTarget();
					} else
					{
						handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortFail.getValue(), System.currentTimeMillis()).sendToTarget();
						handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlBegin.getValue(), System.currentTimeMillis()).sendToTarget();

						Future<URLData> rtspResultTask = (Future<URLData>) CustomExecutor.getInstance().sumbit(new GetRTRestUrlTask(deviceid, channelId, streamId, isEncrypt, isOPT, context,isSharedLink,shareSkipToken,isTLS, clientType));
						// A timeout throws TimeoutException, which the catch below turns into
						// getMTSUrlFail plus a null-URL result message.
						URLData urlData = rtspResultTask.get(RTSP_TIMEOUT, TimeUnit.SECONDS); // timeout for get Rtsp url, unit: s

						// getMTSUrlOK carries the whole URLData object rather than a timestamp,
						// and is sent only when a URL is present; a URLData with a null URL still
						// produces a result message with a null obj.
						if(null != urlData && null != urlData.getUrl())
						{
							handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlOK.getValue(),urlData).sendToTarget();
						}

						// A null urlData makes this getUrl call throw, so the catch below reports
						// it like any other MTS failure.
						Logger.d(tag, "LCSDK_PlayWindow" + " rtspUrl" + "  " + urlData.getUrl());
						handler.obtainMessage(isOPT == 1 ? TYPE_PLAY_DHHTTP : TYPE_PLAY_RT, SUB_TYPE_MTS, playReqseq, urlData.getUrl())
								.sendToTarget();
					}
				} catch (Exception e)
				{
					// Any exception from URL building or the MTS lookup sends getMTSUrlFail with
					// the exception text and then a SUB_TYPE_MTS result with null obj, so the
					// receiver still gets a reply for playReqseq.
					Logger.d(tag, "receive an exception" + e);
					handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.getValue(), e.toString()).sendToTarget();
					handler.obtainMessage(isOPT == 1 ? TYPE_PLAY_DHHTTP : TYPE_PLAY_RT, SUB_TYPE_MTS, playReqseq, null)
							.sendToTarget();
					e.printStackTrace();
				}

			}

		}).start();
	}

	//realtime
	static public void getRTUrlByMTS(final String deviceid, final int channelId, final int streamId, final boolean isEncrypt, final int playReqseq, final boolean isForceMTS, final int isOPT, final long context, final Handler handler, final boolean isSharedLink, final String shareSkipToken, final String clientType)
	{
		// Differs from getRTUrl in four ways: the MTS task starts at the same time as the P2P
		// task, there is no stream-mode check, the P2P wait is a fixed 5 seconds, and no log-event
		// messages are sent. Its result obj is the plain String URL.
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				Future<Integer> p2pResultTask = null;
				if(!isForceMTS)
				{
					p2pResultTask = (Future<Integer>) CustomExecutor.getInstance().sumbit(new GetP2PUrlTask(deviceid, channelId, streamId, context));
				}
				// Submitted before the P2P wait so both lookups run concurrently; its result is
				// read only if no positive port arrives.
				Future<String> rtspResultTask = (Future<String>) CustomExecutor.getInstance().sumbit(new GetRTRestUrlByMTSTask(deviceid, channelId, streamId, isEncrypt, isOPT, context,shareSkipToken, clientType));
				int p2pPort = 0;
				if(p2pResultTask != null){
					try
					{
						// 5 seconds regardless of the relay flag; any exception simply leaves the
						// port at 0.
						p2pPort = p2pResultTask.get(5, TimeUnit.SECONDS);
					} catch (Exception e)
					{
						// no p2p port, fall back to the MTS url
					}
				}
				try
				{
					if (p2pPort > 0)
					{
						String p2pUrl = "";
						if(isOPT == 1){
							p2pUrl = Utils.buildDHHTTPP2pUrl(p2pPort, channelId, streamId,isEncrypt ? 1:0,isSharedLink);
						}
						else {
							p2pUrl = Utils.buildP2pUrl(p2pPort, channelId, streamId,isEncrypt ? 1:0);
						}
						Logger.d(tag, "LCSDK_PlayWindow" + " p2pUrl" + p2pUrl);
						handler.obtainMessage(isOPT == 1 ? TYPE_PLAY_DHHTTP : TYPE_PLAY_RT, SUB_TYPE_P2P, playReqseq, p2pUrl)
								.sendToTarget();
					} else
					{
						String rtspUrl = "";

						// The 10-second limit starts after the P2P wait, so a caller can wait up
						// to about 15 seconds in total.
						rtspUrl = rtspResultTask.get(RTSP_TIMEOUT, TimeUnit.SECONDS); // timeout for get Rtsp url, unit: s

						Logger.d(tag, "LCSDK_PlayWindow" + " rtspUrl" + rtspUrl);
						handler.obtainMessage(isOPT == 1 ? TYPE_PLAY_DHHTTP : TYPE_PLAY_RT, SUB_TYPE_MTS, playReqseq, rtspUrl)
								.sendToTarget();
					}
				} catch (Exception e)
				{
					Logger.d(tag, "receive an exception" + e);
					// Failure sends a SUB_TYPE_MTS result with null obj and no failure status
					// message.
					handler.obtainMessage(isOPT == 1 ? TYPE_PLAY_DHHTTP : TYPE_PLAY_RT, SUB_TYPE_MTS, playReqseq, null)
							.sendToTarget();
					e.printStackTrace();
				}

			}

		}).start();
	}

	//record
	static public void getDevRecordUrl(final String deviceid, final int channelId, final String sourceid, final long startTime, final long endTime, final boolean isEncrypt, final int playReqseq, final boolean isForceMTS,final boolean isUseRepStrategy,final int isOPT, final long context, final Handler handler, final boolean isTLS, final String clientType)
	{
		// Follows the same P2P-then-MTS flow as getRTUrl for a recorded segment of sourceid
		// between startTime and endTime. Stream id 0 is used for both the mode check and the P2P
		// task, and exceptions from the P2P wait are swallowed without logging.
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				Future<Integer> p2pResultTask = null;

				if(!isForceMTS)
				{
					if(isUseRepStrategy)
					{
						// The stream id is fixed at 0 because the recording request carries no
						// stream id.
						int mode = Login.getInstance().getStreamMode(deviceid, channelId, 0);
						if(mode == 0)
						{
							p2pResultTask = (Future<Integer>) CustomExecutor.getInstance().sumbit(new GetP2PUrlTask(deviceid, channelId, 0, context));
						}
					}
					else {
						p2pResultTask = (Future<Integer>) CustomExecutor.getInstance().sumbit(new GetP2PUrlTask(deviceid, channelId, 0, context));
					}

				}
				int p2pPort = 0;

				handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortBegin.getValue(), System.currentTimeMillis()).sendToTarget();
				try
				{
					boolean isRelay = LCSDK_Login.getInstance().isRelay();

					if (p2pResultTask != null)
					{
						p2pPort = p2pResultTask.get(isRelay ? P2P_WITHRELAY_TIMEOUT : P2P_WITHOUTRELAY_TIMEOUT, TimeUnit.MILLISECONDS);
					} else
					{
						p2pPort = 0;
					}
					
				} catch (Exception e)
				{
					// no p2p port, fall back to the MTS url
				}

				try
				{
					if (p2pPort > 0)
					{
						handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortOK.getValue(), System.currentTimeMillis()).sendToTarget();
						String p2pUrl = "";
						if (isOPT == 1)
						{
							// The recording URL is built from the channel, sourceid and time range
							// instead of a stream id.
							p2pUrl = Utils.buildDHHTTPDevRecordUrl(p2pPort, channelId, sourceid, startTime, endTime, isEncrypt ? 1 : 0);
						} else
						{
							p2pUrl = Utils.buildDevRecordUrl(p2pPort, channelId, sourceid, startTime, endTime, isEncrypt ? 1 : 0);
						}
						Logger.d(tag, "LCSDK_PlayWindow" + " p2pUrl" + p2pUrl);
						handler.obtainMessage(isOPT == 1 ? TYPE_PLAY_DEV_RECORD_DHHTTP : TYPE_PLAY_DEV_RECORD, SUB_TYPE_P2P, playReqseq, p2pUrl)
								.sendToTarget();
					} else
					{
						handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortFail.getValue(), System.currentTimeMillis()).sendToTarget();
						handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlBegin.getValue(), System.currentTimeMillis()).sendToTarget();

						// The time range and TLS flag go to the REST task; the wait is bounded by
						// RTSP_TIMEOUT seconds, as in the realtime path.
						Future<URLData> rtspResultTask = (Future<URLData>) CustomExecutor.getInstance().sumbit(new GetRecordRestUrlTask(deviceid, channelId, sourceid, startTime, endTime, isEncrypt, isOPT, context, isTLS, clientType));
						URLData urlData = rtspResultTask.get(RTSP_TIMEOUT, TimeUnit.SECONDS); // timeout for get Rtsp url, unit: s

						if(null != urlData && null != urlData.getUrl())
						{
							handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlOK.getValue(),urlData).sendToTarget();
						}
						Logger.d(tag, "LCSDK_PlayWindow" + " rtspUrl" + urlData.getUrl());
						handler.obtainMessage(isOPT == 1 ? TYPE_PLAY_DEV_RECORD_DHHTTP : TYPE_PLAY_DEV_RECORD, SUB_TYPE_MTS, playReqseq, urlData.getUrl())
								.sendToTarget();
					}
				} catch (Exception e)
				{
					// Unlike getRTUrl, the exception is not logged before the failure status and
					// the null-URL result are sent.
					handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.getValue(), e.toString()).sendToTarget();
					handler.obtainMessage(isOPT == 1 ? TYPE_PLAY_DEV_RECORD_DHHTTP : TYPE_PLAY_DEV_RECORD, SUB_TYPE_MTS, playReqseq, null)
							.sendToTarget();
					e.printStackTrace();
				}

			}

		}).start();
	}

	/**
	 * Same flow as getDevRecordUrl but with no time range: the P2P URL builders receive only the
	 * port, sourceid and encryption flag, and the MTS fallback uses GetRecordExRestUrlTask.
	 * Results use the same device-record message types.
	 */
	static public void getDevRecordExUrl(final String deviceid, final int channelId, final String sourceid, final boolean isEncrypt, final int playReqseq, final boolean isForceMTS,final boolean isUseRepStrategy, final int isOPT, final long context, final Handler handler, final boolean isTLS, final String clientType)
	{
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				Future<Integer> p2pResultTask = null;
				if(!isForceMTS)
				{
					if(isUseRepStrategy)
					{
						int mode = Login.getInstance().getStreamMode(deviceid, channelId, 0);
						if(mode == 0)
						{
							p2pResultTask = (Future<Integer>) CustomExecutor.getInstance().sumbit(new GetP2PUrlTask(deviceid, channelId, 0, context));
						}
					}
					else
					{
						p2pResultTask = (Future<Integer>) CustomExecutor.getInstance().sumbit(new GetP2PUrlTask(deviceid, channelId, 0, context));
					}
				}
				int p2pPort = 0;

				handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortBegin.getValue(), System.currentTimeMillis()).sendToTarget();
				try
				{
					boolean isRelay = LCSDK_Login.getInstance().isRelay();

					if (p2pResultTask != null)
					{
						p2pPort = p2pResultTask.get(isRelay ? P2P_WITHRELAY_TIMEOUT : P2P_WITHOUTRELAY_TIMEOUT, TimeUnit.MILLISECONDS); // timeout for get p2p port, unit: ms
					} else
					{
						p2pPort = 0;
					}
				} catch (Exception e)
				{
					// no p2p port, fall back to the MTS url
				}
				try
				{
					if (p2pPort > 0)
					{
						handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortOK.getValue(), System.currentTimeMillis()).sendToTarget();
						String p2pUrl = "";
						if(isOPT == 1)
						{
							// Channel id is not part of this URL, only port, sourceid and the 1 or
							// 0 encryption flag.
							p2pUrl = Utils.buildDHHTTPDevRecordUrlEx( p2pPort,sourceid,isEncrypt ? 1 : 0);
						}
						else
						{
							p2pUrl = Utils.buildDevRecordUrlEx( p2pPort, sourceid, isEncrypt ? 1 : 0);
						}

						Logger.d(tag, "LCSDK_PlayWindow" + " p2pUrl" + "   : " + p2pUrl);
						handler.obtainMessage(isOPT == 1 ? TYPE_PLAY_DEV_RECORD_DHHTTP : TYPE_PLAY_DEV_RECORD, SUB_TYPE_P2P, playReqseq, p2pUrl)
								.sendToTarget();
					} else
					{
						handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortFail.getValue(), System.currentTimeMillis()).sendToTarget();
						handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlBegin.getValue(), System.currentTimeMillis()).sendToTarget();

						// Channel id and TLS flag still go to the REST task even though the P2P
						// URL does not use the channel.
						Future<URLData> rtspResultTask = (Future<URLData>) CustomExecutor.getInstance().sumbit(new GetRecordExRestUrlTask(deviceid, channelId, sourceid, isEncrypt , isOPT, context, isTLS, clientType));
						URLData urlData = rtspResultTask.get(RTSP_TIMEOUT, TimeUnit.SECONDS); // timeout for get Rtsp url, unit: s
						if(null != urlData && null != urlData.getUrl())
						{
							handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlOK.getValue(),urlData).sendToTarget();
						}

						Logger.d(tag, "LCSDK_PlayWindow" + " rtspUrl" + "  :  " + urlData.getUrl());
						handler.obtainMessage(isOPT == 1 ? TYPE_PLAY_DEV_RECORD_DHHTTP : TYPE_PLAY_DEV_RECORD, SUB_TYPE_MTS, playReqseq, urlData.getUrl())
								.sendToTarget();
					}
				} catch (Exception e)
				{
					handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.getValue(), e.toString()).sendToTarget();
					handler.obtainMessage(isOPT == 1 ? TYPE_PLAY_DEV_RECORD_DHHTTP : TYPE_PLAY_DEV_RECORD, SUB_TYPE_MTS, playReqseq, null)
							.sendToTarget();
					e.printStackTrace();
				}

			}

		}).start();
	}

	//dh_rt
	static public void getDHHandle(final String deviceid, final String deviceUserName, final String deviceUserPsw, final int playReqseq, final long context, final Handler handler)
	{
		// Skips the P2P and MTS paths entirely. It asks Login for a NetSDK handle with the device
		// credentials and the GETNETSDKHANDLE_TIMEOUT value, on its own thread because the call
		// takes that timeout.
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				Long netSdkHandler = Login.getInstance().getNetSDKHandler(deviceid, deviceUserName, deviceUserPsw, GETNETSDKHANDLE_TIMEOUT, context);
				Logger.d(tag, "netSdkHandler is" + netSdkHandler);
				// The Long returned by getNetSDKHandler is sent unchanged as obj with what
				// TYPE_PLAY_DH_RT, arg1 0 and arg2 playReqseq.
				handler.obtainMessage(TYPE_PLAY_DH_RT, 0, playReqseq, netSdkHandler).sendToTarget();
			}

		}).start();
	}

	
}
