/*
 * Holds the metadata of one song or recording and drives its download, upload and sharing through
 * the request machinery inherited from WeiBoLiuBean. A caller starts work with download(),
 * upload(), refresh() or one of the doAPI wrappers, which set mAction first. beforeRequest,
 * duringRequest and afterRequest then branch on mAction, and beforeRequest also on mApiKey, to
 * pick a destination file, copy progress into the shared Session keyed by uid, and move
 * mSongStatus between Default, Loading, Downloaded, Uploaded, Paused and DownloadError. Status
 * changes are pushed into the Channel download or upload lists, and the static bzid helpers read
 * back the first entry of those lists. The same fields travel through storage by toJson/fromJson
 * and between components by the Parcelable pair, whose write and read orders must match.
 */
package com.garretra.kshare.requestobjs;

import android.content.Intent;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.aichangkey.ACDec;
import cn.symetix.gallavia.umeng.RecordRecoder;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.API.KURL;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.cache.FSCache;
import com.garretra.kshare.cache.KCache;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.http.SongUploadTask;
import com.garretra.kshare.object.ClimaxSegment;
import com.garretra.kshare.thirdblog.SnsService;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.NetWorkUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;

import java.io.File;
import java.io.Serializable;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each of the three serialization paths (Java serialization, toJson/fromJson and the Parcel pair)
 * carries its own set of fields: toJson writes status and uuid while the Parcel does not, and the
 * Parcel writes canUpload while toJson does not. A new field must therefore be added by hand to
 * every path that should keep it.
 */
public class Song extends WeiBoLiuBean implements Serializable,RequestObj.RequestCoding,Cloneable,Parcelable{
	
	private static final long serialVersionUID = 0L;
    public static final String TAG = "Song";	
	//TODO/////////////////////////////////////////// START 录音过程中的临时属性
	public String recordFileURL = CommonUtil.getKshareRootPath()+"/recording.mp4";//录制的临时文件
	public boolean isClimax;//是否是高潮部分
	public boolean isClimaxSong;//是否为动态高潮歌曲
	/**
	 * Cleared together with isClimax and isClimaxSong by reset().
	 */
	public ClimaxSegment mClimaxInfo;

	public String sentenceScore;

	/**
	 * Persisted under "recordDuration" in JSON and at the end of the Parcel.
	 */
	public long recordDuration;

	public String sid;
	/**
	 * Set by getSongInfoFromItem just before its request is issued.
	 */
	public GuangChang.Item item;

	/**
	 * Value in milliseconds that getLyricSeekTime returns for a song that is neither a climax take
	 * nor a climax song.
	 */
	public static final int DeffaultLyricSeekTime = 1000;

	/**
	 * Picks the seek time by the two climax flags. Example: with isClimax false, isClimaxSong
	 * false and lyricSeekTime 3500 it returns 1000; with isClimaxSong set to true the same object
	 * returns 3500.
	 */
	public int getLyricSeekTime(){
		if (!isClimax && !isClimaxSong){
			return DeffaultLyricSeekTime;
		}
		return lyricSeekTime;
	}

	/**
	 * Clears only the climax state. lyricSeekTime, startLine and endLine keep their values, but
	 * once both flags are false getLyricSeekTime ignores lyricSeekTime and returns 1000.
	 */
	public void reset(){
		isClimax = false;
		isClimaxSong = false;
		mClimaxInfo = null;
	}

	//TODO/////////////////////////////////////////// END

	//TODO/////////////////////////////////////////// START 从评论中更新的属性
	public String fileURL = null;//歌曲本地路径：歌曲上传的时候，可以不要
	public String audioFileURL = null;//（服务器路径，保留）
	public String videoFileURL = null;//（服务器路径，保留）
	public String eigenFileUrl = null;
	public String baseURL = null;//：歌曲的下载URL地址（这个是完整的地址）
	public String uid = null;//：歌曲UID      （***）
	/**
	 * Starts as an empty string rather than null. fromJson uses this default as the fallback for a
	 * missing "tid" key.
	 */
	public String tid = "";//：微博tid
	public String hash = null;//：歌曲的HASH     （***）
	public String singer = null;//：歌手    （***）
	public String size = null;//：歌曲大小     （***）
	public String path = null;//：歌曲的相对路径
	public String fullpath = null;//：歌曲的绝对路径
	public String type = null;//：MIME
	public String name = null;//：歌名    （***）
	public String user_nike_name = null;//唱歌用户名
	/**
	 * Private field that toJson fills from mWeiBo.real_content when mWeiBo is set. getWeiBo copies
	 * it back into a new WeiBo.
	 */
	private String shareContent = null;//微博传递的内容
	public boolean haslyric = false;//：是否有歌词
	public String singer_pic = null;//：歌手照片
	public String lyric_path = null;//：歌词路径
	public boolean is_invite = false;//：普通歌曲   是合唱歌曲    (***)
	public String bzid = null;//：伴奏ID   (***)
	public String fcid = null;//：合唱ID     (***)
	/**
	 * Short code read by getMediaType and written by setMediaType: "a", "v", "b" or "vmv".
	 */
	public String media = null;
	public boolean is_delete = false;
	public int is_private = 0;//：是否私密歌曲(0 公共歌曲 1 私密歌曲)
	//TODO/////////////////////////////////////////// END

	//TODO/////////////////////////////////////////// START 歌曲上传回复获取属性（只针对上传歌曲的情况，为后期为发送微博用）
	public String r_uid = null;
	/**
	 * Filled by upload(): bzid when it is non-empty, otherwise uid.
	 */
	public String r_bzid = null;
	public String r_content = null;
	//TODO/////////////////////////////////////////// END

	public boolean is_hechang = false;//：是抢合唱票完成等待唱歌


	//TODO/////////////////////////////////////////// START 缓存属性
	public boolean is_upload = false;//是否录音成功上传
	//录音上传后封面大图
	public String uploadCoverImg = null;
	/**
	 * Passed on to mWeiBo by postConvertImage only when it is non-empty.
	 */
	public String uploadCoverWebP = null;
	/**
	 * Local eigen file path. When it is non-null and mWeiBo is set, postEigenFile uploads it after
	 * a successful upload.
	 */
	public String uploadEigenFile = null;
	/**
	 * Local score file path. postScoreFile uploads it under the same conditions as
	 * uploadEigenFile.
	 */
	public String uploadScoreFile = null;

	/**
	 * 上传成功后，微博需要转发的数据
	 */
	public WeiBo mWeiBo = null;    //上传成功后,发送到微博的内容
	public boolean needWeibo = false; //是否需要发送微博
	public boolean needSinaWeibo = false; //是否需要发送sina微博
	public boolean needTencentWeibo = false; //是否需要发送tencent微博
	public boolean needTencentQQ = false; //是否需要发送tencent QQ
	public boolean needWeixin = false; //是否需要发送微信
	public boolean needWeixinFriends = false; //是否需要发送微信朋友圈
	public boolean needQQClient = false; //是否需要发送QQClient

	/**
	 * Carried in the Parcel but not in toJson, so a Song rebuilt by fromJson has it false.
	 */
	public boolean canUpload = false ; //用户状态是否是可以上传
	public long delayTime = 0;//发送微博延时时间

	public boolean hasException = false;//上传的过程中出现异常
	public int mSliceSize = 0;
	//录音变音类型,用于上传
	public int mLrctype = 1;
	public boolean isLocal = false; // 本地录音
	public String mDuration = "0";
	/**
	 * A fresh random value for every new instance. clone() replaces it again, and fromJson
	 * overwrites it with the stored string, which is empty if the key is missing.
	 */
	public String uuid = UUID.randomUUID().toString();
	/**
	 * Cache for getNetLyrc. An empty value makes the next call query the server again.
	 */
	public String mNetLyrcUrl = "";
	/**
	 * Seconds, not milliseconds. getMakeTime divides the file's lastModified by 1000 when this is
	 * not positive.
	 */
	public long makeTime = 0L;//做歌时间
	public long uploadedTime = 0L;
	public boolean isTip = true;
	public boolean isVideo = false; // 是否是视频
	public String userId = null;
	public ChangeFaceList.Content.Result.Face.Zip recommend_face = new ChangeFaceList.Content.Result.Face.Zip();
	public String isUseFace = "";

	//TODO/////////////////////////////////////////// END

	public long cut_start_time;
	/**
	 * When both cut_start_time and cut_end_time are 0, isNotSlice treats the recording as uncut.
	 */
	public long cut_end_time;

