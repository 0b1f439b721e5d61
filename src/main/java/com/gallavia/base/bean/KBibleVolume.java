/*
 * Holds one Bible volume: its name, a numeric id and a mid, a newtestament marker, a sort order
 * and its list of chapters.
 */
package com.gallavia.base.bean;

import java.util.List;

/**
 * 圣经分卷
 */
public class KBibleVolume {


    //专辑名称
    private String album_name;
    //列表id
    private int album_id;
    //列表id
    private String album_mid;
    //专辑类型
    private String newtestament;
    //排序
    private int album_order;
    //章节集合
    private List<KBibleChapter> contents;


    /**
     * Returns the stored list itself, so changes made through it alter this volume; it is null
     * until set.
     */
    public List<KBibleChapter> getContents() {
        return contents;
    }

    public void setContents(List<KBibleChapter> contents) {
        this.contents = contents;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public String getAlbum_mid() {
        return album_mid;
    }

    public void setAlbum_mid(String album_mid) {
        this.album_mid = album_mid;
    }

    public String getNewtestament() {
        return newtestament;
    }

    public void setNewtestament(String newtestament) {
        this.newtestament = newtestament;
    }

    /**
     * album_order is a plain int, and nothing here sorts volumes by it.
     */
    public int getAlbum_order() {
        return album_order;
    }

    public void setAlbum_order(int album_order) {
        this.album_order = album_order;
    }

    /**
     * album_id (an int) and album_mid (a String) are stored separately, and nothing keeps them in
     * step.
     */
    public int getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(int album_id) {
        this.album_id = album_id;
    }


}
