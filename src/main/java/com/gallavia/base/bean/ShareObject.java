/*
 * A serializable holder for the four strings that describe a shared page. Unlike the other beans
 * in this package, it does not extend CopiableBean.
 */
package com.gallavia.base.bean;

import java.io.Serializable;

/**
 * A web page to share: its title, description, address and picture address.
 */
public class ShareObject implements Serializable {
    /**
     * Any field may be null, because no setter here checks its value.
     */
    private String title;
    private String desc;
    private String url;
    private String img;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
