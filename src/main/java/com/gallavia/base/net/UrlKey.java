/*
 * Holds a fixed table of default service addresses for the networking layer, keyed by short
 * strings. Each public String constant is a lookup key. The static defaultUrls map pairs each
 * constant except Default_Tag with a default value, and nearly every value is an address. The map
 * is filled once, when the class is first initialized. Callers pass a constant to defaultUrls.get
 * and get back the default, or null for a string with no entry. The class has no methods, and its
 * only shared state is that map, which still accepts put and remove afterwards, so a runtime
 * change is seen by every later reader.
 */
package com.gallavia.base.net;

import java.util.HashMap;
import java.util.Map;

/**
 * All members are static, so callers reach the keys and the map through the class name; the class
 * adds no behaviour of its own.
 */
public class UrlKey {

    /**
     * Unlike every other constant here, this value is not put into defaultUrls, so looking it up
     * there yields null; nothing in this class interprets its digits.
     */
    public static final String Default_Tag = "1628136089";
    /**
     * Each key constant's string is its own name in lower case, apart from USER_SONG. The strings
     * must stay distinct, because two constants sharing one string would make the later put in
     * defaultUrls overwrite the earlier entry.
     */
    public static final String USER_USER_FRIENDS = "user_user_friends";
    /**
     * The five blacklist keys point at one script and differ only in the cmd query value:
     * shortlist, list, add, del and check.
     */
    public static final String USER_BLACKLISTSHORT = "user_blacklistshort";
    public static final String USER_BLACKLIST = "user_blacklist";
    public static final String USER_BLACKLISTADD = "user_blacklistadd";
    public static final String USER_BLACKLISTDEL = "user_blacklistdel";
    public static final String USER_BLACKLISTCHECK = "user_blacklistcheck";
    /**
     * Its default is a static HTML page rather than a script that takes a cmd value.
     */
    public static final String USER_AUTHWEB = "user_authweb";
    public static final String USER_SMSCODE = "user_smscode";
    /**
     * The exchange, bind, unbind and password-change keys share one phone registration script.
     * EXCHANGEPHONE sends cmd=register there, which keeps it apart from USER_REGISTER, whose
     * default is a different script.
     */
    public static final String USER_EXCHANGEPHONE = "user_exchangephone";
    public static final String USER_BINDPHONE = "user_bindphone";
    public static final String USER_UNBINDPHONE = "user_unbindphone";
    public static final String USER_CHANGEPASSWORD = "user_changepassword";
    public static final String USER_LOGIN = "user_login";
    /**
     * REGISTER and MODIFY share one script and differ only in cmd, register versus modify.
     */
    public static final String USER_REGISTER = "user_register";
    public static final String USER_MODIFY = "user_modify";
    /**
     * The face-image default sits on a different host from the other user keys, uses the plain
     * http scheme and takes a type query rather than cmd.
     */
    public static final String USER_MODIFYFACE = "user_modifyface";
    public static final String USER_USERINFO = "user_userinfo";
    /**
     * The default is an HTML page, not a cmd-style script.
     */
    public static final String USER_USERLOGOUT = "user_userlogout";
    /**
     * FANS, FOLLOW, FOLLOWNEW, FOLLOWDEL and RELATIONSHIP all map to one relation script.
     * RELATIONSHIP sends cmd=followshow, so its cmd does not echo the key name. USER_USER_FRIENDS
     * uses a same-named script on another host, with cmd=followusers.
     */
    public static final String USER_FANS = "user_fans";
    public static final String USER_FOLLOW = "user_follow";
    public static final String USER_FOLLOWNEW = "user_follownew";
    public static final String USER_FOLLOWDEL = "user_followdel";
    public static final String USER_RELATIONSHIP = "user_relationship";
    /**
     * The token default carries no query string, unlike most keys here.
     */
    public static final String USER_UPDATE_TOKEN = "user_update_token";
    /**
     * SET_PROFILE and GET_PROFILE share one profile script, selected by cmd=set or cmd=get.
     */
    public static final String USER_SET_PROFILE = "user_set_profile";
    public static final String USER_GET_PROFILE = "user_get_profile";
    public static final String USER_PRIVILEGE = "user_privilege";
    public static final String USER_PKG_MSG = "user_pkg_msg";
    /**
     * The two changxiang keys map to two separate web pages; the PACKAGE key points at a record
     * page.
     */
    public static final String USER_CHANGXIANG_PACKAGE = "user_changxiang_package";
    public static final String USER_CHANGXIANG = "user_changxiang";

    /**
     * Each live room key maps to its own script with no query string, so the three differ by path
     * alone.
     */
    public static final String LIVE_ROOM_AD = "live_room_ad";
    public static final String LIVE_ROOM_AD_ALL = "live_room_ad_all";
    public static final String LIVE_PLAYER_ROOM_AD = "live_player_room_ad";

