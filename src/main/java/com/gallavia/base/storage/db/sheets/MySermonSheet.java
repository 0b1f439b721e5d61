/*
 * Holds one stored recording row with its audio and optional video upload state, plus several
 * values that live only in memory for lists, import and previews. The class is Parcelable, so an
 * object can travel between Android components. The Parcel constructor reads fields in exactly the
 * order writeToParcel writes them. The transient fields are skipped by Java serialization, but
 * they are still written to the parcel, so a parceled copy keeps its progress, preview and import
 * state. getUniqueKey names the upload by task id, or by row id before a task exists.
 */
package com.gallavia.base.storage.db.sheets;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One of the user's recordings (audio, or video when fileVideo) and the state of its chunked upload: status, taskId, the server's estimate, and the same for its video (mv*).
 */
public class MySermonSheet implements Parcelable {
    /**
     * Boxed: null until the row has an id; getUniqueKey falls back to it.
     */
    private Long id;
    private String mid;
    private String uid;
    private String title;
    private String real_title;
    private String quality;
    private String desc;
    private String tid;
    private String md5;
    private String aid;
    private String albumName;
    private String iconPath;
    private String mediaPath;
    private Long duration;
    private Long createAt;
    private Long uploadAt;
    private Long fileSize;
    /**
     * A Boolean rather than a boolean, so it may be null. Testing it directly in a condition
     * unboxes it and throws on null.
     */
    private Boolean fileVideo;
    private Integer status;
    private String channels;
    private String scurryInfo;
    private String taskId;
    private Integer origin;
    private Integer estimatedTime;
    private String mvPath;
    private String mvType;
    private String mvMd5;
    private Long mvSize;
    private String mvTitle;
    private String resTaskId;
    private String fileType;

    /**
     * Upload progress of the current file, 0 to 100; kept in memory only.
     */
    public transient float uploadProgress;

    /**
     * The media store id of a recording found on the device; kept in memory only.
     */
    public transient long localId;

    /**
     * Whether the upload is shown in the list's header tip; kept in memory only.
     */
    public transient boolean isTip;

    /**
     * When the upload finished (ms), 0 while it has not; kept in memory only.
     */
    public transient long uploadedTime;

    /**
     * Whether the recording is the one being previewed in a list; kept in memory only.
     */
    public transient boolean isPreviewing;

    /**
     * The recording's number in an import list, naming its preview playback; kept in memory only.
     */
    public transient int playid;

    /**
     * The name of the source (app or folder) an imported recording was found in; kept in memory only.
     */
    public transient String fromSource;

    /**
     * The bit rate of a recording found on the device; kept in memory only.
     */
    private transient Long bitRate;

    /**
     * Marked transient but still parceled, through readValue and writeValue so that null survives.
     */
    public Long getBitRate() {
        return bitRate;
    }

    public void setBitRate(Long bitRate) {
        this.bitRate = bitRate;
    }

    /**
     * Names the recording's upload: its task id, or its row id while it has none.
     */
    public String getUniqueKey() {
        // An empty task id is treated like a missing one.
        if (taskId != null && taskId.length() > 0) {
            return taskId;
        }
        // For example, id 7 with no task id gives "7". A null id gives the text "null".
        return String.valueOf(id);
    }

    /**
     * Leaves all stored fields null and all transient ones at their zero defaults.
     */
    public MySermonSheet() {
    }

