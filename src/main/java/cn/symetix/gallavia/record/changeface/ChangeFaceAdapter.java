/*
 * Shows change-face items in a RecyclerView and turns taps into listener callbacks or zip
 * downloads. refreshUI fills mList, and getItemViewType maps each item's type to one of three
 * looks of the same layout. onBindViewHolder sets view visibility and installs a click handler on
 * each bind. For star items the handler first looks in downloadedFaces for "<id>.zip" with a
 * matching md5; otherwise it fetches zip.res with OkHttp into the change-face "star" directory,
 * checks the md5 and reports through OnFaceItemClickListener. The zip.loading flag on each item
 * carries the download state across rebinds.
 */
package cn.symetix.gallavia.record.changeface;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.utils.FileUtils;

import com.garretra.kshare.requestobjs.ChangeFaceList;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import tv.danmaku.ijk.media.NetworkUtils;

public class ChangeFaceAdapter extends RecyclerView.Adapter {
	private static final String TAG = "ChangeFaceAdapter";
	/**
	 * Public, and read directly by ChangeFacePageStar.onItemClick; refreshUI copies items into it,
	 * while setmList replaces it with the caller's list.
	 */
	public List<ChangeFaceList.Content.Result.Face.Zip> mList = new ArrayList<>();
	private Activity activity;
	/**
	 * Item type codes, compared against Zip.type and also returned as view types.
	 */
	public static final int STAR = 0;
	public static final int DEFAULT = 1;
	public static final int ESPECIAL = 2;
	private Handler handler;
	/**
	 * Files already on disk; an item counts as downloaded when a file here is named "<id>.zip". It
	 * may be null, and both readers check for that.
	 */
	private ArrayList<File> downloadedFaces;
	private OnFaceItemClickListener onFaceItemClickListener;

	public ArrayList<File> getDownloadedFaces() {
		return downloadedFaces;
	}

	public void setOnFaceItemClickListener(OnFaceItemClickListener onFaceItemClickListener) {
		this.onFaceItemClickListener = onFaceItemClickListener;
	}

	public void setDownloadedFaces(ArrayList<File> downloadedFaces) {
		this.downloadedFaces = downloadedFaces;
	}

	public void clearItem() {
		mList.clear();
		notifyDataSetChanged();
	}

	/**
	 * Copies the items into the adapter's own list, so later adds or removes on the passed list
	 * are not seen, though the Zip objects themselves are shared.
	 */
	public void refreshUI(List<ChangeFaceList.Content.Result.Face.Zip> list) {
		ULog.d(TAG, "refreshUI");
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public int getCount() {
		return mList.size();
	}

	/**
	 * Returns null for a position at or past the end instead of throwing.
	 */
	public ChangeFaceList.Content.Result.Face.Zip getItem(int position) {
		if (position < mList.size()) {
			return mList.get(position);
		}
		return null;
	}

	/**
	 * Type 2 gives ESPECIAL and 1 gives DEFAULT; every other value, for example 0 or 7, falls back
	 * to STAR.
	 */
	@Override
	public int getItemViewType(int position) {
		ChangeFaceList.Content.Result.Face.Zip item = getItem(position);
		if (item.type == ESPECIAL) {
			return ESPECIAL;
		}
		if (item.type == DEFAULT) {
			return DEFAULT;
		}
		return STAR;
	}

	/**
	 * The id is the position, so ids shift when items are inserted or removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public List<ChangeFaceList.Content.Result.Face.Zip> getmList() {
		return mList;
	}

	/**
	 * Swaps the list reference without notifying, so callers need notifyDataSetChanged afterwards;
	 * clearItem or refreshUI will then modify the caller's list.
	 */
	public void setmList(List<ChangeFaceList.Content.Result.Face.Zip> mList) {
		ULog.d(TAG, "setmList: " + mList);
		this.mList = mList;
	}

	public ChangeFaceAdapter(Activity activity) {
		super();
		this.activity = activity;
		// Handler bound to the constructing thread's looper, used for the delayed reset when there
		// is no network.
		handler = new Handler();
	}


	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Every view type inflates the same layout; onBindViewHolder shows or hides its parts to
		// tell the types apart.
		View view = activity.getLayoutInflater().inflate(R.layout.item_change_face_view, parent, false);
		return new FaceListHolder(view);
	}

