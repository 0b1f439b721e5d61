/*
 * Describes one media resource picked for upload: its kind (one of the TYPE_ constants), a path,
 * an optional video path and an id. generateParamInfo reads the local file to fill md5, time, size
 * and format, which callers then read through the getters. After setRid is given a positive value,
 * generateParamInfo leaves those fields as they are. Two instances are equal when type and path
 * match; rid, selection and the upload fields are ignored.
 */
package com.solrovel.djshow.ui.bean;

import com.gallavia.base.utils.MD5Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ResMetaInfo {

    /**
     * generateParamInfo fills nothing for this type or for the two network types, because its
     * switch has no case for them.
     */
    public static final int TYPE_EMPTY = -1;

    public static final int TYPE_LOCAL_PIC = 1;
    public static final int TYPE_LOCAL_GIF = 2;
    public static final int TYPE_LOCAL_VIDEO = 3;

    public static final int TYPE_NET_PIC = 4;
    public static final int TYPE_NET_GIF = 5;

    //是否添加
    public transient boolean isSelect = false;
    private int type;
    private String path;
    /**
     * For TYPE_LOCAL_VIDEO this is read instead of path, so it must be set before
     * generateParamInfo is called.
     */
    private String videoPath;
    /**
     * This is zero until set. Any positive value makes generateParamInfo return at once.
     */
    private int rid;

    private String md5;
    private String format;
    private String time;
    private long size;

    public ResMetaInfo(int type, String path) {
        this.type = type;
        this.path = path;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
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

    /**
     * Returns this so the setters can be chained, as in new ResMetaInfo(TYPE_LOCAL_VIDEO,
     * p).setVideoPath(v).
     */
    public ResMetaInfo setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        return this;
    }

    public int getRid() {
        return rid;
    }

    public ResMetaInfo setRid(int rid) {
        this.rid = rid;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ResMetaInfo that = (ResMetaInfo) o;

        // Only type and path are compared, so the same file added as a picture and as a gif gives
        // two unequal entries. hashCode hashes the same two fields, which keeps hash-based sets
        // consistent.
        if (type != that.type) return false;
        return path != null ? path.equals(that.path) : that.path == null;
    }

    @Override
    public int hashCode() {
        int result = type;
        result = 31 * result + (path != null ? path.hashCode() : 0);
        return result;
    }


    //通过选择的资源生成需要上传的资源的属性 时间格式「timeformat：20160101000000」
    //文件格式format 如：jpg、gif、mov
    //size 为字节数
    //如果已经上传过，那么不需要重复生成了
    public void generateParamInfo() {
        if (rid > 0) return;
        // Types with no case here leave md5, time, size and format unchanged.
        switch (type) {
            case TYPE_LOCAL_PIC:
            case TYPE_LOCAL_GIF: {
                // If the file is missing, File.lastModified and length both return 0, so time
                // becomes the epoch in local time and size becomes 0.
                File file = new File(path);
                md5 = MD5Util.fileMD5(path);
                // The pattern gives fourteen digits, year through second, in the default time
                // zone.
                time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(file.lastModified()));
                size = file.length();
                // The format follows type alone, not the file's name.
                format = type == TYPE_LOCAL_PIC ? "jpg" : "gif";
            }
            break;
            case TYPE_LOCAL_VIDEO: {
                // Videos hash and measure videoPath; path keeps its own value and plays no part
                // here.
                File file = new File(videoPath);
                md5 = MD5Util.fileMD5(videoPath);
                time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(file.lastModified()));
                size = file.length();
                format = "mov";
            }
            break;
        }
    }


    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
