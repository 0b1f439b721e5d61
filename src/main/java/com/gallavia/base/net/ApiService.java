/*
 * Declares, for Retrofit, the HTTP calls the app makes. Each method's annotations say whether it
 * is a GET, a form POST or a multipart POST, and where each argument goes. Every method takes its
 * target through @Url, so the caller picks the address each time in place of the Retrofit base
 * address. Methods that return an RxJava Observable send nothing until subscribed, and then emit
 * one parsed reply. The chunked upload methods return a Call, which the caller runs once per
 * piece. Arguments given as null are left out of the query, form, header or multipart body.
 */
package com.gallavia.base.net;

import com.gallavia.base.bean.DJChargeOrderListResultBean;
import com.gallavia.base.bean.DJGiftRecordByuserResultBean;
import com.gallavia.base.bean.DJGiftRecordGiftNumResultBean;
import com.gallavia.base.bean.DJGiftRecordLatelyResultBean;
import com.gallavia.base.bean.DJPresentListResultBean;
import com.gallavia.base.bean.DJRecommendSongEffectBean;
import com.gallavia.base.bean.DJSongGiftDanmuBean;
import com.gallavia.base.bean.GiftsResultBean;
import com.gallavia.base.bean.KBibleVolume;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The app's server calls (Retrofit). Every call takes its full address first: the addresses come
 * from the server's address book (UrlManager). Values are sent as query parameters, the login's in a
 * form body so the password stays out of the address; files, and the
 * signature and fields of the calls that may carry a file (uploads, song sheets, albums), go as multipart parts.
 */
public interface ApiService {

    // ---- configuration and resources ----

    @GET
    Observable<RespBody.UrlConfig> getConfig(@Url String url, @Query("tag") String tag, @Query("uid") String uid);

    /**
     * The reply is parsed into the declared RespBody type by whichever converter the Retrofit
     * instance was built with, as for every call here.
     */
    @GET
    Observable<RespBody.Property> getProperty(@Url String url, @Query("sig") String sig);

    /**
     * Takes only the address, so anything the server needs must already be in the URL string
     * passed in.
     */
    @GET
    Observable<RespBody.AndroidLibBean> fetchAndroidRes(@Url String url);

    /**
     * Same shape as fetchAndroidRes: the DJSongSource result comes from the address alone.
     */
    @GET
    Observable<RespBody.DJSongSource> getSongSource(@Url String url);

    @GET
    Observable<RespBody.MainGames> getGameList(@Url String url, @Query("sig") String sig);

    /**
     * platform is typed Object, so Retrofit sends its toString() value. A Number and its String
     * form give the same query text: 1 and "1" both become platform=1.
     */
    @GET
    Observable<RespBody.DJUpdatePushToken> DJUpdatePushToken(@Url String url, @Query("sig") String sig,
                                                             @Query("client_id") String clientId, @Query("platform") Object platform);

    @GET
    Observable<Response<ResponseBody>> downloadContent(@Url String url);

    /**
     * A large file, streamed; range is the Range header ("bytes=N-") to go on from a partial file.
     */
    @Streaming
    @GET
    Observable<Response<ResponseBody>> downloadLargeContent(@Header("Range") String range, @Url String url);

    // ---- logs ----

    @GET
    Observable<BaseResp> sendLog(@Url String url, @Query("action") String action, @Query("flag") Object songFlag,
                                 @Query("duration") Object duration, @Query("uid") String uid);

    /**
     * Same as sendLog with uuid added. flag and duration are Objects: a long duration of 3500 goes
     * as duration=3500, and a null one is left out.
     */
    @GET
    Observable<BaseResp> sendLog1(@Url String url, @Query("action") String action, @Query("flag") Object songFlag,
                                  @Query("duration") Object duration, @Query("uid") String uid, @Query("uuid") String uuid);

    /**
     * content travels in the query string, so it must fit in a URL; Retrofit URL-encodes it.
     */
    @GET
    Observable<BaseResp> sendLogGet(@Url String url, @Query("action") String action, @Query("flag") Object flag,
                                    @Query("content") String content);

    @POST
    Observable<BaseResp> sendLogPost(@Url String url, @Query("action") String action, @Query("content") String content,
                                     @Query("sig") String sig);

    /**
     * Same as sendLogPost with uuid added to the query string.
     */
    @POST
    Observable<BaseResp> sendLogPostWithSig(@Url String url, @Query("action") String action, @Query("content") String content,
                                            @Query("sig") String sig, @Query("uuid") String uuid);

