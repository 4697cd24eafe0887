package com.mm.android.easy4ip.devicemanager.resultEntry;

import com.company.NetSDK.CFG_MOTION_INFO;

/**
 * A motion-detection area: the grid size and region string the cloud uses, or the device's
 * own motion config (SDK devices).
 */
public class MotionRegionResult extends BaseResult {
    private int row;
    private int col;
    private String motionArea;
    private CFG_MOTION_INFO motionInfo;

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getCol() {
        return col;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public String getMotionArea() {
        return motionArea;
    }

    public void setMotionArea(String motionArea) {
        this.motionArea = motionArea;
    }

    public CFG_MOTION_INFO getMotionInfo() {
        return motionInfo;
    }

    public void setMotionInfo(CFG_MOTION_INFO motionInfo) {
        this.motionInfo = motionInfo;
    }
}