    //歌单
    public static final String SONGLIST_GET_ALBUMLIST = "songlist_get_albumlist";
    /**
     * It is declared among the songlist keys, but its default in defaultUrls is the string "0"
     * rather than an address, so a reader of the map cannot assume every value is a URL.
     */
    public static final String PROPERTY_INCHECK = "property_incheck";
    /**
     * Each "2" variant hits the same homepage script as its base key and differs only in cmd, for
     * example albumlist versus albumlist2.
     */
    public static final String SONGLIST_GET_ALBUMLIST2 = "songlist_get_albumlist2";
    public static final String SONGLIST_GET_ALBUMSONGLIST = "songlist_get_albumsonglist";
    public static final String SONGLIST_GET_ALBUMSONGLIST2 = "songlist_get_albumsonglist2";
    /**
     * CLASSLIST maps to the homepage script, as do the ranking, channel, category, song sheet and
     * SONGLIST_SONGLIST keys below, each picked out by its cmd value.
     */
    public static final String SONGLIST_GET_CLASSLIST = "songlist_get_classlist";
    /**
     * SONGLIST_GET_MV_FAVORITE and SONGLIST_MV_GET_FAVORITE are two spellings with identical
     * defaults. They are separate map entries, so changing one at runtime leaves the other as it
     * was.
     */
    public static final String SONGLIST_GET_MV_FAVORITE = "songlist_get_mv_favorite";
    public static final String SONGLIST_MV_GET_FAVORITE = "songlist_mv_get_favorite";
    /**
     * RANKINGLIST and RANKINGLIST_V2 go to the same script and are distinguished only by
     * cmd=rankinglist_v2.
     */
    public static final String SONGLIST_GET_RANKINGLIST = "songlist_get_rankinglist";
    public static final String SONGLIST_GET_RANKINGLIST_V2="songlist_get_rankinglist_v2";
    /**
     * Favorite get and set use the songlist script with cmd get_favorite and set_favorite, not the
     * homepage script.
     */
    public static final String SONGLIST_GET_FAVORITE = "songlist_get_favorite";
    /**
     * Both MV set-favorite spellings resolve to the same mvlist address, as with the MV get pair
     * above.
     */
    public static final String SONGLIST_SET_MV_FAVORITE = "songlist_set_mv_favorite";
    public static final String SONGLIST_MV_SET_FAVORITE = "songlist_mv_set_favorite";
    public static final String SONGLIST_SET_FAVORITE = "songlist_set_favorite";
    public static final String SONGLIST_GET_RANKINGDJS = "songlist_get_rankingdjs";
    public static final String SONGLIST_GET_SONGSHEETS = "songlist_get_songsheets";
    /**
     * GET_SONGLIST uses the songlist script with cmd=get, whereas SONGLIST_SONGLIST below uses the
     * homepage script with cmd=songlist, so the two similar names lead to different endpoints.
     */
    public static final String SONGLIST_GET_SONGLIST = "songlist_get_songlist";
    public static final String SONGLIST_GET_CHANNELLIST = "songlist_get_channellist";
    public static final String SONGLIST_GET_CATEGORYLIST = "songlist_get_categorylist";
    /**
     * The new and hot category keys send the same cmd, categorydjs, and differ only in the type
     * query value.
     */
    public static final String SONGLIST_GET_CATEGORYDJS_NEW = "songlist_get_categorydjs_new";
    public static final String SONGLIST_GET_CATEGORYDJS_HOT = "songlist_get_categorydjs_hot";
    /**
     * It is declared here, yet its default points at the song topic info script with
     * cmd=song_topic, alongside the other SONGTOPIC keys.
     */
    public static final String SONGTOPIC_SONG_TOPICS = "songtopic_song_topics";
    public static final String SONGLIST_SONGLIST = "songlist_songlist";
    //-----------songlist editor begin----------------------
    public static final String SONGLIST_SONGLIST_DETAIL = "songlist_songlist_detail";
    /**
     * The editor keys all target the songlist script, each with its own cmd such as
     * favorite_detail, add, update or del.
     */
    public static final String SONGLIST_FAVORITE_DETAIL = "songlist_favorite_detail";
    public static final String SONGLIST_ADD_SONGLIST = "songlist_add_songlist";
    public static final String SONGLIST_UPDATE_SONGLIST = "songlist_update_songlist";
    /**
     * DELETE_SONGLIST sends the short cmd=del, unlike the del_favorite and del_song commands below
     * it.
     */
    public static final String SONGLIST_DELETE_SONGLIST = "songlist_delete_songlist";
    public static final String SONGLIST_INSERT_FAVORITE = "songlist_insert_favorite";
    /**
     * MOVE_FAVORITE and MOVE_SONG are separate commands on the same script, move_favorite and
     * move_song.
     */
    public static final String SONGLIST_MOVE_FAVORITE = "songlist_move_favorite";
    public static final String SONGLIST_DEL_FAVORITE = "songlist_del_favorite";
    public static final String SONGLIST_INSERT_SONG = "songlist_insert_song";
    public static final String SONGLIST_MOVE_SONG = "songlist_move_song";
    public static final String SONGLIST_DEL_SONG = "songlist_del_song";
    //-----------songlist editor end----------------------

    //effects
    public static final String SONGLIST_SONG_EFFECTSLIST = "songlist_song_effectslist";

    //-----------songlist mv  begin----------------------
    public static final String SONGLIST_MV_FAVORITE_DETAIL = "songlist_mv_favorite_detail";
    /**
     * Each MV favorite operation has two key spellings, such as INSERT_MV_FAVORITE and
     * MV_INSERT_FAVORITE, and both map to the same mvlist address with the same cmd.
     */
    public static final String SONGLIST_INSERT_MV_FAVORITE = "songlist_insert_mv_favorite";
    public static final String SONGLIST_MV_INSERT_FAVORITE = "songlist_mv_insert_favorite";
    public static final String SONGLIST_MOVE_MV_FAVORITE = "songlist_move_mv_favorite";
    public static final String SONGLIST_MV_MOVE_FAVORITE = "songlist_mv_move_favorite";
    public static final String SONGLIST_DEL_MV_FAVORITE = "songlist_del_mv_favorite";
    public static final String SONGLIST_MV_DEL_FAVORITE = "songlist_mv_del_favorite";
    //-----------songlist mv end----------------------

    public static final String SONGLIST_SONG_MV_LIST = "songlist_song_mv_list";

    //-----------歌词begin----------------------
    // 获取背景音乐/原唱伴奏歌词信息
    public static final String LYRIC_GET_DJ_LYRIC = "lyric_get_dj_lyric";

    // 获取歌词列表
    public static final String LYRIC_GET_LYRIC_LIST = "lyric_get_lyric_list";

    // 获取指定歌词信息
    public static final String LYRIC_GET_LYRIC_INFO = "lyric_get_lyric_info";

    // 上传歌词
    public static final String LYRIC_UPLOAD_LYRIC = "lyric_upload_lyric";

    //正歌数据上传
    public static final String POSTOR_UPLOAD = "postor_upload";
    /**
     * UPLOAD_CHECK shares its default address with POSTOR_UPLOAD, and UPLOAD_CHECK_V2 shares one
     * with UPLOAD_V2, so in defaultUrls these pairs differ only by key.
     */
    public static final String POSTOR_UPLOAD_CHECK = "postor_upload_check";
    public static final String POSTOR_UPLOAD_V2 = "postor_upload_v2";
    public static final String POSTOR_UPLOAD_CHECK_V2 = "postor_upload_check_v2";
    /**
     * Upload status has its own script on the upload host, apart from both upload scripts.
     */
    public static final String POSTOR_UPLOAD_CHECK_STATUS = "postor_upload_check_status";
    /**
     * Resource upload and its status check use two scripts on a resource host distinct from the
     * upload host; the comment resource pair follows the same split.
     */
    public static final String POSTOR_RES_UPLOAD = "postor_res_upload";
    public static final String POSTOR_COMMENT_RES_UPLOAD = "postor_comment_res_upload";
    /**
     * The comment status default adds cmd=comment, which the plain resource status default lacks.
     */
    public static final String POSTOR_COMMENT_RES_CHECK_STATUS = "postor_comment_res_check_status";
    public static final String POSTOR_RES_CHECK_STATUS = "postor_res_check_status";
    /**
     * Image uploads share the resource host with the resource and comment resource keys.
     */
    public static final String POSTOR_IMAGE_UPLOAD = "postor_image_upload";
    /**
     * SONGINFO and SONGURL map to one script and differ only in type, info versus fcurl.
     */
    public static final String POSTOR_SONGINFO = "postor_songinfo";
    public static final String POSTOR_SONGURL = "postor_songurl";
    /**
     * The add-cover default uses plain http on the upload host and the album script with
     * cmd=update_djpic, while FC_COVER reads from an image info script with type=fc_cover.
     */
    public static final String POSTOR_FC_ADDCOVER = "postor_fc_addcover";
    public static final String POSTOR_FC_COVER = "postor_fc_cover";
    /**
     * UPDATE, DEL and DEL_DJRES all go to the topic script, with cmd update, del and del_res.
     */
    public static final String POSTOR_UPDATE = "postor_update";
    public static final String POSTOR_DEL = "postor_del";
    public static final String POSTOR_DEL_DJRES = "postor_del_djres";
    /**
     * This key shares the user script with USER_USERDJ_V2 and USER_USERMV and is selected by
     * cmd=my_friends_topics.
     */
    public static final String POSTOR_MYFRIEND_TOPICS = "postor_myfriend_topics";
    //create album
    public static final String POSTOR_ADD_ALBUM = "postor_add_album";
    /**
     * The album keys all map to one album script with cmd values add, get, update, del_song,
     * move_song, del and detail, so DELETE_ALBUM sends plain del.
     */
    public static final String POSTOR_GET_ALBUM = "postor_get_album";
    public static final String POSTOR_UPDATE_ALBUM = "postor_update_album";
    public static final String POSTOR_DEL_SONG = "postor_del_song";
    public static final String POSTOR_MOVE_SONG = "postor_move_song";
    public static final String POSTOR_DELETE_ALBUM = "postor_delete_album";
    public static final String POSTOR_ALBUM_DETAIL = "postor_album_detail";

