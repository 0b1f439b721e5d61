/*
 * Plain holder for one comment, with a getter and a setter for each field and no logic. tid is the
 * only long; the reply links touid, totid and roottid are strings, so comparing them with another
 * comment's tid needs a conversion. addtime is a string too and must be parsed before any time
 * arithmetic.
 */
package com.gallavia.base.bean;

import java.io.Serializable;

/**
 * A comment on a sermon or song: who wrote it (uid, nickname, face, auth mark and icon), what, when (addtime, seconds), and whom it answers (touid, tonickname, totid) under which root comment (roottid).
 */
public class KComment extends CopiableBean implements Serializable {
    /**
     * Defaults to 0 when never set, and that cannot be told apart from a real id of 0.
     */
    private long tid;
    private String uid;
    private String nickname;
    private String face;
    private String auth;
    private String icon;
    private String content;
    /**
     * Seconds held as text. To get Java milliseconds, parse the string and multiply by 1000: "60"
     * gives 60000.
     */
    private String addtime;
    /**
     * A null touid, tonickname or totid means the field was never set, since the class has no
     * separate flag for whether a comment is a reply.
     */
    private String touid;
    private String tonickname;
    private String totid;
    private String roottid;

    public long getTid() {
        return tid;
    }

    public void setTid(long tid) {
        this.tid = tid;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getTouid() {
        return touid;
    }

    public void setTouid(String touid) {
        this.touid = touid;
    }

    public String getTonickname() {
        return tonickname;
    }

    public void setTonickname(String tonickname) {
        this.tonickname = tonickname;
    }

    public String getTotid() {
        return totid;
    }

    public void setTotid(String totid) {
        this.totid = totid;
    }

    public String getRoottid() {
        return roottid;
    }

    public void setRoottid(String roottid) {
        this.roottid = roottid;
    }

}
