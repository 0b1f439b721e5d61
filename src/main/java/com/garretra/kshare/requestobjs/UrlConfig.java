/*
 * Maps each APIKey request type to an endpoint URL and starts the configuration request that
 * supplies those URLs. urlForApiKey turns a key into a server path name and resolves it through
 * getConfigUrl, which prefers the shared mUrls map and falls back to UrlKey.defaultUrls; a few
 * keys use fixed addresses or the log host instead. initUrlConfig first runs a synchronous,
 * cache-only config request against the last saved config URL. It then runs an asynchronous
 * network request whose failure listener walks through mConfigUrls one entry at a time. saveUrl
 * and getUrl store and reload the config URL under a preference key that includes the app's market
 * metadata when present.
 */
package com.garretra.kshare.requestobjs;

import android.os.Bundle;
import android.text.TextUtils;

import cn.symetix.gallavia.utils.VideoUtils;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.API.UrlKey;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ULog;

import java.util.HashMap;

/**
 * Extends RequestObj so that one instance can issue the config request (doAPI, cache policy,
 * listener) and also carry the URL and index for its own retries. The URL tables and lookup
 * helpers are static, so every caller shares them regardless of instance.
 */
public class UrlConfig extends RequestObj {
    public static final String TAG = "UrlConfig";

    /**
     * Base preference key for the saved config URL; getSpUrlKeyName adds the market suffix.
     * Changing this string leaves URLs saved under the old key unread, so getUrl would fall back
     * to the currently mapped config URL until saveUrl runs again.
     */
    private static final String CONFIG_URL_SP_KEY = "common_base_url_9.0";

    // additional tag
    private static String mTag = "";

    public static String suggestUrl = "http://www.singsite.example/waphelp_v2.php";

    /**
     * Path-name to URL overrides read by getConfigUrl. A missing key and an empty value both fall
     * through to UrlKey.defaultUrls, so setting an entry to "" restores the default instead of
     * blanking the endpoint. Because the map is static, every lookup in the process sees the same
     * contents.
     */
    public static HashMap<String, String> mUrls = new HashMap<String, String>();

    /**
     * Ordered fallback list for the config request. The failure listener in initUrlConfig steps
     * through it by index, so array order is retry order. The retry bound is computed from length
     * - 1, so adding or removing entries changes how many retries happen.
     */
    public static String[] mConfigUrls = {
            "http://alapi.chatservice.example/apiv5/getconfig_20.php",
            "http://api.facehost.example/apiv5/getconfig_20.php",
            "http://203.0.113.10/apiv5/getconfig_20.php",
            "http://203.0.113.20/apiv5/getconfig_20.php",
            "http://api.chatservice.example/apiv5/getconfig_20.php",
            "http://api.watchsite.example/apiv5/getconfig_20.php",
    };

    /**
     * URL picked for the current config attempt; it is written only through changeUrl. It is null
     * until the first changeUrl call, and initUrlConfig makes that call before any doAPI.
     */
    public String changeUrl = null;

    /**
     * Slot in mConfigUrls of the current attempt. The first attempt also uses index 0 even though
     * its URL comes from getUrl and not from mConfigUrls[0]. As a result, the first fallback
     * request goes to mConfigUrls[1].
     */
    private int urlIndex = 0;

