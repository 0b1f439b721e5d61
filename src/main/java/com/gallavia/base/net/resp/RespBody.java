/*
 * Gson-shaped classes for the server's answers, nested as static classes so one file holds every
 * shape. Field names are the JSON keys, which is why many use underscores, and SerializedName
 * covers keys that are Java keywords. Most answers extend ResultResp<T> with a shared page type as
 * T: SongPage, AlbumPage, TopicPage, UserPage and CommentPage each serve several answers. Three
 * upload results extend UploadStatus. A few answers keep their data at the top level beside error,
 * so they extend BaseResp directly. The only logic here is the null-guarded lookup in
 * Property.Config.getAdCode.
 */
package com.gallavia.base.net.resp;

import com.gallavia.base.bean.Ad;
import com.gallavia.base.bean.AdCode;
import com.gallavia.base.bean.KAlbum;
import com.gallavia.base.bean.KBanZou;
import com.gallavia.base.bean.KDJClass;
import com.gallavia.base.bean.KDJDownloadEnc;
import com.gallavia.base.bean.KEvent;
import com.gallavia.base.bean.KShopItem;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KSongComment;
import com.gallavia.base.bean.KSongSheet;
import com.gallavia.base.bean.KSongSource;
import com.gallavia.base.bean.KTopic;
import com.gallavia.base.bean.KTopicAlbum;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.bean.WXPayParams;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The bodies of the server's answers, one class per call: each is a BaseResp and most carry their
 * data under "result".
 */
public class RespBody {

    /**
     * An answer whose data is under "result".
     */
    public static class ResultResp<T> extends BaseResp {
        /**
         * Null when the answer carries no "result" key, for example a failed answer, so it needs a
         * null check before use.
         */
        private T result;

        public T getResult() {
            return result;
        }

        public void setResult(T result) {
            this.result = result;
        }
    }

    /**
     * A page of songs.
     */
    public static class SongPage implements Serializable {
        /**
         * These fields have no setters; they are filled only by deserialization through
         * reflection, so the names must match the JSON keys.
         */
        private int total;
        private List<KSong> songs;

        public int getTotal() {
            return total;
        }

        public List<KSong> getSongs() {
            return songs;
        }
    }

    /**
     * A page of albums.
     */
    public static class AlbumPage implements Serializable {
        private List<KAlbum> albums;

        public List<KAlbum> getAlbums() {
            return albums;
        }
    }

    /**
     * A page of topic albums.
     */
    public static class TopicAlbumPage implements Serializable {
        private List<KTopicAlbum> albums;

        public List<KTopicAlbum> getAlbums() {
            return albums;
        }
    }

    /**
     * A page of topics; max_tid is where the next page starts.
     */
    public static class TopicPage implements Serializable {
        private int total;
        /**
         * Kept as a String and handed back as it is to request the next page; it is not parsed
         * here.
         */
        private String max_tid;
        private List<KTopic> topics;

        public int getTotal() {
            return total;
        }

        public String getMax_tid() {
            return max_tid;
        }

        public List<KTopic> getTopics() {
            return topics;
        }
    }

    /**
     * A page of users.
     */
    public static class UserPage implements Serializable {
        private int page;
        /**
         * Comes from the server as it is; nothing here derives it from page.
         */
        private int page_next;
        private List<KUser> users;

        public int getPage() {
            return page;
        }

        public int getPage_next() {
            return page_next;
        }

        public List<KUser> getUsers() {
            return users;
        }
    }

    /**
     * A page of comments, with the pinned ones (top) and the total (sum).
     */
    public static class CommentPage implements Serializable {
        private int sum;
        /**
         * The pinned comments come in their own list, apart from posts, so showing both means
         * reading two lists.
         */
        private List<KSongComment> top;
        private List<KSongComment> posts;

        public int getSum() {
            return sum;
        }

        public List<KSongComment> getTop() {
            return top;
        }

        public List<KSongComment> getPosts() {
            return posts;
        }
    }

    /**
     * How far a chunked upload has got: status, the chunk size to use and the server bank.
     */
    public static class UploadStatus implements Serializable {
        private int status;
        /**
         * The chunk size the server asks for, as sent by the server; nothing here checks that it
         * is positive.
         */
        private int block_size;
        private String bank;
        private int rid;
        private int estimated_time;

