/*
 * Plain value object with a getter and setter per field, built either empty or from a platform and
 * content. Every field, including the extra map, is a Serializable type, so the whole message can
 * go into an Intent as a single extra. toString prints every field, extra included.
 */
package com.zenrodor.client.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One push message, whichever vendor delivered it: the platform name, its text content and any
 * extra key/values. Serializable so it travels to the ZenroDorIntentService in an Intent.
 */
public class ZenroDorMessage implements Serializable {

    private String platform;
    private String messageId;
    private String title;
    private String description;
    private String content;
    /**
     * Never null: it starts as an empty map, and setExtra replaces null with a new empty one.
     */
    private HashMap<String, String> extra = new HashMap<>();

    public ZenroDorMessage() {
    }

    public ZenroDorMessage(String platform, String content) {
        this.platform = platform;
        this.content = content;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Map<String, String> getExtra() {
        // Returns the map itself, so changes made through it change this message.
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        // Copies the given map, so later changes to the caller's map do not reach this message.
        this.extra = extra == null ? new HashMap<String, String>() : new HashMap<>(extra);
    }

    @Override
    public String toString() {
        return "ZenroDorMessage{platform=" + platform + ", messageId=" + messageId + ", title="
                + title + ", description=" + description + ", content=" + content + ", extra="
                + extra + "}";
    }
}
