/*
 * Carries what a recording needs: the output file path, an optional cover-image path and an
 * integer file type that is passed to startRecord. StartRecordCommand casts its Source to this
 * type and reads all three values, and getSource returns the file path.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.Source;

public class RecordSource implements Source {
    private String filePath;
    private String imageCoverPath;
    private int fileType;


    public RecordSource(String path, String imageCoverPath, int type) {
        this.imageCoverPath = imageCoverPath;
        filePath = path;
        fileType = type;
    }

    /**
     * Leaves the cover path null. setImageCoverPath returns this, so that call can be chained.
     */
    public RecordSource(String path, int type) {
        filePath = path;
        fileType = type;
    }

    public String getImageCoverPath() {
        return imageCoverPath;
    }

    public RecordSource setImageCoverPath(String imageCoverPath) {
        this.imageCoverPath = imageCoverPath;
        return this;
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
    public String getSource() {
        return filePath;
    }

    @Override
    public boolean isSame(Source src) {
        return false;
    }
}