    /**
     * The arguments run url, action, uid, content, sig, uuid. All are Strings, so the compiler
     * cannot catch two swapped positional arguments.
     */
    @POST
    Observable<BaseResp> sendLogPostWithSigAndUUID(@Url String url, @Query("action") String action, @Query("uid") String userId,
                                                   @Query("content") String content, @Query("sig") String sig, @Query("uuid") String uuid);

    // ---- users ----

    @FormUrlEncoded
    @POST
    Observable<RespBody.Login> loginWithUsernamePassword(@Url String url, @Field("username") String username,
                                                         @Field("password") String password);

    /**
     * uid picks the user looked up, and sig is sent beside it as a separate query value.
     */
    @GET
    Observable<RespBody.QueryUser> queryUser(@Url String url, @Query("uid") String uid, @Query("sig") String sig);

    /**
     * Takes the same uid and sig pair as queryUser but parses the reply into QueryRelationShip.
     */
    @GET
    Observable<RespBody.QueryRelationShip> queryRelationShip(@Url String url, @Query("uid") String uid, @Query("sig") String sig);

    /**
     * The request carries only uid and sig, with nothing that tells follow from unfollow, so the
     * address the caller passes decides which happens.
     */
    @GET
    Observable<BaseResp> followAndUnFollowUser(@Url String url, @Query("uid") String uid, @Query("sig") String sig);

    /**
     * No sig here: the profile is asked for by uid alone.
     */
    @GET
    Observable<RespBody.DJGetUserProfile> DJGetUserProfile(@Url String url, @Query("uid") String uid);

    /**
     * Any of nickname, profile or gender given as null is dropped from the query, so only the
     * fields supplied are sent. gender goes as its toString().
     */
    @GET
    Observable<RespBody.ModifyUser> modifyUser(@Url String url, @Query("sig") String sig, @Query("nickname") String nickname,
                                               @Query("profile") String profile, @Query("gender") Object gender);

    /**
     * Overloaded with the next method: sig goes in the query string here and as a multipart part
     * there. Java picks the overload by the declared type of the sig argument, and a bare null
     * literal would be ambiguous and fail to compile.
     */
    @Multipart
    @POST
    Observable<RespBody.ModifyFace> modifyFace(@Url String url, @Query("sig") String sig, @Part MultipartBody.Part imgPath);

    /**
     * The image part carries its own name and filename headers, set where the MultipartBody.Part
     * was built; only sig is named by the annotation.
     */
    @Multipart
    @POST
    Observable<RespBody.ModifyFace> modifyFace(@Url String url, @Part("sig") RequestBody sig, @Part MultipartBody.Part imgPath);

    /**
     * page and count are ints, so they are always sent, 0 included.
     */
    @GET
    Observable<RespBody.SearchUser> searchUser(@Url String url, @Query("q") String query, @Query("page") int page,
                                               @Query("count") int count);

    /**
     * Pages by page alone; no count is sent.
     */
    @GET
    Observable<RespBody.HotSermonPostor> hotSermonPostor(@Url String url, @Query("page") int page);

    @GET
    Observable<RespBody.QueryShortBlackSheet> DJGetShortBlackSheet(@Url String url, @Query("sig") String sig);

    /**
     * addBlackSheet and deleteBlackSheet share parameters and result type, so only the address
     * tells them apart.
     */
    @GET
    Observable<RespBody.AddOrDeleteBlackSheet> addBlackSheet(@Url String url, @Query("sig") String sig, @Query("uid") String uid);

    @GET
    Observable<RespBody.AddOrDeleteBlackSheet> deleteBlackSheet(@Url String url, @Query("sig") String sig, @Query("uid") String uid);

    @GET
    Observable<RespBody.GetPrivilege> getPrivilege(@Url String url, @Query("sig") String sig);

    @GET
    Observable<RespBody.TradeResp> getTradeMoney(@Url String url, @Query("sig") String sig);

    /**
     * productId is an Object sent as its toString(); extra is left out when null.
     */
    @GET
    Observable<RespBody.CreateOrder> createOrder(@Url String url, @Query("sig") String sig, @Query("paytype") String payType,
                                                 @Query("product_id") Object productId, @Query("extra") String extra);

    // ---- songs, albums and categories ----

    @GET
    Observable<RespBody.SongDetial> songDetail(@Url String url, @Query("mid") String mid, @Query("ts") String ts);

    /**
     * Identical to songDetail except for the extra from value, which is dropped when null.
     */
    @GET
    Observable<RespBody.SongDetial> songDetailFromPush(@Url String url, @Query("mid") String mid, @Query("ts") String ts,
                                                       @Query("from") String from);

    /**
     * mid picks the song and sig the user; the reply is parsed into LikeSong.
     */
    @GET
    Observable<RespBody.LikeSong> likeSong(@Url String url, @Query("mid") String mid, @Query("sig") String sig);

