package com.gallavia.base.bean;

import java.io.Serializable;

/**
 * A DJ category: id, name, cover, and the count of songs new since it was last opened.
 */
public class KDJClass extends CopiableBean implements Serializable {
    private String id;
    private String name;
    private String cover;
    private int newcount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public int getNewcount() {
        return newcount;
    }

    public void setNewcount(int newcount) {
        this.newcount = newcount;
    }



}
