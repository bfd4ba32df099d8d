/*
 * Plain holder of a file's display name and path; both stay null until the setters run, and
 * nothing is derived from them.
 */
package com.tiktok.tokringtone.util;

/**
 * One saved audio file in the list.
 */
public class AudioModel {

    private String fileName;
    private String filePath;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
