package com.gallavia.base.bean;

import java.io.Serializable;

/**
 * A sentence of a Bible chapter: its verse number, type, text and content.
 */
public class KBibleSentence extends CopiableBean implements Serializable {
    private String verse;
    private String type;
    private String text;
    private String content;

    public String getVerse() {
        return verse;
    }

    public void setVerse(String verse) {
        this.verse = verse;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }



}