	public int startLine = -1;//起始行
	public int endLine = -1;//结束行
	/**
	 * Read through getLyricSeekTime only while a climax flag is set.
	 */
	public int lyricSeekTime = 0;//默认高潮打分的时间反馈
	public int custom = -1;//自定义MV标识, 默认-1
	public int mCrypt = 0; //0: 未加密, 1: 加密
	public long mSaveSize = 0L;

	public boolean hasPitch = false;
	public String pitchPath;
	public float score;
	public String grade;
	public float heChangScore;
	public float totalScore;

	public boolean isAddedVideo;
	public int jietu_position;
	public String latitude;
	public String longitude;
	public String location;

	/**
	 * Compares case-insensitively. Null, empty, "a" and any unknown code all give Audio. Example:
	 * "VMV" maps to VideoHeMissVideo, and "x" maps to Audio.
	 */
	public WeiBo.MediaType getMediaType(){
		if (TextUtils.isEmpty(media) || media.equalsIgnoreCase("a")){
			return WeiBo.MediaType.Audio;
		}
		else if (media.equalsIgnoreCase("v")){
			return WeiBo.MediaType.Video;
		}
		else if (media.equalsIgnoreCase("b")){
			return WeiBo.MediaType.Both;
		}
		else if (media.equalsIgnoreCase("vmv")){
			return WeiBo.MediaType.VideoHeMissVideo;
		}
		return WeiBo.MediaType.Audio;
	}
	/**
	 * Inverse of getMediaType. Round trip: media "V" reads as Video and is written back as
	 * lowercase "v".
	 */
	public void setMediaType(WeiBo.MediaType type){
		switch (type) {
			case Audio:
				media = "a";
				break;
			case Video:
				media = "v";
				break;
			case Both:
				media = "b";
				break;
			case VideoHeMissVideo:
				media = "vmv";
				break;
		}
	}

	public boolean isHasSong = false;//用于歌曲分享是否带歌曲信息
	public long songSize = 0L;
	public String songPath = "";
	public String songLocalPath = "";
	/**
	 * Defaults to -1. copyBanzouInfo copies it from the accompaniment Song along with the lyric
	 * and pitch data.
	 */
	public long lastEditTime = -1;

	public boolean isHeShengZuoPing = false;//是否为合唱作品
	public boolean isHeSheng = false;  //是否合声

	public long fcts = 0L;
	public String scoreparams;

	public int editByMVMode;
	public String mvMode = ""; //mv 模式

	/**
	 * Separator between user id and song id in local UIDs. download() refuses any uid that
	 * contains it.
	 */
	public static final String LOCAL_UUID_MID = "-*-";
	public static final String LOCAL_BZID = "-1"; //本地只有bzid == -1 != null

	public enum BanzouType {
		Normal("bz"), Segment("segment");

		public String type;
		BanzouType(String type) {
			this.type = type;
		}

		/**
		 * Maps the server string back to a constant, and any unrecognized string gives Normal. A
		 * null argument throws NullPointerException, because a String switch calls hashCode on its
		 * argument.
		 */
		public static BanzouType parse(String type) {
			switch (type) {
				case "bz":
					return Normal;
				case "segment":
					return Segment;
				default:
					return Normal;
			}
		}

	};
	public BanzouType bztype = BanzouType.Normal;
	/**
	 * Starts as Refresh, so beforeRequest prepares no file download until download() sets
	 * Download.
	 */
	public SongActionType mAction = SongActionType.Refresh;

	public SongStatus mSongStatus = SongStatus.Default;

	/**
	 * Lazily built by getEigenUrl and reused afterward.
	 */
	public String eigenUrl = null;

	public Song(){
	}

	/**
	 * fromJson calls this constructor with two nulls and then fills every field from the JSON.
	 */
	public Song(String fullpath,String baseurl){
		this.fileURL = fullpath;
		this.baseURL = baseurl;
	}

	/**
	 * Joins the two ids with LOCAL_UUID_MID. Example: ("u42", "987") gives "u42-*-987".
	 */
	public static String makeLocalSongUID(String user_id, String songId){
		return user_id + LOCAL_UUID_MID + songId;
	}

	/**
	 * Returns the part before the first separator. Example: "u42-*-987" finds it at index 3 and
	 * gives "u42". A uid without the separator, one that starts with it, or an empty one gives
	 * null, because pos must be greater than 0.
	 */
	public static String getLocalSongUID(String uid){
		if (!TextUtils.isEmpty(uid)){
			int pos = uid.indexOf(LOCAL_UUID_MID);
			if (pos > 0){
				return uid.substring(0, pos);
			}
		}
		return null;
	}

	/**
	 * Same as makeLocalSongUID but with DJ_UUID_MID. Example: ("u42", "987") gives
	 * "u42-DJ*DJ-987".
	 */
	public static String makeDJSongUID(String user_id, String songId){
		return user_id + DJ_UUID_MID + songId;
	}

	/**
	 * Returns the user-id prefix before DJ_UUID_MID, or null under the same rules as
	 * getLocalSongUID.
	 */
	public static String getLocalDJSongUID(String uid){
		if (!TextUtils.isEmpty(uid)){
			int pos = uid.indexOf(DJ_UUID_MID);
			if (pos > 0){
				return uid.substring(0, pos);
			}
		}
		return null;
	}

	public void initStatus(){
		mSongStatus = SongStatus.Default;
	}

	/**
	 * Computes makeTime only once. File.lastModified returns 0 for a missing file, so makeTime
	 * stays 0 and is recomputed on the next call. fileURL must be non-null when makeTime is not
	 * positive, because new File(null) throws.
	 */
	public long getMakeTime(){
		if (makeTime > 0){
			return makeTime;
		}
		makeTime = new File(fileURL).lastModified()/1000;
		return makeTime;
	}
	
	public boolean isDefault(){
		return mSongStatus == SongStatus.Default;
	}
	
	public boolean isLoading(){
		return mSongStatus == SongStatus.Loading;
	}

	/**
	 * A static final constant, so it is usable by makeDJSongUID even though it is declared below
	 * that method.
	 */
	public static final String DJ_UUID_MID = "-DJ*DJ-";
	
	/*获取伴奏的下载/上传状态*/
	public static boolean isDownLoading(String bzid){
		// Only the first Song in the download list for this bzid decides the answer. A null or
		// empty list counts as not downloading.
		List<Song> songs = Channel.getDownloadSongs(bzid);
		if (songs == null || songs.size() == 0){
			return false;
		}
		return songs.get(0).isLoading();
	}
	
	public static boolean isUpLoading(String bzid){
		// Same rule as isDownLoading, but against the upload list.
		List<Song> songs = Channel.getUploadSongs(bzid);
		if (songs == null || songs.size() == 0){
			return false;
		}
		return songs.get(0).isLoading();
	}
	
	public boolean isDownloaded(){
		return mSongStatus == SongStatus.Downloaded;
	}
	
	public static boolean isDownloaded(String bzid){
		// Checks the first Song in the download list for this bzid against SongStatus.Downloaded.
		List<Song> songs = Channel.getDownloadSongs(bzid);
		if (songs == null || songs.size() == 0){
			return false;
		}
		return songs.get(0).isDownloaded();
	}
	
	public boolean isQingChang(){
		// True only for two fixed bzid values. The literals call equals, so a null bzid gives
		// false.
		return "11161759".equals(bzid) || "69228354".equals(bzid);
	}
	
	public boolean isUploaded(){
		return mSongStatus == SongStatus.Uploaded;
	}
	
	public static boolean isUploaded(String bzid){
		// Checks the first Song in the upload list for this bzid against SongStatus.Uploaded.
		List<Song> songs = Channel.getUploadSongs(bzid);
		if (songs == null || songs.size() == 0){
			return false;
		}
		return songs.get(0).isUploaded();
	}
	
	public static boolean isDownloadError(String bzid){
		// Checks the first Song in the download list for this bzid against
		// SongStatus.DownloadError.
		List<Song> songs = Channel.getDownloadSongs(bzid);
		if (songs == null || songs.size() == 0){
			return false;
		}
		return songs.get(0).isDownloadError();
	}
	
	public boolean isDownloadError(){
		return mSongStatus == SongStatus.DownloadError;
	}
	
	public boolean isPaused(){
		return mSongStatus == SongStatus.Paused;
	}
	
	public static boolean isDownloadPaused(String bzid){
		// Download-list counterpart of isUploadPaused. A null or empty list gives false.
		List<Song> songs = Channel.getDownloadSongs(bzid);
		if (songs == null || songs.size() == 0){
			return false;
		}
		return songs.get(0).isPaused();
	}
	
	public static boolean isUploadPaused(String bzid){
		List<Song> songs = Channel.getUploadSongs(bzid);
		if (songs == null || songs.size() == 0){
			return false;
		}
		return songs.get(0).isPaused();
	}
	