        public int getStatus() {
            return status;
        }

        public int getBlock_size() {
            return block_size;
        }

        public String getBank() {
            return bank;
        }

        public int getRid() {
            return rid;
        }

        public int getEstimated_time() {
            return estimated_time;
        }
    }

    /**
     * Adds nothing: success or failure is read from BaseResp's error, code and errmsg alone.
     */
    public static class AddOrDeleteBlackSheet extends BaseResp {
    }

    /**
     * The songs come under result as a SongPage, the same shape that QueryUserMvList uses.
     */
    public static class AlbumDetail extends ResultResp<SongPage> {
    }

    /**
     * Where to fetch the native libraries, the video filters and the record resources.
     */
    public static class AndroidLibBean extends BaseResp {
        /**
         * These three addresses sit at the top level beside error, not under result, which is why
         * this class extends BaseResp directly.
         */
        private String lib;
        private String filter;
        private String res;

        public String getLib() {
            return lib;
        }

        public String getFilter() {
            return filter;
        }

        public String getRes() {
            return res;
        }
    }

    public static class BanZouDetial extends ResultResp<KBanZou> {
    }

    /**
     * The nested Info type is both declared inside this class and used as its own generic result
     * type, so the id is read as getResult().bzid.
     */
    public static class BanZouIdInfo extends ResultResp<BanZouIdInfo.Info> {
        public static class Info implements Serializable {
            public long bzid;
        }
    }

    /**
     * Same shape as DJCreateOrder; isParamOk on the result tells whether every payment field is
     * present.
     */
    public static class CreateOrder extends ResultResp<WXPayParams> {
    }

    public static class CreateSongSheet extends ResultResp<KSongSheet> {
    }

    /**
     * The album just created by the user.
     */
    public static class CreateUserAlbum extends ResultResp<KAlbum> {
    }

    /**
     * The topic album just created by the user.
     */
    public static class CreateTopicAlbum extends ResultResp<KTopicAlbum> {
    }

    public static class DJBannerListBean extends BaseResp {
        /**
         * Read from a top-level "banners" key, not from under result.
         */
        private List<DJItem> banners;

        public List<DJItem> getBanners() {
            return banners;
        }

        public static class DJItem implements Serializable {
            private String title;
            private String image;
            private String url;

            public String getTitle() {
                return title;
            }

            public String getImage() {
                return image;
            }

            public String getUrl() {
                return url;
            }
        }
    }

    /**
     * The DJ categories and the recommended ones; ts tells whether the list changed.
     */
    public static class DJClassResp extends ResultResp<List<KDJClass>> {
        /**
         * The field name is the JSON key, so it must stay as written, or Gson leaves the field
         * null.
         */
        private List<KDJClass> recommand;
        private String ts;

        public List<KDJClass> getRecommand() {
            return recommand;
        }

        public String getTs() {
            return ts;
        }
    }

    public static class DJCreateOrder extends ResultResp<WXPayParams> {
    }

    public static class DJDownloadInfo extends ResultResp<KDJDownloadEnc> {
    }

    /**
     * LrcInfo has its own result field, so the lyric text is at getResult().result.
     */
    public static class DJGetLrcByMidBean extends ResultResp<DJGetLrcByMidBean.LrcInfo> {
        public static class LrcInfo implements Serializable {
            public String result;
        }
    }

    public static class DJGetSearchLrcListBean extends ResultResp<DJGetSearchLrcListBean.SearchLrcList> {
        public static class SearchLrcList implements Serializable {
            /**
             * The list sits one level deeper, under result.result, because the outer result is
             * this holder.
             */
            public List<SearchLrcBean> result;
        }

        public static class SearchLrcBean implements Serializable {
            public String name;
            public String singername;
            public String hash;
            public String duration;
        }
    }

    public static class DJGetUserProfile extends ResultResp<DJGetUserProfile.Profile> {
        public static class Profile implements Serializable {
            public String profile;
        }
    }