    /**
     * The order here is sig then mid, the reverse of likeSong's mid then sig. Both are Strings, so
     * swapped arguments compile and send the wrong values.
     */
    @GET
    Observable<BaseResp> deleteMySong(@Url String url, @Query("sig") String sig, @Query("mid") String mid);

    /**
     * Lists uploads by uid with page and count; there is no sig, so any uid can be asked for.
     */
    @GET
    Observable<RespBody.DJUserUploadSongs> queryUploadSong(@Url String url, @Query("uid") String uid, @Query("page") int page,
                                                           @Query("count") int count);

    /**
     * Unlike searchUser, this adds from and uid, which are left out when null.
     */
    @GET
    Observable<RespBody.SearchSong> searchSong(@Url String url, @Query("q") String query, @Query("page") int page,
                                               @Query("count") int count, @Query("from") String from, @Query("uid") String uid);

    @GET
    Observable<RespBody.SearchAlbum> searchAlbum(@Url String url, @Query("q") String query, @Query("page") int page,
                                                 @Query("count") int count);

    /**
     * Pages by page only, like hotSermonPostor.
     */
    @GET
    Observable<RespBody.SearchSermonAlbum> searchSermonAlbum(@Url String url, @Query("q") String query, @Query("page") int page);

    @GET
    Observable<RespBody.DJClassResp> DJClassList(@Url String url);

    /**
     * classId is an Object sent through toString(); page and count are always sent.
     */
    @GET
    Observable<RespBody.QueryDJClassSongList> DJClassSongList(@Url String url, @Query("id") Object classId, @Query("page") int page,
                                                              @Query("count") int count);

    /**
     * Pages with an id_max cursor (a String here) and a count instead of a page number.
     */
    @GET
    Observable<RespBody.QueryDJClassSongList> queryMyFriendSongs(@Url String url, @Query("sig") String sig,
                                                                 @Query("id_max") String idMax, @Query("count") int count);

    @GET
    Observable<RespBody.DJBannerListBean> DJBannerList(@Url String url);

    @GET
    Observable<RespBody.MusicLibRankSongSheets> DJRankListV2(@Url String url);

    @GET
    Observable<RespBody.HotAlbumsCategory> DJAlbumList(@Url String url, @Query("page") int page, @Query("count") int count);

    /**
     * Takes the same page and count pair as DJAlbumList but parses the reply into a different
     * type.
     */
    @GET
    Observable<RespBody.HotAlbumsMore> hotAlbumMore(@Url String url, @Query("page") int page, @Query("count") int count);

    /**
     * Uses offset where most list calls here use page. uid is optional and omitted when null.
     */
    @GET
    Observable<RespBody.AlbumDetail> DJAlbumSongList(@Url String url, @Query("mid") String mid, @Query("offset") int offset,
                                                     @Query("count") int count, @Query("uid") String uid);

    @GET
    Observable<RespBody.UserAlbums> queryUserAlbum(@Url String url, @Query("uid") String uid, @Query("sig") String sig);

    /**
     * Takes sig then mid, the same order as deleteMySong.
     */
    @GET
    Observable<BaseResp> deleteUserAlbum(@Url String url, @Query("sig") String sig, @Query("mid") String mid);

    /**
     * Creates one of the user's albums ("postor_add_album"): its name, description and, when given, its picture.
     */
    @Multipart
    @POST
    Observable<RespBody.CreateUserAlbum> createUserAlbum(@Url String url, @Part("sig") RequestBody sig, @Part("name") RequestBody name,
                                                         @Part("desc") RequestBody desc, @Part MultipartBody.Part pic);

    /**
     * sig comes last here; when null it is left out of the query.
     */
    @GET
    Observable<RespBody.QueryDJMvList> queryMvList(@Url String url, @Query("mid") String mid, @Query("page") int page,
                                                   @Query("count") int count, @Query("sig") String sig);

    @GET
    Observable<RespBody.QueryUserMvList> queryUserMvList(@Url String url, @Query("uid") String uid, @Query("page") int page,
                                                         @Query("count") int count);

    @GET
    Observable<RespBody.DJDownloadInfo> DJGetDownloadUrls(@Url String url, @Query("sig") String sig, @Query("mid") String mid);

    @GET
    Observable<RespBody.QueryGiftRankInfo> queryGiftRankList(@Url String url, @Query("mid") String mid);

    /**
     * sid is an Object, so a numeric or String song id both work, sent as toString().
     */
    @GET
    Observable<RespBody.DJSongCommentCount> DJQuerySongCommentCount(@Url String url, @Query("sid") Object sid);

