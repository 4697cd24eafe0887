/*
 * A local record file to play, given by path and type; the constructor stamps the inherited
 * className with CLASS_NAME so readers of that field can tell this kind apart.
 */
package com.mm.Api;

/**
 * A local record file to play back.
 */
public class FileCamera extends Camera {
    public static final String CLASS_NAME = "FileCamera";
    private String filePath;
    private int fileType;

    public FileCamera(String filePath, int fileType) {
        this.filePath = filePath;
        this.fileType = fileType;
        this.className = CLASS_NAME;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getFileType() {
        return fileType;
    }
}
