/*
 * A local record file as an LCPlaySource: it keeps the file's path and type, starts the file in a
 * cell window's player, and counts as the same source as any other LocalFileCamera with an equal
 * path.
 */
package com.lorreno.videoview.command;

import com.lorreno.lcsdk.LCSDK_PlayWindow;
import com.lorreno.videoview.CellWindow;
import com.lorreno.videoview.CommonUtils;
import com.lorreno.videoview.LCPlaySource;
import com.lorreno.videoview.LogUtil;
import com.lorreno.videoview.Source;

/**
 * A local record file as a play source: playing it opens the file in the cell window's player.
 */
public class LocalFileCamera extends LCPlaySource {
    /**
     * Null until set through the constructor or setFilePath; while it is null, isSame is false for
     * every source.
     */
    private String filePath;
    private int fileType;

    public LocalFileCamera() {
    }

    public LocalFileCamera(String filePath, int fileType) {
        this.filePath = filePath;
        this.fileType = fileType;
    }

    @Override
    public void play(CellWindow cellWindow) {
        // Without a play window the call only logs and returns, so nothing plays and no error
        // reaches the caller.
        if (CommonUtils.nullObject(cellWindow.getPlayWindow())) {
            LogUtil.d("LocalFileCamera", "play cellWindow.getPlayWindow() == null");
        } else {
            ((LCSDK_PlayWindow) cellWindow.getPlayWindow()).playLocalFile(getFilePath(), getFileType());
        }
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    @Override
    public boolean isSame(Source source) {
        return source instanceof LocalFileCamera && filePath != null && filePath.equals(source.getSource());
    }

    @Override
    public String getSource() {
        return filePath;
    }
}
