/*
 * Stores and reads alarm event rows in the Events table through the shared database from DBHelper.
 * It offers counts, inserts, deletes by message id, device serial or age, flag and thumbnail
 * updates, and lookups that turn rows back into Message objects. Every method locks on the
 * DBHelper instance, so these calls never interleave with each other or with other code that takes
 * that lock. The count, last-message and list reads catch exceptions and fall back to zero, null
 * or an empty list, while isMessageExist and the writes let exceptions reach the caller.
 */
package com.mm.android.logic.db;

import android.database.Cursor;

import com.mm.android.logic.utility.StringUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MessageManager {
    private static MessageManager eventManager;

    /**
     * Creates the single instance on first use; the class-level synchronization keeps two threads
     * from each creating one.
     */
    public static synchronized MessageManager instance(){
        if(eventManager == null){
            eventManager = new MessageManager();
        }
        return eventManager;
    }

    public int getAllEventItems(){
        synchronized (DBHelper.instance()) {
            int ret = 0;
            Cursor cursor = null;
            try {
                // On an empty table the single COUNT row holds 0, and on an exception ret keeps
                // its initial 0, so a caller cannot tell an error from no events.
                cursor = DBHelper.instance().getDatabase().rawQuery("SELECT COUNT(*) FROM Events", null);
                if (cursor.moveToFirst()) {
                    ret = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // cursor is still null when rawQuery threw, hence the check before closing it.
                if (cursor != null) {
                    cursor.close();
                }
            }
            return ret;
        }
    }

    public int getEventCountBySN(String deviceSn){
        synchronized (DBHelper.instance()){
            int ret = 0;
            Cursor cursor = null;
            try {
                // Same pattern as the total count, but only rows whose deviceSn equals the
                // argument exactly are counted; no match gives 0.
                cursor = DBHelper.instance().getDatabase().rawQuery("SELECT COUNT(*) FROM Events where deviceSn = ?", new String[]{deviceSn});
                if (cursor.moveToFirst()) {
                    ret = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return ret;
        }
    }

    /**
     * Inserts one row with twelve columns; the id column is not written here. Returns true
     * whenever execSQL does not throw, so a failure arrives as an exception, never as false.
     */
    public boolean addEventsItem(Message events) {
        synchronized (DBHelper.instance()) {

            String sql = "INSERT INTO Events(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s)VALUES(?,?,?,?,?,?,?,?,?,?,?,?)";
            // The format call only fills in column names; this name list and the value array below
            // must stay in the same order, because the values bind to the ? marks by position.
            sql = String.format(Locale.US, sql, "deviceSn", "channelNum",
                    "alarmType", "alarmTime", "checked", "alarmId", "alarmFrom", "deviceName", "alarmMsgId", "alarmSubType", "alarmImg", "remark");
            DBHelper.instance().getDatabase().execSQL(sql, new Object[]{events.getDeviceSN(), events.getChannelNum(),
                    events.getAlarmType(), events.getAlarmTime(), events.getChecked(), events.getAlarmId(), events.getAlarmFrom(), events.getDeviceName(), events.getAlarmMsgId(), events.getAlarmSubType(), events.getAlarmImg(), events.getRemark()});
            return true;
        }
    }

    public void deleteEventItemByFirst100(){
        synchronized (DBHelper.instance()) {
            // Deletes rows whose alarmMsgId is among the 100 smallest (LIMIT 0,100 means offset 0,
            // count 100). With fewer than 100 rows all of them go, and rows sharing one of those
            // ids all go too, so more than 100 rows can be removed.
            String sql = "DELETE FROM Events WHERE alarmMsgId in (SELECT alarmMsgId FROM Events ORDER BY alarmMsgId ASC LIMIT 0,100)";
            DBHelper.instance().getDatabase().execSQL(sql);
        }
    }

    public void deleteItemByMsgID(List<Message> list){
        synchronized (DBHelper.instance()) {
            // Null or empty input returns without touching the table; with an empty list the
            // substring step below would cut off the opening parenthesis instead of a comma.
            if (list == null || list.size() == 0) {
                return;
            }
            String oidStr = "(";
            for (Message message : list) {
                oidStr = StringUtility.appendStr(oidStr, "'", String.valueOf(message.getAlarmMsgId()),
                        "'", ",");
            }
            // Drops the comma after the last id; with appendStr joining its parts in order, ids 5
            // and 9 build "('5','9'," which becomes "('5','9'" and then "('5','9')".
            oidStr = oidStr.substring(0, oidStr.length() - 1);
            oidStr = StringUtility.appendStr(oidStr, ")");
            // The ids go into the SQL text as quoted literals rather than bound arguments, and all
            // listed rows are removed in one statement.
            String sql = String.format("delete from Events where alarmMsgId in %s",oidStr);
            DBHelper.instance().getDatabase().execSQL(sql);
        }
    }

    public void delMessagesByDeviceSN(String sn){
        synchronized (DBHelper.instance()){
            String sql = "delete from Events where deviceSn = ?";
            // String.valueOf turns a null sn into the text "null", so a null argument deletes rows
            // whose deviceSn is that literal word.
            DBHelper.instance().getDatabase().execSQL(sql, new Object[]{String.valueOf(sn)});
        }
    }

    public void deleteAllEvents(){
        synchronized (DBHelper.instance()) {
            String sql = "delete from Events";
            DBHelper.instance().getDatabase().execSQL(sql);
        }
    }

    public void setCheckedByID(Message events){
        synchronized (DBHelper.instance()){
            String sql = "update Events set checked = ? where alarmMsgId = ?";
            // Always stores 1 whatever the current value is; the row is found by alarmMsgId, not
            // by the id column, and an unknown id updates nothing.
            DBHelper.instance().getDatabase().execSQL(sql, new Object[]{String.valueOf(1), events.getAlarmMsgId()});
        }
    }

    public void updateAlarmThumbByID(long id, String alarmImg) {
        synchronized (DBHelper.instance()) {
            String sql = "update Events set alarmImg = ? where alarmMsgId = ?";
            // The id parameter is compared with alarmMsgId, not with the id column, and an unknown
            // id updates nothing.
            DBHelper.instance().getDatabase().execSQL(sql, new Object[]{alarmImg, id});
        }
    }

    public Message getLastAlarmMsgBySN(String deviceSn){
        synchronized (DBHelper.instance()) {
            Cursor cursor = null;
            Message message = null;
            // Sorted newest first by alarmMsgId; the loop reads only the first row and breaks, so
            // the result is the highest alarmMsgId for this serial, or null when there is none or
            // the query throws.
            String sql = "select * from Events where deviceSn = ? order by alarmMsgId desc";
            try {
                cursor = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{String.valueOf(deviceSn)});
                while (cursor.moveToNext()) {
                    // message is assigned before its fields are set, so if a column read throws, a
                    // partly filled object is returned rather than null.
                    message = new Message();
                    message.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    message.setDeviceSN(cursor.getString(cursor.getColumnIndex("deviceSn")));
                    message.setAlarmImg(cursor.getString(cursor.getColumnIndex("alarmImg")));
                    message.setAlarmId(cursor.getString(cursor.getColumnIndex("alarmId")));
                    message.setAlarmFrom(cursor.getInt(cursor.getColumnIndex("alarmFrom")));
                    message.setAlarmMsgId(cursor.getLong(cursor.getColumnIndex("alarmMsgId")));
                    message.setAlarmSubType(cursor.getString(cursor.getColumnIndex("alarmSubType")));
                    message.setAlarmTime(cursor.getString(cursor.getColumnIndex("alarmTime")));
                    message.setAlarmType(cursor.getString(cursor.getColumnIndex("alarmType")));
                    message.setChannelNum(cursor.getInt(cursor.getColumnIndex("channelNum")));
                    message.setDeviceName(cursor.getString(cursor.getColumnIndex("deviceName")));
                    message.setChecked(cursor.getInt(cursor.getColumnIndex("checked")));
                    message.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return message;
        }
    }

    public List<Message> getAlarmMsgsBySN10(String deviceSN, String startTime) {
        synchronized (DBHelper.instance()) {
            List<Message> list = new ArrayList<>();
            Cursor cursor = null;
            try {
                // LIKE with %startTime% matches the text anywhere in alarmTime, so % or _ inside
                // startTime act as wildcards and a null startTime searches for "null"; at most the
                // 10 highest alarmMsgId rows come back.
                cursor = DBHelper.instance().getDatabase().rawQuery("select * from Events where deviceSn = ? and alarmTime like ? order by alarmMsgId desc limit 10", new String[]{deviceSN, "%" + startTime + "%"});
                while (cursor.moveToNext()) {
                    Message message = new Message();
                    message.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    message.setDeviceSN(cursor.getString(cursor.getColumnIndex("deviceSn")));
                    message.setAlarmImg(cursor.getString(cursor.getColumnIndex("alarmImg")));
                    message.setAlarmId(cursor.getString(cursor.getColumnIndex("alarmId")));
                    message.setAlarmFrom(cursor.getInt(cursor.getColumnIndex("alarmFrom")));
                    message.setAlarmMsgId(cursor.getLong(cursor.getColumnIndex("alarmMsgId")));
                    message.setAlarmSubType(cursor.getString(cursor.getColumnIndex("alarmSubType")));
                    message.setAlarmTime(cursor.getString(cursor.getColumnIndex("alarmTime")));
                    message.setAlarmType(cursor.getString(cursor.getColumnIndex("alarmType")));
                    message.setChannelNum(cursor.getInt(cursor.getColumnIndex("channelNum")));
                    message.setDeviceName(cursor.getString(cursor.getColumnIndex("deviceName")));
                    message.setChecked(cursor.getInt(cursor.getColumnIndex("checked")));
                    message.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
                    list.add(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return list;
        }
    }

    /**
     * Finds a row with the same alarmMsgId and, when found, copies its checked flag and alarmImg
     * into the passed message, so callers get stored state as a side effect. Returns false only
     * when no row matches; exceptions here are not caught.
     */
    public boolean isMessageExist(Message message){
        boolean ret = true;
        synchronized (DBHelper.instance()){
            String sql = "select * from Events where alarmMsgId = ?";
            Cursor cursor = DBHelper.instance().getDatabase().rawQuery(sql, new String[]{String.valueOf(message.getAlarmMsgId())});
            if(cursor.moveToNext()){
                message.setChecked(cursor.getInt(cursor.getColumnIndex("checked")));
                message.setAlarmImg(cursor.getString(cursor.getColumnIndex("alarmImg")));
                cursor.close();
            } else {
                cursor.close();
                ret = false;
            }
            return ret;
        }
    }
}
