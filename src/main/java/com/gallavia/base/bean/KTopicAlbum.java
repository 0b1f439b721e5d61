package com.gallavia.base.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A user's album of topics (sermons): its id (aid), name, description, picture, owner and its songs.
 */
public class KTopicAlbum extends CopiableBean implements Serializable {
    private String aid;
    private String name;
    private String desc;
    private String pic;
    private String uid;
    private String nickname;
    private String face;
    private int songCount;
    private String songs;
    private List<KTopic> topics;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public int getSongCount() {
        return songCount;
    }

    public void setSongCount(int songCount) {
        this.songCount = songCount;
    }

    public String getSongs() {
        return songs;
    }

    public void setSongs(String songs) {
        this.songs = songs;
    }

    public List<KTopic> getTopics() {
        return topics;
    }

    public void setTopics(List<KTopic> topics) {
        this.topics = topics;
    }

    /**
     * Takes the album's new song list (ids, comma separated) and its count.
     */
    public void updateSongsData(String songs) {
        this.songs = songs;
        if (songs == null || songs.trim().length() == 0) {
            this.songCount = 0;
        } else {
            this.songCount = songs.split(",").length;
        }
    }


}