    /**
     * Same sid handling as DJQuerySongCommentCount.
     */
    @GET
    Observable<RespBody.DJSongGiftCount> DJQuerySongGiftCount(@Url String url, @Query("sid") Object sid);

    /**
     * Parsed straight into DJRecommendSongEffectBean rather than a RespBody type.
     */
    @GET
    Observable<DJRecommendSongEffectBean> DJGetEffectList(@Url String url);

    @GET
    Observable<RespBody.DJGetSearchLrcListBean> DJGetSearchLrcList(@Url String url, @Query("source") String source,
                                                                   @Query("name") String name);

    /**
     * duration is an Object: 215000 and "215000" send the same query text.
     */
    @GET
    Observable<RespBody.DJGetLrcByMidBean> DJGetLrcInfo(@Url String url, @Query("name") String name, @Query("hash") String hash,
                                                        @Query("duration") Object duration);

    /**
     * A multipart POST that also puts mid, source, scurry_info and origin in the query string;
     * only sig and the three file parts go in the body. Any of lrc, video or cover may be null and
     * is then left out, so one call can send any subset of them.
     */
    @Multipart
    @POST
    Observable<RespBody.DJUpdateSongInfoResp> addCoverAndOther(@Url String url, @Query("mid") String mid,
                                                               @Query("source") Object source, @Query("scurry_info") String scurryInfo,
                                                               @Query("origin") Object origin, @Part("sig") RequestBody sig,
                                                               @Part MultipartBody.Part lrc, @Part MultipartBody.Part video,
                                                               @Part MultipartBody.Part cover);

    // ---- accompaniments, sermons, bible ----

    @GET
    Observable<RespBody.BanZouDetial> banzouDetial(@Url String url, @Query("mid") String mid);

    @GET
    Observable<RespBody.SongBanZouDetial> songBanZouDetial(@Url String url, @Query("mid") String mid);

    @GET
    Observable<RespBody.HotBanZou> hotBanZou(@Url String url, @Query("page") int page, @Query("count") int count);

    /**
     * Lists by uid with page and count, like queryUploadSong.
     */
    @GET
    Observable<RespBody.MyBanZou> myBanZou(@Url String url, @Query("uid") String uid, @Query("page") int page,
                                           @Query("count") int count);

    @GET
    Observable<RespBody.SearchBanZou> searchBanZou(@Url String url, @Query("q") String query, @Query("page") int page,
                                                   @Query("count") int count);

    /**
     * Sends only the typed key as q, with no paging.
     */
    @GET
    Observable<RespBody.SongSearchSuggestion> songSearchSuggestion(@Url String url, @Query("q") String key);

    /**
     * songId is an Object and bzname a String; each is dropped when null.
     */
    @GET
    Observable<RespBody.BanZouIdInfo> queryBanzouId(@Url String url, @Query("uid") String uid, @Query("song_id") Object songId,
                                                    @Query("bzname") String bzname);

    @GET
    Observable<RespBody.GetHotSermon> getHotSermon(@Url String url, @Query("page") int page);

    /**
     * Expects the reply to parse directly as a list of KBibleVolume, with no RespBody wrapper.
     */
    @GET
    Observable<List<KBibleVolume>> getBibleValumes(@Url String url);

    /**
     * Returns a single KBibleVolume chosen by mid.
     */
    @GET
    Observable<KBibleVolume> getBibleChapters(@Url String url, @Query("mid") String mid);

    /**
     * A GET that sends the whole description of a file before it is uploaded: title, type,
     * channels, path, task_id, md5, extra, size, crctime and sig. size is an int, so a length of
     * 2^31 bytes or more cannot be expressed.
     */
    @GET
    Observable<RespBody.SongUpload> querySermonUploadSongBlockSize(@Url String url, @Query("uid") String uid,
                                                                   @Query("title") String title, @Query("type") String type,
                                                                   @Query("channels") String channels, @Query("path") String path,
                                                                   @Query("task_id") String taskId, @Query("md5") String md5,
                                                                   @Query("extra") String extra, @Query("size") int size,
                                                                   @Query("crctime") String crcTime, @Query("sig") String sig);

    /**
     * Returns a Call rather than an Observable, so nothing runs until the caller calls execute(),
     * which blocks, or enqueue(). block_size is an int here, while the other chunked calls use
     * long. title and sig are parts, while the other descriptive fields stay in the query string.
     */
    @Multipart
    @POST
    Call<RespBody.SongUpload> uploadSermonSyn(@Url String url, @Query("filetype") String fileType, @Query("aid") String aid,
                                              @Query("uid") String uid, @Query("block_size") int blockSize,
                                              @Query("block") int block, @Query("blocks") int blocks,
                                              @Part("title") RequestBody title, @Query("type") String type,
                                              @Query("channels") String channels, @Query("path") String path,
                                              @Query("task_id") String taskId, @Query("md5") String md5,
                                              @Query("extra") String extra, @Query("size") int size,
                                              @Query("crctime") String crcTime, @Part("sig") RequestBody sig,
                                              @Part MultipartBody.Part file);

