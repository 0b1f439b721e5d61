package com.gallavia.base.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A chapter of the Bible: its name, the address of its English lyric, and its text as paragraphs of sentences.
 */
public class KBibleChapter extends CopiableBean implements Serializable {
    private String name;
    private String enlrcpath;
    /**
     * Outer list is paragraphs and inner list is sentences in order. For Java serialization, the
     * lists set here must be serializable, as ArrayList is.
     */
    private List<List<KBibleSentence>> data;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnlrcpath() {
        return enlrcpath;
    }

    public void setEnlrcpath(String enlrcpath) {
        this.enlrcpath = enlrcpath;
    }

    public List<List<KBibleSentence>> getData() {
        return data;
    }

    public void setData(List<List<KBibleSentence>> data) {
        this.data = data;
    }



}
