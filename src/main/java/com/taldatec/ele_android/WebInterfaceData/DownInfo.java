package com.taldatec.ele_android.WebInterfaceData;

/**
 * One course video download as the pages and the downinfo table see it: where it comes from, its
 * course, section and user, and its state ("1" downloading, "2" done) and progress ("37%").
 * Gson writes these fields by name for the pages' progress callbacks.
 */
public class DownInfo {
    private String url;
    private String images;
    private String name;
    private String progress;
    private String status;
    private String courseId;
    private String sectionId;
    private String userId;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