    // ---- topics and comments ----

    @GET
    Observable<RespBody.QueryTimelineTopics> queryTimelineTopics(@Url String url, @Query("id_max") Object idMax,
                                                                 @Query("id_min") long idMin, @Query("sig") String sig);

    /**
     * Pages by id range: id_max is an Object dropped when null, and id_min is a long that is
     * always sent, 0 included.
     */
    @GET
    Observable<RespBody.QueryUserTopic> queryUserTopic(@Url String url, @Query("uid") String uid, @Query("id_max") Object idMax,
                                                       @Query("id_min") long idMin, @Query("sig") String sig);

    /**
     * tid is an Object and goes as its toString().
     */
    @GET
    Observable<RespBody.QueryTopic> queryTopicOwner(@Url String url, @Query("tid") Object tid, @Query("sig") String sig);

    @GET
    Observable<RespBody.QueryUserTopicAlbum> queryUserTopicAlbum(@Url String url, @Query("uid") String uid, @Query("sig") String sig);

    /**
     * Changes one of the user's topics ("postor_update"): its text and, when given, its cover picture.
     */
    @Multipart
    @POST
    Observable<BaseResp> updateTopic(@Url String url, @Part("sig") RequestBody sig, @Part("tid") RequestBody tid,
                                     @Part("content") RequestBody content, @Part MultipartBody.Part pic);

    /**
     * Creates one of the user's topic (sermon) albums ("postor_add_album"): its name, description and, when given,
     * its picture.
     */
    @Multipart
    @POST
    Observable<RespBody.CreateTopicAlbum> createTopicAlbum(@Url String url, @Part("sig") RequestBody sig, @Part("name") RequestBody name,
                                                           @Part("desc") RequestBody desc, @Part MultipartBody.Part pic);

    /**
     * songs is a single String, so the caller must join a list before the call; id is an Object.
     */
    @GET
    Observable<BaseResp> updateTopicAlbumSongs(@Url String url, @Query("sig") String sig, @Query("id") Object songListId,
                                               @Query("songs") String songs);

    /**
     * The reply text goes in the URL as content, beside tid, uid and sig.
     */
    @GET
    Observable<RespBody.TopicReplyOrForward> topicReplyOrForward(@Url String url, @Query("tid") String tid, @Query("uid") String uid,
                                                                 @Query("content") String content, @Query("sig") String sig);

    /**
     * Used for a song's comments and, by AudioPlayCommentDetailActivity, for a comment's replies:
     * sid is an Object, so a long tid can be passed. id_max is dropped when null, while id_min and
     * top are primitives and always sent, 0 included.
     */
    @GET
    Observable<RespBody.QuerySongComment> querySongComment(@Url String url, @Query("sid") Object sid, @Query("id_max") Object idMax,
                                                           @Query("id_min") long idMin, @Query("top") int top);

    /**
     * Same cursor trio as querySongComment, keyed by sig instead of sid.
     */
    @GET
    Observable<RespBody.QuerySongUserReply> querySongUserReply(@Url String url, @Query("sig") String sig, @Query("id_max") Object idMax,
                                                               @Query("id_min") long idMin, @Query("top") int top);

    /**
     * sid, tid and rid are Strings. An empty String is still sent as an empty value (rid=), while
     * null would drop the key.
     */
    @GET
    Observable<RespBody.SendNewComment> sendNewComment(@Url String url, @Query("sig") String sig, @Query("content") String content,
                                                       @Query("sid") String sid, @Query("tid") String tid, @Query("rid") String rid);

    /**
     * deleteComment and likeComment take the same sig and tid; only the address differs.
     */
    @GET
    Observable<BaseResp> deleteComment(@Url String url, @Query("sig") String sig, @Query("tid") String tid);

    @GET
    Observable<BaseResp> likeComment(@Url String url, @Query("sig") String sig, @Query("tid") String tid);

    /**
     * uid comes first here, before content and sig, unlike the calls that start with sig.
     */
    @GET
    Observable<BaseResp> report(@Url String url, @Query("uid") String uid, @Query("content") String content, @Query("sig") String sig);

    @GET
    Observable<RespBody.QueryResGifInfo> queryGifList(@Url String url, @Query("page") int page);

