package cn.gallavia.blackbeauty.base.net.api;

import cn.gallavia.blackbeauty.base.net.parser.UrlKeyParser;

import com.garretra.kshare.API.UrlKey;

import okhttp3.HttpUrl;

import org.dortevel.fastapi.anno.OnCustomParse;
import org.dortevel.fastapi.anno.Param;
import org.dortevel.fastapi.extension.SimpleObservable;
import org.dortevel.fastapi.model.Str;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Common endpoints: the URL config, the start pictures, and the URLs of a song's lyric, pictures
 * and cover (built only, not requested).
 */
public interface CommonAPI {

    /**
     * URL config; UrlKeyParser stores the downloaded URLs in UrlKey.downloadUrls.
     */
    @OnCustomParse(UrlKeyParser.class)
    @GET(UrlKey.COMMON_CONFIG)
    SimpleObservable<UrlKey> getConfig();

    /**
     * Start pictures as raw text; tag is the one the last answer gave.
     */
    @GET(UrlKey.COMMON_FLASHSCREEN)
    SimpleObservable<Str> getStartPic(@Query("tag") String tag);

    /**
     * Only builds the lyric URL for the accompaniment id; nothing is requested.
     */
    @GET(UrlKey.URL_LYRIC)
    HttpUrl getLyricUrl(@Query("bzid") String bzid);

    /**
     * artist comes already URL-encoded.
     */
    @GET(UrlKey.URL_SONGPIC)
    @Param({"size", "m"})
    HttpUrl getSongPicUrl(@Query(value = "artist", encoded = true) String artist);

    @GET(UrlKey.URL_SONG)
    @Param({"type", "fcurl"})
    HttpUrl getSongUrl(@Query("fcid") String fcid);

    /**
     * artist comes already URL-encoded; showUser is "1" for a reply, else "0".
     */
    @GET(UrlKey.ALBUM_FC_COVER)
    HttpUrl getCoverUrl(@Query("uid") String uid, @Query("fcid") String fcid,
                        @Query(value = "artist", encoded = true) String artist,
                        @Query("show_user") String showUser);

    /**
     * Same query as getCoverUrl, against the cover data path.
     */
    @GET(UrlKey.ALBUM_FC_COVER_DATA)
    HttpUrl getCoverDataUrl(@Query("uid") String uid, @Query("fcid") String fcid,
                            @Query(value = "artist", encoded = true) String artist,
                            @Query("show_user") String showUser);

    /**
     * Only uid and fcid go into the query; there is no artist or show_user.
     */
    @GET(UrlKey.ALBUM_FC_WEBP)
    HttpUrl getWebpUrl(@Query("uid") String uid, @Query("fcid") String fcid);
}
