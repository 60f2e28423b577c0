/*
 * Holds a local file's name, path and optional type; FileManager.parseList creates these, and the
 * selection and page lists hold them.
 */
package me.ele.qichat.ui.fileexplorer;

import java.io.Serializable;

/**
 * 用于表示一个本地文件对象
 */
public class FileItem implements Serializable{
    /**
     * equals is not overridden, so lists compare items by identity: two items with the same path
     * are different entries.
     */
    private String fileName;
    private String filePath;
    /**
     * Null unless set by the three-argument constructor or setFileType; parseList leaves it null.
     */
    private String fileType;

    public FileItem() {
    }

    public FileItem(String fileName, String filePath) {
        this.fileName = fileName;
        this.filePath = filePath;
    }

    public FileItem(String fileName, String filePath, String fileType) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileType = fileType;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
