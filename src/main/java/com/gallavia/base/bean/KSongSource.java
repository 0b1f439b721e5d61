package com.gallavia.base.bean;

import java.io.Serializable;

/**
 * A source of songs: its name, type, and the roots of its song and lyric addresses.
 */
public class KSongSource extends CopiableBean implements Serializable {
    /**
     * Only name, type, root and lrcroot survive serialization. The transient fields below are
     * skipped by Java serialization and by Gson, so they come back as false, 0 and null.
     */
    private String name;
    private String type;
    private String root;
    private String lrcroot;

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

    public String getRoot() {
        return root;
    }

    public void setRoot(String root) {
        this.root = root;
    }

    public String getLrcroot() {
        return lrcroot;
    }

    public void setLrcroot(String lrcroot) {
        this.lrcroot = lrcroot;
    }

    /**
     * Shown checked in the source list.
     */
    public transient boolean isChecked;
    /**
     * The number of songs counted under it.
     */
    public transient int num;
    /**
     * The catalog it belongs to.
     */
    public transient String parentCatalog;


}
