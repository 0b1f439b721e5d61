/*
 * Shows one song list's details: its name, its description with a default string, the owner's
 * nickname and avatar, a cover image, and a blurred copy of the cover behind it. setSongList must
 * be called before the view is created, because initView and initData both read mSongList.
 * initView runs once per view creation: it works out whether the current account owns the list and
 * styles the header. initData runs on every resume and reloads the texts and images. The blur runs
 * on an AsyncTask and only applies its result when the task has one.
 */
package cn.symetix.gallavia.songlist.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.songlist.activity.NewSongListActivity;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.SongList;
import com.garretra.kshare.utils.DrawableGaosi;
import com.garretra.kshare.utils.ImageUtil;

public class SongListInfoFragment extends Fragment {
	@BindView(R.id.head_layout) public View head_layout;
	@BindView(com.kuaiyuhudong.djshow.R.id.head_back) public ImageView head_back;
	@BindView(com.kuaiyuhudong.djshow.R.id.head_right) public Button head_right;
	@BindView(com.kuaiyuhudong.djshow.R.id.head_title) public TextView head_title;
	@BindView(R.id.iv_bg) public ImageView iv_bg;
	@BindView(R.id.iv_cover) public ImageView iv_cover;
	@BindView(R.id.tv_title) public TextView tv_title;
	@BindView(R.id.iv_head_icon) public ImageView iv_head_icon;
	@BindView(R.id.tv_username) public TextView tv_username;
	@BindView(R.id.tv_desc) public TextView tv_desc;
	/**
	 * True only when the list has a non-empty owner uid that matches the current account's uid,
	 * ignoring case. It decides whether the edit button is shown.
	 */
	boolean isSelf;
	private SongList mSongList;

	/**
	 * Returns the same object it stores. It must be called before onCreateView, or initView
	 * dereferences a null list.
	 */
	public SongList setSongList(SongList list) {
		mSongList = list;
		return mSongList;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent. Binding happens next, before initView reads any bound
		// field.
		View view = inflater.inflate(R.layout.frg_song_list_info, null);
		ButterKnife.bind(this, view);
		initView();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// head_line has no bound field here, so it is looked up and hidden directly once the view
		// exists.
		view.findViewById(com.kuaiyuhudong.djshow.R.id.head_line).setVisibility(View.GONE);
	}

	private void initView() {
		// Writes into the passed SongList: uid becomes the owner's uid, or an empty string when
		// there is no user, which forces isSelf to false.
		mSongList.uid = mSongList.user==null ? "":mSongList.user.uid;
		// Matching ignores case, so an owner uid of "AB12" counts as self for an account uid of
		// "ab12".
		isSelf = !TextUtils.isEmpty(mSongList.uid) && Session.getCurrentAccount().uid.
				equalsIgnoreCase(mSongList.uid);
		head_title.setText("歌单简介");
		head_right.setText("编辑");
		head_layout.setBackgroundColor(Color.TRANSPARENT);
		// Only the owner sees the edit button that leads to goEdit.
		head_right.setVisibility(isSelf ? View.VISIBLE : View.GONE);

		// Theme attributes need a context, so the header icon and text colours stay at their
		// layout defaults when the fragment is not attached.
		if(getContext()!=null) {
			head_back.setImageResource(AttrsUtils.getValueOfResourceIdAttr(getContext(), R.attr.icon_second_back, R.drawable.btn_back));
			head_title.setTextColor(AttrsUtils.getValueOfColorAttrDefault(getContext(), R.attr.second_text_normal_color, R.color.bb_text_normal));
			head_right.setTextColor(AttrsUtils.getValueOfColorAttrDefault(getContext(), R.attr.second_text_normal_color, R.color.bb_text_normal));
		}
	}

	private void initData() {
		tv_title.setText(mSongList.name);
		// An empty or null description falls back to the default string resource.
		tv_desc.setText(TextUtils.isEmpty(mSongList.desc) ? getString(R.string.songlist_desc) : mSongList.desc);
		tv_username.setText(mSongList.user == null ? "" : mSongList.user.nickname);
		if (getContext() != null) {
			GlideApp.with(getContext()).load(mSongList.user != null ? mSongList.user.getFace() : "").into(iv_head_icon);
		}
		// Runs on every resume, so the cover and blurred background are reloaded each time the
		// fragment returns.
		setCover(mSongList.pic);
	}

	@OnClick(com.kuaiyuhudong.djshow.R.id.head_back)
	public void close() {
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	@OnClick(com.kuaiyuhudong.djshow.R.id.head_right)
	public void goEdit() {
		// Opens the editor for this list by its slid; the button that calls this is visible only
		// to the owner.
		NewSongListActivity.launch(getContext(), mSongList.slid);
	}

	/**
	 * The picture is handed straight to Glide's load, so it accepts whatever model type Glide
	 * accepts. Nothing loads when the fragment is not attached to an activity.
	 */
	private void setCover(Object picture) {
		if (getActivity() != null) {
			GlideApp.with(getActivity()).load(picture).into(new SimpleTarget<Drawable>() {
				@Override
				public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
					BitmapDrawable ld = (BitmapDrawable) resource;
					iv_cover.setImageDrawable(ld);
					// The loaded cover's bitmap is blurred off the main thread, and the result is
					// then set on iv_bg.
					CreateBlurImageTask createBlurImageTask = new CreateBlurImageTask(ld.getBitmap(), iv_bg);
					createBlurImageTask.execute();
				}

				@Override
				public void onLoadFailed(Drawable errorDrawable) {
					// On failure the bundled bg_songlist drawable is used for both the cover and
					// the blur. The blur task here is the one nested in NewSongListFragment, not
					// the one below.
					BitmapDrawable ld = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.bg_songlist);
					iv_cover.setImageDrawable(ld);
					NewSongListFragment.CreateBlurImageTask createBlurImageTask = new NewSongListFragment.CreateBlurImageTask(ld.getBitmap(), iv_bg);
					createBlurImageTask.execute();
				}
			});
		}
	}

	/**
	 * The bitmap is taken in the constructor and processed in doInBackground on a worker thread.
	 * onPostExecute then runs on the main thread, where touching iv_bg is allowed.
	 */
	public static class CreateBlurImageTask extends AsyncTask<Void, Void, Drawable> {
		private Bitmap mBitmap;
		private ImageView iv_bg;

		public CreateBlurImageTask(Bitmap _bitmap, ImageView iv_bg_) {
			mBitmap = _bitmap;
			iv_bg = iv_bg_;
		}

		@Override
		protected Drawable doInBackground(Void... params) {
			// A null bitmap gives a null result, which onPostExecute skips, leaving the background
			// as it was.
			if (null != mBitmap) {
				return DrawableGaosi.blurBitmap(ImageUtil.cutReflectImage(mBitmap,2));
			}
			return null;
		}

		@Override
		protected void onPostExecute(Drawable result) {
			if (result != null) {
				iv_bg.setImageDrawable(result);
			}
		}
	}

}
