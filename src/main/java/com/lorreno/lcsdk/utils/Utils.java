/*
 * Static helpers build loopback playback URLs for a local P2P port, in RTSP or scheme-less DHHTTP
 * form. They also derive a slice prefix for recordings, test arguments for null, produce a
 * millisecond ID and compute a secret key through LCSDK_Crypter. The methods share no state, and
 * each URL builder that takes a channel adds one to the zero-based value it receives.
 */
package com.lorreno.lcsdk.utils;

import com.lorreno.lcsdk.LCSDK_Crypter;
import com.lorreno.lcsdk.rest.RestApi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

  public static String buildP2pUrl(int p2pPort, int nChannel, int nSubtype, int encrypt) {

    nChannel += 1;
      String extra1 = "/cam/realmonitor?channel=" + nChannel + "&subtype=" + nSubtype + "&encrypt=" + encrypt;
      return "rtsp://127.0.0.1" + ":" + p2pPort + extra1;
  }

  /**
   * Any non-zero encrypt appends encrypt=2; a shared link selects visualtalk.xav and any other
   * link selects realmonitor.xav.
   */
  public static String buildDHHTTPP2pUrl(int p2pPort, int nChannel, int nSubtype, int encrypt, boolean isSharedLink) {

    nChannel += 1;
    StringBuilder sharedLinkBuffer = new StringBuilder();
    sharedLinkBuffer.append("127.0.0.1" + ":");
    sharedLinkBuffer.append(p2pPort);
    if(isSharedLink){
      sharedLinkBuffer.append("/live/visualtalk.xav?channel=" + nChannel + "&subtype=" + nSubtype);
    } else {
      sharedLinkBuffer.append("/live/realmonitor.xav?channel=" + nChannel + "&subtype=" + nSubtype);
    }
    String encryptExtra = encrypt == 0 ? "" : "&encrypt=2";
    sharedLinkBuffer.append(encryptExtra);
    return sharedLinkBuffer.toString();
  }

  public static String buildDevRecordUrl(int p2pPort, int channelId, String subType, long beginTime
      , long endTime, int encrypt) {
    // SimpleDateFormat uses the default time zone, so the URL times are local wall-clock
    // renderings of the epoch milliseconds; creating a new formatter on each call means no
    // formatter instance is shared between threads.
    SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US);

    String startTime;
    Date date1 = new Date(beginTime);
    startTime = sdfTime.format(date1);

    String endTime1;
    Date date2 = new Date(endTime);
    endTime1 = sdfTime.format(date2);

    String rtspAddr;
    // Any non-zero encrypt adds encrypt=1; subType is inserted as text and the channel is sent
    // one-based.
    if(0 == encrypt){
      rtspAddr = String.format(Locale.US,"rtsp://%s:%d/cam/playback?channel=%d&subtype=%s&starttime=%s&endtime=%s"
          ,"127.0.0.1",p2pPort,channelId+1,subType,startTime,endTime1);
    }else{
      rtspAddr = String.format(Locale.US,"rtsp://%s:%d/cam/playback?channel=%d&subtype=%s&starttime=%s&endtime=%s&encrypt=1"
          ,"127.0.0.1",p2pPort,channelId+1,subType,startTime,endTime1);
    }
    return rtspAddr;
  }

  public static String buildDHHTTPDevRecordUrl(int p2pPort, int channelId, String subType, long beginTime
      , long endTime, int encrypt) {
    // Formats times in local time as buildDevRecordUrl does, but uses encrypt=2 for the DHHTTP
    // form.
    SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US);

    String startTime;
    Date date1 = new Date(beginTime);
    startTime = sdfTime.format(date1);
    String endTime1;
    Date date2 = new Date(endTime);
    endTime1 = sdfTime.format(date2);

    String dhHttpAddr;
    if(0 == encrypt) {
      dhHttpAddr = String.format(Locale.US, "%s:%d/vod/playback.xav?channel=%d&subtype=%s&starttime=%s&endtime=%s"
          , "127.0.0.1", p2pPort, channelId + 1, subType, startTime, endTime1);
    } else {
      dhHttpAddr = String.format(Locale.US, "%s:%d/vod/playback.xav?channel=%d&subtype=%s&starttime=%s&endtime=%s&encrypt=2"
          , "127.0.0.1", p2pPort, channelId + 1, subType, startTime, endTime1);
    }
    return dhHttpAddr;
  }

  /**
   * fileId forms the whole path, and a non-zero encrypt appends &encrypt=1 directly after it.
   */
  public static String buildDevRecordUrlEx(int p2pPort, String fileId, int encrypt) {
    String rtspAddr;
    if(0 == encrypt){
        rtspAddr = String.format(Locale.US,"rtsp://%s:%d/%s"
            ,"127.0.0.1",p2pPort,fileId);
    }else{
        rtspAddr = String.format(Locale.US,"rtsp://%s:%d/%s&encrypt=1"
            ,"127.0.0.1",p2pPort,fileId);
    }

    return rtspAddr;
  }

  /**
   * Unlike the RTSP variant, encryption is added as a query string, ?encrypt=2.
   */
  public static String buildDHHTTPDevRecordUrlEx(int p2pPort, String fileId, int encrypt) {
    String dhHttpAddr;
    if(0 == encrypt){
      dhHttpAddr = String.format(Locale.US,"%s:%d/vod/playback.xav/%s"
          ,"127.0.0.1",p2pPort,fileId);
    }else{
      dhHttpAddr = String.format(Locale.US,"%s:%d/vod/playback.xav/%s?encrypt=2"
          ,"127.0.0.1",p2pPort,fileId);
    }
    return dhHttpAddr;
  }


  public static String generateSlicePrefix(int slicePrefixST, String url) {

    String sliceprefix;
    // 2: prefix is taken from the record url itself, otherwise the rest host is used
    if(2 == slicePrefixST)
    {
      int index = url.lastIndexOf("/");
      sliceprefix = url.substring(0,index + 1);
    } else {
      sliceprefix = RestApi.getInstance().getHost();
    }
    return sliceprefix;
  }


  /**
   * Each overload returns true when at least one of its arguments is null.
   */
  public static boolean checkNUll(Object obj1) {
    if (obj1 == null) {
      return true;
    }
    return false;
  }

  public static boolean checkNUll(Object obj1, Object obj2) {
    if (obj1 == null || obj2 == null) {
      return true;
    }
    return false;
  }

  public static boolean checkNUll(Object obj1, Object obj2, Object obj3) {
    if (obj1 == null || obj2 == null || obj3 == null) {
      return true;
    }
    return false;
  }

  public static boolean checkNUll(Object obj1, Object obj2, Object obj3, Object obj4) {
    if (obj1 == null || obj2 == null || obj3 == null || obj4 == null) {
      return true;
    }

    return false;
  }

  /**
   * Returns the current epoch time in milliseconds, so calls made within the same millisecond
   * return equal values.
   */
  public static long generateUUID(){
    return System.currentTimeMillis();
  }

  /**
   * Returns null for null input; otherwise LCSDK_Crypter fills a 50-byte buffer, with dstBufLen[0]
   * passed in as its capacity, and the first dstBufLen[0] bytes after the call become the result.
   */
  public static String computeSecretKey(String srcKey)
  {
    if(null == srcKey)
    {
      return null;
    }

    byte[] dstBuf = new byte[50];
    int[] dstBufLen = new int[2];
    dstBufLen[0] = dstBuf.length;

    LCSDK_Crypter.computeSecretKey(srcKey, dstBuf, dstBufLen);

    // Decodes those bytes with the platform default charset.
    return new String(dstBuf, 0, dstBufLen[0]);
  }
}