    //歌曲评论

    public static final String SONGTOPIC_NEW_COMMENT = "songtopic_new_comment";
    /**
     * DEL, LIKE and LIKESONG share the topic script with SONGTOPIC_NEW_COMMENT, whose cmd is new.
     */
    public static final String SONGTOPIC_DEL = "songtopic_del";
    public static final String SONGTOPIC_LIKE = "songtopic_like";
    public static final String SONGTOPIC_LIKESONG = "songtopic_likesong";

    //歌曲评论列表

    public static final String SONGTOPIC_SONG_REPLY_CNT = "songtopic_song_reply_cnt";

    /**
     * POST_REPLY and USER_REPLY use the topic info script, like SONG_REPLY_CNT and
     * SONGTOPIC_SONG_TOPICS, each distinguished by cmd.
     */
    public static final String SONGTOPIC_POST_REPLY = "songtopic_post_reply";
    public static final String SONGTOPIC_USER_REPLY = "songtopic_user_reply";

    //feedback
    public static final String FEEDBACK_BANZOU_FEEDBACK = "feedback_banzou_feedback";
    /**
     * FEEDBACK_REPORT is a feedback API script, while REPORT_USER and REPORT_LRC share one web
     * report page and differ only in report_type.
     */
    public static final String FEEDBACK_REPORT = "feedback_report";
    public static final String FEEDBACK_REPORT_USER = "feedback_report_user";
    public static final String FEEDBACK_REPORT_LRC = "feedback_report_lrc";
    /**
     * FEEDBACK_FEEDBACK points at a web feedback page, not the feedback API script that
     * FEEDBACK_BANZOU_FEEDBACK uses.
     */
    public static final String FEEDBACK_FEEDBACK = "feedback_feedback";
    /**
     * The low-quality, other and unaligned accompaniment keys and the two lyric keys share one
     * script, chosen by type. LOWQUALITY sends type=quality, so the type value does not match the
     * key name word for word.
     */
    public static final String FEEDBACK_BANZOU_LOWQUALITY = "feedback_banzou_lowquality";
    public static final String FEEDBACK_BANZOU_OTHER = "feedback_banzou_other";
    public static final String FEEDBACK_BANZOU_BZUNALIGN = "feedback_banzou_bzunalign";
    /**
     * The LYRC spelling appears in both the constant name and its string, so lookups must use this
     * exact key.
     */
    public static final String FEEDBACK_LYRC_ERROR = "feedback_lyrc_error";
    public static final String FEEDBACK_LYRC_UNALIGN = "feedback_lyrc_unalign";



    //share
    public static final String SHARE_NOTIFY_SONG = "share_notify_song";
    /**
     * Five share keys point at pages on a separate share host over plain http; SHARE_PLAY_SONG
     * alone uses the main API host.
     */
    public static final String SHARE_SHARE_SONG = "share_share_song";
    public static final String SHARE_SHARE_VIDEO = "share_share_video";
    /**
     * FANCHANG maps to the song page while SHARE_SONG maps to the play page, so the key names do
     * not track the page names.
     */
    public static final String SHARE_SHARE_FANCHANG = "share_share_fanchang";
    public static final String SHARE_SHARE_ALBUM = "share_share_album";
    public static final String SHARE_SHARE_PASTOR = "share_share_pastor";
    public static final String SHARE_PLAY_SONG = "share_play_song";

    //public
    public static final String COMMON_GETZONE = "common_getzone";
    /**
     * The common keys spread over several hosts. GETZONE, BANNER and SETSTARTBZ use an apiv5 path,
     * while most of the others use an api/common path.
     */
    public static final String COMMON_BANNER = "common_banner";
    /**
     * PROMPTMSG is the only common key whose default sits under an app/hall path on a message
     * host.
     */
    public static final String COMMON_PROMPTMSG = "common_promptmsg";
    public static final String COMMON_NOTIFY = "common_notify";
    public static final String COMMON_SETSTARTBZ = "common_setstartbz";
    /**
     * LOG and ADLOG are two scripts under the same log path.
     */
    public static final String COMMON_LOG = "common_log";
    public static final String COMMON_ADLOG = "common_adlog";
    public static final String COMMON_PROPERTY = "common_property";
    /**
     * PRIVACY resolves to a static HTML page.
     */
    public static final String COMMON_PRIVACY = "common_privacy";
    public static final String COMMON_UPLOAD_SOURCE = "common_upload_source";
    public static final String COMMON_LOCAL_SOURCE = "common_local_source";
    public static final String COMMON_VIDEO_CONTROLLER = "common_video_controller";
    public static final String COMMON_ANDROID_LIB = "common_android_lib";
    /**
     * UPDATE and LATEST_VERSION are separate scripts, so one entry can be replaced in defaultUrls
     * without touching the other.
     */
    public static final String COMMON_UPDATE = "common_update";
    public static final String COMMON_LATEST_VERSION = "common_latest_version";
    /**
     * AD, ADV3 and ADV2 each have their own script. ADV3 is declared and put before ADV2, but the
     * order of puts has no effect on HashMap lookups.
     */
    public static final String COMMON_AD = "common_ad";
    public static final String COMMON_ADV3 = "common_adv3";
    public static final String COMMON_ADV2 = "common_adv2";

