// Stand-in for the camera SDK entry point com.company.NetSDK.INetSDK (a native library that can't be
// had): plain Java over the cameras of Camera.all() (seeded from cameras.json), all on this machine
// at 127.0.0.1, each on its own port; the search and the hotspot login look at the Wi-Fi the phone
// is on (its WifiManager). Only the statics the app calls. Like the SDK, a call returns
// false or 0 on failure and GetLastError tells why; Integer out-parameters are written in place.
package com.company.NetSDK;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class INetSDK {
    static final int NET_INVALID_HANDLE = 0x80000004;
    static final int NET_ILLEGAL_PARAM = 0x80000007;
    static final int NET_RETURN_DATA_ERROR = 0x80000015;
    static final int NET_INSUFFICIENT_BUFFER = 0x80000016;
    static final int NET_NO_RECORD_FOUND = 0x80000018;
    static final int NET_NOT_SUPPORTED = 0x8000004F;
    static final int NET_LOGIN_ERROR_PASSWORD = 0x80000064;
    static final int NET_LOGIN_ERROR_USER = 0x80000065;
    static final int NET_LOGIN_ERROR_CONNECT = 0x8000006C;

    private static final class Session {
        Camera camera;
        final Map<Integer, Integer> modes = new HashMap<>();
    }

    private static final Map<Long, Session> sSessions = new HashMap<>();
    private static final Map<Long, boolean[]> sJobs = new HashMap<>();
    private static long sNextHandle = 0x1000;
    private static volatile int sLastError;
    private static int sOptimizeMode;
    private static NET_PARAM sNetParam = new NET_PARAM();
    private static CB_fMessageCallBack sMessageCallBack;

    public static int GetLastError() {
        return sLastError;
    }

    public static synchronized void SetOptimizeMode(int mode, Object param) {
        sOptimizeMode = mode;
    }

    public static synchronized void SetNetworkParam(NET_PARAM param) {
        if (param != null) {
            sNetParam = param;
        }
    }

    public static synchronized void SetDVRMessCallBack(CB_fMessageCallBack callBack) {
        sMessageCallBack = callBack;
    }

    /**
     * Logs in to the camera whose serial is given as ip (a P2P address) or as pCapParam, if it is
     * reachable so; else to the one at 127.0.0.1:port, or to the one whose hotspot the phone is on
     * at the phone's gateway; 0 on failure.
     */
    public static synchronized long LoginEx2(String ip, int port, String user, String password, int nSpecCap,
                                             Object pCapParam, NET_DEVICEINFO_Ex info, int reserved) {
        Camera cam = null;
        boolean local = "127.0.0.1".equals(ip) || "localhost".equals(ip);
        for (Camera c : Camera.all()) {
            String sn = c.str("serial");
            if ((sn.equals(ip) || sn.equals(pCapParam)) && c.reachable() || cam == null && pCapParam == null && local && c.num("port") == port) {
                cam = c;
            }
        }
        if (cam == null && pCapParam == null && phoneGateway().equals(ip)) {
            for (Camera c : Camera.all()) {
                if (c.network().isEmpty() && c.nearPhone(phoneSsid())) {
                    cam = c;
                }
            }
        }
        JsonObject u = cam == null ? null : cam.user(user);
        if (cam == null || u == null || !u.get("password").getAsString().equals(password)) {
            fail(cam == null ? NET_LOGIN_ERROR_CONNECT : u == null ? NET_LOGIN_ERROR_USER : NET_LOGIN_ERROR_PASSWORD);
            return 0;
        }
        Session s = new Session();
        s.camera = cam;
        long handle = sNextHandle++;
        sSessions.put(handle, s);
        if (info != null) {
            byte[] sn = cam.str("serial").getBytes();
            System.arraycopy(sn, 0, info.sSerialNumber, 0, Math.min(sn.length, info.sSerialNumber.length));
            info.nChanNum = cam.num("channels");
            info.nAlarmInPortNum = cam.num("alarmIn");
            info.nAlarmOutPortNum = cam.num("alarmOut");
            info.nDiskNum = cam.list("disks").size();
        }
        return handle;
    }

    public static synchronized boolean Logout(long lLoginID) {
        return sSessions.remove(lLoginID) != null || fail(NET_INVALID_HANDLE);
    }

    /** Mode 6 is the playback stream type, 8 the record query mode; the values are kept per login. */
    public static synchronized boolean SetDeviceMode(long lLoginID, int emType, int value) {
        Session s = session(lLoginID);
        if (s != null) {
            s.modes.put(emType, value);
        }
        return s != null;
    }

    public static synchronized boolean MakeKeyFrame(long lLoginID, int nChannelID, int nSubChannel) {
        Session s = session(lLoginID);
        return s != null && (nChannelID >= 0 && nChannelID < s.camera.num("channels") || fail(NET_ILLEGAL_PARAM));
    }

    public static synchronized boolean StopListen(long lLoginID) {
        return session(lLoginID) != null;
    }

    /**
     * Turns the channel one step: command 0 up, 1 down, 2 left, 3 right, 32 left-up, 33 right-up,
     * 34 left-down, 35 right-down; the step is param2 (param1 sideways for the diagonals). A stop
     * does not move. The camera keeps pan (0-359) and tilt (-90 to 90) per channel.
     */
    public static synchronized boolean SDKPTZControl(long lLoginID, int nChannelID, int dwPTZCommand, byte param1,
                                                     byte param2, byte param3, boolean dwStop) {
        Session s = session(lLoginID);
        if (s == null) {
            return false;
        }
        JsonArray ptz = s.camera.list("ptz");
        boolean straight = dwPTZCommand >= 0 && dwPTZCommand <= 3;
        if (nChannelID < 0 || nChannelID >= ptz.size() || !straight && (dwPTZCommand < 32 || dwPTZCommand > 35)) {
            return fail(NET_NOT_SUPPORTED);
        }
        if (!dwStop) {
            int side = param1 & 0xFF;
            int step = param2 & 0xFF;
            int pan = straight ? (dwPTZCommand == 2 ? -step : dwPTZCommand == 3 ? step : 0) : (dwPTZCommand % 2 == 0 ? -side : side);
            int tilt = straight ? (dwPTZCommand == 0 ? step : dwPTZCommand == 1 ? -step : 0) : (dwPTZCommand < 34 ? step : -step);
            JsonObject p = ptz.get(nChannelID).getAsJsonObject();
            p.addProperty("pan", ((p.get("pan").getAsInt() + pan) % 360 + 360) % 360);
            p.addProperty("tilt", Math.max(-90, Math.min(90, p.get("tilt").getAsInt() + tilt)));
        }
        return true;
    }

    /**
     * Reports to the callback, from another thread, each camera on the phone's Wi-Fi network (or
     * whose hotspot the phone is on) once it is there, until the search is stopped; returns the
     * search handle.
     */
    public static synchronized long StartSearchDevices(final CB_fSearchDevicesCB callBack) {
        final long handle = sNextHandle++;
        final boolean[] stopped = new boolean[1];
        sJobs.put(handle, stopped);
        final List<Camera> cameras = Camera.all();
        new Thread("NetSDK-search") {
            @Override
            public void run() {
                List<Camera> reported = new ArrayList<>();
                while (Camera.all() == cameras) {
                    List<DEVICE_NET_INFO_EX> found = new ArrayList<>();
                    synchronized (INetSDK.class) {
                        for (Camera c : cameras) {
                            if (!reported.contains(c) && c.nearPhone(phoneSsid())) {
                                reported.add(c);
                                found.add(netInfo(c));
                            }
                        }
                    }
                    synchronized (stopped) {
                        for (int i = 0; i < found.size() && !stopped[0]; i++) {
                            callBack.invoke(found.get(i));
                        }
                        if (stopped[0]) {
                            return;
                        }
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }.start();
        return handle;
    }

    private static DEVICE_NET_INFO_EX netInfo(Camera c) {
        DEVICE_NET_INFO_EX d = new DEVICE_NET_INFO_EX();
        copy("127.0.0.1", d.szIP);
        d.nPort = c.num("port");
        copy(c.str("serial"), d.szSerialNo);
        copy(c.str("mac"), d.szMac);
        d.byInitStatus = (byte) (c.initialised() ? 2 : 1);
        d.byPwdResetWay = (byte) c.num("byPwdResetWay");
        return d;
    }

    /** The Wi-Fi the phone is on, "" if none. */
    private static String phoneSsid() {
        WifiInfo info = wifi() == null ? null : wifi().getConnectionInfo();
        return info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
    }

    /** The gateway of the phone's Wi-Fi as dotted text. */
    private static String phoneGateway() {
        DhcpInfo dhcp = wifi() == null ? null : wifi().getDhcpInfo();
        return dhcp == null || dhcp.gateway == 0 ? "" : Formatter.formatIpAddress(dhcp.gateway);
    }

    private static WifiManager wifi() {
        Application app = ActivityThread.currentApplication();
        return app == null ? null : (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean StopSearchDevices(long lSearchHandle) {
        return stopJob(lSearchHandle);
    }

    /** Sets user and password of an uninitialised camera, found by its MAC address. */
    public static synchronized boolean InitDevAccount(NET_IN_INIT_DEVICE_ACCOUNT in, NET_OUT_INIT_DEVICE_ACCOUNT out,
                                                      int waitTime, String localIp) {
        String mac = StructJson.text(in.szMac);
        String user = StructJson.text(in.szUserName);
        String pwd = StructJson.text(in.szPwd);
        for (Camera c : Camera.all()) {
            if (c.str("mac").equalsIgnoreCase(mac)) {
                if (c.initialised() || user.isEmpty() || pwd.isEmpty()) {
                    return fail(NET_ILLEGAL_PARAM);
                }
                JsonObject u = new JsonObject();
                u.addProperty("name", user);
                u.addProperty("password", pwd);
                JsonArray rights = new JsonArray();
                for (JsonElement r : c.list("rights")) {
                    rights.add(r.getAsJsonObject().get("dwID"));
                }
                u.add("rights", rights);
                c.list("users").add(u);
                c.data.addProperty("mail", StructJson.text(in.szMail));
                c.data.addProperty("cellPhone", StructJson.text(in.szCellPhone));
                return true;
            }
        }
        return fail(NET_LOGIN_ERROR_CONNECT);
    }

    /** The camera's users with their rights, and the rights it knows; passwords are not given out. */
    public static synchronized boolean QueryUserInfoNew(long lLoginID, USER_MANAGE_INFO_NEW info, int waitTime) {
        Session s = session(lLoginID);
        if (s == null) {
            return false;
        }
        JsonObject o = new JsonObject();
        JsonArray users = new JsonArray();
        for (JsonElement u : s.camera.list("users")) {
            JsonObject copy = new JsonObject();
            copy.add("name", u.getAsJsonObject().get("name"));
            copy.add("rights", u.getAsJsonObject().get("rights"));
            users.add(copy);
        }
        o.add("userList", users);
        o.add("rightList", s.camera.list("rights"));
        info.userList = new USER_INFO_NEW[0];
        info.rightList = new OPR_RIGHT_NEW[0];
        return fill(info, o);
    }

    /** Type 6 changes the password of user subParam.name from subParam.passWord to opParam.passWord. */
    public static synchronized boolean OperateUserInfoNew(long lLoginID, int nOperateType, Object opParam,
                                                          Object subParam, int waitTime) {
        Session s = session(lLoginID);
        if (s == null) {
            return false;
        }
        if (nOperateType != 6) {
            return fail(NET_NOT_SUPPORTED);
        }
        USER_INFO_NEW newInfo = (USER_INFO_NEW) opParam;
        USER_INFO_NEW oldInfo = (USER_INFO_NEW) subParam;
        JsonObject u = s.camera.user(StructJson.text(oldInfo.name));
        if (u == null) {
            return fail(NET_LOGIN_ERROR_USER);
        }
        if (!u.get("password").getAsString().equals(StructJson.text(oldInfo.passWord))) {
            return fail(NET_LOGIN_ERROR_PASSWORD);
        }
        String pwd = StructJson.text(newInfo.passWord);
        if (pwd.isEmpty()) {
            return fail(NET_ILLEGAL_PARAM);
        }
        u.addProperty("password", pwd);
        return true;
    }

    /** Type 4: disk state; type 82: channel counts. */
    public static synchronized boolean QueryDevState(long lLoginID, int nType, Object out, int waitTime) {
        Session s = session(lLoginID);
        if (s == null) {
            return false;
        }
        JsonObject o = new JsonObject();
        if (nType == 4) {
            JsonArray disks = new JsonArray();
            for (JsonElement d : s.camera.list("disks")) {
                JsonObject disk = d.getAsJsonObject().deepCopy();
                disk.addProperty("dwFreeSpace", Math.max(0, disk.get("dwVolume").getAsInt() - s.camera.usedMB()));
                disks.add(disk);
            }
            o.addProperty("dwDiskNum", disks.size());
            o.add("stDisks", disks);
        } else if (nType == 82) {
            JsonObject videoIn = new JsonObject();
            videoIn.addProperty("nMaxTotal", s.camera.num("channels"));
            o.add("stuVideoIn", videoIn);
        } else {
            return fail(NET_NOT_SUPPORTED);
        }
        return fill(out, o);
    }

    /** Type 2 with ctrlType 0 formats the disk: its record files are gone. */
    public static synchronized boolean ControlDevice(long lLoginID, int type, Object param, int waitTime) {
        Session s = session(lLoginID);
        if (s == null) {
            return false;
        }
        if (type != 2 || ((DISKCTRL_PARAM) param).ctrlType != 0) {
            return fail(NET_NOT_SUPPORTED);
        }
        if (((DISKCTRL_PARAM) param).nIndex >= s.camera.list("disks").size()) {
            return fail(NET_ILLEGAL_PARAM);
        }
        s.camera.format();
        return true;
    }

    /** Type 1: alarm inputs, type 2: alarm outputs; the count goes to count. */
    public static synchronized boolean QueryIOControlState(long lLoginID, int emType, Object[] states, Integer count,
                                                           int waitTime) {
        Session s = session(lLoginID);
        if (s == null) {
            return false;
        }
        if (emType != 1 && emType != 2) {
            return fail(NET_NOT_SUPPORTED);
        }
        put(count, s.camera.num(emType == 1 ? "alarmIn" : "alarmOut"));
        return true;
    }

    public static synchronized boolean QueryProductionDefinition(long lLoginID, SDK_PRODUCTION_DEFNITION out,
                                                                 int waitTime) {
        Session s = session(lLoginID);
        if (s != null) {
            out.nVideoInChannel = s.camera.num("channels");
            out.nMaxRemoteInputChannels = s.camera.num("remoteChannels");
        }
        return s != null;
    }

    /** The ChannelTitle names, 32 bytes a channel. */
    public static synchronized boolean QueryChannelName(long lLoginID, byte[] buf, int len, int waitTime) {
        Session s = session(lLoginID);
        if (s == null) {
            return false;
        }
        int channels = s.camera.num("channels");
        if (len < channels * 32 || buf.length < len) {
            return fail(NET_INSUFFICIENT_BUFFER);
        }
        for (int ch = 0; ch < channels; ch++) {
            AV_CFG_ChannelName name = new AV_CFG_ChannelName();
            JsonElement cfg = s.camera.config("ChannelTitle", ch);
            if (cfg == null || !fill(name, cfg)) {
                return fail(NET_NOT_SUPPORTED);
            }
            System.arraycopy(name.szName, 0, buf, ch * 32, 32);
        }
        return true;
    }

    /** Command 1: system attributes; 88: the Wi-Fi networks the camera sees. Fills out[0]. */
    public static synchronized boolean GetDevConfig(long lLoginID, int nCommand, int nChannelID, Object[] out,
                                                    Integer error, int waitTime) {
        Session s = session(lLoginID);
        JsonObject o = new JsonObject();
        if (s == null) {
            put(error, sLastError);
            return false;
        } else if (nCommand == 1) {
            o.addProperty("byVideoCaptureNum", s.camera.num("channels"));
        } else if (nCommand == 88 && s.camera.data.has("wifiScan")) {
            o.addProperty("bWlanDevCount", s.camera.list("wifiScan").size());
            o.add("lstWlanDev", s.camera.list("wifiScan"));
        } else {
            fail(NET_NOT_SUPPORTED);
            put(error, sLastError);
            return false;
        }
        put(error, 0);
        return fill(out[0], o);
    }

    /** The named config as text in buf (channel -1: all channels). */
    public static synchronized boolean GetNewDevConfig(long lLoginID, String szCommand, int nChannelID, char[] buf,
                                                       int bufLen, Integer error, int waitTime) {
        Session s = session(lLoginID);
        boolean ok = s != null && write(s.camera.config(szCommand, nChannelID), buf, bufLen);
        put(error, ok ? 0 : sLastError);
        return ok;
    }

    public static boolean QueryNewSystemInfo(long lLoginID, String szCommand, int nChannelID, char[] buf,
                                             Integer error, int waitTime) {
        return GetNewDevConfig(lLoginID, szCommand, nChannelID, buf, buf.length, error, waitTime);
    }

    /** Stores the config text of buf under the name (channel -1: all channels). */
    public static synchronized boolean SetNewDevConfig(long lLoginID, String szCommand, int nChannelID, char[] buf,
                                                       long bufLen, Integer error, Integer restart, int waitTime) {
        Session s = session(lLoginID);
        boolean ok = false;
        if (s != null) {
            try {
                JsonElement v = JsonParser.parseString(StructJson.text(buf));
                ok = s.camera.setConfig(szCommand, nChannelID, v) || fail(NET_NOT_SUPPORTED);
            } catch (RuntimeException e) {
                fail(NET_ILLEGAL_PARAM);
            }
        }
        put(error, ok ? 0 : sLastError);
        put(restart, 0);
        return ok;
    }

    /** Config text to structure (or array of structures). */
    public static boolean ParseData(String szCommand, char[] buf, Object out, Integer retLen) {
        try {
            String text = StructJson.text(buf);
            put(retLen, text.length());
            return fill(out, JsonParser.parseString(text));
        } catch (RuntimeException e) {
            return fail(NET_RETURN_DATA_ERROR);
        }
    }

    /** Structure (or array of structures) to config text. */
    public static boolean PacketData(String szCommand, Object in, char[] buf, int bufLen) {
        try {
            return in != null ? write(StructJson.toJson(in, false), buf, bufLen) : fail(NET_ILLEGAL_PARAM);
        } catch (IllegalAccessException e) {
            return fail(NET_ILLEGAL_PARAM);
        }
    }

    /**
     * Lists the record files of the channel that overlap [start, end], oldest first, up to
     * out.length. Type 0: all videos, 9: pictures, else videos of that nRecordFileType.
     */
    public static synchronized boolean QueryRecordFile(long lLoginID, int nChannelId, int nRecordFileType,
                                                       NET_TIME start, NET_TIME end, String cardid,
                                                       NET_RECORDFILE_INFO[] out, Integer count, int waitTime,
                                                       boolean bTime) {
        Session s = session(lLoginID);
        if (s == null) {
            return false;
        }
        if (nChannelId < 0 || nChannelId >= s.camera.num("channels")) {
            return fail(NET_ILLEGAL_PARAM);
        }
        List<Camera.Record> found = s.camera.find(nChannelId, nRecordFileType, millis(start), millis(end));
        int n = Math.min(found.size(), out.length);
        for (int i = 0; i < n; i++) {
            Camera.Record r = found.get(i);
            NET_RECORDFILE_INFO f = out[i] != null ? out[i] : (out[i] = new NET_RECORDFILE_INFO());
            f.ch = r.ch;
            f.filename = new char[Math.max(f.filename.length, r.name.length())];
            r.name.getChars(0, r.name.length(), f.filename, 0);
            f.size = r.sizeKB;
            f.starttime = netTime(r.start);
            f.endtime = netTime(r.end);
            f.nRecordFileType = r.type;
        }
        put(count, n);
        return true;
    }

    /** Writes the record file to path on another thread; the callback hears the size, then -1 at the end. */
    public static synchronized long DownloadByRecordFile(long lLoginID, NET_RECORDFILE_INFO info, final String path,
                                                         final CB_fDownLoadPosCallBack callBack) {
        Session s = session(lLoginID);
        if (s == null) {
            return 0;
        }
        Camera.Record rec = null;
        for (Camera.Record r : s.camera.records) {
            if (r.ch == info.ch && r.name.equals(StructJson.text(info.filename))) {
                rec = r;
            }
        }
        if (rec == null) {
            fail(NET_NO_RECORD_FOUND);
            return 0;
        }
        final Camera.Record r = rec;
        final long handle = sNextHandle++;
        final boolean[] stopped = new boolean[1];
        sJobs.put(handle, stopped);
        new Thread("NetSDK-download") {
            @Override
            public void run() {
                // Unlike the SDK, which fetches the recorded file from the camera, this writes a
                // generated 320x180 checkerboard JPEG for a picture and sizeKB*1024 zero bytes for
                // a video. It then reports the whole size once, followed by -1, with no progress
                // in between.
                File file = new File(path);
                try (OutputStream o = new FileOutputStream(file)) {
                    if (r.picture) {
                        BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
                        for (int y = 0; y < 180; y++) {
                            for (int x = 0; x < 320; x++) {
                                img.setRGB(x, y, (x / 40 + y / 45) % 2 == 0 ? 0x35607A : 0x8FB3C8);
                            }
                        }
                        ImageIO.write(img, "jpg", o);
                    } else {
                        o.write(new byte[r.sizeKB * 1024]);
                    }
                } catch (IOException e) {
                    return;
                }
                int total = (int) file.length();
                synchronized (stopped) {
                    if (callBack != null && !stopped[0]) {
                        callBack.invoke(handle, total, total);
                        callBack.invoke(handle, total, -1);
                    }
                }
            }
        }.start();
        return handle;
    }

    public static boolean StopDownload(long lFileHandle) {
        return stopJob(lFileHandle);
    }

    private static boolean stopJob(long handle) {
        boolean[] stopped;
        synchronized (INetSDK.class) {
            stopped = sJobs.remove(handle);
        }
        if (stopped == null) {
            return fail(NET_INVALID_HANDLE);
        }
        synchronized (stopped) {
            stopped[0] = true;
        }
        return true;
    }

    private static Session session(long lLoginID) {
        Session s = sSessions.get(lLoginID);
        if (s == null) {
            fail(NET_INVALID_HANDLE);
        }
        return s;
    }

    private static boolean fail(int error) {
        sLastError = error;
        return false;
    }

    private static boolean fill(Object out, JsonElement json) {
        try {
            StructJson.fill(out.getClass(), out, json, false);
            return true;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return fail(NET_RETURN_DATA_ERROR);
        }
    }

    private static boolean write(JsonElement json, char[] buf, int bufLen) {
        if (json == null) {
            return fail(NET_NOT_SUPPORTED);
        }
        String text = json.toString();
        if (text.length() >= Math.min(bufLen, buf.length)) {
            return fail(NET_INSUFFICIENT_BUFFER);
        }
        text.getChars(0, text.length(), buf, 0);
        buf[text.length()] = 0;
        return true;
    }

    private static void copy(String s, byte[] to) {
        byte[] b = s.getBytes();
        System.arraycopy(b, 0, to, 0, Math.min(b.length, to.length));
    }

    private static long millis(NET_TIME t) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set((int) t.dwYear, (int) t.dwMonth - 1, (int) t.dwDay, (int) t.dwHour, (int) t.dwMinute, (int) t.dwSecond);
        return c.getTimeInMillis();
    }

    private static NET_TIME netTime(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        NET_TIME t = new NET_TIME();
        t.dwYear = c.get(Calendar.YEAR);
        t.dwMonth = c.get(Calendar.MONTH) + 1;
        t.dwDay = c.get(Calendar.DAY_OF_MONTH);
        t.dwHour = c.get(Calendar.HOUR_OF_DAY);
        t.dwMinute = c.get(Calendar.MINUTE);
        t.dwSecond = c.get(Calendar.SECOND);
        return t;
    }

    /**
     * Writes an Integer out-parameter in place, as the native SDK does. A shared boxed value from
     * Integer's cache (autoboxing) is left alone, since writing it would change that value for the
     * whole process.
     */
    private static void put(Integer box, int value) {
        if (box == null || box == Integer.valueOf(box.intValue())) {
            return;
        }
        try {
            Class<?> unsafe = Class.forName("sun.misc.Unsafe");
            Field f = unsafe.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            Object u = f.get(null);
            Object offset = unsafe.getMethod("objectFieldOffset", Field.class)
                    .invoke(u, Integer.class.getDeclaredField("value"));
            unsafe.getMethod("putInt", Object.class, long.class, int.class).invoke(u, box, offset, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
