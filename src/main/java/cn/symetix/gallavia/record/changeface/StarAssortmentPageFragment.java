/*
 * Shows one page of a star-selection grid: the page index and the face list arrive through
 * fragment arguments, onCreate reads them back, and onCreateView inflates the layout, binds a
 * SearchStarAdapter and fills it with the zips of the face at that index. A tap on a cell passes
 * the zip at the same position to the registered listener, if one is set.
 */
package cn.symetix.gallavia.record.changeface;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import cn.symetix.gallavia.R;

import com.garretra.kshare.requestobjs.ChangeFaceList.Content.Result.Face;
import com.garretra.kshare.requestobjs.ChangeFaceList.Content.Result.Face.Zip;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StarAssortmentPageFragment extends Fragment {
	/**
	 * Index into mFaces picking which face's zips this page shows; restored from the arguments in
	 * onCreate.
	 */
	private int TAB;
	private View rootView;
	private GridView gv_star;
	private SearchStarAdapter mSearchStarAdapter;
	private List<Face> mFaces = new ArrayList<Face>();
	/**
	 * TAB must be a valid index into mFaces, and that Face's zips must be non-null; both are read
	 * when the view is created. Both go into the arguments, so a recreated page has them again; the
	 * list is kept by reference, not copied, until the arguments are saved.
	 */
	public static StarAssortmentPageFragment newInstance(int TAB,List<Face> mFaces) {
		StarAssortmentPageFragment newFragment = new StarAssortmentPageFragment();
		Bundle args = new Bundle();
		args.putInt("TAB", TAB);
		args.putSerializable("faces", (Serializable) mFaces);
		newFragment.setArguments(args);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAB = getArguments().getInt("TAB");
		mFaces = (List<Face>) getArguments().getSerializable("faces");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.fragment_star_assortment_page, container, false);
		// initView has to run first, because it creates the adapter that initData refreshes.
		initView();
		initData();
		return rootView;
	}

	private void initView() {
		mSearchStarAdapter = new SearchStarAdapter(getActivity());
		gv_star = (GridView) rootView.findViewById(R.id.gv_star);
		gv_star.setAdapter(mSearchStarAdapter);
		gv_star.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Taps made before a listener is set are ignored.
				if (null != mOnStarAssortmentPageListener) {
					// Position indexes the same zips list given to refreshUI; with TAB 2 and
					// position 0 this sends the first zip of the third face.
					mOnStarAssortmentPageListener.onItemClickStar(mFaces.get(TAB).zips.get(position));
				}
			}
		});
	}

	private void initData() {
		mSearchStarAdapter.refreshUI(mFaces.get(TAB).zips);
	}

	/**
	 * Not stored in the arguments, so a recreated page has no listener until one is set again.
	 */
	public OnStarAssortmentPageListener mOnStarAssortmentPageListener;

	public interface OnStarAssortmentPageListener {
		public void onItemClickStar(Zip zip);
	}

	public void setOnStarAssortmentPageListener(OnStarAssortmentPageListener mOnStarAssortmentPageListener) {
		this.mOnStarAssortmentPageListener = mOnStarAssortmentPageListener;
	}
}