    /**
     * Takes the 31 stored fields in declaration order and sets none of the transient ones. Many
     * neighbouring parameters are Strings or Longs, so a misplaced argument still compiles.
     */
    public MySermonSheet(Long id, String mid, String uid, String title, String real_title, String quality, String desc, String tid, String md5, String aid, String albumName, String iconPath, String mediaPath, Long duration, Long createAt, Long uploadAt, Long fileSize, Boolean fileVideo, Integer status, String channels, String scurryInfo, String taskId, Integer origin, Integer estimatedTime, String mvPath, String mvType, String mvMd5, Long mvSize, String mvTitle, String resTaskId, String fileType) {
        this.id = id;
        this.mid = mid;
        this.uid = uid;
        this.title = title;
        this.real_title = real_title;
        this.quality = quality;
        this.desc = desc;
        this.tid = tid;
        this.md5 = md5;
        this.aid = aid;
        this.albumName = albumName;
        this.iconPath = iconPath;
        this.mediaPath = mediaPath;
        this.duration = duration;
        this.createAt = createAt;
        this.uploadAt = uploadAt;
        this.fileSize = fileSize;
        this.fileVideo = fileVideo;
        this.status = status;
        this.channels = channels;
        this.scurryInfo = scurryInfo;
        this.taskId = taskId;
        this.origin = origin;
        this.estimatedTime = estimatedTime;
        this.mvPath = mvPath;
        this.mvType = mvType;
        this.mvMd5 = mvMd5;
        this.mvSize = mvSize;
        this.mvTitle = mvTitle;
        this.resTaskId = resTaskId;
        this.fileType = fileType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReal_title() {
        return real_title;
    }

    public void setReal_title(String real_title) {
        this.real_title = real_title;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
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

    public Long getUploadAt() {
        return uploadAt;
    }

    public void setUploadAt(Long uploadAt) {
        this.uploadAt = uploadAt;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public Boolean getFileVideo() {
        return fileVideo;
    }

    public void setFileVideo(Boolean fileVideo) {
        this.fileVideo = fileVideo;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getChannels() {
        return channels;
    }

    public void setChannels(String channels) {
        this.channels = channels;
    }

    public String getScurryInfo() {
        return scurryInfo;
    }

    public void setScurryInfo(String scurryInfo) {
        this.scurryInfo = scurryInfo;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public Integer getOrigin() {
        return origin;
    }

    public void setOrigin(Integer origin) {
        this.origin = origin;
    }

    public Integer getEstimatedTime() {
        return estimatedTime;
    }

    public void setEstimatedTime(Integer estimatedTime) {
        this.estimatedTime = estimatedTime;
    }

    public String getMvPath() {
        return mvPath;
    }

    public void setMvPath(String mvPath) {
        this.mvPath = mvPath;
    }

    public String getMvType() {
        return mvType;
    }

    public void setMvType(String mvType) {
        this.mvType = mvType;
    }

    public String getMvMd5() {
        return mvMd5;
    }

    public void setMvMd5(String mvMd5) {
        this.mvMd5 = mvMd5;
    }

    public Long getMvSize() {
        return mvSize;
    }

    public void setMvSize(Long mvSize) {
        this.mvSize = mvSize;
    }

    public String getMvTitle() {
        return mvTitle;
    }

    public void setMvTitle(String mvTitle) {
        this.mvTitle = mvTitle;
    }

    public String getResTaskId() {
        return resTaskId;
    }

    public void setResTaskId(String resTaskId) {
        this.resTaskId = resTaskId;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    /**
     * Reads the parcel written by writeToParcel, field by field in the same order. Parcel keeps no
     * names, so adding, removing or moving a field on one side only shifts every later read onto
     * the wrong value.
     */
    protected MySermonSheet(Parcel in) {
        // readValue matches writeValue: the type tag written with each value lets a null Long come
        // back as null. The cast depends on the writer having stored a Long at this position.
        id = (Long) in.readValue(Long.class.getClassLoader());
        mid = in.readString();
        uid = in.readString();
        title = in.readString();
        real_title = in.readString();
        quality = in.readString();
        desc = in.readString();
        tid = in.readString();
        md5 = in.readString();
        aid = in.readString();
        albumName = in.readString();
        iconPath = in.readString();
        mediaPath = in.readString();
        duration = (Long) in.readValue(Long.class.getClassLoader());
        createAt = (Long) in.readValue(Long.class.getClassLoader());
        uploadAt = (Long) in.readValue(Long.class.getClassLoader());
        fileSize = (Long) in.readValue(Long.class.getClassLoader());
        // Boolean read through readValue, so an unset flag stays null rather than turning false.
        fileVideo = (Boolean) in.readValue(Boolean.class.getClassLoader());
        status = (Integer) in.readValue(Integer.class.getClassLoader());
        channels = in.readString();
        scurryInfo = in.readString();
        taskId = in.readString();
        origin = (Integer) in.readValue(Integer.class.getClassLoader());
        estimatedTime = (Integer) in.readValue(Integer.class.getClassLoader());
        mvPath = in.readString();
        mvType = in.readString();
        mvMd5 = in.readString();
        mvSize = (Long) in.readValue(Long.class.getClassLoader());
        mvTitle = in.readString();
        resTaskId = in.readString();
        fileType = in.readString();
        // The transient fields start here, right after the stored ones. They are read with typed
        // primitive reads that must match writeFloat, writeLong and writeInt at the same
        // positions.
        uploadProgress = in.readFloat();
        localId = in.readLong();
        // bitRate is boxed, so it uses readValue instead of readLong.
        bitRate = (Long) in.readValue(Long.class.getClassLoader());
        // Booleans cross the parcel as ints: 1 or 0 is written, and any non-zero value reads as
        // true.
        isTip = in.readInt() != 0;
        uploadedTime = in.readLong();
        isPreviewing = in.readInt() != 0;
        playid = in.readInt();
        // The last value written, so it is the last read; any new field must go on both sides at
        // matching positions.
        fromSource = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for every boxed field, because it records a type tag that lets null
        // be written and read back; writeLong would not accept null.
        dest.writeValue(id);
        dest.writeString(mid);
        dest.writeString(uid);
        dest.writeString(title);
        dest.writeString(real_title);
        dest.writeString(quality);
        dest.writeString(desc);
        dest.writeString(tid);
        dest.writeString(md5);
        dest.writeString(aid);
        dest.writeString(albumName);
        dest.writeString(iconPath);
        dest.writeString(mediaPath);
        dest.writeValue(duration);
        dest.writeValue(createAt);
        dest.writeValue(uploadAt);
        dest.writeValue(fileSize);
        dest.writeValue(fileVideo);
        dest.writeValue(status);
        dest.writeString(channels);
        dest.writeString(scurryInfo);
        dest.writeString(taskId);
        dest.writeValue(origin);
        dest.writeValue(estimatedTime);
        dest.writeString(mvPath);
        dest.writeString(mvType);
        dest.writeString(mvMd5);
        dest.writeValue(mvSize);
        dest.writeString(mvTitle);
        dest.writeString(resTaskId);
        dest.writeString(fileType);
        // The in-memory fields follow the stored ones, in the order the Parcel constructor
        // expects.
        dest.writeFloat(uploadProgress);
        dest.writeLong(localId);
        dest.writeValue(bitRate);
        // Written as 1 or 0, read back as non-zero equals true.
        dest.writeInt(isTip ? 1 : 0);
        dest.writeLong(uploadedTime);
        dest.writeInt(isPreviewing ? 1 : 0);
        dest.writeInt(playid);
        dest.writeString(fromSource);
    }

    @Override
    public int describeContents() {
        // 0 says the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android finds the unparceling factory through a public static field named CREATOR; renaming
     * it breaks reading the object back. createFromParcel goes to the protected Parcel
     * constructor.
     */
    public static final Creator<MySermonSheet> CREATOR = new Creator<MySermonSheet>() {
        @Override
        public MySermonSheet createFromParcel(Parcel in) {
            return new MySermonSheet(in);
        }

        @Override
        public MySermonSheet[] newArray(int size) {
            // Returns an array of the requested size with every slot null, for Parcel to fill.
            return new MySermonSheet[size];
        }
    };

}