    //gift
    public static final String RES_GIFLIST = "res_giflist";
    /**
     * SONGTOPGIFT and SONG_GIFT_CNT share the giftlist script with GIFTLIST and GIFTLIST_A, told
     * apart by cmd fctopgift, fcgiftcnt, djgiftlist and djgiftlist_a.
     */
    public static final String GIFT_SONGTOPGIFT = "gift_songtopgift";
    public static final String GIFT_SONG_GIFT_CNT = "gift_song_gift_cnt";
    /**
     * RECENTGIFT uses a giftlist script on the main API host, while GETMYGIFTGROUP, GETGIFTBYUSER
     * and TRADE_GET_USER_PRESENT use one on another host.
     */
    public static final String GIFT_RECENTGIFT = "gift_recentgift";
    public static final String GIFT_GETMYGIFTGROUP = "gift_getmygiftgroup";
    public static final String GIFT_GETGIFTBYUSER = "gift_getgiftbyuser";
    public static final String GIFT_GIFTLIST = "gift_giftlist";
    public static final String GIFT_GIFTLIST_A = "gift_giftlist_a";
    /**
     * GIFTDANMU uses plain http with cmd=fcdanmu.
     */
    public static final String GIFT_GIFTDANMU = "gift_giftdanmu";
    public static final String GIFT_TRADE_GET_USER_PRESENT = "gift_trade_get_user_present";
    /**
     * RICHNECKS maps to a web page that takes a bg=black parameter rather than a cmd.
     */
    public static final String GIFT_RICHNECKS = "gift_richnecks";

    //search
    public static final String SEARCH_HOT_SEARCH = "search_hot_search";
    /**
     * SEARCH_SONG and SEARCH_MV share one search script with op=all and differ only by type, song
     * or mv.
     */
    public static final String SEARCH_SONG = "search_song";
    public static final String SEARCH_MV = "search_mv";
    /**
     * ACBZ search has its own script with type=acbz.
     */
    public static final String SEARCH_ACBZ_SEARCH = "search_acbz_search";
    /**
     * DOWNLOADLIST uses the same detail script as USER_USERDJ, with type=downloadlist instead of
     * type=user.
     */
    public static final String SEARCH_SONG_DOWNLOADLIST = "search_song_downloadlist";
    /**
     * SONG_DETAIL and BANZOU_DETAIL have identical defaults, both type=song on the detail script.
     */
    public static final String SEARCH_SONG_DETAIL = "search_song_detail";
    public static final String SEARCH_BANZOU_DETAIL = "search_banzou_detail";

    //trade
    public static final String TRADE_IAP_SEND = "trade_iap_send";
    /**
     * IAP send and check come in three pairs: plain, PKG and VIP. Each pair sits on its own script
     * and is split by cmd=send or cmd=check.
     */
    public static final String TRADE_IAP_CHECK = "trade_iap_check";
    /**
     * The plain, PKG and VIP product lists all come from the giftlist script, with cmd product,
     * pkg_product and vip_product.
     */
    public static final String TRADE_PRODUCT = "trade_product";
    public static final String TRADE_PKG_IAP_SEND = "trade_pkg_iap_send";
    public static final String TRADE_PKG_IAP_CHECK = "trade_pkg_iap_check";
    public static final String TRADE_PKG_PRODUCT = "trade_pkg_product";
    public static final String TRADE_VIP_PRODUCT = "trade_vip_product";
    public static final String TRADE_VIP_IAP_SEND = "trade_vip_iap_send";
    public static final String TRADE_VIP_IAP_CHECK = "trade_vip_iap_check";
    /**
     * The four PKG_TRADE keys share the package trade script and are selected by cmd pay,
     * get_order_status, get_user_order and get_trade_money.
     */
    public static final String TRADE_PKG_TRADE_PAY = "trade_pkg_trade_pay";
    public static final String TRADE_PKG_TRADE_GET_ORDER_STATUS = "trade_pkg_trade_get_order_status";
    public static final String TRADE_PKG_TRADE_GET_USER_ORDER = "trade_pkg_trade_get_user_order";
    public static final String TRADE_PKG_TRADE_GET_TRADE_MONEY = "trade_pkg_trade_get_trade_money";
    /**
     * GETBALANCE reads through a giftlist script, not one of the pay scripts.
     */
    public static final String TRADE_GETBALANCE = "trade_getbalance";
    /**
     * BUYGIFT uses a gift script with cmd=buygift.
     */
    public static final String TRADE_BUYGIFT = "trade_buygift";
    /**
     * TRADE_TRADE_PAY and TRADE_TRADE_GET_TRADE_MONEY use one trade script, while GET_USER_ORDER
     * and GET_ORDER_STATUS use another, so the four TRADE_TRADE keys span two scripts.
     */
    public static final String TRADE_TRADE_PAY = "trade_trade_pay";
    public static final String TRADE_TRADE_GET_USER_ORDER = "trade_trade_get_user_order";
    public static final String TRADE_TRADE_GET_ORDER_STATUS = "trade_trade_get_order_status";
    public static final String TRADE_TRADE_GET_TRADE_MONEY = "trade_trade_get_trade_money";

    //help
    public static final String HELP_UPAN = "help_upan";
    /**
     * Both help keys map to static HTML pages under one auth web path, and USER_SONG below also
     * maps to a help page there.
     */
    public static final String HELP_SONG = "help_song";


    /**
     * This is the one key whose string is not its lower-cased constant name: the value is song,
     * and its default is a help page.
     */
    public static final String USER_SONG = "song";
    /**
     * USERDJ uses the detail script with type=user, while USERDJ_V2 and USERMV use the upload user
     * script with cmd user_songs and user_mvs.
     */
    public static final String USER_USERDJ = "user_userdj";
    public static final String USER_USERDJ_V2 = "user_userdj_v2";
    public static final String USER_USERMV = "user_usermv";


    // 支付
    public static final String PAY_ANDROID_PRODUCTS = "pay_android_products";
    /**
     * PAY_ANDROID_PRODUCTS, PAY_CREATE_ORDER and PAY_USER_ORDER share one trade script. Products
     * are fetched with cmd=get_trade_money, order creation uses cmd=pay and the order list uses
     * cmd=get_user_order.
     */
    public static final String PAY_CREATE_ORDER = "pay_create_order";
    public static final String PAY_USER_ORDER = "pay_user_order";




    //话题作品
    public static final String TOPIC_BZDETAIL = "topic_bzdetail";
    /**
     * TOPIC_UPLOAD uses plain http on an upload host separate from the POSTOR upload scripts.
     */
    public static final String TOPIC_UPLOAD = "topic_upload";
    /**
     * TOPIC_FC_COVER sends the same type=fc_cover as POSTOR_FC_COVER, but to a different host and
     * path.
     */
    public static final String TOPIC_FC_COVER = "topic_fc_cover";

