/*
 * Checks whether face model files are present and, when they are missing and http is false,
 * downloads a zip, unpacks it on a background task and checks again. Each outcome goes to a
 * listener held in the shared mListener field: 0 when the models are present, -1 when they are
 * missing or a step fails.
 */
package cn.symetix.gallavia.record;

import android.content.Context;
import android.os.AsyncTask;

import com.bralefen.effsurpport.MaskManager;
import com.garretra.kshare.utils.CommonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

public class CheckRecordResource {

	private static CheckRecordResource _instance;

	private CheckResourceListener mListener;

	public static String RES_URL = "https://downloads.example/download/FaceModels.zip";

	public enum Error {
		Net_Error, FaceResourceError
	}

	/**
	 * Creates one shared instance on first use; later calls ignore the context.
	 */
	public static CheckRecordResource getInstance(Context context) {
		if (_instance == null) {
			_instance = new CheckRecordResource();
			_instance.init(context);
		}
		return _instance;
	}

	public boolean Check() {
		return MaskManager.checkFaceModel();
	}

	/**
	 * Every call replaces mListener, so callbacks from a download still running go to the latest
	 * caller's listener.
	 */
	public void Check(boolean http, CheckResourceListener listener) {
		boolean ret = Check();

		if (listener == null) {
			mListener = new DefaultCheckResourceListener();
		} else {
			mListener = listener;
		}

		// When models are present, or http is true, no download happens and the current check
		// result is reported at once.
		if (!http && !ret) {
			final File destFile = new File(CommonUtil.getDownloadDir(), "FaceModels.zip");
			// Removes any earlier zip so the download writes a fresh file.
			if (destFile.exists()) {
				destFile.delete();
			}
			OkHttpUtils.get().url(RES_URL).build().execute(new FileCallBack(CommonUtil.getDownloadDir(), "FaceModels.zip") {

				@Override
				public void onBefore(Request request, int id) {
					super.onBefore(request, id);
					mListener.BeginDownload();
				}

				@Override
				public void onError(Call call, Exception e, int id) {
					mListener.CheckResult(-1);
				}

				@Override
				public void inProgress(float progress, long total, int id) {
					// Scaling by 0.99 caps reported progress at 99 (progress 1.0 gives 99),
					// leaving completion to CheckResult.
					mListener.Downloading((int) (progress * 100 * 0.99));
				}

				@Override
				public void onResponse(File file, int id) {
					String fileName = file.getName();
					// 解压到本地路径
					if (fileName.equals("FaceModels.zip")) {
						// Unzips from destFile's path, not the callback's file, on a background
						// thread.
						MaskManagerTask task = new MaskManagerTask(destFile.getAbsolutePath());
						task.execute();
					} else {
						mListener.CheckResult(-1);
					}
				}
			});
		} else {
			// 如果http为真，则不再进行模型下载
			mListener.CheckResult(ret ? 0 : -1);
		}
	}

	private class MaskManagerTask extends AsyncTask<Void, Void, Void> {

		private String zipPath = "";

		public MaskManagerTask(String zipPath) {
			this.zipPath = zipPath;
		}

		@Override
		protected Void doInBackground(Void... params) {

			MaskManager.UnzipModelFiles(zipPath);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Reports the recheck after unzipping, so a bad archive still yields -1.
			mListener.CheckResult(Check() ? 0 : -1);

		}
	}

	public interface CheckResourceListener {
		public void CheckResult(int errcode);

		public void BeginDownload();

		public void Downloading(int progress);
	}

	/**
	 * Stands in when null is passed, so mListener calls need no null checks.
	 */
	private class DefaultCheckResourceListener implements CheckResourceListener {
		@Override
		public void CheckResult(int errcode) {

		}

		public void Downloading(int progress) {

		}

		public void BeginDownload() {

		}
	}

	private void init(Context context) {

	}
}