    /**
     * A single-shot picture upload: md5, size, crctime and task_id go in the query, and sig and
     * the picture go in the body. size and time are Objects, so a long or a String both work.
     */
    @Multipart
    @POST
    Observable<RespBody.ResUpload> uploadPicRes(@Url String url, @Query("uid") String uid, @Query("md5") String md5,
                                                @Query("size") Object size, @Query("crctime") Object time,
                                                @Query("task_id") String taskId, @Part("sig") RequestBody sig,
                                                @Part MultipartBody.Part pic);

    /**
     * queryRes and uploadRes take identical parameters and differ only in result type
     * (QueryResInfo or ResUpload); the address passed decides which server action runs.
     */
    @Multipart
    @POST
    Call<RespBody.QueryResInfo> queryRes(@Url String url, @Query("format") String format, @Query("uid") String uid,
                                         @Query("block_size") long blockSize, @Query("block") int block, @Query("blocks") int blocks,
                                         @Query("md5") String md5, @Query("size") Object size, @Query("crctime") Object time,
                                         @Query("task_id") String taskId, @Part("sig") RequestBody sig, @Part MultipartBody.Part file);

    /**
     * A Retrofit Call can be executed only once, so each further piece needs a fresh Call from
     * this method with block changed.
     */
    @Multipart
    @POST
    Call<RespBody.ResUpload> uploadRes(@Url String url, @Query("format") String format, @Query("uid") String uid,
                                       @Query("block_size") long blockSize, @Query("block") int block, @Query("blocks") int blocks,
                                       @Query("md5") String md5, @Query("size") Object size, @Query("crctime") Object time,
                                       @Query("task_id") String taskId, @Part("sig") RequestBody sig, @Part MultipartBody.Part file);

    // ---- recordings and videos (chunked uploads) ----

    @Multipart
    @POST
    Call<RespBody.QuerySongInfo> querySongInfo(@Url String url, @Query("filetype") String fileType, @Query("aid") String aid,
                                               @Query("uid") String uid, @Query("block_size") long blockSize,
                                               @Query("block") int block, @Query("blocks") int blocks,
                                               @Part("title") RequestBody title, @Part("real_title") RequestBody realTitle,
                                               @Query("type") String type, @Query("channels") String channels,
                                               @Query("path") String path, @Query("md5") String md5, @Query("size") int size,
                                               @Query("crctime") String crcTime, @Query("task_id") String taskId,
                                               @Part("sig") RequestBody sig, @Part MultipartBody.Part file);

    /**
     * Same parameters as querySongInfo but parsed into SongUpload. block_size is a long while size
     * is an int, so a total length above 2^31-1 bytes cannot be sent.
     */
    @Multipart
    @POST
    Call<RespBody.SongUpload> uploadUserSong(@Url String url, @Query("filetype") String fileType, @Query("aid") String aid,
                                             @Query("uid") String uid, @Query("block_size") long blockSize,
                                             @Query("block") int block, @Query("blocks") int blocks,
                                             @Part("title") RequestBody title, @Part("real_title") RequestBody realTitle,
                                             @Query("type") String type, @Query("channels") String channels,
                                             @Query("path") String path, @Query("md5") String md5, @Query("size") int size,
                                             @Query("crctime") String crcTime, @Query("task_id") String taskId,
                                             @Part("sig") RequestBody sig, @Part MultipartBody.Part file);

    /**
     * Video counterpart of querySongInfo: adds mid and mvtype in front and parses the reply into
     * QueryResInfo, like queryRes.
     */
    @Multipart
    @POST
    Call<RespBody.QueryResInfo> queryMv(@Url String url, @Query("mid") String mid, @Query("mvtype") String mvType,
                                        @Query("aid") String aid, @Query("uid") String uid, @Query("block_size") long blockSize,
                                        @Query("block") int block, @Query("blocks") int blocks,
                                        @Part("title") RequestBody title, @Part("real_title") RequestBody realTitle,
                                        @Query("type") String type, @Query("channels") String channels,
                                        @Query("path") String path, @Query("md5") String md5, @Query("size") int size,
                                        @Query("crctime") String crcTime, @Query("task_id") String taskId,
                                        @Part("sig") RequestBody sig, @Part MultipartBody.Part file);