    /**
     * An order's state; status "2" is paid.
     */
    public static class DJQueryOrder extends ResultResp<DJQueryOrder.Order> {
        public static class Order implements Serializable {
            public String id;
            /**
             * Kept as a String, so it is compared with "2", not with the number 2.
             */
            public String status;
        }
    }

    public static class DJSendGiftResp extends ResultResp<DJSendGiftResp.Balance> {
        public static class Balance implements Serializable {
            /**
             * The balance after the gift, kept as a String.
             */
            public String balance;
        }
    }

    /**
     * Shared by DJSongCommentCount and DJSongGiftCount; each answer may fill either count.
     */
    public static class SongCount implements Serializable {
        private int reply_count;
        private int gift_count;

        public int getReply_count() {
            return reply_count;
        }

        public int getGift_count() {
            return gift_count;
        }
    }

    public static class DJSongCommentCount extends ResultResp<SongCount> {
    }

    public static class DJSongGiftCount extends ResultResp<SongCount> {
    }

    /**
     * Gson skips KSongSource's transient fields, so isChecked, num and parentCatalog keep their
     * defaults after parsing.
     */
    public static class DJSongSource extends ResultResp<List<KSongSource>> {
    }

    public static class DJUpdatePushToken extends BaseResp {
    }

    public static class DJUpdateSongInfoResp extends ResultResp<DJUpdateSongInfoResp.Info> {
        public static class Info implements Serializable {
            private String infopath;

            public String getInfopath() {
                return infopath;
            }
        }
    }

    /**
     * The user's coins (balance), diamonds and first-charge offer.
     */
    public static class DJUserAccountResp extends ResultResp<DJUserAccountResp.Account> {
        public static class Account implements Serializable {
            /**
             * All four values are Strings, so any arithmetic on them needs a parse first.
             */
            public String balance;
            public String diamond;
            public String first_recharge;
            public String first_recharge_url;
        }
    }

    public static class DJUserUploadSongs extends ResultResp<List<KSong>> {
    }

    /**
     * The app's own ads, each an apk to download.
     */
    public static class DjSelfAdBean extends ResultResp<List<DjSelfAdBean.DJAdApkInfo>> {
        public static class DJAdApkInfo implements Serializable {
            public String appName;
            public String apkurl;
            public String iconUrl;
        }
    }

    public static class Events extends BaseResp {
        private List<KEvent> events;

        public List<KEvent> getEvents() {
            return events;
        }
    }

    public static class GetDownloadPackageTradeList extends ResultResp<GetDownloadPackageTradeList.Products> {
        public static class Products implements Serializable {
            /**
             * The offers are at getResult().products.
             */
            public List<GetDownloadPackageTradeListBean> products;
        }

        /**
         * A package on sale: its text and its price (total_fee).
         */
        public static class GetDownloadPackageTradeListBean implements Serializable {
            public String text;
            /**
             * An int, unlike the string prices of some other answers here.
             */
            public int total_fee;
        }
    }

    public static class GetHotSermon extends ResultResp<TopicPage> {
    }

    public static class GetPrivilege extends ResultResp<GetPrivilege.Privilege> {
        public static class Privilege implements Serializable {
            private String vip_endtime;
            private int vip_days;

            public String getVip_endtime() {
                return vip_endtime;
            }

            public int getVip_days() {
                return vip_days;
            }
        }
    }

    public static class HotAlbumsCategory extends ResultResp<AlbumPage> {
    }

    public static class HotAlbumsMore extends ResultResp<AlbumPage> {
    }

    /**
     * BanZouPage is reused by SearchBanZou, where it comes from a top-level "song" key instead of
     * from result.
     */
    public static class HotBanZou extends ResultResp<HotBanZou.BanZouPage> {
        public static class BanZouPage implements Serializable {
            private List<KBanZou> songs;

            public List<KBanZou> getSongs() {
                return songs;
            }
        }
    }

    public static class HotSermonPostor extends ResultResp<UserPage> {
    }

    public static class LikeSong extends BaseResp {
    }

    /**
     * A login: the user, whether the account is new, and the session signature.
     */
    public static class Login extends ResultResp<KUser> {
        /**
         * The JSON key "new" is a Java keyword, so SerializedName maps it to isNew, which getNew
         * returns as an int.
         */
        @SerializedName("new")
        private int isNew;
        private String sig;

