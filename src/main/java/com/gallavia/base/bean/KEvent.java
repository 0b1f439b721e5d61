package com.gallavia.base.bean;

import java.io.Serializable;

/**
 * An event shown on the home page: its picture and where it leads.
 */
public class KEvent extends CopiableBean implements Serializable {
    private String img;
    /**
     * Any of the three may be null; nothing here checks or fills them.
     */
    private String location;
    private String title;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }



}
