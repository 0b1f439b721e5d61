/*
 * Plays a video through MediaPlayer into an external GL texture and feeds that texture into a
 * FaceHelper filter graph. In that graph, node p0 receives the video frames and node f0 mixes them
 * in either Split or Pip layout. The constructor starts asynchronous preparation, and onPrepared
 * marks the player ready and starts it muted. setMixVideoFilter builds the graph and a
 * texture/Surface pair, after which each decoded frame reaches onFrameAvailable, which latches the
 * frame and pushes an adjusted transform matrix to p0. Filter packages are looked up in the
 * bundled config, then in the filter directory, and are otherwise copied out of assets on a single
 * background thread; filter and texture work runs on the GL thread through FaceHelper.runAsyncGL.
 */
package gallavia.cn.egl_test;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import cn.gallavia.bridge.common.VideoFilterConfig;
import cn.symetix.gallavia.record.RecordFragmentActivity;
import cn.symetix.gallavia.record.mixvideo.ChangeMixVideoFilterInterface;
import cn.symetix.gallavia.record.mixvideo.MixVideoFilterType;
import cn.symetix.gallavia.record.mixvideo.MixVideoRect;
import cn.symetix.gallavia.utils.StringUtil;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.ULog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class GlVideoInput implements SurfaceTexture.OnFrameAvailableListener, MediaPlayer.OnPreparedListener
{
	private static final String TAG = "GlVideoInput";

	private MediaPlayer player;
	private SurfaceTexture videoTex;
	private Surface videoSurface;
	private boolean ready;
	private FaceHelper faceHelper;
	private Uri mPath = null;
	/**
	 * Runs asset copies one after another, so two filter requests do not copy into the same
	 * directory at the same time.
	 */
	private ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
	/**
	 * GL texture name that receives video frames; 0 means none exists, which both
	 * setMixVideoFilter and destroy check before deleting.
	 */
	private int texture_in;
	private MixVideoFilterType
			currentMixVideoInputType = MixVideoFilterType.Split;
	private ChangeMixVideoFilterInterface mChange = null;
	/**
	 * Once openVolume sets this, setVolume no longer changes the player's volume.
	 */
	private boolean hasVolume = false;

	public GlVideoInput(Context context, Uri path,FaceHelper faceHelper)
	{
		Log.e(TAG, "path: "+path.toString());
		// Create our MediaPlayer and set our callback
		try
		{
			player = new MediaPlayer();
			// Here we tell the player where to find the video
			player.setDataSource(context, path);
			// Preparation completes later in onPrepared; until then ready stays false and
			// startWhenReady does nothing.
			player.prepareAsync();
			player.setOnPreparedListener(this);
		}
		catch(Exception e)
		{
			// Something went wrong :(
			Log.e("VideoPlayer", "Failed to load video");
			StringWriter errors = new StringWriter();
			e.printStackTrace(new PrintWriter(errors));
			Log.e("VideoPlayer", errors.toString());
			// After a failed setup the player is released and cleared.
			player.release();
			player = null;
		}
		this.mPath = path;
		this.faceHelper = faceHelper;

		ready = false;
	}
	public void setChangeMixVideoListener(ChangeMixVideoFilterInterface changeListener){
		mChange = changeListener;
	}
	/**
	 * An empty name falls back to "video_4". The name is tried in the bundled config, then as an
	 * already-copied package in the filter directory, and otherwise it is copied from assets in
	 * the background. The copied package is checked again before use because copyFilesFassets
	 * swallows its errors, so a failed copy leaves the current filter in place.
	 */
	public void setVideoFilter(String fn){
		if(TextUtils.isEmpty(fn)){
			fn = "video_4";
		}
		final String finalFn = fn;
		if(VideoFilterConfig.checkFilter(fn)){
			setMixVideoFilter(MixVideoFilterType.Pip,VideoFilterConfig.getFilterPath(),fn);
		}else if(checkFilesFassets(KShareApplication.getInstance(),finalFn,CommonUtil.getFilterDir() + finalFn)){
			setMixVideoFilter(MixVideoFilterType.Pip,CommonUtil.getFilterDir(),fn);
		}else{
			singleThreadExecutor.execute(() -> {
				copyFilesFassets(KShareApplication.getInstance(),finalFn,CommonUtil.getFilterDir() + finalFn);
				if(checkFilesFassets(KShareApplication.getInstance(),finalFn,CommonUtil.getFilterDir() + finalFn)) {
					setMixVideoFilter(MixVideoFilterType.Pip, CommonUtil.getFilterDir(), finalFn);
				}
			});
		}
	}
	/**
	 * Split bypasses the package lookup and rebuilds the graph with the reset layout; any other
	 * type takes the same Pip path as the one-argument form.
	 */
	public void setVideoFilter(MixVideoFilterType type,String fn){
		if(TextUtils.isEmpty(fn)){
			fn = "video_4";
		}
		if(type == MixVideoFilterType.Split){
			setMixVideoFilter(MixVideoFilterType.Split, null, null);
			return;
		}else{
			final String finalFn = fn;
			if(VideoFilterConfig.checkFilter(fn)){
				setMixVideoFilter(MixVideoFilterType.Pip,VideoFilterConfig.getFilterPath(),fn);
			}else if(checkFilesFassets(KShareApplication.getInstance(),finalFn,CommonUtil.getFilterDir() + finalFn)){
				setMixVideoFilter(MixVideoFilterType.Pip,CommonUtil.getFilterDir(),fn);
			}else{
				singleThreadExecutor.execute(() -> {
					copyFilesFassets(KShareApplication.getInstance(),finalFn,CommonUtil.getFilterDir() + finalFn);
					if(checkFilesFassets(KShareApplication.getInstance(),finalFn,CommonUtil.getFilterDir() + finalFn)) {
						setMixVideoFilter(MixVideoFilterType.Pip, CommonUtil.getFilterDir(), finalFn);
					}
				});
			}
		}
	}
	/**
	 * Uses the same three-step lookup. In the filter-directory and asset-copy cases it only
	 * replaces node f0 through changeMixVideoFilter, keeping the existing texture and graph, while
	 * the bundled-config case rebuilds everything through setMixVideoFilter.
	 */
	public void changeVideoFilter(String fn){
		if(TextUtils.isEmpty(fn)){
			fn = "video_4";
		}
		final String finalFn = fn;
		if(VideoFilterConfig.checkFilter(fn)){
			setMixVideoFilter(MixVideoFilterType.Pip,VideoFilterConfig.getFilterPath(),fn);
		}else if(checkFilesFassets(KShareApplication.getInstance(),finalFn,CommonUtil.getFilterDir() + finalFn)){
			changeMixVideoFilter(MixVideoFilterType.Pip,CommonUtil.getFilterDir(),fn);
		}else{
			singleThreadExecutor.execute(() -> {
				copyFilesFassets(KShareApplication.getInstance(),finalFn,CommonUtil.getFilterDir() + finalFn);
				if(checkFilesFassets(KShareApplication.getInstance(),finalFn,CommonUtil.getFilterDir() + finalFn)) {
					changeMixVideoFilter(MixVideoFilterType.Pip, CommonUtil.getFilterDir(), finalFn);
				}
			});
		}
	}
	/**
	 * A directory counts as copied when it exists on disk and each of its entries passes this
	 * check recursively; a file counts as copied when its size on disk equals the asset length.
	 * Any exception yields false.
	 */
	public boolean checkFilesFassets(Context context, String oldPath, String newPath){
		try {
			String[] fileNames = context.getAssets().list(oldPath);
			if(fileNames.length > 0) {//如果是目录
				File file = new File(newPath);
				if(file.isDirectory() && file.exists()){
					for (String fileName : fileNames) {
						if(!checkFilesFassets(context, oldPath + "/" + fileName, newPath+"/"+fileName)){
							return false;
						}
					}
					return true;
				}else{
					return false;
				}
			} else {//如果是文件
				// An asset path that lists no entries is treated as a file, so a missing path
				// makes open throw and the check return false.
				InputStream is = context.getAssets().open(oldPath);
				long len;
				try {
					len = is.available();
				} finally {
					is.close();
				}
				File file = new File(newPath);
				if (file.exists() && file.length() == len) {
					return true;
				} else {
					return false;
				}
			}
		}
		catch (Exception e) {
			ULog.d("GlVideoInputCheck","exception: ", e);
			return false;
		}
	}
	/**
	 * Recursively copies an asset file or directory tree to newPath in 1 KB chunks; exceptions are
	 * only printed, so the caller cannot tell success from failure without checking again.
	 */
	public void copyFilesFassets(Context context, String oldPath, String newPath) {
		try {
			String fileNames[] = context.getAssets().list(oldPath);//获取assets目录下的所有文件及目录名
			if (fileNames.length > 0) {//如果是目录
				File file = new File(newPath);
				file.mkdirs();//如果文件夹不存在，则递归
				for (String fileName : fileNames) {
					copyFilesFassets(context, oldPath + "/" + fileName, newPath+"/"+fileName);
				}
			} else {//如果是文件
				InputStream is = context.getAssets().open(oldPath);
				FileOutputStream fos = new FileOutputStream(new File(newPath));
				byte[] buffer = new byte[1024];
				int byteCount=0;
				while((byteCount=is.read(buffer))!=-1) {//循环从输入流读取 buffer字节
					fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
				}
				fos.flush();//刷新缓冲区
				is.close();
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void changeMixVideoFilter(MixVideoFilterType type,String dir,String filterName){
		String filterPara = null;
		String json = null;
		// The mode is recorded before the package check, so even a missing package switches which
		// mode setSplitAnim and setFrameRect act on.
		currentMixVideoInputType = type;
		if(type == MixVideoFilterType.Pip){
			// dir and filterName are joined by plain concatenation, so dir has to end with a path
			// separator.
			File newF = new File(dir + filterName);
			if (!newF.exists()) { // file is not exist
				return;
			}
			// For dir "/f/" and name "video_4" the result is {"name":"pip",
			// "package":{"root":"/f/", "name":"video_4"}}.
			filterPara = "\"package\":{\"root\":\""+ dir+ "\", \"name\":\""+filterName+"\"}";
			json = "{"+"\"name\":\"pip\", "+filterPara+"}";
			File transformJson = new File(newF, "transform.json");
			{
				if(mChange != null){
					mChange.OnMixVideoChange(StringUtil.decodeFromFile(transformJson.getPath()));
				}
			}
		}else if(type == MixVideoFilterType.Split){
			json = "{\"name\":\"pip\", "+"\"reset\":true"+"}";
		}
		final String finalJson = json;
		FaceHelper.runAsyncGL(() -> {
			if(!TextUtils.isEmpty(finalJson)) {
				faceHelper.setFilterProperty("f0", finalJson);
			}
			// When the layout is currently swapped, swap() runs, which flips isSwap and sends a
			// swap request to f0 again.
			if(isSwap){
				swap(true);
			}
		});
	}
	/**
	 * Swap state of the mix layout; only swap() flips it, and always on the GL thread.
	 */
	boolean isSwap = false;
	public void setMixVideoFilter(MixVideoFilterType type,String fileDir,String filterName){
		FaceHelper.runAsyncGL(() -> {
			// Android setup
			int oldTexture = texture_in;
			SurfaceTexture oldTex = videoTex;
			Surface oldSurface = videoSurface;
			// The new texture and Surface are handed to the player before the old ones are
			// released, so the player is not left writing into a released Surface.
			texture_in = GlUtils.createTextureObject();
			videoTex = new SurfaceTexture(texture_in);
			videoTex.setOnFrameAvailableListener(this);
			videoTex.detachFromGLContext();
			videoTex.attachToGLContext(texture_in);
			videoSurface = new Surface(videoTex);
			if(player != null) {
				player.setSurface(videoSurface);
			}
			if(oldSurface != null) {
				oldSurface.release();
			}
			if(oldTex != null) {
				oldTex.release();
			}
			if(oldTexture != 0) {
				GLES20.glDeleteTextures(1, new int[]{oldTexture}, 0);
			}
			String filterPara = null;
			String json = null;
			if(type == MixVideoFilterType.Pip){
				File newF = new File(fileDir + filterName);
				// This return comes after the texture swap, so the new texture is already in use
				// while the graph and the recorded mode stay as they were.
				if (!newF.exists()) { // file is not exist
					return;
				}
				filterPara = "\"package\":{\"root\":\""+ fileDir+ "\", \"name\":\""+filterName+"\"}";
				json = "{"+"\"name\":\"pip\", "+filterPara+"}";
				File transformJson = new File(newF, "transform.json");
				{
					if(mChange != null){
						mChange.OnMixVideoChange(StringUtil.decodeFromFile(transformJson.getPath()));
					}
				}
			}else if(type == MixVideoFilterType.Split){
				json = "{\"name\":\"pip\", "+"\"reset\":true"+", \"swap\":true}";
			}
			// The graph crops a region of the input, then runs group f0 on the video (p0) and f1,
			// which overlays the watermark picture p1 at alpha 0.3 on f0's output.
			String filterbase = "[{\"type\":\"filter\", \"name\":\"crop\", \"region\":"+"[0,0.125,1.0,0.75]},"+
					"{\"type\":\"group\", " +
					"\"group\":{" +
					"\"p0\":{\"type\":\"input\", \"name\":\"texture\", \"ext\":true}," +
					"\"p1\":{\"type\":\"input\", \"name\":\"picture\", \"path\":\""+ new File(CommonUtil.getFilterDir() + "waterprint.png").getPath() +"\"},"+
					"\"f1\":{\"name\":\"overlay\", \"alpha\":0.3, \"disable\":\"second\"},"+
					" \"f0\":"+json+"},\"in\":[\"f0\"],\"out\":\"f1\",\"pipe\":{\"f1\":[\"f0\", \"p1\"], \"f0\":[\"$\", \"p0\"]}}]";
			// The mode is recorded only once the graph is actually being rebuilt.
			currentMixVideoInputType = type;
			faceHelper.setFilters(filterbase);
			// Points input p0 at the new texture; for texture 5 this sends
			// {"id":5,"size":[360,360],"reload":true}.
			String jsonr = "{\"id\":"+texture_in+",\"size\":[360,360],\"reload\":true}";
			faceHelper.setFilterProperty("p0", jsonr);
		});
	}
	public void openVolume(){
		hasVolume = true;
	}
	/**
	 * Does nothing while no player exists or after openVolume has been called.
	 */
	private void setVolume(float volume){
		if(player != null && !hasVolume){
			player.setVolume(volume,volume);
		}
	}
	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture)
	{
		FaceHelper.runAsyncGL(new Runnable() {
			@Override
			public void run() {
				// updateTexImage must run on the GL thread that owns the texture, which is why the
				// work is posted there.
				videoTex.updateTexImage();
				float matrix[] = new float[16];
				videoTex.getTransformMatrix(matrix);

				// After inversion, the y scale is set to the x scale and both offsets to m12 + m5
				// - 1; for m0 = 2 and m12 = 0 this gives m5 = 2, m12 = 1 and m13 = 1.
				Matrix.invertM(matrix, 0, matrix, 0);
				matrix[5] = matrix[0];
				matrix[12] += matrix[5] - 1;
				matrix[13] = matrix[12];

				// Writes all 16 values in array order as a JSON array.
				String str = "[";
				for (int i = 0; i < 4; i++) {
					for (int j = 0; j < 4; j++) {
						int ind = i * 4 + j;
						str += matrix[ind];
						if (ind < 15) str += ",";
					}
				}
				str += "]";
				String json = "{\"reload\":true, \"matrix\":" + str + "}";
				faceHelper.setFilterProperty("p0", json);
			}
		});
	}

	public void setVideoUri(Uri uri) {
		mPath = uri;
	}

	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	/**
	 * Returns 0 while paused or stopped, not the paused position.
	 */
	public int getTime() {
		if(player != null && player.isPlaying()) {
			return player.getCurrentPosition();
		} else {
			return 0;
		}
	}
	public void startWhenReady(){
		this.startWhenReady(0);
	}
	public void startWhenReady(int nTime)
	{
		// Calls made before onPrepared, or after destroy, are ignored.
		if(ready)
		{
			setVolume(0);
			// nTime is in milliseconds, as MediaPlayer.seekTo expects.
			player.seekTo(nTime);
			ULog.d("LocalVideo", "begin start");
			player.start();
			ULog.d("LocalVideo", "begin start end");
			setVolume(0);
		}
	}
	public void pause(){
		if(player != null) {
			player.pause();
		}
	}
	public void resume(){
		if(player != null) {
			player.start();
		}
	}

	/**
	 * Only pauses, so the player stays prepared and resume can continue playback.
	 */
	public void stop() {
		if(player != null) {
			player.pause();
		}
	}
	/**
	 * The player is released whether it is playing, paused or finished.
	 * The GL texture is deleted on the caller's thread, which therefore needs the GL context to be
	 * current.
	 */
	public void destroy(){
		if(player != null) {
			if(player.isPlaying()) {
				player.stop();
			}
			player.release();
			player = null;
			// Resetting ready makes later startWhenReady calls do nothing.
			ready = false;
		}
		if (videoSurface != null) {
			videoSurface.release();
			videoSurface = null;
		}
		if (videoTex != null) {
			videoTex.release();
			videoTex = null;
		}
		if (texture_in != 0) {
			int textures[] = new int[1];
			textures[0] = texture_in;
			GLES20.glDeleteTextures(1, textures, 0);
			texture_in = 0;
		}
		mChange = null;
	}
	@Override
	public void onPrepared(MediaPlayer mediaPlayer)
	{
		// Playback starts on its own once prepared, muted unless openVolume was called first.
		ready = true;
		setVolume(0);
		mediaPlayer.start();
		setVolume(0);
	}

	public void setSplitAnim(float ratio){
		FaceHelper.runAsyncGL(()->{
			// The mode is read when the task runs on the GL thread, so only a Split layout
			// receives the ratio.
			if(currentMixVideoInputType == MixVideoFilterType.Split) {
				faceHelper.setFilterProperty("f0", "{\"ratio\":" + ratio + "}");
			}
		});
	}
	public void swap(boolean swap){
		FaceHelper.runAsyncGL(()->{
			// Each call flips the state and sends the same swap request, so the filter treats it
			// as a toggle.
			isSwap = !isSwap;
			// Mirrors the state into a static field that other code can read.
			RecordFragmentActivity.MIXVIDEO_SWAP = isSwap;
			faceHelper.setFilterProperty("f0", "{\"swap\":true}");
		});
	}
	/**
	 * Builds {"layouts":[{"icrop":[...]}, ...]} with one entry per rectangle, keeping each
	 * rectangle's array index. The JSON is built on the caller's thread, where any JSONException
	 * is thrown; it is applied on the GL thread.
	 */
	public void setFrameRect(MixVideoRect[] rect)throws Exception{
		if (rect == null || rect.length == 0) return;
		MixVideoRect temp = null;
			JSONObject obj = new JSONObject();
				JSONArray tt = new JSONArray();
				for (int i = 0; i < rect.length; i++) {
					temp = rect[i];

					if (temp != null) {
						JSONObject entry = new JSONObject();
						JSONArray array = new JSONArray(temp.toJSONArray());
						entry.put("icrop", array);
						// Positions skipped for null rectangles are filled with null by
						// JSONArray.put(int, Object).
						tt.put(i, entry);
					}
				}
				obj.put("layouts",tt);
		FaceHelper.runAsyncGL(() -> {
			// Only a Pip layout receives the rectangles; the mode is checked when the task runs.
			if(currentMixVideoInputType == MixVideoFilterType.Pip) {
				if(obj != null)
					faceHelper.setFilterProperty("f0", obj.toString());
			}
		});

	}
}
