/*
 * Resolves a talk stream URL for a device on a background thread and reports progress and the
 * result to the caller's Handler. Each request first tries a local P2P port task, unless forceMTS
 * is set, and builds a loopback URL from the port if it is positive; otherwise it falls back to a
 * REST task that returns the URL. Progress is signalled with LogEventStatus codes as message what
 * values. The final URL arrives as a message whose what is TYPE_P2P or TYPE_MTS and whose arg1 and
 * arg2 carry the TalkProType ordinal. The two static builders format the loopback URLs for the
 * RTSP and DHHTTP paths.
 */
package com.lorreno.lcsdk.utils;

import android.os.Handler;

import com.lorreno.common.log.Logger;
import com.lorreno.lcsdk.Data.URLData;
import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.lcsdk.LCSDK_StatusCode;
import com.lorreno.lcsdk.rest.CustomExecutor;
import com.lorreno.lcsdk.rest.GetTalkDHHttpUrlTask;
import com.lorreno.lcsdk.rest.GetTalkP2PUrlTask;
import com.lorreno.lcsdk.rest.GetTalkRestUrlTask;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class TalkUtils {

  private static final String tag = "LCSDK";
  public static final int USE_SIGNAL_LINK = 0;
  public static final int USE_SHARE_MAIN_LINK = 1;
  public static final int USE_SHARE_SUB_LINK = 2;
  /**
   * These are the what codes of the final URL message: TYPE_MTS marks a URL from the REST fallback
   * or a failure, and TYPE_P2P marks a URL built from a local P2P port.
   */
  public static final int TYPE_MTS = 0;

  public static final int TYPE_P2P = 1;
  public static final int PROTOCOL_RTSP = 1;
  public static final int PROTOCOL_HLS = 2;
  public static final int PROTOCOL_NETSDK = 3;
  public static final int PROTOCOL_LOCAL = 4;
  public static final int PROTOCOL_P2P = 5;
  public static final int PROTOCOL_DHHTTP = 6;


  /**
   * Selects the talk protocol; the ordinal (RTSP 0, DHHTTP 1) is what goes into arg1 and arg2 of
   * the final URL message, and request holds the protocol's request string.
   */
  public enum TalkProType {
    RTSP("RTSP"),
    DHHTTP("RTSV1");

    TalkProType(String request) {
      this.request = request;
    }

    private String request;

    public String getRequest() {
      return request;
    }
  }

  /**
   * Returns at once and does the work on a new thread; the caller learns the outcome only through
   * handler messages, which end with a URL message whose what is TYPE_P2P or TYPE_MTS.
   */
  public static void getRTSPTalkUrl(final String deviceSn, final int channelId, final int subType,
      final boolean isEncrypt, final boolean forceMTS, final String deviceType,
      final String talkType, final long context, final Handler handler,
      final boolean isAudioEncode, final boolean isTls, final String requestId) {
    new Thread(new Runnable() {
      @Override
      public void run() {

        Future<Integer> p2pTask = null;
        // With forceMTS set, the P2P task is never submitted, so p2pTask stays null and the port
        // reads as 0, which sends the flow straight to the REST fallback.
        if (!forceMTS) {
          p2pTask = (Future<Integer>) CustomExecutor.getInstance()
              .sumbit(new GetTalkP2PUrlTask(deviceSn, channelId, context));
        }
        int p2pPort = 0;
        {
          //开始获取p2p端口
          handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortBegin.getValue())
              .sendToTarget();
        }

        try {
          //获取p2p端口
          try {
            boolean isRelay = LCSDK_Login.getInstance().isRelay();
            // Waits 5000 ms when login is relayed and only 50 ms otherwise; a timeout or task
            // failure is swallowed by the inner catch, which leaves p2pPort at 0 so the REST path
            // is taken rather than the outer failure path.
            p2pPort = (p2pTask != null) ? p2pTask.get(isRelay ? 5000 : 50, TimeUnit.MILLISECONDS)
                : 0;
          } catch (Exception e) {
          }
          {
            Logger.d(tag, "LCSDK_Talk p2pPort  : " + p2pPort);
            //获取p2p端口成功
            if (p2pPort > 0) {
              handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortOK.getValue())
                  .sendToTarget();

              String p2pUrl = getRtspTalkUrl(p2pPort, channelId, subType, isEncrypt, deviceType);
              handler.obtainMessage(TYPE_P2P, TalkProType.RTSP.ordinal(), TalkProType.RTSP.ordinal(),
                  p2pUrl).sendToTarget();
              Logger.d(tag, "LCSDK_Talk p2pUrl     :" + p2pUrl);
              // Returning here skips the REST request, so the P2P URL is the only URL message
              // sent.
              return;
            }

            //获取P2pport失败
            handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortFail.getValue())
                .sendToTarget();
          }

          {
            //开始发送获取MTSurl
            handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlBegin.getValue())
                .sendToTarget();
          }

          Future<URLData> rtspTask = (Future<URLData>) CustomExecutor.getInstance()
              .sumbit(new GetTalkRestUrlTask(deviceSn, channelId, subType, isEncrypt, deviceType,
                  talkType, isAudioEncode, isTls, requestId));

          // A result that takes longer than 10 seconds raises TimeoutException, which the outer
          // catch turns into the failure messages.
          URLData urlData = rtspTask.get(10, TimeUnit.SECONDS);

          {
            //成功获取MTSurl
            if (null != urlData && null != urlData.getUrl()) {
              handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlOK.getValue(), urlData)
                  .sendToTarget();
            }
          }

          // If urlData is null, this call throws, so the caller gets getMTSUrlFail and a null URL
          // instead of getMTSUrlOK.
          Logger.d(tag, "LCSDK_Talk rtspUrl  :" + urlData.getUrl());

          // The REST result is sent with what TYPE_MTS, both args set to the RTSP ordinal.
          handler.obtainMessage(TYPE_MTS, TalkProType.RTSP.ordinal(), TalkProType.RTSP.ordinal(),
              urlData.getUrl()).sendToTarget();


        } catch (Exception e) {

          {
            //MTSURl 获取失败
            handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.getValue(),
                e.toString()).sendToTarget();
          }
          Logger.d(tag, "receive an exception" + e.toString());

          {
            String url = null;
            // A null obj tells the handler that the fallback failed; it is still sent with what
            // TYPE_MTS, so the catch path also ends with a URL message.
            handler.obtainMessage(TYPE_MTS, TalkProType.RTSP.ordinal(), TalkProType.RTSP.ordinal(),
                url).sendToTarget();
          }
          e.printStackTrace();
        }
      }
    }).start();
  }


  /**
   * Follows the same P2P-then-REST flow as getRTSPTalkUrl, but builds URLs for the protocol given
   * by talkProType, and isSharedLink chooses the shared-link path in both the builder and the REST
   * task.
   */
  public static void getDHHTTPTalkUrl(final String deviceSn, final int channelId, final int subType,
      final boolean isEncrypt, final boolean forceMTS, final String deviceType,
      final String talkType, final long context, final Handler handler,
      final TalkProType talkProType, final boolean isSharedLink,
      final boolean isAudioEncode, final boolean isTls, final String requestId) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        Future<Integer> p2pTask = null;
        if (!forceMTS) {
          p2pTask = (Future<Integer>) CustomExecutor.getInstance()
              .sumbit(new GetTalkP2PUrlTask(deviceSn, channelId, context));
        }

        int p2pPort = 0;
        {
          //开始获取p2p端口
          handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortBegin.getValue())
              .sendToTarget();
        }

        try {
          //获取p2p端口
          try {
            boolean isRelay = LCSDK_Login.getInstance().isRelay();
            p2pPort = (p2pTask != null) ? p2pTask.get(isRelay ? 5000 : 50, TimeUnit.MILLISECONDS)
                : 0;
          } catch (Exception e) {
          }


          {
            Logger.d(tag, "LCSDK_Talk p2pPort  : " + p2pPort);
            //获取p2p端口成功
            if (p2pPort > 0) {
              handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortOK.getValue())
                  .sendToTarget();
              String p2pUrl = "";
              // Only the DHHTTP type builds and sends a URL on this path; other types log the
              // empty string and return.
              if (talkProType == TalkProType.DHHTTP) {
                p2pUrl = getDHHTTPTalkUrl(p2pPort, channelId, subType, isEncrypt, deviceType,
                    talkType, isSharedLink);
                Logger.d(tag, "LCSDK_Talk dhHttpP2pUrl :" + p2pUrl);
                handler.obtainMessage(TYPE_P2P, TalkProType.DHHTTP.ordinal(),
                    TalkProType.DHHTTP.ordinal(), p2pUrl).sendToTarget();
              }
              Logger.d(tag, "LCSDK_Talk p2pUrl     :" + p2pUrl);
              return;
            }
            //获取P2pport失败
            handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getP2PPortFail.getValue())
                .sendToTarget();
          }

          {
            //开始发送获取MTSurl
            handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlBegin.getValue())
                .sendToTarget();
          }

          // The REST fallback likewise runs only for DHHTTP, and its result is sent with the
          // DHHTTP ordinal in arg1 and arg2.
          if (talkProType == TalkProType.DHHTTP) {
            Future<URLData> dhHttpTask = (Future<URLData>) CustomExecutor.getInstance()
                .sumbit(new GetTalkDHHttpUrlTask(deviceSn, channelId, subType, isEncrypt, deviceType,
                    talkType, isSharedLink, isAudioEncode, isTls, requestId));

            URLData urlData = dhHttpTask.get(10, TimeUnit.SECONDS);
            {
              //成功获取MTSurl
              if (null != urlData && null != urlData.getUrl()) {
                handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlOK.getValue(),
                    urlData).sendToTarget();
              }
            }

            Logger.d(tag, "LCSDK_Talk dhHttpUrl :" + urlData.getUrl());

            handler.obtainMessage(TYPE_MTS, TalkProType.DHHTTP.ordinal(),
                TalkProType.DHHTTP.ordinal(), urlData.getUrl()).sendToTarget();
          }

        } catch (Exception e) {
          {
            //MTSURl 获取失败
            handler.obtainMessage(LCSDK_StatusCode.LogEventStatus.getMTSUrlFail.getValue(),
                e.toString()).sendToTarget();
          }
          Logger.e(tag, "receive an exception" + e.toString());

          String url = null;
          // The failure URL message carries the DHHTTP ordinal whatever talkProType is.
          handler.obtainMessage(TYPE_MTS, TalkProType.DHHTTP.ordinal(),
              TalkProType.DHHTTP.ordinal(), url).sendToTarget();
          e.printStackTrace();
        }
      }
    }).start();
  }

  /**
   * Turns the zero-based channel into the one-based channel parameter; encrypt adds encrypt=1, and
   * a deviceType of exactly "channel" adds level=2.
   */
  public static String getRtspTalkUrl(int p2pPort, int nChannel, int nSubtype, boolean encrypt,
      String deviceType) {

    nChannel += 1;
    StringBuilder p2pUrlBuffer = new StringBuilder();
    p2pUrlBuffer.append("rtsp://127.0.0.1:");
    p2pUrlBuffer.append(p2pPort);
    p2pUrlBuffer.append(
        "/cam/realmonitor?channel=" + nChannel + "&subtype=" + nSubtype + (encrypt ? "&encrypt=1"
            : ""));
    if ("channel".equals(deviceType)) {
      p2pUrlBuffer.append("&level=2");
    }
    return p2pUrlBuffer.toString();
  }


  public static String getDHHTTPTalkUrl(int p2pPort, int nChannel, int nSubtype, boolean encrypt,
      String deviceType, String talkType, boolean isSharedLink) {

    nChannel += 1;
    StringBuilder dhHttpUrlBuffer = new StringBuilder();

    dhHttpUrlBuffer.append("127.0.0.1" + ":");
    dhHttpUrlBuffer.append(p2pPort);

    if (isSharedLink) {
      dhHttpUrlBuffer.append(
          "/live/visualtalk.xav?channel=" + nChannel + "&subtype=" + nSubtype + (encrypt ? "&encrypt=2" : ""));
    } else {
      dhHttpUrlBuffer.append(
          "/live/talk.xav?channel=" + nChannel + "&subtype=" + nSubtype + (encrypt ? "&encrypt=2" : ""));
    }
    if ("channel".equals(deviceType)) {
      dhHttpUrlBuffer.append("&level=2");
    }
    dhHttpUrlBuffer.append("&talktype=" + talkType);
    return dhHttpUrlBuffer.toString();
  }


}