    /**
     * Same parameters as queryMv, parsed into ResUpload; queryMv and uploadMv pair up the way
     * querySongInfo and uploadUserSong do.
     */
    @Multipart
    @POST
    Call<RespBody.ResUpload> uploadMv(@Url String url, @Query("mid") String mid, @Query("mvtype") String mvType,
                                      @Query("aid") String aid, @Query("uid") String uid, @Query("block_size") long blockSize,
                                      @Query("block") int block, @Query("blocks") int blocks,
                                      @Part("title") RequestBody title, @Part("real_title") RequestBody realTitle,
                                      @Query("type") String type, @Query("channels") String channels,
                                      @Query("path") String path, @Query("md5") String md5, @Query("size") int size,
                                      @Query("crctime") String crcTime, @Query("task_id") String taskId,
                                      @Part("sig") RequestBody sig, @Part MultipartBody.Part file);

    // ---- song sheets and favourites ----

    @GET
    Observable<RespBody.QuerySongSheetDetail> queryFavoriteSheetDetail(@Url String url, @Query("sig") String sig);

    /**
     * id is an Object; uid is optional and omitted when null; page and count are always sent.
     */
    @GET
    Observable<RespBody.QuerySongSheetDetail> querySongSheetDetail(@Url String url, @Query("id") Object id, @Query("page") int page,
                                                                   @Query("count") int count, @Query("uid") String uid);

    /**
     * sort is an Object and is dropped from the query when null.
     */
    @GET
    Observable<RespBody.QuerySongSheetList> querySongSheetList(@Url String url, @Query("sig") String sig, @Query("sort") Object sort);

    @GET
    Observable<RespBody.QueryShortFavoriteList> queryShortFavoritelist(@Url String url, @Query("sig") String sig);

    @GET
    Observable<RespBody.QueryShortVideoFavoriteList> queryShortVideoFavoriteList(@Url String url, @Query("sig") String sig);

    /**
     * mids is one String, so the caller must join several songs first; DJmoveFavorite, by
     * contrast, takes a single mid.
     */
    @GET
    Observable<BaseResp> DJInsertFavorite(@Url String url, @Query("sig") String sig, @Query("mids") String mids);

    @GET
    Observable<BaseResp> DJdeleteFavorite(@Url String url, @Query("sig") String sig, @Query("mids") String mids);

    /**
     * toId is an Object sent via toString().
     */
    @GET
    Observable<BaseResp> DJmoveFavorite(@Url String url, @Query("sig") String sig, @Query("mid") String mid,
                                        @Query("to_id") Object toId);

    @GET
    Observable<BaseResp> DJaddSongToSheet(@Url String url, @Query("sig") String sig, @Query("mids") String mids,
                                          @Query("id") Object sheetId);

    /**
     * Same signature as DJaddSongToSheet; only the address tells add from delete.
     */
    @GET
    Observable<BaseResp> DJdelSongInSheet(@Url String url, @Query("sig") String sig, @Query("mids") String mids,
                                          @Query("id") Object sheetId);

    /**
     * Takes both to_id and from_id; either one given as null is dropped from the query.
     */
    @GET
    Observable<BaseResp> DJmoveInSheet(@Url String url, @Query("sig") String sig, @Query("mid") String mid,
                                       @Query("to_id") Object toId, @Query("from_id") Object fromId);

    /**
     * The album id comes before mids here, while the sheet calls put mids before id.
     */
    @GET
    Observable<BaseResp> DJdelSongInAlbum(@Url String url, @Query("sig") String sig, @Query("id") Object albumId,
                                          @Query("mids") String mids);

    /**
     * id and to_id are Objects, and mid names a single song.
     */
    @GET
    Observable<BaseResp> DJmoveInAlbum(@Url String url, @Query("sig") String sig, @Query("id") Object albumId,
                                       @Query("mid") String mid, @Query("to_id") Object toId);

    /**
     * No sig is sent: only the sheet id and mids.
     */
    @GET
    Observable<BaseResp> DJVideoInsertFavorite(@Url String url, @Query("id") Object sheetId, @Query("mids") String mids);

    @GET
    Observable<BaseResp> DJVideoDeleteFavorite(@Url String url, @Query("id") Object sheetId, @Query("mids") String mids);

    @GET
    Observable<BaseResp> deleteSongSheet(@Url String url, @Query("sig") String sig, @Query("id") Object id);

    /**
     * sig, name, desc and songs are text parts and pic is the file part; a null pic is left out.
     */
    @Multipart
    @POST
    Observable<RespBody.CreateSongSheet> createSongSheet(@Url String url, @Part("sig") RequestBody sig, @Part("name") RequestBody name,
                                                         @Part("desc") RequestBody desc, @Part("songs") RequestBody songs,
                                                         @Part MultipartBody.Part pic);

    /**
     * Sends the same fields as updateSongSheetWithoutIcon plus the pic part.
     */
    @Multipart
    @POST
    Observable<BaseResp> updateSongSheetWithIcon(@Url String url, @Part("sig") RequestBody sig, @Part("id") RequestBody id,
                                                 @Part("name") RequestBody name, @Part("desc") RequestBody desc,
                                                 @Part("songs") RequestBody songs, @Part MultipartBody.Part pic);