        public int getNew() {
            return isNew;
        }

        public String getSig() {
            return sig;
        }
    }

    public static class MainGames extends BaseResp {
        /**
         * Declares its own public result field instead of extending ResultResp, so it is read
         * directly as .result.
         */
        public ArrayList<MainGameBean> result;

        public static class MainGameBean implements Serializable {
            private String title;
            private String showtitle;
            private String desc;
            private String image;
            private String url;
            private String access_type;
            private String data_type;
            /**
             * A String, not a number.
             */
            private String follow_play_count;

            public String getTitle() {
                return title;
            }

            public String getShowtitle() {
                return showtitle;
            }

            public String getDesc() {
                return desc;
            }

            public String getImage() {
                return image;
            }

            public String getUrl() {
                return url;
            }

            public String getAccess_type() {
                return access_type;
            }

            public String getData_type() {
                return data_type;
            }

            public String getFollow_play_count() {
                return follow_play_count;
            }
        }
    }

    public static class ModifyFace extends BaseResp {
    }

    public static class ModifyUser extends ResultResp<KUser> {
    }

    public static class MusicLibRankSongSheets extends ResultResp<List<KSongSheet>> {
    }

    public static class MyBanZou extends ResultResp<List<KBanZou>> {
    }

    /**
     * The ad and list settings (ADManager keeps them).
     */
    public static class Property extends ResultResp<Property.Config> {
        public static class Config implements Serializable {
            private boolean showLive;
            /**
             * The only long among these settings; the other intervals are ints.
             */
            private long fullscreen_ad_interval;
            private int fullscreen_ad_limited;
            private String player_ad_position;
            private int player_ad_interval;
            private int player_ad_cache_num;
            private int mv_play_guide_time;
            /**
             * The intervals come as Strings, so each one needs parsing before use.
             */
            private ArrayList<String> innerscreen_ad_interval;
            private int hongren_mv_time;
            private int refresh_interval;
            private ArrayList<Integer> ad_list_rule;
            private ArrayList<Integer> mv_list_rule;
            private Ad ad;
            /**
             * Keyed by ad network name, and read through getAdCode.
             */
            private HashMap<String, AdCode> adcode;

            public Ad getAd() {
                return ad;
            }

            /** The code block of one ad network ("csj", "gdt", "bd"), or null. */
            public AdCode getAdCode(String type) {
                // Gives null when the map is absent, when type is null, or when the key is
                // missing: "gdt" with no such entry gives null.
                return adcode == null || type == null ? null : adcode.get(type);
            }

            public boolean isShowLive() {
                return showLive;
            }

            public long getFullscreen_ad_interval() {
                return fullscreen_ad_interval;
            }

            public int getFullscreen_ad_limited() {
                return fullscreen_ad_limited;
            }

            public String getPlayer_ad_position() {
                return player_ad_position;
            }

            public int getPlayer_ad_interval() {
                return player_ad_interval;
            }

            public int getPlayer_ad_cache_num() {
                return player_ad_cache_num;
            }

            public int getMv_play_guide_time() {
                return mv_play_guide_time;
            }

            public ArrayList<String> getInnerscreen_ad_interval() {
                return innerscreen_ad_interval;
            }

            public int getHongren_mv_time() {
                return hongren_mv_time;
            }

            public int getRefresh_interval() {
                return refresh_interval;
            }

            public ArrayList<Integer> getAd_list_rule() {
                return ad_list_rule;
            }

            public ArrayList<Integer> getMv_list_rule() {
                return mv_list_rule;
            }
        }
    }

    public static class QueryDJClassSongList extends ResultResp<QueryDJClassSongList.Page> {
        public static class Page implements Serializable {
            /**
             * Where the next page starts; kept as a String as in TopicPage.
             */
            private String max_tid;
            private List<KSong> songs;

            public String getMax_tid() {
                return max_tid;
            }

            public List<KSong> getSongs() {
                return songs;
            }
        }
    }

    public static class QueryDJMvList extends ResultResp<QueryDJMvList.Page> {
        public static class Page implements Serializable {
            /**
             * The list comes under result.data.
             */
            private List<KSong> data;