    //歌曲发布
    public static final String SEARCH_SONG_BANZOU = "search_song_banzou";




    /**
     * The map is an anonymous HashMap subclass whose instance initializer runs every put once,
     * during static initialization of UrlKey, before any caller can read it. Each key is put
     * exactly once, so no entry overwrites another, but adding a put for a key already present
     * would replace the earlier default, since put keeps the last value. The final modifier fixes
     * only the reference: put, remove and clear still work at runtime and affect every later
     * lookup.
     */
    public static final Map<String, String> defaultUrls = new HashMap<String, String>() {
        // HashMap is Serializable, so the anonymous subclass declares its own serialVersionUID;
        // because it is created in a static context, it holds no outer instance.
        private static final long serialVersionUID = 1L;

        {
            // Most defaults already carry a query string, so any extra parameters must be joined
            // with & rather than ?; a few, such as the live room and token entries, carry none.
            put(USER_BLACKLISTSHORT, "https://acc.musicsvc.example/apiv5/user/blacklist.php?cmd=shortlist");
            put(USER_BLACKLIST, "https://acc.musicsvc.example/apiv5/user/blacklist.php?cmd=list");
            put(USER_BLACKLISTADD, "https://acc.musicsvc.example/apiv5/user/blacklist.php?cmd=add");
            put(USER_BLACKLISTDEL, "https://acc.musicsvc.example/apiv5/user/blacklist.php?cmd=del");
            put(USER_BLACKLISTCHECK, "https://acc.musicsvc.example/apiv5/user/blacklist.php?cmd=check");
            put(USER_AUTHWEB, "https://api.musicsvc.example/api/web/auth/index.html");
            //用户信息
            put(USER_USER_FRIENDS, "https://alapi.chatsvc.example/apiv5/user/relation.php?cmd=followusers");
            put(USER_SMSCODE, "https://acc.musicsvc.example/apiv5/secret/sig.php?cmd=smscode_v2");
            put(USER_EXCHANGEPHONE, "https://acc.musicsvc.example/apiv5/public/register_phone.php?cmd=register");
            put(USER_BINDPHONE, "https://acc.musicsvc.example/apiv5/public/register_phone.php?cmd=bind");
            put(USER_UNBINDPHONE, "https://acc.musicsvc.example/apiv5/public/register_phone.php?cmd=unbind");
            put(USER_CHANGEPASSWORD, "https://acc.musicsvc.example/apiv5/public/register_phone.php?cmd=changepassword");
            put(USER_LOGIN, "https://acc.musicsvc.example/apiv5/user/logout.php?cmd=login");
            put(USER_REGISTER, "https://acc.musicsvc.example/apiv5/public/register.php?cmd=register");
            put(USER_MODIFY, "https://acc.musicsvc.example/apiv5/public/register.php?cmd=modify");
            put(USER_MODIFYFACE, "http://pic.chatsvc.example/userface/imgmodify.php?type=face");
            put(USER_USERINFO, "https://acc.musicsvc.example/apiv5/user/userinfo.php?cmd=roominfo");
            put(USER_USERLOGOUT, "https://api.musicsvc.example/api/web/delete_account/app.html");
            put(USER_FANS, "https://acc.musicsvc.example/apiv5/user/relation.php?cmd=fans");
            put(USER_FOLLOW, "https://acc.musicsvc.example/apiv5/user/relation.php?cmd=follow");
            put(USER_FOLLOWNEW, "https://acc.musicsvc.example/apiv5/user/relation.php?cmd=follownew");
            put(USER_FOLLOWDEL, "https://acc.musicsvc.example/apiv5/user/relation.php?cmd=followdel");
            put(USER_RELATIONSHIP, "https://acc.musicsvc.example/apiv5/user/relation.php?cmd=followshow");
            put(USER_UPDATE_TOKEN, "https://api.musicsvc.example/api/user/token.php");
            put(USER_SET_PROFILE, "https://api.musicsvc.example/api/user/profile.php?cmd=set");
            put(USER_GET_PROFILE, "https://api.musicsvc.example/api/user/profile.php?cmd=get");
            put(USER_PKG_MSG, "https://api.musicsvc.example/api/user/pkgmsg.php");
            put(USER_CHANGXIANG_PACKAGE, "https://api.musicsvc.example/api/web/user/changxiang_record.php");
            put(USER_CHANGXIANG, "https://api.musicsvc.example/api/web/user/changxiang.php");
            put(USER_USERDJ, "https://api.musicsvc.example/api/banzou/detail.php?type=user");
            put(USER_USERDJ_V2, "https://api.musicsvc.example/api/djupload/user.php?cmd=user_songs");
            put(USER_USERMV, "https://api.musicsvc.example/api/djupload/user.php?cmd=user_mvs");

            //广告
            put(LIVE_ROOM_AD, "https://acc.musicsvc.example/apiv5/live/djadroomlist.php");
            put(LIVE_ROOM_AD_ALL, "https://acc.musicsvc.example/apiv5/live/djadroomlist_all.php");
            put(LIVE_PLAYER_ROOM_AD, "https://acc.musicsvc.example/apiv5/live/djmvroomlist.php");

            //songlist
            put(SONGLIST_GET_ALBUMLIST, "https://api.musicsvc.example/api/song/homepage.php?cmd=albumlist");
            put(SONGLIST_GET_ALBUMLIST2, "https://api.musicsvc.example/api/song/homepage.php?cmd=albumlist2");
            put(SONGLIST_GET_ALBUMSONGLIST, "https://api.musicsvc.example/api/song/homepage.php?cmd=albumsonglist");
            put(SONGLIST_GET_ALBUMSONGLIST2, "https://api.musicsvc.example/api/song/homepage.php?cmd=albumsonglist2");
            put(SONGLIST_GET_CLASSLIST, "https://api.musicsvc.example/api/song/homepage.php?cmd=classlist");
            put(SONGLIST_SONGLIST, "https://api.musicsvc.example/api/song/homepage.php?cmd=songlist");
            put(SONGLIST_GET_CHANNELLIST, "https://api.musicsvc.example/api/song/homepage.php?cmd=channellist");
            put(SONGLIST_GET_CATEGORYLIST, "https://api.musicsvc.example/api/song/homepage.php?cmd=categorylist");
            // These two entries already hold two parameters joined by &, cmd and type.
            put(SONGLIST_GET_CATEGORYDJS_NEW, "https://api.musicsvc.example/api/song/homepage.php?cmd=categorydjs&type=new");
            put(SONGLIST_GET_CATEGORYDJS_HOT, "https://api.musicsvc.example/api/song/homepage.php?cmd=categorydjs&type=hot");
            put(SONGLIST_GET_RANKINGLIST, "https://api.musicsvc.example/api/song/homepage.php?cmd=rankinglist");
            put(SONGLIST_GET_RANKINGDJS, "https://api.musicsvc.example/api/song/homepage.php?cmd=rankingdjs");
            put(SONGLIST_GET_RANKINGLIST_V2, "https://api.musicsvc.example/api/song/homepage.php?cmd=rankinglist_v2");
            put(SONGLIST_GET_SONGSHEETS, "https://api.musicsvc.example/api/song/homepage.php?cmd=songsheets");
            put(SONGLIST_GET_SONGLIST, "https://api.musicsvc.example/api/song/songlist.php?cmd=get");
            put(SONGLIST_GET_FAVORITE, "https://api.musicsvc.example/api/song/songlist.php?cmd=get_favorite");
            put(SONGLIST_SET_FAVORITE, "https://api.musicsvc.example/api/song/songlist.php?cmd=set_favorite");
            put(SONGLIST_FAVORITE_DETAIL, "https://api.musicsvc.example/api/song/songlist.php?cmd=favorite_detail");
            put(SONGLIST_ADD_SONGLIST, "https://api.musicsvc.example/api/song/songlist.php?cmd=add");
            put(SONGLIST_UPDATE_SONGLIST, "https://api.musicsvc.example/api/song/songlist.php?cmd=update");
            put(SONGLIST_DELETE_SONGLIST, "https://api.musicsvc.example/api/song/songlist.php?cmd=del");
            put(SONGLIST_INSERT_FAVORITE, "https://api.musicsvc.example/api/song/songlist.php?cmd=insert_favorite");
            put(SONGLIST_MOVE_FAVORITE, "https://api.musicsvc.example/api/song/songlist.php?cmd=move_favorite");
            put(SONGLIST_DEL_FAVORITE, "https://api.musicsvc.example/api/song/songlist.php?cmd=del_favorite");
            put(SONGLIST_INSERT_SONG, "https://api.musicsvc.example/api/song/songlist.php?cmd=insert_song");
            put(SONGLIST_MOVE_SONG, "https://api.musicsvc.example/api/song/songlist.php?cmd=move_song");
            put(SONGLIST_DEL_SONG, "https://api.musicsvc.example/api/song/songlist.php?cmd=del_song");

            //effects
            put(SONGLIST_SONG_EFFECTSLIST, "https://api.musicsvc.example/api/song/songeffects.php?cmd=effectslist");

            // SONGLIST_SONGLIST_DETAIL is put after the effects entry although its constant is
            // declared with the editor block; placement has no effect on lookups.
            put(SONGLIST_SONGLIST_DETAIL, "https://api.musicsvc.example/api/song/songlist.php?cmd=detail");

            // Each MV favorite pair is put twice, with identical strings under its two key
            // spellings.
            put(SONGLIST_GET_MV_FAVORITE, "https://api.musicsvc.example/api/song/mvlist.php?cmd=get_favorite");
            put(SONGLIST_MV_GET_FAVORITE, "https://api.musicsvc.example/api/song/mvlist.php?cmd=get_favorite");
            put(SONGLIST_SET_MV_FAVORITE, "https://api.musicsvc.example/api/song/mvlist.php?cmd=set_favorite");
            put(SONGLIST_MV_SET_FAVORITE, "https://api.musicsvc.example/api/song/mvlist.php?cmd=set_favorite");
            put(SONGLIST_MV_FAVORITE_DETAIL, "https://api.musicsvc.example/api/song/mvlist.php?cmd=favorite_detail");
            put(SONGLIST_INSERT_MV_FAVORITE, "https://api.musicsvc.example/api/song/mvlist.php?cmd=insert_favorite");
            put(SONGLIST_MV_INSERT_FAVORITE, "https://api.musicsvc.example/api/song/mvlist.php?cmd=insert_favorite");
            put(SONGLIST_MOVE_MV_FAVORITE, "https://api.musicsvc.example/api/song/mvlist.php?cmd=move_favorite");
            put(SONGLIST_MV_MOVE_FAVORITE, "https://api.musicsvc.example/api/song/mvlist.php?cmd=move_favorite");
            put(SONGLIST_DEL_MV_FAVORITE, "https://api.musicsvc.example/api/song/mvlist.php?cmd=del_favorite");
            put(SONGLIST_MV_DEL_FAVORITE, "https://api.musicsvc.example/api/song/mvlist.php?cmd=del_favorite");


            // SONG_MV_LIST shares the mvlist script with the favorite entries above it.
            put(SONGLIST_SONG_MV_LIST, "https://api.musicsvc.example/api/song/mvlist.php?cmd=song_mv_list");

            //-----------歌词begin----------------
            // 获取背景音乐/原唱伴奏歌词信息
            put(LYRIC_GET_DJ_LYRIC, "https://api.musicsvc.example/api/lrc/lyric.php?cmd=get_dj_lyric");

            // 获取歌词列表
            put(LYRIC_GET_LYRIC_LIST, "https://api.musicsvc.example/api/lrc/lyric.php?cmd=get_lyric_list");

            // 获取指定歌词信息
            put(LYRIC_GET_LYRIC_INFO, "https://api.musicsvc.example/api/lrc/lyric.php?cmd=get_lyric_info");

            // 上传歌词
            put(LYRIC_UPLOAD_LYRIC, "https://api.musicsvc.example/api/lrc/lyric.php?cmd=upload_lyric");

            //作品上传
            put(POSTOR_UPLOAD, "http://upload.musicsvc.example/upload/user_upload.php");
            // The upload host entries use plain http, while the resource host entries below use
            // https.
            put(POSTOR_UPLOAD_CHECK, "http://upload.musicsvc.example/upload/user_upload.php");
            put(POSTOR_UPLOAD_V2, "http://upload.musicsvc.example/upload/user_upload_v2.php");
            put(POSTOR_UPLOAD_CHECK_V2, "http://upload.musicsvc.example/upload/user_upload_v2.php");
            put(POSTOR_UPLOAD_CHECK_STATUS, "http://upload.musicsvc.example/upload/check_upload_status.php");
            put(POSTOR_COMMENT_RES_UPLOAD, "https://res.musicsvc.example/upload/comment_res_upload.php");
            put(POSTOR_COMMENT_RES_CHECK_STATUS, "https://res.musicsvc.example/upload/check_comment_res_status.php?cmd=comment");
            put(POSTOR_RES_UPLOAD, "https://res.musicsvc.example/upload/res_upload.php");
            put(POSTOR_RES_CHECK_STATUS, "https://res.musicsvc.example/upload/check_res_status.php");
            put(POSTOR_IMAGE_UPLOAD, "https://res.musicsvc.example/upload/image_upload.php");
            put(POSTOR_SONGINFO, "https://api.musicsvc.example/api/url/getpastorsong.php?type=info");
            put(POSTOR_SONGURL, "https://api.musicsvc.example/api/url/getpastorsong.php?type=fcurl");
            put(POSTOR_FC_ADDCOVER, "http://upload.musicsvc.example/api/djupload/album.php?cmd=update_djpic");
            put(POSTOR_FC_COVER, "https://api.musicsvc.example/pastorfcpic/imginfo.php?type=fc_cover");
            put(POSTOR_UPDATE, "https://api.musicsvc.example/api/djupload/topic.php?cmd=update");
            put(POSTOR_DEL, "https://api.musicsvc.example/api/djupload/topic.php?cmd=del");
            put(POSTOR_DEL_DJRES, "https://api.musicsvc.example/api/djupload/topic.php?cmd=del_res");
            put(POSTOR_MYFRIEND_TOPICS, "https://api.musicsvc.example/api/djupload/user.php?cmd=my_friends_topics");
            //create album
            put(POSTOR_ADD_ALBUM, "https://api.musicsvc.example/api/djupload/album.php?cmd=add");
            put(POSTOR_GET_ALBUM, "https://api.musicsvc.example/api/djupload/album.php?cmd=get");
            put(POSTOR_UPDATE_ALBUM, "https://api.musicsvc.example/api/djupload/album.php?cmd=update");
            put(POSTOR_DEL_SONG, "https://api.musicsvc.example/api/djupload/album.php?cmd=del_song");
            put(POSTOR_MOVE_SONG, "https://api.musicsvc.example/api/djupload/album.php?cmd=move_song");
            put(POSTOR_DELETE_ALBUM, "https://api.musicsvc.example/api/djupload/album.php?cmd=del");
            put(POSTOR_ALBUM_DETAIL, "https://api.musicsvc.example/api/djupload/album.php?cmd=detail");

            //歌曲评论
            put(SONGTOPIC_NEW_COMMENT, "https://api.musicsvc.example/api/songtopic/topic.php?cmd=new");
            put(SONGTOPIC_DEL, "https://api.musicsvc.example/api/songtopic/topic.php?cmd=del");
            put(SONGTOPIC_LIKE, "https://api.musicsvc.example/api/songtopic/topic.php?cmd=like");
            put(SONGTOPIC_LIKESONG, "https://api.musicsvc.example/api/songtopic/topic.php?cmd=likesong");

            put(SONGTOPIC_SONG_TOPICS, "https://api.musicsvc.example/api/songtopic/topicinfo.php?cmd=song_topic");

            put(SONGTOPIC_SONG_REPLY_CNT, "https://api.musicsvc.example/api/songtopic/topicinfo.php?cmd=song_reply_cnt");

            put(SONGTOPIC_POST_REPLY, "https://api.musicsvc.example/api/songtopic/topicinfo.php?cmd=post_reply");
            put(SONGTOPIC_USER_REPLY, "https://api.musicsvc.example/api/songtopic/topicinfo.php?cmd=user_reply");

            //feedback
            put(FEEDBACK_BANZOU_FEEDBACK, "https://api.musicsvc.example/api/feedback/banzou.php");
            put(FEEDBACK_REPORT, "https://api.musicsvc.example/api/feedback/report.php");
            put(FEEDBACK_REPORT_USER, "https://api.musicsvc.example/api/web/report/report.php?report_type=user");
            put(FEEDBACK_REPORT_LRC, "https://api.musicsvc.example/api/web/report/report.php?report_type=lrc");
            put(FEEDBACK_FEEDBACK, "https://api.musicsvc.example/api/web/report/feedback.php");

            put(FEEDBACK_BANZOU_LOWQUALITY, "https://api.musicsvc.example/api/banzou/feedback.php?type=quality");
            put(FEEDBACK_BANZOU_OTHER, "https://api.musicsvc.example/api/banzou/feedback.php?type=other");
            put(FEEDBACK_BANZOU_BZUNALIGN, "https://api.musicsvc.example/api/banzou/feedback.php?type=bzunalign");
            put(FEEDBACK_LYRC_ERROR, "https://api.musicsvc.example/api/banzou/feedback.php?type=lyric_error");
            put(FEEDBACK_LYRC_UNALIGN, "https://api.musicsvc.example/api/banzou/feedback.php?type=lyric_unalign");

            //share
            put(SHARE_SHARE_SONG, "http://share.mediasvc.example/api/web/share/play.php");
            put(SHARE_SHARE_VIDEO, "http://share.mediasvc.example/api/web/share/djvideo.php");
            put(SHARE_SHARE_FANCHANG, "http://share.mediasvc.example/api/web/share/song.php");
            put(SHARE_SHARE_ALBUM, "http://share.mediasvc.example/api/web/share/album.php");
            put(SHARE_SHARE_PASTOR, "http://share.mediasvc.example/api/web/share/postor.php");
            put(SHARE_PLAY_SONG, "https://api.musicsvc.example/api/banzou/play.php");

            //public
            put(COMMON_GETZONE, "https://alapi.chatsvc.example/apiv5/common/getzone.php");
            put(COMMON_BANNER, "https://acc.musicsvc.example/apiv5/common/banner_app.php");
            put(COMMON_PROMPTMSG, "https://offmsg.chatsvc.example/app/hall/mymsg.php");
            put(COMMON_NOTIFY, "https://api.musicsvc.example/notify/index.php");
            put(COMMON_SETSTARTBZ, "https://acc.musicsvc.example/apiv5/common/startbz.php?cmd=set");
            put(COMMON_LOG, "https://api.musicsvc.example/api/log/log.php");
            put(COMMON_ADLOG, "https://api.musicsvc.example/api/log/adlog.php");
            put(COMMON_PROPERTY, "https://api.musicsvc.example/api/common/property.php");
            put(COMMON_PRIVACY, "https://api.musicsvc.example/api/web/privacy.html");
            put(COMMON_UPLOAD_SOURCE, "https://api.musicsvc.example/api/common/upload_source.php");
            put(COMMON_LOCAL_SOURCE, "https://api.musicsvc.example/api/common/local_source.php");
            put(COMMON_VIDEO_CONTROLLER, "https://api.musicsvc.example/api/common/video_controller.php");
            put(COMMON_ANDROID_LIB, "https://api.musicsvc.example/api/common/androidlib.php");
            put(COMMON_UPDATE, "https://api.musicsvc.example/api/common/update.php");
            put(COMMON_LATEST_VERSION, "https://api.musicsvc.example/api/common/latest_version.php");
            put(COMMON_AD, "https://api.musicsvc.example/api/common/ad.php");
            put(COMMON_ADV3, "https://api.musicsvc.example/api/common/ad_v3.php");
            put(COMMON_ADV2, "https://api.musicsvc.example/api/common/ad_v2.php");

            //gift
            put(RES_GIFLIST, "https://napi.musicsvc.example/api/res/res.php?cmd=giflist");
            put(GIFT_SONGTOPGIFT, "https://acc.musicsvc.example/apiv5/live/giftlist.php?cmd=fctopgift");
            put(GIFT_SONG_GIFT_CNT, "https://acc.musicsvc.example/apiv5/live/giftlist.php?cmd=fcgiftcnt");
            put(GIFT_RECENTGIFT, "https://api.musicsvc.example/api/live/giftlist.php?cmd=recent");   // 最近礼物结构
            put(GIFT_GETMYGIFTGROUP, "https://alapi.chatsvc.example/apiv5/live/giftlist.php?cmd=gift");  //所有礼物结构
            put(GIFT_GETGIFTBYUSER, "https://alapi.chatsvc.example/apiv5/live/giftlist.php?cmd=contrib");
            put(GIFT_GIFTLIST, "https://acc.musicsvc.example/apiv5/live/giftlist.php?cmd=djgiftlist");
            put(GIFT_GIFTLIST_A, "https://acc.musicsvc.example/apiv5/live/giftlist.php?cmd=djgiftlist_a");
            put(GIFT_GIFTDANMU, "http://api.chatsvc.example/apiv5/live/giftlist.php?cmd=fcdanmu");
            put(GIFT_TRADE_GET_USER_PRESENT, "https://alapi.chatsvc.example/apiv5/live/giftlist.php?cmd=present");
            put(GIFT_RICHNECKS, "http://alapi.chatsvc.example/apiv5/web/weibov2/djgiftlist.php?bg=black");

            //search
            put(SEARCH_HOT_SEARCH, "https://napi.musicsvc.example/api/hot/hot_search.php");
            put(SEARCH_SONG, "https://napi.musicsvc.example/api/banzou/search.php?op=all&type=song");
            put(SEARCH_MV, "https://napi.musicsvc.example/api/banzou/search.php?op=all&type=mv");
            put(SEARCH_ACBZ_SEARCH, "https://api.musicsvc.example/api/banzou/acbz_search.php?type=acbz");
            put(SEARCH_SONG_DOWNLOADLIST, "https://api.musicsvc.example/api/banzou/detail.php?type=downloadlist");
            put(SEARCH_SONG_DETAIL, "https://napi.musicsvc.example/api/banzou/detail.php?type=song");
            put(SEARCH_BANZOU_DETAIL, "https://napi.musicsvc.example/api/banzou/detail.php?type=song");

            //trade
            put(TRADE_IAP_SEND, "https://alpay.chatsvc.example/app/pay/djiap.php?cmd=send");
            put(TRADE_IAP_CHECK, "https://alpay.chatsvc.example/app/pay/djiap.php?cmd=check");
            put(TRADE_PRODUCT, "https://api.musicsvc.example/api/live/giftlist.php?cmd=product");
            put(TRADE_PKG_IAP_SEND, "https://alpay.chatsvc.example/app/pay/pkgiap.php?cmd=send");
            put(TRADE_PKG_IAP_CHECK, "https://alpay.chatsvc.example/app/pay/pkgiap.php?cmd=check");
            put(TRADE_PKG_PRODUCT, "https://api.musicsvc.example/api/live/giftlist.php?cmd=pkg_product");
            put(TRADE_VIP_PRODUCT, "https://api.musicsvc.example/api/live/giftlist.php?cmd=vip_product");
            put(TRADE_VIP_IAP_SEND, "https://alpay.chatsvc.example/app/pay/djvipiap.php?cmd=send");
            put(TRADE_VIP_IAP_CHECK, "https://alpay.chatsvc.example/app/pay/djvipiap.php?cmd=check");

            // The package trade entries use a pay host distinct from the one the IAP and
            // TRADE_TRADE entries use.
            put(TRADE_PKG_TRADE_PAY, "https://pay.chatsvc.example/app/pay/trade_package.php?cmd=pay");
            put(TRADE_PKG_TRADE_GET_ORDER_STATUS, "https://pay.chatsvc.example/app/pay/trade_package.php?cmd=get_order_status");
            put(TRADE_PKG_TRADE_GET_USER_ORDER, "https://pay.chatsvc.example/app/pay/trade_package.php?cmd=get_user_order");
            put(TRADE_PKG_TRADE_GET_TRADE_MONEY, "https://pay.chatsvc.example/app/pay/trade_package.php?cmd=get_trade_money");

            put(TRADE_GETBALANCE, "https://alapi.chatsvc.example/apiv5/live/giftlist.php?cmd=getbalance");
            put(TRADE_BUYGIFT, "https://alpay.chatsvc.example/apiv5/live/gift.php?cmd=buygift");
            put(TRADE_TRADE_PAY, "https://alpay.chatsvc.example/app/pay/trade_dj.php?cmd=pay");
            put(TRADE_TRADE_GET_USER_ORDER, "https://alpay.chatsvc.example/app/pay/trade.php?cmd=get_user_order");
            put(TRADE_TRADE_GET_ORDER_STATUS, "https://alpay.chatsvc.example/app/pay/trade.php?cmd=get_order_status");
            put(TRADE_TRADE_GET_TRADE_MONEY, "https://alpay.chatsvc.example/app/pay/trade_dj.php?cmd=get_trade_money");

            //help
            put(HELP_UPAN, "https://api.musicsvc.example/api/web/auth/usbhelp.html");
            put(HELP_SONG, "https://api.musicsvc.example/api/web/auth/songhelp.html");

            // The value is stored as a String like the addresses, and parsing it with
            // Integer.parseInt gives 0.
            put(PROPERTY_INCHECK, "0");
            // The entries from here to the end use hosts that no block above uses, and several of
            // them are over plain http.
            put(USER_PRIVILEGE, "http://api.mediasvc.example/api/user/privileges.php");
            put(TOPIC_FC_COVER, "http://api.mediasvc.example/fcpic/imginfo.php?type=fc_cover");
            put(TOPIC_UPLOAD, "http://upload.mediasvc.example/upload/upload.php");
            put(TOPIC_BZDETAIL, "http://api.mediasvc.example/api/topicserver/topicinfo.php?cmd=bzdetail");
            put(SEARCH_SONG_BANZOU, "http://api.mediasvc.example/api/banzou/detail.php?type=all");
            put(USER_SONG, "https://main.musicsvc.example/api/web/auth/help.html");
            put(PAY_ANDROID_PRODUCTS, "https://pay.mediasvc.example/api/pay/trade.php?cmd=get_trade_money");
            put(PAY_CREATE_ORDER, "https://pay.mediasvc.example/api/pay/trade.php?cmd=pay");
            put(PAY_USER_ORDER, "https://pay.mediasvc.example/api/pay/trade.php?cmd=get_user_order");



            // SHARE_NOTIFY_SONG is put last, apart from the other share entries, and it is the
            // only share key on its host.
            put(SHARE_NOTIFY_SONG, "http://djapi.mediasvc.example/api/web/share/notify.php");

        }
    };

}
