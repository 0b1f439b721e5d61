/*
 * Models one post (original, forward or reply) with its song, user and media fields, and fires
 * server requests for it through the inherited doAPI, keyed by APIKey. getWeiboFanchangType turns
 * type, isinvite, combinedTo and replyTo into a 0-9 category code. getFanchangWeibo,
 * getInviteWeibo, getFanChangType, getSongData and getFanchangData all build on that code, taking
 * song fields from replyTo when it is set and from this post otherwise. Several getters fill URL
 * fields lazily from a doAPI result, while initSongDataFromKotlin fills the same fields locally.
 * addTop, delTop, setVisible and getSingerPic send their request through a separate object and
 * update state when its listener finishes.
 */
package com.garretra.kshare.requestobjs;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.utils.SharedPreferencesUtil;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.API.KURL;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.utils.ULog;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeiBo extends WeiBoLiuBean implements Serializable, Cloneable
{
	/**
	 * Privacy flag, 1 for private (VISIBLE_PRIVATE); read by isPrivate and copied into the Song
	 * built by getSongData and getFanchangData.
	 */
	public int is_private;
	public int recorded;
	
    /**
     * Values passed to setVisible; on success the chosen one is written into is_private.
     */
    public static final int VISIBLE_PRIVATE = 1;
    public static final int VISIBLE_PUBLIC = 0;
	public boolean isRecomment;
	public boolean isSelect;
	public boolean isTop;
	public int top_rank;
    public int zone_top_rank;
	public String in_room;
	public int editByMVMode; //0代表编辑 显示编辑按钮，1代表不显示按钮
	public boolean hasPitch;
	public float score;
	public String grade;
	public int is_on_mic;
	public ChangeFaceList.Content.Result.Face.Zip recommend_face;
	/**
	 * Copied into Song.bztype by both song builders, so a post without a server value yields a
	 * Normal Song.
	 */
	public Song.BanzouType bztype = Song.BanzouType.Normal;
	public int enableDanMu;
	
    public String touid = "";
    public String tid = "";// Topic ID or Reply ID
    public String ptid = "";// parent ID, only for reply
    public String ts = ""; //发表时间
    public String uid = ""; //用户ID
    public String username = ""; //用户名
    public String content = ""; //微博内容
    public String type = "";// 区分是单纯 的微博还是转发微博还是 回复微博
    public String replys = "0"; //回复数
    public String forwards = "0"; //转发数
    public String totid = "-1";// 转发微博的根微博的tid -1表示用户分享
    public String roottid ="";// 跟总tid
    public String nickname = "";//用户昵称
    public String addtime = "";//发表时间
    public String from_string = "";//self 属于那个客户端
    public String is_vote = ""; //是否为投票 1投票 0非投票
    public String face_url = ""; //用户头像
    public String face = "";
    public String validate = "";// 是否认证 1 认证 0 未认证
    public String level = "0";//  用户等级
    public String levelName = "";
    public String face_original = "";
    public String face_small = "";
    public String zone="";// 主页
    public String cover_img=""; //微博封面
    public String eigen_file=""; //微博Eigen文件
    public String score_file=""; //打分文件
    public String cover_img_data=""; //微博封面Data
    public String cover_webp = "";
    public String gender_ta = ""; // 资料里性别描述
    public int gender = 0; // 0 男，1 女 
    public String song_singer = ""; // 歌曲 歌手
    public String singer_pic = ""; // 歌手图片
    public String fcid = ""; // 歌曲 fcid
    public String bzid = ""; // 歌曲 bzid
    public String song_name = ""; // 歌曲 名称
    public String real_content = "";
    public boolean hasWebP = false;
    public WeiBo root_topic = null; // 主topic 主要用户回复topic
    /**
     * When set, the song builders read song fields from this post instead of the current one; its
     * isinvite and type also pick the category code.
     */
    public WeiBo replyTo = null;
    public boolean isfavorited = false; // 收藏微博的时候有用
    
    public String song_url = "";
    public String songpic_url = "";
    public String lyrc_url = "";
    public String fc_url = "";
    
    public String listend_count = "0";
    public String liked_count = "0";
    public String like = "0";
    public String isinvite = ""; //是否是邀请
    public String hechang_count="";// 合唱数
    public String hc_count="";// 邀唱数
    /**
     * Used as Song.fcid by getSongData when this post is the invite post of another.
     */
    public String yq_id="";
    /**
     * A non-null value selects the chorus codes 2, 5 and 8, and getInviteWeibo returns it for
     * those codes.
     */
    public WeiBo combinedTo = null; // 合唱
    public int fanchang_type = 0; 
    public boolean isdeleted = false;
    public String signature = "";
    
    public String mToUid = ""; // 回复的tid
    public Account mToUser;
    public String fans_count = "0"; // 粉丝数
    public Account account = new Account(); // 用户信息 来自于用户信息的请求
    public WeiBoType weiboType = WeiBoType.Default;
    public String uploadImg;
    public String uploadWebP; // webp copy of the uploaded cover
    public String uploadEigen;
    public String uploadScore;
    
    public Song song; // banzou
    public Song fanchangSong; 
    
    public GuangChang.Item item = null;
    public String auth_info = "";
    /**
     * getFullName falls back to nickname while this is empty.
     */
    private String mFullName = "";
    public String media = "a";	//v为视频，b为音视频均的，vmv为视频合唱供上传
    public String authIcon = "";
    public String vip="";
    public String toNickName = "";
    
    /**
     * Copied unchanged into the Song built by getSongData.
     */
    public long cut_start_time;
    public long cut_end_time;
    public String mvMode = "";
    
    public boolean recomment = false;  //是否加关注
    public boolean isFow = false;//是否已经加关注
    
    public List<TopGiftBean> topgift=new ArrayList<TopGiftBean>();
    
    /**
     * Set by uploadListenTime before the listen request is sent.
     */
    public long mListenSec = 0;
    public long duration;
    public String longitude;
    public String latitude;
    public String province;
    public String location;
    public GiftListEvent event;
    /** Users @-mentioned in the content, uid to nickname (at_users). */
    public HashMap<String, String> atUsers = new HashMap<String, String>();
    
    //fanchang type
    public static enum FanchangType {
        /**
         * Coarse grouping of the 0-8 category codes by their position in each group of three; code
         * 9 maps to NONE.
         */
        NORMARE,
        INVITE,
        HECHANG,
        NONE
    }
    
    /**
     * Parsed from the media code by getMediaType.
     */
    public static enum MediaType {
        Audio,
        Video,
        Both,
        VideoHeMissVideo
    }
    
	private static final long serialVersionUID = 4561984804527361853L;
	
	/**
	 * Picks the request WriteWeibo sends; only InfoItem changes the request showWeibo sends, and
	 * Default and InfoItem send nothing from WriteWeibo.
	 */
	public static enum WeiBoType {
		Default,
		writeWeibo,
		WriteComment,
		WriteForward,
		WriteBoth,
		InfoItem
	}
	
	/**
	 * Parsed case-insensitively from the type string by getWeiBoType.
	 */
	public static enum	TypeWeibo{
		FIRST,
		FORWARD,
		COMMENT,
		BOTH,
		ERROR,
		TOPREPLY
	}

	public WeiBo(WeiBoType type) {
		super();
		weiboType = type;
	}
	
	/**
	 * Keeps the list item so a post built from it can be shown with the item-specific request.
	 */
	public WeiBo(WeiBoType type, GuangChang.Item item) {
        super();
        this.weiboType = type;
        this.item = item;
    }
	
	/**
	 * Compares case-insensitively, so "V" gives Video. A null, empty or unknown code falls back to
	 * Audio; for example "x" returns Audio.
	 */
	public MediaType getMediaType()
	{
		if(TextUtils.isEmpty(media) || media.equalsIgnoreCase("a"))
		{
			return MediaType.Audio;
		}else if(media.equalsIgnoreCase("v"))
		{
			return MediaType.Video;
		}else if(media.equalsIgnoreCase("b"))
		{
			return MediaType.Both;
		}else if(media.equalsIgnoreCase("vmv"))
		{
			return MediaType.VideoHeMissVideo;
		}
		return MediaType.Audio;
	}
	
	public WeiBo() {
		super();
	}

	/**
	 * Returns the explicitly set full name when present and the nickname otherwise.
	 */
	public String getFullName() {
		return TextUtils.isEmpty(mFullName) ? nickname:mFullName; 
	}

	public void setFullName(String fullName) {
		mFullName = fullName;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	/**
	 * Sends the write request that matches weiboType. Default and InfoItem match no case, so
	 * nothing is sent for them.
	 */
	public void WriteWeibo()
	{
		switch(weiboType)
		{
		case writeWeibo:
			writePost();
			break;
		case WriteComment:
			writeComment();
			break;
		case WriteForward:
			writeForward();
			break;
		case WriteBoth:
			writeBoth();
			break;
		}
	}
	
	/**
	 * An anonymous viewer sees the raw flag. A logged-in viewer never sees their own post as
	 * private: with is_private 1 and the current uid equal to uid (ignoring case), the result is
	 * false.
	 */
	public boolean isPrivate()
	{
		if(Session.getCurrentAccount().isAnonymous())
		{
			return this.is_private == 1;
		}
		return this.is_private == 1 && !Session.getCurrentAccount().uid.equalsIgnoreCase(uid);
	}
	
	/**
	 * Returns false at once when uid is empty. Otherwise it scans the downloaded songs for one
	 * whose uid equals this post's bzid.
	 */
	public boolean isBanzouDownLoad()
	{
		boolean flag = false;
		if("".equals(uid))
		{
			return flag;
		}
		
		List<Song> songList = Channel.getDownloadSongs();
		
		for (Song song : songList) {
			if(bzid.equals(song.uid))
			{
				flag = true;
				break;
			}
		}
		
		return flag;
	}	
	
	/**
	 * A tid that is empty or not numeric is parsed as 0 and counts as deleted. For example, "-1"
	 * and "" are deleted, while "42" is not.
	 */
	public boolean isDeleted()
	{
	    int ktid = 0;
	    try {
	        ktid = Integer.parseInt(tid);
	    }catch (Exception e){
	        
	    }
		return ktid<=0;
	}
	
	/**
	 * Codes 0/3/6 give NORMARE, 1/4/7 give INVITE and 2/5/8 give HECHANG; code 9 and anything else
	 * give NONE.
	 */
	public FanchangType getFanChangType() {
	    switch (getWeiboFanchangType()) {
            case 0:
            case 3:
            case 6:
                return FanchangType.NORMARE;
                
            case 1:
            case 4:
            case 7:
                return FanchangType.INVITE;
                
            case 2:
            case 5:
            case 8:
                return FanchangType.HECHANG;
                

            default:
                break;
        }
        
        return FanchangType.NONE;
	    
	}
	
    /**
     * Matches case-insensitively, and a null or unknown type gives ERROR. Note that "reply" maps
     * to COMMENT, not to TOPREPLY.
     */
    public TypeWeibo getWeiBoType(){
        if ("first".equalsIgnoreCase(type)) {
            return TypeWeibo.FIRST;
        }else if ("topreply".equalsIgnoreCase(type)) {
            return TypeWeibo.TOPREPLY;
        }else if ("forward".equalsIgnoreCase(type)) {
            return TypeWeibo.FORWARD;
        }else if ("reply".equalsIgnoreCase(type)) {
            return TypeWeibo.COMMENT;
        }else if ("both".equalsIgnoreCase(type)) {
            return TypeWeibo.BOTH;
        }
        return TypeWeibo.ERROR;
    }
    
	 /**
	   * 微博抽象类型：
	   * 0-2 原创（普通谱、邀唱谱、合唱谱）
	   * 3-5 转发（普通谱、邀唱谱、合唱谱）
	   * 6-8 回复（普通谱、邀唱谱、合唱谱）
	   * 9 踩一踩
     */
    public int getWeiboFanchangType() {
        // type must be non-null, because equalsIgnoreCase is called on it. A type in none of the
        // branches, such as "topreply", keeps code 0.
        int fanchangType = 0;
        if (type.equalsIgnoreCase("first")) {
            // For an original post, the invite flag is read from this post and wins over
            // combinedTo; for example, isinvite "1" with combinedTo set still gives 1.
            if (isinvite.equalsIgnoreCase("1")) {
                fanchangType = 1;
            } else {
                if (combinedTo != null) {
                    // 合唱
                    fanchangType = 2;
                } else {
                    // 普通谱
                    fanchangType = 0;
                }
            }
        } else if (type.equalsIgnoreCase("forward")
                || type.equalsIgnoreCase("both")) {
            // For forwards, the invite flag is read from replyTo. For example, type "forward" with
            // replyTo.isinvite "1" gives 4.
            if (replyTo != null && replyTo.isinvite.equalsIgnoreCase("1")) {
                // 邀唱
                fanchangType = 4;
            } else {
                if (combinedTo != null) {
                    // 合唱
                    fanchangType = 5;
                } else {
                    // 普通谱
                    fanchangType = 3;
                }
            }

        } else if (type.equalsIgnoreCase("reply")) {
            // A reply to a reply (or to a "both") is checked first, so it gives 9 whatever the
            // invite or chorus state; replyTo.type must be non-null here.
            if (replyTo != null
                    && (replyTo.type.equalsIgnoreCase("reply") || replyTo.type
                            .equalsIgnoreCase("both"))) {
                // 踩一踩
                fanchangType = 9;
            } else {
                if (replyTo != null && replyTo.isinvite.equalsIgnoreCase("1")) {
                    // 邀唱
                    fanchangType = 7;
                } else {
                    if (combinedTo != null) {
                        // 合唱
                        fanchangType = 8;
                    } else {
                        // 普通谱
                        fanchangType = 6;
                    }
                }
            }

        }
        return fanchangType;

    }
    
    /**
     * Codes 0-2 return this post and codes 3-8 return replyTo, which can be null for the
     * non-invite codes. Code 9 returns null.
     */
    public WeiBo getFanchangWeibo() {
        WeiBo weibo = null;
        switch (getWeiboFanchangType()) {
        case 0:
        case 1:
        case 2:
            weibo = this;
            break;
            
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
            weibo = replyTo;
            break;
            
        default:
            break;
        }
        
        return weibo;
    }
    
    /**
     * Returns replyTo for 4 and 7, this post for 1, and combinedTo for 2, 5 and 8. Codes 0, 3, 6
     * and 9 give null.
     */
    public WeiBo getInviteWeibo() {
        WeiBo weibo = null;
        switch (getWeiboFanchangType()) {
        case 4:
        case 7:
            weibo = replyTo;
            break;

        case 1:
            weibo = this;
            break;
            
        case 2:
        case 5:
        case 8:
            weibo = combinedTo;
            break;
        }
        
        return weibo;
    }
	
	/**
	 * Built once and cached; later field changes are not reflected until song is set back to null.
	 */
	public Song getSong() {
	    if (song == null) {
	        song = getSongData();
	    }
	    
	    return song;
	}
	
	/**
	 * Cached like getSong; setFanchangSong replaces the cached value.
	 */
	public Song getFanchangSong() {
	    if (fanchangSong == null) {
	        fanchangSong = getFanchangData();
	    }
	    
	    return fanchangSong;
	}
	
	public void setFanchangSong(Song song) {
	    this.fanchangSong = song;
	}
	
    /**
     * Copies song fields from replyTo when set, else from this post, and marks chorus codes 2/5/8
     * as is_hechang. hash repeats the source post's uid.
     */
    public Song getFanchangData() {
        Song song = new Song();
        WeiBo realWeiBo = replyTo == null ? this : replyTo;

        song.is_private = realWeiBo.is_private;
        song.bzid = realWeiBo.bzid;

        song.bztype = realWeiBo.bztype;
        
        song.lyric_path = realWeiBo.lyrc_url;
        song.singer_pic = realWeiBo.singer_pic;
        song.name = realWeiBo.song_name;

        song.singer = realWeiBo.song_singer;
        song.user_nike_name = realWeiBo.nickname;
        song.setMediaType(realWeiBo.getMediaType());
        switch (getFanChangType()) {
            case INVITE:
                song.is_invite = true;
                
                break;
                
            case HECHANG:
                song.is_hechang = true;
                
                break;

            default:
                break;
        }
        // Overrides the is_invite set by the switch above, so is_invite ends true exactly when
        // getInviteWeibo finds a post, which includes the chorus codes.
        if (getInviteWeibo() != null) {
            song.is_invite = true;
        } else {
            song.is_invite = false;
        }
        song.fcid = realWeiBo.fcid;
        song.uid = realWeiBo.uid;
        song.hash = song.uid;
        
        // Prefers this post's own song_url; when that is empty it asks the source post, whose
        // getSongURL may issue a request.
        if (TextUtils.isEmpty(song_url)) {
            song.baseURL = realWeiBo.getSongURL();
        } else {
            song.baseURL = song_url;
        }
        ULog.out("fanchang weibo:" + this);
        ULog.out("fanchang song:" + song);
        return song;
    }
    
    /**
     * Builds the Song from replyTo or this post. When an invite post exists, the Song takes its
     * identity and display fields from that post instead.
     */
    public Song getSongData()
    {
    	Song song = new Song();
    	WeiBo originWeibo = replyTo == null ? this : replyTo;
    	song.bzid = originWeibo.bzid;
    	song.bztype = originWeibo.bztype;
    	song.lyric_path = originWeibo.lyrc_url;
    	song.singer_pic = originWeibo.singer_pic;
    	song.name = originWeibo.song_name;
    	song.singer = originWeibo.song_singer;
    	
    	song.media = originWeibo.media;
    	
    	song.hasPitch = originWeibo.hasPitch;
    	song.score = originWeibo.score;
    	song.grade = originWeibo.grade;
    	song.cut_start_time = originWeibo.cut_start_time;
    	song.cut_end_time = originWeibo.cut_end_time;
        song.is_private = originWeibo.is_private;
    	
    	WeiBo inviteWeibo = getInviteWeibo();
        if (inviteWeibo != null) {
            song.is_invite = true;
            song.fcid = inviteWeibo.yq_id;
            // Must run before bzid is replaced below, so the composite uses the source post's
            // bzid. For example, bzid "12" and yq_id "7" give "12_7".
            song.uid = song.bzid + "_" + song.fcid;
            
            if (inviteWeibo.isDeleted()) {
                song.is_delete = true;
            }
            song.bzid = inviteWeibo.bzid;
            song.bztype = originWeibo.bztype;
            song.lyric_path = inviteWeibo.lyrc_url;
            // The inviting user's avatar and nickname become the Song's singer picture and singer
            // name.
            song.singer_pic = inviteWeibo.face;
            song.name = inviteWeibo.song_name;
            song.singer = inviteWeibo.nickname;
            song.userId = inviteWeibo.uid;
        } else {
            song.is_invite = false;
            // Without an invite post, the Song is identified by its accompaniment id alone.
            song.uid = song.bzid;
        }
        
        // hash always mirrors the uid chosen above.
        song.hash = song.uid;

    	return song;
    }
    
    public void includeToMine(String fcid)
    {
    	doAPI(APIKey.APIKey_Song_Include, fcid);
    }
    
    public void likeFanchang()
    {
        doAPI(APIKey.APIKEY_LikeFanchang);
    }
    
    /**
     * Copies this post's uid into the embedded account before the user-info request is sent.
     */
    public void getAccount() {
        this.account.uid = this.uid;
        doAPI(APIKey.APIKey_GetUserInfo);
    }
    
    /**
     * Cached only when the request returns a non-empty value; an empty result makes the next call
     * request again.
     */
    public String getSongURL()
    {
    	if(TextUtils.isEmpty(song_url))
    	    this.song_url = doAPI(APIKey.APIKey_GetSongURL);
    	return song_url;
		}
	
    public String getCoverImageUrl()
    {
        if(TextUtils.isEmpty(this.cover_img))
        {
            this.cover_img = doAPI(APIKey.APIKey_FanChang_Cover);
            ULog.d("weibo", "cover_img = " + cover_img);
        }
        return cover_img;
    }
    
    public String getCoverWebPUrl()
    {
        if(TextUtils.isEmpty(this.cover_webp))
            this.cover_webp = doAPI(APIKey.APIKey_FanChang_WebP);
        return cover_webp;
    }
	
    public String getEigenFileUrl()
    {
        if(TextUtils.isEmpty(this.eigen_file))
            this.eigen_file = doAPI(APIKey.APIKey_FanChang_Get_Eigen);
        return eigen_file;
    }
	
    /**
     * Resets the inherited request status to Default before requesting, which the other lazy
     * getters do not do.
     */
    public String getCoverImageData()
    {
        if(TextUtils.isEmpty(this.cover_img_data))
        {
            mStatus = RequestStatus.Default;
            this.cover_img_data = doAPI(APIKey.APIKey_FanChang_Cover_Data);
            ULog.d("weibo", "cover_img_data = " + cover_img_data);
        }
        return cover_img_data;
    }
    
    public void postCoverImage()
    {
    	ULog.out("postCoverImage.postCoverImage():" + this);
        doAPI(APIKey.APIKey_FanChang_Add_Cover);
    }
    
    public void postEigenFile()
    {
        doAPI(APIKey.APIKey_FanChang_Add_Eigen);
    }
    
    public void postScoreFile()
    {
        doAPI(APIKey.APIKey_FanChang_Add_Score);
    }
	
    /**
     * Requests only while songpic_url is empty. The result of doAPI is not stored here, and
     * nothing is returned.
     */
    public void getSongPicture()
    {
    	ULog.out("获取歌曲图片");
    	if(TextUtils.isEmpty(songpic_url))
    		doAPI(APIKey.APIKey_GetSongPicURL);
	}
	
    /**
     * Returns "" instead of null when no lyric URL could be obtained.
     */
    public String getSongLyrc()
    {
    	if(TextUtils.isEmpty(lyrc_url))
    		lyrc_url = doAPI(APIKey.APIKey_GetLyrcURL);
    	if(TextUtils.isEmpty(lyrc_url))
    		return "";
    	return lyrc_url;
	}
	
    /**
     * Requests the song URL on every call, without reading or filling song_url, then downloads
     * through a new Song.
     */
    public void downloadBanzou()
    {
    	String url = doAPI(APIKey.APIKey_GetSongURL);
    	Song song = new Song(null,url);
    	song.download();
	}
	
    /**
     * Same flow as downloadBanzou, but with the cover-song URL request.
     */
    public void downloadFanChang()
    {
    	String url = doAPI(APIKey.APIKey_GetFanChangURL);
    	Song song = new Song(null,url);
    	song.download();
    }

	public void storeUpWeibo() {
		doAPI(APIKey.APIKey_Weibo_Favorite);		
	}

	public void cancelStoreWeibo() {
		doAPI(APIKey.APIKey_Weibo_Unfavorite);		
	}

	private void writePost() {
		doAPI(APIKey.APIKey_Weibo_Post);	
		
	}

	public void writeComment() {
		doAPI(APIKey.APIKey_Weibo_Reply);	
	}

	private void writeForward() {
		doAPI(APIKey.APIKey_Weibo_Forward);	
	}

	public void writeBoth() {
		doAPI(APIKey.APIKey_Weibo_ReplyForward);	
	}
	
	public void deleteWeibo()
	{
		doAPI(APIKey.APIKey_DeleteUserWeibo);
	}

	public void refresh() {
		doAPI(APIKey.APIKey_Weibo_Refresh);	
	}

	/**
	 * Sends the request through a fresh post that carries only the current user's uid and this
	 * tid. On finish, the listener marks this post as pinned, runs success (which must be
	 * non-null) and broadcasts a change.
	 */
	public void addTop(final Runnable success) {
		WeiBo weibo = new WeiBo();
		weibo.uid = Session.getCurrentAccount().uid;
		weibo.tid = this.tid;
		weibo.doAPI(APIKey.APIKey_Weibo_AddTop);
		weibo.setListener(new SimpleRequestListener()
		{
			@Override
			public void onRequestFinished(RequestObj src) {
				isTop = true;
				success.run();
    			KShareApplication.getInstance().sendBroadcast(new Intent("BROADCAST_MINE_ZUOPING_INFO_CHANGED"));
			}
		});
	}
	/**
	 * Mirror of addTop: it sends the unpin request and clears isTop on finish.
	 */
	public void delTop(final Runnable success) {
		WeiBo weibo = new WeiBo();
		weibo.uid = Session.getCurrentAccount().uid;
		weibo.tid = this.tid;
		weibo.doAPI(APIKey.APIKey_Weibo_DelTop);
		weibo.setListener(new SimpleRequestListener()
		{
			@Override
			public void onRequestFinished(RequestObj src) {
				isTop = false;
				success.run();
    			KShareApplication.getInstance().sendBroadcast(new Intent("BROADCAST_MINE_ZUOPING_INFO_CHANGED"));
			}
		});
	}

	/**
	 * A null weiboType is handled before the switch and uses the normal show request; only
	 * InfoItem uses the item variant.
	 */
	public void showWeibo() 
	{
		if(weiboType == null)
			doAPI(APIKey.APIKey_Weibo_Show);
		else 
			switch(weiboType)
			{
			case InfoItem:
				doAPI(APIKey.APIKey_Weibo_Show_Item);
				break;
			default :
				doAPI(APIKey.APIKey_Weibo_Show);
				break;
			}

	}

	/**
	 * Always uses the normal show request, whatever weiboType is.
	 */
	public void refreshWeibo() 
	{
		doAPI(APIKey.APIKey_Weibo_Show);
	}

	public void songRecommend() 
	{
		doAPI(APIKey.APIKey_Weibo_Recommend);		
	}

	/**
	 * Looks up the song by bzid through a temporary Song. On finish it copies the singer picture
	 * into this post and into fanchangSong, which must already be set (via getFanchangSong or
	 * setFanchangSong).
	 */
	public void getSingerPic() {
		final Song song = new Song();
		song.bzid = this.bzid;
		song.doAPI(APIKey.APIKey_Song_Info);
		song.setListener(new SimpleRequestListener(){

			@Override
			public void onRequestFinished(RequestObj src) {
				super.onRequestFinished(src);
				final Song song = (Song)src;
				ULog.out("fanchang refresh:" + song);
				WeiBo.this.singer_pic = song.singer_pic;
				fanchangSong.singer_pic = song.singer_pic;
            }			

		});
	}

	/**
	 * The request object carries only fcid. On finish, the listener writes visible into
	 * originWeibo, shows a toast and sends two refresh broadcasts; exceptions in that block are
	 * only printed.
	 */
	public void setVisible(final WeiBo originWeibo, final int visible) 
	{
		final WeiBo weibo = new WeiBo();
		weibo.fcid = this.fcid;
		// Any value other than VISIBLE_PRIVATE sends the public request; for example, 0 or 2 both
		// select APIKey_Song_Public.
		APIKey key = visible == VISIBLE_PRIVATE ?  APIKey.APIKey_Song_Private : APIKey.APIKey_Song_Public;
		final String txt = visible == VISIBLE_PRIVATE ?  "私密" : "公开";
		
		weibo.doAPI(key);
		weibo.setListener(new SimpleRequestListener()
		{		
			@Override
			public void onRequestFinished(RequestObj src) {
				super.onRequestFinished(src);
				try {

					ULog.out("请求私密歌曲结果："+src);
					originWeibo.is_private = visible;
					Toast.makeText(KShareApplication.getInstance(), "已经设为"+txt, Toast.LENGTH_LONG).show();
					KShareApplication.getInstance().sendBroadcast(new Intent("BROADCAST_MINE_ZUOPING_INFO_CHANGED"));
	    			KShareApplication.getInstance().sendBroadcast(new Intent("BROADCAST_REFRESH_WEIBO_LIST"));
					
				} catch (Exception e) {
					e.printStackTrace();
				}	
            }			

		});
		
	}
	
	/**
	 * Always stores the value, but sends the listen request only for a positive count and a
	 * logged-in user; for example, 0 is stored and nothing is sent.
	 */
	public void uploadListenTime(long second) {
	    mListenSec = second;
	    if (mListenSec > 0 && !Session.getCurrentAccount().isAnonymous()) {
	        doAPI(APIKey.APIKey_Weibo_Listen);
	    }
	}
	
    /**
     * Also prints root_topic, replyTo, combinedTo and song objects through their own toString, so
     * log lines can nest whole posts.
     */
    @Override
    public String toString() {
        return "WeiBo{" +
        		"is_private='" + is_private + '\''+
        		    ",recorded='" + recorded + '\''+
                    ",touid='" + touid + '\'' +
                    ", tid='" + tid + '\'' +
                    ", ts='" + ts + '\'' +
                    ", uid='" + uid + '\'' +
                    ", username='" + username + '\'' +
                    ", content='" + content + '\'' +
                    ", type='" + type + '\'' +
                    ", replys='" + replys + '\'' +
                    ", forwards='" + forwards + '\'' +
                    ", totid='" + totid + '\'' +
                    ", roottid='" + roottid + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", addtime='" + addtime + '\'' +
                    ", from_string='" + from_string + '\'' +
                    ", is_vote='" + is_vote + '\'' +
                    ", face_url='" + face_url + '\'' +
                    ", face='" + face + '\'' +
                    ", validate='" + validate + '\'' +
                    ", level='" + level + '\'' +
                    ", levelName='" + levelName + '\'' +
                    ", face_original='" + face_original + '\'' +
                    ", face_small='" + face_small + '\'' +
                    ", cover_img='" + cover_img + '\'' +
                    ", eigen_file='" + eigen_file + '\'' +
                    ", cover_img_data='" + cover_img_data + '\'' +
                    ", gender_ta='" + gender_ta + '\'' +
                    ", gender=" + gender +
                    ", song_singer='" + song_singer + '\'' +
                    ", fcid='" + fcid + '\'' +
                    ", bzid='" + bzid + '\'' +
                    ", song_name='" + song_name + '\'' +
                    ", real_content='" + real_content + '\'' +
                    ", root_topic=" + root_topic +
                    ", replyTo=" + replyTo +
                    ", isfavorited=" + isfavorited +
                    ", song_url='" + song_url + '\'' +
                    ", songpic_url='" + songpic_url + '\'' +
                    ", lyrc_url='" + lyrc_url + '\'' +
                    ", fc_url='" + fc_url + '\'' +
                    ", listend_count='" + listend_count + '\'' +
                    ", liked_count='" + liked_count + '\'' +
                    ", isinvite='" + isinvite + '\'' +
                    ", hechang_count='" + hechang_count + '\'' +
                    ", hc_count='" + hc_count + '\'' +
                    ", yq_id='" + yq_id + '\'' +
                    ", combinedTo=" + combinedTo +
                    ", fanchang_type=" + fanchang_type +
                    ", isdeleted=" + isdeleted +
                    ", signature='" + signature + '\'' +
                    ", mToUid='" + mToUid + '\'' +
                    ", fans_count='" + fans_count + '\'' +
                    ", account=" + account +
                    ", weiboType=" + weiboType +
                    ", uploadImg='" + uploadImg + '\'' +
                    ", uploadEigen='" + uploadEigen + '\'' +
                    ", uploadScore='" + uploadScore + '\'' +
                    ", song=" + song +
                    ", fanchangSong=" + fanchangSong +
                    ", item=" + item +
                    ", auth_info='" + auth_info + '\'' +
                    ", mFullName='" + mFullName + '\'' +
                    ", media='" + media + '\'' +
                    ", authIcon='" + authIcon + '\'' +
                    ", vip='" + vip + '\'' +
                    ", toNickName='" + toNickName + '\'' +
                    ", cut_start_time=" + cut_start_time +
                    ", cut_end_time=" + cut_end_time +
                    ", recommend_face=" + recommend_face +
                    ", recomment=" + recomment +
                    ", isFow=" + isFow +
                    ", topgift=" + topgift +
                    ", hasPitch=" + hasPitch +
                    ", score=" + score +
                    ", grade='" + grade + '\'' +
                    ", mListenSec=" + mListenSec +
                    ", longitude=" + longitude +
                    ", latitude=" + latitude +
                    ", province=" + province +
                    ", event=" + event +
                    '}';
    }
    
	/**
	 * Equality uses tid alone, so two posts with the same tid are equal whatever their other
	 * fields. This post's tid must be non-null, and each match is logged.
	 */
	@Override
	public boolean equals(Object o) {
		if(o == null || !(o instanceof WeiBo))
		{
			return false;
		}
		WeiBo weibo = (WeiBo)o;
		if(tid.equals(weibo.tid))
		{
			ULog.d("WeiBo", "add repeat weibo");
			return true;
		}
		return false;
	}
	
	/**
	 * Money and gift values are kept as raw strings.
	 */
	public static class TopGiftBean implements Serializable{
	    public String uid="";
	    public String money="";
	    public String topgift="";
	    public String face="";

        @Override
        public String toString() {
            return "TopGiftBean{" + "uid='" + uid + '\'' + ", money='" + money
                    + '\'' + ", topgift='" + topgift + '\'' + ", face='" + face
                    + '\'' + '}';
        }
	}
	
	public void setFace(String face) {
	    this.face = face;
	}
	
	/**
	 * For the current user's own post, appends the saved face-update time as a query. For example,
	 * "a.jpg" with time "123" gives "a.jpg?123", and an empty face gives "". Other users' faces
	 * are returned unchanged.
	 */
	public String getFace() {
	    // 自己的头像后面加上头像更新时间
	    if (Session.getCurrentAccount().uid.equals(uid)) {
	        String time = SharedPreferencesUtil.getSimpleString(KShareApplication.getInstance(), "get_account_face_time");
	        if (TextUtils.isEmpty(face)) {
	            return "";
	        } else if(TextUtils.isEmpty(time)) {
	            return face;
	        } else {
	            return face + "?" + time;
	        }
	    } else {
	        return face;
	    }
	}
	
    /**
     * Created lazily by getExtension, and shared by every User built through getUser.
     */
    private Extension mExtension;
    public String commentTid; //评论TID
    public String commentToUserName;// 下面的评论，是评论谁
	        
    /**
     * Builds a chat User carrying this post's uid and its extension, creating the extension if
     * absent.
     */
    public User getUser() {
        User user = new User();
        user.mUid = uid;
        user.setExtension(getExtension());
        
        return user;
    }
	 
	/**
	 * Builds the media URLs locally instead of requesting them. It runs only for "first" posts
	 * whose song_name, song_singer, bzid and fcid are all non-null, and it overwrites any earlier
	 * values, so the lazy getters then return these.
	 */
	public void initSongDataFromKotlin() {
	    if (song_name == null || song_singer == null || bzid == null || fcid == null)
	        return;
	    
	    if (getWeiBoType() != TypeWeibo.FIRST)
	        return;
	    
	    // One map is cleared and refilled for each URL, so no parameter leaks into the next URL.
	    Map<String,String> dic = new HashMap<String,String>();
        //歌曲url
        dic.clear();
        dic.put("type", "fcurl");
        dic.put("fcid", fcid);
        song_url = KURL.urlEncode(UrlConfig.urlForApiKey(APIKey.APIKey_GetSongURL), dic, true);
        
        //歌手图片
        dic.clear();
        dic.put("size", "m");
        // The singer name is percent-encoded here before it goes into the query map.
        dic.put("artist", URLEncoder.encode(song_singer));
        songpic_url = KURL.urlEncode(UrlConfig.urlForApiKey(APIKey.APIKey_GetSongPicURL), dic, true);
        
        //歌词
        dic.clear();
        dic.put("bzid", bzid);
        lyrc_url = KURL.urlEncode(UrlConfig.urlForApiKey(APIKey.APIKey_GetLyrcURL), dic, true);
        
        //翻唱歌曲的播放地址
        dic.clear();
        dic.put("type", "fcurl");
        // This uses the key "fcid" for fcid, like the song URL above.
        dic.put("fcid", fcid);
        fc_url = KURL.urlEncode(UrlConfig.urlForApiKey(APIKey.APIKey_GetFanChangURL), dic, true);
        
        //封面地址
        String params = "uid=" + uid + "&fcid=" + fcid + "&artist=" + URLEncoder.encode(song_singer) + "&show_user=" + (replyTo == null ? "0" : "1");
        cover_img = KURL.urlEncode(UrlConfig.urlForApiKey(APIKey.APIKey_FanChang_Cover), params);
        cover_img_data = KURL.urlEncode(UrlConfig.urlForApiKey(APIKey.APIKey_FanChang_Cover_Data), params);
	}
	
    /**
     * Reuses the current extension when present, otherwise creates one, and stores the result so
     * later calls return the same instance.
     */
    private  Extension createExtension() {
        Extension ext = mExtension;
        if (ext == null) {
            ext = new Extension();
        }
        
        mExtension = ext;
        
        return ext;
    }
    
    public Extension getExtension() {
        Extension ext = mExtension;
        if (ext == null) {
            ext = createExtension();
        }
        
        return ext;
    }
    
    /**
     * Passing null makes the next getExtension create a fresh instance.
     */
    public void setExtension(Extension ext) {
        mExtension = ext;
    }
	
}
