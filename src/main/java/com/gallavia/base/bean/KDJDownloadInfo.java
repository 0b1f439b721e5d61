package com.gallavia.base.bean;

import java.io.Serializable;

/**
 * One download choice of a song: its quality, name, type, size and address, whether an ad goes before it, and whether it is the divided video.
 */
public class KDJDownloadInfo extends CopiableBean implements Serializable {
    private String quality;
    private String name;
    private String type;
    /**
     * Starts at 0, so a choice with no size from the server reads as 0, not null.
     * setSongsize(null) still brings back null, so callers that unbox it must allow for that.
     */
    private Long songsize = 0L;
    private String url;
    /**
     * A Long rather than a long, so an absent value stays null and is kept apart from 0.
     */
    private Long ad_enable;
    private boolean qiFenVideo;
    private boolean selected;

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getSongsize() {
        return songsize;
    }

    public void setSongsize(Long songsize) {
        this.songsize = songsize;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAd_enable(Long ad_enable) {
        this.ad_enable = ad_enable;
    }

    public boolean isQiFenVideo() {
        return qiFenVideo;
    }

    public void setQiFenVideo(boolean qiFenVideo) {
        this.qiFenVideo = qiFenVideo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * 1 when an ad goes before the download; null when the server did not say.
     */
    public Long getAd_enable() {
        return ad_enable;
    }


}
