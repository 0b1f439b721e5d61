/*
 * Shows a horizontal row of face items from a face list request and tells a host which face is
 * worn and where its package file lies. init builds the adapter, gives it the files already in the
 * star folder, and fills the row when the request finishes. The adapter then calls back through
 * the item listener methods: the download, check and none callbacks go to wear, while the star
 * entry swaps the row for a fragment in a sibling container that hide swaps back.
 * setFragmentManager must be called before the star entry is tapped, or the star page does not
 * open.
 */
package cn.symetix.gallavia.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.symetix.gallavia.record.changeface.ChangeFaceAdapter;
import cn.symetix.gallavia.record.changeface.OnFaceItemClickListener;
import cn.symetix.gallavia.record.changeface.StarAssortmentFragment;

import com.garretra.kshare.requestobjs.ChangeFaceList;
import com.garretra.kshare.requestobjs.ChangeFaceList.Content.Result.Face;
import com.garretra.kshare.requestobjs.ChangeFaceList.Content.Result.Face.Zip;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.CommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The face effect panel of the recorder: a row of faces to wear. Choosing one (downloading it
 * first if needed) reports the face and the path of its package; the "none" entry reports no
 * face (null path); the star entry opens the star faces page over the row, which Back closes.
 */
public class ChangeFaceView extends FrameLayout implements OnFaceItemClickListener {

	/**
	 * wear calls onItemClick and then onFaceChange, in that order, each time a face is chosen or
	 * cleared.
	 */
	public interface ChangeFaceClick {
		/** The face now worn; null for none. */
		void onItemClick(Zip zip);

		/** The path of the worn face's package; null for none. */
		void onFaceChange(String path);
	}

	private final RecyclerView mRecyclerView;
	/**
	 * A sibling of the row, stacked in the same frame and shown only while the star page is open.
	 */
	private final FrameLayout mStarContainer;
	private ChangeFaceAdapter mAdapter;
	private ChangeFaceClick mFaceChangeClick;
	private FragmentManager mFragmentManager;
	/**
	 * This is non-null only while the star page is open, and hide uses it to tell whether Back
	 * should be used up.
	 */
	private StarAssortmentFragment mStarFragment;
	/**
	 * This is read only when the star page is created, so a change affects only pages opened
	 * later.
	 */
	private boolean mUseStarTop = true;
	/**
	 * One request object serves every load; its content is read both when the row is filled and
	 * when the star page is built.
	 */
	private final ChangeFaceList mFaceList = new ChangeFaceList();

	public ChangeFaceView(Context context) {
		super(context);
		mRecyclerView = new RecyclerView(context);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
		addView(mRecyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mStarContainer = new FrameLayout(context);
		// A fragment container needs an id for replace in onFaceItemEspecial; generateViewId gives
		// one that does not clash with generated ids.
		mStarContainer.setId(View.generateViewId());
		mStarContainer.setVisibility(GONE);
		addView(mStarContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setFaceChangeClick(ChangeFaceClick click) {
		mFaceChangeClick = click;
	}

	public void setFragmentManager(FragmentManager fragmentManager) {
		mFragmentManager = fragmentManager;
	}

	/** Whether the star page keeps a margin at its top. */
	public void isUseStarTop(boolean useStarTop) {
		mUseStarTop = useStarTop;
	}

	/** Builds the row and loads the faces. */
	public void init() {
		// With a non-Activity context init does nothing, so mAdapter stays null and wear only
		// reports to the host.
		if (!(getContext() instanceof Activity)) {
			return;
		}
		mAdapter = new ChangeFaceAdapter((Activity) getContext());
		mAdapter.setOnFaceItemClickListener(this);
		// Lets the adapter know which faces are already on disk before the list arrives.
		mAdapter.setDownloadedFaces(downloadedFaces());
		mRecyclerView.setAdapter(mAdapter);
		mFaceList.setListener(new SimpleRequestListener() {
			@Override
			public void onRequestFinished(RequestObj requestObj) {
				// Flattens every face's zips into one row and skips a face with null zips; faces
				// with 2, null and 3 zips give a row of 5.
				List<Zip> zips = new ArrayList<Zip>();
				for (Face face : mFaceList.content.result.faces) {
					if (face != null && face.zips != null) {
						zips.addAll(face.zips);
					}
				}
				mAdapter.refreshUI(zips);
			}
		});
		mFaceList.getFacesHTTP();
	}

	/** Closes the star page if it is open; true when it was (Back is used up). */
	public boolean hide() {
		if (mStarFragment != null && mFragmentManager != null) {
			// commitAllowingStateLoss lets Back close the page even after the activity has saved
			// its state.
			mFragmentManager.beginTransaction().remove(mStarFragment).commitAllowingStateLoss();
			// Clearing the reference makes a second hide return false, so Back then goes on to the
			// host.
			mStarFragment = null;
			mStarContainer.setVisibility(GONE);
			mRecyclerView.setVisibility(VISIBLE);
			return true;
		}
		return false;
	}

	private static ArrayList<File> downloadedFaces() {
		ArrayList<File> files = new ArrayList<File>();
		// listFiles gives null when the folder is missing, which yields an empty list. Only plain
		// files are kept.
		File[] list = new File(CommonUtil.getChangeFaceDir(), "star").listFiles();
		if (list != null) {
			for (File file : list) {
				if (file.isFile()) {
					files.add(file);
				}
			}
		}
		return files;
	}

	private void wear(Zip zip, File file) {
		if (mAdapter != null) {
			for (Zip item : mAdapter.mList) {
				// Marks the worn item by identity; a null zip, as sent by the none entry, unmarks
				// every item.
				item.isSelect = item == zip;
			}
			mAdapter.notifyDataSetChanged();
			// A non-null file means a package was just downloaded or checked, so the on-disk list
			// is read again to include it.
			if (file != null) {
				mAdapter.setDownloadedFaces(downloadedFaces());
			}
		}
		if (mFaceChangeClick != null) {
			mFaceChangeClick.onItemClick(zip);
			mFaceChangeClick.onFaceChange(file == null ? null : file.getAbsolutePath());
		}
	}

	@Override
	public void onFaceItemDownloadSuccess(File response, Zip zip) {
		wear(zip, response);
	}

	@Override
	public void onFaceItemCheckSuccess(File file, Zip zip) {
		wear(zip, file);
	}

	@Override
	public void onFaceItemNull(Zip zip) {
		// The none entry clears the selection and reports null for both the face and the path.
		wear(null, null);
	}

	@Override
	public void onFaceItemEspecial(Zip zip) {
		if (mFragmentManager == null) {
			return;
		}
		// The star page gets the whole face list from the last request, not the flattened row.
		mStarFragment = StarAssortmentFragment.newInstance(mFaceList.content.result.faces, mUseStarTop);
		mStarFragment.setOnStarAssortmentListener(new StarAssortmentFragment.OnStarAssortmentListener() {
			@Override
			public void onFinish() {
				hide();
			}

			@Override
			public void onSelectStar(Zip star) {
				// The path is built from the id in the same star folder that downloadedFaces
				// reads; id 42 gives star/42.zip.
				wear(star, new File(new File(CommonUtil.getChangeFaceDir(), "star"), star.id + ".zip"));
			}
		});
		// The row and the container fill the same frame, so the row is hidden while the page
		// shows.
		mRecyclerView.setVisibility(GONE);
		mStarContainer.setVisibility(VISIBLE);
		mFragmentManager.beginTransaction().replace(mStarContainer.getId(), (Fragment) mStarFragment)
				.commitAllowingStateLoss();
	}
}