	/**
	 * Compares names, not contents: for id 42 a file named "42.zip" matches. The md5 is checked
	 * later, on click.
	 */
	public boolean zipIsDownload(ChangeFaceList.Content.Result.Face.Zip zip) {
		if (downloadedFaces == null) return false;
		for (File file : downloadedFaces) {
			if (!TextUtils.isEmpty(file.getName()) &&
					file.getName().equals(zip.id + ".zip")) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int getItemCount() {
		// Null-safe because setmList can install any list, including null.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		FaceListHolder FaceListHolder = (FaceListHolder) holder;
		ChangeFaceList.Content.Result.Face.Zip zip = getItem(position);
		int type = getItemViewType(position);

		// Holders are recycled, so each branch sets the visibility of the views it uses instead of
		// relying on an earlier bind.
		if (type == ESPECIAL) {
			FaceListHolder.mSelectStar.setVisibility(View.VISIBLE);
			FaceListHolder.rl_item.setVisibility(View.GONE);
		} else if (type == DEFAULT) {
			//显示默认的滤镜
			FaceListHolder.mDownIcon.setVisibility(View.GONE);
			FaceListHolder.mProgressBar.setVisibility(View.GONE);
			FaceListHolder.mSelectStar.setVisibility(View.GONE);
			FaceListHolder.rl_item.setVisibility(View.VISIBLE);
			FaceListHolder.tv_def.setVisibility(View.VISIBLE);
			FaceListHolder.mFace.setVisibility(View.GONE);
			FaceListHolder.tv_def.setSelected(zip.isSelect);
		} else {
			// While a download is in flight the spinner stays visible and the item is disabled, so
			// a second tap cannot start another request.
			if (zip.loading) {
				FaceListHolder.mDownIcon.setVisibility(View.GONE);
				FaceListHolder.mProgressBar.setVisibility(View.VISIBLE);
				FaceListHolder.rl_parent.setEnabled(false);
			} else {
				FaceListHolder.mDownIcon.setVisibility(View.VISIBLE);
				FaceListHolder.mProgressBar.setVisibility(View.GONE);
				FaceListHolder.rl_parent.setEnabled(true);
			}

			// A file already on disk hides the download icon even when the item is not loading;
			// the click handler treats this hidden icon as the cue to try the local file first.
			if (zipIsDownload(zip)) {
				FaceListHolder.mDownIcon.setVisibility(View.GONE);
			}

			FaceListHolder.mSelectStar.setVisibility(View.GONE);
			FaceListHolder.rl_item.setVisibility(View.VISIBLE);
			FaceListHolder.tv_def.setVisibility(View.GONE);
			FaceListHolder.mFace.setVisibility(View.VISIBLE);

			// Requests are tagged with the adapter so they can be paused or cancelled as a group;
			// the default icon covers both loading and failure.
			Picasso.with(activity)
					.load(zip.icon)
					.tag(this)
					.error(R.drawable.change_face_def_icon)
					.placeholder(R.drawable.change_face_def_icon)
					.into(FaceListHolder.mFace);
		}

		FaceListHolder.mDuihao.setVisibility(zip.isSelect ? View.VISIBLE : View.GONE);
		FaceListHolder.mDuihao.setVisibility(View.GONE);

		if (zip.isSelect) {
			FaceListHolder.mFace.setBackgroundResource(R.drawable.filter_selected_bg);
		} else {
			FaceListHolder.mFace.setBackground(null);
		}

		// A new listener is set on each bind, capturing type, zip and the holder as they were at
		// bind time.
		FaceListHolder.rl_parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == ESPECIAL) {
					if (onFaceItemClickListener != null) {
						onFaceItemClickListener.onFaceItemEspecial(zip);
					}
					return;
				}

				if (type == DEFAULT) {
					if (onFaceItemClickListener != null) {
						onFaceItemClickListener.onFaceItemNull(zip);
					}
					return;
				}

				// Looks on disk only when the icon is hidden, that is when zipIsDownload matched
				// at bind time. A name match with a different or unreadable md5 falls through and
				// downloads again.
				if (FaceListHolder.mDownIcon.getVisibility() == View.GONE &&
						downloadedFaces != null) {
					for (File file : downloadedFaces) {
						String name = file.getName();
						if (!TextUtils.isEmpty(name) &&
								name.equals(zip.id + ".zip")) {
							//当前素材zip包已存在，检测MD5
							String fileMD5 = FileUtils.getFileMD5(file.toString());
							if (fileMD5 != null && fileMD5.equals(zip.md5)) {
								//当前素材下载成功
								if (onFaceItemClickListener != null) {
									onFaceItemClickListener.onFaceItemCheckSuccess(file, zip);
								}
								return;
							}
						}
					}
				}

				// Download target directory, created on demand before the request writes into it.
				final File imgResDir = new File(CommonUtil.getChangeFaceDir(), "star");
				if (!imgResDir.exists()) {
					imgResDir.mkdirs();
				}

				// An item with an empty res URL gets no request, so the tap does nothing.
				if (!TextUtils.isEmpty(zip.res)) {
					FaceListHolder.mProgressBar.setVisibility(View.VISIBLE);
					FaceListHolder.mDownIcon.setVisibility(View.GONE);
					//变换变脸图标显示状态
					zip.loading = true;
					// Without a network the spinner shows for 100 ms and then the idle state
					// returns, so the tap still has visible feedback.
					if (!NetworkUtils.isNetworkAvailable(activity)) {
						handler.postDelayed(() -> {
							FaceListHolder.mDownIcon.setVisibility(View.VISIBLE);
							FaceListHolder.mProgressBar.setVisibility(View.GONE);
							//变换变脸图标显示状态
							zip.loading = false;
						}, 100);
						return;
					}
					// Saves the file as "<id>.zip" in the star directory, the same name that
					// zipIsDownload and the click check look for.
					OkHttpUtils.get().url(zip.res).build().execute(new FileCallBack(imgResDir.toString(), zip.id + ".zip") {
						@Override
						public void onBefore(Request request, int id) {
							super.onBefore(request, id);
							// Disabling the item before the request blocks repeated taps until
							// onError or onResponse enables it again.
							FaceListHolder.rl_parent.setEnabled(false);
						}

						@Override
						public void onError(Call call, Exception e, int id) {
							showIdle();
						}

						/**
						 * Icon, progress bar, enabled state and zip.loading return to their idle
						 * state so the item can be downloaded again.
						 */
						private void showIdle() {
							FaceListHolder.mDownIcon.setVisibility(View.VISIBLE);
							FaceListHolder.mProgressBar.setVisibility(View.GONE);
							FaceListHolder.rl_parent.setEnabled(true);
							zip.loading = false;
						}

						@Override
						public void onResponse(File response, int id) {
							// The saved file name is checked against this item before the md5
							// test; a different name leaves the views unchanged.
							if (response.getName().equals(zip.id + ".zip")) {
								String fileMD5 = FileUtils.getFileMD5(response.toString());
								// On md5 mismatch the item returns to its idle state so it can be
								// downloaded again.
								if (fileMD5 != null && fileMD5.equals(zip.md5)) {
									// On success the spinner hides and the item is enabled again,
									// while the download icon stays hidden to show the downloaded
									// state.
									FaceListHolder.mProgressBar.setVisibility(View.GONE);
									FaceListHolder.rl_parent.setEnabled(true);
									if (onFaceItemClickListener != null) {
										onFaceItemClickListener.onFaceItemDownloadSuccess(response, zip);
										zip.loading = false;
									}
								} else {
									showIdle();
								}
							}
						}
					});
				}

			}
		});
	}

	/**
	 * View references are looked up once per holder, so binding avoids repeated findViewById
	 * calls.
	 */
	public static class FaceListHolder extends RecyclerView.ViewHolder {
		public View rl_parent;
		public View rl_item;
		public TextView tv_def;
		public ImageView mFace;
		public ImageView mSelectStar;
		public ImageView mDuihao;
		public ImageView mDownIcon;
		public ProgressBar mProgressBar;

		public FaceListHolder(View view) {
			super(view);
			rl_parent = view.findViewById(R.id.rl_parent);
			rl_item = view.findViewById(R.id.rl_item);
			tv_def = view.findViewById(R.id.tv_def);
			mFace = view.findViewById(R.id.iv_face);
			mSelectStar = view.findViewById(R.id.iv_select_star);
			mDuihao = view.findViewById(R.id.iv_duihao);
			mDownIcon = view.findViewById(R.id.iv_down_icon);
			mProgressBar = view.findViewById(R.id.progressbar_icon);
			ViewGroup.LayoutParams layoutParams = rl_parent.getLayoutParams();

			// Makes a square cell one fifth of the screen width using integer division: a
			// 1080-pixel width gives 216 by 216.
			layoutParams.width = layoutParams.height = UIUtil.getInstance().getmScreenWidth() / 5;
		}
	}

}
