package com.gallavia.base.bean;

import java.io.Serializable;

/**
 * An album of songs: its id (mid), name, cover, description, singer and owner, and its song count.
 */
public class KAlbum extends CopiableBean implements Serializable {
    private String mid;
    private String name;
    private String cover;
    private String description;
    private String singer;
    private String uid;
    private String nickname;
    private int count;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * An ad shown in a list in the album's place, when the list mixes ads in.
     */
    public transient Object nativeResponseAd;


}
