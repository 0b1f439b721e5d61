// Stand-in for the app's backend servers: the users' song sheets and the songs' and videos'
// comments (with the comment picture/video uploads), and the comments on a user's works or
// comments and those naming the user ("@nickname"). Not the real service: it keeps the data of
// stubs/standin/data (users.json, songsheets.json, comments.json) in memory, changes it as the
// calls ask and answers in the body shapes the app parses (com.gallavia.base.net.resp.RespBody):
// data under "result", a failure marked by "error" with "code" and "errmsg".
package com.kuaiyuhudong.djshow.standin;

import static com.kuaiyuhudong.djshow.standin.StandInJson.error;
import static com.kuaiyuhudong.djshow.standin.StandInJson.publicUser;
import static com.kuaiyuhudong.djshow.standin.StandInJson.result;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class StandInSheetsComments {
    private final JsonArray users;
    private final JsonArray songs;
    private final JsonArray mvs;
    private final JsonObject sheetData;
    private final JsonObject commentData;
    /** Uploads of comment videos by task id: the blocks received so far ('0' missing, '1' in). */
    private final Map<String, JsonObject> uploads = new HashMap<>();

    StandInSheetsComments(JsonObject users, JsonObject catalog, JsonObject sheets, JsonObject comments) {
        this.users = users.getAsJsonArray("users");
        this.songs = catalog.getAsJsonArray("songs");
        this.mvs = catalog.getAsJsonArray("mvs");
        this.sheetData = sheets;
        this.commentData = comments;
    }

    /** The answer to one of these calls, or null when the call is none of them. */
    synchronized JsonElement answer(String call, String cmd, Map<String, String> params) {
        switch (call) {
            case "api.musicsvc.example/api/song/songlist.php":
                return sheetCall(cmd, params);
            case "api.musicsvc.example/api/song/mvlist.php": // the user's favourite videos' mids
                return "get_favorite".equals(cmd) ? favoriteVideos(params.get("sig")) : null;
            case "api.karaoke.example/apiv5/topicserver/songlist.php": // the older song list screen's
                return oldSheetCall(cmd, params);
            case "api.karaoke.example/apiv5/topicserver/user.php":
                if ("commentmy".equals(cmd)) return aboutMe(params, false);
                return "atme".equals(cmd) ? aboutMe(params, true) : null;
            case "api.musicsvc.example/api/songtopic/topicinfo.php":
                return "song_topic".equals(cmd) ? commentPage(params) : null;
            case "api.musicsvc.example/api/songtopic/topic.php":
                return "new".equals(cmd) ? newComment(params) : null;
            case "api.musicsvc.example/api/sermontopic/topicinfo.php":
                return "user_reply".equals(cmd) ? userReplies(params) : null;
            case "res.musicsvc.example/upload/image_upload.php":
                return imageUpload(params);
            case "res.musicsvc.example/upload/check_comment_res_status.php":
                return resStatus(params);
            case "res.musicsvc.example/upload/comment_res_upload.php":
                return resBlock(params);
            default:
                return null;
        }
    }

    // ---- song sheets ----

    private JsonElement sheetCall(String cmd, Map<String, String> params) {
        if (cmd == null) return null;
        if ("detail".equals(cmd)) {
            JsonObject sheet = sheet(params.get("id"));
            if (sheet == null) return error(404, "歌单不存在");
            return result(sheetWithSongs(sheet, (int) number(params.get("page"), 1), (int) number(params.get("count"), 20)));
        }
        JsonObject user = userBySig(params.get("sig"));
        switch (cmd) {
            case "get":
            case "add":
            case "del":
            case "insert_song":
            case "del_song":
            case "get_favorite":
            case "favorite_detail":
            case "insert_favorite":
            case "del_favorite":
                break;
            default:
                return null;
        }
        if (user == null) return error(401, "请先登录");
        String uid = user.get("uid").getAsString();
        if (cmd.endsWith("favorite") || "favorite_detail".equals(cmd)) {
            return favoriteCall(cmd, uid, params);
        }
        if ("get".equals(cmd)) {
            JsonArray mine = new JsonArray();
            for (JsonElement e : sheetData.getAsJsonArray("sheets")) {
                if (uid.equals(e.getAsJsonObject().get("uid").getAsString())) mine.add(summary(e.getAsJsonObject()));
            }
            return result(mine);
        }
        if ("add".equals(cmd)) {
            String name = params.get("name");
            if (name == null || name.trim().isEmpty()) return error(301, "歌单名不能为空");
            JsonObject sheet = new JsonObject();
            sheet.addProperty("id", nextId(sheetData, "next_id"));
            sheet.addProperty("uid", uid);
            sheet.addProperty("name", name);
            sheet.addProperty("desc", params.get("desc") == null ? "" : params.get("desc"));
            sheet.addProperty("songs", String.join(",", known(split(params.get("songs")))));
            sheet.addProperty("ts", "2026-12-12 12:00:00");
            sheetData.getAsJsonArray("sheets").add(sheet);
            return result(summary(sheet));
        }
        JsonObject sheet = sheet(params.get("id"));
        if (sheet == null) return error(404, "歌单不存在");
        if (!uid.equals(sheet.get("uid").getAsString())) return error(403, "不是你的歌单");
        if ("del".equals(cmd)) {
            sheetData.getAsJsonArray("sheets").remove(sheet);
            return new JsonObject();
        }
        List<String> mids = split(sheet.get("songs").getAsString());
        List<String> given = split(params.get("mids"));
        if ("insert_song".equals(cmd)) {
            // A song is in a sheet once: mids already there are not added again.
            for (String mid : known(given)) {
                if (!mids.contains(mid)) mids.add(mid);
            }
        } else {
            mids.removeAll(given);
        }
        sheet.addProperty("songs", String.join(",", mids));
        return new JsonObject();
    }

    /**
     * The user's favourite songs ("我喜欢"): their mids, the sheet with its songs, adding (each song
     * once) and removing.
     */
    private JsonElement favoriteCall(String cmd, String uid, Map<String, String> params) {
        JsonObject favorites = sheetData.getAsJsonObject("favorites");
        List<String> mids = split(favorites.has(uid) ? favorites.get(uid).getAsString() : "");
        if ("get_favorite".equals(cmd)) {
            JsonObject body = new JsonObject();
            body.addProperty("songs", String.join(",", mids));
            return result(body);
        }
        if ("favorite_detail".equals(cmd)) {
            JsonObject sheet = new JsonObject();
            sheet.addProperty("id", "favorite_" + uid);
            sheet.addProperty("uid", uid);
            sheet.addProperty("name", "我喜欢");
            sheet.addProperty("songs", String.join(",", mids));
            return result(sheetWithSongs(sheet, 1, Math.max(1, mids.size())));
        }
        List<String> given = split(params.get("mids"));
        if ("insert_favorite".equals(cmd)) {
            for (String mid : known(given)) {
                if (!mids.contains(mid)) mids.add(mid);
            }
        } else {
            mids.removeAll(given);
        }
        favorites.addProperty(uid, String.join(",", mids));
        return new JsonObject();
    }

    /** The mids of the user's favourite videos (songsheets.json "mv_favorites"), comma separated. */
    private JsonElement favoriteVideos(String sig) {
        JsonObject user = userBySig(sig);
        if (user == null) return error(401, "请先登录");
        JsonObject favorites = sheetData.getAsJsonObject("mv_favorites");
        String uid = user.get("uid").getAsString();
        JsonObject body = new JsonObject();
        body.addProperty("mvs", favorites.has(uid) ? favorites.get(uid).getAsString() : "");
        return result(body);
    }

    /**
     * The older song list screen's calls on the same sheets (its slid is a sheet's id): the detail
     * (the sheet, its owner and its songs as their works' topics) and the owner's update (name,
     * text and, when sent, the songs by the detail's tids), answered with the sheet.
     */
    private JsonElement oldSheetCall(String cmd, Map<String, String> params) {
        if (!"detail".equals(cmd) && !"update".equals(cmd)) return null;
        JsonObject sheet = sheet(params.get("songlist_id"));
        if (sheet == null) return error(404, "歌单不存在");
        if ("update".equals(cmd)) {
            JsonObject user = userBySig(params.get("sig"));
            if (user == null) return error(401, "请先登录");
            if (!user.get("uid").getAsString().equals(sheet.get("uid").getAsString())) return error(403, "不是你的歌单");
            String name = params.get("songlist_name"); // left out when empty: the name stays
            if (name != null && !name.trim().isEmpty()) sheet.addProperty("name", name);
            if (params.get("songlist_desc") != null) sheet.addProperty("desc", params.get("songlist_desc"));
            if (params.get("songlist") != null) {
                List<String> mids = new ArrayList<>();
                for (String id : split(params.get("songlist"))) {
                    JsonObject song = StandInJson.user(songs, "id", id);
                    if (song != null && !mids.contains(song.get("mid").getAsString())) mids.add(song.get("mid").getAsString());
                }
                sheet.addProperty("songs", String.join(",", mids));
            }
            return result(oldSheet(sheet));
        }
        JsonObject body = oldSheet(sheet);
        JsonArray songlist = new JsonArray();
        for (String mid : split(sheet.get("songs").getAsString())) {
            JsonObject song = song(mid);
            if (song != null) songlist.add(workTopic(song));
        }
        body.addProperty("count", songlist.size());
        JsonObject owner = user(sheet.get("uid").getAsString());
        if (owner != null) {
            JsonObject u = publicUser(owner);
            if (owner.has("level")) u.add("level", owner.get("level"));
            body.add("user", u);
        }
        body.add("songlist", songlist);
        return result(body);
    }

    /** A sheet as the older screen reads it: slid, uid, name, desc and its time (ts, in seconds). */
    private static JsonObject oldSheet(JsonObject sheet) {
        JsonObject s = new JsonObject();
        s.addProperty("slid", sheet.get("id").getAsString());
        for (String key : new String[] {"uid", "name", "desc"}) s.add(key, sheet.get(key));
        s.addProperty("ts", java.time.LocalDateTime.parse(sheet.get("ts").getAsString().replace(' ', 'T')).toEpochSecond(java.time.ZoneOffset.ofHours(8)));
        return s;
    }

    private JsonObject sheet(String id) {
        for (JsonElement e : sheetData.getAsJsonArray("sheets")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject summary(JsonObject sheet) {
        JsonObject s = sheet.deepCopy();
        s.addProperty("total", split(sheet.get("songs").getAsString()).size());
        JsonObject owner = user(sheet.get("uid").getAsString());
        if (owner != null) s.addProperty("nickname", owner.get("nickname").getAsString());
        return s;
    }

    private JsonObject sheetWithSongs(JsonObject sheet, int page, int count) {
        JsonObject s = summary(sheet);
        JsonArray details = new JsonArray();
        List<String> mids = split(sheet.get("songs").getAsString());
        int from = (Math.max(page, 1) - 1) * count; // the first page is asked for as 0 or 1
        for (int i = from; i < mids.size() && i < from + count; i++) {
            JsonObject song = song(mids.get(i));
            if (song != null) details.add(song);
        }
        s.add("song_details", details);
        return s;
    }

    /** The given mids that name songs of the catalogue, in the given order, each once. */
    private List<String> known(List<String> mids) {
        List<String> out = new ArrayList<>();
        for (String mid : mids) {
            if (song(mid) != null && !out.contains(mid)) out.add(mid);
        }
        return out;
    }

    private JsonObject song(String mid) {
        for (JsonElement e : songs) {
            if (e.getAsJsonObject().get("mid").getAsString().equals(mid)) return e.getAsJsonObject();
        }
        return null;
    }

    // ---- comments ----

    /**
     * One page of a song's comments, newest first: those with tid at most id_max (all when id_max is
     * 0), page_size of them, each with its replies; the marked ones come apart as "top", on the first
     * page when asked for; "sum" counts all comments and replies of the song.
     */
    private JsonElement commentPage(Map<String, String> params) {
        String sid = params.get("sid");
        long idMax = number(params.get("id_max"), 0);
        boolean first = idMax <= 0;
        JsonArray top = new JsonArray();
        List<JsonObject> posts = new ArrayList<>();
        int sum = 0;
        for (JsonElement e : commentData.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (!c.get("sid").getAsString().equals(sid)) continue;
            sum++;
            if (c.has("totid")) continue;
            if (c.has("top")) {
                if (first && number(params.get("top"), 0) == 1) top.add(withReplies(c));
                continue;
            }
            if (first || number(c.get("tid").getAsString(), 0) <= idMax) posts.add(c);
        }
        posts.sort((a, b) -> Long.compare(number(b.get("tid").getAsString(), 0), number(a.get("tid").getAsString(), 0)));
        JsonArray page = new JsonArray();
        int size = commentData.get("page_size").getAsInt();
        for (int i = 0; i < posts.size() && i < size; i++) page.add(withReplies(posts.get(i)));
        JsonObject body = new JsonObject();
        body.addProperty("sum", sum);
        body.add("top", top);
        body.add("posts", page);
        return result(body);
    }

    private JsonObject withReplies(JsonObject comment) {
        JsonObject c = shown(comment);
        JsonArray replies = new JsonArray();
        for (JsonElement e : commentData.getAsJsonArray("comments")) {
            JsonObject r = e.getAsJsonObject();
            if (r.has("totid") && top(r).equals(comment.get("tid").getAsString())) {
                replies.add(shown(r));
            }
        }
        c.add("comments", replies);
        c.addProperty("reply", replies.size());
        return c;
    }

    /**
     * A comment as the app gets it: with its author and, for a picture or video, its resource; a
     * reply with its top comment (ptid) and the author of the comment it answers (touser).
     */
    private JsonObject shown(JsonObject comment) {
        JsonObject c = comment.deepCopy();
        c.remove("top");
        JsonObject author = user(comment.get("uid").getAsString());
        if (author != null) c.add("user", publicUser(author));
        if (comment.has("totid")) {
            c.addProperty("ptid", top(comment));
            JsonObject to = StandInJson.user(commentData.getAsJsonArray("comments"), "tid", comment.get("totid").getAsString());
            JsonObject answered = to == null ? null : user(to.get("uid").getAsString());
            if (answered != null) c.add("touser", publicUser(answered));
        }
        return c;
    }

    /** The top comment of a reply (its ptid, or the comment it answers when it has none); a comment's own tid. */
    private static String top(JsonObject c) {
        return (c.has("ptid") ? c.get("ptid") : c.has("totid") ? c.get("totid") : c.get("tid")).getAsString();
    }

    /**
     * The replies others gave to the caller's comments, newest first, below id_max when it is
     * above 0; each with its author, the comment it answers (totopic) and the song.
     */
    private JsonElement userReplies(Map<String, String> params) {
        JsonObject user = userBySig(params.get("sig"));
        if (user == null) return error(401, "请先登录");
        String uid = user.get("uid").getAsString();
        long idMax = number(params.get("id_max"), 0);
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement e : commentData.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (!c.has("totid") || c.get("uid").getAsString().equals(uid)) continue;
            if (idMax > 0 && number(c.get("tid").getAsString(), 0) > idMax) continue;
            for (JsonElement p : commentData.getAsJsonArray("comments")) {
                JsonObject to = p.getAsJsonObject();
                if (to.get("tid").getAsString().equals(c.get("totid").getAsString()) && to.get("uid").getAsString().equals(uid)) {
                    JsonObject reply = shown(c);
                    reply.add("totopic", shown(to));
                    JsonObject song = work(c.get("sid").getAsString());
                    if (song != null) reply.add("song", song);
                    posts.add(reply);
                }
            }
        }
        posts.sort((a, b) -> Long.compare(number(b.get("tid").getAsString(), 0), number(a.get("tid").getAsString(), 0)));
        JsonArray page = new JsonArray();
        int size = commentData.get("page_size").getAsInt();
        for (int i = 0; i < posts.size() && i < size; i++) page.add(posts.get(i));
        StandInAccounts.notify(user, "song_reply", false); // seen: 回复's mark goes
        JsonObject body = new JsonObject();
        body.addProperty("sum", posts.size());
        body.add("posts", page);
        return result(body);
    }

    /**
     * A new comment on a song, or a reply when tid names a comment (its ptid the top comment of that
     * one); it is stored and returned. A "rid" names an uploaded picture/video that becomes its media.
     */
    private JsonElement newComment(Map<String, String> params) {
        JsonObject user = userBySig(params.get("sig"));
        if (user == null) return error(401, "请先登录");
        String content = params.get("content") == null ? "" : params.get("content");
        String rid = params.get("rid") == null ? "" : params.get("rid");
        if (content.trim().isEmpty() && rid.isEmpty()) return error(302, "评论内容不能为空");
        String sid = params.get("sid");
        for (JsonElement e : commentData.getAsJsonArray("comments")) { // a reply may name only the comment
            JsonObject to = e.getAsJsonObject();
            if ((sid == null || sid.isEmpty()) && to.get("tid").getAsString().equals(params.get("tid"))) sid = to.get("sid").getAsString();
        }
        if (work(sid) == null) return error(404, "歌曲不存在");
        String parent = params.get("tid");
        JsonObject comment = new JsonObject();
        comment.addProperty("tid", nextId(commentData, "next_tid"));
        comment.addProperty("sid", sid);
        comment.addProperty("uid", user.get("uid").getAsString());
        comment.addProperty("content", content);
        comment.addProperty("ts", String.valueOf(System.currentTimeMillis() / 1000)); // seconds, as the list reads it
        comment.addProperty("like", 0);
        if (parent != null && !parent.isEmpty()) {
            JsonObject to = null;
            for (JsonElement e : commentData.getAsJsonArray("comments")) {
                if (e.getAsJsonObject().get("tid").getAsString().equals(parent)) to = e.getAsJsonObject();
            }
            if (to == null || !to.get("sid").getAsString().equals(sid)) return error(404, "评论不存在");
            comment.addProperty("totid", parent);
            comment.addProperty("ptid", top(to));
            JsonObject author = user(to.get("uid").getAsString()); // someone else's reply marks the author's 回复
            if (author != null && author != user) StandInAccounts.notify(author, "song_reply", true);
        }
        if (!rid.isEmpty() && !"0".equals(rid)) {
            JsonArray media = new JsonArray();
            JsonObject res = new JsonObject();
            res.addProperty("rid", number(rid, 0));
            res.addProperty("type", "image");
            media.add(res);
            comment.add("media_content", media);
        }
        commentData.getAsJsonArray("comments").add(comment);
        return result(shown(comment));
    }

    /** A song's comments and replies counted (its "reply_count"). */
    synchronized JsonElement replyCount(String sid) {
        int count = 0;
        for (JsonElement e : commentData.getAsJsonArray("comments")) {
            if (e.getAsJsonObject().get("sid").getAsString().equals(sid)) count++;
        }
        JsonObject body = new JsonObject();
        body.addProperty("reply_count", count);
        return result(body);
    }

    /**
     * One page of a comment's replies (to it or to its replies; the comment's tid is given as "sid"),
     * newest first: those with tid at most id_max (all when it is 0), page_size of them; "sum" counts
     * them all.
     */
    synchronized JsonElement replyPage(Map<String, String> params) {
        String totid = params.get("sid");
        long idMax = number(params.get("id_max"), 0);
        List<JsonObject> replies = new ArrayList<>();
        for (JsonElement e : commentData.getAsJsonArray("comments")) {
            JsonObject r = e.getAsJsonObject();
            if (r.has("totid") && top(r).equals(totid)) replies.add(r);
        }
        replies.sort((a, b) -> Long.compare(number(b.get("tid").getAsString(), 0), number(a.get("tid").getAsString(), 0)));
        JsonArray page = new JsonArray();
        int size = commentData.get("page_size").getAsInt();
        for (JsonObject r : replies) {
            if (page.size() < size && (idMax <= 0 || number(r.get("tid").getAsString(), 0) <= idMax)) page.add(shown(r));
        }
        JsonObject body = new JsonObject();
        body.addProperty("sum", replies.size());
        body.add("top", new JsonArray());
        body.add("posts", page);
        return result(body);
    }

    /** Deletes a comment, with its replies, by its author or the song's uploader. */
    synchronized JsonElement deleteComment(Map<String, String> params) {
        JsonObject user = userBySig(params.get("sig"));
        if (user == null) return error(401, "请先登录");
        String tid = params.get("tid");
        JsonObject comment = null;
        for (JsonElement e : commentData.getAsJsonArray("comments")) {
            if (e.getAsJsonObject().get("tid").getAsString().equals(tid)) comment = e.getAsJsonObject();
        }
        if (comment == null) return error(404, "评论不存在");
        String uid = user.get("uid").getAsString();
        JsonObject song = work(comment.get("sid").getAsString());
        if (!uid.equals(comment.get("uid").getAsString()) && (song == null || !uid.equals(song.get("uid").getAsString()))) {
            return error(403, "不能删除别人的评论");
        }
        JsonArray kept = new JsonArray();
        for (JsonElement e : commentData.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (!c.get("tid").getAsString().equals(tid) && !(c.has("totid") && (c.get("totid").getAsString().equals(tid) || top(c).equals(tid)))) kept.add(c);
        }
        commentData.add("comments", kept);
        return new JsonObject();
    }

    /** The song or video a comment is on, by its id (the comment's sid); null for none. */
    private JsonObject work(String sid) {
        for (JsonArray list : new JsonArray[] {songs, mvs}) {
            for (JsonElement e : list) {
                if (e.getAsJsonObject().get("id").getAsString().equals(sid)) return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The comments others made on the caller's works or comments (commentmy), or those naming the
     * caller as "@nickname" (atme), newest first, page by page (from 1, limit a page), each as a
     * topic: its author, text (also as real_content), time, the work (roottid, song_name; root_topic)
     * and what it answers (totid and replyTo: a comment, or the work itself).
     */
    private JsonElement aboutMe(Map<String, String> params, boolean naming) {
        JsonObject me = userBySig(params.get("sig"));
        if (me == null) return error(401, "请先登录");
        String uid = me.get("uid").getAsString();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : commentData.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject work = work(c.get("sid").getAsString());
            JsonObject author = user(c.get("uid").getAsString());
            if (work == null || author == null || uid.equals(c.get("uid").getAsString())) continue;
            JsonObject replyTo = workTopic(work);
            JsonObject parent = c.has("totid") // a reply: to the comment
                    ? StandInJson.user(commentData.getAsJsonArray("comments"), "tid", c.get("totid").getAsString()) : null;
            if (parent != null) replyTo = commentTopic(parent, work);
            String to = replyTo.get("uid").getAsString();
            boolean mine = naming ? c.get("content").getAsString().contains("@" + me.get("nickname").getAsString()) : uid.equals(to);
            if (!mine) continue;
            JsonObject topic = commentTopic(c, work);
            topic.addProperty("touid", to);
            topic.add("replyTo", replyTo);
            topic.add("root_topic", workTopic(work));
            found.add(topic);
        }
        found.sort((a, b) -> Long.compare(number(b.get("tid").getAsString(), 0), number(a.get("tid").getAsString(), 0)));
        int page = (int) Math.max(1, number(params.get("page"), 1));
        int limit = (int) Math.max(1, number(params.get("limit"), 20));
        JsonArray topics = new JsonArray();
        for (int i = (page - 1) * limit; i < found.size() && i < page * limit; i++) topics.add(found.get(i));
        JsonObject body = new JsonObject();
        body.addProperty("total", found.size());
        body.addProperty("page_count", (found.size() + limit - 1) / limit);
        body.addProperty("max_tid", found.isEmpty() ? "0" : found.get(0).get("tid").getAsString());
        body.add("topics", topics);
        return result(body);
    }

    /** A comment on a work as a topic of its author's ("reply"): its text, time, the work and what it answers. */
    private JsonObject commentTopic(JsonObject c, JsonObject work) {
        JsonObject author = user(c.get("uid").getAsString());
        JsonObject topic = author == null ? new JsonObject() : publicUser(author);
        topic.addProperty("uid", c.get("uid").getAsString());
        topic.addProperty("tid", c.get("tid").getAsString());
        topic.addProperty("type", "reply");
        topic.addProperty("content", c.get("content").getAsString());
        topic.addProperty("real_content", c.get("content").getAsString());
        topic.addProperty("addtime", c.get("ts").getAsString());
        topic.addProperty("totid", c.has("totid") ? c.get("totid").getAsString() : c.get("sid").getAsString());
        topic.addProperty("roottid", c.get("sid").getAsString());
        topic.addProperty("song_name", work.get("name").getAsString());
        return topic;
    }

    /** A song or video as a topic of its author's ("first"): its id as tid and roottid, its name, singer and comments counted. */
    JsonObject workTopic(JsonObject work) {
        JsonObject owner = user(work.get("uid").getAsString());
        JsonObject topic = owner == null ? new JsonObject() : publicUser(owner);
        topic.addProperty("uid", work.get("uid").getAsString());
        topic.addProperty("tid", work.get("id").getAsString());
        topic.addProperty("roottid", work.get("id").getAsString());
        topic.addProperty("type", "first");
        topic.addProperty("song_name", work.get("name").getAsString());
        topic.addProperty("song_singer", work.get("singer").getAsString());
        topic.addProperty("replys", replyCount(work.get("id").getAsString()).getAsJsonObject().getAsJsonObject("result").get("reply_count").getAsString());
        return topic;
    }

    /** A comment picture: stored at once, its rid returned. */
    private JsonElement imageUpload(Map<String, String> params) {
        if (userBySig(params.get("sig")) == null) return error(401, "请先登录");
        if (params.get("img_path") == null) return error(303, "没有图片");
        JsonObject status = new JsonObject();
        status.addProperty("status", 1);
        status.addProperty("rid", number(nextId(commentData, "next_rid"), 0));
        return result(status);
    }

    /**
     * The state of a comment video's upload by task id: its blocks so far ("bank"), or, once all are
     * in, rejected by the audit (status 2) when its md5 is listed as such, transcoded (status 1 with
     * its rid) when the format is one the server transcodes, else failed (status 5).
     */
    private JsonElement resStatus(Map<String, String> params) {
        if (userBySig(params.get("sig")) == null) return error(401, "请先登录");
        JsonObject upload = upload(params);
        JsonObject status = new JsonObject();
        if (upload.has("rid")) {
            boolean transcodes = false;
            for (JsonElement f : commentData.getAsJsonArray("transcode_formats")) {
                if (f.getAsString().equals(upload.get("format").getAsString())) transcodes = true;
            }
            boolean rejected = false;
            for (JsonElement md5 : commentData.getAsJsonArray("audit_rejected_md5")) {
                if (md5.getAsString().equals(params.get("md5"))) rejected = true;
            }
            status.addProperty("status", rejected ? 2 : transcodes ? 1 : 5);
            status.addProperty("rid", upload.get("rid").getAsInt());
        } else {
            status.addProperty("status", 0);
            status.addProperty("block_size", commentData.get("block_size").getAsInt());
            status.addProperty("bank", upload.get("bank").getAsString());
        }
        return result(status);
    }

    /** One block of a comment video; the last missing block completes it and gives it a rid. */
    private JsonElement resBlock(Map<String, String> params) {
        if (userBySig(params.get("sig")) == null) return error(401, "请先登录");
        JsonObject upload = upload(params);
        int block = (int) number(params.get("block"), -1);
        StringBuilder bank = new StringBuilder(upload.get("bank").getAsString());
        if (block < 0 || block >= bank.length() || params.get("upfile") == null) return error(304, "块错误");
        bank.setCharAt(block, '1');
        upload.addProperty("bank", bank.toString());
        JsonObject status = new JsonObject();
        status.addProperty("bank", bank.toString());
        if (bank.indexOf("0") < 0) {
            upload.addProperty("rid", number(nextId(commentData, "next_rid"), 0));
            status.addProperty("rid", upload.get("rid").getAsInt());
            status.addProperty("estimated_time", 1);
        }
        return result(status);
    }

    private JsonObject upload(Map<String, String> params) {
        String task = String.valueOf(params.get("task_id"));
        JsonObject upload = uploads.get(task);
        if (upload == null) {
            long size = number(params.get("size"), 0);
            int blockSize = commentData.get("block_size").getAsInt();
            int blocks = (int) Math.max(1, (size + blockSize - 1) / blockSize);
            StringBuilder bank = new StringBuilder();
            for (int i = 0; i < blocks; i++) bank.append('0');
            upload = new JsonObject();
            upload.addProperty("bank", bank.toString());
            upload.addProperty("format", String.valueOf(params.get("format")));
            uploads.put(task, upload);
        }
        return upload;
    }

    // ---- common ----

    private JsonObject userBySig(String sig) {
        if (sig == null) return null;
        for (JsonElement e : users) {
            if (e.getAsJsonObject().get("sig").getAsString().equals(sig)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject user(String uid) {
        for (JsonElement e : users) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String nextId(JsonObject data, String key) {
        String id = data.get(key).getAsString();
        data.addProperty(key, String.valueOf(Long.parseLong(id) + 1));
        return id;
    }

    private static List<String> split(String list) {
        List<String> out = new ArrayList<>();
        if (list == null) return out;
        for (String s : list.split(",")) {
            if (!s.trim().isEmpty()) out.add(s.trim());
        }
        return out;
    }

    private static long number(String value, long fallback) {
        try {
            return value == null ? fallback : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
