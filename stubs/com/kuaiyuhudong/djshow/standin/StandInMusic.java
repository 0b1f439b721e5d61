// Stand-in for the app's backend servers: the music calls beyond the start (a song's, video's or
// accompaniment's detail, gift counts and ranks, comment counts, replies and deletion, play logs,
// albums, sermon speakers, search, accompaniments and sing categories, the Bible and the network
// check; a song's download qualities, a user's songs, videos and albums, the followed users' songs
// and sermons, a like of a video, and the accompaniment to sing a song; the room song picker's singers, accompaniment categories
// and chorus invitations, and its song lists: the hot one, a category's or theme's, a singer's). Not the real service: it builds every answer from stubs/standin/data (catalog.json,
// users.json, music.json and the stored files in files/) in the body shapes the app parses
// (com.gallavia.base.net.resp.RespBody): data under "result", a failure marked by "error".
// An accompaniment's page: its ranks and chorus invitations, and its singer's picture.
// A song's gifts on offer, and a gift sent to a song, paid from the sender's coins (StandInPay).
package com.kuaiyuhudong.djshow.standin;

import static com.kuaiyuhudong.djshow.standin.StandInJson.error;
import static com.kuaiyuhudong.djshow.standin.StandInJson.number;
import static com.kuaiyuhudong.djshow.standin.StandInJson.publicUser;
import static com.kuaiyuhudong.djshow.standin.StandInJson.result;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class StandInMusic {
    private final JsonArray songs;
    private final JsonArray mvs;
    private final JsonArray users;
    private final JsonObject music;
    private final File files;
    private final StandInSheetsComments comments;
    /** A video's mid -> the uids that liked it. */
    private final Map<String, java.util.Set<String>> likes = new java.util.HashMap<>();
    /** What the app logged (play logs) and the network reports it sent, in order. */
    private final List<Map<String, String>> logs = new ArrayList<>();
    private final List<Map<String, String>> netReports = new ArrayList<>();
    /** sig -> the uids its user follows now (StandInUsers keeps the follows), null for no user. */
    java.util.function.Function<String, java.util.Set<String>> following = sig -> null;
    /** The sermons as topics, as the sermon lists give them (StandInData). */
    java.util.function.Supplier<JsonArray> sermons = JsonArray::new;
    /** Where the users' coins are held (StandInPay): a song's gift is paid from there. */
    StandInPay pay;

    StandInMusic(JsonObject catalog, JsonObject users, JsonObject music, File files, StandInSheetsComments comments) {
        this.songs = catalog.getAsJsonArray("songs");
        this.mvs = catalog.getAsJsonArray("mvs");
        this.users = users.getAsJsonArray("users");
        this.music = music;
        this.files = files;
        this.comments = comments;
    }

    /** The answer to one of these calls, or null when the call is none of them. */
    synchronized JsonElement answer(String call, String cmd, Map<String, String> params) {
        switch (call) {
            case "napi.musicsvc.example/api/banzou/detail.php":
                return "song".equals(params.get("type")) ? detail(params.get("mid")) : null;
            case "acc.musicsvc.example/apiv5/live/giftlist.php":
                if ("fcgiftcnt".equals(cmd)) return giftCount(params.get("sid"));
                if ("djgiftlist_a".equals(cmd)) return result(music.get("gift_list").deepCopy());
                return "fctopgift".equals(cmd) ? topGifts(params.get("mid")) : null;
            case "alpay.chatsvc.example/apiv5/live/gift.php":
                return "buygift".equals(cmd) ? songGift(params) : null;
            case "api.musicsvc.example/api/songtopic/topicinfo.php":
                if ("song_reply_cnt".equals(cmd)) return comments.replyCount(params.get("sid"));
                return "post_reply".equals(cmd) ? comments.replyPage(params) : null;
            case "api.musicsvc.example/api/songtopic/topic.php":
                if ("likesong".equals(cmd)) return likeVideo(params);
                return "del".equals(cmd) ? comments.deleteComment(params) : null;
            case "api.musicsvc.example/api/banzou/detail.php":
                if ("downloadlist".equals(params.get("type"))) return downloadList(params.get("mid"));
                return "user".equals(params.get("type")) ? result(byUser(songs, params)) : null;
            case "api.musicsvc.example/api/djupload/user.php":
                if ("user_mvs".equals(cmd)) return result(songsBody(byUser(mvs, params)));
                return "my_friends_topics".equals(cmd) ? friendsSongs(params) : null;
            case "api.musicsvc.example/api/djupload/album.php":
                if ("detail".equals(cmd)) return albumSongs(params); // a user's album, as the album list's
                return "get".equals(cmd) ? userAlbums(params.get("uid")) : null;
            case "api.musicsvc.example/api/banzou/acbz_search.php":
                return banzouId(params.get("song_id"), params.get("bzname"));
            case "api.musicsvc.example/api/log/log.php":
                logs.add(params);
                return new JsonObject();
            case "api.musicsvc.example/api/song/homepage.php":
                if ("albumlist".equals(cmd)) {
                    return albumList(number(params.get("page"), 1), number(params.get("count"), 20));
                }
                return "albumsonglist".equals(cmd) ? albumSongs(params) : null;
            case "api.musicsvc.example/api/hot/postor.php":
                return postors(number(params.get("page"), 1));
            case "napi.musicsvc.example/api/banzou/search.php":
                return search(params);
            case "api.musicsvc.example/api/hot/hot_banzou.php":
                return result(songsBody(page(music.getAsJsonArray("banzous"), number(params.get("page"), 1) - 1,
                        number(params.get("count"), 20))));
            case "api.karaoke.example/apiv5/category/hot_banzou_category.php":
                return result(music.get("banzou_categories"));
            case "api.sing.example/apiv5/category/addup.php":
                return singers();
            case "api.karaoke.example/apiv5/banzou/classes.php":
                return banzouClasses();
            case "api.karaoke.example/apiv5/hot/hotfc.php":
                return hechang(null, params);
            case "api.karaoke.example/apiv5/topicserver/user.php":
                if ("my_friends_topics_r".equals(cmd)) return friendsTopics(params);
                if (!"my_friends_yaoqing".equals(cmd)) return null;
                java.util.Set<String> followed = following.apply(params.get("sig"));
                return followed == null ? error(23, "为了您的帐号安全，请再次登录。") : hechang(followed, params);
            case "api.karaoke.example/fabu_api/base.php":
                if (!"bzlist".equals(params.get("type"))) return null;
                return "dglist".equals(params.get("file")) ? banzouPage(b -> true, params) : themed(params.get("file"), params);
            case "api.karaoke.example/apiv5/banzou/theme_banzou.php":
                return themed(params.get("id"), params);
            case "api.karaoke.example/apiv5/banzou/detail.php":
                return banzouDetail(params.get("bzid"));
            case "api.karaoke.example/apiv5/banzou/singer_banzou.php":
                return banzouPage(b -> b.get("singer").getAsString().equals(params.get("singer")), params);
            case "api.karaoke.example/apiv5/hot/hot.php":
                return banzouRank(cmd, params);
            case "api.karaoke.example/apiv5/category/choose_song.php":
                JsonObject square = new JsonObject();
                square.add("square", music.get("sing_square"));
                return square;
            case "api.musicsvc.example/api/bible/bible.php":
                return bible(cmd, params.get("mid"));
            case "www.netcheck.example/debug/detect.php":
                return netCheck(cmd, params);
            default:
                return null;
        }
    }

    /**
     * The detail by mid of a song (with its sid, and its lyric when the stand-in stores an lrc of
     * it), of a video (its standard and high quality paths) or of an accompaniment.
     */
    private JsonElement detail(String mid) {
        JsonObject song = find(songs, "mid", mid);
        if (song != null) {
            JsonObject s = song.deepCopy();
            s.addProperty("sid", song.get("id").getAsString());
            if (file("res.musicsvc.example", "/lrc/" + mid + ".lrc")) {
                s.addProperty("lrctype", "lrc");
                s.addProperty("lrcpath", music.get("lrc_dir").getAsString() + mid + ".lrc");
                s.addProperty("haslrc", 1);
            }
            return result(s);
        }
        JsonObject mv = find(mvs, "mid", mid);
        if (mv != null) {
            JsonObject v = mv.deepCopy();
            v.addProperty("sid", mv.get("id").getAsString());
            v.addProperty("mpath", mv.get("path").getAsString());
            v.addProperty("hpath", mv.get("path").getAsString());
            return result(v);
        }
        JsonObject banzou = find(music.getAsJsonArray("banzous"), "mid", mid);
        return banzou != null ? result(banzou) : error(404, "歌曲不存在");
    }

    /**
     * The lyric of a room's song by its id (bzid): the stored lrc/<bzid>.lrcx (the word-timed form the
     * room's lyric parser reads: a [kuwo:] key line, then "<x,y>" before each word), null when there is none.
     */
    File lyric(String bzid) {
        File lrc = new File(files, "res.musicsvc.example/lrc/" + bzid + ".lrcx");
        return bzid != null && bzid.matches("\\d+") && lrc.isFile() ? lrc : null;
    }

    /**
     * The qualities a song downloads in (KDJDownloadEnc): one for each of music.json's
     * "download_qualities" when the stand-in stores the song's file, sized by that file, its URL
     * the song's path. The list goes base64-wrapped as "downloadlist" (the app unwraps it with an
     * empty xor key), the ad switch of each quality as "ad".
     */
    private JsonElement downloadList(String mid) {
        JsonObject song = find(songs, "mid", mid);
        if (song == null) return error(404, "歌曲不存在");
        String path = song.get("path").getAsString();
        File stored = stored(path);
        JsonArray infos = new JsonArray();
        JsonArray ads = new JsonArray();
        for (JsonElement e : stored.isFile() ? music.getAsJsonArray("download_qualities") : new JsonArray()) {
            JsonObject info = e.getAsJsonObject().deepCopy();
            info.addProperty("songsize", stored.length());
            info.addProperty("url", path);
            infos.add(info);
            JsonObject ad = new JsonObject();
            ad.addProperty("quality", info.get("quality").getAsString());
            ad.addProperty("ad_enable", false);
            ads.add(ad);
        }
        JsonObject body = new JsonObject();
        body.addProperty("downloadlist", java.util.Base64.getEncoder().encodeToString(
                infos.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        body.add("ad", ads);
        return result(body);
    }

    private boolean file(String host, String path) {
        return new File(new File(files, host), path).isFile();
    }

    /** The gifts a song (by its sid) received, all givers together. */
    private JsonElement giftCount(String sid) {
        JsonObject song = find(songs, "id", sid);
        int count = 0;
        for (JsonElement e : music.getAsJsonArray("song_gifts")) {
            JsonObject g = e.getAsJsonObject();
            if (song != null && g.get("mid").getAsString().equals(song.get("mid").getAsString())) count += g.get("count").getAsInt();
        }
        JsonObject body = new JsonObject();
        body.addProperty("gift_count", count);
        return result(body);
    }

    /** Those who gave a song gifts, the most giving first, with their count. */
    private JsonElement topGifts(String mid) {
        List<JsonObject> givers = new ArrayList<>();
        for (JsonElement e : music.getAsJsonArray("song_gifts")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject user = find(users, "uid", g.get("uid").getAsString());
            if (!g.get("mid").getAsString().equals(mid) || user == null) continue;
            JsonObject u = publicUser(user);
            u.addProperty("giftcount", g.get("count").getAsInt());
            givers.add(u);
        }
        givers.sort((a, b) -> b.get("giftcount").getAsInt() - a.get("giftcount").getAsInt());
        JsonArray gifts = new JsonArray();
        givers.forEach(gifts::add);
        JsonObject body = new JsonObject();
        body.add("gifts", gifts);
        return result(body);
    }

    /** The caller (sig) likes a video (mid): counted in its "like"; 118 when the caller liked it before. */
    private JsonElement likeVideo(Map<String, String> params) {
        JsonObject caller = find(users, "sig", params.get("sig"));
        if (caller == null) return error(23, "为了您的帐号安全，请再次登录。");
        JsonObject mv = find(mvs, "mid", params.get("mid"));
        if (mv == null) return error(404, "视频不存在");
        if (!likes.computeIfAbsent(params.get("mid"), mid -> new java.util.HashSet<>()).add(caller.get("uid").getAsString())) {
            return error(118, "已经赞过了");
        }
        mv.addProperty("like", (mv.has("like") ? mv.get("like").getAsInt() : 0) + 1);
        return result(new JsonObject());
    }

    /**
     * A gift (giftid, of music.json's "gift_list") sent to a song or video (songid, its sid): paid
     * from the sender's coins (621 when too few), then counted among the song's gifts by its sender.
     */
    private JsonElement songGift(Map<String, String> params) {
        JsonObject from = find(users, "sig", params.get("sig"));
        JsonObject song = find(songs, "id", params.get("songid"));
        if (song == null) song = find(mvs, "id", params.get("songid"));
        JsonObject gift = find(music.getAsJsonObject("gift_list").getAsJsonArray("gifts"), "gid", params.get("giftid"));
        if (from == null) return error(23, "为了您的帐号安全，请再次登录。");
        if (song == null) return error(404, "歌曲不存在");
        if (gift == null) return error(617, "礼物已不存在, 请刷新");
        long left = pay.spend(params.get("sig"), gift.get("price").getAsLong());
        if (left < 0) return error(621, "爱币余额不足以致赠送失败，请充值");
        JsonObject given = null;
        for (JsonElement e : music.getAsJsonArray("song_gifts")) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("mid").equals(song.get("mid")) && g.get("uid").equals(from.get("uid"))) given = g;
        }
        if (given == null) {
            given = new JsonObject();
            given.add("mid", song.get("mid"));
            given.add("uid", from.get("uid"));
            given.addProperty("count", 0);
            music.getAsJsonArray("song_gifts").add(given);
        }
        given.addProperty("count", given.get("count").getAsInt() + 1);
        JsonObject body = new JsonObject();
        body.addProperty("balance", left);
        return result(body);
    }

    // ---- a user's page ----

    /** A user's songs or videos (by their "uid"), page by page from 1. */
    private static JsonArray byUser(JsonArray all, Map<String, String> params) {
        JsonArray own = new JsonArray();
        for (JsonElement e : all) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(params.get("uid"))) own.add(e);
        }
        return page(own, number(params.get("page"), 1) - 1, number(params.get("count"), 20));
    }

    /** The albums a user made. */
    private JsonElement userAlbums(String uid) {
        JsonArray albums = new JsonArray();
        for (JsonElement e : music.getAsJsonArray("albums")) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) albums.add(album(e.getAsJsonObject()));
        }
        JsonObject body = new JsonObject();
        body.add("albums", albums);
        return result(body);
    }

    /**
     * The works of the users the caller (by sig) follows, the newest (highest id) first, from id_max
     * down when given, count of them: their songs (the home tab's 关注 list reads these) and their
     * sermons as topics (动态 -> 关注 reads those); max_tid is the newest one's id.
     */
    private JsonElement friendsSongs(Map<String, String> params) {
        java.util.Set<String> followed = following.apply(params.get("sig"));
        if (followed == null) return error(23, "为了您的帐号安全，请再次登录。");
        JsonObject me = find(users, "sig", params.get("sig"));
        StandInAccounts.notify(me, "postor_friend_topic", false); // seen: 动态's mark goes
        StandInAccounts.notify(me, "friend_topic", false); // and 首页's 关注 count
        long idMax = number(params.get("id_max"), 0);
        int count = number(params.get("count"), 20);
        List<JsonObject> found = followedWorks(songs, "id", followed, idMax);
        List<JsonObject> topics = followedWorks(sermons.get(), "tid", followed, idMax);
        JsonObject body = songsBody(newest(found, count));
        body.add("topics", newest(topics, count));
        long newest = Math.max(found.isEmpty() ? 0 : found.get(0).get("id").getAsLong(), topics.isEmpty() ? 0 : topics.get(0).get("tid").getAsLong());
        body.addProperty("max_tid", String.valueOf(newest));
        return result(body);
    }

    /** The works (by "uid") of the followed users with an id (idKey) up to idMax (any when 0), the highest first. */
    private static List<JsonObject> followedWorks(JsonArray works, String idKey, java.util.Set<String> followed, long idMax) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : works) {
            JsonObject w = e.getAsJsonObject();
            if (followed.contains(w.get("uid").getAsString()) && (idMax <= 0 || w.get(idKey).getAsLong() <= idMax)) found.add(w);
        }
        found.sort((a, b) -> Long.compare(b.get(idKey).getAsLong(), a.get(idKey).getAsLong()));
        return found;
    }

    private static JsonArray newest(List<JsonObject> found, int count) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < found.size() && i < count; i++) list.add(found.get(i));
        return list;
    }

    /**
     * The kshare side's 动态 feed (全部动态): the songs of the users the caller (by sig) follows, as
     * their works' topics ("topic" items, each its own root_topic, with its time and cover), the
     * newest first, below id_max when given, limit of them; max_tid is the newest one's id.
     */
    private JsonElement friendsTopics(Map<String, String> params) {
        java.util.Set<String> followed = following.apply(params.get("sig"));
        if (followed == null) return error(23, "为了您的帐号安全，请再次登录。");
        List<JsonObject> found = followedWorks(songs, "id", followed, number(params.get("id_max"), 0));
        JsonArray topics = new JsonArray();
        for (JsonElement e : newest(found, number(params.get("limit"), 20))) {
            JsonObject topic = comments.workTopic(e.getAsJsonObject());
            topic.addProperty("addtime", e.getAsJsonObject().get("ts").getAsString());
            topic.addProperty("cover_img", e.getAsJsonObject().get("album_cover").getAsString());
            topic.add("root_topic", topic.deepCopy());
            topic.addProperty("datatype", "topic");
            topics.add(topic);
        }
        JsonObject body = new JsonObject();
        body.addProperty("total", found.size());
        body.addProperty("max_tid", found.isEmpty() ? "0" : found.get(0).get("id").getAsString());
        body.add("topics", topics);
        return result(body);
    }

    // ---- sing ----

    /**
     * The accompaniment ("bzid") to sing a song (by mid) or a part of it (bzname): the one by the
     * song's singer whose name starts as the part's or the song's name does before its " (".
     */
    private JsonElement banzouId(String mid, String bzname) {
        JsonObject song = find(songs, "mid", mid);
        if (song == null) return error(404, "歌曲不存在");
        String name = bzname == null || bzname.isEmpty() ? song.get("name").getAsString() : bzname;
        String stem = name.contains(" (") ? name.substring(0, name.indexOf(" (")) : name;
        for (JsonElement e : music.getAsJsonArray("banzous")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("name").getAsString().startsWith(stem) && b.get("singer").getAsString().equals(song.get("singer").getAsString())) {
                JsonObject body = new JsonObject();
                body.addProperty("bzid", b.get("bzid").getAsLong());
                return result(body);
            }
        }
        return error(404, "没有这首歌的伴奏");
    }

    // ---- albums and sermon speakers ----

    /** An album as listed: its owner's nickname (also its singer) and its count of songs. */
    private JsonObject album(JsonObject album) {
        JsonObject a = album.deepCopy();
        a.remove("songs");
        JsonObject owner = find(users, "uid", album.get("uid").getAsString());
        if (owner != null) {
            a.addProperty("nickname", owner.get("nickname").getAsString());
            a.addProperty("singer", owner.get("nickname").getAsString());
        }
        a.addProperty("count", albumSongs(album).size());
        a.addProperty("songSize", albumSongs(album).size());
        return a;
    }

    private JsonArray albumSongs(JsonObject album) {
        JsonArray list = new JsonArray();
        for (String mid : album.get("songs").getAsString().split(",")) {
            JsonObject song = find(songs, "mid", mid.trim());
            if (song != null) list.add(song);
        }
        return list;
    }

    /** Albums page by page, the first page being 1. */
    private JsonElement albumList(int page, int count) {
        JsonArray albums = new JsonArray();
        for (JsonElement e : page(music.getAsJsonArray("albums"), page - 1, count)) albums.add(album(e.getAsJsonObject()));
        JsonObject body = new JsonObject();
        body.add("albums", albums);
        return result(body);
    }

    /** An album's songs from offset, count of them, with the total. */
    private JsonElement albumSongs(Map<String, String> params) {
        JsonObject album = find(music.getAsJsonArray("albums"), "mid", params.get("mid"));
        if (album == null) return error(404, "专辑不存在");
        JsonArray all = albumSongs(album);
        int offset = Math.max(0, number(params.get("offset"), 0));
        int count = number(params.get("count"), 20);
        JsonArray list = new JsonArray();
        for (int i = offset; i < all.size() && i < offset + count; i++) list.add(all.get(i));
        JsonObject body = new JsonObject();
        body.addProperty("total", all.size());
        body.add("songs", list);
        return result(body);
    }

    /** The sermon speakers page by page (from 1); on the last page page_next repeats the page. */
    private JsonElement postors(int page) {
        JsonArray all = new JsonArray();
        for (JsonElement uid : music.getAsJsonArray("postors")) {
            JsonObject user = find(users, "uid", uid.getAsString());
            if (user != null) all.add(publicUser(user));
        }
        int size = music.get("postor_page_size").getAsInt();
        JsonObject body = new JsonObject();
        body.addProperty("page", page);
        body.addProperty("page_next", page * size < all.size() ? page + 1 : page);
        body.add("users", page(all, page - 1, size));
        return result(body);
    }

    // ---- search ----

    /**
     * Songs, videos, accompaniments or albums whose name (or singer) holds the query, page by page
     * from 0; a query that is a user's nickname names that user (data_type "user"). The body is at
     * the top level. The sermon albums (type postoralbum) and users (type user, by uid or nickname,
     * pages from 1) come under "result"; op=suggest names the accompaniments that hold the query.
     */
    private JsonElement search(Map<String, String> params) {
        String q = params.get("q") == null ? "" : params.get("q").trim();
        String type = params.get("type");
        if (q.isEmpty()) return error(301, "请输入搜索内容");
        int page = number(params.get("page"), 0);
        int count = number(params.get("count"), 20);
        JsonObject answer = new JsonObject();
        if ("suggest".equals(params.get("op"))) {
            JsonArray words = new JsonArray();
            for (JsonElement e : music.getAsJsonArray("banzous")) {
                if (e.getAsJsonObject().get("name").getAsString().contains(q)) words.add(e.getAsJsonObject().get("name"));
            }
            JsonObject suggestions = new JsonObject();
            suggestions.add("keywords", words);
            answer.add("suggestions", suggestions);
            return answer;
        }
        if ("postoralbum".equals(type)) {
            JsonArray albums = new JsonArray();
            for (JsonElement e : music.getAsJsonArray("albums")) {
                JsonObject a = album(e.getAsJsonObject());
                if (!a.get("name").getAsString().contains(q) && !(a.has("nickname") && a.get("nickname").getAsString().contains(q))) continue;
                a.addProperty("aid", a.get("mid").getAsString());
                a.addProperty("pic", a.get("cover").getAsString());
                a.addProperty("songCount", a.get("count").getAsInt());
                JsonObject owner = find(users, "uid", a.get("uid").getAsString());
                if (owner != null && owner.has("face")) a.add("face", owner.get("face"));
                albums.add(a);
            }
            JsonObject found = new JsonObject();
            found.add("albums", page(albums, page, count));
            answer.add("album", found);
            return result(answer);
        }
        if ("user".equals(type)) {
            JsonArray all = new JsonArray();
            for (JsonElement e : users) {
                JsonObject u = e.getAsJsonObject();
                if (u.get("uid").getAsString().equals(q) || u.get("nickname").getAsString().contains(q)) all.add(publicUser(u));
            }
            page = Math.max(1, page);
            answer.addProperty("page", page);
            answer.addProperty("page_next", page * count < all.size() ? page + 1 : page);
            answer.add("users", page(all, page - 1, count));
            return result(answer);
        }
        JsonObject user = find(users, "nickname", q);
        if (user != null && !"album".equals(type) && !"banzou".equals(type)) {
            answer.addProperty("data_type", "user");
            JsonObject found = new JsonObject();
            found.addProperty("uid", user.get("uid").getAsString());
            answer.add("user", found);
            return answer;
        }
        JsonArray matched = new JsonArray();
        if ("album".equals(type)) {
            for (JsonElement e : music.getAsJsonArray("albums")) {
                if (e.getAsJsonObject().get("name").getAsString().contains(q)) matched.add(album(e.getAsJsonObject()));
            }
            JsonObject albums = new JsonObject();
            albums.add("albums", page(matched, page, count));
            answer.addProperty("data_type", "album");
            answer.add("album", albums);
            return answer;
        }
        for (JsonElement e : "mv".equals(type) ? mvs : "banzou".equals(type) ? music.getAsJsonArray("banzous") : songs) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("name").getAsString().contains(q) || s.get("singer").getAsString().contains(q)) matched.add(s);
        }
        JsonObject found = songsBody(page(matched, page, count));
        found.addProperty("total", matched.size());
        answer.addProperty("data_type", "song");
        answer.add("song", found);
        return answer;
    }

    // ---- the Bible ----

    /** The volumes (a bare list), or one volume by its album mid with its chapters (bare). */
    private JsonElement bible(String cmd, String mid) {
        if ("getbible".equals(cmd)) {
            JsonArray volumes = new JsonArray();
            for (JsonElement e : music.getAsJsonArray("bible")) {
                JsonObject v = e.getAsJsonObject().deepCopy();
                v.remove("contents");
                volumes.add(v);
            }
            return volumes;
        }
        if (!"getbook".equals(cmd)) return null;
        JsonObject volume = find(music.getAsJsonArray("bible"), "album_mid", mid);
        return volume != null ? volume : error(404, "没有这一卷");
    }

    // ---- the network check ----

    /** cmd=get: the command the diagnosis runs; cmd=put: a report (uid, info) is kept. */
    private JsonElement netCheck(String cmd, Map<String, String> params) {
        JsonObject answer = new JsonObject();
        if ("get".equals(cmd)) {
            answer.addProperty("result", music.get("netcheck_command").getAsString());
            return answer;
        }
        if (!"put".equals(cmd)) return null;
        if (params.get("info") == null || params.get("info").isEmpty()) return error(301, "没有诊断结果");
        netReports.add(params);
        answer.addProperty("result", netReports.size());
        return answer;
    }

    // ---- common ----

    private static JsonObject songsBody(JsonArray list) {
        JsonObject body = new JsonObject();
        body.add("songs", list);
        return body;
    }

    /** The singers of the accompaniments, each an item that searches their songs by name (data_type 5). */
    private JsonElement singers() {
        JsonArray items = new JsonArray();
        java.util.Set<String> seen = new java.util.LinkedHashSet<>();
        for (JsonElement e : music.getAsJsonArray("banzous")) {
            String singer = e.getAsJsonObject().get("singer").getAsString();
            if (!seen.add(singer)) continue;
            JsonObject item = new JsonObject();
            item.addProperty("data_type", "5");
            item.addProperty("title", singer);
            item.addProperty("keywords", singer);
            item.addProperty("url", "https://api.karaoke.example/apiv5/banzou/singer_banzou.php?singer=");
            item.addProperty("image", e.getAsJsonObject().get("singerpic").getAsString());
            items.add(item);
        }
        return result(items);
    }

    /**
     * The accompaniment categories of music.json's "banzou_categories", each with its themes (its
     * sub-categories, or itself when it has none) and how many accompaniments carry each theme.
     */
    private JsonElement banzouClasses() {
        JsonArray classes = new JsonArray();
        for (JsonElement e : music.getAsJsonArray("banzou_categories")) {
            JsonObject category = e.getAsJsonObject();
            JsonArray subs = category.has("sub_category") ? category.getAsJsonArray("sub_category") : new JsonArray();
            if (subs.size() == 0) subs.add(category);
            JsonArray themes = new JsonArray();
            for (JsonElement t : subs) {
                String id = t.getAsJsonObject().get("file").getAsString();
                int count = 0;
                for (JsonElement b : music.getAsJsonArray("banzous")) {
                    if (id.equals(b.getAsJsonObject().get("theme").getAsString())) count++;
                }
                JsonObject theme = new JsonObject();
                theme.addProperty("id", id);
                theme.addProperty("name", t.getAsJsonObject().get("title").getAsString());
                theme.addProperty("count", count);
                themes.add(theme);
            }
            JsonObject c = new JsonObject();
            c.addProperty("name", category.get("title").getAsString());
            c.add("themes", themes);
            classes.add(c);
        }
        return result(classes);
    }

    /**
     * The chorus invitations of music.json's "hechang" (of the users in {@code by}, or all), most
     * joined first, as topics: who invites, to sing which accompaniment.
     */
    private JsonElement hechang(java.util.Set<String> by, Map<String, String> params) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : music.getAsJsonArray("hechang")) {
            JsonObject invite = e.getAsJsonObject();
            if (by != null && !by.contains(invite.get("uid").getAsString())) continue;
            if (params.get("bzid") != null && !params.get("bzid").equals(invite.get("bzid").getAsString())) continue;
            JsonObject user = find(users, "uid", invite.get("uid").getAsString());
            JsonObject banzou = find(music.getAsJsonArray("banzous"), "bzid", invite.get("bzid").getAsString());
            if (user == null || banzou == null) continue;
            JsonObject topic = invite.deepCopy();
            topic.addProperty("type", "first");
            topic.addProperty("isinvite", "1");
            topic.addProperty("yq_id", invite.get("tid").getAsString());
            topic.addProperty("nickname", user.get("nickname").getAsString());
            topic.addProperty("face", user.get("face").getAsString());
            topic.addProperty("song_name", banzou.get("name").getAsString());
            topic.addProperty("song_singer", banzou.get("singer").getAsString());
            topic.addProperty("singer_pic", banzou.get("singerpic").getAsString());
            found.add(topic);
        }
        found.sort((a, b) -> Integer.compare(b.get("hechang_count").getAsInt(), a.get("hechang_count").getAsInt()));
        JsonArray all = new JsonArray();
        for (JsonObject t : found) all.add(t);
        JsonObject body = new JsonObject();
        body.addProperty("total", all.size());
        body.add("topics", page(all, number(params.get("page"), 1) - 1, number(params.get("limit"), 20)));
        return result(body);
    }

    /** The accompaniments tagged with a category or theme of "banzou_categories"; an unknown one is an error. */
    private JsonElement themed(String theme, Map<String, String> params) {
        for (JsonElement e : music.getAsJsonArray("banzou_categories")) {
            JsonObject category = e.getAsJsonObject();
            JsonArray files = category.has("sub_category") ? category.getAsJsonArray("sub_category").deepCopy() : new JsonArray();
            files.add(category);
            for (JsonElement f : files) {
                if (f.getAsJsonObject().get("file").getAsString().equals(theme)) {
                    return banzouPage(b -> theme.equals(b.get("theme").getAsString()), params);
                }
            }
        }
        return error(404, "没有这个分类");
    }

    /**
     * A page (page from 1, count) of the accompaniments that pass keep, with their total, each as a
     * song list's song: its mid as uid, its path as the download address.
     */
    private JsonElement banzouPage(java.util.function.Predicate<JsonObject> keep, Map<String, String> params) {
        JsonArray all = new JsonArray();
        for (JsonElement e : music.getAsJsonArray("banzous")) {
            JsonObject b = e.getAsJsonObject();
            if (!keep.test(b)) continue;
            all.add(banzouSong(b));
        }
        JsonObject body = songsBody(page(all, number(params.get("page"), 1) - 1, number(params.get("count"), 20)));
        body.addProperty("total", all.size());
        return result(body);
    }

    // ---- an accompaniment's page (SimpleAccompanyActivity) ----

    /**
     * An accompaniment's ranks (hot.php, by bzid), page by page from 1: the users' songs sung to it
     * (the accompaniment banzouId finds for each), the hottest first, this week's (weekfanchang: the
     * new ones) or all (historyfanchang), as topics; its chorus invitations (historyyaoqing).
     */
    private JsonElement banzouRank(String cmd, Map<String, String> params) {
        if ("historyyaoqing".equals(cmd)) return hechang(null, params);
        if (!"weekfanchang".equals(cmd) && !"historyfanchang".equals(cmd)) return null;
        JsonObject banzou = find(music.getAsJsonArray("banzous"), "bzid", params.get("bzid"));
        if (banzou == null) return error(404, "伴奏不存在");
        List<JsonObject> sung = new ArrayList<>();
        for (JsonElement e : songs) {
            JsonObject s = e.getAsJsonObject();
            JsonObject found = banzouId(s.get("mid").getAsString(), null).getAsJsonObject();
            JsonObject user = find(users, "uid", s.get("uid").getAsString());
            if (user == null || !found.has("result") || !found.getAsJsonObject("result").get("bzid").getAsString().equals(params.get("bzid"))
                    || "weekfanchang".equals(cmd) && s.get("isnew").getAsInt() != 1) continue;
            JsonObject topic = publicUser(user);
            topic.addProperty("tid", s.get("id").getAsString());
            topic.addProperty("fcid", s.get("id").getAsString());
            topic.addProperty("type", "first");
            topic.addProperty("bzid", params.get("bzid"));
            topic.addProperty("song_name", s.get("name").getAsString());
            topic.addProperty("song_singer", s.get("singer").getAsString());
            topic.addProperty("singer_pic", banzou.get("singerpic").getAsString());
            topic.addProperty("replys", s.get("reply_count").getAsString());
            topic.addProperty("hot", s.get("hot").getAsInt());
            sung.add(topic);
        }
        sung.sort((a, b) -> b.get("hot").getAsInt() - a.get("hot").getAsInt());
        JsonArray all = new JsonArray();
        sung.forEach(all::add);
        int limit = number(params.get("limit"), 20);
        JsonObject body = new JsonObject();
        body.addProperty("total", all.size());
        body.addProperty("page_count", (all.size() + limit - 1) / limit);
        body.add("topics", page(all, number(params.get("page"), 1) - 1, limit));
        return result(body);
    }

    /** A singer's picture (star_header.php?artist=): the stored file their accompaniments' singerpic names, null for none. */
    File singerPic(String artist) {
        JsonObject banzou = find(music.getAsJsonArray("banzous"), "singer", artist);
        if (banzou == null) return null;
        File stored = stored(banzou.get("singerpic").getAsString());
        return stored.isFile() ? stored : null;
    }

    /** An accompaniment as a song list's song: its mid as uid, its path as the download address. */
    private static JsonObject banzouSong(JsonObject b) {
        JsonObject song = new JsonObject();
        song.addProperty("uid", b.get("mid").getAsString());
        song.addProperty("bzid", b.get("bzid").getAsString());
        for (String key : new String[] {"name", "singer", "singerpic", "lrcpath"}) song.add(key, b.get(key));
        song.addProperty("baseurl", b.get("path").getAsString());
        return song;
    }

    /** One accompaniment's details by its bzid (the room's download dialog), sized by its stored file. */
    private JsonElement banzouDetail(String bzid) {
        JsonObject b = find(music.getAsJsonArray("banzous"), "bzid", bzid);
        if (b == null) return error(404, "没有这首伴奏");
        JsonObject song = banzouSong(b);
        song.addProperty("size", String.valueOf(stored(b.get("path").getAsString()).length()));
        return result(song);
    }

    /** Where the stand-in stores the file of this address (data/files/<host>/<path>). */
    private File stored(String url) {
        java.net.URI uri = java.net.URI.create(url);
        return new File(new File(files, uri.getHost()), uri.getPath());
    }

    /** Page index (from 0) of count items; a page past the end is empty. */
    private static JsonArray page(JsonArray all, int index, int count) {
        JsonArray items = new JsonArray();
        int from = Math.max(0, index) * count;
        for (int i = from; i < all.size() && i < from + count; i++) items.add(all.get(i));
        return items;
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        if (value == null) return null;
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) return o;
        }
        return null;
    }
}
