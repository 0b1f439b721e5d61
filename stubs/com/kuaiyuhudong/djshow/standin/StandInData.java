// Stand-in for the app's backend servers: the data behind StandInServer's answers. It reads the
// JSON files in stubs/standin/data once and builds every answer from them (lists cut into pages
// by the request's page/count parameters, songs picked by category), in the body shapes the app
// parses (com.gallavia.base.net.resp.RespBody): data under "result", a failure marked by "error".
package com.kuaiyuhudong.djshow.standin;

import static com.kuaiyuhudong.djshow.standin.StandInJson.number;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public final class StandInData {
    private final JsonObject urlConfig;
    private final JsonObject ad;
    private final JsonObject sources;
    private final JsonObject catalog;
    private final JsonObject banners;
    private final File files;
    private final StandInSheetsComments sheetsComments;
    private final StandInAccounts accounts;
    private final StandInMusic music;
    private final StandInRooms rooms;

    private StandInData(File dir) throws IOException {
        urlConfig = read(new File(dir, "urlconfig.json"));
        ad = read(new File(dir, "ad.json"));
        sources = read(new File(dir, "sources.json"));
        catalog = read(new File(dir, "catalog.json"));
        banners = read(new File(dir, "banners.json"));
        files = new File(dir, "files");
        JsonObject users = read(new File(dir, "users.json")); // one copy: a change (a new nickname) shows in every part
        sheetsComments = new StandInSheetsComments(users, catalog,
                read(new File(dir, "songsheets.json")), read(new File(dir, "comments.json")));
        accounts = new StandInAccounts(users);
        music = new StandInMusic(catalog, users, read(new File(dir, "music.json")), files, sheetsComments);
        music.following = accounts.relations::followingBySig;
        music.sermons = this::sermons;
        music.pay = accounts.pay;
        rooms = new StandInRooms(read(new File(dir, "rooms.json")), users);
        rooms.keepAway(accounts.messages::deliver);
        rooms.received = accounts.messages::received;
        accounts.messages.gifts = rooms::giftById;
        rooms.payWith(accounts.pay);
        rooms.following = accounts.relations::followingBySig;
        rooms.banzous = read(new File(dir, "music.json")).getAsJsonArray("banzous");
    }

    public static StandInData load(File dir) throws IOException {
        return new StandInData(dir);
    }

    /** Stops what the data runs beside the HTTP servers (the room socket). */
    void stop() {
        rooms.stop();
    }

    private static JsonObject read(File file) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /**
     * The stored file a download asks for: data/files/<host><path>, or null when there is none.
     */
    File file(String host, String path) {
        if (path == null || path.contains("..")) return null;
        File built = StandInRooms.download(host, path);
        if (built != null) return built;
        File file = new File(new File(files, host), path);
        return file.isFile() ? file : null;
    }

    /**
     * As above; the lyric server's getlrcx.php hands the lyric of the song its bzid names,
     * star_header.php the picture of the singer its artist names, and getface.php the face of the
     * user its uid names (one size); pastorfcpic/imginfo.php the cover of the sermon its fcid and uid name.
     */
    File file(String host, String path, Map<String, String> params) {
        if ("lrc.karaoke.example/kg/php/getlrcx.php".equals(host + path)) return music.lyric(params.get("bzid"));
        if ("backing.karaoke.example/star_header.php".equals(host + path)) return music.singerPic(params.get("artist"));
        if ("api.musicsvc.example/pastorfcpic/imginfo.php".equals(host + path) && "fc_cover".equals(params.get("type"))) {
            return sermonCover(params.get("fcid"), params.get("uid"));
        }
        if ("api.karaoke.example/apiv5/user/getface.php".equals(host + path)) {
            java.net.URI face = accounts.face(params.get("uid"));
            return face == null ? null : file(face.getHost(), face.getPath());
        }
        return file(host, path);
    }

    /** The stored picture a sermon's "cover" names (by its tid as fcid, and its uid), or null. */
    private File sermonCover(String fcid, String uid) {
        JsonObject sermon = StandInJson.user(catalog.getAsJsonArray("sermons"), "tid", fcid);
        if (sermon == null || !sermon.get("uid").getAsString().equals(uid) || !sermon.has("cover")) return null;
        java.net.URI cover = java.net.URI.create(sermon.get("cover").getAsString());
        return file(cover.getHost(), cover.getPath());
    }

    /**
     * The answer to a call, or null when the stand-in has no such call.
     */
    JsonElement answer(String host, String path, Map<String, String> params) {
        String cmd = params.get("cmd");
        JsonElement musicAnswer = music.answer(host + path, cmd, params);
        if (musicAnswer != null) return musicAnswer;
        switch (host + path) {
            case "api.config.example/api/getconfig.php":
            case "api.karaoke.example/apiv5/getconfig_20.php": // the kshare side's copy of the address book
                return urlConfig();
            case "api.musicsvc.example/api/common/ad.php":
                return result(ad);
            case "api.musicsvc.example/api/common/upload_source.php":
                return result(sources.get("upload"));
            case "api.musicsvc.example/api/common/local_source.php":
                return result(sources.get("local"));
            case "api.musicsvc.example/api/song/homepage.php":
                if ("classlist".equals(cmd)) return classList();
                if ("songlist".equals(cmd)) {
                    return songList(params.get("id"), number(params.get("page"), 1), number(params.get("count"), 50));
                }
                return null;
            case "acc.musicsvc.example/apiv5/common/banner_app.php":
                return banners;
            case "api.musicsvc.example/api/song/mvlist.php":
                if ("song_mv_list".equals(cmd)) {
                    return mvList(number(params.get("page"), 0), number(params.get("count"), 20));
                }
                return sheetsComments.answer(host + path, cmd, params); // the favourite videos
            case "api.musicsvc.example/api/hot/postor_audio.php":
                return topicPage(sermons(), number(params.get("page"), 1), 20);
            default:
                JsonElement sheetOrComment = sheetsComments.answer(host + path, cmd, params);
                if (sheetOrComment == null) sheetOrComment = rooms.answer(host + path, cmd, params);
                return sheetOrComment != null ? sheetOrComment : rooms.withFamily(host + path, accounts.answer(host + path, cmd, params));
        }
    }

    /**
     * The address book: "tag" names its version; "content" maps a group to its keys' URLs (the app
     * joins them as group_key).
     */
    private JsonObject urlConfig() {
        JsonObject answer = new JsonObject();
        answer.addProperty("tag", urlConfig.get("tag").getAsString());
        answer.add("content", urlConfig.get("content"));
        return answer;
    }

    private static JsonObject result(JsonElement result) {
        JsonObject answer = new JsonObject();
        answer.add("result", result == null ? new JsonArray() : result);
        return answer;
    }

    /** The song categories (the song tab's tabs), with the catalogue's version as "ts". */
    private JsonObject classList() {
        JsonArray classes = new JsonArray();
        JsonArray songs = catalog.getAsJsonArray("songs");
        for (JsonElement element : catalog.getAsJsonArray("classes")) {
            JsonObject djClass = element.getAsJsonObject().deepCopy();
            int newCount = 0;
            for (JsonElement song : songs) {
                JsonObject s = song.getAsJsonObject();
                if (s.get("classid").getAsString().equals(djClass.get("id").getAsString())
                        && s.has("isnew") && s.get("isnew").getAsInt() == 1) {
                    newCount++;
                }
            }
            djClass.addProperty("newcount", newCount);
            classes.add(djClass);
        }
        JsonObject answer = result(classes);
        answer.addProperty("ts", catalog.get("ts").getAsString());
        return answer;
    }

    /** One page of a category's songs; max_tid is the last song's id on the page. */
    private JsonObject songList(String classId, int page, int count) {
        JsonArray inClass = new JsonArray();
        for (JsonElement song : catalog.getAsJsonArray("songs")) {
            if (song.getAsJsonObject().get("classid").getAsString().equals(classId)) {
                inClass.add(song);
            }
        }
        JsonArray songs = page(inClass, page, count);
        JsonObject body = new JsonObject();
        body.add("songs", songs);
        body.addProperty("max_tid", songs.size() == 0 ? "0" : songs.get(songs.size() - 1).getAsJsonObject().get("id").getAsString());
        return result(body);
    }

    /** The app counts MV pages from 0. */
    private JsonObject mvList(int page, int count) {
        JsonObject body = new JsonObject();
        body.add("data", page(catalog.getAsJsonArray("mvs"), page + 1, count));
        return result(body);
    }

    /**
     * The sermons as topics: a topic's "content" is a URL-encoded query (name, artist, media, fcid,
     * bzid, type) that the app decodes (KTopicContent.parseFromStr); fcid and cover_ts also stand at
     * the top, where the cover's address (KTopic.getSermonCoverImageUrl) reads them.
     */
    private JsonArray sermons() {
        JsonArray topics = new JsonArray();
        for (JsonElement e : catalog.getAsJsonArray("sermons")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            String query = "name=" + t.remove("name").getAsString() + "&artist=" + t.get("nickname").getAsString()
                    + "&media=" + t.remove("media").getAsString() + "&fcid=" + t.get("tid").getAsString() + "&bzid=0&type=0";
            t.remove("cover");
            t.addProperty("fcid", t.get("tid").getAsString());
            try {
                t.addProperty("content", java.net.URLEncoder.encode(query, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException ex) {
                throw new IllegalStateException(ex);
            }
            topics.add(t);
        }
        return topics;
    }

    private static JsonObject topicPage(JsonArray all, int page, int count) {
        JsonArray topics = page(all, page, count);
        JsonObject body = new JsonObject();
        body.addProperty("total", all.size());
        body.addProperty("max_tid", topics.size() == 0 ? "0" : topics.get(topics.size() - 1).getAsJsonObject().get("tid").getAsString());
        body.add("topics", topics);
        return result(body);
    }

    /** Page numbers start at 1; a page past the end is empty. */
    private static JsonArray page(JsonArray all, int page, int count) {
        JsonArray items = new JsonArray();
        int from = Math.max(0, (page - 1) * count);
        for (int i = from; i < all.size() && i < from + count; i++) {
            items.add(all.get(i));
        }
        return items;
    }
}
