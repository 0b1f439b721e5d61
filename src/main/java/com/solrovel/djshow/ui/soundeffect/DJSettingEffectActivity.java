/*
 * Shows a two-page sound effect screen with a tab header, a play/pause button and a progress bar
 * driven by the shared AudioPlayer. Swipes, header taps and smoothEqualizer all go through the
 * pager, and changeTabHead keeps the header highlight in step with it. Player callbacks update
 * views through runOnUiThread. onResume and song changes instead fetch position and duration
 * asynchronously. While the user drags the seek bar, isDragingProgess stops progress updates from
 * moving the thumb, and releasing the bar seeks the player.
 */
package com.solrovel.djshow.ui.soundeffect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KSong;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.ui.BaseSwipeBackActivity;
import com.solrovel.djshow.utils.CheckUtil;

public class DJSettingEffectActivity extends BaseSwipeBackActivity {
    @BindView(R.id.pager)
    DJNoScrollViewPager pager;
    @BindView(R.id.btn_orders_list)
    TextView ordersListBtn;
    @BindView(R.id.btn_orders_list_bottom)
    View ordersListBtnBottom;
    @BindView(R.id.btn_consume_list)
    TextView consumeListBtn;
    @BindView(R.id.btn_consume_list_bottom)
    View consumeListBtnBottom;
    @BindView(R.id.iv_play)
    AppCompatImageButton ivPlay;
    @BindView(R.id.tv_time_desc)
    TextView tvTimeDesc;
    @BindView(R.id.current_seekbar)
    SeekBar currentSeekbar;
    private DJEffectViewPageAdapter mAdapter;
    /**
     * True from the start to the end of a seek-bar drag. updateCurrentProgressUI(long,long) checks
     * it so playback updates don't pull the thumb away from the user's finger.
     */
    private boolean isDragingProgess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("音效");
        mAdapter = new DJEffectViewPageAdapter(getSupportFragmentManager());
        pager.setAdapter(mAdapter);
        pager.setOnPageChangeListener(mOnPageChangeListener);
        ordersListBtnBottom.setVisibility(View.VISIBLE);
        // Highlights the first tab on launch, matching the pager's initial page 0.
        changeTabHead(0);

        currentSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isDragingProgess = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isDragingProgess = false;
                // Seeks only on release, using the bar's progress value, so the player is not
                // sought at every step of the drag.
                AudioPlayer.getInstance().seekTo(seekBar.getProgress());
            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_setting_effect;
    }

    /**
     * 页卡切换监听
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // setCurrentItem also triggers this when the page changes. Header taps therefore reach
            // changeTabHead twice, which is harmless because it only sets view state.
            changeTabHead(position);
        }

    };

    /**
     * Any index other than 0 selects the second tab. The chosen tab gets the selected state, a
     * visible underline and the larger text size, read as pixels from the dimen resource. The
     * other tab gets the opposite.
     */
    private void changeTabHead(int i) {
        if (i == 0) {
            ordersListBtn.setSelected(true);
            ordersListBtnBottom.setVisibility(View.VISIBLE);
            consumeListBtn.setSelected(false);
            consumeListBtnBottom.setVisibility(View.INVISIBLE);
            ordersListBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dj_bb_large_medium_text_dp));
            consumeListBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dj_bb_medium_medium_text_dp));
        } else {
            ordersListBtn.setSelected(false);
            ordersListBtnBottom.setVisibility(View.INVISIBLE);
            consumeListBtn.setSelected(true);
            consumeListBtnBottom.setVisibility(View.VISIBLE);
            ordersListBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dj_bb_medium_medium_text_dp));
            consumeListBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dj_bb_large_medium_text_dp));
        }
    }

    @Override
    @OnClick({R.id.rl_equalizer, R.id.rl_recommed, R.id.iv_play})
    public void onClick(View view) {
        switch (view.getId()) {
            // rl_recommed maps to page 0 and rl_equalizer to page 1. The header is updated right
            // away rather than waiting for the page listener.
            case R.id.rl_recommed:
                changeTabHead(0);
                pager.setCurrentItem(0);
                break;
            case R.id.rl_equalizer:
                changeTabHead(1);
                pager.setCurrentItem(1);
                break;
            case R.id.iv_play:
                // Only toggles playback. The button's selected state follows later through
                // onAudioStart and onAudioPause.
                AudioPlayer.getInstance().playPause();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the playing state and progress fresh on each resume instead of relying on earlier
        // callbacks.
        if (AudioPlayer.getInstance().isPlaying()) {
            ivPlay.setSelected(true);
        } else {
            ivPlay.setSelected(false);
        }
        updateCurrentProgressUI();
    }

    @Override
    public void onAudioStart() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ivPlay.setSelected(true);
            }
        });
    }

    @Override
    public void onAudioPause() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ivPlay.setSelected(false);
            }
        });
    }

    @Override
    public void onAudioChange(KSong song) {
        super.onAudioChange(song);
        updateCurrentProgressUI();
    }

    @Override
    public void onAudioProgress(final long position, final long duration) {
        super.onAudioProgress(position, duration);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateCurrentProgressUI(position, duration);
            }
        });
    }

    /**
     * onPrepareValue reads the position and duration from the player. It hands them to onPostValue
     * as a two-element array, with index 0 the position and index 1 the duration.
     */
    public void updateCurrentProgressUI() {
        AudioPlayer.getInstance().getValueAsync(new AudioPlayer.ValueCallback<Long[]>() {

            @Override
            public Long[] onPrepareValue(AudioPlayer player) {
                return new Long[]{player.getCurrentPosition(), player.getDuration()};
            }

            @Override
            public void onPostValue(Long[] values) {
                updateCurrentProgressUI(values[0], values[1]);
            }
        });
    }

    public void updateCurrentProgressUI(long position, long duration) {
        // Both values are divided by 1000 and formatted as minutes and seconds, so they are
        // treated as milliseconds. For example, 83500 becomes 83 seconds and shows as 01:23.
        tvTimeDesc.setText(timestr(position / 1000) + "/" + timestr(duration / 1000));
        // A zero duration would divide by zero, so the bar is reset to 0 instead.
        if (duration == 0) {
            if (!isDragingProgess && currentSeekbar != null) {
                currentSeekbar.setProgress(0);
            }
        } else {
            // Gives the percent played, multiplying before dividing so long arithmetic keeps
            // precision. For example, position 45000 and duration 180000 give 4500000 / 180000 =
            // 25.
            int p = (int) (position * 100L / duration);
            if (!isDragingProgess && currentSeekbar != null) {
                currentSeekbar.setProgress(p);
            }
        }
    }

    public void smoothEqualizer() {
        // Finds the page-1 fragment by a tag built from the pager id and the position.
        // smoothPointEffect runs only when CheckUtil.isEmpty reports that the fragment was found.
        pager.setCurrentItem(1);
        //获取fragment
        DJEqualizerFragment djEqualizerFragment = (DJEqualizerFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + 1);
        if (!CheckUtil.isEmpty(djEqualizerFragment)) {
            djEqualizerFragment.smoothPointEffect();
        }
    }

    @Override
    protected void onDestroy() {
        // Empties the listener list held by the DJSoundEffectManager singleton before the activity
        // is destroyed.
        DJSoundEffectManager.getInstance().clearIsOpenSoundEffectListenerList();
        super.onDestroy();
    }

    /**
     * Formats whole seconds as mm:ss. Minutes are not capped, so 3725 seconds gives 62:05.
     */
    private String timestr(long duration) {
        int min = (int) (duration / 60);
        int sec = (int) (duration % 60);
        return String.format("%02d:%02d", min, sec);
    }

    public static void open(Activity context) {
        context.startActivity(new Intent(context, DJSettingEffectActivity.class));
    }
}
