/*
 * Defines string keys that name the app's server endpoints and a static table, defaultUrls, that
 * maps those keys to built-in address strings. The key constants hold their own names in lower
 * case and are grouped by a feature prefix. Every constant except Default_Tag is put into
 * defaultUrls exactly once. The table is filled once, during class initialisation, by the
 * instance-initializer block of an anonymous HashMap subclass, and reading it is a plain get with
 * a key constant. A second static map, downloadUrls, starts empty and has the same key and value
 * types.
 */
package com.garretra.kshare.API;

import cn.gallavia.blackbeauty.base.bean.BaseModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 存储URL KEY
 */
public class UrlKey extends BaseModel {
    /**
     * Album and image keys. In defaultUrls every ALBUM_ entry except ALBUM_USER_ALBUM points at an
     * image host rather than the main API host. Code that signs or routes requests by host
     * therefore sees two hosts for this group. The two hosts are the image host and a separate
     * cover-image host used by ALBUM_FC_ADDIMAGE, ALBUM_FC_DELIMAGE and ALBUM_FC_ALBUM.
     */
    public static final String ALBUM_FC_ADDCOVER = "album_fc_addcover";
    public static final String ALBUM_FC_ADDIMAGE = "album_fc_addimage";
    public static final String ALBUM_FC_ALBUM = "album_fc_album";
    public static final String ALBUM_FC_COVER = "album_fc_cover";
    public static final String ALBUM_FC_COVER_DATA = "album_fc_cover_data";
    public static final String ALBUM_FC_DELIMAGE = "album_fc_delimage";
    public static final String ALBUM_FC_EIGEN = "album_fc_eigen";
    public static final String ALBUM_FC_SCORE = "album_fc_score";
    public static final String ALBUM_FC_WEBP = "album_fc_webp";
    public static final String ALBUM_USER_ADDIMAGE = "album_user_addimage";
    public static final String ALBUM_USER_ALBUM = "album_user_album";
    public static final String ALBUM_USER_DELIMAGE = "album_user_delimage";
    /**
     * Category keys with versioned variants (_NEW, _V6 to _V9). Each variant is its own key with
     * its own entry, so a caller picks a version by choosing the constant, not by editing a URL
     * string. Adding a new version means adding both a constant here and a put in the category
     * section below; a constant with no put makes defaultUrls.get return null.
     */
    public static final String CATEGORY_AOD = "category_aod";
    public static final String CATEGORY_AOD_HOT_BANZOU = "category_aod_hot_banzou";
    public static final String CATEGORY_AOD_LIVE = "category_aod_live";
    public static final String CATEGORY_AOD_LIVE_NEW = "category_aod_live_new";
    public static final String CATEGORY_AOD_LIVE_V7 = "category_aod_live_v7";
    public static final String CATEGORY_AOD_LIVE_V8 = "category_aod_live_v8";
    public static final String CATEGORY_AOD_LIVE_V9 = "category_aod_live_v9";
    public static final String CATEGORY_AOD_YQ = "category_aod_yq";
    public static final String CATEGORY_AOD_YQ_NEW = "category_aod_yq_new";
    public static final String CATEGORY_AOD_YQ_V6 = "category_aod_yq_v6";
    public static final String CATEGORY_AOD_YQ_V7 = "category_aod_yq_v7";
    public static final String CATEGORY_AOD_YQ_V8 = "category_aod_yq_v8";
    public static final String CATEGORY_BOARD = "category_board";
    public static final String CATEGORY_CHOOSE_SONG = "category_choose_song";
    public static final String CATEGORY_CHOOSE_SONG_LIVE = "category_choose_song_live";
    public static final String CATEGORY_HOT = "category_hot";
    public static final String CATEGORY_MATCH = "category_match";
    public static final String CATEGORY_SQUARE = "category_square";
    public static final String CATEGORY_TOPLIST = "category_toplist";
    /**
     * Both CHECK_ keys map to scripts on a separate probe host. Their values carry no query
     * string, so any parameters a caller appends must start with '?'.
     */
    public static final String CHECK_CMDS = "check_cmds";
    public static final String CHECK_FEEDBACK = "check_feedback";
    /**
     * The COMMON_ keys are the largest group. Their entries sit mostly in the block under the 灰度发布
     * heading, plus the custom-service, debug and help blocks at the end of the initializer. They
     * are not grouped under a COMMON heading, so search by constant name when changing one.
     */
    public static final String COMMON_ANDROID = "common_android";
    public static final String COMMON_APKINFO = "common_apkinfo";
    public static final String COMMON_AUTHHELP = "common_authhelp";
    public static final String COMMON_BANNER = "common_banner";
    /**
     * COMMON_BANNER, COMMON_BANNER_V7 and COMMON_BANNER_V8 map to the identical string. Because
     * they are separate map entries, repointing one of them later leaves the other two unchanged.
     */
    public static final String COMMON_BANNER_V7 = "common_banner_v7";
    public static final String COMMON_BANNER_V8 = "common_banner_v8";
    public static final String COMMON_BANZOU_CLASS = "common_banzou_class";
    public static final String COMMON_BANZOU_DETAIL = "common_banzou_detail";
    public static final String COMMON_BANZOU_THEME = "common_banzou_theme";
    public static final String COMMON_CANNOT_LOGIN = "common_cannot_login";
    public static final String COMMON_CHANGE_PHONENUMBER = "common_change_phonenumber";
    public static final String COMMON_CLIENTLOG = "common_clientlog";
    public static final String COMMON_CONFIG = "common_config";
    public static final String COMMON_DEBUG = "common_debug";
    public static final String COMMON_DEBUG_PUT = "common_debug_put";
    public static final String COMMON_DISCOVERY = "common_discovery";
    public static final String COMMON_END_SERVICE = "common_end_service";
    public static final String COMMON_EXCHANGE = "common_exchange";
    public static final String COMMON_EXCHANGEPHONE = "common_exchangephone";
    public static final String COMMON_FACECONFIG = "common_faceconfig";
    public static final String COMMON_FACECONFIG_MV = "common_faceconfig_mv";
    public static final String COMMON_FACECONFIG_V2 = "common_faceconfig_v2";
    public static final String COMMON_FEEDBACK_LIST = "common_feedback_list";
    public static final String COMMON_FEEDBACK_NOTIFY = "common_feedback_notify";
    public static final String COMMON_FLASHSCREEN = "common_flashscreen";
    public static final String COMMON_GAMECONFIG = "common_gameconfig";
    public static final String COMMON_GETSTARTBZ = "common_getstartbz";
    public static final String COMMON_GETZONE = "common_getzone";
    public static final String COMMON_HELP_AND_FEEDBACK = "common_help_and_feedback";
    public static final String COMMON_HOME = "common_home";
    public static final String COMMON_HOMEPAGE = "common_homepage";
    public static final String COMMON_LISTEN_END = "common_listen_end";
    public static final String COMMON_MVEDITCONFIG = "common_mveditconfig";
    public static final String COMMON_MVEDITCONFIG_AUDIO = "common_mveditconfig_audio";
    public static final String COMMON_MVEVENTS = "common_mvevents";
    public static final String COMMON_PIPCONFIG = "common_pipconfig";
    public static final String COMMON_PROPERTY = "common_property";
    public static final String COMMON_QUICKREPLY = "common_quickreply";
    public static final String COMMON_RANKLIST = "common_ranklist";
    /**
     * COMMON_RANKLIST_V7 and COMMON_RANKLIST map to the same script, and that script's name
     * carries a v8 suffix. The suffix in a key name does not have to match the suffix in its URL,
     * so check the put before assuming which version a key reaches.
     */
    public static final String COMMON_RANKLIST_V7 = "common_ranklist_v7";
    /**
     * COMMON_RECORDHELP and COMMON_RECORD_HELP differ only by an underscore yet map to different
     * help pages. One page is selected by an aid query value and the other is a separate script,
     * so a typo between these two names compiles but loads the wrong page.
     */
    public static final String COMMON_RECORDHELP = "common_recordhelp";
    public static final String COMMON_RECORD_HELP = "common_record_help";
    public static final String COMMON_REGISTER = "common_register";
    public static final String COMMON_RESOURCE_CONFIG = "common_resource_config";
    public static final String COMMON_SCREEN_AD = "common_screen_ad";
    public static final String COMMON_SEND_CHAT = "common_send_chat";
    public static final String COMMON_SERVICE_STATUS = "common_service_status";
    public static final String COMMON_SMSCODE = "common_smscode";
    /**
     * COMMON_SMSCODE_RESEND maps to exactly the same string as COMMON_SMSCODE. A resend is
     * therefore a second request to the same endpoint with the same cmd value, unless a caller
     * adds its own parameters.
     */
    public static final String COMMON_SMSCODE_RESEND = "common_smscode_resend";
    public static final String COMMON_SMSCODE_V2 = "common_smscode_v2";
    public static final String COMMON_STARCONFIG = "common_starconfig";
    public static final String COMMON_STARCONFIG_V2 = "common_starconfig_v2";
    public static final String COMMON_START_CHAT = "common_start_chat";
    public static final String COMMON_START_SERVICE = "common_start_service";
    public static final String COMMON_STIR = "common_stir";
    public static final String COMMON_STIR_THUMB = "common_stir_thumb";
    public static final String COMMON_SUGGESTION = "common_suggestion";
    public static final String COMMON_TEST_FLIGHT = "common_test_flight";
    public static final String COMMON_TEST_FLIGHT_INSTALL = "common_test_flight_install";
    public static final String COMMON_THIRD = "common_third";
    public static final String COMMON_TOUCHHELP = "common_touchhelp";
    public static final String COMMON_UPLOAD_PUSHTOKEN = "common_upload_pushtoken";
    public static final String COMMON_USERTAB = "common_usertab";
    public static final String COMMON_VALIDATE = "common_validate";
    public static final String COMMON_VALIDATESMS = "common_validatesms";
    public static final String COMMON_VALIDCODE = "common_validcode";
    public static final String COMMON_VERSION_CHECK = "common_version_check";
    public static final String COMMON_VERSION_UPDATE = "common_version_update";
    public static final String COMMON_VIPHELP = "common_viphelp";
    public static final String COMMON_ZPRESCONFIG = "common_zpresconfig";
    /**
     * Default_Tag holds a fixed numeric string and breaks the pattern of the other constants. Its
     * name is not upper case, its value is not its own name, and it is never put into defaultUrls.
     * Code that iterates defaultUrls will not meet it, and defaultUrls.get(Default_Tag) returns
     * null.
     */
    public static final String Default_Tag = "1630397992";
    /**
     * Family keys. Their entries use four scripts: family.php for the family itself, fam_apply.php
     * for join requests, massmessage.php for notices, and separate web pages for level, info and
     * activity. The _V2 keys point at scripts with a _v2 suffix next to their unsuffixed
     * counterparts.
     */
    public static final String FAMILY_ADD_APPLY = "family_add_apply";
    public static final String FAMILY_ADD_FAMILY = "family_add_family";
    public static final String FAMILY_ADD_MEMBER = "family_add_member";
    public static final String FAMILY_APPLY_LIST = "family_apply_list";
    public static final String FAMILY_DEL_APPLY = "family_del_apply";
    public static final String FAMILY_DEL_FAMILY = "family_del_family";
    public static final String FAMILY_DEL_MEMBER = "family_del_member";
    public static final String FAMILY_EDIT_FAMILY = "family_edit_family";
    public static final String FAMILY_FAMILYACTIVITY = "family_familyactivity";
    public static final String FAMILY_FAMILYINFO = "family_familyinfo";
    public static final String FAMILY_FAMILYINFO_V2 = "family_familyinfo_v2";
    public static final String FAMILY_FAMILYLEVEL = "family_familylevel";
    public static final String FAMILY_FAMILYLEVEL_V2 = "family_familylevel_v2";
    public static final String FAMILY_FAMILYRANKLIST = "family_familyranklist";
    public static final String FAMILY_GET_FAMILY = "family_get_family";
    public static final String FAMILY_LIST_MEMBER = "family_list_member";
    public static final String FAMILY_MY_FAMILY = "family_my_family";
    public static final String FAMILY_NOTICE_ALLOWANCE = "family_notice_allowance";
    public static final String FAMILY_QUIT_FAMILY = "family_quit_family";
    public static final String FAMILY_RELATION_FAMILY = "family_relation_family";
    public static final String FAMILY_SEARCH_FAMILY = "family_search_family";
    public static final String FAMILY_SEND_NOTICE = "family_send_notice";
    /**
     * Feedback keys. The FEEDBACK_BANZOU_ and FEEDBACK_LYRC_ keys, apart from
     * FEEDBACK_BANZOU_FEEDBACK, share one feedback script and differ only in the type query value.
     * FEEDBACK_REPORT and FEEDBACK_REPORT_WEB point at different report scripts.
     */
    public static final String FEEDBACK_BANZOU_BZUNALIGN = "feedback_banzou_bzunalign";
    public static final String FEEDBACK_BANZOU_FEEDBACK = "feedback_banzou_feedback";
    public static final String FEEDBACK_BANZOU_LOWQUALITY = "feedback_banzou_lowquality";
    public static final String FEEDBACK_BANZOU_OTHER = "feedback_banzou_other";
    public static final String FEEDBACK_LYRC_ERROR = "feedback_lyrc_error";
    public static final String FEEDBACK_LYRC_UNALIGN = "feedback_lyrc_unalign";
    public static final String FEEDBACK_NOTIFY = "feedback_notify";
    public static final String FEEDBACK_REPORT = "feedback_report";
    public static final String FEEDBACK_REPORT_WEB = "feedback_report_web";
    /**
     * The three HALL_ keys map to hosts that no other section uses except LEVEL_, LIVE_ and
     * COMMON_ entries sharing the portal host. A host change for the hall must therefore be made
     * in its own block.
     */
    public static final String HALL_HALLSERVER = "hall_hallserver";
    public static final String HALL_OFFLINEMSG = "hall_offlinemsg";
    public static final String HALL_PROMPTMSG = "hall_promptmsg";
    /**
     * HOT_BANZOU and HOT_HOT_BANZOU are different keys with different endpoints. The first uses a
     * cmd value on the hot script, and the second uses a file/type/folder query on a separate base
     * script. Choosing by name alone is easy to get wrong.
     */
    public static final String HOT_BANZOU = "hot_banzou";
    public static final String HOT_BANZOU_CATEGORY = "hot_banzou_category";
    public static final String HOT_BILLBOARD = "hot_billboard";
    public static final String HOT_HISTORY_TOPICS = "hot_history_topics";
    public static final String HOT_HISTORY_YAOQING = "hot_history_yaoqing";
    public static final String HOT_HOTFC = "hot_hotfc";
    public static final String HOT_HOTSEARCH = "hot_hotsearch";
    public static final String HOT_HOT_BANZOU = "hot_hot_banzou";
    public static final String HOT_HOT_SEGMENT = "hot_hot_segment";
    public static final String HOT_PEOPLE = "hot_people";
    public static final String HOT_TODAY_SELECTED = "hot_today_selected";
    public static final String HOT_TODAY_TOPICS = "hot_today_topics";
    public static final String HOT_WEEK_TOPICS = "hot_week_topics";
    public static final String HOT_ZONES = "hot_zones";
    public static final String HOT_ZONE_TOPICS = "hot_zone_topics";
    /**
     * Level keys. LEVEL_LEVELIMG and LEVEL_USERLEVEL use one level script with different cmd
     * values. The others are web pages: one static html and the rest scripts, split between the
     * API host and the portal host.
     */
    public static final String LEVEL_FORTUNEDETAIL = "level_fortunedetail";
    public static final String LEVEL_FORTUNERULE = "level_fortunerule";
    public static final String LEVEL_LEVELIMG = "level_levelimg";
    public static final String LEVEL_PEERAGEDETAIL = "level_peeragedetail";
    public static final String LEVEL_ROOMDETAIL = "level_roomdetail";
    public static final String LEVEL_USERDETAIL = "level_userdetail";
    public static final String LEVEL_USERLEVEL = "level_userlevel";
    public static final String LEVEL_VIPDETAIL = "level_vipdetail";
    /**
     * Live-game keys, grouped by the sub-prefix after LIVEGAME_ (BM, BX, JC, MATCH, TB, ZP). Every
     * entry in this group uses the same livegame script and differs only in the cmd value. That
     * value need not equal the key's tail: LIVEGAME_JCSTART sends cmd=jcinit and
     * LIVEGAME_MATCHSTART sends cmd=start_match.
     */
    public static final String LIVEGAME_BMSETDURATION = "livegame_bmsetduration";
    public static final String LIVEGAME_BMSTART = "livegame_bmstart";
    public static final String LIVEGAME_BMSTATUS = "livegame_bmstatus";
    public static final String LIVEGAME_BMSTOP = "livegame_bmstop";
    public static final String LIVEGAME_BXSTART = "livegame_bxstart";
    public static final String LIVEGAME_BXSTOP = "livegame_bxstop";
    public static final String LIVEGAME_JCBET = "livegame_jcbet";
    public static final String LIVEGAME_JCNOTIFY = "livegame_jcnotify";
    public static final String LIVEGAME_JCSTART = "livegame_jcstart";
    public static final String LIVEGAME_JCSTOP = "livegame_jcstop";
    public static final String LIVEGAME_MATCHSTART = "livegame_matchstart";
    public static final String LIVEGAME_MATCHSTATUS = "livegame_matchstatus";
    public static final String LIVEGAME_MATCHSTOP = "livegame_matchstop";
    public static final String LIVEGAME_TBCHANGEMODE = "livegame_tbchangemode";
    public static final String LIVEGAME_TBCLOSE = "livegame_tbclose";
    public static final String LIVEGAME_TBFINISH = "livegame_tbfinish";
    public static final String LIVEGAME_TBGETMAXGIFT = "livegame_tbgetmaxgift";
    public static final String LIVEGAME_TBINIT = "livegame_tbinit";
    public static final String LIVEGAME_TBNEXT = "livegame_tbnext";
    public static final String LIVEGAME_TBSETMAXGIFT = "livegame_tbsetmaxgift";
    public static final String LIVEGAME_ZPSTATUS = "livegame_zpstatus";
    /**
     * Live-room keys, the largest group in defaultUrls. Most of their entries are under the 直播相关
     * heading and spread over several scripts: liveroom, roominfo, giftlist, relation, vehiclelist
     * and fansgroup. Purchase-type keys resolve to billing or checkout hosts rather than the main
     * API host.
     */
    public static final String LIVE_ACTIVITY = "live_activity";
    public static final String LIVE_ADDTOWHITELIST = "live_addtowhitelist";
    public static final String LIVE_AGORAIO = "live_agoraio";
    public static final String LIVE_ALL_LIVEROOM = "live_all_liveroom";
    public static final String LIVE_APP_ACTION = "live_app_action";
    public static final String LIVE_BACKPACK = "live_backpack";
    public static final String LIVE_BACKPACK_GIFT_DETAIL = "live_backpack_gift_detail";
    public static final String LIVE_BUYGIFT = "live_buygift";
    public static final String LIVE_BUYVEHICLE = "live_buyvehicle";
    public static final String LIVE_BUY_FANSGROUP = "live_buy_fansgroup";
    public static final String LIVE_BUY_VIP = "live_buy_vip";
    public static final String LIVE_BXGIFTLISTGROUP = "live_bxgiftlistgroup";
    public static final String LIVE_BXGIFTVEHICLELISTGROUP = "live_bxgiftvehiclelistgroup";
    /**
     * The ...V3 key variants resolve to a cmd value ending in v3. The unsuffixed
     * LIVE_GIFTVEHICLELISTGROUP and LIVE_BXGIFTVEHICLELISTGROUP resolve to cmd values ending in
     * v2, not to a value without a suffix.
     */
    public static final String LIVE_BXGIFTVEHICLELISTGROUPV3 = "live_bxgiftvehiclelistgroupv3";
    public static final String LIVE_CHECKINWHITELIST = "live_checkinwhitelist";
    public static final String LIVE_CONVERT_RMB = "live_convert_rmb";
    public static final String LIVE_CURRENTVEHICLE = "live_currentvehicle";
    public static final String LIVE_DELFROMWHITELIST = "live_delfromwhitelist";
    public static final String LIVE_DEL_HOST_MIC = "live_del_host_mic";
    public static final String LIVE_DOWNURL = "live_downurl";
    public static final String LIVE_EDIT = "live_edit";
    public static final String LIVE_FAMILYLIVEROOMLIST = "live_familyliveroomlist";
    public static final String LIVE_FANSGROUP = "live_fansgroup";
    public static final String LIVE_FANSGROUP_ORDER = "live_fansgroup_order";
    public static final String LIVE_FOLLOWHONGRENPLAY = "live_followhongrenplay";
    public static final String LIVE_FOLLOWPLAY = "live_followplay";
    public static final String LIVE_FREESHOUTCNT = "live_freeshoutcnt";
    public static final String LIVE_GAME_MSG = "live_game_msg";
    public static final String LIVE_GETBALANCE = "live_getbalance";
    public static final String LIVE_GETGIFTBYUSER = "live_getgiftbyuser";
    public static final String LIVE_GETMICS = "live_getmics";
    public static final String LIVE_GETMYGIFTGROUP = "live_getmygiftgroup";
    public static final String LIVE_GETRID = "live_getrid";
    public static final String LIVE_GETROOMINFO = "live_getroominfo";
    public static final String LIVE_GETSONGS = "live_getsongs";
    public static final String LIVE_GETSORTEDUSERS = "live_getsortedusers";
    /**
     * The _MYFRIEND variants resolve to the same roominfo command as their plain keys with an
     * extra myfriend=1 parameter. A caller can switch between the full list and the friends-only
     * list just by choosing the key.
     */
    public static final String LIVE_GETSORTEDUSERS_MYFRIEND = "live_getsortedusers_myfriend";
    public static final String LIVE_GETUSERS = "live_getusers";
    public static final String LIVE_GETUSERS_MYFRIEND = "live_getusers_myfriend";
    public static final String LIVE_GIFTIMG = "live_giftimg";
    public static final String LIVE_GIFTINFO = "live_giftinfo";
    public static final String LIVE_GIFTLIST = "live_giftlist";
    public static final String LIVE_GIFTTOPSBYFCID = "live_gifttopsbyfcid";
    public static final String LIVE_GIFTVEHICLELIST = "live_giftvehiclelist";
    public static final String LIVE_GIFTVEHICLELISTGROUP = "live_giftvehiclelistgroup";
    public static final String LIVE_GIFTVEHICLELISTGROUPV3 = "live_giftvehiclelistgroupv3";
    public static final String LIVE_HISTORYVEHICLE = "live_historyvehicle";
    public static final String LIVE_HONGRENPLAY = "live_hongrenplay";
    public static final String LIVE_HOTDAREN = "live_hotdaren";
    public static final String LIVE_HOTROOM = "live_hotroom";
    public static final String LIVE_HOTSINGERROOM = "live_hotsingerroom";
    public static final String LIVE_IAP_CHECK = "live_iap_check";
    public static final String LIVE_IAP_SEND = "live_iap_send";
    public static final String LIVE_INTEREST = "live_interest";
    public static final String LIVE_KICKUSER = "live_kickuser";
    public static final String LIVE_LIVEROOMLIST = "live_liveroomlist";
    public static final String LIVE_LIVE_WEIBO = "live_live_weibo";
    public static final String LIVE_MULTI_GETMICS = "live_multi_getmics";
    public static final String LIVE_MYROOM = "live_myroom";
    public static final String LIVE_ONLINEHONGREN = "live_onlinehongren";
    public static final String LIVE_PRODUCT = "live_product";
    public static final String LIVE_RANDOMLIVEROOM = "live_randomliveroom";
    public static final String LIVE_RECENTGIFT = "live_recentgift";
    public static final String LIVE_RECHARGEINFO = "live_rechargeinfo";
    public static final String LIVE_ROOMBG = "live_roombg";
    public static final String LIVE_ROOMGIFT = "live_roomgift";
    public static final String LIVE_ROOMGIFTRANK = "live_roomgiftrank";
    public static final String LIVE_ROOMPARAM = "live_roomparam";
    public static final String LIVE_ROOMRANK = "live_roomrank";
    public static final String LIVE_ROOM_ACTION = "live_room_action";
    public static final String LIVE_ROOM_ACTIVITY = "live_room_activity";
    public static final String LIVE_SEARCHROOM = "live_searchroom";
    public static final String LIVE_SERVER = "live_server";
    public static final String LIVE_SETINUSEVEHICLE = "live_setinusevehicle";
    public static final String LIVE_SETUNUSEVEHICLE = "live_setunusevehicle";
    public static final String LIVE_SET_HOST_MIC = "live_set_host_mic";
    public static final String LIVE_SHOUT = "live_shout";
    public static final String LIVE_SIGGAMESERVER = "live_siggameserver";
    public static final String LIVE_SIGSERVER = "live_sigserver";
    public static final String LIVE_SIMPLEHOTROOM = "live_simplehotroom";
    public static final String LIVE_SONGSCORE = "live_songscore";
    public static final String LIVE_TAB_HOTROOM = "live_tab_hotroom";
    /**
     * Trade keys. The three LIVE_TRADE_PAY versions and the three LIVE_TRADE_GET_TRADE_MONEY
     * versions map to three different trade scripts (unsuffixed, _v2, _v3).
     * LIVE_TRADE_GET_ORDER_STATUS and LIVE_TRADE_GET_USER_ORDER exist only on the unsuffixed
     * script, and LIVE_TRADE_GET_USER_PRESENT is on the main API host.
     */
    public static final String LIVE_TRADE_GET_ORDER_STATUS = "live_trade_get_order_status";
    public static final String LIVE_TRADE_GET_TRADE_MONEY = "live_trade_get_trade_money";
    public static final String LIVE_TRADE_GET_TRADE_MONEY_V2 = "live_trade_get_trade_money_v2";
    public static final String LIVE_TRADE_GET_TRADE_MONEY_V3 = "live_trade_get_trade_money_v3";
    public static final String LIVE_TRADE_GET_USER_ORDER = "live_trade_get_user_order";
    public static final String LIVE_TRADE_GET_USER_PRESENT = "live_trade_get_user_present";
    public static final String LIVE_TRADE_PAY = "live_trade_pay";
    public static final String LIVE_TRADE_PAY_V2 = "live_trade_pay_v2";
    public static final String LIVE_TRADE_PAY_V3 = "live_trade_pay_v3";
    public static final String LIVE_UPURL = "live_upurl";
    public static final String LIVE_VEHICLEPRODUCT = "live_vehicleproduct";
    public static final String LIVE_VEHICLESTORE = "live_vehiclestore";
    public static final String LIVE_VIDEOAUTH = "live_videoauth";
    public static final String LIVE_VIDEOPARAM = "live_videoparam";
    public static final String LIVE_VIPLIST = "live_viplist";
    public static final String LIVE_VIP_IAP_CHECK = "live_vip_iap_check";
    public static final String LIVE_VIP_IAP_SEND = "live_vip_iap_send";
    public static final String LIVE_VIP_ORDER = "live_vip_order";
    public static final String LIVE_VIP_PRODUCT = "live_vip_product";
    /**
     * The LIVE_VIP_TRADE_ keys map to a tradevip script on a checkout host. LIVE_VIP_IAP_SEND and
     * LIVE_VIP_IAP_CHECK stay on the billing host. VIP payment therefore spans two hosts, unlike
     * the LIVE_TRADE_ group.
     */
    public static final String LIVE_VIP_TRADE_GET_ORDER_STATUS = "live_vip_trade_get_order_status";
    public static final String LIVE_VIP_TRADE_GET_TRADE_MONEY = "live_vip_trade_get_trade_money";
    public static final String LIVE_VIP_TRADE_GET_USER_ORDER = "live_vip_trade_get_user_order";
    public static final String LIVE_VIP_TRADE_PAY = "live_vip_trade_pay";
    public static final String LIVE_WHITELIST = "live_whitelist";
    /**
     * Log keys. Most of them map to scripts on a statistics host. LOG_DEBUG_INFO shares the debug
     * host with COMMON_DEBUG, and UPLOAD_LOG is filled in under the 日志 heading despite its UPLOAD_
     * prefix.
     */
    public static final String LOG_ACTIVELOG = "log_activelog";
    public static final String LOG_DEBUG_INFO = "log_debug_info";
    public static final String LOG_SHARELOG = "log_sharelog";
    public static final String LOG_SHARETOP = "log_sharetop";
    public static final String LOG_SHAREWEB = "log_shareweb";
    public static final String LOG_SING = "log_sing";
    public static final String LOG_SNSLOG = "log_snslog";
    /**
     * NOTIFY_NOTIFY and NOTIFY_NOTIFY2 map to the same string. They are two names for one endpoint
     * until one of the entries is changed.
     */
    public static final String NOTIFY_NOTIFY = "notify_notify";
    public static final String NOTIFY_NOTIFY2 = "notify_notify2";
    /**
     * Private-message keys. Their endpoints select the action with a code query parameter rather
     * than the cmd parameter used almost everywhere else. Code that rewrites or reads the action
     * parameter must handle both names.
     */
    public static final String PM_ADD = "pm_add";
    public static final String PM_DELETE = "pm_delete";
    public static final String PM_GETMESSAGE = "pm_getmessage";
    public static final String PM_GETMESSAGELIST = "pm_getmessagelist";
    public static final String PM_UNREADINFO = "pm_unreadinfo";
    /**
     * The two ROOM_ADMIN_ keys share the room_admin script. Adding an admin sends cmd=add and
     * removing one sends cmd=delete, not del as several other groups use.
     */
    public static final String ROOM_ADMIN_ADD_ADMIN = "room_admin_add_admin";
    public static final String ROOM_ADMIN_DEL_ADMIN = "room_admin_del_admin";
    /**
     * Search keys. SEARCH_SONG and SEARCH_ALL map to the same type=pinyin search, while
     * SEARCH_SEARCH_ALL uses type=all. The key named ALL does not give the broadest search;
     * SEARCH_SEARCH_ALL does.
     */
    public static final String SEARCH_ALL = "search_all";
    public static final String SEARCH_SEARCH_ALL = "search_search_all";
    public static final String SEARCH_SEARCH_SEG = "search_search_seg";
    public static final String SEARCH_SINGER = "search_singer";
    public static final String SEARCH_SONG = "search_song";
    public static final String SEARCH_SUGGESTION = "search_suggestion";
    /**
     * Upload keys come in pairs that share a value. UPLOAD_UPLOAD_REQUEST and UPLOAD_UPLOAD both
     * map to upload.php, and UPLOAD_UPLOAD_REQUEST2 and UPLOAD_UPLOAD2 both map to uploadv3.php.
     * The request/upload split is by key only, and UPLOAD_LOG belongs with the log entries.
     */
    public static final String UPLOAD_LOG = "upload_log";
    public static final String UPLOAD_UPLOAD = "upload_upload";
    public static final String UPLOAD_UPLOAD2 = "upload_upload2";
    public static final String UPLOAD_UPLOAD_REQUEST = "upload_upload_request";
    public static final String UPLOAD_UPLOAD_REQUEST2 = "upload_upload_request2";
    /**
     * URL_ keys map to content and page addresses rather than one API family. URL_SNAPSHOT uses
     * the udp scheme with a port and query. Code that assumes every value in defaultUrls is an
     * HTTP URL must handle this entry and the rtmp live entries separately.
     */
    public static final String URL_ACLRC = "url_aclrc";
    public static final String URL_BZDETAIL = "url_bzdetail";
    public static final String URL_DECLARE = "url_declare";
    public static final String URL_FANCHANG = "url_fanchang";
    public static final String URL_FANS_LIST_URL = "url_fans_list_url";
    public static final String URL_LYRIC = "url_lyric";
    public static final String URL_NETLYRIC = "url_netlyric";
    public static final String URL_PLAY = "url_play";
    public static final String URL_RICHNECKS = "url_richnecks";
    public static final String URL_SINGERPIC = "url_singerpic";
    public static final String URL_SNAPSHOT = "url_snapshot";
    public static final String URL_SONG = "url_song";
    public static final String URL_SONGPIC = "url_songpic";
    public static final String URL_UPLOAD_SNAPSHOT = "url_upload_snapshot";
    /**
     * User keys. Their entries are spread over several headed blocks of the initializer: register,
     * user, topics, bind, modify, face, login and auth. Some USER_ entries reach the common path
     * or the image host instead of the user path.
     */
    public static final String USER_ATME_TOPICS = "user_atme_topics";
    public static final String USER_AUTHLIST = "user_authlist";
    public static final String USER_BIND = "user_bind";
    public static final String USER_BINDINFO = "user_bindinfo";
    public static final String USER_BINDPHONE = "user_bindphone";
    public static final String USER_BLACKLIST = "user_blacklist";
    public static final String USER_BLACKLISTADD = "user_blacklistadd";
    public static final String USER_BLACKLISTCHECK = "user_blacklistcheck";
    public static final String USER_BLACKLISTDEL = "user_blacklistdel";
    /**
     * USER_BLACKLISTSHORT and USER_BLACKLIST share one script. They differ only in cmd (shortlist
     * vs list), as do the add, del and check keys beside them.
     */
    public static final String USER_BLACKLISTSHORT = "user_blacklistshort";
    public static final String USER_CHANGEPASSWORD = "user_changepassword";
    public static final String USER_CHECKNICKNAME = "user_checknickname";
    public static final String USER_CLEANHOMEIMAGE = "user_cleanhomeimage";
    public static final String USER_COMBINED_TOPICS = "user_combined_topics";
    public static final String USER_COMMENTME_TOPICS = "user_commentme_topics";
    /**
     * The DISABLE/ENABLE keys come in matched pairs, each pair sharing one script with the action
     * in the cmd value. The danmu pair lives on a different script from the lowkey and
     * subscription pairs, and USER_GET_DANMU_STATUS reads the danmu state with cmd=get.
     */
    public static final String USER_DISABLE_DANMU = "user_disable_danmu";
    public static final String USER_DISABLE_LOWKEY = "user_disable_lowkey";
    public static final String USER_DISABLE_PEERAGE_LOWKEY = "user_disable_peerage_lowkey";
    public static final String USER_DISABLE_RECEIVE_SUBSCRIPTION = "user_disable_receive_subscription";
    public static final String USER_DISABLE_ROOMVIP_LOWKEY = "user_disable_roomvip_lowkey";
    public static final String USER_ENABLE_DANMU = "user_enable_danmu";
    public static final String USER_ENABLE_LOWKEY = "user_enable_lowkey";
    public static final String USER_ENABLE_PEERAGE_LOWKEY = "user_enable_peerage_lowkey";
    public static final String USER_ENABLE_RECEIVE_SUBSCRIPTION = "user_enable_receive_subscription";
    public static final String USER_ENABLE_ROOMVIP_LOWKEY = "user_enable_roomvip_lowkey";
    public static final String USER_FANS = "user_fans";
    public static final String USER_FOCUSFRIEND = "user_focusfriend";
    public static final String USER_FOLLOW = "user_follow";
    public static final String USER_FOLLOWDEL = "user_followdel";
    public static final String USER_FOLLOWNEW = "user_follownew";
    public static final String USER_FRAMELIST = "user_framelist";
    public static final String USER_GETFACE = "user_getface";
    public static final String USER_GETFACE_SYS = "user_getface_sys";
    public static final String USER_GET_DANMU_STATUS = "user_get_danmu_status";
    public static final String USER_HECHANG_TOPICS = "user_hechang_topics";
    public static final String USER_HOMEIMAGE = "user_homeimage";
    public static final String USER_INFO = "user_info";
    public static final String USER_LOGIN = "user_login";
    public static final String USER_LOGOUT = "user_logout";
    public static final String USER_MODIFY = "user_modify";
    public static final String USER_MODIFYFACE = "user_modifyface";
    public static final String USER_MODIFYNICKNAME = "user_modifynickname";
    public static final String USER_MYFAVORITE_SONGLIST = "user_myfavorite_songlist";
    public static final String USER_MYFAVORITE_SONGLIST_SHORT = "user_myfavorite_songlist_short";
    public static final String USER_MYFAVORITE_TOPICS = "user_myfavorite_topics";
    public static final String USER_MYFAVORITE_TOPICS_SHORT = "user_myfavorite_topics_short";
    /**
     * The ...RECOMMENT keys keep that spelling in both name and value. Their cmd values end in _r
     * instead, so searching the URLs for the key text will not find them.
     */
    public static final String USER_MYFRIEND_FIRST_TOPICS_RECOMMENT = "user_myfriend_first_topics_recomment";
    public static final String USER_MYFRIEND_TOPICS = "user_myfriend_topics";
    public static final String USER_MYFRIEND_TOPICS_FILTER = "user_myfriend_topics_filter";
    public static final String USER_MYFRIEND_TOPICS_RECOMMENT = "user_myfriend_topics_recomment";
    public static final String USER_MY_FRIENDS_YAOQING = "user_my_friends_yaoqing";
    public static final String USER_RECENT_FORWARDS = "user_recent_forwards";
    public static final String USER_RECENT_TOPICS = "user_recent_topics";
    public static final String USER_RECENT_TOPICS_WITHTOP = "user_recent_topics_withtop";
    public static final String USER_REGISTER_PHONE = "user_register_phone";
    public static final String USER_RELATIONS = "user_relations";
    public static final String USER_RELATIONSHIP = "user_relationship";
    public static final String USER_SEARCH = "user_search";
    public static final String USER_SETAUTH = "user_setauth";
    public static final String USER_SETFRAME = "user_setframe";
    public static final String USER_SIMPLE_USER_INFO = "user_simple_user_info";
    public static final String USER_SNSNOTIFICATION = "user_snsnotification";
    public static final String USER_SUBSCRIBE = "user_subscribe";
    public static final String USER_SUBSCRIPTION = "user_subscription";
    public static final String USER_SYSUSER = "user_sysuser";
    public static final String USER_TOP_TOPICS = "user_top_topics";
    public static final String USER_UNBIND = "user_unbind";
    public static final String USER_UNBINDPHONE = "user_unbindphone";
    public static final String USER_UNSETFRAME = "user_unsetframe";
    public static final String USER_UNSUBSCRIBE = "user_unsubscribe";
    public static final String USER_UPDATE_GETUI_ID = "user_update_getui_id";
    public static final String USER_UPDATE_TOKEN = "user_update_token";
    public static final String USER_USERS = "user_users";
    public static final String USER_USER_FRIENDS = "user_user_friends";
    public static final String USER_USER_SETTING = "user_user_setting";
    /**
     * Keys named WEIBO_ cover topics, comments, likes, favourites and song lists. Most of their
     * entries use the topicserver path. WEIBO_GIFTDANMU is on the live giftlist script and
     * WEIBO_LIKE is on a separate older-style path.
     */
    public static final String WEIBO_ADD_LIKE = "weibo_add_like";
    public static final String WEIBO_ADD_TOP = "weibo_add_top";
    public static final String WEIBO_CHECKFAVORITE = "weibo_checkfavorite";
    public static final String WEIBO_COMBINED_TOPICS = "weibo_combined_topics";
    public static final String WEIBO_COMMENTDANMU = "weibo_commentdanmu";
    public static final String WEIBO_DEL = "weibo_del";
    public static final String WEIBO_DEL_SONGLIST = "weibo_del_songlist";
    public static final String WEIBO_DEL_TOP = "weibo_del_top";
    public static final String WEIBO_DEL_WEBP = "weibo_del_webp";
    public static final String WEIBO_FAMILY_TOPICS = "weibo_family_topics";
    public static final String WEIBO_FAVORITE = "weibo_favorite";
    public static final String WEIBO_GET_SONGLIST = "weibo_get_songlist";
    public static final String WEIBO_GIFTDANMU = "weibo_giftdanmu";
    /**
     * WEIBO_LIKE and WEIBO_ADD_LIKE are distinct endpoints. WEIBO_ADD_LIKE sends cmd=like to the
     * topic script, while WEIBO_LIKE sends type=like to a different script, so the two are not
     * interchangeable.
     */
    public static final String WEIBO_LIKE = "weibo_like";
    public static final String WEIBO_NEW = "weibo_new";
    public static final String WEIBO_NEW_COMMENT = "weibo_new_comment";
    public static final String WEIBO_NEW_COMMENT_FORWARD = "weibo_new_comment_forward";
    public static final String WEIBO_NEW_FORWARD = "weibo_new_forward";
    public static final String WEIBO_NEW_RECORD = "weibo_new_record";
    public static final String WEIBO_NEW_SONGLIST = "weibo_new_songlist";
    public static final String WEIBO_QZPLAY = "weibo_qzplay";
    public static final String WEIBO_QZVOTE = "weibo_qzvote";
    public static final String WEIBO_SET_PRIVATE = "weibo_set_private";
    public static final String WEIBO_SET_PUBLIC = "weibo_set_public";
    public static final String WEIBO_SHOW = "weibo_show";
    public static final String WEIBO_SHOW_WITH_COMBINED = "weibo_show_with_combined";
    public static final String WEIBO_SIMPLE_TOPICS = "weibo_simple_topics";
    public static final String WEIBO_SONGLISTCHECKFAVORITE = "weibo_songlistcheckfavorite";
    public static final String WEIBO_SONGLISTFAVORITE = "weibo_songlistfavorite";
    public static final String WEIBO_SONGLISTUNFAVORITE = "weibo_songlistunfavorite";
    public static final String WEIBO_SONGLIST_INFO = "weibo_songlist_info";
    public static final String WEIBO_SONGLIST_INFO_PAGE = "weibo_songlist_info_page";
    public static final String WEIBO_SONGLIST_TOPIC = "weibo_songlist_topic";
    public static final String WEIBO_SONG_COMMENTS = "weibo_song_comments";
    public static final String WEIBO_SONG_POST_REPLY = "weibo_song_post_reply";
    public static final String WEIBO_TOPIC_COMMENTS = "weibo_topic_comments";
    public static final String WEIBO_UNFAVORITE = "weibo_unfavorite";
    public static final String WEIBO_UPDATE_SONGLIST = "weibo_update_songlist";