    /**
     * 初始化url
     */
    public static void initUrlConfig() {
        // A single instance runs the whole sequence. The listener below captures it, so urlIndex
        // and changeUrl carry over from one retry to the next.
        final UrlConfig urlConfig = new UrlConfig();
        // The first pass only reads a cached response, so configuration from the previous run can
        // be used right away without waiting on the network.
        urlConfig.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_OnlyUseCache);
        // Synchronous, so the cached config is handled before this method goes on and before the
        // network request below is issued.
        urlConfig.setSynchronous(true);
        // Starts from the saved config URL, or from the mapped config URL when nothing is saved,
        // at index 0.
        urlConfig.changeUrl(urlConfig.getUrl(), 0);
        ULog.d(TAG,"first request url: " + urlConfig.getChangeUrl());
        // This call happens before setListener, so a miss on the cache-only pass does not start
        // the fallback chain.
        urlConfig.doAPI(APIKey.APIKey_Get_Config);
        // The second pass always goes to the network, and the response is still cached for the
        // next cache-only start.
        urlConfig.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_NeverUseCache_ButCache);
        // Asynchronous, so initUrlConfig returns without waiting; the outcome arrives through the
        // listener installed next.
        urlConfig.setSynchronous(false);
        // Installed only after the cache-only pass, so it sees failures of the network requests
        // alone. It is what drives every retry in the chain.
        urlConfig.setListener(new SimpleRequestListener(){
            @Override
            public void onRequestFailed(RequestObj req) {
                ULog.d(TAG, "onReqestFailed: " + req.getErrno());
                // An errno of -1000 ends the chain at once: no further URL is tried and nothing is
                // logged beyond the line above.
                if (req.getErrno() == -1000) return;
                // try the next config url in the list
                if(urlConfig.urlIndex >= 0 && urlConfig.urlIndex < mConfigUrls.length - 1) {
                    // Worked example with six entries: the bound is index < 5, so failures at
                    // indices 0 to 4 each move to the next slot (1 to 5). A failure at index 5
                    // goes to the else branch. At most five fallback requests follow the first
                    // network attempt.
                    urlConfig.urlIndex++;
                    // Read only after the bound check has passed, so the array access stays within
                    // 0 to length - 1.
                    String url = mConfigUrls[urlConfig.urlIndex];
                    // Records the URL and the index together before retrying, so the next failure
                    // callback reads the advanced index and not the old one.
                    urlConfig.changeUrl(url, urlConfig.urlIndex);
                    ULog.d(TAG,"do url: " + url + "; index: " + urlConfig.urlIndex);
                    // Each retry reuses this instance and its listener. A failure here therefore
                    // comes back into onRequestFailed with the new index, which makes the chain
                    // iterative across callbacks.
                    urlConfig.doAPI(APIKey.APIKey_Get_Config);
                }else {
                    // All entries have been tried, or the index is outside the expected range. The
                    // chain stops here with only a log line and no further request.
                    ULog.d(TAG,"failed url index: " + urlConfig.urlIndex + "; url: " + urlConfig.getChangeUrl());
                }
            }
        });
        // The network request that starts the fallback chain. It runs with the asynchronous,
        // never-use-cache settings and the listener set just above.
        urlConfig.doAPI(APIKey.APIKey_Get_Config);
    }

    /**
     * Stores the config URL that urlForApiKey resolves right now, so a later initUrlConfig starts
     * from it. It saves the mapped value for common_config, not the changeUrl field, so a fallback
     * URL used in the chain is not what gets written here.
     */
    public void saveUrl() {
        // Goes through getConfigUrl("common_config"), so an override in mUrls wins over the
        // default entry.
        String url = urlForApiKey(APIKey.APIKey_Get_Config);
        ULog.d(TAG,"save url: " + url);
        // Written with the application context under the market-specific key. getUrl reads that
        // same key; both must build the key through getSpUrlKeyName or the saved value will not be
        // found.
        PreferencesUtils.savePrefString(KShareApplication.getInstance(), getSpUrlKeyName(),url);
    }

    /**
     * Builds the per-market preference key. Example: with market metadata "abc" the key is
     * common_base_url_9.0_abc. With no metadata bundle it is the bare base key. If a bundle exists
     * but has no market entry, Bundle.getString returns null and string concatenation yields the
     * suffix "_null".
     */
    private String getSpUrlKeyName() {
        Bundle bundle = KShareApplication.getApplicationMetaData();
        String keyName;
        // A null metadata bundle picks the bare base key, so the lookup still works without app
        // metadata.
        if (bundle == null) {
            keyName = CONFIG_URL_SP_KEY;
        } else {
            keyName = CONFIG_URL_SP_KEY + "_" + bundle.getString("market");
        }
        ULog.out("getSpUrlKeyName:" + keyName);
        return keyName;
    }
    
    /**
     * Returns the saved config URL for this market, or urlForApiKey(APIKey_Get_Config) when
     * nothing has been saved. That default is computed on every call, even when a saved value
     * exists.
     */
    private String getUrl() {
        return PreferencesUtils.loadPrefString(KShareApplication.getInstance(), getSpUrlKeyName(),
                urlForApiKey(APIKey.APIKey_Get_Config));
    }

    /**
     * Returns the tag set through setTag, or a fixed fallback string while mTag is null or empty.
     * mTag starts as "", so the fallback is returned until setTag is called with a non-empty
     * value.
     */
    public static String getTag() {
        if(TextUtils.isEmpty(mTag)) {
            return "1630397992";
        }
        return mTag;
    }

    /**
     * Sets URL and index in one call. Callers keep them in step, so urlIndex names the slot whose
     * URL changeUrl holds, except on the first attempt, where slot 0 holds the saved URL.
     */
    public void changeUrl(String url, int index) {
        this.changeUrl = url;
        this.urlIndex = index;
    }

    public String getChangeUrl() {
        return changeUrl;
    }

    private static void getUrlConfig(String xmlStr) {
    }

    /**
     * An instance method that writes the static mTag, so calling it on any UrlConfig changes
     * getTag for all callers. Passing null or "" makes getTag return its fallback again.
     */
    public void setTag(String tag) {
        mTag = tag;
    }

    /**
     * Resolves the endpoint for a request type. Most cases look up a server path name through
     * getConfigUrl; a few return fixed addresses, and the log cases build on WebSiteLogURL. Keys
     * not listed reach default and return null, and a null apiKey throws NullPointerException at
     * the switch, as any enum switch does. Example: APIKey_Login looks up user_login and returns
     * the mUrls value if it is non-empty, otherwise the default table's value.
     */
    public static String urlForApiKey(APIKey apiKey) {
        // This starting value is returned only by cases that break without assigning, namely
        // APIKey_FAMILYNOTICE and APIKey_Machine_Config. Every other path overwrites it, and
        // default replaces it with null.
        String url = "http://android.chatservice.example/config/android.php";
        switch (apiKey) {
            case APIKey_CheckNickName:
                url = getConfigUrl("user_checknickname");
                break;
            case APIKey_SearchUser:
                url = getConfigUrl("user_search");
                break;
            case APIKey_USER_FRIENDS:
                url = getConfigUrl("user_user_friends");
                break;
            case APIKey_GetUserInfo:
                url = getConfigUrl("user_info");
                break;
            case APIKey_GetDialogUserInfo:
                url = getConfigUrl("user_simple_user_info");
                break;
            case APIKey_UserFans:
                url = getConfigUrl("user_fans");
                break;
            case APIKey_UserFollowers:
                url = getConfigUrl("user_follow");
                break;
            case APIKey_UserRelationship_SetFollow:
                url = getConfigUrl("user_follownew");
                break;
            case APIKey_UserRelationship_SetUnfollow:
                url = getConfigUrl("user_followdel");
                break;
            // Several keys share one path name here and further down. Changing the mapping for a
            // shared name, in mUrls or in the defaults, affects every key in that group.
            case APIKey_UserRelationship_GetRelation:
            case APIKey_UserRelationship:
                url = getConfigUrl("user_relationship");
                break;
            case APIKey_Modify_MyFace:
                url = getConfigUrl("user_modifyface");
                break;
            case APIKEY_Modify_UserZoneHomePic:
                url = getConfigUrl("user_homeimage");
                break;
            case APIKey_WeiboList_Post:
                url = getConfigUrl("user_recent_topics");
                break;
            case APIKey_WeiboList_Farmily:
                url = getConfigUrl("weibo_family_topics");
                break;
            case APIKey_WeiboList_Friends:
                url = getConfigUrl("user_myfriend_topics");
                break;
            case APIKey_WeiboList_Friends_Original:
                url = getConfigUrl("user_myfriend_topics_filter");
                break;
            case APIKey_WeiboList_Favorite:
                url = getConfigUrl("user_myfavorite_topics");
                break;
            case APIKey_WeiboList_Favorite_Short:
                url = getConfigUrl("user_myfavorite_topics_short");
                break;
            case APIKey_WeiboList_CommentMe:
                url = getConfigUrl("user_commentme_topics");
                break;
            case APIKey_WeiboList_AtMe:
                url = getConfigUrl("user_atme_topics");
                break;
            case APIKey_BindSNS:
                url = getConfigUrl("user_bind");
                break;
            case APIKey_UNBindSNS:
                url = getConfigUrl("user_unbind");
                break;
            case APIKey_UserModify_Profile:
                url = getConfigUrl("user_modify");
                break;
            case APIKey_AccountUpdateSnsNotify:
                url = getConfigUrl("user_snsnotification");
                break;
            case APIKey_AccountUpdateNotify:
                url = getConfigUrl("notify_notify2");
                break;
            case APIKey_GET_BALANCE:
                url = getConfigUrl("live_getbalance");
                break;
            case APIKey_Login:
                url = getConfigUrl("user_login");
                break;
            case APIKey_Logout:
                url = getConfigUrl("user_logout");
                break;
            // All four posting variants resolve to weibo_new, so the URL alone does not tell them
            // apart.
            case APIKey_Weibo_ReplyForward:
            case APIKey_Weibo_Forward:
            case APIKey_Weibo_Post:
            case APIKey_Weibo_Reply:
                url = getConfigUrl("weibo_new");
                break;
            case APIKey_DeleteUserWeibo:
                url = getConfigUrl("weibo_del");
                break;
            // Refresh and show both use weibo_show_with_combined.
            case APIKey_Weibo_Refresh:
            case APIKey_Weibo_Show:
                url = getConfigUrl("weibo_show_with_combined");
                break;
            case APIKey_WeiboList_Reply:
                url = getConfigUrl("weibo_topic_comments");
                break;
            case APIKey_Weibo_Favorite:
                url = getConfigUrl("weibo_favorite");
                break;
            case APIKey_Weibo_Unfavorite:
                url = getConfigUrl("weibo_unfavorite");
                break;
            case APIKey_Weibo_Checkfavorite:
                url = getConfigUrl("weibo_checkfavorite");
                break;
            // Liking a post and the other like key both resolve to weibo_like.
            case APIKey_Weibo_Like:
            case APIKEY_LikeFanchang:
                url = getConfigUrl("weibo_like");
                break;
            case APIKey_GetMainCategory:
                url = getConfigUrl("category_hot");
                break;
        	case APIKey_NEW_GUANGCHANG:
                url = getConfigUrl("category_board");
                break;
            case APIKey_Category_AOD:
                url = getConfigUrl("category_aod");
                break;
            case APIKey_Category_AOD_LIVE:
                // Lookup names are matched exactly, including suffixes such as _v7, so an override
                // in mUrls has to use the same suffixed name to take effect.
                url = getConfigUrl("category_aod_live_v7");
                break;
            case APIKey_Category_AOD_YQ:
                url = getConfigUrl("category_aod_yq_v7");
                break;
                //万能轮播。
            case APIKey_Hot_Room_Page_AD:
                // Same exact-match rule: only an mUrls entry named common_banner_v8 overrides this
                // endpoint.
                url = getConfigUrl("common_banner_v8");
                break;
            case APIKey_Category_TopList:
                url = getConfigUrl("category_toplist");
                break;
            case APKKey_Category_Match:
                url = getConfigUrl("category_match");
                break;
            case APIKey_GetAlbums:
                url = getConfigUrl("album_user_album");
                break;
            case APIKEY_UploadUserAlbums:
                url = getConfigUrl("album_user_addimage");
                break;
            case APIKey_DeleteUserPics:
                url = getConfigUrl("album_user_delimage");
                break;
            case APIKey_Song_Albums:
                url = getConfigUrl("album_fc_album");
                break;
            case APIKey_Song_AddImage:
                url = getConfigUrl("album_fc_addimage");
                break;
            case APIKey_Song_DelImage:
                url = getConfigUrl("album_fc_delimage");
                break;
            case APIKey_SMS_ADD:
                url = getConfigUrl("pm_add");
                break;
            case APIKey_SMS_DEL_LIST:
            // Deleting a whole message list and deleting one message share pm_delete.
            case APIKey_SMS_DEL_ONE:
                url = getConfigUrl("pm_delete");
                break;
            case APIKey_SMS_GET_NEW:
                url = getConfigUrl("pm_unreadinfo");
                break;
            case APIKey_SMS_ALL:
                url = getConfigUrl("pm_getmessagelist");
                break;
            case APIKey_SMS_PEOPLE:
                url = getConfigUrl("pm_getmessage");
                break;
            case APIKey_WeiboList_HotRecordToday:
                url = getConfigUrl("hot_zone_topics");
                break;
            case APIKey_UserTop:
                url = getConfigUrl("hot_people");
                break;
            case APIKey_Channel_ByTopbanzou:
                url = getConfigUrl("hot_banzou");
                break;
            case APIKey_Channel_ByAll:
                url = getConfigUrl("search_search_all");
                break;
            case APIKey_Channel_ByPinyin:
                url = getConfigUrl("search_song");
                break;
            case APIKey_Channel_BySinger:
                url = getConfigUrl("search_singer");
                break;
            case APIKey_Channel_HotSearch:
                url = getConfigUrl("hot_hotsearch");
                break;
            case APIKey_Song_Upload:
            // Whole and sliced uploads both post to upload_upload.
            case APIKey_Song_Upload_Slice:
                url = getConfigUrl("upload_upload");
                break;
            case APIKey_ACTIVATE:
                url = getConfigUrl("log_activelog");
                break;
            case APIKey_SHARE_SUCCESS_LOG:
            // Share logging and share-success logging share log_sharelog. Unlike the WebSiteLogURL
            // log endpoints further down, they go through the lookup and can be redirected by
            // mUrls.
            case APIKey_SHARE_LOG:
                url = getConfigUrl("log_sharelog");
                break;
            case APIKey_SHARE_WEB:
                url = getConfigUrl("log_shareweb");
                break;
            case APIKey_GetNetLyrcURL:
                url = getConfigUrl("url_netlyric");
                break;
            case APIKey_GetLyrcURL:
                url = getConfigUrl("url_lyric");
                break;
            case APIKey_GetFanChangURL:
                url = getConfigUrl("url_song");
                // APIKey_GetFanChangURL and APIKey_GetSongURL below both resolve url_song.
                break;
            case APIKey_GetSingerPicURL:
                url = getConfigUrl("url_singerpic");
                break;
            case APIKey_GetSongURL:
                url = getConfigUrl("url_song");
                break;
            case APIKey_Exchange:
                url = getConfigUrl("common_exchange");
                break;
            case APIKey_Change_Phone:
                url = getConfigUrl("common_exchangephone");
                break;
            case APIKey_Bind_Phone:
                url = getConfigUrl("user_bindphone");
                break;
            case APIKey_Modify_PassWord:
                url = getConfigUrl("user_changepassword");
                break;
            case APIKey_Song_Info:
            case APIKey_Segment_Info:
            case APIKey_FanChang_Info:
                // Three detail keys share url_bzdetail.
                url = getConfigUrl("url_bzdetail");
                break;
            case APIKey_FanChang_Cover:
                url = getConfigUrl("album_fc_cover");
                break;
            case APIKey_FanChang_Cover_Data:
                url = getConfigUrl("album_fc_cover_data");
                break;
            case APIKey_FanChang_Add_Cover:
            case APIKey_FanChang_Add_Eigen:
            case APIKey_FanChang_Add_Score:
                // Adding a cover, an eigen and a score all post to album_fc_addcover, while
                // reading eigen and score use their own paths below.
                url = getConfigUrl("album_fc_addcover");
                break;
            case APIKey_FanChang_Get_Eigen:
                url = getConfigUrl("album_fc_eigen");
                break;
            case APIKey_FanChang_Get_Score:
                url = getConfigUrl("album_fc_score");
                break;
            case APIKey_Home_Page: {
            	getConfigUrl("common_home");
                url = getConfigUrl("common_homepage");
                break;
            }
            case APIKey_ListPeopleHeChang:
                url = getConfigUrl("user_hechang_topics");
                break;
            case APIKey_UserBlack_Add:
                url = getConfigUrl("user_blacklistadd");
                break;
            case APIKey_UserBlack_Del:
                url = getConfigUrl("user_blacklistdel");
                break;
            case APIKey_UserBlack_Check:
                url = getConfigUrl("user_blacklistcheck");
                break;
            case APIKey_UserBlack_List:
                url = getConfigUrl("user_blacklist");
                break;
            case APIKey_UserBlack_ShortList:
                url = getConfigUrl("user_blacklistshort");
                break;
            case APIKey_Report:
                url = getConfigUrl("feedback_report");
                break;
            case APIKey_Report_Banzou_Lowquality:
                url = getConfigUrl("feedback_banzou_lowquality");
                break;
            case APIKey_Report_Lyrc_Error:
                url = getConfigUrl("feedback_lyrc_error");
                break;
            case APIKey_Report_Lyrc_Unalign:
                url = getConfigUrl("feedback_lyrc_unalign");
                break;
            case APIKey_GetLiveDown:
                url = getConfigUrl("live_downurl");
                break;
            case APIKey_GetLiveUp:
                url = getConfigUrl("live_upurl");
                break;
            case APIKey_GetUserFace:
                url = getConfigUrl("user_getface");
                break;
            case APIKey_GetValidCode:
                url = getConfigUrl("common_validcode");
                break;
            case APIKey_GetSmsCode:
                url = getConfigUrl("common_smscode_v2");
                break;
            case APIKey_ReGetSmsCode:
                // Requesting the SMS code again uses the same common_smscode_v2 path as the first
                // request.
                url = getConfigUrl("common_smscode_v2");
                break;
            case APIKey_VerifySmsCode:
                url = getConfigUrl("common_validatesms");
                break;
            case APIKey_ValidDate:
                url = getConfigUrl("common_validate");
                break;
            case APIKey_UserGift:
                url = getConfigUrl("live_recentgift");
                break;
            case APIKey_MyGiftByUser:
                url = getConfigUrl("live_getgiftbyuser");
                break;
            case APIKey_RoomGiftSpendTop:
                url = getConfigUrl("live_roomgift");
                break;
            case APIKey_MyGiftGroup:
                url = getConfigUrl("live_getmygiftgroup");
                break;
            case APIKey_BuyGift:
                url = getConfigUrl("live_buygift");
                break;
            case APIKey_Get_Super_Gift_Fans:
                url = getConfigUrl("live_gifttopsbyfcid");
                break;
            case APIKey_GiftList:
                url = getConfigUrl("live_giftvehiclelist");
                break;
            case APIKey_GiftListGroup:
                url = getConfigUrl("live_giftvehiclelistgroupv3");
                break;
            case APIKey_GiftListGroupBox:
                url = getConfigUrl("live_bxgiftlistgroup");
                break;
            case APIKey_GiftListGroupBoxEntry:
                url = getConfigUrl("live_bxgiftvehiclelistgroupv3");
                break;
            case APIKey_GiftListGroupBag:
                url = getConfigUrl("live_backpack");
                break;
            case APIKey_LIVE_VEHICLESTORE:
                url = getConfigUrl("live_vehiclestore");
                break;
            case APIKey_GetOrderStatus:
                url = getConfigUrl("live_trade_get_order_status");
                break;
            case APIKey_GetOrderInfo:
                url = getConfigUrl("live_trade_pay_v3");
                break;
            case APIKey_GetOrderInfoCustomer:
                // Customer orders use the same live_trade_pay_v3 path as APIKey_GetOrderInfo.
                url = getConfigUrl("live_trade_pay_v3");
                break;
            case APIKey_GetOrderInfoVip:
                url = getConfigUrl("live_vip_trade_pay");
                break;
            case APIKey_GetOrderStatusVip:
                url = getConfigUrl("live_vip_trade_get_order_status");
                break;
            case APIKey_GetTradeVipList:
                url = getConfigUrl("live_vip_trade_get_trade_money");
                break;
            case APIKey_Convert_RMB_To_AiBi:
                url = getConfigUrl("live_convert_rmb");
                break;
            case APIKey_GetAllOrders:
                url = getConfigUrl("live_trade_get_user_order");
                break;
            case APIKey_GetPayEventNotice:
                url = getConfigUrl("live_activity");
                break;
            case APIKey_GetTradePriceList:
                url = getConfigUrl("live_trade_get_trade_money_v3");
                break;
            case APIKey_GetConsumeList:
                url = getConfigUrl("live_trade_get_user_present");
                break;
            case APIKey_Room_Create:
                url = getConfigUrl("live_getrid");
                break;
            case APIKey_Room_Edit:
                url = getConfigUrl("live_edit");
                break;
            case APIKey_HotRoomList:
                url = getConfigUrl("live_hotroom");
                break;
            case APIKey_SearchRoom:
                url = getConfigUrl("live_searchroom");
                break;
            case APIKey_Room_Info:
                url = getConfigUrl("live_getroominfo");
                break;
            case APIKey_LiveServer:
                url = getConfigUrl("live_sigserver");
                break;
            case APIKey_LiveServerHall:
                url = getConfigUrl("hall_hallserver");
                break;
            case APIKey_HallOfflineMessage:
                url = getConfigUrl("hall_offlinemsg");
                break;
            case APIKey_RoomParam:
                url = getConfigUrl("live_roomparam");
                break;
            case APIKey_Common_Property:
                url = getConfigUrl("common_property");
                break;
            case APIKey_Common_Client_Log:
                url = getConfigUrl("common_clientlog");
                break;
            case APIKey_Room_GetMices:
                url = getConfigUrl("live_getmics");
                break;
            case APIKey_UserWhite_Check:
                url = getConfigUrl("live_checkinwhitelist");
                break;
            case APIKey_UserWhite_Del:
                url = getConfigUrl("live_delfromwhitelist");
                break;
            case APIKey_UserWhite_Add:
                url = getConfigUrl("live_addtowhitelist");
                break;
            case APIKey_Room_GetMicesWhiteList:
                url = getConfigUrl("live_whitelist");
                break;
            case APIKey_Room_GetUsers:
                url = getConfigUrl("live_getsortedusers");
                break;
            case APIKey_Room_Invite_Users:
                url = getConfigUrl("live_onlinehongren");
                break;
            case APIKey_Friends_In_ROOM:
                url = getConfigUrl("live_getusers_myfriend");
                break;
            case APIKEY_GetUserAlbums:
                // Same path as APIKey_GetAlbums earlier in the switch.
                url = getConfigUrl("album_user_album");
                break;
            case APIKey_GetSongPicURL:
                url = getConfigUrl("url_songpic");
                break;
            case APIkey_ListHeChang:
                url = getConfigUrl("weibo_combined_topics");
                break;
            case APIKey_Get_Config:
                // The config request's own URL goes through getConfigUrl too. An entry for
                // common_config in mUrls therefore changes what saveUrl stores and what getUrl
                // falls back to.
                url = getConfigUrl("common_config");
                break;
            case APIKey_Level_Img:
            case APIKey_GetLevelImgUrl:
                // Both level image keys share level_levelimg.
                url = getConfigUrl("level_levelimg");
                break;
            case APIKey_Level_RoomDetail:
                url = getConfigUrl("level_roomdetail");
                break;
            case APIKey_Level_UserDetail:
                url = getConfigUrl("level_userdetail");
                break;
            case APIKey_Fortune_Detail:
                url = getConfigUrl("level_fortunedetail");
                break;
            case APIKey_Peerage_Detail:
                url = getConfigUrl("level_peeragedetail");
                break;
            case APIKey_Fortune_Rule:
                url = getConfigUrl("level_fortunerule");
                break;
            case APIKey_Friends_Recommend_ROOM:
                url = getConfigUrl("live_interest");
                break;
            case APIKey_Friends_ROOM:
                url = getConfigUrl("live_followplay");
                break;
            case APIKey_Get_Third_Config:
                url = getConfigUrl("common_third");
                break;
            case APIKey_Get_Start_Pic:
                url = getConfigUrl("common_flashscreen");
                break;
            case APIKey_GetRoomSongScore:
                url = getConfigUrl("live_songscore");
                break;
            case APIKey_GetFixedRoomRank:
                url = getConfigUrl("live_roomrank");
                break;
            case APIKey_Club_Add:
                url = getConfigUrl("family_add_family");
                break;
            case APIKey_Club_Del:
                url = getConfigUrl("family_del_family");
                break;
            case APIKey_Club_Edit:
                url = getConfigUrl("family_edit_family");
                break;
            case APIKey_Club_Apply_Add:
                url = getConfigUrl("family_add_apply");
                break;
            case APIKey_Club_Apply_Del:
                url = getConfigUrl("family_del_apply");
                break;
            case APIKey_Club_Apply_List:
                url = getConfigUrl("family_apply_list");
                break;
            case APIKey_Get_Club_Info:
                url = getConfigUrl("family_get_family");
                break;
            case APIKey_Club_User_List:
                url = getConfigUrl("family_list_member");
                break;
            case APIKey_AddTo_Club:
                url = getConfigUrl("family_add_member");
                break;
            case APIKey_DelTo_Club:
                url = getConfigUrl("family_del_member");
                break;
            case APIKey_Get_My_Club:
            case APIKey_Get_My_Club_Tuijian:
                // Both my-club keys resolve to family_my_family.
                url = getConfigUrl("family_my_family");
                break;
            case APIKey_Club_Relation:
                url = getConfigUrl("family_relation_family");
                break;
            case APIKey_Quit_Club:
                url = getConfigUrl("family_quit_family");
                break;
            case APIKey_Search_Club:
                url = getConfigUrl("family_search_family");
                break;
            case APIKey_Add_Vice_Admin:
                url = getConfigUrl("room_admin_add_admin");
                break;
            case APIKey_Del_Vice_Admin:
                url = getConfigUrl("room_admin_del_admin");
                break;
            case APIKey_USE_DEAL_WITH:
                url = getConfigUrl("common_touchhelp");
                break;
            case APIKey_GET_FACE_SYSTEM:
                url = getConfigUrl("user_getface_sys");
                break;
            case APIKey_UserFollowList_Short:
                url = getConfigUrl("user_focusfriend");
                break;
            case APIKey_RoomVipList:
                url = getConfigUrl("live_vip_order");
                break;
            case APIKey_RoomHanHua:
                url = getConfigUrl("live_shout");
                break;
            case APIKey_RoomBuyVip:
                url = getConfigUrl("live_buy_vip");
                break;
            case APIKey_Room_Multi_GetMices:
                url = getConfigUrl("live_multi_getmics");
                break;
            case APIKey_Hot_Program:
                url = getConfigUrl("common_stir");
                break;
            case APIKey_Hot_Program_Thumb:
                url = getConfigUrl("common_stir_thumb");
                break;
            case APIKey_Weibo_Listen:
                url = getConfigUrl("common_listen_end");
                break;
            case APIKey_GetMic_RoomList:
                url = getConfigUrl("live_all_liveroom");
                break;
            case APIKey_GetMic_FarmilyRoomList:
                url = getConfigUrl("live_familyliveroomlist");
                break;
            case APIKey_Rondom_Room_Info:
                url = getConfigUrl("live_randomliveroom");
                break;
            case APIKey_GetVipList:
                url = getConfigUrl("live_viplist");
                break;
            case APIKey_SystemUserList_Short:
                url = getConfigUrl("user_sysuser");
                break;
            case APIKey_WeiboList_HotRecordHistory:
                url = getConfigUrl("hot_history_topics");
                break;
            case APIKEY_WEEK_TOPICS:
                url = getConfigUrl("hot_week_topics");
                break;
            case APIKEY_HISTORY_YAOQING:
                url = getConfigUrl("hot_history_yaoqing");
                break;
            case APIKey_Kick_User:
                url = getConfigUrl("live_kickuser");
                break;
            case APIKey_WeiBoRank:
                url = getConfigUrl("hot_hotfc");
                break;
            case APIKey_FriendsHechang:
                url = getConfigUrl("user_my_friends_yaoqing");
                break;
            case APIKey_Hot_Today_Selected:
                url = getConfigUrl("hot_today_selected");
                break;
            case APIKey_USER_SUBSCRIBE:
                url = getConfigUrl("user_subscribe");
                break;
            case APIKey_USER_UNSUBSCRIBE:
                url = getConfigUrl("user_unsubscribe");
                break;
            case APIKey_USER_UPDATE_GETUI_ID:
                url = getConfigUrl("user_update_getui_id");
                break;
            case APIKey_USER_ENABLE_RECEIVE_SUBSCRIPTION:
                url = getConfigUrl("user_enable_receive_subscription");
                break;
            case APIKey_USER_DISABLE_RECEIVE_SUBSCRIPTION:
                url = getConfigUrl("user_disable_receive_subscription");
                break;
            case APIKey_USER_SUBSCRIPTION:
				url = getConfigUrl("user_subscription");
				break;
            case APIKey_FARMILY_BANGDAN:
				url = getConfigUrl("family_familyranklist");
				break;
            case APIKey_COMMON_DISCOVERY:
                url = getConfigUrl("common_ranklist_v7");
				break;
            case APIKey_USER_TUISONG_SETTING:
				url = getConfigUrl("user_user_setting");
				break;
            case APIKey_User_Setting_Get:
                // Reading settings uses the same user_user_setting path as
                // APIKey_USER_TUISONG_SETTING above.
                url = getConfigUrl("user_user_setting");
                break;
            case APIKey_User_Setting_HideFortune_Enable:
                url = getConfigUrl("user_enable_lowkey");
                break;
            case APIKey_User_Setting_HideFortune_Disable:
                url = getConfigUrl("user_disable_lowkey");
                break;
            case APIKey_User_Setting_HidePeerage_Enable:
                url = getConfigUrl("user_enable_peerage_lowkey");
                break;
            case APIKey_User_Setting_HidePeerage_Disable:
                url = getConfigUrl("user_disable_peerage_lowkey");
                break;
            case APIKey_User_Setting_HideRoomVipFaceframe_Enable:
                url = getConfigUrl("user_enable_roomvip_lowkey");
                break;
            case APIKey_User_Setting_HideRoomVipFaceframe_Disable:
                url = getConfigUrl("user_disable_roomvip_lowkey");
                break;
            // 装扮
            case APIKey_LIVE_SETINUSEVEHICLE:
                url = getConfigUrl("live_setinusevehicle");
                break;
            case APIKey_LIVE_BUYVEHICLE:
                url = getConfigUrl("live_buyvehicle");
                break;
            case APIKey_LIVE_HISTORYVEHICLE:
                url = getConfigUrl("live_historyvehicle");
                break;
            case APIKey_LIVE_CURRENTVEHICLE:
                url = getConfigUrl("live_currentvehicle");
                break;
            case APIKey_LIVE_LIVEROOMLIST:
                url = getConfigUrl("live_liveroomlist");
                break;
            case APIKey_LIVE_VEHICLEPRODUCT:
                url = getConfigUrl("live_vehicleproduct");
                break;
            case APIKey_LIVE_SETUNUSEVEHICLE:
                url = getConfigUrl("live_setunusevehicle");
                break;
            // 反馈歌曲问题
            case APIKey_FEEDBACK_BANZOU_FEEDBACK:
                url = getConfigUrl("feedback_banzou_feedback");
                break;
            // 录音帮助
            case APIKey_COMMON_RECORDHELP:
                url = getConfigUrl("common_recordhelp");
                break;
            case APIKey_FAMILYNOTICE:
            case APIKey_Machine_Config:
                // These two keys assign nothing, so they return the fixed address set when url was
                // initialised. They never return null or a mapped URL.
                break;

            // 家族信息
            // 家族等级
            case APIKey_FAMILY_FAMILYLEVEL:
                // Both family entries here use _v2 lookup names, which must match the server's key
                // exactly.
                url = getConfigUrl("family_familylevel_v2");
                break;
            case APIKey_FAMILY_FAMILYINFO:
                url = getConfigUrl("family_familyinfo_v2");
                break;
            case APIKEY_GET_FACES:
                // VideoUtils.isUseNewFaceU is checked on every call, so the path switches between
                // common_faceconfig_v2 and common_faceconfig if that setting changes. Both names
                // still go through getConfigUrl.
                url = VideoUtils.isUseNewFaceU() ? getConfigUrl("common_faceconfig_v2") : getConfigUrl("common_faceconfig");
                break;
            case APIKEY_GET_STARS:
                // Same per-call choice as the face config, between common_starconfig_v2 and
                // common_starconfig.
                url = VideoUtils.isUseNewFaceU() ? getConfigUrl("common_starconfig_v2") : getConfigUrl("common_starconfig");
                break;
            case APIKEY_GET_ENTRANCE:
                url = getConfigUrl("family_familyactivity");
                break;
            case APIKEY_GET_APKINFO:
                url = getConfigUrl("common_apkinfo");
                break;
            case APIKEY_GET_RESOURCES:
                url = getConfigUrl("common_resource_config");
                break;
            case APIKEY_GET_BILLBOARD:
                url = getConfigUrl("hot_billboard");
                break;
            case APIKEY_HALL_MYMSG:
                url = getConfigUrl("hall_promptmsg");
                break;
            case APIKey_Machine_AudioInitConig:
            case APIKey_Machine_AudioAjustConfig:
            case APIKey_Machine_AudioUploadLog:
        		// The three audio keys skip getConfigUrl and always return this fixed address, so
        		// entries in mUrls have no effect on them.
        		url = "http://api.chatservice.example/apiv5/android/android_audio.php";
        		break;
        	case APIKey_OpenSL_Config:
        		// Also a fixed address, and mUrls does not apply; the same holds for the two
        		// recorder config cases that follow.
        		url = "http://api.chatservice.example/apiv5/android/openslconfigv2.php";
        		break;
        	case APIKey_Recorder_Config:
        		url = "http://api.chatservice.example/apiv5/android/recordconfig.php";
        		break;
        	case APIKey_Report_Recorder_Config:
        		url = "http://api.chatservice.example/apiv5/android/reportconfig.php";
        		break;
        	case APIKEY_SendLog:
        		// Log endpoints add a path to WebSiteLogURL, so moving the log host means changing
        		// only that one field. These cases never consult mUrls.
        		url = WebSiteLogURL + "/log/logandroidv3.php";
        		break;
        	case APIKEY_CrashLog:
        		url = WebSiteLogURL + "/log/crash.php";
        		break;
        	case APIKey_EVENT_SEND:
        		url = WebSiteLogURL + "/log/event.php";
        		break;
        	case APIKey_DAY_EVENT:
        		url = WebSiteLogURL + "/log/day.php";
        		break;
        	case APIKey_Post_TimeEvents: // 录音时间事件
        		url = WebSiteLogURL + "/log/time_events.php";
        		break;
        	case APIKEY_MYFRIEND_TOPICS_RECOMMENT_FIRST:
        		url = getConfigUrl("user_myfriend_first_topics_recomment");
        		break;
        	case APIKEY_MYFRIEND_TOPICS_RECOMMENT:
        		url = getConfigUrl("user_myfriend_topics_recomment");
        	    break;
        	case APIKEY_COMMON_AUTHHELP:
        		url = getConfigUrl("common_authhelp");
        		break;
        	case APIKEY_TOPICS_RECOMMENT:
        		// Shares hot_today_selected with APIKey_Hot_Today_Selected.
        		url = getConfigUrl("hot_today_selected");
        		break;
        	case APIKEY_GET_SUGGEST:
                url = getConfigUrl("search_suggestion");
                break;
        	case APIKey_Song_Private: // 设置歌曲为私密
        	    url = getConfigUrl("weibo_set_private");
        	    break;
        	case APIKey_Song_Public: // 设置歌曲为公开歌曲
        	    url = getConfigUrl("weibo_set_public");
        		break;
        	case APIKey_Song_Include:
        	    url = getConfigUrl("weibo_new_record");
        	    break;
        	case APIKey_GiftInfo: // 获取礼物信息
        	    url = getConfigUrl("live_giftinfo");
        	    break;
        	case APIKey_Region:
	    		url = getConfigUrl("hot_zones");
	    		break;
        	case APIKey_Add_HostMic:
                url = getConfigUrl("live_set_host_mic");
                break;
            case APIKey_Del_HostMic:
                url = getConfigUrl("live_del_host_mic");
                break;
            case APIKey_JingXuan_HotRoom:
                url = getConfigUrl("live_hotsingerroom");
                break;
            case APIKey_JingXuan_HotUser:
                url = getConfigUrl("live_hotdaren");
                break;
            case APIKey_Search_Friends_By_Uids:
                url = getConfigUrl("user_relations");
                break;
            case APIKey_WeiboList_Post2:
            	url = getConfigUrl("user_recent_topics_withtop");
            	break;
            case APIKey_WeiboList_Topic_Forward:
            	url = getConfigUrl("user_recent_forwards");
                break;
            case APIKey_Weibo_AddTop:
            	url = getConfigUrl("weibo_add_top");
            	break;
            case APIKey_Weibo_DelTop:
            	url = getConfigUrl("weibo_del_top");
                break;
            case APIKey_Banzou_Category:
            	url = getConfigUrl("common_banzou_class");
            	break;
            case APIKey_Banzou_Theme:
            	url = getConfigUrl("common_banzou_theme");
            	break;
            case APIKey_Banzou_Hot:
            	url = getConfigUrl("hot_hot_banzou");
            	break;
            case APIKey_Banzou_Category2:
            	url = getConfigUrl("hot_banzou_category");
            	break;
            case APIKey_FanChang_WebP:
            	url = getConfigUrl("album_fc_webp");
            	break;
            case APIKey_DanMu:
            	url = getConfigUrl("weibo_commentdanmu");
            	break;
            case APIKey_GiftDanMu:
            	url = getConfigUrl("weibo_giftdanmu");
            	break;
            case APIKey_Enable_DanMu:
            	url = getConfigUrl("user_enable_danmu");
            	break;
            case APIKey_Disable_DanMu:
            	url = getConfigUrl("user_disable_danmu");
            	break;
            case APIKey_DanMu_Status:
            	url = getConfigUrl("user_get_danmu_status");
            	break;
            case APIKey_feedback_notify:
            	url = getConfigUrl("common_feedback_notify");
            	break;
            case APIKey_hot_banzou_category:
            	url = getConfigUrl("category_aod_hot_banzou");
            	break;
            case APIKey_sing_song_square:
            	url = getConfigUrl("category_choose_song");
            	break;
            case APIKey_sing_song_square_room:
            	url = getConfigUrl("category_choose_song_live");
            	break;
            case APIKey_GiftImg:
            	url = getConfigUrl("live_giftimg");
            	break;
            case APIKey_MV_EDIT_CONFIG:
            	url = getConfigUrl("common_mveditconfig");
            	break;
            case APIKey_MV_EDIT_CONFIG_AUDIO:
            	url = getConfigUrl("common_mveditconfig_audio");
            	break;
            case APIKey_Quick_Reply:
            	url = getConfigUrl("common_quickreply");
            	break;
            case APIKey_Weibo_Songlist_Add:
            	url = getConfigUrl("weibo_new_songlist");
            	break;
            case APIKey_Weibo_Songlist_Update:
            	url = getConfigUrl("weibo_update_songlist");
            	break;
            case APIKey_Weibo_Songlist_Get:
            	url = getConfigUrl("weibo_get_songlist");
            	break;
            case APIKey_Weibo_Songlist_Detail:
            	url = getConfigUrl("weibo_songlist_info");
            	break;
            case APIKey_Weibo_Songlist_Delete:
            	url = getConfigUrl("weibo_del_songlist");
            	break;
            case APIKey_Songlist_Favorite_List:
            	url = getConfigUrl("user_myfavorite_songlist");
            	break;
            case APIKey_Songlist_Favorite_List_Simple:
            	url = getConfigUrl("user_myfavorite_songlist_short");
            	break;
            case APIKey_Songlist_Favorite:
            	url = getConfigUrl("weibo_songlistfavorite");
            	break;
            case APIKey_Songlist_UnFavorite:
            	url = getConfigUrl("weibo_songlistunfavorite");
            	break;
            case APIKey_Songlist_IsFavorite:
            	url = getConfigUrl("weibo_songlistcheckfavorite");
            	break;
            case APIKey_Screen_Ad:
            	url = getConfigUrl("common_screen_ad");
            	break;
            case APIKey_Charge_Ad:
            	url = getConfigUrl("live_rechargeinfo");
            	break;
            case APIKey_Service_Notify:
        		url = getConfigUrl("feedback_notify");
        		break;
        	case APIKey_Service_Start:
        		url = getConfigUrl("common_start_service");
        		break;
        	case APIKey_Service_End:
        		url = getConfigUrl("common_end_service");
        		break;
        	case APIKey_Service_Status:
        		url = getConfigUrl("common_service_status");
        		break;
        	case APIKey_Start_Chat:
        		url = getConfigUrl("common_start_chat");
        		break;
        	case APIKey_Send_Chat:
        		url = getConfigUrl("common_send_chat");
        		break;
        	case APIKey_Live_AGORA_INFO:
        		url = getConfigUrl("live_agoraio");
        		break;
        	case APIKey_Live_GET_SONGS:
        		url = getConfigUrl("live_getsongs");
        		break;
        	case APIKey_Mv_Event:
        		url = getConfigUrl("common_mvevents");
        		break;
        	case APIKey_Room_Game_Msg_List:
        		url = getConfigUrl("common_gameconfig");
        		break;
        	case APIKey_Room_Game_Msg:
        		url = getConfigUrl("live_game_msg");
        		break;
        	case APIKey_TB_INIT:
        		url = getConfigUrl("livegame_tbinit");
        		break;
        	case APIKey_TB_CLOSE:
        		url = getConfigUrl("livegame_tbclose");
        		break;
        	case APIKey_TB_NEXT:
        		url = getConfigUrl("livegame_tbnext");
        		break;
        	case APIKey_TB_FINISH:
        		url = getConfigUrl("livegame_tbfinish");
        		break;
        	case APIKey_BM_STATUS:
        		url = getConfigUrl("livegame_bmstatus");
        		break;
        	case APIKey_BM_START:
        		url = getConfigUrl("livegame_bmstart");
        		break;
        	case APIKey_BM_STOP:
        		url = getConfigUrl("livegame_bmstop");
        		break;
        	case APIKey_BM_SET_DURATION:
        		url = getConfigUrl("livegame_bmsetduration");
        		break;
        	case APIKey_Update_Token:
        		url = getConfigUrl("user_update_token");
        		break;
        	case APIKey_Search_Seg:
        		url = getConfigUrl("search_search_seg");
        	    break;
        	case APIKey_Hot_Seg:
        		url = getConfigUrl("hot_hot_segment");
        		break;
        	case APIKey_Pendant_List:
        		url = getConfigUrl("user_framelist");
        		break;
        	case APIKey_Pendant_Set:
        		url = getConfigUrl("user_setframe");
        	    break;
        	case APIKey_Pendant_Unset:
        		url = getConfigUrl("user_unsetframe");
        		break;
        	case APIKey_Vip_Detail:
        		url = getConfigUrl("level_vipdetail");
        		break;
        	case APIKey_Box_Start:
        		url = getConfigUrl("livegame_bxstart");
        		break;
        	case APIKey_Box_Stop:
        		url = getConfigUrl("livegame_bxstop");
        		break;
        	case APIKey_User_Level:
        		url = getConfigUrl("level_userlevel");
        		break;
        	case APIKey_Bag_Gift_Detail:
        		url = getConfigUrl("live_backpack_gift_detail");
        		break;
        	case APIKey_Reprot_Url:
        		url = getConfigUrl("feedback_report_web");
        	    break;
        	case APIKey_Set_MaxGift:
        		url = getConfigUrl("livegame_tbsetmaxgift");
        		break;
        	case APIKey_Get_MaxGift:
        		url = getConfigUrl("livegame_tbgetmaxgift");
        	    break;
        	case APIKey_Room_RoomGift:
        		// Same path as APIKey_RoomGiftSpendTop.
        		url = getConfigUrl("live_roomgift");
        		break;
        	case APIKey_Room_RoomRank:
        		// Same path as APIKey_GetFixedRoomRank.
        		url = getConfigUrl("live_roomrank");
        		break;
        	case APIKey_Debug_Log:
	        	// Unlike the log cases built on WebSiteLogURL, debug logs go through getConfigUrl
	        	// and can be redirected by mUrls.
	        	url = getConfigUrl("log_debug_info");
	        	break;
	        case APIKey_Bind_Info: // 获取绑定信息
        		url = getConfigUrl("user_bindinfo");
        		break;
        	case APIKey_Guess_Start:
        		url = getConfigUrl("livegame_jcstart");
        		break;
        	case APIKey_Guess_Bet:
        		url = getConfigUrl("livegame_jcbet");
        	    break;
        	case APIKey_Guess_Stop:
        		url = getConfigUrl("livegame_jcstop");
        		break;
        	case APIKey_Guess_Notify:
        		url = getConfigUrl("livegame_jcnotify");
        		break;
        	case APIKey_FANS_LIST_URL:
        		url = getConfigUrl("url_fans_list_url");
        	    break;
        	case APIKey_RoomTopUserList_Short:
        		url = getConfigUrl("live_roomgiftrank");
        	    break;
        	case APIKey_GET_LIVE_VIDEO_PARAM:
        		url = getConfigUrl("live_videoparam");
        	    break;
        	case APIKey_GET_ROOM_ACTIVITY:
        		url = getConfigUrl("live_room_activity");
        		break;
        	case APIKey_GET_ROOM_ACTION:
        		url = getConfigUrl("live_room_action");
        	    break;
        	case APIKey_Live_Follow_Hong_Rooms:
        		url = getConfigUrl("live_followhongrenplay");
        		break;
        	case APIKEY_MATCH_START:
        		url = getConfigUrl("livegame_matchstart");
        		break;
        	case APIKEY_MATCH_STOP:
        		url = getConfigUrl("livegame_matchstop");
        		break;
        	case APIKEY_MATCH_STATUS:
        		url = getConfigUrl("livegame_matchstatus");
        		break;
        	case APIKEY_APP_ACTION:
        		url = getConfigUrl("live_app_action");
        		break;
            default:
                // Unlisted keys get null, not the fixed starting address, so callers have to
                // handle a missing URL.
                url = null;
                break;
        }
        return url;
    }

    /**
     * Two-level lookup: mUrls first, then UrlKey.defaultUrls. TextUtils.isEmpty treats null and ""
     * alike, so a key absent from mUrls and a key mapped to "" both fall back. Example: if mUrls
     * maps user_login to "", the default entry for user_login is returned.
     */
    public static String getConfigUrl(String path) {
        String url = mUrls.get(path);
        if (TextUtils.isEmpty(url)) {
            url = UrlKey.defaultUrls.get(path);
        }
        return url;
    }

    /**
     * Base for the log endpoints in urlForApiKey. It is declared after that method but read only
     * inside method bodies, which run after static initialisation, so it is already set when used.
     */
    private static String WebSiteLogURL = "http://log.appvendor.example";

	/**
	 * Issues another config request with whatever cache policy, synchronous mode and listener this
	 * instance has at the time. It does not reset changeUrl or urlIndex.
	 */
	public void updateConfig() {
		doAPI(APIKey.APIKey_Get_Config);
	}

}