    /**
     * Still multipart though it has no file part, so the text fields arrive as form-data parts, as
     * in the icon variant.
     */
    @Multipart
    @POST
    Observable<BaseResp> updateSongSheetWithoutIcon(@Url String url, @Part("sig") RequestBody sig, @Part("id") RequestBody id,
                                                    @Part("name") RequestBody name, @Part("desc") RequestBody desc,
                                                    @Part("songs") RequestBody songs);

    // ---- gifts, coins and orders ----

    @GET
    Observable<GiftsResultBean> DJGetGifts(@Url String url, @Query("tag") String serviceTag);

    /**
     * sid is an Object; uid is dropped when null.
     */
    @GET
    Observable<DJSongGiftDanmuBean> DJGetGiftsDanmu(@Url String url, @Query("sid") Object sid, @Query("uid") String uid);

    @GET
    Observable<RespBody.DJUserAccountResp> DJGetUserAccount(@Url String url, @Query("sig") String sig);

    /**
     * giftId, songId and singerUid are Objects; the receiver goes as touid.
     */
    @GET
    Observable<RespBody.DJSendGiftResp> DJSendGift(@Url String url, @Query("sig") String sig, @Query("giftid") Object giftId,
                                                   @Query("songid") Object songId, @Query("touid") Object singerUid);

    /**
     * app_secret and app_id are query parameters, so they appear in the request URL, as in every
     * gift and order call below.
     */
    @GET
    Observable<DJGiftRecordGiftNumResultBean> DJGetGiftNum(@Url String url, @Query("uid") String uid, @Query("page") int page,
                                                           @Query("count") int count, @Query("app_secret") String appSecret,
                                                           @Query("app_id") String appId);

    @GET
    Observable<DJGiftRecordByuserResultBean> DJGetGiftbyuser(@Url String url, @Query("uid") String uid, @Query("page") int page,
                                                             @Query("count") int count, @Query("app_secret") String appSecret,
                                                             @Query("app_id") String appId);

    /**
     * Pages with an id_max cursor instead of page and count.
     */
    @GET
    Observable<DJGiftRecordLatelyResultBean> DJGetGiftRecordLatelyList(@Url String url, @Query("uid") String uid,
                                                                       @Query("id_max") String idMax, @Query("app_secret") String appSecret,
                                                                       @Query("app_id") String appId);

    @GET
    Observable<DJPresentListResultBean> DJGetPresentList(@Url String url, @Query("sig") String sig, @Query("page") int page,
                                                         @Query("count") int count, @Query("app_secret") String appSecret,
                                                         @Query("app_id") String appId);

    @GET
    Observable<DJChargeOrderListResultBean> DJGetChargeOrderList(@Url String url, @Query("sig") String sig, @Query("page") int page,
                                                                 @Query("count") int count, @Query("app_secret") String appSecret,
                                                                 @Query("app_id") String appId);

    @GET
    Observable<RespBody.GetDownloadPackageTradeList> getDJDownloadPkgTradeList(@Url String url, @Query("sig") String sig,
                                                                               @Query("app_secret") String appSecret,
                                                                               @Query("app_id") String appId);

    /**
     * total_fee is a String sent unchanged, so the caller decides its format; subject comes before
     * total_fee here.
     */
    @GET
    Observable<RespBody.DJCreateOrder> DJCreateOrder(@Url String url, @Query("sig") String sig, @Query("paytype") String payType,
                                                     @Query("subject") String subject, @Query("total_fee") String totalFee,
                                                     @Query("body") String body, @Query("app_secret") String appSecret,
                                                     @Query("app_id") String appId);

    /**
     * Argument order differs from DJCreateOrder: total_fee comes before subject, and there is no
     * body. Both are Strings, so swapped arguments compile.
     */
    @GET
    Observable<RespBody.DJCreateOrder> DJCreateBiOrder(@Url String url, @Query("sig") String sig, @Query("paytype") String payType,
                                                       @Query("total_fee") String totalFee, @Query("subject") String subject,
                                                       @Query("app_secret") String appSecret, @Query("app_id") String appId);

    /**
     * Looks up one order by order_id, with the same sig, app_secret and app_id as the other order
     * calls.
     */
    @GET
    Observable<RespBody.DJQueryOrder> DJQueryOrder(@Url String url, @Query("sig") String sig, @Query("order_id") String orderId,
                                                   @Query("app_secret") String appSecret, @Query("app_id") String appId);
}