    /**
     * A static, non-final HashMap with the same key and value types as defaultUrls, created empty.
     * Nothing in this class puts entries into it. Reassigning the field replaces the map seen by
     * every reader, while put or clear changes the shared instance in place.
     */
    public static Map<String, String> downloadUrls = new HashMap<String, String>();

    /**
     * An anonymous HashMap subclass whose instance-initializer block runs once, when UrlKey is
     * initialised, and puts every default. The keys are compile-time constants, so they are
     * already inlined when the block runs. A key changed to a computed value declared after this
     * field would be null at that moment. final fixes only the field reference; HashMap itself
     * still accepts put and remove from other code.
     */
    public static final Map<String, String> defaultUrls = new HashMap<String, String>() {
        // Needed because the anonymous subclass inherits Serializable from HashMap; without it,
        // compilers warn. The serialized form of this map is tied to the generated anonymous class
        // name, not to plain HashMap.
        private static final long serialVersionUID = 1L;

        {
            /**
             * Register 注册与账户相关
             ****/
            put(USER_CHECKNICKNAME, "https://api.karaoke.example/apiv5/public/register.php?cmd=check");
            // USER_MODIFYNICKNAME and USER_MODIFY, put further down, map to the identical register
            // cmd=modify string. Both names therefore reach one endpoint until one entry is
            // edited, and a later put for the same key would overwrite the earlier one.
            put(USER_MODIFYNICKNAME, "https://api.karaoke.example/apiv5/public/register.php?cmd=modify");
            // USER_SEARCH, USER_SYSUSER and USER_USERS have no query string. If a caller appends
            // parameters, the first must begin with '?', whereas for cmd-style entries such as the
            // blacklist ones below it must begin with '&'.
            put(USER_SEARCH, "https://api.karaoke.example/apiv5/user/search.php");
            put(USER_SYSUSER, "https://api.karaoke.example/apiv5/user/sysuser.php");
            put(USER_USERS, "https://api.karaoke.example/apiv5/user/users.php");

            // Worked example of joining a parameter to a value that already has a query. The
            // USER_BLACKLISTSHORT value ends in blacklist.php?cmd=shortlist, so adding uid=5 must
            // give blacklist.php?cmd=shortlist&uid=5. Writing a second '?' would make the server
            // read the cmd value as shortlist?uid=5.
            put(USER_BLACKLISTSHORT, "https://api.karaoke.example/apiv5/user/blacklist.php?cmd=shortlist");
            put(USER_BLACKLIST, "https://api.karaoke.example/apiv5/user/blacklist.php?cmd=list");
            put(USER_BLACKLISTADD, "https://api.karaoke.example/apiv5/user/blacklist.php?cmd=add");
            put(USER_BLACKLISTDEL, "https://api.karaoke.example/apiv5/user/blacklist.php?cmd=del");
            put(USER_BLACKLISTCHECK, "https://api.karaoke.example/apiv5/user/blacklist.php?cmd=check");

            /*** 用户 */
            put(USER_USER_FRIENDS, "https://api.karaoke.example/apiv5/user/relation.php?cmd=followusers");
            // USER_INFO sends cmd=roominfo to the userinfo script, while USER_BINDINFO and
            // USER_SIMPLE_USER_INFO below use bindinfo and simpleinfo. All three differ only in
            // cmd, so the key name does not have to match the command it sends.
            put(USER_INFO, "https://api.karaoke.example/apiv5/user/userinfo.php?cmd=roominfo");
            put(USER_BINDINFO, "https://api.karaoke.example/apiv5/user/userinfo.php?cmd=bindinfo");
            put(USER_SIMPLE_USER_INFO, "https://api.karaoke.example/apiv5/user/userinfo.php?cmd=simpleinfo");
            // USER_HOMEIMAGE goes to the image host's imgmodify script with type=homeimage.
            // USER_MODIFYFACE, below, uses the same script with type=face, so one upload script
            // serves both, chosen by the type value.
            put(USER_HOMEIMAGE, "http://img.karaoke.example/userface/imgmodify.php?type=homeimage");
            put(USER_CLEANHOMEIMAGE, "http://img.karaoke.example/userface/imgclear.php");
            // The relation-script entries from here to USER_RELATIONSHIP share one script and pick
            // the action by cmd. USER_USER_FRIENDS, put above, also uses this script with
            // cmd=followusers.
            put(USER_FANS, "https://api.karaoke.example/apiv5/user/relation.php?cmd=fans");
            put(USER_RELATIONS, "https://api.karaoke.example/apiv5/user/relation.php?cmd=relations");
            put(USER_FOLLOW, "https://api.karaoke.example/apiv5/user/relation.php?cmd=follow");
            put(USER_FOLLOWNEW, "https://api.karaoke.example/apiv5/user/relation.php?cmd=follownew");
            put(USER_FOLLOWDEL, "https://api.karaoke.example/apiv5/user/relation.php?cmd=followdel");
            // USER_FOCUSFRIEND sends cmd=followshort and USER_RELATIONSHIP sends cmd=followshow.
            // The two values differ by a few letters only, so check the cmd when moving either
            // entry.
            put(USER_FOCUSFRIEND, "https://api.karaoke.example/apiv5/user/relation.php?cmd=followshort");
            put(USER_RELATIONSHIP, "https://api.karaoke.example/apiv5/user/relation.php?cmd=followshow");
            // The three subscription entries share the subscribe script. USER_SUBSCRIPTION sends
            // cmd=subscription, while subscribe and unsubscribe send add and del.
            put(USER_SUBSCRIPTION, "https://api.karaoke.example/apiv5/user/subscribe.php?cmd=subscription");
            put(USER_SUBSCRIBE, "https://api.karaoke.example/apiv5/user/subscribe.php?cmd=add");
            put(USER_UNSUBSCRIBE, "https://api.karaoke.example/apiv5/user/subscribe.php?cmd=del");
            // The frame entries share the userframe script with cmd values list, set and unset.
            put(USER_FRAMELIST, "https://api.karaoke.example/apiv5/user/userframe.php?cmd=list");
            put(USER_SETFRAME, "https://api.karaoke.example/apiv5/user/userframe.php?cmd=set");
            put(USER_UNSETFRAME, "https://api.karaoke.example/apiv5/user/userframe.php?cmd=unset");
            put(USER_USER_SETTING, "https://api.karaoke.example/apiv5/user/setting.php?cmd=get");
            // The setting-script entries from here to USER_DISABLE_RECEIVE_SUBSCRIPTION come in
            // enable/disable pairs. Each pair differs only by the enable_ or disable_ prefix of
            // its cmd value; USER_USER_SETTING, above, reads the settings with cmd=get.
            put(USER_ENABLE_ROOMVIP_LOWKEY, "https://api.karaoke.example/apiv5/user/setting.php?cmd=enable_roomvip_lowkey");
            put(USER_DISABLE_ROOMVIP_LOWKEY, "https://api.karaoke.example/apiv5/user/setting.php?cmd=disable_roomvip_lowkey");
            put(USER_ENABLE_PEERAGE_LOWKEY, "https://api.karaoke.example/apiv5/user/setting.php?cmd=enable_peerage_lowkey");
            put(USER_DISABLE_PEERAGE_LOWKEY, "https://api.karaoke.example/apiv5/user/setting.php?cmd=disable_peerage_lowkey");
            put(USER_ENABLE_LOWKEY, "https://api.karaoke.example/apiv5/user/setting.php?cmd=enable_lowkey");
            put(USER_DISABLE_LOWKEY, "https://api.karaoke.example/apiv5/user/setting.php?cmd=disable_lowkey");
            put(USER_ENABLE_RECEIVE_SUBSCRIPTION, "https://api.karaoke.example/apiv5/user/setting.php?cmd=enable_receive_subscription");
            put(USER_DISABLE_RECEIVE_SUBSCRIPTION, "https://api.karaoke.example/apiv5/user/setting.php?cmd=disable_receive_subscription");
            // USER_UPDATE_GETUI_ID and USER_UPDATE_TOKEN point at scripts with no query string, so
            // any parameters a caller adds start a new query rather than extend one.
            put(USER_UPDATE_GETUI_ID, "https://api.karaoke.example/apiv5/user/getui.php");
            put(USER_UPDATE_TOKEN, "https://api.karaoke.example/apiv5/user/token.php");
            // The danmu keys carry a USER_ prefix but point under the common path rather than the
            // user path. A host or path change for the user API will not cover them.
            put(USER_ENABLE_DANMU, "https://api.karaoke.example/apiv5/common/user_danmu.php?cmd=enable");
            put(USER_DISABLE_DANMU, "https://api.karaoke.example/apiv5/common/user_danmu.php?cmd=disable");
            put(USER_GET_DANMU_STATUS, "https://api.karaoke.example/apiv5/common/user_danmu.php?cmd=get");

            /*** 话题 */
            put(USER_RECENT_TOPICS, "https://api.karaoke.example/apiv5/topicserver/topicinfo.php?cmd=user_topic");
            // USER_RECENT_TOPICS_WITHTOP uses the same topicinfo script as USER_RECENT_TOPICS,
            // with cmd=user_topic_withtop in place of user_topic.
            put(USER_RECENT_TOPICS_WITHTOP, "https://api.karaoke.example/apiv5/topicserver/topicinfo.php?cmd=user_topic_withtop");
            put(USER_RECENT_FORWARDS, "https://api.karaoke.example/apiv5/topicserver/topicinfo.php?cmd=user_forward");
            put(USER_TOP_TOPICS, "https://api.karaoke.example/apiv5/topicserver/topicinfo.php?cmd=user_top_topic");
            // The entries from here to USER_MYFRIEND_TOPICS_FILTER all use the topicserver user
            // script. Their cmd values are my_friends_topics, my_friends_topics_r and
            // my_friends_first_topics_r.
            put(USER_MYFRIEND_TOPICS, "https://api.karaoke.example/apiv5/topicserver/user.php?cmd=my_friends_topics");
            put(USER_MYFRIEND_TOPICS_RECOMMENT, "https://api.karaoke.example/apiv5/topicserver/user.php?cmd=my_friends_topics_r");
            put(USER_MYFRIEND_FIRST_TOPICS_RECOMMENT, "https://api.karaoke.example/apiv5/topicserver/user.php?cmd=my_friends_first_topics_r");
            // USER_MYFRIEND_TOPICS_FILTER maps to exactly the same string as USER_MYFRIEND_TOPICS.
            // Any difference between the two must come from parameters the caller adds, not from
            // this table.
            put(USER_MYFRIEND_TOPICS_FILTER, "https://api.karaoke.example/apiv5/topicserver/user.php?cmd=my_friends_topics");
            // The four MYFAVORITE entries use two scripts, one for topics and one for song lists.
            // Each script takes cmd=list for the full list and cmd=short for the short one.
            put(USER_MYFAVORITE_TOPICS, "https://api.karaoke.example/apiv5/topicserver/favorite.php?cmd=list");
            put(USER_MYFAVORITE_TOPICS_SHORT, "https://api.karaoke.example/apiv5/topicserver/favorite.php?cmd=short");
            put(USER_MYFAVORITE_SONGLIST, "https://api.karaoke.example/apiv5/topicserver/songlistfavorite.php?cmd=list");
            put(USER_MYFAVORITE_SONGLIST_SHORT, "https://api.karaoke.example/apiv5/topicserver/songlistfavorite.php?cmd=short");
            // USER_COMMENTME_TOPICS and USER_ATME_TOPICS, below, each already carry two query
            // parameters. Code that trims a value after its cmd parameter would lose the second
            // one.
            put(USER_COMMENTME_TOPICS, "https://api.karaoke.example/apiv5/topicserver/user.php?cmd=commentmy&placeholder=1");
            put(USER_MY_FRIENDS_YAOQING, "https://api.karaoke.example/apiv5/topicserver/user.php?cmd=my_friends_yaoqing");
            put(USER_ATME_TOPICS, "https://api.karaoke.example/apiv5/topicserver/user.php?cmd=atme&placeholder=1");
            // USER_COMBINED_TOPICS and WEIBO_COMBINED_TOPICS, further down, map to the identical
            // combined_topics string.
            put(USER_COMBINED_TOPICS, "https://api.karaoke.example/apiv5/topicserver/topicinfo.php?cmd=combined_topics");

            /*** 绑定 */
            put(USER_BIND, "https://api.karaoke.example/apiv5/public/register.php?cmd=bind");
            // USER_BINDPHONE, USER_REGISTER_PHONE, USER_UNBINDPHONE and USER_CHANGEPASSWORD use
            // the register_phone script. USER_BIND and USER_UNBIND use the plain register script,
            // so phone and non-phone binding go to different scripts.
            put(USER_BINDPHONE, "https://api.karaoke.example/apiv5/public/register_phone.php?cmd=bind");
            // USER_REGISTER_PHONE sends cmd=login together with create=1, so this key reaches the
            // phone login command rather than a separate register command.
            put(USER_REGISTER_PHONE, "https://api.karaoke.example/apiv5/public/register_phone.php?cmd=login&create=1");
            put(USER_UNBIND, "https://api.karaoke.example/apiv5/public/register.php?cmd=unbind");
            put(USER_UNBINDPHONE, "https://api.karaoke.example/apiv5/public/register_phone.php?cmd=unbind");
            put(USER_CHANGEPASSWORD, "https://api.karaoke.example/apiv5/public/register_phone.php?cmd=changepassword");

            /** 修改 */
            put(USER_MODIFY, "https://api.karaoke.example/apiv5/public/register.php?cmd=modify");
            // USER_MODIFYFACE sits on the image host, unlike USER_MODIFY just above it, which sits
            // on the API host. Both are under the 修改 heading, so one heading here spans two hosts.
            put(USER_MODIFYFACE, "http://img.karaoke.example/userface/imgmodify.php?type=face");

            /** 获取头像 */
            put(USER_GETFACE, "http://api.karaoke.example/apiv5/user/getface.php");
            // USER_GETFACE_SYS is the USER_GETFACE script with uid=sys fixed in its query.
            // USER_GETFACE itself has no query string.
            put(USER_GETFACE_SYS, "http://api.karaoke.example/apiv5/user/getface.php?uid=sys");

            /** 和唱 */
            put(USER_HECHANG_TOPICS, "https://api.karaoke.example/apiv5/topicserver/topicinfo.php?cmd=hechang_topic");

            // USER_SNSNOTIFICATION is put outside any headed block. It has no query string, so the
            // first parameter a caller adds begins with '?'.
            put(USER_SNSNOTIFICATION, "https://api.karaoke.example/apiv5/user/snsnotification.php");

            /** 用户登录/登出 */
            put(USER_LOGIN, "https://api.karaoke.example/apiv5/user/logout.php?cmd=login");
            // Login and logout share a script named logout and are told apart only by cmd=login or
            // cmd=logout.
            put(USER_LOGOUT, "https://api.karaoke.example/apiv5/user/logout.php?cmd=logout");


            // USER_AUTHLIST and USER_SETAUTH share the userauth script with cmd=list and cmd=set.
            put(USER_AUTHLIST, "https://api.karaoke.example/apiv5/user/userauth.php?cmd=list");
            put(USER_SETAUTH, "https://api.karaoke.example/apiv5/user/userauth.php?cmd=set");


            /***
             * weibo 微博相关
             ****/
            put(WEIBO_NEW, "https://api.karaoke.example/apiv5/topicserver/topic.php?cmd=new&type=first");
            // WEIBO_NEW and the reply, forward and both entries below all send cmd=new to the
            // topic script and differ only in type (first, reply, forward, both). WEIBO_NEW_RECORD
            // uses its own cmd=newrecord.
            put(WEIBO_NEW_RECORD, "https://api.karaoke.example/apiv5/topicserver/topic.php?cmd=newrecord");
            put(WEIBO_DEL_WEBP, "https://api.karaoke.example/apiv5/topicserver/topic.php?cmd=del_webp");
            // WEIBO_SET_PRIVATE and WEIBO_SET_PUBLIC are a pair on the topic script that differ
            // only in cmd.
            put(WEIBO_SET_PRIVATE, "https://api.karaoke.example/apiv5/topicserver/topic.php?cmd=set_private");
            put(WEIBO_SET_PUBLIC, "https://api.karaoke.example/apiv5/topicserver/topic.php?cmd=set_public");

            // WEIBO_NEW_COMMENT reuses the creation command with type=reply. Comments are
            // therefore created through the same cmd=new endpoint as new posts, not through the
            // comments entries further down.
            put(WEIBO_NEW_COMMENT, "https://api.karaoke.example/apiv5/topicserver/topic.php?cmd=new&type=reply");
            put(WEIBO_NEW_FORWARD, "https://api.karaoke.example/apiv5/topicserver/topic.php?cmd=new&type=forward");
            put(WEIBO_NEW_COMMENT_FORWARD, "https://api.karaoke.example/apiv5/topicserver/topic.php?cmd=new&type=both");
            // WEIBO_DEL, WEIBO_ADD_TOP and WEIBO_DEL_TOP all use the topic script with cmd values
            // del, add_top and del_top.
            put(WEIBO_DEL, "https://api.karaoke.example/apiv5/topicserver/topic.php?cmd=del");
            put(WEIBO_ADD_TOP, "https://api.karaoke.example/apiv5/topicserver/topic.php?cmd=add_top");
            put(WEIBO_DEL_TOP, "https://api.karaoke.example/apiv5/topicserver/topic.php?cmd=del_top");

            // WEIBO_SHOW_WITH_COMBINED and WEIBO_SHOW share the topicinfo script and differ only
            // in cmd.
            put(WEIBO_SHOW_WITH_COMBINED, "https://api.karaoke.example/apiv5/topicserver/topicinfo.php?cmd=show_with_combined");
            put(WEIBO_SHOW, "https://api.karaoke.example/apiv5/topicserver/topicinfo.php?cmd=show");
            put(WEIBO_COMMENTDANMU, "https://api.karaoke.example/apiv5/topicserver/topicinfo.php?cmd=danmu"); // 讨论下载
            put(WEIBO_SIMPLE_TOPICS, "https://api.karaoke.example/apiv5/topicserver/topicinfo.php?cmd=simple_topics"); // 简单的话题
            put(WEIBO_GIFTDANMU, "https://api.karaoke.example/apiv5/live/giftlist.php?cmd=fcdanmu"); // 礼物下载


            // The comment-list entries here read through the topicinfo script.
            // WEIBO_SONG_POST_REPLY also uses topicinfo, with cmd=song_post_reply, even though its
            // name suggests a write.
            put(WEIBO_TOPIC_COMMENTS, "https://api.karaoke.example/apiv5/topicserver/topicinfo.php?cmd=comments");
            put(WEIBO_SONG_COMMENTS, "https://api.karaoke.example/apiv5/topicserver/topicinfo.php?cmd=song_comments");
            put(WEIBO_SONG_POST_REPLY, "https://api.karaoke.example/apiv5/topicserver/topicinfo.php?cmd=song_post_reply");
            // WEIBO_ADD_LIKE sends cmd=like to the topic script. Compare WEIBO_LIKE below, which
            // points at a different script.
            put(WEIBO_ADD_LIKE, "https://api.karaoke.example/apiv5/topicserver/topic.php?cmd=like");
            // The favourite entries share the favorite script with cmd values favorite, unfavorite
            // and checkfavorite. The song-list favourite entries below repeat that set of commands
            // on a songlistfavorite script.
            put(WEIBO_FAVORITE, "https://api.karaoke.example/apiv5/topicserver/favorite.php?cmd=favorite");
            put(WEIBO_UNFAVORITE, "https://api.karaoke.example/apiv5/topicserver/favorite.php?cmd=unfavorite");
            put(WEIBO_CHECKFAVORITE, "https://api.karaoke.example/apiv5/topicserver/favorite.php?cmd=checkfavorite");

            put(WEIBO_SONGLISTFAVORITE, "https://api.karaoke.example/apiv5/topicserver/songlistfavorite.php?cmd=favorite");
            put(WEIBO_SONGLISTUNFAVORITE, "https://api.karaoke.example/apiv5/topicserver/songlistfavorite.php?cmd=unfavorite");
            put(WEIBO_SONGLISTCHECKFAVORITE, "https://api.karaoke.example/apiv5/topicserver/songlistfavorite.php?cmd=checkfavorite");

            put(WEIBO_COMBINED_TOPICS, "https://api.karaoke.example/apiv5/topicserver/topicinfo.php?cmd=combined_topics");
            // WEIBO_QZPLAY and WEIBO_QZVOTE have no query string, unlike the cmd-style entries
            // around them.
            put(WEIBO_QZPLAY,"https://api.karaoke.example/apiv5/topicserver/qzplay.php");
            put(WEIBO_QZVOTE,"https://api.karaoke.example/apiv5/topicserver/qzvote.php");
            put(WEIBO_LIKE, "https://api.karaoke.example/kg/php/fanchang.php?type=like");

            // WEIBO_FAMILY_TOPICS is the topicinfo script with cmd=family_topics.
            put(WEIBO_FAMILY_TOPICS,"https://api.karaoke.example/apiv5/topicserver/topicinfo.php?cmd=family_topics");
            // The song-list entries from here to WEIBO_DEL_SONGLIST share one songlist script.
            // New, update, get, detail, detail_page, song_topics and del are chosen only by cmd,
            // and WEIBO_NEW_SONGLIST maps to cmd=add.
            put(WEIBO_NEW_SONGLIST,"https://api.karaoke.example/apiv5/topicserver/songlist.php?cmd=add");
            put(WEIBO_UPDATE_SONGLIST,"https://api.karaoke.example/apiv5/topicserver/songlist.php?cmd=update");
            put(WEIBO_GET_SONGLIST,"https://api.karaoke.example/apiv5/topicserver/songlist.php?cmd=get");
            put(WEIBO_SONGLIST_INFO,"https://api.karaoke.example/apiv5/topicserver/songlist.php?cmd=detail");
            put(WEIBO_SONGLIST_INFO_PAGE,"https://api.karaoke.example/apiv5/topicserver/songlist.php?cmd=detail_page");
            put(WEIBO_SONGLIST_TOPIC,"https://api.karaoke.example/apiv5/topicserver/songlist.php?cmd=song_topics");
            put(WEIBO_DEL_SONGLIST,"https://api.karaoke.example/apiv5/topicserver/songlist.php?cmd=del");

            /***
             * category 分类
             ****/
            put(CATEGORY_SQUARE, "https://api.karaoke.example/apiv5/square/home.php");
            // CATEGORY_BOARD and CATEGORY_SQUARE share the square path. CATEGORY_HOT on the next
            // line points at a separate catalog host.
            put(CATEGORY_BOARD, "https://api.karaoke.example/apiv5/square/board.php");
            put(CATEGORY_HOT, "https://catalog.karaoke.example/singer/categoryv3.php");
            put(CATEGORY_AOD, "https://api.karaoke.example/apiv5/category/aod.php");
            put(CATEGORY_AOD_LIVE, "https://api.karaoke.example/apiv5/category/aod_live.php");
            put(CATEGORY_AOD_LIVE_NEW, "https://api.karaoke.example/apiv5/category/aod_live_new.php");
			put(CATEGORY_AOD_LIVE_V7, "https://api.karaoke.example/apiv5/category/aod_live_v71.php");
            put(CATEGORY_AOD_LIVE_V8, "https://api.karaoke.example/apiv5/category/aod_live_v8.php");
            put(CATEGORY_AOD_LIVE_V9, "https://api.karaoke.example/apiv5/category/aod_live_v9.php");
            // The YQ variants are put in the order V6, V7, V8, unsuffixed, NEW, each with its own
            // script name. Order of put calls does not matter here because each key appears only
            // once.
            put(CATEGORY_AOD_YQ_V6, "https://api.karaoke.example/apiv5/category/aod_yq_v6.php");
            put(CATEGORY_AOD_YQ_V7, "https://api.karaoke.example/apiv5/category/aod_yq_v7.php");
            put(CATEGORY_AOD_YQ_V8, "https://api.karaoke.example/apiv5/category/aod_yq_v8.php");
			put(CATEGORY_AOD_YQ, "https://api.karaoke.example/apiv5/category/aod_yq.php");
            put(CATEGORY_AOD_YQ_NEW, "https://api.karaoke.example/apiv5/category/aod_yq_new.php");
            // CATEGORY_CHOOSE_SONG and CATEGORY_CHOOSE_SONG_LIVE share choose_song.php, and the
            // live key adds type=live.
            put(CATEGORY_CHOOSE_SONG, "https://api.karaoke.example/apiv5/category/choose_song.php");
            put(CATEGORY_CHOOSE_SONG_LIVE, "https://api.karaoke.example/apiv5/category/choose_song.php?type=live");
            // CATEGORY_AOD_HOT_BANZOU points at a hot_banzou_category script under the category
            // path. It is distinct from HOT_BANZOU_CATEGORY, which uses the base script in the hot
            // section.
            put(CATEGORY_AOD_HOT_BANZOU, "https://api.karaoke.example/apiv5/category/hot_banzou_category.php");
            put(CATEGORY_TOPLIST, "https://api.karaoke.example/apiv5/category/toplist.php");
            // CATEGORY_MATCH is filed under categories but points at a match path of its own.
            put(CATEGORY_MATCH, "https://api.karaoke.example/apiv5/match/info.php");

            /***
             * Album
             ***/
            put(ALBUM_USER_ALBUM, "https://api.karaoke.example/album/view.php?type=album");
            // ALBUM_USER_ADDIMAGE and ALBUM_USER_DELIMAGE share the album_manage script with
            // type=add_image or type=delete_image. The FC add and delete entries below use a
            // different script and host with fc_-prefixed type values.
            put(ALBUM_USER_ADDIMAGE, "http://img.karaoke.example/album/album_manage.php?type=add_image");
            put(ALBUM_USER_DELIMAGE, "http://img.karaoke.example/album/album_manage.php?type=delete_image");
            put(ALBUM_FC_ADDIMAGE, "http://coverimg.karaoke.example/uppic/user.php?type=fc_add_image");
            put(ALBUM_FC_ADDCOVER, "http://img.karaoke.example/fcpic/fcpicmodify.php");
            put(ALBUM_FC_DELIMAGE, "http://coverimg.karaoke.example/uppic/user.php?type=fc_delete_image");
            put(ALBUM_FC_EIGEN, "http://img.karaoke.example/fcpic/eigeninfo.php");
            // The FC eigen, score and webp entries use separate info scripts with no query string.
            // The two cover entries share imginfo.php and differ in type.
            put(ALBUM_FC_SCORE, "http://img.karaoke.example/fcpic/scoreinfo.php");
            put(ALBUM_FC_WEBP, "http://img.karaoke.example/fcpic/webpinfo.php");
            put(ALBUM_FC_COVER, "http://img.karaoke.example/fcpic/imginfo.php?type=fc_cover");
            put(ALBUM_FC_COVER_DATA, "http://img.karaoke.example/fcpic/imginfo.php?type=fc_cover_data");
            put(ALBUM_FC_ALBUM, "http://coverimg.karaoke.example/uppic/user.php?type=fc_album");

            /*** 私聊 ***/
            put(PM_ADD, "https://messages.karaoke.example/msg/msg.php?code=add");
            // Private-message entries use code= in place of cmd=. PM_UNREADINFO sends code=fetch,
            // so the key name does not match the action value.
            put(PM_DELETE, "https://messages.karaoke.example/msg/msg.php?code=delete");
            put(PM_GETMESSAGELIST, "https://messages.karaoke.example/msg/msg.php?code=getmessagelist");
            put(PM_GETMESSAGE, "https://messages.karaoke.example/msg/msg.php?code=getmessage");
            put(PM_UNREADINFO, "https://messages.karaoke.example/msg/msg.php?code=fetch");

            /***
             * Hot 热门
             ****/
            put(HOT_PEOPLE, "https://api.karaoke.example/apiv5/hot/hot.php?cmd=people");
            // HOT_PEOPLE, HOT_BANZOU and the three week/history entries below share the hot script
            // with different cmd values. The other HOT_ entries each have a script of their own.
            put(HOT_BANZOU, "https://api.karaoke.example/apiv5/hot/hot.php?cmd=banzou");
            // HOT_HOT_BANZOU and HOT_HOT_SEGMENT use the base script with file, type and folder
            // parameters. HOT_BANZOU_CATEGORY below carries type and folder but no file parameter.
            put(HOT_HOT_BANZOU, "https://api.karaoke.example/fabu_api/base.php?file=dglist&type=bzlist&folder=json");
            put(HOT_HOT_SEGMENT, "https://api.karaoke.example/fabu_api/base.php?file=seglist&type=seglist&folder=json");
            put(HOT_BANZOU_CATEGORY, "https://api.karaoke.example/fabu_api/base.php?type=bzlist&folder=json");
            put(HOT_HOTFC, "https://api.karaoke.example/apiv5/hot/hotfc.php");
            put(HOT_TODAY_TOPICS, "https://api.karaoke.example/apiv5/hot/tops.php");
            put(HOT_ZONE_TOPICS, "https://api.karaoke.example/apiv5/hot/zone_tops.php");
            put(HOT_ZONES, "https://api.karaoke.example/apiv5/hot/zones.php");
            put(HOT_BILLBOARD, "https://api.karaoke.example/apiv5/hot/billboard.php");
            put(HOT_HOTSEARCH, "https://api.karaoke.example/apiv5/hot/hotsearch.php");
            put(HOT_TODAY_SELECTED, "https://api.karaoke.example/apiv5/hot/selected.php");
            // HOT_WEEK_TOPICS, HOT_HISTORY_YAOQING and HOT_HISTORY_TOPICS map to cmd values
            // weekfanchang, historyyaoqing and historyfanchang, which do not repeat the key names.
            put(HOT_WEEK_TOPICS, "https://api.karaoke.example/apiv5/hot/hot.php?cmd=weekfanchang");
            put(HOT_HISTORY_YAOQING, "https://api.karaoke.example/apiv5/hot/hot.php?cmd=historyyaoqing");
            put(HOT_HISTORY_TOPICS, "https://api.karaoke.example/apiv5/hot/hot.php?cmd=historyfanchang");

            /***
             * Search 搜索
             ****/
            put(SEARCH_SINGER, "https://api.karaoke.example/apiv5/banzou/searchv2.php?type=singer");
            // SEARCH_SUGGESTION uses a suggestion script. The other search entries share searchv2
            // and differ in type (singer, pinyin, all, seg).
            put(SEARCH_SUGGESTION, "https://api.karaoke.example/apiv5/banzou/suggestion.php");
            put(SEARCH_SONG, "https://api.karaoke.example/apiv5/banzou/searchv2.php?type=pinyin");
            // SEARCH_ALL repeats SEARCH_SONG's type=pinyin string exactly; the type=all search is
            // SEARCH_SEARCH_ALL on the next line.
            put(SEARCH_ALL, "https://api.karaoke.example/apiv5/banzou/searchv2.php?type=pinyin");
            put(SEARCH_SEARCH_ALL, "https://api.karaoke.example/apiv5/banzou/searchv2.php?type=all");
            put(SEARCH_SEARCH_SEG, "https://api.karaoke.example/apiv5/banzou/searchv2.php?type=seg");

            /***
             * 上传相关
             ****/
            put(UPLOAD_UPLOAD_REQUEST, "http://uploads.karaoke.example/upload/upload.php");
            // The two upload scripts each have two keys. Editing one key's value leaves its twin
            // on the old script.
            put(UPLOAD_UPLOAD, "http://uploads.karaoke.example/upload/upload.php");
            put(UPLOAD_UPLOAD_REQUEST2, "http://uploads.karaoke.example/upload/uploadv3.php");
            put(UPLOAD_UPLOAD2, "http://uploads.karaoke.example/upload/uploadv3.php");

            /***
             * 日志
             ****/
            put(UPLOAD_LOG, "http://temp.karaoke.example/log/log.php");
            // The log entries are on a statistics host, except UPLOAD_LOG on a temp host and
            // LOG_DEBUG_INFO on the debug host. LOG_ACTIVELOG is put last in this block.
            put(LOG_SNSLOG, "https://stats.karaoke.example/log/sns.php");
            put(LOG_SHARELOG, "https://stats.karaoke.example/log/sharelog.php");
            put(LOG_SHAREWEB, "https://stats.karaoke.example/log/shareweb.php");
            put(LOG_SHARETOP, "https://stats.karaoke.example/log/sharetop.php");
            put(LOG_SING, "https://stats.karaoke.example/log/sing.php");
            put(LOG_DEBUG_INFO, "https://diag.karaoke.example/debug/debug.php");
            put(LOG_ACTIVELOG, "https://stats.karaoke.example/log/active.php");

            /**
             * 相关等级
             *
             */
            put(LEVEL_LEVELIMG, "http://api.karaoke.example/apiv5/level/level.php?cmd=level_img");
            // LEVEL_LEVELIMG and LEVEL_USERLEVEL share the level script with different cmd values.
            // The entries after them are web pages that a client would open, not JSON endpoints,
            // judging by their html and dj page scripts.
            put(LEVEL_USERLEVEL, "http://api.karaoke.example/apiv5/level/level.php?cmd=user_level");
            put(LEVEL_FORTUNERULE, "http://api.karaoke.example/apiv5/web/user/fortune_rule.html");
            put(LEVEL_FORTUNEDETAIL, "http://api.karaoke.example/apiv5/web/user/fortune_dj.php");
            // The peerage, vip, user and room detail pages are on the portal host while the
            // fortune pages above are on the API host. Moving the level pages means editing both
            // hosts.
            put(LEVEL_PEERAGEDETAIL, "https://portal.stage.example/apiv5/web/user/peerage_dj.php");
            put(LEVEL_VIPDETAIL, "https://portal.stage.example/apiv5/web/user/vip_dj.php");
            put(LEVEL_USERDETAIL, "https://portal.stage.example/apiv5/web/user/level_dj.php");
            put(LEVEL_ROOMDETAIL, "https://portal.stage.example/apiv5/web/room/info_dj.php?cmd=roomdetail");
            /**
             * 家族
             */
            put(FAMILY_ADD_FAMILY, "https://api.karaoke.example/apiv5/live/family.php?cmd=add");
            // The family entries from here to FAMILY_LIST_MEMBER share family.php and differ only
            // in cmd. FAMILY_DEL_FAMILY uses cmd=delete while FAMILY_DEL_MEMBER uses
            // cmd=del_member.
            put(FAMILY_SEARCH_FAMILY, "https://api.karaoke.example/apiv5/live/family.php?cmd=search");
            put(FAMILY_EDIT_FAMILY, "https://api.karaoke.example/apiv5/live/family.php?cmd=edit");
            put(FAMILY_DEL_FAMILY, "https://api.karaoke.example/apiv5/live/family.php?cmd=delete");
            put(FAMILY_GET_FAMILY, "https://api.karaoke.example/apiv5/live/family.php?cmd=get");
            put(FAMILY_MY_FAMILY, "https://api.karaoke.example/apiv5/live/family.php?cmd=my_family");
            put(FAMILY_QUIT_FAMILY, "https://api.karaoke.example/apiv5/live/family.php?cmd=quit");
            put(FAMILY_RELATION_FAMILY, "https://api.karaoke.example/apiv5/live/family.php?cmd=relation");
            put(FAMILY_ADD_MEMBER, "https://api.karaoke.example/apiv5/live/family.php?cmd=add_member");
            put(FAMILY_DEL_MEMBER, "https://api.karaoke.example/apiv5/live/family.php?cmd=del_member");
            put(FAMILY_LIST_MEMBER, "https://api.karaoke.example/apiv5/live/family.php?cmd=list_member");
            // Join requests use a separate fam_apply script with cmd values add, del and list.
            put(FAMILY_ADD_APPLY, "https://api.karaoke.example/apiv5/live/fam_apply.php?cmd=add");
            put(FAMILY_DEL_APPLY, "https://api.karaoke.example/apiv5/live/fam_apply.php?cmd=del");
            put(FAMILY_APPLY_LIST, "https://api.karaoke.example/apiv5/live/fam_apply.php?cmd=list");
            put(FAMILY_NOTICE_ALLOWANCE, "https://api.karaoke.example/apiv5/live/massmessage.php?cmd=allowance");  //直播间发消息权限
            // FAMILY_FAMILYRANKLIST points at a script with a _v2 suffix even though the key has
            // none.
            put(FAMILY_FAMILYRANKLIST, "https://api.karaoke.example/apiv5/live/familyranklist_v2.php");
            // The level and info pages come in unsuffixed and _v2 pairs, each pair on its own key,
            // so choosing a version means choosing the constant.
            put(FAMILY_FAMILYLEVEL, "http://api.karaoke.example/apiv5/web/family/level.php");
            put(FAMILY_FAMILYINFO, "http://api.karaoke.example/apiv5/web/family/info.php");
            put(FAMILY_FAMILYLEVEL_V2, "http://api.karaoke.example/apiv5/web/family/level_v2.php");
            put(FAMILY_FAMILYINFO_V2, "http://api.karaoke.example/apiv5/web/family/info_v2.php");
            put(FAMILY_FAMILYACTIVITY, "http://api.karaoke.example/apiv5/web/activity/entrance.php");
            // FAMILY_SEND_NOTICE shares the massmessage script with FAMILY_NOTICE_ALLOWANCE above
            // and differs only in cmd.
            put(FAMILY_SEND_NOTICE, "https://api.karaoke.example/apiv5/live/massmessage.php?cmd=send"); // 发公告
            /**
             * 房间管理
             */
            put(ROOM_ADMIN_ADD_ADMIN, "https://api.karaoke.example/apiv5/live/room_admin.php?cmd=add");
            // Removing a room admin sends cmd=delete, matching family deletion rather than the del
            // used by the blacklist and song-list entries.
            put(ROOM_ADMIN_DEL_ADMIN, "https://api.karaoke.example/apiv5/live/room_admin.php?cmd=delete");
            /**
             * 大厅
             */
            put(HALL_HALLSERVER, "https://portal.stage.example/apiv5/hall/djhallserver.php");
            // HALL_PROMPTMSG and HALL_OFFLINEMSG share an inbox host distinct from the portal host
            // of HALL_HALLSERVER.
            put(HALL_PROMPTMSG, "https://inbox.stage.example/gallavia/hall/mymsg.php");
            put(HALL_OFFLINEMSG, "https://inbox.stage.example/gallavia/hall/offlinemsg.php");

            /***
             * 直播相关
             ****/
            put(LIVE_GIFTIMG, "https://api.karaoke.example/apiv5/live/giftlist.php?cmd=giftimg");
            // LIVE_VIDEOPARAM, LIVE_ROOM_ACTIVITY, LIVE_ROOM_ACTION and LIVE_APP_ACTION each point
            // at a script of their own with no query string.
            put(LIVE_VIDEOPARAM, "https://api.karaoke.example/apiv5/live/videoparam.php");
            put(LIVE_ROOM_ACTIVITY, "https://api.karaoke.example/apiv5/live/room_activity.php");
            put(LIVE_ROOM_ACTION, "https://api.karaoke.example/apiv5/live/room_action.php");
            put(LIVE_APP_ACTION, "https://api.karaoke.example/apiv5/live/app_action.php");

            // The _MYFRIEND variants reuse the roominfo commands of LIVE_GETUSERS and
            // LIVE_GETSORTEDUSERS, put further down, and append myfriend=1.
            put(LIVE_GETUSERS_MYFRIEND, "https://api.karaoke.example/apiv5/live/roominfo.php?cmd=getusers&myfriend=1");
            put(LIVE_GETSORTEDUSERS_MYFRIEND, "https://api.karaoke.example/apiv5/live/roominfo.php?cmd=getsortedusers&myfriend=1");
            // The whitelist entries share a live relation script. That script is not the user
            // relation script used by the USER_ follow entries, though the file names are alike.
            put(LIVE_WHITELIST, "https://api.karaoke.example/apiv5/live/relation.php?cmd=whitelist");
            put(LIVE_CHECKINWHITELIST, "https://api.karaoke.example/apiv5/live/relation.php?cmd=check_white");
            put(LIVE_DELFROMWHITELIST, "https://api.karaoke.example/apiv5/live/relation.php?cmd=del_white");
            put(LIVE_ADDTOWHITELIST, "https://api.karaoke.example/apiv5/live/relation.php?cmd=add_white");

            // LIVE_SERVER has no query string. LIVE_SIGSERVER uses a liveserver.sig script with
            // cmd=livesig, and LIVE_SIGGAMESERVER uses a gameserver.sig script with no query.
            put(LIVE_SERVER, "https://api.karaoke.example/apiv5/live/liveserver.php");
            put(LIVE_SIGSERVER, "https://api.karaoke.example/apiv5/live/liveserver.sig.php?cmd=livesig");
            put(LIVE_SIGGAMESERVER, "https://api.karaoke.example/apiv5/live/gameserver.sig.php");

            // LIVE_GETRID and LIVE_EDIT share the liveroom script with the hongren, followplay,
            // getroominfo and free-shout entries below; only cmd changes between them.
            put(LIVE_GETRID, "https://api.karaoke.example/apiv5/live/liveroom.php?cmd=getrid");
            put(LIVE_EDIT, "https://api.karaoke.example/apiv5/live/liveroom.php?cmd=edit");
            put(LIVE_AGORAIO, "https://api.karaoke.example/apiv5/live/agoraio.php");

            // LIVE_HOTROOM and LIVE_SIMPLEHOTROOM share one liveshow script, and LIVE_TAB_HOTROOM
            // sends the same cmd=hotroom to a _v2 script. Two hotroom keys therefore reach
            // different script versions.
            put(LIVE_HOTROOM, "https://api.karaoke.example/apiv5/live/liveshow_dj.php?cmd=hotroom");
            put(LIVE_SIMPLEHOTROOM, "https://api.karaoke.example/apiv5/live/liveshow_dj.php?cmd=simplehotroom");
            put(LIVE_TAB_HOTROOM, "https://api.karaoke.example/apiv5/live/liveshow_dj_v2.php?cmd=hotroom");
            put(LIVE_HOTSINGERROOM, "https://api.karaoke.example/apiv5/live/hot_room.php");
            put(LIVE_HOTDAREN, "https://api.karaoke.example/apiv5/live/hot_daren.php");
            put(LIVE_SEARCHROOM, "https://api.karaoke.example/apiv5/live/searchroom.php?cmd=searchroom");
            put(LIVE_ONLINEHONGREN, "https://api.karaoke.example/apiv5/live/liveroom.php?cmd=hongren");
            put(LIVE_FOLLOWPLAY, "https://api.karaoke.example/apiv5/live/liveroom.php?cmd=followplay");
            put(LIVE_FOLLOWHONGRENPLAY, "https://api.karaoke.example/apiv5/live/liveroom.php?cmd=followhongrenplay");
            put(LIVE_HONGRENPLAY, "https://api.karaoke.example/apiv5/live/liveroom.php?cmd=hongrenplay");
            put(LIVE_GETROOMINFO, "https://api.karaoke.example/apiv5/live/liveroom.php?cmd=getroominfo");
            // LIVE_FREESHOUTCNT reads cmd=free_shout_cnt from the liveroom script, while
            // LIVE_SHOUT below posts to a billing-host script.
            put(LIVE_FREESHOUTCNT, "https://api.karaoke.example/apiv5/live/liveroom.php?cmd=free_shout_cnt");

            // The roominfo entries differ only in cmd: getmics, getsongs, multi_getmics, getusers
            // and getsortedusers.
            put(LIVE_GETMICS, "https://api.karaoke.example/apiv5/live/roominfo.php?cmd=getmics");
            put(LIVE_GETSONGS, "https://api.karaoke.example/apiv5/live/roominfo.php?cmd=getsongs");
            put(LIVE_MULTI_GETMICS, "https://api.karaoke.example/apiv5/live/roominfo.php?cmd=multi_getmics");
            put(LIVE_GETUSERS, "https://api.karaoke.example/apiv5/live/roominfo.php?cmd=getusers");
            put(LIVE_GETSORTEDUSERS, "https://api.karaoke.example/apiv5/live/roominfo.php?cmd=getsortedusers");
            // The giftlist script serves many keys from here on, told apart by cmd. It is on the
            // main API host, while gift purchase (LIVE_BUYGIFT) goes to the billing host.
            put(LIVE_PRODUCT, "https://api.karaoke.example/apiv5/live/giftlist.php?cmd=product");
            put(LIVE_ROOMGIFTRANK, "https://api.karaoke.example/apiv5/live/giftlist.php?cmd=roomgiftrank");
            put(LIVE_BACKPACK, "https://api.karaoke.example/apiv5/live/giftlist.php?cmd=backpack");
            // LIVE_BACKPACK_GIFT_DETAIL is a web page on the portal host, unlike LIVE_BACKPACK
            // just above, which is a giftlist command.
            put(LIVE_BACKPACK_GIFT_DETAIL, "https://portal.stage.example/apiv5/web/share/thegift_dj.php");
            // LIVE_VIP_PRODUCT points at a gateway host with an api path instead of the apiv5 path
            // used by LIVE_PRODUCT. The two product lists come from different hosts.
            put(LIVE_VIP_PRODUCT, "https://gateway.stage.example/api/live/giftlist.php?cmd=vip_product");

            put(LIVE_RECHARGEINFO, "https://api.karaoke.example/apiv5/common/rechargeinfo.php");
            put(LIVE_RECENTGIFT, "https://api.karaoke.example/apiv5/live/giftlist.php?cmd=recent");
            put(LIVE_GIFTTOPSBYFCID, "https://api.karaoke.example/apiv5/live/giftlist.php?cmd=fctopgift");
            put(LIVE_GETMYGIFTGROUP, "https://api.karaoke.example/apiv5/live/giftlist.php?cmd=gift");
            put(LIVE_GETGIFTBYUSER, "https://api.karaoke.example/apiv5/live/giftlist.php?cmd=contrib");
            // LIVE_BUYGIFT is the only gift entry on the billing host; the other gift entries here
            // read from the giftlist script.
            put(LIVE_BUYGIFT, "https://billing.karaoke.example/apiv5/live/gift.php?cmd=buygift");
            put(LIVE_GIFTLIST, "https://api.karaoke.example/apiv5/live/giftlist.php?cmd=giftlist");
            put(LIVE_GIFTVEHICLELIST, "https://api.karaoke.example/apiv5/live/giftlist.php?cmd=giftvehiclelist");
            // LIVE_GIFTVEHICLELISTGROUP sends the v2 command and LIVE_GIFTVEHICLELISTGROUPV3 the
            // v3 one. LIVE_GIFTVEHICLELIST uses an unsuffixed giftvehiclelist command.
            put(LIVE_GIFTVEHICLELISTGROUP, "https://api.karaoke.example/apiv5/live/giftlist.php?cmd=giftvehiclelistgroupv2");
            put(LIVE_GIFTVEHICLELISTGROUPV3, "https://api.karaoke.example/apiv5/live/giftlist.php?cmd=giftvehiclelistgroupv3");

            // The BX variants repeat the v2 and v3 commands above with bxsetting=1 added.
            // LIVE_BXGIFTLISTGROUP instead has its own bxgiftlistgroup command.
            put(LIVE_BXGIFTVEHICLELISTGROUP, "https://api.karaoke.example/apiv5/live/giftlist.php?cmd=giftvehiclelistgroupv2&bxsetting=1");
            put(LIVE_BXGIFTVEHICLELISTGROUPV3, "https://api.karaoke.example/apiv5/live/giftlist.php?cmd=giftvehiclelistgroupv3&bxsetting=1");
            put(LIVE_BXGIFTLISTGROUP, "https://api.karaoke.example/apiv5/live/giftlist.php?cmd=bxgiftlistgroup");
            put(LIVE_GIFTINFO, "https://api.karaoke.example/apiv5/live/giftlist.php?cmd=giftinfo");
            // LIVE_VIPLIST points at a _v2 script although its key has no version suffix.
            put(LIVE_VIPLIST, "https://api.karaoke.example/apiv5/live/viplist_v2.php");
            put(LIVE_GETBALANCE, "https://api.karaoke.example/apiv5/live/giftlist.php?cmd=getbalance");

            // LIVE_CONVERT_RMB sends cmd=convert_rmb_to_amount to the giftlist script, not to a
            // billing host.
            put(LIVE_CONVERT_RMB, "https://api.karaoke.example/apiv5/live/giftlist.php?cmd=convert_rmb_to_amount");
            // The three pay keys map to trade, trade_v2 and trade_v3 scripts on the billing host,
            // all with cmd=pay. Order status and user order exist only on the unsuffixed script.
            put(LIVE_TRADE_PAY, "https://billing.karaoke.example/gallavia/pay/trade.php?cmd=pay");
            put(LIVE_TRADE_PAY_V2, "https://billing.karaoke.example/gallavia/pay/trade_v2.php?cmd=pay");
            put(LIVE_TRADE_PAY_V3, "https://billing.karaoke.example/gallavia/pay/trade_v3.php?cmd=pay");
            put(LIVE_TRADE_GET_ORDER_STATUS, "https://billing.karaoke.example/gallavia/pay/trade.php?cmd=get_order_status");
            put(LIVE_TRADE_GET_USER_ORDER, "https://billing.karaoke.example/gallavia/pay/trade.php?cmd=get_user_order");
            // LIVE_TRADE_GET_USER_PRESENT is a giftlist command on the main API host, despite its
            // LIVE_TRADE_ prefix.
            put(LIVE_TRADE_GET_USER_PRESENT, "https://api.karaoke.example/apiv5/live/giftlist.php?cmd=present");
            put(LIVE_TRADE_GET_TRADE_MONEY, "https://billing.karaoke.example/gallavia/pay/trade.php?cmd=get_trade_money");
            put(LIVE_TRADE_GET_TRADE_MONEY_V2, "https://billing.karaoke.example/gallavia/pay/trade_v2.php?cmd=get_trade_money");
            put(LIVE_TRADE_GET_TRADE_MONEY_V3, "https://billing.karaoke.example/gallavia/pay/trade_v3.php?cmd=get_trade_money");
            // LIVE_IAP_SEND and LIVE_IAP_CHECK share an iap script with cmd=send or cmd=check. The
            // VIP pair below uses a separate djvipiap script.
            put(LIVE_IAP_SEND, "https://billing.karaoke.example/gallavia/pay/iap.php?cmd=send");
            put(LIVE_IAP_CHECK, "https://billing.karaoke.example/gallavia/pay/iap.php?cmd=check");
            // The four VIP trade entries share the tradevip script on a checkout host, which is
            // distinct from the billing host used by the other trade entries.
            put(LIVE_VIP_TRADE_PAY, "https://checkout.karaoke.example/gallavia/pay/tradevip.php?cmd=pay");
            put(LIVE_VIP_TRADE_GET_ORDER_STATUS, "https://checkout.karaoke.example/gallavia/pay/tradevip.php?cmd=get_order_status");
            put(LIVE_VIP_TRADE_GET_USER_ORDER, "https://checkout.karaoke.example/gallavia/pay/tradevip.php?cmd=get_user_order");
            put(LIVE_VIP_TRADE_GET_TRADE_MONEY, "https://checkout.karaoke.example/gallavia/pay/tradevip.php?cmd=get_trade_money");
            put(LIVE_VIP_IAP_SEND, "https://billing.karaoke.example/gallavia/pay/djvipiap.php?cmd=send");
            put(LIVE_VIP_IAP_CHECK, "https://billing.karaoke.example/gallavia/pay/djvipiap.php?cmd=check");
            //up down 地址
            put(LIVE_UPURL, "rtmp://ingest.cdn.example/aclive");
            // LIVE_DOWNURL and LIVE_UPURL, just above, use the rtmp scheme on separate ingest and
            // edge hosts. They cannot be fetched with an HTTP client.
            put(LIVE_DOWNURL, "rtmp://edge.cdn.example/aclive");

            put(LIVE_INTEREST, "https://api.karaoke.example/apiv5/live/interest.php");
            // LIVE_LIVE_WEIBO points at a jpg image on an avatar host rather than at a script.
            put(LIVE_LIVE_WEIBO, "http://avatars.karaoke.example/kwei/images/live_weibo.jpg");
            put(LIVE_SONGSCORE, "https://api.karaoke.example/apiv5/live/rank.php?cmd=songscore");
            // LIVE_ACTIVITY points at a pay/money script with cmd=get_money_activity, outside the
            // live path.
            put(LIVE_ACTIVITY, "https://api.karaoke.example/apiv5/pay/money.php?cmd=get_money_activity");
            put(LIVE_ROOMPARAM, "https://api.karaoke.example/apiv5/live/roomparam.php");
            put(LIVE_MYROOM, "https://api.karaoke.example/apiv5/live/myroom.php");
            put(LIVE_KICKUSER, "https://api.karaoke.example/apiv5/live/kickuser.php");
            put(LIVE_ROOMBG, "https://api.karaoke.example/apiv5/live/roombg.php");
            // LIVE_VIDEOAUTH is on the support host, unlike the other live scripts around it.
            put(LIVE_VIDEOAUTH, "https://support.karaoke.example/kg/video/videoauth.php");
            put(LIVE_SHOUT, "https://billing.karaoke.example/apiv5/live/shout.php");
            // LIVE_VIP_ORDER and LIVE_BUY_VIP share a vip script on the billing host with
            // cmd=order or cmd=buy.
            put(LIVE_VIP_ORDER, "https://billing.karaoke.example/apiv5/live/vip.php?cmd=order");
            put(LIVE_BUY_VIP, "https://billing.karaoke.example/apiv5/live/vip.php?cmd=buy");
            put(LIVE_RANDOMLIVEROOM, "https://api.karaoke.example/apiv5/live/randomliveroom.php");

            // Buying a vehicle goes to the billing host. The store, current, history, setinuse,
            // product and setunuse entries share the vehiclelist script on the API host.
            put(LIVE_BUYVEHICLE, "https://billing.karaoke.example/apiv5/live/vehicle.php?cmd=buy");
            put(LIVE_VEHICLESTORE, "https://api.karaoke.example/apiv5/live/vehiclelist.php?cmd=store");
            put(LIVE_CURRENTVEHICLE, "https://api.karaoke.example/apiv5/live/vehiclelist.php?cmd=current");
            put(LIVE_HISTORYVEHICLE, "https://api.karaoke.example/apiv5/live/vehiclelist.php?cmd=history");
            put(LIVE_SETINUSEVEHICLE, "https://api.karaoke.example/apiv5/live/vehiclelist.php?cmd=setinuse");
            put(LIVE_VEHICLEPRODUCT, "https://api.karaoke.example/apiv5/live/vehiclelist.php?cmd=product");
            put(LIVE_SETUNUSEVEHICLE, "https://api.karaoke.example/apiv5/live/vehiclelist.php?cmd=setunuse");

            // LIVE_LIVEROOMLIST and LIVE_ALL_LIVEROOM map to the identical all_liveroom string.
            put(LIVE_LIVEROOMLIST, "https://api.karaoke.example/apiv5/live/all_liveroom.php");
            put(LIVE_ALL_LIVEROOM, "https://api.karaoke.example/apiv5/live/all_liveroom.php");
            // LIVE_SET_HOST_MIC and LIVE_DEL_HOST_MIC share the host_mic script with cmd=add or
            // cmd=del.
            put(LIVE_SET_HOST_MIC, "https://api.karaoke.example/apiv5/live/host_mic.php?cmd=add");
            put(LIVE_DEL_HOST_MIC, "https://api.karaoke.example/apiv5/live/host_mic.php?cmd=del");
            put(LIVE_GAME_MSG, "https://api.karaoke.example/apiv5/live/liveroom.php?cmd=game_msg");
            // LIVE_FAMILYLIVEROOMLIST uses a liveroomlist script with filter=family, not the
            // all_liveroom script above.
            put(LIVE_FAMILYLIVEROOMLIST,"https://api.karaoke.example/apiv5/live/liveroomlist.php?filter=family");
            // LIVE_ROOMGIFT is a web page on the portal host rather than a giftlist command.
            put(LIVE_ROOMGIFT,"https://portal.stage.example/apiv5/web/familyv2/richlist_dj.php?cmd=roomgift");
            // LIVE_FANSGROUP reads from the API host, while LIVE_FANSGROUP_ORDER and
            // LIVE_BUY_FANSGROUP use the same fansgroup script name on the billing host.
            put(LIVE_FANSGROUP,"https://api.karaoke.example/apiv5/live/fansgroup.php?cmd=fans_group");
            put(LIVE_FANSGROUP_ORDER,"https://billing.karaoke.example/apiv5/live/fansgroup.php?cmd=order");
            put(LIVE_BUY_FANSGROUP,"https://billing.karaoke.example/apiv5/live/fansgroup.php?cmd=buy");
            // LIVE_ROOMRANK points under a web path with cmd=roomrank, outside the live path.
            put(LIVE_ROOMRANK,"https://api.karaoke.example/apiv5/web/weibov2/singlist.php?cmd=roomrank");

            /**
             * 直播游戏相关
             */
            put(LIVEGAME_JCNOTIFY,"https://api.karaoke.example/apiv5/live/livegame.php?cmd=jcnotify"); // 开奖结果
            put(LIVEGAME_JCSTART,"https://api.karaoke.example/apiv5/live/livegame.php?cmd=jcinit");  // 开始比赛
            put(LIVEGAME_JCBET,"https://api.karaoke.example/apiv5/live/livegame.php?cmd=jcbet");     // 押注
            // LIVEGAME_JCSTOP ends the JC set, whose start command is jcinit rather than jcstart.
            put(LIVEGAME_JCSTOP,"https://api.karaoke.example/apiv5/live/livegame.php?cmd=jcstop");
            put(LIVEGAME_ZPSTATUS,"https://api.karaoke.example/apiv5/live/livegame.php?cmd=zpstatus");

            // The BM entries map start, stop, setduration and status onto matching bm-prefixed cmd
            // values.
            put(LIVEGAME_BMSTART,"https://api.karaoke.example/apiv5/live/livegame.php?cmd=bmstart");
            put(LIVEGAME_BMSTOP,"https://api.karaoke.example/apiv5/live/livegame.php?cmd=bmstop");
            put(LIVEGAME_BMSETDURATION,"https://api.karaoke.example/apiv5/live/livegame.php?cmd=bmsetduration");
            put(LIVEGAME_BMSTATUS,"https://api.karaoke.example/apiv5/live/livegame.php?cmd=bmstatus");

            // The MATCH entries use start_match, stop_match and match_status, which put the verb
            // first, unlike the BM and BX commands.
            put(LIVEGAME_MATCHSTART,"https://api.karaoke.example/apiv5/live/livegame.php?cmd=start_match");
            put(LIVEGAME_MATCHSTOP,"https://api.karaoke.example/apiv5/live/livegame.php?cmd=stop_match");
            put(LIVEGAME_MATCHSTATUS,"https://api.karaoke.example/apiv5/live/livegame.php?cmd=match_status");
            put(LIVEGAME_BXSTART,"https://api.karaoke.example/apiv5/live/livegame.php?cmd=bxstart");
            put(LIVEGAME_BXSTOP,"https://api.karaoke.example/apiv5/live/livegame.php?cmd=bxstop");
            // The TB entries cover init, get/set max gift, next, close, finish and change mode,
            // each as a tb-prefixed cmd on the shared livegame script.
            put(LIVEGAME_TBINIT,"https://api.karaoke.example/apiv5/live/livegame.php?cmd=tbinit");
            put(LIVEGAME_TBGETMAXGIFT,"https://api.karaoke.example/apiv5/live/livegame.php?cmd=tbgetmaxgift");
            put(LIVEGAME_TBSETMAXGIFT,"https://api.karaoke.example/apiv5/live/livegame.php?cmd=tbsetmaxgift");
            put(LIVEGAME_TBNEXT,"https://api.karaoke.example/apiv5/live/livegame.php?cmd=tbnext");
            put(LIVEGAME_TBCLOSE,"https://api.karaoke.example/apiv5/live/livegame.php?cmd=tbclose");
            put(LIVEGAME_TBFINISH,"https://api.karaoke.example/apiv5/live/livegame.php?cmd=tbfinish");
            put(LIVEGAME_TBCHANGEMODE,"https://api.karaoke.example/apiv5/live/livegame.php?cmd=tbchangemode");




            /**
             * 通知相关
             *
             */
            put(NOTIFY_NOTIFY, "https://push.karaoke.example/notify/index.php");
            // NOTIFY_NOTIFY2 repeats NOTIFY_NOTIFY's value, so the two keys reach one script until
            // an entry is changed.
            put(NOTIFY_NOTIFY2, "https://push.karaoke.example/notify/index.php");

            /**
             * url 获取相关
             *
             */
            put(URL_LYRIC, "https://lrc.karaoke.example/kg/php/getlrcx.php");
            // URL_ACLRC and URL_BZDETAIL are on the API banzou path, while URL_LYRIC and
            // URL_NETLYRIC are on a lyric host with getlrcx and getlrct scripts.
            put(URL_ACLRC, "https://api.karaoke.example/apiv5/banzou/getlrc.php");
            put(URL_BZDETAIL, "https://api.karaoke.example/apiv5/banzou/detail.php");
            put(URL_NETLYRIC, "https://lrc.karaoke.example/kg/php/getlrct.php");
            // URL_SONG has no query. URL_FANCHANG uses the same getsong script with type=fcurl,
            // and COMMON_BANZOU_DETAIL and COMMON_LISTEN_END use it with type=info and
            // type=listenend over https.
            put(URL_SONG, "http://api.karaoke.example/apiv5/url/getsong.php");
            put(URL_SONGPIC, "https://backing.karaoke.example/star_header.php");
            // URL_SINGERPIC maps to the identical string as URL_SONGPIC above.
            put(URL_SINGERPIC, "https://backing.karaoke.example/star_header.php");
            // URL_PLAY points at a playv2 script on a stream host.
            put(URL_PLAY, "https://stream.karaoke.example/kg/php/playv2.php");
            put(URL_FANCHANG, "http://api.karaoke.example/apiv5/url/getsong.php?type=fcurl");
            // URL_DECLARE is a static html page on the support host.
            put(URL_DECLARE, "https://support.karaoke.example/convention.html");
            // URL_SNAPSHOT uses the udp scheme, an explicit port and an intervaltime query. A URL
            // parser limited to http and https would reject it.
            put(URL_SNAPSHOT, "udp://shots.karaoke.example:7700?intervaltime=10");
            // URL_UPLOAD_SNAPSHOT is a plain https upload script on its own host, separate from
            // the udp snapshot entry above.
            put(URL_UPLOAD_SNAPSHOT, "https://frames.karaoke.example/upload.php");
            // URL_FANS_LIST_URL and URL_RICHNECKS are web pages, on the portal host and the API
            // host respectively.
            put(URL_FANS_LIST_URL, "https://portal.stage.example/apiv5/web/weibov2/dj_fanslist_v1.php");
            put(URL_RICHNECKS, "http://api.karaoke.example/apiv5/web/weibov2/richertop.php");

            /*****
             * Feedback 反馈
             *
             */
            put(FEEDBACK_NOTIFY, "http://api.karaoke.example/apiv5/feedback/notify.php");
            // FEEDBACK_NOTIFY and FEEDBACK_REPORT share a feedback path, and FEEDBACK_REPORT_WEB
            // uses a report script under the web path.
            put(FEEDBACK_REPORT, "http://api.karaoke.example/apiv5/feedback/report.php");
            put(FEEDBACK_REPORT_WEB, "https://api.karaoke.example/apiv5/web/report/report.php");
            // The quality, other, bzunalign, lyric_error and lyric_unalign entries share
            // feedback.php and differ only in type. Adding a new feedback kind here needs a new
            // type value only.
            put(FEEDBACK_BANZOU_LOWQUALITY, "https://api.karaoke.example/apiv5/feedback/feedback.php?type=quality");
            put(FEEDBACK_BANZOU_OTHER, "https://api.karaoke.example/apiv5/feedback/feedback.php?type=other");
            put(FEEDBACK_BANZOU_BZUNALIGN, "https://api.karaoke.example/apiv5/feedback/feedback.php?type=bzunalign");
            // FEEDBACK_BANZOU_FEEDBACK is a web form page, unlike the other FEEDBACK_BANZOU_
            // entries, which are feedback.php types.
            put(FEEDBACK_BANZOU_FEEDBACK, "http://api.karaoke.example/web/bzform/index_v2.php");
            put(FEEDBACK_LYRC_ERROR, "https://api.karaoke.example/apiv5/feedback/feedback.php?type=lyric_error");
            put(FEEDBACK_LYRC_UNALIGN, "https://api.karaoke.example/apiv5/feedback/feedback.php?type=lyric_unalign");

            /** 检测相关. */
            put(CHECK_CMDS, "http://probe.karaoke.example/check/list.php");
            // CHECK_FEEDBACK and CHECK_CMDS share the probe host's check path.
            put(CHECK_FEEDBACK, "http://probe.karaoke.example/check/feedback.php");

            /** 灰度发布 */
            put(COMMON_TEST_FLIGHT, "https://api.karaoke.example/apiv5/common/test_flight.php?cmd=check");
            // The two test-flight keys share the test_flight script with cmd=check or cmd=install.
            put(COMMON_TEST_FLIGHT_INSTALL, "https://api.karaoke.example/apiv5/common/test_flight.php?cmd=install");
            put(COMMON_CLIENTLOG, "https://api.karaoke.example/apiv5/common/log.php");
            // COMMON_REGISTER and COMMON_EXCHANGE map to the identical register cmd=register
            // string. COMMON_EXCHANGEPHONE sends cmd=register to the register_phone script.
            put(COMMON_REGISTER, "https://api.karaoke.example/apiv5/public/register.php?cmd=register");
            put(COMMON_EXCHANGE, "https://api.karaoke.example/apiv5/public/register.php?cmd=register");
            put(COMMON_EXCHANGEPHONE, "https://api.karaoke.example/apiv5/public/register_phone.php?cmd=register");
            put(COMMON_BANZOU_DETAIL, "https://api.karaoke.example/apiv5/url/getsong.php?type=info");
            put(COMMON_LISTEN_END, "https://api.karaoke.example/apiv5/url/getsong.php?type=listenend");
            // The version-check, version-update and push-token entries have no query string.
            put(COMMON_UPLOAD_PUSHTOKEN, "https://api.karaoke.example/apiv5/common/push.php");
            put(COMMON_VERSION_CHECK, "https://api.karaoke.example/apiv5/common/version_check.php");
            put(COMMON_VERSION_UPDATE, "https://api.karaoke.example/apiv5/common/version_update.php");
            put(COMMON_HOME, "https://api.karaoke.example/apiv5/common/home.php");
            // COMMON_HOMEPAGE points at a homepage_live script, separate from COMMON_HOME's home
            // script.
            put(COMMON_HOMEPAGE, "https://api.karaoke.example/apiv5/common/homepage_live.php");
            put(COMMON_BANNER, "https://api.karaoke.example/apiv5/common/banner_djshow.php");
            put(COMMON_BANNER_V7, "https://api.karaoke.example/apiv5/common/banner_djshow.php");
            put(COMMON_BANNER_V8, "https://api.karaoke.example/apiv5/common/banner_djshow.php");
            // COMMON_BANZOU_CLASS and COMMON_BANZOU_THEME sit on the banzou path despite their
            // COMMON_ prefix.
            put(COMMON_BANZOU_CLASS, "https://api.karaoke.example/apiv5/banzou/classes.php");
            put(COMMON_BANZOU_THEME, "https://api.karaoke.example/apiv5/banzou/theme_banzou.php");
            put(COMMON_STIR, "https://api.karaoke.example/apiv5/common/stir.php");
            put(COMMON_DISCOVERY, "https://api.karaoke.example/apiv5/common/discovery.php");
            // COMMON_RANKLIST and COMMON_RANKLIST_V7 both map to the ranklist_v8 string.
            put(COMMON_RANKLIST, "https://api.karaoke.example/apiv5/common/ranklist_v8.php");
            put(COMMON_RANKLIST_V7, "https://api.karaoke.example/apiv5/common/ranklist_v8.php");
            put(COMMON_STIR_THUMB, "https://api.karaoke.example/apiv5/common/stir_thumb.php");
            // The validate, validatesms, validcode and smscode entries share the secret sig script
            // and differ in cmd. COMMON_SMSCODE_V2 uses cmd=smscode_v2.
            put(COMMON_VALIDATE, "https://api.karaoke.example/apiv5/secret/sig.php?cmd=validate");
            put(COMMON_VALIDATESMS, "https://api.karaoke.example/apiv5/secret/sig.php?cmd=validatesms");
            // COMMON_THIRD is a json script on the portal host.
            put(COMMON_THIRD, "https://portal.stage.example/apiv5/json/third_dj.php");
            put(COMMON_VALIDCODE, "https://api.karaoke.example/apiv5/secret/sig.php?cmd=validcode");
            put(COMMON_SMSCODE, "https://api.karaoke.example/apiv5/secret/sig.php?cmd=smscode");
            put(COMMON_SMSCODE_V2, "https://api.karaoke.example/apiv5/secret/sig.php?cmd=smscode_v2");
            put(COMMON_SMSCODE_RESEND, "https://api.karaoke.example/apiv5/secret/sig.php?cmd=smscode");
            put(COMMON_SUGGESTION, "12345678");
            // COMMON_PROPERTY, COMMON_QUICKREPLY, COMMON_GETZONE and COMMON_USERTAB have no query
            // string. COMMON_USERTAB points at a script named userconf.
            put(COMMON_PROPERTY, "https://api.karaoke.example/apiv5/common/property.php");
            put(COMMON_QUICKREPLY, "https://api.karaoke.example/apiv5/common/quick_reply.php");
            put(COMMON_GETZONE, "https://api.karaoke.example/apiv5/common/getzone.php");
            put(COMMON_USERTAB, "https://api.karaoke.example/apiv5/common/userconf.php");
            // COMMON_ANDROID is on a mobile config host, and COMMON_CONFIG points at a
            // getconfig_20 script on the API host.
            put(COMMON_ANDROID, "https://mobilecfg.karaoke.example/config/android.php");
            put(COMMON_CONFIG, "https://api.karaoke.example/apiv5/getconfig_20.php");
            // COMMON_FACECONFIG and COMMON_FACECONFIG_V2 are getfaces scripts on the API host.
            // COMMON_FACECONFIG_MV, on the next line, is on a separate filters host.
            put(COMMON_FACECONFIG, "https://api.karaoke.example/apiv5/common/getfaces.php");
            put(COMMON_FACECONFIG_MV, "http://filters.karaoke.example/face_new/fl.php");
            put(COMMON_PIPCONFIG, "https://api.karaoke.example/apiv5/common/getpip.php");
            put(COMMON_FACECONFIG_V2, "https://api.karaoke.example/apiv5/common/getfaces_v2.php");
            // The resource-config entries (stars, games, zpres, resources) each have a script of
            // their own with no query string.
            put(COMMON_STARCONFIG, "https://api.karaoke.example/apiv5/common/getstars.php");
            put(COMMON_GAMECONFIG, "https://api.karaoke.example/apiv5/common/getgameres.php");
            put(COMMON_ZPRESCONFIG, "https://api.karaoke.example/apiv5/common/zpres.php");
            // COMMON_GETSTARTBZ is the only startbz entry and sends cmd=get.
            put(COMMON_GETSTARTBZ, "https://api.karaoke.example/apiv5/common/startbz.php?cmd=get");
            // COMMON_MVEDITCONFIG and COMMON_MVEDITCONFIG_AUDIO share getmveditres with
            // type=videoshow or type=audioshow.
            put(COMMON_MVEDITCONFIG, "https://api.karaoke.example/apiv5/common/getmveditres.php?type=videoshow");
            put(COMMON_MVEVENTS, "https://api.karaoke.example/apiv5/common/getmvevents.php");
            put(COMMON_MVEDITCONFIG_AUDIO, "https://api.karaoke.example/apiv5/common/getmveditres.php?type=audioshow");
            put(COMMON_STARCONFIG_V2, "https://api.karaoke.example/apiv5/common/getstars_v2.php");
            put(COMMON_RESOURCE_CONFIG, "https://api.karaoke.example/apiv5/common/getresources.php");
            // COMMON_FLASHSCREEN and COMMON_SCREEN_AD point at two separate scripts.
            put(COMMON_FLASHSCREEN, "https://api.karaoke.example/apiv5/common/flashscreen.php");
            put(COMMON_SCREEN_AD, "https://api.karaoke.example/apiv5/common/screen_ad.php");
            // COMMON_TOUCHHELP and COMMON_HELP_AND_FEEDBACK map to the identical waphelp_v3 page.
            put(COMMON_TOUCHHELP, "https://support.karaoke.example/waphelp_v3.php");
            // COMMON_RECORDHELP and COMMON_CHANGE_PHONENUMBER use the same waphelp page and differ
            // only in the aid value. COMMON_CANNOT_LOGIN uses waphelp_v3 with its own aid.
            put(COMMON_RECORDHELP, "https://support.karaoke.example/waphelp.php?aid=24");
            put(COMMON_RECORD_HELP, "https://support.karaoke.example/record_help.php");
            put(COMMON_CHANGE_PHONENUMBER, "https://support.karaoke.example/waphelp.php?aid=23");
            // COMMON_AUTHHELP is a static html page on the support host.
            put(COMMON_AUTHHELP, "https://support.karaoke.example/authhelp.html");
            put(COMMON_HELP_AND_FEEDBACK, "https://support.karaoke.example/waphelp_v3.php");
            // COMMON_FEEDBACK_LIST and COMMON_FEEDBACK_NOTIFY are on a separate opinions host, not
            // on the feedback path used by the FEEDBACK_ entries.
            put(COMMON_FEEDBACK_LIST, "http://opinions.karaoke.example/feedback/feedlist_v2.php");
            put(COMMON_FEEDBACK_NOTIFY, "http://opinions.karaoke.example/feedback/feedread.php");
            // COMMON_VIPHELP is an html page on the portal host.
            put(COMMON_VIPHELP, "https://portal.stage.example/web/html/viplist_dj.html");
            // COMMON_APKINFO is on the url path next to the getsong entries.
            put(COMMON_APKINFO, "https://api.karaoke.example/apiv5/url/getapkinfo.php");

            /** 自定义服务 */
            put(COMMON_START_SERVICE, "https://api.karaoke.example/apiv5/common/custom_service.php?cmd=start");
            // COMMON_START_SERVICE, COMMON_SERVICE_STATUS and COMMON_END_SERVICE share
            // custom_service with cmd start, status or end.
            put(COMMON_SERVICE_STATUS, "https://api.karaoke.example/apiv5/common/custom_service.php?cmd=status");
            put(COMMON_END_SERVICE, "https://api.karaoke.example/apiv5/common/custom_service.php?cmd=end");
            // COMMON_START_CHAT and COMMON_SEND_CHAT use separate startchat and sendchat scripts
            // on the feedback path.
            put(COMMON_START_CHAT, "https://api.karaoke.example/apiv5/feedback/startchat.php");
            put(COMMON_SEND_CHAT, "https://api.karaoke.example/apiv5/feedback/sendchat.php");

            /** 调试用 */
            put(COMMON_DEBUG, "https://diag.karaoke.example/debug/detect.php?cmd=get");
            // COMMON_DEBUG_PUT is the debug detect script with cmd=put. COMMON_DEBUG, above, reads
            // with cmd=get from the same host as LOG_DEBUG_INFO.
            put(COMMON_DEBUG_PUT, "https://diag.karaoke.example/debug/detect.php?cmd=put");

            /** 帮助 */
            put(COMMON_CANNOT_LOGIN, "https://support.karaoke.example/waphelp_v3.php?aid=22");
        }
    };
}
