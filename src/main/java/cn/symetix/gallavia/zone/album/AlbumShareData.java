/*
 * Process-wide holder for album browsing state, reached through getInstance: the account whose
 * albums are shown, a mutable list of those albums and the selected index. initAccount marks the
 * holder in use, the add methods fill the list, updatePosition records a selection and pushes it
 * to the single registered listener, and cleanData resets all of it.
 */
package cn.symetix.gallavia.zone.album;

import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.UserAlbum;

import java.util.ArrayList;
import java.util.List;

public class AlbumShareData {

	private static AlbumShareData _instance;

	/**
	 * Creates the instance on the first call; every later call returns that same object.
	 */
	public static AlbumShareData getInstance() {
		if(_instance == null)
			_instance = new AlbumShareData();

		return _instance;
	}

	private List<UserAlbum> userAlbumList = new ArrayList<>();
	private boolean isInUsing = false;
	private Account account;

	public onPositionChange onPositionChange;
	public void initAccount(Account account){
		isInUsing = true;
		this.account = account;
	}

	public void cleanData(){
		account = null;
		currentPosition = 0;
		userAlbumList.clear();
		isInUsing = false;
	}

	public Account getCurrentAccount(){
		return account;
	}

	public  void setOnPositionChange(onPositionChange onPositionChange){
		this.onPositionChange = onPositionChange;
	}

	private int currentPosition = 0;

	/**
	 * The index is stored before the listener runs, so a listener that calls getCurrentPosition
	 * already sees the new value; with no listener set, only the field changes.
	 */
	public void updatePosition(int position){
		currentPosition = position;
		if(onPositionChange != null){
			onPositionChange.onPositionChange(currentPosition);
		}
	}

	public int getCurrentPosition(){
		return currentPosition;
	}

	/**
	 * Returns the field itself, not a copy, so changes made by callers affect the shared list.
	 */
	public List<UserAlbum> getCurrentAlbumList(){
		return userAlbumList;
	}

	private void initAlbumList(){
		if(userAlbumList == null){
			userAlbumList = new ArrayList<>();
		}

	}

	public void cleanAlbumList(){
		if(userAlbumList != null){
			userAlbumList.clear();
		}
	}

	public void addToAlbum(UserAlbum album){
		initAlbumList();
		this.userAlbumList.add(album);
	}

	public void addToAlbum(int position, UserAlbum album){
		initAlbumList();

		this.userAlbumList.add(position, album);

	}

	public void addAllToAlbum(List<UserAlbum> albums){
		initAlbumList();

		this.userAlbumList.addAll(albums);
	}

	/**
	 * position must lie between 0 and the current size inclusive, or ArrayList throws
	 * IndexOutOfBoundsException.
	 */
	public void addAllToAlbum(int position, List<UserAlbum> albums){
		initAlbumList();
		this.userAlbumList.addAll(position, albums);
	}

	public int getAlbumSize(){
		if(userAlbumList != null){
			return userAlbumList.size();
		}
		return 0;
	}

	public interface onPositionChange{
		public void onPositionChange(int position);
	}

}
