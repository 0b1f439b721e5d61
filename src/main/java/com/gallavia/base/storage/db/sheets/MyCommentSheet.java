/*
 * Holds one stored row for a comment whose picture or video is waiting to upload, plus an upload
 * progress value that lives only in memory. Apart from plain accessors, two methods derive values
 * from the fields: getResPath picks the file to send and getUniqueKey names the upload. An object
 * is built either empty and filled through setters, or all at once through the full constructor.
 * That constructor sets every stored field but leaves uploadProgress at 0.
 */
package com.gallavia.base.storage.db.sheets;

/**
 * A comment of the user's with a picture or video waiting to be uploaded: the comment (sid, toTid, content), the resource (type, path, videoPath, format, md5, time, size) and the upload state (taskId, rid, status, estimatedTime, uploadedTime).
 */
public class MyCommentSheet {
    /**
     * Boxed, so null means the row has no id yet; getUniqueKey falls back to this value.
     */
    private Long id;
    private String uid;
    private String sid;
    private String toTid;
    private String content;
    /**
     * All Integer and Long fields are boxed: null means unset, and unboxing a null one into an int
     * or long throws NullPointerException.
     */
    private Integer type;
    private String path;
    private String videoPath;
    private String format;
    private String md5;
    private String time;
    private Long size;
    private String taskId;
    private Integer rid;
    private Integer status;
    private Integer estimatedTime;
    private Long uploadedTime;

    /**
     * Upload progress of the resource, 0 to 100; kept in memory only.
     */
    public transient int uploadProgress;

    /**
     * The resource to upload: the video of a video comment, else the picture.
     */
    public String getResPath() {
        // An empty video path counts as absent. For example, videoPath "" with path "a.jpg"
        // returns "a.jpg".
        if (videoPath != null && videoPath.length() > 0) {
            return videoPath;
        }
        // May be null when neither path is set; callers get that null back.
        return path;
    }

    /**
     * Names the comment's upload: its task id, or its row id while it has none.
     */
    public String getUniqueKey() {
        // An empty task id also falls through to the row id.
        if (taskId != null && taskId.length() > 0) {
            return taskId;
        }
        // String.valueOf on a Long gives its digits, so id 12 gives "12". When both taskId and id
        // are null, the result is the text "null".
        return String.valueOf(id);
    }

    /**
     * Leaves every stored field null and uploadProgress 0.
     */
    public MyCommentSheet() {
    }

    /**
     * Parameters follow the field declaration order. Many adjacent arguments share a type, so
     * swapping two Strings compiles without error and stores values in the wrong fields.
     */
    public MyCommentSheet(Long id, String uid, String sid, String toTid, String content, Integer type, String path, String videoPath, String format, String md5, String time, Long size, String taskId, Integer rid, Integer status, Integer estimatedTime, Long uploadedTime) {
        this.id = id;
        this.uid = uid;
        this.sid = sid;
        this.toTid = toTid;
        this.content = content;
        this.type = type;
        this.path = path;
        this.videoPath = videoPath;
        this.format = format;
        this.md5 = md5;
        this.time = time;
        this.size = size;
        this.taskId = taskId;
        this.rid = rid;
        this.status = status;
        this.estimatedTime = estimatedTime;
        this.uploadedTime = uploadedTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getToTid() {
        return toTid;
    }

    public void setToTid(String toTid) {
        this.toTid = toTid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public Integer getRid() {
        return rid;
    }

    public void setRid(Integer rid) {
        this.rid = rid;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getEstimatedTime() {
        return estimatedTime;
    }

    public void setEstimatedTime(Integer estimatedTime) {
        this.estimatedTime = estimatedTime;
    }

    /**
     * Boxed like the other times, so a row that has never finished uploading can hold null here.
     */
    public Long getUploadedTime() {
        return uploadedTime;
    }

    public void setUploadedTime(Long uploadedTime) {
        this.uploadedTime = uploadedTime;
    }

}
