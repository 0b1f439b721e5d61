package com.gallavia.base.bean;

import java.io.Serializable;

/**
 * A banner picture on a page, by its address.
 */
public class KBanner extends CopiableBean implements Serializable {
    /**
     * null until set; nothing here checks it.
     */
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
