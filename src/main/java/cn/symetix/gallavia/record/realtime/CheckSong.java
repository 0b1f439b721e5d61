/*
 * Checks whether a song is ready to record on the device, downloads whatever is missing, and
 * reports the outcome through a CheckSongListener. Check either accepts a local song at once or
 * starts CheckDownloadTask, which looks up the stored record; a valid record is verified against
 * its files, otherwise downloadSong refreshes the song info, then beginDownloadSong fetches the
 * main file and downloadOriginal may fetch the original vocal. Before the final CheckOk,
 * checkVideoInvite may run GetAudioFile to pull the audio track out of a video. The callbacks
 * share checkedSong, mListener, mLastProgress and mLastEditTime, and cancel swaps in a no-op
 * listener so that late callbacks go nowhere.
 */
package cn.symetix.gallavia.record.realtime;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.symetix.gallavia.aichangkey.ACDec;
import cn.symetix.gallavia.rtmpclient.Mp4Merge;

import com.garretra.kshare.Session;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.http.OnKHttpRequestListener;
import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ULog;

import java.io.File;
import java.io.IOException;

public class CheckSong {
	public static final String TAG = CheckSong.class.getSimpleName();
	/**
	 * onOk gets 0 when the song (and, for invites, its accompaniment) was refreshed, and 1 when
	 * only the accompaniment refresh failed; onError means the song refresh itself failed.
	 */
	interface SongInfoListener {
		public void onOk(int result);
		public void onError();
	}
	/**
	 * Reasons handed to CheckError; in this class a bad input gives Input_Error and a failed info
	 * or download request gives Net_Error.
	 */
	public static enum Error {
		Net_Error,
		File_Error,
		Input_Error
	}
    private CheckDownloadTask mCheckDownload = null;
	private Song inputSong;
	/**
	 * Reset to null at the start of each Check and exposed by getRecordSong.
	 */
	private Song checkedSong = null; // 检查完毕的歌曲
	private Song downloadSong = null;
	private Song updateSongInfo = null;
	private Song banzouSong = null; // 合唱歌曲的伴奏
	/**
	 * lastEditTime of the stored copy, compared after a refresh to see whether the song was edited
	 * on the server.
	 */
	private long mLastEditTime = 0;
	/**
	 * Downloading reports 0 to 100; CheckOk gets 0 when everything is in place and 1 when the main
	 * file is usable but the original vocal could not be fetched or its size did not match.
	 */
	public static interface CheckSongListener {
		public void BeginDownload();
		public void Downloading(int pro);
		public void ShouldUpdate();
		public void CheckOk(int ret);
		public void CheckError(Error error);
	}
	private CheckSongListener mListener;
	public CheckSong(Song input) {
		inputSong = input;
	}
	/**
	 * No-op listener used when Check gets null and after cancel, so the callbacks can call
	 * mListener without null checks.
	 */
	private class DefaultCheckSongListener implements CheckSongListener{

		@Override
		public void BeginDownload() {
		}

		@Override
		public void Downloading(int pro) {
		}

		@Override
		public void ShouldUpdate() {
		}

		@Override
		public void CheckOk(int ret) {
		}