	/**
	 * 得到歌手图片
	 * @return String
	 */
	public String getSingerPic(){
		// Returns whatever doAPI returns for the singer-picture key; no request state is set here
		// first.
		return doAPI(APIKey.APIKey_GetSongPicURL);
	}
	
	/**
	 * Copies only bzid, fcid and mLrctype into a fresh Song. All other fields keep their defaults,
	 * including a new uuid.
	 */
	public static Song copySong(Song baseSong){
		Song destSong = new Song();
		destSong.bzid = baseSong.bzid;
		destSong.fcid = baseSong.fcid;
		destSong.mLrctype = baseSong.mLrctype;
		return destSong;
	}

	/**
	 * Takes over the accompaniment's encryption flag, lyric and pitch data and edit time. A null
	 * argument leaves this Song unchanged.
	 */
	public void copyBanzouInfo(Song song){
		if (song == null){
			return;
		}
		mCrypt = song.mCrypt;
		haslyric = song.haslyric;
		lyric_path = song.lyric_path;
		hasPitch = song.hasPitch;
		pitchPath = song.pitchPath;
		lastEditTime = song.lastEditTime;
	}
		
	// 克隆一个新的Song对象，并生成新的uuid
	@Override
	public Object clone() throws CloneNotSupportedException{
		
		// Object.clone makes a shallow copy, so references such as mWeiBo, mClimaxInfo and
		// recommend_face are shared with the original. Only uuid is replaced, and hash is set to
		// the same new value so the copy gets its own identity.
		Song song = (Song)super.clone();
		song.uuid = UUID.randomUUID().toString();
		song.hash = song.uuid;
	
		return song;
	}

	public void saveLocal(){
		// A Song without a uid is never stored. Otherwise its status is reset to Default before it
		// is pushed as a new upload-list entry.
		if (TextUtils.isEmpty(uid)){
			return;
		}
		mSongStatus = SongStatus.Default;
		Channel.pushUploadSong(this);
	}

	public void updateLocal(){
		// Same guard and status reset as saveLocal, but the existing upload-list entry is updated
		// through Channel.updateUploadSong.
		if (TextUtils.isEmpty(uid)){
			return;
		}
		mSongStatus = SongStatus.Default;
		Channel.updateUploadSong(this);
	}
	
	public String getSongId(){
		// A chorus invitation is identified by fcid. Otherwise bzid is used, and uid when bzid is
		// empty.
		if (this.is_invite)
			return this.fcid;
		else{
			if (TextUtils.isEmpty(bzid))
				return uid;
			return this.bzid;
		}
	}
	
	/**
	 * 得到网络歌词地址
	 * @return
	 */
	public String getNetLyrc(){
		// Asks the server only while the cached value is empty, so a later call after an empty
		// result asks again.
		if (TextUtils.isEmpty(mNetLyrcUrl))
			mNetLyrcUrl = doAPI(APIKey.APIKey_GetNetLyrcURL);
		return mNetLyrcUrl;
	}

	//下载特征值
	public void downloadEigen(){
		// Gives up when getEigenUrl returns null, which happens if userId or fcid is empty.
		// beforeRequest then sends the file to songsDir + uid + ".eigen".
		ULog.out("Eigen:"+this);
		String url = getEigenUrl();
		ULog.d(TAG, "eigen: "+url);
		if (TextUtils.isEmpty(url)){
			return;
		}
		doAPI(APIKey.APIKey_FanChang_Get_Eigen);
	}
	/**
	 * Unlike downloadEigen, it does not check userId or fcid before the request.
	 */
	public void downloadScore(){
		ULog.out("downloadScore:"+this);
		doAPI(APIKey.APIKey_FanChang_Get_Score);
	}

	// 下载歌曲
	public void download(){
		// The no-argument form keeps any stored progress instead of restarting it at 0.
		download(true);
	}

	/**
	 * Requires a non-empty uid. Local UIDs are rejected below.
	 */
	public void download(boolean cache){
		if(TextUtils.isEmpty(this.uid)){
			return;
		}
		try{
			// UIDs that hold the local separator ("<user_id>-*-<songId>") are never downloaded. An
			// exception while checking also stops the download.
			if(this.uid.contains(LOCAL_UUID_MID)){
				return;
			}
		} catch (Exception e){
			return;
		}
		// Set before doAPI so that beforeRequest, duringRequest and afterRequest, which all switch
		// on mAction, treat this request as a download.
		mAction = SongActionType.Download;
		setShowErrorLog(true);
		doAPI(APIKey.APIKey_Song_Download);

		// The Song enters the Channel download list as Loading, which the static
		// isDownLoading(bzid) then reports.
		mSongStatus = SongStatus.Loading;
		Channel.pushDownloadSong(this);
		// With cache true, the stored progress is written back unchanged to notify progress
		// listeners. With cache false, progress restarts at 0.
		if (cache){
			float tmpProgress = Session.getSharedSession().getDownloadProgress(this.uid);
			Session.getSharedSession().setDownloadProgress(this.uid, tmpProgress);//设置进度，通知进度条
		}else{
			Session.getSharedSession().setDownloadProgress(this.uid, 0.0f);
		}
		sendDownloadBroadcast(this);

		// The lyric file is fetched separately from lyric_path into the shared lyric directory.
		KShareUtil.runAsyncTask(this.lyric_path, null, CommonUtil.getSongLyricPath());
	}

	public void sendDownloadBroadcast(Song song) {
		// The broadcast carries add_tip_count=true.
		Intent mIntent = new Intent("update_download_notify_broadcast");
		mIntent.putExtra("add_tip_count", true);
		ULog.d("add_tip_count", "add_tip_count");
		KShareApplication.getInstance().sendBroadcast(mIntent);
	}

	public void sendDownloadOKBroadcast(Song song) {
		// Sends the finished broadcast only when the song is neither paused nor loading.
		// afterRequest calls it right after setting Downloaded.
		if (!song.isPaused() && !song.isLoading()) {
			KShareApplication.getInstance().sendBroadcast(new Intent("update_downloaded_notify_broadcast"));
		}
	}

	/**
	 * Returns null unless both userId and fcid are non-empty. The first successful build is cached
	 * in eigenUrl, so later changes to userId or fcid do not change the result.
	 */
	public String getEigenUrl(){
		ULog.d(TAG, "userId: "+userId +"; fcid: "+fcid);
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(fcid)){
			return null;
		}
		if (TextUtils.isEmpty(eigenUrl)){
			HashMap<String, String> params = new HashMap<>();
			params.put("uid", userId);
			params.put("fcid", fcid);
			eigenUrl = KURL.urlEncode(UrlConfig.urlForApiKey(APIKey.APIKey_FanChang_Get_Eigen), params, false);
		}

