/*
 * Combines a paged song search with two process-wide song lists. Each instance keeps a search
 * type, a keyword and page counters. refresh resets the counters and lists and requests the first
 * page, and more raises page_number and requests again; both pick an APIKey from searchType, and
 * only when type is Search. The static download and upload lists are loaded lazily from the shared
 * Session cache on first read. The push and update methods change those lists in memory and then
 * pass the change to Session. writeToParcel and CREATOR carry a subset of the fields in a fixed
 * order, with integer codes for the two enums.
 */
package com.garretra.kshare.requestobjs;

import android.os.Parcel;
import android.os.Parcelable;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.Session;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Channel extends RequestObj implements Parcelable{
	private static final long serialVersionUID = 6499984804527361853L;
	private static final String TAG = "Channel";

	public String file;
	public String imageUrl = null;
	public String title = null;
	
	public int total = 0;
	public int page_previous = 0;
	public int hot_total = 0;//编曲热搜总页数
	public int limit = 20;
	
	public int ret_hit = 0;
	public int ret_rn = 0;
	public int ret_ret = 0;// 0代表正常返回，1代表未返回，2表示未搜索到数据
	public int ret_pn = 0;
	
	/**
	 * hasMore gates more(); isMore records which call came last, true after more and false after
	 * refresh.
	 */
	public boolean hasMore = true;
	public boolean isMore = true;

	public List<Song> mSongList = new ArrayList<Song>();
	private List<SingerList.Singer> mSingerList = new ArrayList<SingerList.Singer>();
	public List<String> hotSearchList = new ArrayList<String>();
	
	public Channel mOtherChannel = null;
	public GuangChang.Item item = null;
	public GuangChang guangChangHead = null;
	public String key = "";//搜索的关键词

	public int ret_number = 20;
	public int page_number = 0;
	public int page_next = 0;


	public String src = "";
	
	private SingerList.Singer mSinger = null;
	
	/**
	 * Static, so every Channel shares these lists; an empty list counts as not loaded, and
	 * getDownloadSongs or getUploadSongs fill it on their next call.
	 */
	private static List<Song> downloadSongs = new ArrayList<Song>();
	private static List<Song> uploadSongs = new ArrayList<Song>();
	
	public enum ChannelType{
		Search,
		Download,
		Upload,
		Local,
	};
	
	
	public enum ChannelSearchType{
		BySinger,
		BySong,
		ByAll,
		ByPinYin,
		ByHotBanZou,
		ByRank,
		ByHotBanzou2,
		ByCategory,
		BySegment,
		BySegmentHot,
		ByUser,
	}
	
	public ChannelType type = ChannelType.Search;
	public ChannelSearchType searchType = ChannelSearchType.ByAll;
	
	public Channel(){
		super();
	}
	
	
	public Channel(ChannelType type, ChannelSearchType searchType){
		super();
		this.type = type;
		this.searchType = searchType;
	}
	
	/**
	 * For Download or Upload the static list is loaded now, but the result is not kept in this
	 * instance, so mSongList stays empty.
	 */
	public Channel(ChannelType type, ChannelSearchType searchType,String key){
		super();
		this.type = type;
		this.searchType = searchType;
		this.key   = key;
		switch (this.type) {
		case Download:{
			getDownloadSongs();
			break;
		}
		case Upload:{
			getUploadSongs();
			break;
		}
		default:
			break;
		}
	}
	
	public Channel(ChannelType type, ChannelSearchType searchType,String key, GuangChang.Item item){
		super();
		this.type = type;
		this.searchType = searchType;
		this.key   = key;
		this.item = item;
		
		switch (this.type) {
		case Download:{
			getDownloadSongs();
			break;
		}
		case Upload:{
			getUploadSongs();
			break;
		}
		default:
			break;
		}
		
	}
	
	public void getHotSearch(){
		doAPI(APIKey.APIKey_Channel_HotSearch);
	}

	
	/**
	 * Starts the list over. isMore becomes false, and for a Search channel the song and singer
	 * lists are emptied and all three page counters return to 0 before the first-page request; for
	 * the other types nothing is requested.
	 */
	public void refresh() {
		isMore = false;
		
		switch (type) {
		case Search:{
			clear();
			page_number = 0;
			page_next = 0;
			page_previous = 0;

			// Each search type maps to one APIKey. more uses the same mapping, so a new type must
			// be added to both switches and to both parcel code tables.
			switch (searchType) {
			case BySinger:{
				doAPI(APIKey.APIKey_Channel_BySinger);
				break;
			}
			case BySong:{
				doAPI(APIKey.APIKey_Channel_BySongName);
				break;
			}
			case ByAll:{
				doAPI(APIKey.APIKey_Channel_ByAll);
				break;
			}
			case ByPinYin:{
				doAPI(APIKey.APIKey_Channel_ByPinyin);
				break;
			}
			case ByHotBanZou:{
				doAPI(APIKey.APIKey_Channel_ByTopbanzou);
				break;
			}
			case ByRank:{
				doAPI(APIKey.APIKey_Channel_Rank);
				break;
			}
			case ByHotBanzou2:{
				doAPI(APIKey.APIKey_Banzou_Hot);
				break;
			}
			case ByCategory:{
				doAPI(APIKey.APIKey_Banzou_Category2);
				break;
			}
			case BySegment:{
				doAPI(APIKey.APIKey_Search_Seg);
				break;
			}
			case BySegmentHot: {
				doAPI(APIKey.APIKey_Hot_Seg);
				break;
			}
			case ByUser:{
				doAPI(APIKey.APIKey_User_Bz);
				break;
			}
			default:
				break;
			}
			break;
		}
		
		default:
			break;
		}
	}
	
	/**
	 * Does nothing once hasMore is false. page_number is raised before the request, so after
	 * refresh leaves it at 0 the first more asks with 1; it is raised for every type, although
	 * only Search sends a request.
	 */
	public void more() {
		if (!hasMore){
			return;
		}
		isMore = true;
		
		page_number++;
		
		switch (type) {
		case Search:{
			switch (searchType) {
			case BySinger:{
				doAPI(APIKey.APIKey_Channel_BySinger);
				break;
			}
			case BySong:{
				doAPI(APIKey.APIKey_Channel_BySongName);
				break;
			}
			case ByAll:{
				doAPI(APIKey.APIKey_Channel_ByAll);
				break;
			}
			case ByPinYin:{
				doAPI(APIKey.APIKey_Channel_ByPinyin);
				break;
			}
			case ByHotBanZou:{
				doAPI(APIKey.APIKey_Channel_ByTopbanzou);
				break;
			}
			case ByRank:{
				doAPI(APIKey.APIKey_Channel_Rank);
				break;
			}
			case ByHotBanzou2:{
				doAPI(APIKey.APIKey_Banzou_Hot);
				break;
			}
			case ByCategory:{
				doAPI(APIKey.APIKey_Banzou_Category2);
				break;
			}
			case BySegment:{
				doAPI(APIKey.APIKey_Search_Seg);
				break;
			}
			case BySegmentHot: {
				doAPI(APIKey.APIKey_Hot_Seg);
				break;
			}
			case ByUser:{
				doAPI(APIKey.APIKey_User_Bz);
				break;
			}
			default:
				break;
			}
			break;
		}
		
		default:
			break;
		}
	}
	
	@Override
	public boolean afterRequest(RequestStatus status) {
		return super.afterRequest(status);
	}
	
	public void add(Song song) {
		mSongList.add(song);
	}
	
	public void addSinger(SingerList.Singer singer) {
		mSingerList.add(singer);
	}

	public void clear() {
		mSongList.clear();
		mSingerList.clear();
	}

	public Song get(int i) {
		return mSongList.get(i);
	}
	
	public int length(){
		return mSongList.size();
	}
	
	public List<Song> getList() {
		return mSongList;
	}
	
	public List<SingerList.Singer> getSingerList() {
		return mSingerList;
	}

	public static void updateDownloadSongs(){
		downloadSongs.clear();
		getDownloadSongs();
	}
	
	public static void updateUploadSongs(){
		uploadSongs.clear();
		getUploadSongs();
	}
	
	/**
	 * Returns the first song whose is_hechang, isHeSheng and is_invite flags are all false and
	 * whose media type is Audio. Returns null when songs is null or no song qualifies.
	 */
	public static Song findANormalSongs(List<Song> songs){
		if (songs != null){
			for (Song song : songs) {
				if (song.is_hechang || song.isHeSheng || song.is_invite || song.getMediaType() != WeiBo.MediaType.Audio){
					continue;
				}
				return song;
			}
		}
		return null;
	}
	
	/**
	 * Queries the Session cache only while the list is empty, passing a blank Song with uid "-1"
	 * as the lookup object. If the cache returns nothing the list stays empty, and the next call
	 * queries again. As a static synchronized method it locks the Channel class, the same lock
	 * that getUploadSongs, pushUploadSong and updateUploadSong hold.
	 */
	public  synchronized static List<Song> getDownloadSongs(){
		if (downloadSongs.isEmpty()){
			Song cacheSong = new Song(null, null);
			cacheSong.uid = "-1";
			ULog.d(TAG, "download songs 001");
			List<?> list = Session.getSharedSession().getCacheObjects(Session.SessionCacheType.Channel4Download, cacheSong);
			ULog.d(TAG, "download songs 002");
			ULog.d(TAG, "getDownloadSongs "+list);
			if (list != null){
				for (Object o : list) {
					downloadSongs.add((Song) o);
				}
			}
			ULog.d(TAG, "download songs 003");
		}
		return downloadSongs;
	}
	
	/**
	 * Returns the list as it stands without triggering a load, so it may be empty before the first
	 * getDownloadSongs or getUploadSongs call.
	 */
	public  static List<Song> getDownloadSongsNoInsert() {
		return downloadSongs;
	}
	
	public  static List<Song> getUploadSongsNoInsert() {
		return uploadSongs;
	}
	
	/**
	 * Returns the first song with this uid after calling reset on it, and the reset acts on the
	 * shared cached instance.
	 */
	public static Song getDownloadSong(String uid){
		for (Song song : getDownloadSongs()) {
			if (song.uid.equals(uid)){
				song.reset();
				return song;
			}
		}
		return null;
	}

	/**
	 * Matches on bzid; a song whose bzid is null throws inside the try and is skipped, and the
	 * search continues.
	 */
	public static Song getDownloadSongBybzid(String uid){
		for (Song song : getDownloadSongs()) {
			try{
				if (song.bzid.equals(uid)){
					song.reset();
					return song;
				}
			}catch (Exception e){

			}

		}
		return null;
	}
	
	public static List<Song> getDownloadSongs(String uid){
		List<Song> songs = new ArrayList<Song>();
		for (Song song : getDownloadSongs()) {
			if (song.uid.equals(uid)){
				songs.add(song);
			}
		}
		return songs;
	}

	/**
	 * Removes every entry that match reports as the same song, then puts the new one at index 0 so
	 * pushed songs run newest first, and finally hands it to Session to store.
	 */
	public static void pushDownloadSong(Song song){
		//先删除
		for (Iterator<Song> iterator = getDownloadSongs().iterator(); iterator.hasNext();) {
		    Song s = iterator.next();
		    if (song.match(s)){
	    		iterator.remove();
		    }
		}
		
		getDownloadSongsNoInsert().add(0,song);
		Session.getSharedSession().putDownloadSong(song);
	}
	
	public synchronized static List<Song> getUploadSongs(){
		if (uploadSongs.isEmpty()){
			Song cacheSong = new Song(null, null);
			cacheSong.uid = "-1";
			List<?> list = Session.getSharedSession().getCacheObjects(Session.SessionCacheType.Channel4Upload, cacheSong);
			if (list != null){
				for (Object o : list) {
					uploadSongs.add((Song) o);
				}
			}
		}
		return uploadSongs;
	}
	
	public static Song getUploadSong(String uid){
		for (Song song : getUploadSongs()) {
			if (song.uid.equals(uid)){
				return song;
			}
		}
		return null;
	}
	
	public static List<Song> getUploadSongs(String uid){
		List<Song> songs = new ArrayList<Song>();
		for (Song song : getUploadSongs()) {
			if (song.uid.equals(uid)){
				songs.add(song);
			}
		}
		return songs;
	}
	
	/**
	 * Returns the tail of the list. pushUploadSong inserts at the head, so this is the entry
	 * furthest from the latest push; returns null when the list is empty.
	 */
	public static Song getEndUploadSong(){
		List<Song> songs = getUploadSongs();
		if (songs.isEmpty()){
			return null;
		}
		return songs.get(songs.size()-1);
	}
	
	public synchronized static void pushUploadSong(Song song){
		//先删除
		for (Iterator<Song> iterator = getUploadSongs().iterator(); iterator.hasNext();) {
		    Song s = iterator.next();
		    ULog.d(TAG, ""+s);
		    if (song.match(s)){
	    		iterator.remove();
		    }
		}
		getUploadSongsNoInsert().add(0,song);
		Session.getSharedSession().putUploadSong(song);
	}
	
	/**
	 * Replaces each matching element in place. set does not change the ArrayList's size, so the
	 * for-each loop keeps iterating; indexOf gives the position of the first element equal to s.
	 */
	public synchronized static void updateUploadSong(Song song){
		//update
		for (Song s : getUploadSongs()) {
			int index = getUploadSongs().indexOf(s);
			ULog.d(TAG, ""+s);
		    if (song.match(s)){
		    	getUploadSongs().set(index, song);
		    }
		}
		
		// Session receives the update even when no element matched.
		Session.getSharedSession().updateUploadSong(song);
	}

	public ChannelSearchType getSearchType() {
		return searchType;
	}


	@Override
	public int describeContents() {
		return 0;
	}



	/**
	 * The write order must match the read order in createFromParcel exactly. mSinger, the page
	 * counters, hasMore, isMore and other unlisted fields are not written, so a copy gets their
	 * default values; Local has no code and is written as 0.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(imageUrl);
		dest.writeString(title);
		dest.writeSerializable(guangChangHead);
		dest.writeSerializable(item);
		dest.writeList(mSongList);
		dest.writeList(mSingerList);
		dest.writeString(key);
		// always write both ints so the reader stays aligned
		int _type = 0;
		switch (type) {
		case Download:
			_type = 2;
			break;
		case Upload:
			_type = 3;
			break;
		case Search:
			_type = 1;
			break;
		default:
			break;
		}
		dest.writeInt(_type);
		// Codes 1 to 11 mirror the cases in createFromParcel, and changing one side alone would
		// turn each search type into a different one when read back.
		int _searchType = 0;
		switch (searchType) {
		case ByAll:
			_searchType = 3;
			break;
		case ByCategory:
			_searchType = 8;
			break;
		case ByHotBanZou:
			_searchType = 5;
			break;
		case ByHotBanzou2:
			_searchType = 9;
			break;
		case ByPinYin:
			_searchType = 4;
			break;
		case BySegment:
			_searchType = 7;
			break;
		case BySegmentHot:
			_searchType = 10;
			break;
		case BySinger:
			_searchType = 1;
			break;
		case ByRank:
			_searchType = 6;
			break;
		case BySong:
			_searchType = 2;
			break;
		case ByUser:
			_searchType = 11;
			break;
		default:
			break;
		}
		dest.writeInt(_searchType);
		
	}
	
	public static final Parcelable.Creator<Channel> CREATOR = new Creator<Channel>() {
		
		@Override
		public Channel[] newArray(int size) {
			return new Channel[size];
		}
		
		@Override
		public Channel createFromParcel(Parcel source) {
			// Building on the no-argument constructor keeps defaults for anything not read. An
			// unknown type code, such as the 0 written for Local, leaves type at Search, and an
			// unknown search code leaves ByAll.
			Channel chan = new Channel();
			chan.imageUrl = source.readString();
			chan.title = source.readString();
			chan.guangChangHead = (GuangChang)source.readSerializable();
			chan.item = (GuangChang.Item)source.readSerializable();
			chan.mSongList = source.readArrayList(Song.class.getClassLoader());
			chan.mSingerList = source.readArrayList(SingerList.Singer.class.getClassLoader());
			chan.key = source.readString();
			int channelType = source.readInt();
			switch (channelType) {
			case 1:
				chan.type = ChannelType.Search;
				break;
			case 2:
				chan.type = ChannelType.Download;
				break;
			case 3:
				chan.type = ChannelType.Upload;
				break;
			default:
				break;
			}
			int searchType = source.readInt();
			switch (searchType) {
			case 1:
				chan.searchType = ChannelSearchType.BySinger;
				break;
			case 2:
				chan.searchType = ChannelSearchType.BySong;
				break;
			case 3:
				chan.searchType = ChannelSearchType.ByAll;
				break;
			case 4:
				chan.searchType = ChannelSearchType.ByPinYin;
				break;
			case 5:
				chan.searchType = ChannelSearchType.ByHotBanZou;
				break;
			case 6:
				chan.searchType = ChannelSearchType.ByRank;
				break;
			case 7:
				chan.searchType = ChannelSearchType.BySegment;
				break;
			case 8:
				chan.searchType = ChannelSearchType.ByCategory;
				break;
			case 9:
				chan.searchType = ChannelSearchType.ByHotBanzou2;
				break;
			case 10:
				chan.searchType = ChannelSearchType.BySegmentHot;
				break;
			case 11:
				chan.searchType = ChannelSearchType.ByUser;
				break;
			default:
				break;
			}
			return chan;
		}
	};

	public void setSinger(SingerList.Singer singer) {
		mSinger = singer;
	}

	public SingerList.Singer getSinger() {
		return mSinger;
	}
}