		@Override
		public void CheckError(Error error) {
		}

	}
	// true: 正在提取音频，完成后再回调 CheckOk；false: 未提取
	private boolean checkVideoInvite(int ret) {
		// For video songs fileURL is copied into videoFileURL first, so the video path is kept
		// once audioFileURL is set.
		ULog.out("歌曲检查，是否是视频合唱：" + (checkedSong.getMediaType() == WeiBo.MediaType.Video && checkedSong.is_invite));
		ULog.out("歌曲检查，audioFileURL：" + (checkedSong.audioFileURL));
		if (checkedSong.getMediaType() == WeiBo.MediaType.Video) {
			checkedSong.videoFileURL = checkedSong.fileURL;
		}
		// Audio extraction runs for video invites and for every harmony song; ret is passed
		// through to the CheckOk that GetAudioFile sends when it finishes.
		if ((checkedSong.getMediaType() == WeiBo.MediaType.Video
				&& checkedSong.is_invite)
				|| checkedSong.isHeSheng) {
			GetAudioFile getAudioFile = new GetAudioFile(ret);
			getAudioFile.execute();
			return true;
		} else {
			return false;
		}
	}
	/**
	 * A null song returns without calling the listener; otherwise the song refreshes itself, and
	 * an invite also triggers a second refresh of its accompaniment by bzid before the listener is
	 * told.
	 */
	private void getSongInfo(final Song song, final SongInfoListener listener) {
		if (song == null) {
			return;
		}
		song.setListener(new SimpleRequestListener(){
			@Override
			public void onRequestFinished(RequestObj request) {
				super.onRequestFinished(request);
				ULog.d(TAG, "get info ok: " + song);
				if (song.is_invite) {
					// Kept in a field so that cancel can stop this request.
					banzouSong = new Song();
					banzouSong.bzid = song.bzid;
					banzouSong.setListener(new SimpleRequestListener(){
						@Override
						public void onRequestFinished(RequestObj request) {
							super.onRequestFinished(request);
							song.copyBanzouInfo(banzouSong);
							ULog.d(TAG, "get banzouSong info: " + banzouSong);
							ULog.d(TAG, "copybanzou info : " + song);
							if (listener != null) listener.onOk(0);
						}
						@Override
						public void onRequestFailed(RequestObj request) {
							super.onRequestFailed(request);
							ULog.d(TAG, "get banzouSong error");
							// A failed accompaniment refresh still reports onOk, with 1, so the
							// caller goes on with the download.
							if (listener != null) listener.onOk(1);
						}
					});
					banzouSong.refresh();
				} else {
					if (listener != null) listener.onOk(0);
				}
			}
			@Override
			public void onRequestFailed(RequestObj request) {
				super.onRequestFailed(request);
				if (listener != null) listener.onError();
			}
		});
		song.refresh();
	}
	/*
	 * 刷新歌曲信息回调，歌曲有修改时通知更新
	 */
	private SongInfoListener mUpdateSongInfoListener = new SongInfoListener() {
		@Override
		public void onError() {
		}
		
		@Override
		public void onOk(int result) {
			// onError is ignored; a changed lastEditTime marks the refreshed copy Downloaded and
			// saves it before ShouldUpdate is sent.
			if (mLastEditTime == updateSongInfo.lastEditTime) {
				ULog.d(TAG, "song not shouldUpdate: " + mLastEditTime);
			} else {
				ULog.d(TAG, "lasteditTime edited checkedSong: " + updateSongInfo);
				if (updateSongInfo.mSongStatus != Song.SongStatus.Downloaded) {
					updateSongInfo.mSongStatus = Song.SongStatus.Downloaded;
				}
				Channel.pushDownloadSong(updateSongInfo);
				mListener.ShouldUpdate();
			}
		}
	};
	/**
	 * Fetches the original vocal track as the second half of the progress range; it stops early
	 * with CheckOk(0) when songLocalPath already holds a file whose length equals songSize.
	 */
	private void downloadOriginal() {
		if (checkedSong == null || !checkedSong.isHasSong) return;
		ULog.d(TAG, "DownloadSongOriginal 001");
		if (!TextUtils.isEmpty(checkedSong.songLocalPath)) {
			File originalFile = new File(checkedSong.songLocalPath);
			if (originalFile.exists() && originalFile.length() == checkedSong.songSize) {
				mListener.CheckOk(0);
				return;
			}
		}
		ULog.d(TAG, "DownloadSongOriginal 002");
		String songURL = checkedSong.songPath;
		// Used as the target only when songLocalPath is empty, as the finished handler below
		// checks.
		final String save = CommonUtil.getSongsDir() + checkedSong.uid + "_original";
		ULog.d(TAG, "DownloadSongOriginal 003: " + save);
		mLastProgress = 0;
		KShareUtil.runAsyncTaskSave(songURL, new OnKHttpRequestListener(){
			@Override
			public void requestFailed(KHttpRequest request) {
				ULog.d(TAG, "requestFailed" + save);
				super.requestFailed(request);
				mListener.CheckOk(1);
			}
			@Override
			public void requestFinished(KHttpRequest request) {
				super.requestFinished(request);
				ULog.d(TAG, "requestFinished: " + save);
				if (TextUtils.isEmpty(checkedSong.songLocalPath)) {
					checkedSong.songLocalPath = save;
				}
				File file = new File(checkedSong.songLocalPath);
				long size = checkedSong.songSize;
				mListener.Downloading(100);
				// A size mismatch still ends in CheckOk(1), not an error, because the main file is
				// already in place.
				if (file.length() != checkedSong.songSize) {
					mListener.CheckOk(1);
				} else {
					ULog.d(TAG, "checkedSong.mCrypt: " + checkedSong.mCrypt);
					// When mCrypt is 1 the file is decoded in place, with the same path as source
					// and destination.
					if (checkedSong.mCrypt == 1) {
						try {
							Thread.sleep(200);
						} catch (Exception e) {
						}
						final File f = new File(checkedSong.songLocalPath);
						ULog.d(TAG, "begin decodefile" + checkedSong.songLocalPath + "; length: " + f.length());
						ACDec.decodeSong(checkedSong.songLocalPath, checkedSong.songLocalPath);
					}
					checkedSong.mSongStatus = Song.SongStatus.Downloaded;
					Channel.pushDownloadSong(checkedSong);
					mListener.CheckOk(0);
				}
			}
			@Override
			public void requestReceivedBytes(KHttpRequest request,
					long receivedBytes, float progress) {
				super.requestReceivedBytes(request, receivedBytes, progress);
				// Maps download progress into 50..100, after the main file's 0..50; for example
				// progress 0.4 gives 40 / 2 + 50 = 70.
				int pro = (int) (progress * 100) / 2 + 50;
				ULog.d(TAG, "requestReceivedBytes: " + receivedBytes + "; progress: " + progress + "; pro: " + pro);
				// Only rising values are reported, so progress never moves backwards.
				if (pro > mLastProgress) {
					mLastProgress = pro;
					ULog.d(TAG, "downloading: " + mLastProgress);
					mListener.Downloading(mLastProgress);
				}
			}
			
		}, save);
		
	}
	private long totalSize = 0;
	int mLastProgress = 0;
	/**
	 * Attaches the download listener first, so that both the shortcut below and the real download
	 * end in the same steps: the original vocal for non-invite songs that have one, otherwise the
	 * video-invite check.
	 */
	private void beginDownloadSong() {
		if (checkedSong == null) return;
		mLastProgress = 0;
		checkedSong.setListener(new SimpleRequestListener(){
			@Override
			public void onRequestFinished(RequestObj request) {
				super.onRequestFinished(request);
				ULog.d(TAG, "checkedSong onRequestFinished status: " + checkedSong.mSongStatus);
				ULog.out("歌曲下载完毕：" + request);
				if (checkedSong.is_invite == false && checkedSong.isHasSong) {
					ULog.d(TAG, "todo: download original");
					downloadOriginal();
				} else {
					boolean ret = checkVideoInvite(0);
					if (!ret) mListener.CheckOk(0);
				}
			}
			@Override
			public void onRequestFailed(RequestObj request) {
				super.onRequestFailed(request);
				mListener.CheckError(Error.Net_Error);
			}
			@Override
			public void onRequesting(RequestObj request) {
				super.onRequesting(request);
				// Session progress is scaled to percent and halved when an original vocal will
				// follow; for example 0.6 gives 60, then 30.
				int sum = (int) (Session.getSharedSession().getDownloadProgress(checkedSong.uid) * 100);
				if (checkedSong.is_invite == false && checkedSong.isHasSong) {
					sum = sum / 2;
				}
				if (sum > mLastProgress) {
					mLastProgress = sum;
					ULog.d(TAG, "downloading: " + mLastProgress);
					mListener.Downloading(mLastProgress);
				}
			}
		});
		ULog.d(TAG, "begin Download: " + checkedSong);
		if (!TextUtils.isEmpty(checkedSong.fileURL)) {
			File f = new File(checkedSong.fileURL);
			long size = 0;
			// An unparsable size leaves 0, so only an existing empty file would pass the length
			// check.
			try {
		        size = Long.parseLong(checkedSong.size);
			} catch (Exception e) {
			}
			if (f.exists() && f.length() == size) {
				if (checkedSong.mSongStatus != Song.SongStatus.Downloaded) {
					checkedSong.mSongStatus = Song.SongStatus.Downloaded;
					Channel.pushDownloadSong(checkedSong);					
				}
				if (checkedSong.is_invite == false && checkedSong.isHasSong) {
					downloadOriginal();
				} else {
					boolean ret = checkVideoInvite(0);
					if (!ret) mListener.CheckOk(0);
				}
				return;
			}
		}
		checkedSong.download();
	}
	/**
	 * Refreshes the song info before downloading; only after that succeeds does the song become
	 * checkedSong.
	 */
	private void downloadSong(final Song song) {
		if (song == null) return;
		mListener.BeginDownload();
		getSongInfo(song, new SongInfoListener(){
			@Override
			public void onError() {
				mListener.CheckError(Error.Net_Error);
			}
			@Override
			public void onOk(int result) {
				checkedSong = song;
				beginDownloadSong();
			}
		});
	}
	public void Check(CheckSongListener listener) {
		if (listener == null) {
			mListener = new DefaultCheckSongListener();
		} else {
			mListener = listener;
		}
		// Cleared so that getRecordSong shows nothing from an earlier check while this one runs.
		checkedSong = null;
		if (inputSong == null || TextUtils.isEmpty(inputSong.uid)) {
			mListener.CheckError(Error.Input_Error);
			return;
		}
		ULog.d(TAG, "begin check: " + inputSong);
		// A local song that is not a harmony is taken as ready without any file checks.
		if (inputSong.isLocal && !inputSong.isHeSheng) {
			// if song is local, must be ok
			checkedSong = inputSong;
			mListener.CheckOk(0);
		} else {
			// The earlier task is cancelled so that only the newest lookup drives the listener.
			if (mCheckDownload != null) {
				mCheckDownload.cancel(true);
			}
			mCheckDownload = new CheckDownloadTask();
			mCheckDownload.execute(inputSong);
		}

	}
	public void cancel() {
		// The listener is swapped first so callbacks from requests still in flight are dropped.
		mListener = new DefaultCheckSongListener();
		if (mCheckDownload != null) {
			mCheckDownload.cancel(true);
		}
		// Only an unfinished download is paused.
		if (checkedSong != null && checkedSong.mSongStatus != Song.SongStatus.Downloaded) {
			checkedSong.pauseLoad();
		}
		if (banzouSong != null) {
			banzouSong.cancel();
		}
	}
	public Song getRecordSong() {
		return checkedSong;
	}
	
