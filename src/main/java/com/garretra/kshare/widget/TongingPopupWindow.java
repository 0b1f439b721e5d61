/*
 * Builds a bottom popup in code and binds its widgets to fields, then keeps three pieces of state
 * in step: the ear-monitor switch, the effect switch and the chosen effect id. Clicks go straight
 * to the song studio, and only a newly picked effect id is written back to the stored toning
 * setting, whose two volumes are left as they were. resetEffectParam replays the stored volumes,
 * the effect state and the last system volume on the studio. Showing the popup lifts the lyric
 * view by the panel height, and each dismissal drops it back.
 */
package com.garretra.kshare.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.utils.SharedPreferencesUtil;
import cn.symetix.gallavia.widget.MyToggleButtonRed;

import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.songstudio.EffectType;
import com.garretra.songstudio.SongStudioInterface;

/**
 * The live room's tuning panel ("调音"): a popup at the bottom of the screen with the ear-monitor
 * switch (耳返), the effect switch, the song line and one button per voice effect. Choices go
 * straight to the song studio and are kept with the toning settings, so resetEffectParam can put
 * them back on a new recording.
 */
public class TongingPopupWindow implements View.OnClickListener {

	TextView tv_echo_status;
	MyToggleButtonRed sb_echo;
	MyToggleButtonRed sb_echo_two;
	LinearLayout rl_echo;
	LinearLayout tonging_top_btns_layout;
	TextView record_btn_original;
	HorizontalScrollView effectScrollLayout;

	/** When true the lyric view is lifted above the panel while it shows. */
	public boolean isLyricViewUp = true;

	private final Context mContext;
	private final SongStudioInterface mSongStudio;
	private final BaseLyricView mLyricView;
	private final boolean isAudience;
	private final PopupWindow mPopupWindow;
	private final LinearLayout mEffectsLayout;
	private final View mContentView;
	private Song mSong;
	private boolean hasSong;
	private int mEffectId;
	/**
	 * A negative value means no system volume has been given yet, and resetEffectParam then leaves
	 * the studio's system volume alone.
	 */
	private float mSystemVolume = -1f;

	public TongingPopupWindow(Context context, SongStudioInterface songStudio, BaseLyricView lyricView) {
		this(context, songStudio, lyricView, false);
	}

