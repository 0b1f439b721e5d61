/*
 * A serializable holder for one sermon album's six string fields. Each field is read and written
 * only through its own getter and setter, which do no checks, so any field may be null or empty.
 * The class extends CopiableBean and adds no logic of its own.
 */
package com.gallavia.base.bean;

import java.io.Serializable;

/**
 * A sermon album: id (mid), name, cover, owner face, description and singer.
 */
public class KSermonAlbum extends CopiableBean implements Serializable {
    /**
     * Kept exactly as given: no setter here trims, validates or makes any field unique.
     */
    private String mid;
    private String name;
    private String cover;
    private String face;
    private String description;
    private String singer;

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

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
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



}
