/*
 * Holds the outcome of an alarm query on top of the inherited result code: a motion flag and a map
 * from Integer keys to Boolean states. The map is stored and returned by reference, not copied.
 */
package com.mm.android.easy4ip.devicemanager.resultEntry;

import java.util.HashMap;

public class AlarmMessageResult extends BaseResult{
    boolean motionStatus;
    HashMap<Integer, Boolean> alarmLocalStatus;

    public boolean isMotionStatus() {
        return motionStatus;
    }

    public void setMotionStatus(boolean motionStatus) {
        this.motionStatus = motionStatus;
    }

    public HashMap<Integer, Boolean> getAlarmLocalStatus() {
        return alarmLocalStatus;
    }

    public void setAlarmLocalStatus(HashMap<Integer, Boolean> alarmLocalStatus) {
        this.alarmLocalStatus = alarmLocalStatus;
    }
}
