/*
 * Holds one topic album and carries it between Android components as a Parcelable. The album's
 * song list is kept twice: as a list of KTopic objects and as a comma-separated id string with a
 * count. The two updateSongsData overloads keep the string and the count in step, and the list
 * overload builds the string and then calls the string overload. The Parcel constructor must read
 * the fields in exactly the order writeToParcel writes them.
 */
package com.gallavia.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's album of topics (sermons): its id (aid), name, description, picture, owner (with the owner's auth and its
 * badge icon) and its songs.
 */
public class KTopicAlbum extends CopiableBean implements Parcelable {
    private String aid;
    private String name;
    private String desc;
    private String pic;
    private String uid;
    private String nickname;
    private String face;
    /**
     * Kept in step with songs only by updateSongsData; setSongCount and setSongs change one field
     * without the other.
     */
    private int songCount;
    private String songs;
    private List<KTopic> topics;
    private String auth;
    private String icon;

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

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Takes the album's topics in their new order: the songs string becomes their ids (tid), comma separated.
     */
    public void updateSongsData(List<KTopic> topics) {
        // A null list leaves topics, songs and songCount unchanged, whereas an empty list clears
        // songs to "" and the count to 0.
        if (topics == null) {
            return;
        }
        this.topics = topics;
        StringBuilder sb = new StringBuilder();
        for (KTopic topic : topics) {
            // Null entries are skipped, so they leave no empty slot such as "5,,9" behind.
            if (topic == null) {
                continue;
            }
            // The comma goes before each id except the first, so topics with tids 5 and 9 give
            // "5,9".
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(topic.getTid());
        }
        // Delegating here sets songCount from the built string, so the example "5,9" gives a count
        // of 2.
        updateSongsData(sb.toString());
    }

    public KTopicAlbum() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; if either order changes alone,
     * every later field is misread.
     */
    protected KTopicAlbum(Parcel in) {
        aid = in.readString();
        name = in.readString();
        desc = in.readString();
        pic = in.readString();
        uid = in.readString();
        nickname = in.readString();
        face = in.readString();
        songCount = in.readInt();
        songs = in.readString();
        // The flag written by writeToParcel tells whether a list follows, so a null topics list
        // comes back as null rather than as an empty list.
        if (in.readInt() != 0) {
            topics = new ArrayList<>();
            in.readTypedList(topics, KTopic.CREATOR);
        }
        auth = in.readString();
        icon = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(aid);
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeString(pic);
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeString(face);
        dest.writeInt(songCount);
        dest.writeString(songs);
        dest.writeInt(topics != null ? 1 : 0);
        if (topics != null) {
            dest.writeTypedList(topics);
        }
        dest.writeString(auth);
        dest.writeString(icon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild a KTopicAlbum from a Parcel and to size arrays of them.
     */
    public static final Creator<KTopicAlbum> CREATOR = new Creator<KTopicAlbum>() {
        @Override
        public KTopicAlbum createFromParcel(Parcel in) {
            return new KTopicAlbum(in);
        }

        @Override
        public KTopicAlbum[] newArray(int size) {
            return new KTopicAlbum[size];
        }
    };

    /**
     * Takes the album's new song list (ids, comma separated) and its count.
     */
    public void updateSongsData(String songs) {
        this.songs = songs;
        // Null or whitespace-only input gives a count of 0. Otherwise the count is the number of
        // comma-split pieces: "3,7,9" gives 3. "3,7," also gives 2, since split drops trailing
        // empty pieces.
        if (songs == null || songs.trim().length() == 0) {
            this.songCount = 0;
        } else {
            this.songCount = songs.split(",").length;
        }
    }


}
