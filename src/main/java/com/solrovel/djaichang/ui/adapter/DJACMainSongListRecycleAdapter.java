/*
 * Feeds a RecyclerView with a list of KSong entries, rendering each as a song row, a video row or
 * an in-list ad row according to the entry's dtype. getItemViewType maps dtype to a type constant,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills the
 * holder from the entry and from shared app state: the player's current song marks the selected
 * row and the download manager marks downloaded rows. Ad rows fetch a feed ad from ADManager on
 * every bind, store it on the entry and render it through displayAdView with wiring specific to
 * each ad SDK. Song and video row taps go to onClickListener; long presses reach
 * onLongClickListener only for entries owned by the uid passed to the second constructor.
 */
package com.solrovel.djaichang.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.ISong;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.yage.App;
import com.gallavia.yage.managers.ADManager;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.ui.UserActivity;
import com.gallavia.yage.ui.view.LrcEntry;
import com.gallavia.yage.utils.DialogUtil;
import com.gallavia.yage.utils.DownloadManagerUtil;
import com.baidu.mobad.feeds.NativeResponse;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.solrovel.djshow.ui.adapter.ScurryBaseAdapter;
import com.solrovel.djshow.ui.holder.ContentViewHolder;
import com.garretra.kshare.GlideApp;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class DJACMainSongListRecycleAdapter extends ScurryBaseAdapter<RecyclerView.ViewHolder> {

	private OnLongClickListener onLongClickListener;
	/**
	 * Set to true only by the uid constructor; it hides the user name on song and video rows.
	 */
	private boolean hideUserName = false;
	/**
	 * Owner uid; a row gets a long-click handler only when the entry's uid equals it, and a null
	 * value means no row gets one.
	 */
	private String myuid;


	public DJACMainSongListRecycleAdapter(List<KSong> data) {
		super(data);
	}
	public DJACMainSongListRecycleAdapter(List<KSong> data, String uid) {
		this(data);
		myuid = uid;
		hideUserName = true;
	}

	public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
		this.onLongClickListener = onLongClickListener;
	}

	/**
	 * Values returned by getItemViewType; TYPE_ROOM has no case in onCreateViewHolder, so room
	 * entries get the default song row.
	 */
	public final static int TYPE_SONG = 0;
	public final static int TYPE_VIDEO = 1;
	public final static int TYPE_AD = 2;
	public final static int TYPE_ROOM = 3;

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

		switch (viewType) {
			case TYPE_SONG:
				View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dj_song_list, null);
				return new ContentViewHolder(view, viewGroup.getContext());

			case TYPE_VIDEO:
				view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dj_video_list, null);
				return new DJACMainSongListRecycleAdapter.VideoViewHolder(view, viewGroup.getContext());

			case TYPE_AD:
				// The ad layout is inflated against the parent with attachToRoot false, so its
				// root keeps layout params suited to the RecyclerView.
				view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dj_item_album_ad_list, viewGroup, false);
				return new AdViewHolder(view, viewGroup.getContext());
		}
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dj_song_list, null);
		return new ContentViewHolder(view, viewGroup.getContext());
	}

	@Override
	public int getItemViewType(int position) {

		// A null dtype counts as a song, and any unrecognised value also falls back to TYPE_SONG;
		// for example "video" gives 1 and "live" gives 0.
		String type = data.get(position).getDtype();
		if (type == null || type.equals("song")) {
			return TYPE_SONG;
		} else if (type.equals("video")) {
			return TYPE_VIDEO;
		} else if (type.equals("ad")) {
			return TYPE_AD;
		} else if (type.equals("room")){
			return TYPE_ROOM;
		}
		return TYPE_SONG;
	}

	private void displayAdView(AdViewHolder adViewHolder, String imgUrl, String title, String desc, boolean isDownloadApp) {

        // Narrows the ad image to 48dp with a 48dp left and 8dp right margin; dp2px scales by
        // screen density.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adViewHolder.adImageView.getLayoutParams();
        lp.width = DisplayUtil.dp2px(adViewHolder.context, 48);
        lp.setMargins(DisplayUtil.dp2px(adViewHolder.context, 48), 0, DisplayUtil.dp2px(adViewHolder.context, 8), 0);

		// Hidden here for every ad; the NativeUnifiedADData branch shows it again after this call,
		// so that order must be kept.
		adViewHolder.adContainer.setVisibility(View.GONE);
		adViewHolder.adImageView.setLayoutParams(lp);
		adViewHolder.closeIv.setVisibility(View.VISIBLE);
		adViewHolder.closeIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Both dialog buttons only dismiss the dialog; the ad row itself is not removed.
				DialogUtil.showInListADOrPayConfirm(adViewHolder.context, new DialogUtil.OnSubmitListener() {
					@Override
					public void onConfirm(Dialog view) {
						view.dismiss();
					}

					@Override
					public void onCancel(Dialog view) {
						view.dismiss();
					}
				});
			}
		});

        adViewHolder.titleTv.setSelected(false);
        adViewHolder.adDescTv.setSelected(false);
        adViewHolder.adTypeTv.setSelected(false);

        // imgUrl can be null when a TTFeedAd has no icon.
        GlideApp.with(adViewHolder.context).load(imgUrl).apply(GlideUtil.defaultRequestOption()).into(adViewHolder.adImageView);
        adViewHolder.titleTv.setText(title);
		adViewHolder.adDescTv.setText(desc);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

		// Every entry is treated as a KSong; a null entry returns before any view is touched.
		KSong song = (KSong) data.get(position);
		if (song == null) {
			return;
		}

		if (holder instanceof ContentViewHolder){
			ContentViewHolder contentViewHolder = (ContentViewHolder) holder;

			// Uses the application context, so the preload request is not tied to this row's
			// lifecycle.
			GlideApp.with(App.getInstance()).asBitmap().load(song.getVideocover()).into(contentViewHolder.iv_preload);

			// Index is one-based: position 0 shows "1".
			contentViewHolder.indexTv.setText("" + (position + 1));
			contentViewHolder.titleTv.setText(song.getName());
			contentViewHolder.hotTv.setText(song.getHot());
			contentViewHolder.commentTv.setText("" + song.getReply_count());

			// Visibility is chosen first from hideUserName, then forced to GONE when uid is null
			// or "0"; otherwise the nickname is set but the earlier visibility stays, so an
			// owner-list row still hides it.
			contentViewHolder.userNameTv.setVisibility(hideUserName ? View.GONE : View.VISIBLE);
			if (song.getUid() == null || song.getUid().equals("0")) {
				contentViewHolder.userNameTv.setVisibility(View.GONE);
			} else {
				contentViewHolder.userNameTv.setText(song.getNickname());
			}
			// Ignores taps when the entry has no uid; otherwise opens that user's page.
			contentViewHolder.userNameTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (song == null || song.getUid() == null) {
						return;
					}

					UserActivity.open(contentViewHolder.context, song.getUid());
				}
			});

			contentViewHolder.underlineTv.setVisibility(View.GONE);

			// TextUtils.isEmpty treats a null banzou_mid the same as an empty one, hiding the tag.
			if (TextUtils.isEmpty(song.getBanzou_mid())) {
				contentViewHolder.bansouTagIv.setVisibility(View.GONE);
			} else {
				contentViewHolder.bansouTagIv.setVisibility(View.VISIBLE);
			}
			if (song.getIsnew() == 1) {
				contentViewHolder.isNewTagTv.setVisibility(View.VISIBLE);
			} else {
				contentViewHolder.isNewTagTv.setVisibility(View.GONE);
			}

			// Every tag and selected state is set in both branches because holders are recycled
			// and would otherwise keep the previous entry's state.
			KSong currSong = AudioPlayer.getInstance().getCurrentMusic();
			if (currSong != null && currSong.getMid() != null && currSong.getMid().equals(song.getMid())) {
				contentViewHolder.itemView.setSelected(true);
			} else {
				contentViewHolder.itemView.setSelected(false);
			}

			if (DownloadManagerUtil.get().checkMidDownload(song.getMid())) {
				contentViewHolder.downloadTagIv.setVisibility(View.VISIBLE);
			} else {
				contentViewHolder.downloadTagIv.setVisibility(View.GONE);
			}

			// Original songs (is_original 1) never show a quality tag; otherwise "h" shows the HQ
			// icon, "f" the SQ icon, and any other value hides it, e.g. quality "h" with
			// is_original 0 shows HQ.
			if (song.getQuality() != null && song.getIs_original() != 1) {
				if (song.getQuality().equals("h")) {
					contentViewHolder.qualityTagTv.setVisibility(View.VISIBLE);
					contentViewHolder.qualityTagTv.setImageResource(R.drawable.dj_ic_quality_hq);
				} else if (song.getQuality().equals("f")) {
					contentViewHolder.qualityTagTv.setVisibility(View.VISIBLE);
					contentViewHolder.qualityTagTv.setImageResource(R.drawable.dj_ic_quality_sq);
				} else {
					contentViewHolder.qualityTagTv.setVisibility(View.GONE);
				}
			} else {
				contentViewHolder.qualityTagTv.setVisibility(View.GONE);
			}


			//更新歌词状态ui
			dealScurryInfo(song, contentViewHolder);
			// refreshAndClose runs before onClickListener is notified; position is the one
			// captured at bind time.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					refreshAndClose(song);

					if (onClickListener != null) {
						onClickListener.onItemClick(view, data, position);
					}
				}
			});

			// The long press returns true so the event is consumed; the else branch clears any
			// listener a recycled holder carried from an owned entry.
			if (myuid != null && myuid.equals(song.getUid())){
				holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if (onLongClickListener != null) onLongClickListener.onItemClick(data, position);
						return true;
					}
				});
			} else {
				holder.itemView.setOnLongClickListener(null);
			}
		} else if (holder instanceof VideoViewHolder){

			VideoViewHolder videoHolder = (VideoViewHolder) holder;

			videoHolder.indexTv.setText("" + (position + 1));
			videoHolder.titleTv.setText(song.getName());
			videoHolder.hotTv.setText(song.getHot());
			videoHolder.commentTv.setText("" + song.getReply_count());

			// Video rows show the album cover rather than the video cover used for preloading in
			// song rows.
			GlideApp.with(videoHolder.context).load(song.getAlbum_cover()).apply(GlideUtil.defaultRequestOption()).into(videoHolder.songCoverIv);

			videoHolder.userNameTv.setVisibility(hideUserName ? View.GONE : View.VISIBLE);
			if (song.getUid() == null || song.getUid().equals("0")) {
				videoHolder.userNameTv.setVisibility(View.GONE);
			} else {
				videoHolder.userNameTv.setText(song.getNickname());
			}
			videoHolder.underlineTv.setVisibility(View.GONE);

			if (TextUtils.isEmpty(song.getBanzou_mid())) {
				videoHolder.bansouTagIv.setVisibility(View.GONE);
			} else {
				videoHolder.bansouTagIv.setVisibility(View.VISIBLE);
			}
			if (song.getIsnew() == 1) {
				videoHolder.isNewTagTv.setVisibility(View.VISIBLE);
			} else {
				videoHolder.isNewTagTv.setVisibility(View.GONE);
			}

			KSong currSong = AudioPlayer.getInstance().getCurrentMusic();
			if (currSong != null && currSong.getMid() != null && currSong.getMid().equals(song.getMid())) {
				videoHolder.itemView.setSelected(true);
			} else {
				videoHolder.itemView.setSelected(false);
			}
			if (DownloadManagerUtil.get().checkMidDownload(song.getMid())) {
				videoHolder.downloadTagIv.setVisibility(View.VISIBLE);
			} else {
				videoHolder.downloadTagIv.setVisibility(View.GONE);
			}

		// The tag slot always shows the video icon for video rows, regardless of quality.
		videoHolder.qualityTagTv.setVisibility(View.VISIBLE);
		videoHolder.qualityTagTv.setImageResource(R.drawable.dj_ic_song_tag_video);

			// Unlike song rows, a tap here does not call refreshAndClose before notifying
			// onClickListener.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (onClickListener != null) onClickListener.onItemClick(view, data, position);
				}
			});

			if (myuid != null && myuid.equals(song.getUid())){
				holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if (onLongClickListener != null) onLongClickListener.onItemClick(data, position);
						return true;
					}
				});
			} else {
				holder.itemView.setOnLongClickListener(null);
			}
		} else if (holder instanceof AdViewHolder){
			DJACMainSongListRecycleAdapter.AdViewHolder adHolder = (DJACMainSongListRecycleAdapter.AdViewHolder) holder;

			// The index is shown even when no ad is available yet.
			adHolder.indexTv.setText("" + (position + 1));

			// A fresh ad is requested on every bind and overwrites any ad stored on the entry
			// earlier.
			song.nativeResponseAd = ADManager.get().getFeed();
			// With no ad ready, only the index is set now; runOnceReady rebinds this position
			// later, which repeats the request.
			if (song.nativeResponseAd == null) {
				ADManager.get().runOnceReady(new Runnable() {
					@Override
					public void run() {
						notifyItemChanged(position);
					}
				});
			}

			if (song.nativeResponseAd instanceof NativeResponse) {
				NativeResponse nativeResponse = (NativeResponse) song.nativeResponseAd;

				// This local name shadows the adapter's onClickListener inside this branch; the
				// tap goes to the ad SDK, not to the item listener.
				View.OnClickListener onClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						nativeResponse.handleClick(v);
					}
				};

				adHolder.adImageView.setOnClickListener(onClickListener);
				adHolder.itemView.setOnClickListener(onClickListener);

				displayAdView(adHolder, nativeResponse.getImageUrl(), nativeResponse.getTitle(), nativeResponse.getBrandName(), nativeResponse.isDownloadApp());
				//上报广告曝光
				nativeResponse.recordImpression(adHolder.itemView);
			} else if (song.nativeResponseAd instanceof TTFeedAd) {
				TTFeedAd ttFeedAd = (TTFeedAd) song.nativeResponseAd;

				// An ad without an icon passes a null image URL.
				displayAdView(adHolder, ttFeedAd.getIcon() == null ? null : ttFeedAd.getIcon().getImageUrl(), ttFeedAd.getDescription(), ttFeedAd.getTitle(), ttFeedAd.getInteractionType() == 4);
				List<View> clickViews = new ArrayList<>();
				clickViews.add(adHolder.itemView);

				// The whole row serves as both click view and creative view, and a click is
				// reported to ADManager.
				ttFeedAd.registerViewForInteraction((ViewGroup) adHolder.itemView, clickViews, clickViews, new TTNativeAd.AdInteractionListener() {
					@Override
					public void onAdClicked(View view, TTNativeAd ad) {
						ADManager.get().reportClick(ttFeedAd);
					}

					@Override
					public void onAdCreativeClick(View view, TTNativeAd ad) {

					}

					@Override
					public void onAdShow(TTNativeAd ad) {

					}
				});
			} else if (song.nativeResponseAd instanceof NativeUnifiedADData) {
				NativeUnifiedADData nativeUnifiedADData = (NativeUnifiedADData) song.nativeResponseAd;

				displayAdView(adHolder, nativeUnifiedADData.getImgUrl(), nativeUnifiedADData.getTitle(), nativeUnifiedADData.getDesc(), nativeUnifiedADData.isAppAd());

				// Re-shown after displayAdView hid it, since this SDK renders through the
				// container.
				adHolder.adContainer.setVisibility(View.VISIBLE);
				List<View> clickViews = new ArrayList<>();
				clickViews.add(adHolder.adClickView);
				// Only adClickView is registered as clickable for this ad.
				nativeUnifiedADData.bindAdToView(adHolder.context, adHolder.adContainer, null, clickViews);
				nativeUnifiedADData.setNativeAdEventListener(new NativeADEventListener() {
					@Override
					public void onADExposed() {
					}

					@Override
					public void onADClicked() {
						ADManager.get().reportClick(nativeUnifiedADData);
					}

					@Override
					public void onADError(AdError adError) {

					}

					@Override
					public void onADStatusChanged() {

					}
				});
			}
		}
	}

	@Override
	public int getItemCount() {
		// A null list reports zero items, so getItemViewType and onBindViewHolder are never asked
		// for a position.
		return data != null ? data.size() : 0;
	}

	/**
	 * Pairs a list of lyric entries with an open flag that starts false.
	 */
	public static class ScurryInfo {
		public List<LrcEntry> lrcEntryList;
		public boolean isOpen = false;

		public ScurryInfo(List<LrcEntry> lts) {
			lrcEntryList = lts;
		}
	}

	/**
	 * Inner class holding the ad row's views; ButterKnife.bind fills the annotated fields from the
	 * row.
	 */
	public class AdViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.item_ad_cover_layout)
		NativeAdContainer adContainer;
		@BindView(R.id.item_ad_clickview)
		View adClickView;
		@BindView(R.id.item_index_tv)
		TextView indexTv;
		@BindView(R.id.item_title_tv)
		TextView titleTv;
		@BindView(R.id.item_image_view)
		ImageView adImageView;
		@BindView(R.id.item_ad_type_tv)
		TextView adTypeTv;
		@BindView(R.id.item_ad_desc_tv)
		TextView adDescTv;
		@BindView(R.id.item_close_iv)
		ImageView closeIv;

		/**
		 * Context of the parent RecyclerView, used for dp conversion, image loading, the close
		 * dialog and ad binding.
		 */
		public Context context;

		public AdViewHolder(@NonNull View itemView, Context context) {
			super(itemView);
			this.context = context;
			ButterKnife.bind(this, itemView);
		}
	}

	/**
	 * Inner class holding the video row's views, filled by ButterKnife.bind in the constructor.
	 */
	public class VideoViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.item_title_tv)
		TextView titleTv;

		@BindView(R.id.item_song_comment_tv)
		TextView commentTv;

		@BindView(R.id.item_hot_tv)
		TextView hotTv;

		@BindView(R.id.item_underline_tv)
		TextView underlineTv;

		@BindView(R.id.item_play_tag_ib)
		ImageButton playTagIB;

		@BindView(R.id.item_download_tag_iv)
		ImageView downloadTagIv;

		@BindView(R.id.item_isnew_tag_iv)
		ImageView isNewTagTv;

		@BindView(R.id.item_quality_tag_tv)
		ImageView qualityTagTv;

		@BindView(R.id.item_user_name_tv)
		TextView userNameTv;

		@BindView(R.id.item_banzou_tag_iv)
		ImageView bansouTagIv;

		@BindView(R.id.item_index_tv)
		TextView indexTv;

		@BindView(R.id.item_song_cover_iv)
		ImageView songCoverIv;

		public Context context;

		public VideoViewHolder(@NonNull View itemView, Context context) {
			super(itemView);
			this.context = context;
			ButterKnife.bind(this, itemView);
		}
	}

	/**
	 * Receives the whole list and the position captured when the row was bound.
	 */
	public interface OnLongClickListener {
		void onItemClick(List<? extends ISong> data, int position);
	}

	public interface OnLocationListener {
	    void onLoacation(int position);
    }

	public interface OnClickListener {
		void onItemClick(View view, List<KSong> data, int position);
	}
}
