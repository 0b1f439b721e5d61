/*
 * Models a comment on a song as a tree. Each comment can hold its author and addressee as KUser,
 * the comment it replies to, the song, a nested list of child comments and a list of media
 * attachments. Parcelling writes the scalars first, then the nested Parcelables, then the two
 * lists, and the Parcel constructor reads them back in that same order. Child comments and the
 * parent topic are rebuilt recursively through KSongComment.CREATOR. ResInfo attachments travel as
 * Serializable values, and the transient commentSheet link stays local to the instance.
 */
package com.gallavia.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallavia.base.storage.db.sheets.MyCommentSheet;

import java.io.Serializable;
import java.util.List;

public class KSongComment implements Parcelable {

    private String uid;
    private String touid;
    private long totid;
    /**
     * Here ts is a String and is parcelled with writeString, unlike the long ts in KSermon.
     */
    private String ts;
    private long ptid;
    private String content;
    private String sid;
    private long tid;
    private String type;
    private int reply;
    private int like;
    private KUser user;
    private KUser touser;
    /**
     * Points back to the comment this one replies to; writeParcelable recurses into it, so a chain
     * of replies is written depth-first.
     */
    private KSongComment totopic;
    private KSong song;
    private List<KSongComment> comments;
    /**
     * Public attachment list; its elements must be ResInfo because writeList falls back to Java
     * serialization for them.
     */
    public List<ResInfo> media_content;

    private String suid;
    private String      author;

    public List<KSongComment> getComments() {
        return comments;
    }

    public void setComments(List<KSongComment> comments) {
        this.comments = comments;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Attachment entry; being Serializable lets writeList and readArrayList carry it without a
     * CREATOR.
     */
    public static class ResInfo implements Serializable {
        public String type;
        public int rid;
        public String url;
        public String resolution;
        public String cover;
    }

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTouid() {
        return touid;
    }

    public void setTouid(String touid) {
        this.touid = touid;
    }

    public long getTotid() {
        return totid;
    }

    public void setTotid(long totid) {
        this.totid = totid;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public long getPtid() {
        return ptid;
    }

    public void setPtid(long ptid) {
        this.ptid = ptid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public long getTid() {
        return tid;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public KUser getUser() {
        return user;
    }

    public void setUser(KUser user) {
        this.user = user;
    }

    public KUser getTouser() {
        return touser;
    }

    public void setTouser(KUser touser) {
        this.touser = touser;
    }

    public KSongComment getTotopic() {
        return totopic;
    }

    public void setTotopic(KSongComment totopic) {
        this.totopic = totopic;
    }

    public KSong getSong() {
        return song;
    }

    public void setSong(KSong song) {
        this.song = song;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.touid);
        dest.writeLong(this.totid);
        dest.writeString(this.ts);
        dest.writeLong(this.ptid);
        dest.writeString(this.content);
        dest.writeString(this.sid);
        dest.writeLong(this.tid);
        dest.writeString(this.type);
        dest.writeInt(this.reply);
        dest.writeInt(this.like);
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.touser, flags);
        dest.writeParcelable(this.totopic, flags);
        dest.writeParcelable(this.song, flags);
        dest.writeTypedList(this.comments);
        dest.writeList(this.media_content);
        dest.writeString(this.author);
    }

    public KSongComment() {
    }

    protected KSongComment(Parcel in) {
        this.uid = in.readString();
        this.touid = in.readString();
        this.totid = in.readLong();
        this.ts = in.readString();
        this.ptid = in.readLong();
        this.content = in.readString();
        this.sid = in.readString();
        this.tid = in.readLong();
        this.type = in.readString();
        this.reply = in.readInt();
        this.like = in.readInt();
        // Each nested object is read with a class loader so the framework can resolve the class
        // name that writeParcelable stored.
        this.user = in.readParcelable(KUser.class.getClassLoader());
        this.touser = in.readParcelable(KUser.class.getClassLoader());
        this.totopic = in.readParcelable(KSongComment.class.getClassLoader());
        this.song = in.readParcelable(KSong.class.getClassLoader());
        // Children are rebuilt through this class's own CREATOR, so each child in turn reads its
        // own users, song and children.
        this.comments = in.createTypedArrayList(KSongComment.CREATOR);
        // readArrayList returns an untyped list; its elements are ResInfo objects only because
        // writeToParcel stored ResInfo values in this slot.
        this.media_content = in.readArrayList(ResInfo.class.getClassLoader());
        this.author = in.readString();
    }

    /**
     * Android finds this field by name to unparcel KSongComment; newArray returns an array of
     * nulls of the given size.
     */
    public static final Parcelable.Creator<KSongComment> CREATOR = new Parcelable.Creator<KSongComment>() {
        @Override
        public KSongComment createFromParcel(Parcel source) {
            return new KSongComment(source);
        }

        @Override
        public KSongComment[] newArray(int size) {
            return new KSongComment[size];
        }
    };

    /**
     * Marked transient so Java serialization and Gson skip it; writeToParcel does not write it
     * either, so it is null after unparcelling.
     */
    public transient MyCommentSheet commentSheet;
}
