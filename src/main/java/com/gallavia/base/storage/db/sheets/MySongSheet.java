/*
 * Holds one song row as nullable fields with accessors, plus an upload status code and a helper
 * that reads the mediaType string as a MediaType value. Most getters return fields as stored, so
 * boxed numbers can be null. Only isAddedVideo and getMediaTypeEnum substitute defaults for
 * missing values. Two getters and two setters reach the isAddedVideo field under different names.
 */
package com.gallavia.base.storage.db.sheets;

import android.text.TextUtils;

import com.gallavia.base.bean.enums.MediaType;

public class MySongSheet {
    /**
     * Status codes for the status field; only these three are named here, though setStatus accepts
     * any Integer.
     */
    public static final int STATUS_DEFAULT = 0, STATUS_UPLOADING = 1, STATUS_UPLOADED = 2;
    private String id;
    private Long songtime;
    private String hot;
    private String singer;
    private String singerpic;
    private String name;
    private String mediaType;
    private String grade;
    private Float score;
    private Boolean isAddedVideo;
    private Long duration;
    private Long createAt;
    private String localPath;
    private String localIconPath;
    private Long size;
    private String topicJson;
    private String bzid;
    /**
     * Starts at STATUS_DEFAULT for the no-arg constructor; the full constructor overwrites it with
     * its argument, which may be null.
     */
    private Integer status = STATUS_DEFAULT;

    /**
     * Maps a null field to false; getIsAddedVideo below returns the raw value, null included.
     */
    public Boolean isAddedVideo() {
        return isAddedVideo == null ? false : isAddedVideo;
    }

    /**
     * Same effect as setIsAddedVideo; either name writes the one field.
     */
    public void setAddedVideo(Boolean addedVideo) {
        isAddedVideo = addedVideo;
    }

    /**
     * Matching ignores case and never returns null. Null or empty text and "a" give Audio, "v"
     * gives Video, "b" Both, "vmv" VideoHeMissVideo, and anything else falls back to Audio. For
     * example "VMV" fails the first three tests and returns VideoHeMissVideo, while "x" ends as
     * Audio.
     */
    public MediaType getMediaTypeEnum() {
        // TextUtils.isEmpty is true for null as well as "", so the later equalsIgnoreCase calls
        // never run on a null string.
        if (TextUtils.isEmpty(getMediaType()) || getMediaType().equalsIgnoreCase("a")) {
            return MediaType.Audio;
        } else {
            if (getMediaType().equalsIgnoreCase("v")) {
                return MediaType.Video;
            } else if (getMediaType().equalsIgnoreCase("b")) {
                return MediaType.Both;
            } else if (getMediaType().equalsIgnoreCase("vmv")) {
                return MediaType.VideoHeMissVideo;
            } else {
                return MediaType.Audio;
            }
        }
    }

    public MySongSheet() {

    }

    /**
     * Argument order differs from field order, with localPath, localIconPath and size coming
     * before mediaType. Many neighbouring parameters share a type, so a swapped pair still
     * compiles.
     */
    public MySongSheet(String id, Long songtime, String hot, String singer, String singerpic, String name, String localPath, String localIconPath, Long size, String mediaType, String grade, Float score, Boolean isAddedVideo, Long duration, Long createAt, String topicJson, String bzid, Integer status) {
        this.id = id;
        this.songtime = songtime;
        this.hot = hot;
        this.singer = singer;
        this.singerpic = singerpic;
        this.name = name;
        this.mediaType = mediaType;
        this.grade = grade;
        this.score = score;
        this.isAddedVideo = isAddedVideo;
        this.duration = duration;
        this.createAt = createAt;
        this.localPath = localPath;
        this.localIconPath = localIconPath;
        this.size = size;
        this.topicJson = topicJson;
        this.bzid = bzid;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getSongtime() {
        return songtime;
    }

    public void setSongtime(Long songtime) {
        this.songtime = songtime;
    }

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getSingerpic() {
        return singerpic;
    }

    public void setSingerpic(String singerpic) {
        this.singerpic = singerpic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public Float getScore() {
        return score;
    }

    public void setScore(Float score) {
        this.score = score;
    }

    /**
     * Raw accessor that may return null, unlike isAddedVideo.
     */
    public Boolean getIsAddedVideo() {
        return isAddedVideo;
    }

    public void setIsAddedVideo(Boolean addedVideo) {
        isAddedVideo = addedVideo;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public Long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(Long createAt) {
        this.createAt = createAt;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalIconPath() {
        return localIconPath;
    }

    public void setLocalIconPath(String localIconPath) {
        this.localIconPath = localIconPath;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public String getTopicJson() {
        return topicJson;
    }

    public void setTopicJson(String topicJson) {
        this.topicJson = topicJson;
    }

    public String getBzid() {
        return bzid;
    }

    public void setBzid(String bzid) {
        this.bzid = bzid;
    }

    /**
     * May be null when the full constructor or setStatus was given null.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