            public List<KSong> getData() {
                return data;
            }
        }
    }

    public static class QueryGiftRankInfo extends ResultResp<QueryGiftRankInfo.Rank> {
        public static class Rank implements Serializable {
            private List<KUser> gifts;

            public List<KUser> getGifts() {
                return gifts;
            }
        }
    }

    /**
     * The relation between the user and another: following, followed by, subscribing.
     */
    public static class QueryRelationShip extends ResultResp<QueryRelationShip.Relation> {
        public static class Relation implements Serializable {
            /**
             * The relation as seen from the current user; getTarget gives the other user's side.
             */
            private Source source;
            private Source target;

            public Source getSource() {
                return source;
            }

            /**
             * The same relation seen from the other user.
             */
            public Source getTarget() {
                return target;
            }
        }

        public static class Source implements Serializable {
            private boolean following;
            private boolean followed_by;
            private boolean subscribing;

            public boolean isFollowing() {
                return following;
            }

            public boolean isFollowed_by() {
                return followed_by;
            }

            public boolean isSubscribing() {
                return subscribing;
            }
        }
    }

    public static class QueryResGifInfo extends ResultResp<QueryResGifInfo.Page> {
        public static class Page implements Serializable {
            private List<ResGifInfo> data;

            public List<ResGifInfo> getData() {
                return data;
            }
        }

        public static class ResGifInfo implements Serializable {
            /**
             * The sizes are ints, and the addresses are Strings.
             */
            public int rid;
            public String path;
            public String url;
            public String cover;
            public int width;
            public int height;
        }
    }

    public static class QueryResInfo extends ResultResp<QueryResInfo.Result> {
        /**
         * Adds no fields: the answer has the same shape as UploadStatus, under result.
         */
        public static class Result extends UploadStatus {
        }
    }

    /**
     * The result is a bare list of Strings, not a page object.
     */
    public static class QueryShortBlackSheet extends ResultResp<List<String>> {
    }

    /**
     * The ids of the user's favourite songs, comma separated.
     */
    public static class QueryShortFavoriteList extends ResultResp<QueryShortFavoriteList.Favorites> {
        public static class Favorites implements Serializable {
            /**
             * One comma-separated String; splitting it on commas gives the ids.
             */
            public String songs;
        }
    }

    /**
     * The ids of the user's favourite videos, comma separated.
     */
    public static class QueryShortVideoFavoriteList extends ResultResp<QueryShortVideoFavoriteList.Favorites> {
        public static class Favorites implements Serializable {
            /**
             * Like Favorites.songs: one comma-separated String of ids.
             */
            public String mvs;
        }
    }

    public static class QuerySongComment extends ResultResp<CommentPage> {
    }

    public static class QuerySongInfo extends ResultResp<QuerySongInfo.Result> {
        public static class Result extends UploadStatus {
        }
    }

    public static class QuerySongSheetDetail extends ResultResp<KSongSheet> {
    }

    public static class QuerySongSheetList extends ResultResp<ArrayList<KSongSheet>> {
    }

    public static class QuerySongUserReply extends ResultResp<CommentPage> {
    }

    public static class QueryTimelineTopics extends ResultResp<TopicPage> {
    }

    public static class QueryTopic extends ResultResp<KTopic> {
    }

    public static class QueryUser extends ResultResp<KUser> {
    }

    public static class QueryUserMvList extends ResultResp<SongPage> {
    }

    public static class QueryUserTopic extends ResultResp<TopicPage> {
    }

    public static class QueryUserTopicAlbum extends ResultResp<List<KTopicAlbum>> {
    }

    public static class ResUpload extends ResultResp<UploadStatus> {
    }

    public static class SearchAlbum extends BaseResp {
        /**
         * Read from a top-level "album" key, unlike SearchSermonAlbum, which nests its album under
         * result.
         */
        private AlbumPage album;

        public AlbumPage getAlbum() {
            return album;
        }
    }

    public static class SearchBanZou extends BaseResp {
        private HotBanZou.BanZouPage song;

        public HotBanZou.BanZouPage getSong() {
            return song;
        }
    }

    public static class SearchSermonAlbum extends ResultResp<SearchSermonAlbum.Found> {
        public static class Found implements Serializable {
            /**
             * The albums are reached through getResult().getAlbum().getAlbums().
             */
            private TopicAlbumPage album;