	/**
	 * Looks up the stored record off the main thread: the upload record for harmony songs, the
	 * download record otherwise; a null result sends the input song to a fresh download.
	 */
	private class CheckDownloadTask extends AsyncTask<Song, Song, Song> {
		Song input = null;
		@Override
		protected Song doInBackground(Song... args) {
			input = args[0];
			if (input == null) return null;
			ULog.d(TAG, "find local song:" + input.uid);
			ULog.d(TAG, "find local song.isHeSheng:" + input.isHeSheng);
			Song downloadSong = Channel.getDownloadSong(input.uid); 
			return input.isHeSheng ? Channel.getUploadSong(input.uid) : downloadSong;
		}
		@Override
		protected void onPostExecute(Song song) {
			super.onPostExecute(song);
			if (song == null) {
				ULog.d(TAG, "song not exist!!!");
				downloadSong(input);
			} else {
				try {
					// Works on a clone of the stored record and carries over the harmony flag from
					// the input.
					checkedSong = (Song) song.clone();
					checkedSong.isHeSheng = input.isHeSheng;
					mLastEditTime = checkedSong.lastEditTime;
					ULog.d(TAG, "download song lastedittime: " + mLastEditTime);
					ULog.d(TAG, "checkedSong: " + checkedSong);
					ULog.d(TAG, "checkedSong.isDownloaded: " + checkedSong.isDownloaded());
					// Harmony songs skip the file checks and go straight to the audio step.
					if (checkedSong.isHeSheng){
						ULog.d(TAG, "checkedSong.和声演唱");
						boolean flag = checkVideoInvite(0);
						if (flag == false) {
							mListener.CheckOk(0);
						}
						return;
					} else if (checkedSong.isDownloaded() && !TextUtils.isEmpty(checkedSong.fileURL)){
						File f = new File(checkedSong.fileURL);
						long size = 0;

						// An unparsable size throws here and lands in the outer catch, which
						// restarts with downloadSong(input).
						size = Long.parseLong(checkedSong.size);
						if (f.exists() && f.length() > 0 && f.length() == size) {
							ULog.d(TAG, "banzou file ok: " + f.getPath() + "; hasSong: " + checkedSong.isHasSong + "; localfile: " + checkedSong.songLocalPath);
							if (checkedSong.isHasSong) {
								boolean check = false;
								if(!TextUtils.isEmpty(checkedSong.songLocalPath)) {
									File o = new File(checkedSong.songLocalPath);
									ULog.d(TAG, "local file: " + checkedSong.songLocalPath + "; size: " + checkedSong.songSize + "; file.length: " + o.length());
									if (o.exists() && o.length() > 0
											&& checkedSong.songSize == o.length()) {
										ULog.d(TAG, "original check ok: " + o.getPath());
										check = true;
										boolean flag = checkVideoInvite(0);
										if (flag == false) {
											mListener.CheckOk(0);
										}
									}
								}
								// A missing or wrong-sized original vocal sends the whole song
								// back through downloadSong.
								if (check == false) {
									downloadSong(checkedSong);
									return;
								}
							} else {
								ULog.d(TAG, "check ok : " + checkedSong.fileURL);
								boolean flag = checkVideoInvite(0);
								if (flag == false) {
									mListener.CheckOk(0);
								}
							}
						} else {
							downloadSong(checkedSong);
							return;
						}
					} else {
						downloadSong(checkedSong);
						return;
					}
					// Reached only after a successful local check; a clone is refreshed in the
					// background so that a server-side edit can raise ShouldUpdate after CheckOk.
					try {
						updateSongInfo = (Song) checkedSong.clone();
						getSongInfo(updateSongInfo, mUpdateSongInfoListener);
					} catch (Exception e) {
					}
				} catch (Exception e) {
					e.printStackTrace();
					downloadSong(input);
				}
			}
		}

	}
	/**
	 * 歌曲可用性检查，播放
	 */
	public static boolean songUsability(String path) {
		ULog.d(TAG, "check song: " + path);
		boolean ret = false;
		if (TextUtils.isEmpty(path)) {
			return ret;
		}
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(path);
			player.prepare();
			ret = player.getDuration() > 0;
			ULog.d(TAG, "check song time: " + player.getDuration());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		player.release();
		ULog.d(TAG, "check song: " + path + "; ret: " + ret);
		return ret;
	}

	/**
	 * Extracts the audio track of checkedSong's file on a background thread, then sends CheckOk
	 * with the result code from its constructor.
	 */
	private class GetAudioFile extends AsyncTask<Void, Void, Void> {
		int ret = 0;
		public GetAudioFile(int result) {
			ret = result;
		}
		@Override
		protected Void doInBackground(Void... params) {
			File file = new File(checkedSong.fileURL);
			// The audio file sits next to the source with a suffix; for example /dir/a.mp4 becomes
			// /dir/a.mp4_audio.mp4.
			String audioFileURL = file.getParentFile().getPath() + "/" + file.getName() + "_audio.mp4";
			checkedSong.audioFileURL = audioFileURL;
			Mp4Merge mm = new Mp4Merge();
			mm.mp4audio(checkedSong.fileURL, checkedSong.audioFileURL);
			ULog.out("歌曲转换完毕，视频文件：" + checkedSong.fileURL);
			ULog.out("歌曲转换完毕，音频文件：" + checkedSong.audioFileURL);
			return null;
		}
		@Override
		protected void onPostExecute(final Void v) {
			super.onPostExecute(v);
			if (mListener != null) {
				mListener.CheckOk(ret);
			}
		}
	}
}