	public TongingPopupWindow(Context context, SongStudioInterface songStudio, BaseLyricView lyricView, boolean isAudience) {
		this.mContext = context;
		this.mSongStudio = songStudio;
		this.mLyricView = lyricView;
		this.isAudience = isAudience;

		// Must exist before buildContentView runs, because that method puts this layout inside the
		// horizontal scroll view.
		mEffectsLayout = new LinearLayout(context);
		mEffectsLayout.setOrientation(LinearLayout.HORIZONTAL);
		mContentView = buildContentView(context);
		// The widget fields are read from here on and are not assigned anywhere else in this
		// class, so this call has to come before them.
		ButterKnife.bind(this, mContentView);

		Integer[] setting = getSetting();
		// Index 2 of the stored setting is the effect id. With no setting, for example when the
		// context is not an Activity, the default music type is used instead.
		mEffectId = setting == null ? SharedPreferencesUtil.defalt_music_type : setting[2];
		// One text button is added per effect type except UnKnow. The type is kept as the tag,
		// which is how onClick and updateEffectViews recognise effect buttons and read their ids.
		for (EffectType type : EffectType.values()) {
			if (type == EffectType.UnKnow) {
				continue;
			}
			TextView item = new TextView(context);
			item.setText(type.getName());
			item.setTag(type);
			item.setGravity(Gravity.CENTER);
			int pad = CommonUtil.dipToPixel(10);
			item.setPadding(pad, pad, pad, pad);
			item.setOnClickListener(this);
			mEffectsLayout.addView(item);
		}
		updateEffectViews();

		// The ear monitor starts off and the effect switch starts on. Neither starting state is
		// sent to the studio here.
		sb_echo.setChecked(false);
		sb_echo_two.setChecked(true);
		sb_echo.setOnClickListener(this);
		sb_echo_two.setOnClickListener(this);
		record_btn_original.setOnClickListener(this);
		updateEchoStatus();
		// An audience member joins another's song: it can tune its own voice but has no song line.
		tonging_top_btns_layout.setVisibility(isAudience ? View.GONE : View.VISIBLE);

		// The true argument makes the popup focusable. Together with the background drawable and
		// outside-touchable, this lets a touch outside the panel close it.
		mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopupWindow.setOutsideTouchable(true);
		// Every dismissal, whether by an outside touch or by dismissAudioProcess, goes through
		// here, so the lyric view always drops back.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				moveLyricView(false);
			}
		});
	}

	/**
	 * The view ids set here are the ones the bound widget fields look up. The root background is
	 * black at alpha 0xE6, which is about 90% opaque.
	 */
	private View buildContentView(Context context) {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xE6000000);
		int pad = CommonUtil.dipToPixel(10);
		root.setPadding(pad, pad, pad, pad);

		LinearLayout top = new LinearLayout(context);
		top.setId(R.id.tonging_top_btns_layout);
		top.setOrientation(LinearLayout.HORIZONTAL);
		TextView original = new TextView(context);
		original.setId(R.id.record_btn_original);
		original.setTextColor(Color.WHITE);
		original.setPadding(pad, pad, pad, pad);
		top.addView(original);
		root.addView(top);

		LinearLayout echo = new LinearLayout(context);
		echo.setId(R.id.rl_echo);
		echo.setOrientation(LinearLayout.HORIZONTAL);
		echo.setGravity(Gravity.CENTER_VERTICAL);
		TextView status = new TextView(context);
		status.setId(R.id.tv_echo_status);
		status.setTextColor(Color.WHITE);
		echo.addView(status, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		int w = CommonUtil.dipToPixel(50);
		int h = CommonUtil.dipToPixel(28);
		MyToggleButtonRed echoBtn = new MyToggleButtonRed(context);
		echoBtn.setId(R.id.sb_echo);
		echo.addView(echoBtn, new LinearLayout.LayoutParams(w, h));
		MyToggleButtonRed effectBtn = new MyToggleButtonRed(context);
		effectBtn.setId(R.id.sb_echo_two);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
		lp.leftMargin = pad;
		echo.addView(effectBtn, lp);
		root.addView(echo);

		HorizontalScrollView scroll = new HorizontalScrollView(context);
		scroll.setId(R.id.record_effect_horizontal_scrollview);
		scroll.setHorizontalScrollBarEnabled(false);
		scroll.addView(mEffectsLayout);
		root.addView(scroll);
		return root;
	}

	/**
	 * The array holds two volumes at indexes 0 and 1 (resetEffectParam divides them by 100) and
	 * the effect id at index 2. It is null whenever the context is not an Activity.
	 */
	private Integer[] getSetting() {
		if (mContext instanceof Activity) {
			return SharedPreferencesUtil.getToningSetting((Activity) mContext, isAudience);
		}
		return null;
	}

	/**
	 * Re-reads the stored setting so that only the effect id changes and both volumes are written
	 * back unchanged. Nothing is saved when no setting can be read.
	 */
	private void saveEffect() {
		Integer[] setting = getSetting();
		if (setting != null) {
			SharedPreferencesUtil.saveToningSetting((Activity) mContext, setting[0], setting[1], mEffectId, isAudience);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == sb_echo) {
			// 耳返: the singer hears the own voice through the headphones.
			sb_echo.setChecked(!sb_echo.isChecked());
			if (mSongStudio != null) {
				// The ear-monitor state goes to the studio under the "headphone" key.
				mSongStudio.onValueChanged("headphone", sb_echo.isChecked());
			}
			updateEchoStatus();
		} else if (v == sb_echo_two) {
			sb_echo_two.setChecked(!sb_echo_two.isChecked());
			if (mSongStudio != null) {
				// Turning the switch on re-applies the current effect id, while turning it off
				// only disables effects. Neither case saves anything.
				mSongStudio.setEffectEnable(sb_echo_two.isChecked());
				if (sb_echo_two.isChecked()) {
					mSongStudio.setEffectByName(mEffectId);
				}
			}
			updateEffectViews();
		} else if (v == record_btn_original) {
			// Reloads the current song in the studio. This does nothing until setSong or
			// changeSong has supplied one.
			if (mSongStudio != null && mSong != null) {
				mSongStudio.ChangeSong(mSong);
			}
		} else if (v.getTag() instanceof EffectType) {
			// Choosing an effect also turns the effect switch on, sends the id to the studio and
			// stores it, so the choice survives into resetEffectParam and into the next panel
			// built from the stored setting.
			mEffectId = ((EffectType) v.getTag()).getId();
			sb_echo_two.setChecked(true);
			if (mSongStudio != null) {
				mSongStudio.setEffectByName(mEffectId);
			}
			saveEffect();
			updateEffectViews();
		}
	}

	private void updateEchoStatus() {
		tv_echo_status.setText(sb_echo.isChecked() ? "耳返：开" : "耳返：关");
	}

	private void updateEffectViews() {
		// A button is red only while the switch is on and its type's id equals mEffectId. With the
		// switch off, every button turns white and disabled. Example: mEffectId 3 with the switch
		// on leaves just the id-3 button red.
		boolean enabled = sb_echo_two.isChecked();
		for (int i = 0; i < mEffectsLayout.getChildCount(); i++) {
			View child = mEffectsLayout.getChildAt(i);
			boolean selected = enabled && child.getTag() instanceof EffectType
					&& ((EffectType) child.getTag()).getId() == mEffectId;
			((TextView) child).setTextColor(selected ? Color.RED : Color.WHITE);
			child.setEnabled(enabled);
		}
	}

	private void updateSongView() {
		// The song line appears only when the studio plays this song's accompaniment and a song is
		// set, showing an empty label when the name is null.
		if (hasSong && mSong != null) {
			record_btn_original.setVisibility(View.VISIBLE);
			record_btn_original.setText(mSong.name == null ? "" : mSong.name);
		} else {
			record_btn_original.setVisibility(View.GONE);
		}
	}

	/** hasSong is true when the studio plays this song's accompaniment. */
	public void setSong(Song song, boolean hasSong) {
		this.mSong = song;
		this.hasSong = hasSong;
		updateSongView();
	}

	/**
	 * Swaps the song but keeps the earlier hasSong flag, so the line stays hidden if setSong said
	 * there is no accompaniment.
	 */
	public void changeSong(Song song) {
		this.mSong = song;
		updateSongView();
	}

	/** Puts the stored effect and volumes back on the studio, e.g. when a recording begins. */
	public void resetEffectParam() {
		if (mSongStudio == null) {
			return;
		}
		// Stored volumes are percentages, so a stored 80 becomes 0.8. Index 0 goes to studio
		// channel 1 and index 1 goes to channel 0.
		Integer[] setting = getSetting();
		if (setting != null) {
			mSongStudio.setStudioVolume(1, setting[0] / 100f);
			mSongStudio.setStudioVolume(0, setting[1] / 100f);
		}
		mSongStudio.setEffectEnable(sb_echo_two.isChecked());
		if (sb_echo_two.isChecked()) {
			mSongStudio.setEffectByName(mEffectId);
		}
		// Only a volume given earlier through updateSystemVolume is replayed.
		if (mSystemVolume >= 0) {
			mSongStudio.setSystemVolume(mSystemVolume);
		}
	}

	public void updateSystemVolume(float volume) {
		// Remembered so that resetEffectParam can put the same system volume back later.
		mSystemVolume = volume;
		if (mSongStudio != null) {
			mSongStudio.setSystemVolume(volume);
		}
	}

	/**
	 * Works as a toggle. It opens only from an Activity that is not finishing, anchored at the
	 * bottom of the window's decor view, and lifts the lyric view after showing.
	 */
	public void showOrDismissAudioProcess() {
		if (mPopupWindow.isShowing()) {
			dismissAudioProcess();
			return;
		}
		if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
			return;
		}
		View anchor = ((Activity) mContext).getWindow().getDecorView();
		mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
		moveLyricView(true);
	}

	public void dismissAudioProcess() {
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * Same as dismissAudioProcess; dismissing an already closed popup does nothing.
	 */
	public void dismissPopupWindow() {
		dismissAudioProcess();
	}

	public boolean isShowing() {
		return mPopupWindow.isShowing();
	}

	public int getPopupWindowHeight() {
		// Once the panel has been laid out, its real height is used. Before that, for example on
		// the first show, the content is measured without limits to estimate the height.
		if (mContentView.getHeight() > 0) {
			return mContentView.getHeight();
		}
		mContentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return mContentView.getMeasuredHeight();
	}

	private void moveLyricView(boolean up) {
		if (mLyricView == null || !isLyricViewUp) {
			return;
		}
		// A negative translation by the panel height moves the lyrics above the panel, and 0 puts
		// them back. Nothing moves when there is no lyric view or isLyricViewUp is false.
		mLyricView.setTranslationY(up ? -getPopupWindowHeight() : 0);
	}
}