		return eigenUrl;
	}
	/**
	 * Same inputs and null rule as getEigenUrl, but the URL is rebuilt on every call and never
	 * cached.
	 */
	public String getScoreUrl(){
		ULog.d(TAG, "userId: "+userId +"; fcid: "+fcid);
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(fcid)){
			return null;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("uid", userId);
		params.put("fcid", fcid);
		String scoreUrl = KURL.urlEncode(UrlConfig.urlForApiKey(APIKey.APIKey_FanChang_Get_Score), params, false);
		ULog.out("downloadScore:"+scoreUrl);
		return scoreUrl;
	}

	// 上传歌曲
	public void upload(){
		upload(null);
	}

	/**
	 * The caller's listener for one upload. SongDefaultRequest forwards every callback to it after
	 * its own handling.
	 */
	RequestObj.RequestListener uploadListener = null;

	/**
	 * Stops early, in this order: with a toast when there is no network, silently when uid is
	 * empty, and silently when this object's request is already Requesting or Finished. The last
	 * check keeps the same Song from being uploaded twice.
	 */
	public void upload(RequestObj.RequestListener uploadListener){
		String strTip = "";
		if(!NetWorkUtil.isNetworkState(KShareApplication.getInstance())){
			strTip = "网络连接异常";
			Toaster.showLongToast(strTip);
			return;
		}
		ULog.out("uploadtest.status="+mStatus);

		if(TextUtils.isEmpty(this.uid)){
			return;
		}
		//相同歌曲很多次
		if(mStatus == RequestObj.RequestStatus.Requesting || mStatus == RequestObj.RequestStatus.Finished){
			return;
		}
		// r_bzid falls back to uid for a song without an accompaniment id.
		if(TextUtils.isEmpty(this.bzid)){
			this.r_bzid = this.uid;
		}
		else{
			this.r_bzid = this.bzid;
		}
		this.r_uid = Session.getCurrentAccount().uid;
		mAction = SongActionType.Upload;
		this.uploadListener = uploadListener;
		// Installs the internal listener that performs the after-upload steps and forwards to
		// uploadListener.
		setListener(new SongDefaultRequest());
		mSongStatus = SongStatus.Loading;
		// The upload runs through SongUploadTask. The Channel push and progress restore below
		// happen right after the task is started.
		new SongUploadTask(this, SongUploadTask.SongActions.Song_Upload).upload();
		Channel.pushUploadSong(this);
		// Restores any progress already stored for this uid, so a resumed upload does not show 0.
		this.progress = Session.getSharedSession().getUploadProgress(this.uid);//设置进度
		Session.getSharedSession().setUploadProgress(this.uid,progress);
	}
	
	/**
	 * Reads progress from the shared Session by uid rather than from the inherited progress field.
	 */
	@Override
	public float getProgress(){
		return Session.getSharedSession().getUploadProgress(this.uid);
	}
	
	/**
	 * Cancels the request and stores the song as Paused in the list that matches mAction. The
	 * extra true argument is passed when progress is saved. In a Refresh action only the cancel
	 * and status change take place.
	 */
	public void pauseLoad(){
		cancel();
		mSongStatus = SongStatus.Paused;
		switch (this.mAction) {
		case Download:
			Channel.pushDownloadSong(this);
			Session.getSharedSession().setDownloadProgress(this.uid,this.progress,true);
			break;
		case Upload:
			// A progress of 0 on this object is replaced by the Session value, so pausing does not
			// store 0 over real upload progress.
			if (this.progress == 0)
				this.progress = Session.getSharedSession().getUploadProgress(this.uid);
			Channel.pushUploadSong(this);
			Session.getSharedSession().setUploadProgress(this.uid,this.progress,true);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Invitations are refreshed with the chorus info key and other songs with the song info key.
	 * mAction is set to Refresh, so no file download is prepared.
	 */
	public void refresh (){
		mAction = SongActionType.Refresh;
		if(this.is_invite){
			doAPI(APIKey.APIKey_FanChang_Info);
		}
		else{
			doAPI(APIKey.APIKey_Song_Info);
		}
	}
	
	/**
	 * Stores the item before the request so that it is available to the request for this key.
	 */
	public void getSongInfoFromItem(GuangChang.Item item){
		this.item = item;
		doAPI(APIKey.APIKey_Song_Info_Item);
	}

	public void getSegmentInfo(){
		mAction = SongActionType.Refresh;
		doAPI(APIKey.APIKey_Segment_Info);
	}

	/** Stops this song's upload and drops it from the saved upload list; callers remove it from Channel. */
	public void removeUpload(){
		cancel();
		Session.getSharedSession().removeCacheObject(Session.SessionCacheType.Channel4Upload, this);
	}

	/** Stops this song's download and drops it from the saved download list; callers remove it from Channel. */
	public void removeDownload(){
		cancel();
		Session.getSharedSession().removeCacheObject(Session.SessionCacheType.Channel4Download, this);
	}
	
	/**
	 * Two Songs match when their uid strings are equal. The argument must be a Song, since it is
	 * cast without a check.
	 */
	@Override
	public boolean match(Object o){
		if(((Song)o).uid.equals(this.uid)){
			return true;
		}
		return false;
	}

	/**
	 * Writes each string field only when it is non-null, while primitives and the later fields are
	 * always put. org.json's put with a null value removes the key, so a null r_content, userId or
	 * similar field is simply absent. Keys must stay in step with fromJson.
	 */
	public JSONObject toJson(){

		JSONObject jb = new JSONObject();
		try{ 
			if(uid !=null) jb.put("uid", uid); 
			if(path !=null) jb.put("path", path);
			if(fullpath !=null) jb.put("fullpath", fullpath);
			if(fileURL !=null) jb.put("fileurl", fileURL);
			if(audioFileURL !=null) jb.put("audioFileURL", audioFileURL);
			if(videoFileURL !=null) jb.put("videoFileURL", videoFileURL);
			if(baseURL !=null) jb.put("baseurl", baseURL);
			if(hash !=null) jb.put("hash", hash);
			if(size !=null) jb.put("size", size);
			if(singer !=null) jb.put("singer", singer);
			if(type !=null) jb.put("type", type);
			if(name !=null) jb.put("name", name);
			if(singer_pic !=null) jb.put("singerpic", singer_pic);
			if(lyric_path !=null) jb.put("lrcpath", lyric_path);
			// The stored number is SongStatus.intValue(), which fromJson turns back with
			// SongStatus.getStatus.
			if(mStatus !=null) jb.put("status", mSongStatus.intValue());
			if(fullpath !=null) jb.put("fullpath", fullpath);
			if(uuid !=null) jb.put("uuid", uuid);
			if(bzid !=null) jb.put("bzid", bzid);
			if(fcid !=null) jb.put("fcid", fcid);
			jb.put("is_private", is_private);
			jb.put("isVideo", isVideo);
			jb.put("isAddedVideo", isAddedVideo);
			jb.put("is_invite", is_invite);


			jb.put("needweibo", needWeibo);
			jb.put("needsinaweibo", needSinaWeibo);
			jb.put("needtencentweibo", needTencentWeibo);
			jb.put("needtencentqq", needTencentQQ);
			if(uploadCoverImg !=null) jb.put("upload_cover_img", uploadCoverImg);
			if(uploadCoverWebP !=null) {
				jb.put("upload_cover_webp", uploadCoverWebP);
				ULog.d(TAG, "push webp: "+ uploadCoverWebP);
			};
			jb.put("is_hechang", is_hechang);
			jb.put("delaytime", delayTime);
			jb.put("content", r_content);

			jb.put("needweixin", needWeixin);
			jb.put("needweixinfriends", needWeixinFriends);
			jb.put("needqqclient", needQQClient);

			jb.put("lrctype",mLrctype);

			// Side effect: when mWeiBo is set, tid, user_nike_name and shareContent on this Song
			// are overwritten from it before they are written.
			if(mWeiBo!=null){
				tid = mWeiBo.tid;
				user_nike_name = mWeiBo.nickname;
				shareContent = mWeiBo.real_content;
			}
			jb.put("tid",tid);
			jb.put("user_nike_name",user_nike_name);
			jb.put("share_content", shareContent);
			
			if (media != null)
				jb.put("media", media);
			
			jb.put("maketime", makeTime);
			jb.put("is_tip", isTip);
			jb.put("userid", userId);
			jb.put("eigenfile", eigenFileUrl);
			jb.put("local_eigen", uploadEigenFile);
			jb.put("local_score", uploadScoreFile);
			jb.put("jietu_position", jietu_position);
			jb.put("isUseFace", isUseFace);
			jb.put("cut_start_time", cut_start_time);
			jb.put("cut_end_time", cut_end_time);
			jb.put("startLine", startLine);
			jb.put("endLine", endLine);
			jb.put("lyricSeekTime", lyricSeekTime);
			jb.put("crypt", mCrypt);
			jb.put("save_size", mSaveSize);
			jb.put("hasPitch", hasPitch);
			jb.put("pitchPath", pitchPath);
			jb.put("score", score);
			jb.put("totalScore", totalScore);
			jb.put("grade", grade);
			jb.put("hassong",isHasSong);
			jb.put("songsize",songSize);
			jb.put("songpath",songPath);
			jb.put("songlocalpath",songLocalPath);
			jb.put("lastedittime",lastEditTime);
			jb.put("isHeShengZuoPing",isHeShengZuoPing);
			jb.put("fcts",fcts);
			jb.put("scoreparams",scoreparams);
			jb.put("editByMVMode", editByMVMode);
			jb.put("mvMode", mvMode);
			jb.put("isClimaxSong", isClimaxSong);
			jb.put("recordDuration", recordDuration);
			jb.put("sid",sid);
			
		} catch(JSONException e) { 
			e.printStackTrace(); 
		} 
		return jb;
	}

	/**
	 * Builds and returns a new Song; this object is not changed. optString returns an empty string
	 * for a missing key, so absent string fields come back as "" rather than null, except the
	 * cover fields, which are guarded below.
	 */
	public Object fromJson(JSONObject jb){
	Song song = new Song(null,null);
		song.uid = jb.optString("uid");
		song.path = jb.optString("path");
		song.fileURL = jb.optString("fileurl");
		song.audioFileURL = jb.optString("audioFileURL");
		song.videoFileURL = jb.optString("videoFileURL");
		song.baseURL = jb.optString("baseurl");
		song.hash = jb.optString("hash");
		song.size = jb.optString("size");
		try{
			// The stored singer is URL-decoded. If decoding throws, the raw text is kept.
			song.singer = URLDecoder.decode(jb.optString("singer"));
		}
		catch (Exception e) {
			song.singer = jb.optString("singer");
		}
		song.type = jb.optString("type");
		song.name = jb.optString("name");
		song.singer_pic = jb.optString("singerpic");
		song.lyric_path = jb.optString("lrcpath");
		// A missing "status" key reads as 0, which is Default. A number outside 0 to 6 throws from
		// getStatus.
		song.mSongStatus = SongStatus.getStatus(jb.optInt("status"));
		song.fullpath = jb.optString("fullpath");
		song.uuid = jb.optString("uuid");
		song.bzid = jb.optString("bzid");
		song.fcid = jb.optString("fcid");
		song.is_private = jb.optInt("is_private");
		song.isVideo = jb.optBoolean("isVideo");
		song.isAddedVideo = jb.optBoolean("isAddedVideo");
		song.is_invite = jb.optBoolean("is_invite");
		song.needWeibo = jb.optBoolean("needweibo");
		song.needSinaWeibo = jb.optBoolean("needsinaweibo");
		song.needTencentWeibo = jb.optBoolean("needtencentweibo");
		song.needTencentQQ = jb.optBoolean("needtencentqq");
		// Cover fields are set only when the key exists, so a missing key leaves them null instead
		// of "".
		if(jb.opt("upload_cover_img")!=null) song.uploadCoverImg = jb.optString("upload_cover_img");
		if(jb.opt("upload_cover_webp")!=null) song.uploadCoverWebP = jb.optString("upload_cover_webp");
		song.is_hechang = jb.optBoolean("is_hechang",false);
		song.delayTime = jb.optLong("delaytime",0);
		song.r_content = jb.optString("content");
		song.needWeixin = jb.optBoolean("needweixin",false);
		song.needWeixinFriends = jb.optBoolean("needweixinfriends",false);
		song.needQQClient = jb.optBoolean("needqqclient",false);
		// Defaults that differ from Java's (lrctype 1, startLine and endLine -1, lastedittime -1,
		// is_tip true) restore the same initial values the field declarations use.
		song.mLrctype = jb.optInt("lrctype", 1);
		song.media = jb.optString("media");
		song.makeTime = jb.optLong("maketime", 0);
		// Falls back to the freshly constructed Song's values: "" for tid and null for the other
		// two.
		song.tid = jb.optString("tid", song.tid);
		song.user_nike_name = jb.optString("user_nike_name", song.user_nike_name);
		song.shareContent = jb.optString("share_content",song.shareContent);
		song.isTip = jb.optBoolean("is_tip", true);
		song.userId = jb.optString("userid");
		song.eigenFileUrl = jb.optString("eigenfile");
		song.uploadEigenFile = jb.optString("local_eigen");
		song.uploadScoreFile = jb.optString("local_score");
		song.jietu_position = jb.optInt("jietu_position");
		song.isUseFace = jb.optString("isUseFace");
		song.cut_start_time = jb.optLong("cut_start_time", 0);
		song.cut_end_time = jb.optLong("cut_end_time", 0);
		song.startLine = jb.optInt("startLine", -1);
		song.endLine = jb.optInt("endLine", -1);
		song.lyricSeekTime = jb.optInt("lyricSeekTime", 0);
		song.mCrypt = jb.optInt("crypt", 0);
		song.mSaveSize = jb.optLong("save_size", 0L);
		song.hasPitch = jb.optBoolean("hasPitch", false);
		song.pitchPath =  jb.optString("pitchPath");
		song.score = (float)jb.optDouble("score", 0);
		song.totalScore = (float)jb.optDouble("totalScore", 0);
		song.grade = jb.optString("grade");
		song.isHasSong = jb.optBoolean("hassong", false);
		song.songSize = jb.optLong("songsize", 0);
		song.songPath = jb.optString("songpath");
		song.songLocalPath = jb.optString("songlocalpath");
		song.lastEditTime = jb.optLong("lastedittime", -1);
		song.isHeShengZuoPing = jb.optBoolean("isHeShengZuoPing", false);
		song.fcts = jb.optLong("fcts", 0l);
		song.scoreparams = jb.optString("scoreparams");
		song.editByMVMode = jb.optInt("editByMVMode");
		song.mvMode = jb.optString("mvMode");
		song.isClimaxSong = jb.optBoolean("isClimaxSong", false);
		song.recordDuration = jb.optLong("recordDuration", 0l);
		song.sid = jb.optString("sid");


		return song;
	}
	
	/**
	 * True when the song is shared to WeChat, WeChat Moments or the QQ client.
	 */
	public boolean isShowUploadLoading(){
		if(this.needWeixin 
				|| this.needWeixinFriends
				|| this.needQQClient
				){
			return true;
		}
		return false;
	}
	
	/**
	 * Builds a new WeiBo from the current fields. An empty stored nickname is replaced by the
	 * current account's nickname.
	 */
	public WeiBo getWeiBo(){
		WeiBo weibo = new WeiBo();
		weibo.tid = this.tid;
		weibo.nickname = this.user_nike_name;
		if(TextUtils.isEmpty(weibo.nickname)) weibo.nickname = Session.getCurrentAccount().nickname;
		weibo.real_content = this.shareContent;
		weibo.bzid = this.bzid;
		weibo.fcid = this.fcid;
		weibo.uid = this.uid;
		weibo.song_url = this.baseURL;
		weibo.lyrc_url = this.lyric_path;
		weibo.singer_pic = this.singer_pic;
		weibo.uploadImg = this.uploadCoverImg;
		weibo.song_name = this.name;
		weibo.song_singer = this.singer;
		weibo.is_private = this.is_private;
		weibo.media = this.media;
		ULog.d(TAG, "weibo.fcid = "+weibo.fcid + ";" + weibo.toString());
		return weibo;
	}


	// 请求进行前处理
	public void beforeRequest() {
		// Runs the superclass preparation first, then configures the request by mAction and by
		// mApiKey, in two separate steps. Both may apply to the same request.
		super.beforeRequest();
		ULog.d(TAG, "beforeRequest: " + mApiKey);
		switch (mAction) {
			case Download:
				//缓存处理
				KCache.ICache[] cacheList = new KCache.ICache[]{FSCache.getInstance()};
				KCache.CachePolicy policy = KCache.CachePolicy.Cache_Policy_AlwaysUseCache;
				KCache cache = new KCache();
				cache.setCachePolicy(policy);
				cache.setCacheAgent(cacheList);
				this.getRequest().setCache(cache);
				this.getRequest().setFileDownload(true);
				// The file is named by uid inside the songs directory. afterRequest uses the same
				// path when fileURL is empty.
				fileURL = CommonUtil.getSongsDir() + uid;
				getRequest().destPath = fileURL;
				ULog.d(TAG, "download to " + fileURL);
				break;
			case Refresh:
				break;
			case Upload:
				break;
			default:
				break;
		}
		// Without an API key only the action-based setup above applies.
		if (mApiKey == null)
			return;
		switch (mApiKey) {
			case APIKey_FanChang_Get_Eigen:
				//缓存处理
				KCache.ICache[] eigenCacheList = new KCache.ICache[]{FSCache.getInstance()};
				KCache.CachePolicy eigenPolicy = KCache.CachePolicy.Cache_Policy_AlwaysUseCache;
				KCache eigenCache = new KCache();
				eigenCache.setCachePolicy(eigenPolicy);
				eigenCache.setCacheAgent(eigenCacheList);
				this.getRequest().setCache(eigenCache);
				this.getRequest().setFileDownload(true);
				eigenFileUrl = CommonUtil.getSongsDir()+uid+".eigen";
				getRequest().destPath = eigenFileUrl;
				ULog.d(TAG, "download to " + eigenFileUrl);
				break;
				default:
					break;
		}
	}
	
	// 请求进行中处理
	public void duringRequest() {
		ULog.d("luolei", "duringRequest: " + progress);
		// Copies the inherited progress into the Session for the current action, keyed by uid.
		// getProgress and pauseLoad read it back from there.
		switch (mAction) {
		case Download:
			Session.getSharedSession().setDownloadProgress(this.uid, this.progress);
			break;
		case Refresh:
			break;
		case Upload:
			Session.getSharedSession().setUploadProgress(this.uid,this.progress);
			break;
		default:
			break;
		}
	}
	
	public void postWeiBo() {
		ULog.d(TAG, "postWeiBo");
		// Nothing is shared unless needWeibo is set. The cover is prepared on mWeiBo first, and
		// Sina is the only target posted from here.
		if (needWeibo) {
			//封面上传
			if(mWeiBo !=null){
				mWeiBo.getCoverImageUrl();
				mWeiBo.getCoverImageData();
			}
			if(needSinaWeibo){
				SnsService.doWeiBoShareToSina(KShareApplication.getInstance().getApplicationContext(), null, mWeiBo, null, null, null);
			}
		}
	}

	public void postConvertImage(){
		ULog.d(TAG, "postConvertImage: "+this.mWeiBo);
		// Needs both a cover URL and mWeiBo. The weibo list refresh is then sent after the cover
		// post finishes or fails; otherwise it is sent right away.
		if (this.uploadCoverImg != null && mWeiBo != null) {
			mWeiBo.uploadImg = this.uploadCoverImg;
			if(!TextUtils.isEmpty(uploadCoverWebP)){
				mWeiBo.uploadWebP = uploadCoverWebP;
			}
			// Both the finished and failed callbacks end with postRefreshList, so the list refresh
			// does not depend on the cover upload succeeding.
			mWeiBo.setListener(new SimpleRequestListener(){
				@Override
				public void onRequestFinished(RequestObj o) {
					super.onRequestFinished(o);
					postRefreshList();
				}

				@Override
				public void onRequestFailed(RequestObj o) {
					super.onRequestFailed(o);
					postRefreshList();
				}
			});
			mWeiBo.postCoverImage();
		}else {
			postRefreshList();
		}
	}

	//上传特征值文件
	public void postEigenFile(){
		ULog.d(TAG, "postEigenFile: "+this.mWeiBo);
		// Sets uploadEigen on mWeiBo, then posts through a separate WeiBo that carries only uid,
		// fcid and the eigen path.
		if (this.uploadEigenFile != null && mWeiBo != null) {
			mWeiBo.uploadEigen = this.uploadEigenFile;
			WeiBo weiboEigen = new WeiBo();
			weiboEigen.uid = mWeiBo.uid;
			weiboEigen.fcid = mWeiBo.fcid;
			weiboEigen.uploadEigen = mWeiBo.uploadEigen;
			ULog.d(TAG, "post eigen file: "+mWeiBo.uploadEigen);
			weiboEigen.postEigenFile();
		}
	}

	//上传评分文件
	public void postScoreFile(){
		// Same pattern as postEigenFile, using uploadScore and postScoreFile.
		if (this.uploadScoreFile != null && mWeiBo != null) {
			mWeiBo.uploadScore = this.uploadScoreFile;
			WeiBo weiboEigen = new WeiBo();
			weiboEigen.uid = mWeiBo.uid;
			weiboEigen.fcid = mWeiBo.fcid;
			weiboEigen.uploadScore = mWeiBo.uploadScore;
			ULog.out("post score file: "+mWeiBo.uploadScore);
			weiboEigen.postScoreFile();
		}
	}
	
	// 请求进行后处理
	public boolean afterRequest(RequestObj.RequestStatus status) {
		// Handles Finished, Failed and Canceled by mAction. Downloads and uploads end either in a
		// final status or in pauseLoad.
		ULog.d(TAG, "----------------afterRequest--------");
		if(status == RequestObj.RequestStatus.Finished){
			switch (mAction) {
				case Download:
					// Uses the same default path as beforeRequest when fileURL was never set.
					if(TextUtils.isEmpty(this.fileURL))
						this.fileURL = CommonUtil.getSongsDir()+uid;
					File file = new File(this.fileURL);
					long songSize = 0L;
					try{
						// size is the server's byte count as text. If parsing fails, songSize
						// stays 0 and the length check below is skipped.
						songSize = Long.parseLong(this.size);
					} catch (Exception e){

					}

					// A declared size over 100 bytes must equal the file length. Example: size
					// "5242880" with a 5000000-byte file marks DownloadError, sets errno -11,
					// shows its message and returns before decryption.
					if (songSize > 100 && file.length() != songSize){
						mSongStatus = SongStatus.DownloadError; //downloadError；解压缩错误
						Channel.pushDownloadSong(this);
						setErrno(-11);
						KShareUtil.showToast(KShareApplication.getInstance(), ContextError.getErrorString(getErrno(), getErrObj()));
						return false;
					}
					//解码
					ULog.d(TAG, "song.crypt: "+mCrypt+"; fileUrl: "+fileURL);
					// Decryption runs only for encrypted songs (mCrypt 1) that are not
					// invitations.
					if (mCrypt == 1 && !this.is_invite) { //加密时,且非合唱时进行解密处理,合唱时,用的文件名和原歌的不一样
						try {
							// Waits 200 ms before the file is decoded. An interrupt is ignored.
							Thread.sleep(200);
						} catch (Exception e) {
						}
						File fileTmp = new File(fileURL);
						ULog.d(TAG, "begin decodefile" + fileURL +"; length: "+fileTmp.length());
						// Source and destination are the same path, so the encrypted file is
						// replaced by its decoded form.
						ACDec.decodeSong(this.fileURL, this.fileURL);
					}

					// The song is recorded as Downloaded with progress 1.0, and the true flag is
					// passed, before the analytics event and the broadcast.
					mSongStatus = SongStatus.Downloaded;
					Channel.pushDownloadSong(this);
					Session.getSharedSession().setDownloadProgress(this.uid,1.0f,true);
					//umaeng打点
					Event evt = new Event("download", "download", bzid);
					evt.SendEvent();
					sendDownloadOKBroadcast(this);
					break;
				case Upload:
					ULog.d("Song","----------------afterRequest--isupload------"+is_upload);
					  // is_upload decides between success and pause. A finished request with
					  // is_upload false is stored as Paused through pauseLoad.
					  if(this.is_upload){
						  mSongStatus = SongStatus.Uploaded;
						  Channel.pushUploadSong(this);
						  // Success stores Uploaded and full progress before postWeiBo starts the
						  // sharing.
						  Session.getSharedSession().setUploadProgress(this.uid,1.0f);
						  //发送微博
						  postWeiBo();
					  }
					  else {
						  pauseLoad();
					  }
					break;
				default:
					break;
			}
		}
		else if(status == RequestObj.RequestStatus.Failed){
			// Failed downloads and uploads are kept as Paused so they can be resumed. Refresh
			// failures change nothing here.
			switch (mAction) {
				case Download:
				case Upload:
					pauseLoad();
					break;
				default:
					break;
			}
		}
		else if(status == RequestObj.RequestStatus.Canceled){
			// The status becomes Paused for every action. For downloads and uploads, pauseLoad
			// also saves the list entry and progress.
			mSongStatus = SongStatus.Paused;
			switch (mAction) {
				case Download:
				case Upload:
					pauseLoad();
					break;
				default:
					break;
			}
		}
		return false;//不执行父类的处理
	}

	/**
	 * Debug text covering most fields. location is printed under the label "province".
	 */
	@Override
	public String toString(){
		return "Song{" +
				"isClimax='" + isClimax + '\'' +
				"isClimaxSong='" + isClimaxSong + '\'' +
				"recordDuration='" + recordDuration + '\'' +
				"sid='" + sid + '\'' +
				"is_private='" + is_private + '\'' +

				"isHeSheng='" + isHeSheng + '\'' +
				"isHeShengZuoPing='" + isHeShengZuoPing + '\'' +
				",recordFileURL='" +  recordFileURL+ '\'' +
				", lastEdit='" + lastEditTime + '\'' +
				", fileURL='" + fileURL + '\'' +
				", audioFileURL='" + audioFileURL + '\'' +
				", videoFileURL='" + videoFileURL + '\'' +
				", isAddedVideo='" + isAddedVideo + '\'' +
				", eigenFileUrl='" + eigenFileUrl + '\'' +
				", baseURL='" + baseURL + '\'' +
				", uid='" + uid + '\'' +
				", tid='" + tid + '\'' +
				", hash='" + hash + '\'' +
				", hasSong='" + isHasSong + '\'' +
				", songsize='" + songSize + '\'' +
				", localSong='" + songLocalPath + '\'' +
				", SongPath='" + songPath + '\'' +
				", singer='" + singer + '\'' +
				", size='" + size + '\'' +
				", path='" + path + '\'' +
				", fullpath='" + fullpath + '\'' +
				", type='" + type + '\'' +
				", name='" + name + '\'' +
				", user_nike_name='" + user_nike_name + '\'' +
				", shareContent='" + shareContent + '\'' +
				", haslyric=" + haslyric +
				", singer_pic='" + singer_pic + '\'' +
				", lyric_path='" + lyric_path + '\'' +
				", is_invite=" + is_invite +
				", bzid='" + bzid + '\'' +
				", fcid='" + fcid + '\'' +
				", media='" + media + '\'' +
				", is_delete=" + is_delete +
				", r_uid='" + r_uid + '\'' +
				", r_bzid='" + r_bzid + '\'' +
				", r_content='" + r_content + '\'' +
				", is_hechang=" + is_hechang +
				", is_upload=" + is_upload +
				", uploadCoverImg='" + uploadCoverImg + '\'' +
				", uploadEigenFile='" + uploadEigenFile + '\'' +
				", uploadScoreFile='" + uploadScoreFile + '\'' +
				", mWeiBo=" + mWeiBo +
				", needWeibo=" + needWeibo +
				", needSinaWeibo=" + needSinaWeibo +
				", needTencentWeibo=" + needTencentWeibo +
				", needTencentQQ=" + needTencentQQ +
				", needWeixin=" + needWeixin +
				", needWeixinFriends=" + needWeixinFriends +
				", needQQClient=" + needQQClient +
				", canUpload=" + canUpload +
				", delayTime=" + delayTime +
				", hasException=" + hasException +
				", mSliceSize=" + mSliceSize +
				", mLrctype=" + mLrctype +
				", isLocal=" + isLocal +
				", mDuration='" + mDuration + '\'' +
				", uuid='" + uuid + '\'' +
				", mNetLyrcUrl='" + mNetLyrcUrl + '\'' +
				", makeTime=" + makeTime +
				", uploadedTime=" + uploadedTime +
				", isTip=" + isTip +
				", isVideo=" + isVideo +
				", userId='" + userId + '\'' +
				", recommend_face=" + recommend_face +
				", isUseFace='" + isUseFace + '\'' +
				", cut_start_time=" + cut_start_time +
				", cut_end_time=" + cut_end_time +
				", startLine=" + startLine +
				", endLine=" + endLine +
				", lyricSeekTime=" + lyricSeekTime +
				", custom=" + custom +
				", mCrypt=" + mCrypt +
				", mSaveSize=" + mSaveSize +
				", hasPitch=" + hasPitch +
				", pitchPath='" + pitchPath + '\'' +
				", score=" + score +
				", grade='" + grade + '\'' +
				", sentenceScore='" + sentenceScore + '\'' +
				", heChangScore=" + heChangScore +
				", totalScore=" + totalScore +
				", mAction=" + mAction +
				", mSongStatus=" + mSongStatus +
				", eigenUrl='" + eigenUrl + '\'' +
				", uploadListener=" + uploadListener +
				", jietu_position=" + jietu_position +
				", latitude=" + latitude +
				", longitude=" + longitude +
				", province=" + location +
				", fcts=" + fcts +
				", scoreparams=" + scoreparams +
				'}';
	}

	//音乐状态集合
	public static enum SongStatus {//0:默认   1:下载中      2:下载完成    3:上传完成	4:停止	5:合成中     6:下载失败
		/**
		 * Each constant carries the int used in JSON storage, and the values 0 to 6 match
		 * declaration order.
		 */
		Default(0),Loading(1),Downloaded(2),Uploaded(3),Paused(4),Mixed(5),DownloadError(6);
		private int mType = 0;
		SongStatus(int type){mType = type;}
		public int intValue(){return mType;}
		/**
		 * Lookup table indexed by the stored int. Its order must match the ints above so that
		 * getStatus(n).intValue() equals n.
		 */
		public static SongStatus[] mStatus = new SongStatus[]{Default,Loading,Downloaded,Uploaded,Paused,Mixed,DownloadError};
		/**
		 * Example: getStatus(4) gives Paused. A negative value or one above 6 throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public static SongStatus getStatus(int type){ return mStatus[type];}
	}
	//动作集合
	public static enum SongActionType {Refresh,Download,Upload}

	//TODO///////////////////////////////////////////////////////////////////////////////////
	//Parcelable  处理
	//TODO///////////////////////////////////////////////////////////////////////////////////

	@Override
    public void writeToParcel(Parcel dest, int flags) {
        // The CREATOR below reads values back in exactly this sequence and with the same types.
        // Inserting, removing or reordering a write without the matching read shifts every later
        // field.
        dest.writeString(fileURL);
        dest.writeString(audioFileURL);
        dest.writeString(videoFileURL);
		dest.writeString(baseURL);
		dest.writeString(uid);
		dest.writeString(hash);
		dest.writeString(singer);
		dest.writeString(size);
		dest.writeString(path);
		dest.writeString(fullpath);
		dest.writeString(type);
		dest.writeString(name);
		dest.writeString(singer_pic);
		dest.writeString(lyric_path);
		
		//coding.r_uid,coding.r_bzid是唱歌列表回复页面解析补充的，为后期发微博用
		dest.writeString(r_uid);
		dest.writeString(r_bzid);
		dest.writeString(r_content);
		// Booleans are written as ints, 1 for true and 0 for false. The reader treats any non-zero
		// value as true for the older fields and only 1 as true for the later ones.
		dest.writeInt(haslyric?1:0);
		dest.writeString(bzid);
		dest.writeString(fcid);
		int isAddedVideo = this.isAddedVideo ? 1: 0;
		int isInvite = is_invite ? 1 : 0;
		dest.writeInt(is_private);//是否私密歌曲 1 为私密歌曲 0为非私密歌曲
        dest.writeInt(isAddedVideo);
        dest.writeInt(isInvite);//是否合唱   1为合唱0为非合唱
        
        //执行微博相关的项
        int needWeibo = this.needWeibo?1:0;
        int needSinaWeibo = this.needSinaWeibo?1:0;
        int needTencentWeibo = this.needTencentWeibo?1:0;
        int needTencentQQ = this.needTencentQQ?1:0;
        int canUpload = this.canUpload?1:0;
        dest.writeInt(needWeibo);
        dest.writeInt(needSinaWeibo);
        dest.writeInt(needTencentWeibo);
        dest.writeInt(needTencentQQ);
        dest.writeInt(canUpload);
        
        dest.writeString(uploadCoverImg);//录音上传成功后得到的封面图地址
        int isHechang = is_hechang?1:0;
        dest.writeInt(isHechang);//是否抢合唱票完成等待唱歌
        dest.writeLong(delayTime);

        int needWeixinValue = this.needWeixin?1:0;
        int needWeixinFriendsValue = this.needWeixinFriends?1:0;
        int needQQClientValue = this.needQQClient?1:0;
        dest.writeInt(needWeixinValue);
        dest.writeInt(needWeixinFriendsValue);
        dest.writeInt(needQQClientValue);

		int isLocal = this.isLocal ? 1: 0;
		int isVideo = this.isVideo ? 1: 0;
		dest.writeInt(isLocal);
		dest.writeInt(isVideo);
		dest.writeString(mDuration);
		// Side effect: an empty media code on this object is set to "a" before it is written, so a
		// parceled Song always carries a code.
		if (TextUtils.isEmpty(media)){
			media = "a";
		}
		dest.writeString(media);
		dest.writeLong(makeTime);
		dest.writeString(userId);
		dest.writeString(eigenFileUrl);
		dest.writeString(uploadEigenFile);
		dest.writeString(uploadScoreFile);

		dest.writeInt(jietu_position);
		dest.writeString(isUseFace);
		dest.writeLong(cut_start_time);
		dest.writeLong(cut_end_time);
		dest.writeInt(startLine);
		dest.writeInt(endLine);
		dest.writeInt(lyricSeekTime);
		dest.writeInt(mCrypt);
		dest.writeLong(mSaveSize);
		dest.writeInt(hasPitch ? 1 : 0);
		dest.writeString(pitchPath);
		dest.writeFloat(score);
		dest.writeFloat(totalScore);
		dest.writeString(grade);

		dest.writeInt(isHasSong ? 1 : 0);
        dest.writeString(songPath);
        dest.writeLong(songSize);
        dest.writeString(songLocalPath);

        dest.writeLong(lastEditTime);
        dest.writeInt(isHeShengZuoPing?1:0);
        dest.writeInt(isHeSheng?1:0);
        dest.writeString(uploadCoverWebP);

		dest.writeLong(fcts);
		dest.writeString(scoreparams);
		dest.writeInt(editByMVMode);
		dest.writeString(mvMode);
		dest.writeInt(isClimaxSong?1:0);
		dest.writeLong(recordDuration);
		dest.writeString(sid);
	}
	
    /**
     * Rebuilds a Song in the same order writeToParcel used. Fields not in the Parcel, such as
     * uuid, mSongStatus and mWeiBo, keep their constructor defaults; uuid is a new random value.
     */
    public static final Parcelable.Creator<Song> CREATOR = new Parcelable.Creator<Song>() {  
        public Song createFromParcel(Parcel source) {
        	Song song = new Song();
        	song.fileURL = source.readString();
        	song.audioFileURL = source.readString();
        	song.videoFileURL = source.readString();
        	song.baseURL = source.readString();
        	song.uid = source.readString();
        	song.hash = source.readString();
        	song.singer = source.readString();
        	song.size = source.readString();
        	song.path = source.readString();
        	song.fullpath = source.readString();
        	song.type = source.readString();
        	song.name = source.readString();
        	song.singer_pic = source.readString();
        	song.lyric_path = source.readString();

        	song.r_uid = source.readString();
        	song.r_bzid = source.readString();
        	song.r_content = source.readString();
        	if(source.readInt() == 0) song.haslyric = false;
        	else song.haslyric = true;
        	song.bzid = source.readString();
        	song.fcid = source.readString();
        	song.is_private = source.readInt();
			song.isAddedVideo = source.readInt() == 0 ? false: true;
        	// The invite flag comes after is_private and isAddedVideo, following the write order.
        	int invite = source.readInt();
        	if(invite==0) song.is_invite = false;
        	else song.is_invite = true;
        	
        	int needWeibo = source.readInt();
        	int needSinaWeibo = source.readInt();
        	int needTencentWeibo = source.readInt();
        	int needTencentQQ = source.readInt();
        	int canUpload = source.readInt();
        	
        	if(needWeibo == 0) song.needWeibo = false;
        	else song.needWeibo = true;
        	if(needSinaWeibo == 0) song.needSinaWeibo = false;
        	else song.needSinaWeibo = true;
        	if(needTencentWeibo == 0) song.needTencentWeibo = false;
        	else song.needTencentWeibo = true;
        	if(needTencentQQ == 0) song.needTencentQQ = false;
        	else song.needTencentQQ = true;
        	if(canUpload == 0) song.canUpload = false;
        	else song.canUpload = true;
        	
        	song.uploadCoverImg = source.readString();
        	
        	int isHechang = source.readInt();
        	if(isHechang == 0) song.is_hechang = false;
        	else song.is_hechang = true;
        	song.delayTime = source.readLong();
        	
        	// The three share flags and isLocal/isVideo are read into locals first, in write
        	// order, and assigned afterward. Only the reading order matters for the Parcel.
        	int weixinValue = source.readInt();
        	int weixinFriendsValue = source.readInt();
        	int QQClientValue = source.readInt();

			int isLocal = source.readInt();
			int isVideo = source.readInt();

        	if(weixinValue == 0) song.needWeixin = false;
        	else song.needWeixin = true;
        	if(weixinFriendsValue == 0) song.needWeixinFriends = false;
        	else song.needWeixinFriends = true;
        	if(QQClientValue == 0) song.needQQClient = false;
        	else song.needQQClient = true;
            if(isLocal == 0) song.isLocal = false;
            else song.isLocal = true;

            if(isVideo == 0) song.isVideo = false;
            else song.isVideo = true;

        	song.mDuration = source.readString();
			song.media = source.readString();
			song.makeTime = source.readLong();
			song.userId = source.readString();
			song.eigenFileUrl = source.readString();
			song.uploadEigenFile = source.readString();
			song.uploadScoreFile = source.readString();
        	song.jietu_position = source.readInt();
			song.isUseFace = source.readString();
			song.cut_start_time = source.readLong();
			song.cut_end_time = source.readLong();

			song.startLine = source.readInt();
			song.endLine = source.readInt();
			song.lyricSeekTime = source.readInt();
			song.mCrypt = source.readInt();
			song.mSaveSize = source.readLong();
			song.hasPitch = source.readInt() == 1;
		    song.pitchPath = source.readString();
			song.score = source.readFloat();
		  	song.totalScore = source.readFloat();
		  	song.grade = source.readString();
			song.isHasSong = source.readInt () == 1;
			song.songPath = source.readString();
			song.songSize = source.readLong();
			song.songLocalPath = source.readString();
			song.lastEditTime = source.readLong();
           	song.isHeShengZuoPing = source.readInt() == 1;
            song.isHeSheng = source.readInt() == 1;
            song.uploadCoverWebP = source.readString();
			song.fcts = source.readLong();

			song.scoreparams = source.readString();
	   	    song.editByMVMode = source.readInt();
			song.mvMode = source.readString();
			song.isClimaxSong = source.readInt() == 1;
			song.recordDuration = source.readLong();
			song.sid = source.readString();

        	return song;  
        }  
  
        @Override  
        public Song[] newArray(int size) {  
            // Required by Parcelable.Creator to build typed arrays of the given length.
            return new Song[size];  
        }    
    };  
    
    @Override  
    public int describeContents() {  
        // 0 means no special objects such as file descriptors are in the Parcel.
        return 0;  
    }

	// 延时发送刷新微博列表的广播
	private void postRefreshList() {
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one. The broadcast is sent after 2000 ms.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				KShareApplication.getInstance().sendBroadcast(new Intent("BROADCAST_REFRESH_WEIBO_LIST"));
			}
		}, 2000L);
	}
	
    public boolean match(JSONObject jsong){
		if(jsong == null)
			return false;
		// A missing uid key compares as "-1", so that object matches only a Song whose uid is
		// "-1". A null object gives false.
		String uid = jsong.optString("uid", "-1");
		if(uid.equals(this.uid)){
    		return true;
    	}
		return false;
	}
    
    public boolean isEncode(){
    	// True only when mCrypt is exactly 1.
    	return (this.mCrypt == 1 ? true : false);
    }
    
    public boolean isNotSlice() {
		// Both cut times at 0 mean the whole recording. Any other value, such as start 0 and end
		// 30000, counts as a slice.
		return this.cut_start_time == 0 && this.cut_end_time == 0;
	}
    
    public boolean isSlice() {
		return !this.isNotSlice();
	}
    
    public boolean isSingle(){
    	// A solo song is neither a chorus invitation nor a song waiting for a chorus performance.
    	return !this.is_invite && ! this.is_hechang;
    }
    
    @Override
	public Object getObj() {
    	// Returns this Song itself to the request layer.
    	return this;
    }

    /**
     * Inner listener that upload() installs. It reads the outer Song's mAction, fields and error
     * state, runs the after-upload work, and then forwards every callback to uploadListener when
     * one is set.
     */
    private class SongDefaultRequest extends SimpleRequestListener {
        public void onRequestFinished(RequestObj o) {
            super.onRequestFinished(o);
            switch (mAction) {
                case Refresh:
                    break;
                case Upload:
                    // On upload success it records the publish event with a flag for video, shows
                    // the success toast, and then posts the cover, eigen file and score file. Each
                    // of those three checks its own inputs and skips when they are missing.
                    RecordRecoder.on_studio_publish(KShareApplication.getInstance(), getMediaType() == WeiBo.MediaType.Video, true);
					Toaster.showShortToast(R.string.upload_ok);
					ULog.d(TAG, "Upload End");
					postConvertImage();
					postEigenFile();
					postScoreFile();
					Event event = new Event();
					// delayTime is sent as a string together with fcid and uid.
					event.uploadSongJust(fcid , uid, delayTime+"");
                    break;
                default:
                    break;
            }
            // The caller's listener is called after this class's own work for the finished case.
            if (uploadListener != null) {
                uploadListener.onRequestFinished(o);
            }
        }

        public void onRequestFailed(RequestObj o) {
            super.onRequestFailed(o);
            switch (mAction) {
                case Refresh:
                    break;
                case Upload:
                    // On upload failure the error message comes from the errno and error object of
                    // the failed request, followed by the failed-publish analytics event.
                    Toaster.showShortToast(ContextError.getErrorString(getErrno(), getErrObj()));
                    RecordRecoder.on_studio_publish(KShareApplication.getInstance(), getMediaType() == WeiBo.MediaType.Video, false);
                    break;
                default:
                    break;
            }
            if (uploadListener != null) {
                uploadListener.onRequestFailed(o);
            }
        }

        public void onRequestStarted(RequestObj o) {
            // Started, in-progress and cancel callbacks only run the superclass handling and
            // forward to uploadListener.
            super.onRequestStarted(o);
            if (uploadListener != null) {
                uploadListener.onRequestStarted(o);
            }
        }

        public void onRequesting(RequestObj o) {
            super.onRequesting(o);
            if (uploadListener != null) {
                uploadListener.onRequesting(o);
            }
        }

        public void onRequestCancel(RequestObj o) {
            super.onRequestCancel(o);
            if (uploadListener != null) {
                uploadListener.onRequestCancel(o);
            }
        }
    }

}