            public TopicAlbumPage getAlbum() {
                return album;
            }
        }
    }

    /**
     * A song search; when data_type is "user" the query named a user.
     */
    public static class SearchSong extends BaseResp {
        private String data_type;
        /**
         * song and user are separate keys, and nothing here ensures that either one is present, so
         * each may be null.
         */
        private SongPage song;
        private FoundUser user;

        public String getData_type() {
            return data_type;
        }

        public SongPage getSong() {
            return song;
        }

        public FoundUser getUser() {
            return user;
        }

        public static class FoundUser implements Serializable {
            public String uid;
        }
    }

    public static class SearchUser extends ResultResp<UserPage> {
    }

    public static class SendNewComment extends ResultResp<KSongComment> {
    }

    public static class SongBanZouDetial extends ResultResp<SongBanZouDetial.Detail> {
        public static class Detail implements Serializable {
            /**
             * The item sits one level down, under result.banzou, not directly under result.
             */
            private KBanZou banzou;

            public KBanZou getBanzou() {
                return banzou;
            }
        }
    }

    public static class SongDetial extends ResultResp<KSong> {
    }

    public static class SongSearchSuggestion extends BaseResp {
        private Suggestions suggestions;

        public Suggestions getSuggestions() {
            return suggestions;
        }

        public static class Suggestions implements Serializable {
            /**
             * An array rather than a List, and null when the key is absent.
             */
            private String[] keywords;

            public String[] getKeywords() {
                return keywords;
            }
        }
    }

    public static class SongUpload extends ResultResp<SongUpload.Result> {
        public static class Result extends UploadStatus {
            /**
             * Adds the uploaded song to the upload fields inherited from UploadStatus.
             */
            private KSong song;

            public KSong getSong() {
                return song;
            }
        }
    }

    /**
     * The recommended live rooms.
     */
    public static class TJRoomListBean extends ResultResp<List<TJRoomListBean.TJRoomInfo>> {
        public static class TJRoomInfo implements Serializable {
            public String rid;
            public String uid;
            public String label;
            public String img;
            public String video;
            public String wvideo;
            public String hvideo;
            public String video_cover;
            /**
             * The only number among these fields; the ids and addresses are Strings.
             */
            public int usercount;
        }
    }

    public static class TopicReplyOrForward extends ResultResp<KTopic> {
    }

    /**
     * The VIP products on sale, single and auto-renewing.
     */
    public static class TradeResp extends ResultResp<TradeResp.Products> {
        public static class Products implements Serializable {
            private List<KShopItem> vip;
            /**
             * Two separate lists, so a product offer may appear in either one.
             */
            private List<KShopItem> autorenew_vip;

            public List<KShopItem> getVip() {
                return vip;
            }

            public List<KShopItem> getAutorenew_vip() {
                return autorenew_vip;
            }
        }
    }

    /**
     * The server's address book: groups of key to address, and the tag of this version of it.
     */
    public static class UrlConfig extends BaseResp {
        private String tag;
        /**
         * Maps a group name to a map of key to address, so a lookup is
         * getContent().get(group).get(key), and either step can give null.
         */
        private HashMap<String, HashMap<String, String>> content;

        public String getTag() {
            return tag;
        }

        public HashMap<String, HashMap<String, String>> getContent() {
            return content;
        }
    }

    public static class UserAlbums extends ResultResp<AlbumPage> {
    }

    /**
     * Whether the home video shows and opens on a tap, and its address and cover.
     */
    public static class VideoControlInfo extends ResultResp<VideoControlInfo.Result> {
        public static class Result implements Serializable {
            /**
             * Both flags are ints, not booleans, so callers compare them with a number.
             */
            private int is_show;
            private int is_click_to_open;
            private String index_mv_path;
            private String index_mv_cover;

            public int getIs_show() {
                return is_show;
            }

            public int getIs_click_to_open() {
                return is_click_to_open;
            }

            public String getIndex_mv_path() {
                return index_mv_path;
            }

            public String getIndex_mv_cover() {
                return index_mv_cover;
            }
        }
    }
}
