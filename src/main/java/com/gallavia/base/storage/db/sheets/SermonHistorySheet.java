/*
 * Holds one sermon history row as nullable fields: album details, the sermon currently reached in
 * that album, a userId and a currentPlayAt value. toKSermonSet turns the row into a KSermonAlbum.
 * Unlike the song and search sheets, its Long getters return null when unset rather than 0.
 * toKSermonSet relies entirely on the copyTo method inherited from CopiableBean for the values it
 * transfers.
 */
package com.gallavia.base.storage.db.sheets;

import com.gallavia.base.bean.CopiableBean;
import com.gallavia.base.bean.KSermonAlbum;

public class SermonHistorySheet extends CopiableBean {
    /**
     * Ten String fields declared in one statement; the constructor takes them in this same order,
     * followed by currentPlayAt and createAt.
     */
    private String mid, name, cover, face, description, singer, currentSermonMid, currentSermonName, currentSermonMediaType, userId;
    private Long currentPlayAt, createAt;

    /**
     * Ten String parameters sit side by side, so a swapped pair such as cover and face still
     * compiles; keep the order matching the field declarations.
     */
    public SermonHistorySheet(String mid, String name, String cover, String face, String description, String singer, String currentSermonMid, String currentSermonName, String currentSermonMediaType, String userId, Long currentPlayAt, Long createAt) {
        this.mid = mid;
        this.name = name;
        this.cover = cover;
        this.face = face;
        this.description = description;
        this.singer = singer;
        this.currentSermonMid = currentSermonMid;
        this.currentSermonName = currentSermonName;
        this.currentSermonMediaType = currentSermonMediaType;
        this.userId = userId;
        this.currentPlayAt = currentPlayAt;
        this.createAt = createAt;
    }

    public SermonHistorySheet() {

    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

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

    public Long getCreateAt() {
        // Returns null when unset; a caller that unboxes it needs its own null check.
        return createAt;
    }

    public void setCreateAt(Long createAt) {
        this.createAt = createAt;
    }

    public String getCurrentSermonMid() {
        return currentSermonMid;
    }

    public void setCurrentSermonMid(String currentSermonMid) {
        this.currentSermonMid = currentSermonMid;
    }

    public String getCurrentSermonMediaType() {
        return currentSermonMediaType;
    }

    public void setCurrentSermonMediaType(String currentSermonMediaType) {
        this.currentSermonMediaType = currentSermonMediaType;
    }

    public Long getCurrentPlayAt() {
        // Returns null when unset, like getCreateAt; unboxing it without a check would throw.
        return currentPlayAt;
    }

    public void setCurrentPlayAt(Long currentPlayAt) {
        this.currentPlayAt = currentPlayAt;
    }

    public String getCurrentSermonName() {
        return currentSermonName;
    }

    public void setCurrentSermonName(String currentSermonName) {
        this.currentSermonName = currentSermonName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns a new KSermonAlbum on each call. Unlike toKSong in MyFavoriteSongSheet, it sets
     * nothing after copyTo, so every value comes from that copy.
     */
    public KSermonAlbum toKSermonSet() {
        KSermonAlbum set = new KSermonAlbum();
        this.copyTo(set);
        return set;
    }
}
