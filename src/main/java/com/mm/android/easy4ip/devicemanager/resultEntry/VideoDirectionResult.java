/*
 * Carries the outcome of a video-input request on top of the inherited result code: the commond
 * string, one CFG_VIDEO_IN_OPTIONS or an array of them, a direction string, an untyped outData and
 * a boolean array. Every setter stores the given reference as it is, with no copy or check.
 */
package com.mm.android.easy4ip.devicemanager.resultEntry;

import com.company.NetSDK.CFG_VIDEO_IN_OPTIONS;

public class VideoDirectionResult extends BaseResult{
    String commond;
    CFG_VIDEO_IN_OPTIONS videoOption;
    String direction;
    /**
     * Declared as Object, so a reader has to know which type a given request stored here and cast
     * it.
     */
    Object outData;
    CFG_VIDEO_IN_OPTIONS[] videoOptions;
    boolean[] statusArray;

    public String getCommond() {
        return commond;
    }

    public void setCommond(String commond) {
        this.commond = commond;
    }

    public CFG_VIDEO_IN_OPTIONS getVideoOption() {
        return videoOption;
    }

    public void setVideoOption(CFG_VIDEO_IN_OPTIONS videoOption) {
        this.videoOption = videoOption;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public Object getOutData() {
        return outData;
    }

    public void setOutData(Object outData) {
        this.outData = outData;
    }

    public CFG_VIDEO_IN_OPTIONS[] getVideoOptions() {
        return videoOptions;
    }

    public void setVideoOptions(CFG_VIDEO_IN_OPTIONS[] videoOptions) {
        this.videoOptions = videoOptions;
    }

    public boolean[] getStatusArray() {
        return statusArray;
    }

    public void setStatusArray(boolean[] statusArray) {
        this.statusArray = statusArray;
    }
}
