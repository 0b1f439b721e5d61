/*
 * Runs an equalizer screen where ten band sliders, a bass dial, a reverb dial and a balance slider
 * all edit one working effect bean. Each finished gesture copies that bean, changes one setting
 * and passes it to startEffect. startEffect hands the bean to the sound-effect manager singleton
 * as the temporary custom effect and refreshes the list and the save button. A horizontal list
 * shows recommended effects from the manager; picking one applies it and copies it into the
 * working bean, and setEqualizerView then moves every control to match. The fragment subscribes to
 * EventBus when its activity is created, unsubscribes when its view is destroyed, and reloads from
 * the manager's current effect on events of type 7.
 */
package com.solrovel.djshow.ui.soundeffect;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.symetix.gallavia.R;

import com.gallavia.base.utils.GsonUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.ui.fragment.BaseFragment;
import com.solrovel.djshow.ui.eventbus.MessageEvent;
import com.solrovel.djshow.utils.CheckUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every control below either writes one setting into mEqualizerEffectBean or is repositioned from
 * it by setEqualizerView.
 */
public class DJEqualizerFragment extends BaseFragment {
    /**
     * Ten vertical slider and value-label pairs, one per band field of the bean from equalizer_32
     * to equalizer_16k. Slider progress maps to a band value through progress2values12. Each label
     * is shown from touch start until 500 ms after release.
     */
    @BindView(R.id.seekbar_32)
    DJVerticalSeekBar seekbar32;
    @BindView(R.id.tv_value_32)
    TextView tvValue32;
    @BindView(R.id.seekbar_64)
    DJVerticalSeekBar seekbar64;
    @BindView(R.id.tv_value_64)
    TextView tvValue64;
    @BindView(R.id.seekbar_125)
    DJVerticalSeekBar seekbar125;
    @BindView(R.id.tv_value_125)
    TextView tvValue125;
    @BindView(R.id.seekbar_250)
    DJVerticalSeekBar seekbar250;
    @BindView(R.id.tv_value_250)
    TextView tvValue250;
    @BindView(R.id.seekbar_500)
    DJVerticalSeekBar seekbar500;
    @BindView(R.id.tv_value_500)
    TextView tvValue500;
    @BindView(R.id.seekbar_1k)
    DJVerticalSeekBar seekbar1k;
    @BindView(R.id.tv_value_1k)
    TextView tvValue1k;
    @BindView(R.id.seekbar_2k)
    DJVerticalSeekBar seekbar2k;
    @BindView(R.id.tv_value_2k)
    TextView tvValue2k;
    @BindView(R.id.seekbar_4k)
    DJVerticalSeekBar seekbar4k;
    @BindView(R.id.tv_value_4k)
    TextView tvValue4k;
    @BindView(R.id.seekbar_8k)
    DJVerticalSeekBar seekbar8k;
    @BindView(R.id.tv_value_8k)
    TextView tvValue8k;
    @BindView(R.id.seekbar_16k)
    DJVerticalSeekBar seekbar16k;
    @BindView(R.id.tv_value_16k)
    TextView tvValue16k;
    /**
     * Dial for bass: its progress becomes chain_bass.value through progress2values10, and the
     * label beside it shows the progress as a percentage.
     */
    @BindView(R.id.dashboard_chain_bass)
    DJDashboardView dashboard_chain_bass;
    @BindView(R.id.tv_chain_bass_progress)
    TextView tvChainBassProgress;
    /**
     * Dial for reverb: the manager's getRever turns its progress into a whole chain_reverb object,
     * and the progress stored on that object is read back to place the dial.
     */
    @BindView(R.id.dashboard_chain_reverb)
    DJDashboardView dashboard_chain_reverb;
    @BindView(R.id.tv_chain_reverb_progress)
    TextView tvChainReverbProgress;
    /**
     * Centre slider for channel balance: progress 100 is the centre, and progress minus 100,
     * scaled by 0.01, becomes chain_balance.value.
     */
    @BindView(R.id.seekbar_balance)
    DJCenterSeekBar seekbarBalance;
    @BindView(R.id.tv_balance)
    TextView tvBalance;

    /**
     * Working copy that every control edits. Most handlers replace it with a fresh copy before
     * changing it, because startEffect hands this same instance to the manager and stores it as
     * customEffectTemp.
     */
    private DJSoundEffectBean mEqualizerEffectBean = new DJSoundEffectBean();
    /**
     * Recommended effects shown by the adapter. The list starts empty and is filled only by the
     * getRecommendEffectList callback, which appends to it.
     */
    private List<DJSoundEffectBean> mSystemEffectList = new ArrayList<>();
    /**
     * Temporary custom effect that is kept in step with the adapter through setCustomEffectTemp.
     * It is also saved to the manager through saveCustomTempEffect, except when it was just read
     * from the manager.
     */
    private DJSoundEffectBean customEffectTemp;
    /**
     * Assigned in onActivityCreated, after the null-checked refresh near the top of that method.
     */
    private DJSystemSoundEffectAdapter adapter;

    @BindView(R.id.tv_save_effect)
    TextView tvSaveEffect;
    @BindView(R.id.tv_custom_effect)
    TextView tvCustomEffect;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;

    /**
     * Takes no arguments; all state is loaded later from the manager singleton.
     */
    public static DJEqualizerFragment newInstance() {
        return new DJEqualizerFragment();
    }


    @Override
    public int getContentView() {
        return R.layout.dj_fragment_equalizer;
    }

    /**
     * Sets things up in a fixed order: subscribe to events, attach control listeners, build the
     * adapter and list, request recommended effects, then restore the controls when the current
     * effect is not a recommended one. The save button is disabled last, so it starts disabled
     * even if setEqualizerView enabled it just before.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with unregister in onDestroyView. EventBus rejects registering a subscriber that
        // is already registered, so this pairing must hold whenever the view is recreated.
        EventBus.getDefault().register(this);

        initSeekBar();
        // On the first pass, adapter is still null here because it is assigned further down. This
        // refresh only acts when an adapter remains from an earlier pass.
        if (DJSoundEffectManager.getInstance().getCurEffectBean() != null) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        DJSoundEffectManager.getInstance().addIsOpenSoundEffectListener(new DJSoundEffectManager.IsOpenSoundEffectListener() {
            @Override
            public void isOpenEffect(boolean isOpen, String id) {
                // Posted to the main looper so the adapter is refreshed on the UI thread,
                // whichever thread the manager calls back on.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });

        // The two callbacks either apply a chosen recommended effect or open the custom-effect
        // screen.
        adapter = new DJSystemSoundEffectAdapter(getActivity(), mSystemEffectList, new DJSystemSoundEffectAdapter.OnUseClickListener() {

            @Override
            public void onUseClick(DJSoundEffectBean effectBean, int pos) {
                // Applies the chosen preset first, then takes a Gson copy into the working bean,
                // so later slider edits never change the bean the adapter passed in.
                DJSoundEffectManager.getInstance().startEffect(effectBean);
                adapter.notifyDataSetChanged();
                String json = GsonUtil.getGson().toJson(effectBean);
                mEqualizerEffectBean = GsonUtil.getGson().fromJson(json, DJSoundEffectBean.class);
                setEqualizerView();
            }

            @Override
            public void onNameClick() {
                DJCustomEffectActivity.open(getActivity());
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mainRv.setLayoutManager(linearLayoutManager);
        mainRv.setAdapter(adapter);

        // When CheckUtil judges the result empty, neither the list nor the temporary custom effect
        // changes.
        DJSoundEffectManager.getInstance().getRecommendEffectList(getActivity(), new DJSoundEffectManager.GetRecommedListListener() {
            @Override
            public void onGetSuccess(List<DJSoundEffectBean> list) {
                if (!CheckUtil.isEmpty(list)) {
                    customEffectTemp = DJSoundEffectManager.getInstance().getCustomEffectTemp();
                    // If no temporary custom effect is stored yet, one is created with the fixed
                    // custom name and a millisecond-timestamp id. It is stored in the manager so
                    // that later reads return it.
                    if (customEffectTemp == null) {
                        customEffectTemp = new DJSoundEffectBean();
                        customEffectTemp.name = "自定义";
                        customEffectTemp.id = System.currentTimeMillis() + "";
                        DJSoundEffectManager.getInstance().saveCustomTempEffect(customEffectTemp);
                    }
                    // Appends rather than replaces. The adapter is given the custom effect before
                    // the refresh, so both appear in the same redraw.
                    mSystemEffectList.addAll(list);
                    adapter.setCustomEffectTemp(customEffectTemp);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // A recommended current effect is shown only through the list. A custom current effect is
        // also copied into the controls.
        if (!DJSoundEffectManager.getInstance().curEffectIsRecommend()) {
            smoothPointEffect();
            setEqualizerView();
        }

        // Runs after setEqualizerView, so the save button starts disabled. Only a later
        // startEffect or setEqualizerView call on a savable bean enables it again.
        tvSaveEffect.setEnabled(false);
        tvSaveEffect.setSelected(false);
        tvSaveEffect.setTextColor(0xffA8A8A8);
    }

    /**
     * Copies the manager's current effect into the working bean and scrolls the list toward it.
     * Adapter positions are one past list indexes: a match at index 2 scrolls to position 3. With
     * no match it scrolls to position 0, the position startEffect also uses. Matching by id uses
     * whatever mSystemEffectList holds at call time, so an empty list always leads to position 0.
     */
    public void smoothPointEffect() {
        // For a recommended or empty current effect nothing happens, and the working bean stays as
        // it was.
        if (DJSoundEffectManager.getInstance().curEffectIsRecommend() || CheckUtil.isEmpty(DJSoundEffectManager.getInstance().getCurEffectBean())) {
            return;
        }
        String json = GsonUtil.getGson().toJson(DJSoundEffectManager.getInstance().getCurEffectBean());
        mEqualizerEffectBean = GsonUtil.getGson().fromJson(json, DJSoundEffectBean.class);
        for (int i = 0; i < mSystemEffectList.size(); i++) {
            if (Objects.equals(mEqualizerEffectBean.id, mSystemEffectList.get(i).id)) {
                if (mainRv != null) {
                    mainRv.smoothScrollToPosition(i + 1);
                }
                return;
            }
        }

        mainRv.smoothScrollToPosition(0);
    }

    /**
     * Delivered on the main thread because of the subscription mode. Only event_type 7 is handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (CheckUtil.isEmpty(event)) {
            return;
        }
        if (event.event_type == 7) {
            if (!CheckUtil.isEmpty(DJSoundEffectManager.getInstance().getCurEffectBean())) {
                String json = GsonUtil.getGson().toJson(DJSoundEffectManager.getInstance().getCurEffectBean());
                mEqualizerEffectBean = GsonUtil.getGson().fromJson(json, DJSoundEffectBean.class);
                // The copy and the temporary custom effect are the same instance from here on, so
                // the manager, the adapter and the controls all reflect it.
                customEffectTemp = mEqualizerEffectBean;
                DJSoundEffectManager.getInstance().saveCustomTempEffect(customEffectTemp);
                adapter.setCustomEffectTemp(customEffectTemp);
                adapter.notifyDataSetChanged();
            }
            // Runs even when there is no current effect; the controls then show the unchanged
            // working bean.
            setEqualizerView();
        }
    }


    /**
     * Band sliders and the balance slider act on touch release, and the dials act on finger up.
     * Each of these ends in startEffect, which applies the bean and updates the list and the save
     * button. Callbacks fired during a drag only update labels.
     */
    private void initSeekBar() {
        // All ten band listeners follow this same pattern, each with its own bean field and label,
        // so a change to one usually has to be made in all ten.
        seekbar32.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Hides the value label 500 ms after release; the null check covers the field
                // being null when the delay ends. new Handler() uses the current thread's looper,
                // which is the UI thread for touch callbacks.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (tvValue32 != null)
                            tvValue32.setVisibility(View.GONE);
                    }
                }, 500);

                // The Gson round trip gives a new bean, so the instance that startEffect last gave
                // to the manager and stored as customEffectTemp is not changed in place.
                String json = GsonUtil.getGson().toJson(mEqualizerEffectBean);
                mEqualizerEffectBean = GsonUtil.getGson().fromJson(json, DJSoundEffectBean.class);
                mEqualizerEffectBean.equalizer_32.isOpen = true;
                // Converts progress to a band value in the -12..12 range, rounded to a whole
                // number. Progress 62 gives 62 * 0.24 - 12 = 2.88, stored as 3.
                mEqualizerEffectBean.equalizer_32.value = Math.round(progress2values12(seekBar.getProgress()));
                startEffect();

                LogUtil.d("devtag  滑动 32 Progress is " + seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The label shows the value at touch start only. onProgressChanged below is empty,
                // so the label does not follow the drag.
                tvValue32.setText(Math.round(progress2values12(seekBar.getProgress())) + "");
                tvValue32.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });

        // Same release-then-apply sequence as the 32 slider, writing equalizer_64 and using
        // tvValue64 as the label.
        seekbar64.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (tvValue64 != null)
                            tvValue64.setVisibility(View.GONE);
                    }
                }, 500);

                String json = GsonUtil.getGson().toJson(mEqualizerEffectBean);
                mEqualizerEffectBean = GsonUtil.getGson().fromJson(json, DJSoundEffectBean.class);
                mEqualizerEffectBean.equalizer_64.isOpen = true;
                // Math.round on a float yields an int, so every stored band value is a whole
                // number between -12 and 12.
                mEqualizerEffectBean.equalizer_64.value = Math.round(progress2values12(seekBar.getProgress()));
                startEffect();

                LogUtil.d("devtag  滑动 64 Progress is " + seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tvValue64.setText(Math.round(progress2values12(seekBar.getProgress())) + "");
                tvValue64.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });


        // Progress 0 stores -12 and progress 100 stores 12 for this band as for the others.
        seekbar125.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (tvValue125 != null)
                            tvValue125.setVisibility(View.GONE);
                    }
                }, 500);

                String json = GsonUtil.getGson().toJson(mEqualizerEffectBean);
                mEqualizerEffectBean = GsonUtil.getGson().fromJson(json, DJSoundEffectBean.class);
                mEqualizerEffectBean.equalizer_125.isOpen = true;
                mEqualizerEffectBean.equalizer_125.value = Math.round(progress2values12(seekBar.getProgress()));
                startEffect();
                LogUtil.d("devtag  滑动 125 Progress is " + seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tvValue125.setText(Math.round(progress2values12(seekBar.getProgress())) + "");
                tvValue125.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });

        seekbar250.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (tvValue250 != null)
                            tvValue250.setVisibility(View.GONE);
                    }
                }, 500);

                String json = GsonUtil.getGson().toJson(mEqualizerEffectBean);
                mEqualizerEffectBean = GsonUtil.getGson().fromJson(json, DJSoundEffectBean.class);
                mEqualizerEffectBean.equalizer_250.isOpen = true;
                // Progress 50 stores 0, which is also the position setEqualizerView shows for a
                // band that is not open.
                mEqualizerEffectBean.equalizer_250.value = Math.round(progress2values12(seekBar.getProgress()));
                startEffect();
                LogUtil.d("devtag  滑动 250 Progress is " + seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tvValue250.setText(Math.round(progress2values12(seekBar.getProgress())) + "");
                tvValue250.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });

        seekbar500.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (tvValue500 != null)
                            tvValue500.setVisibility(View.GONE);
                    }
                }, 500);

                String json = GsonUtil.getGson().toJson(mEqualizerEffectBean);
                mEqualizerEffectBean = GsonUtil.getGson().fromJson(json, DJSoundEffectBean.class);
                mEqualizerEffectBean.equalizer_500.isOpen = true;
                mEqualizerEffectBean.equalizer_500.value = Math.round(progress2values12(seekBar.getProgress()));
                startEffect();
                LogUtil.d("devtag  滑动 500 Progress is " + seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tvValue500.setText(Math.round(progress2values12(seekBar.getProgress())) + "");
                tvValue500.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });

        seekbar1k.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (tvValue1k != null)
                            tvValue1k.setVisibility(View.GONE);
                    }
                }, 500);
                String json = GsonUtil.getGson().toJson(mEqualizerEffectBean);
                mEqualizerEffectBean = GsonUtil.getGson().fromJson(json, DJSoundEffectBean.class);
                mEqualizerEffectBean.equalizer_1k.isOpen = true;
                mEqualizerEffectBean.equalizer_1k.value = Math.round(progress2values12(seekBar.getProgress()));
                startEffect();

                LogUtil.d("devtag  滑动 1k Progress is " + seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tvValue1k.setText(Math.round(progress2values12(seekBar.getProgress())) + "");
                tvValue1k.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });

        seekbar2k.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (tvValue2k != null)
                            tvValue2k.setVisibility(View.GONE);
                    }
                }, 500);

                String json = GsonUtil.getGson().toJson(mEqualizerEffectBean);
                mEqualizerEffectBean = GsonUtil.getGson().fromJson(json, DJSoundEffectBean.class);
                mEqualizerEffectBean.equalizer_2k.isOpen = true;
                mEqualizerEffectBean.equalizer_2k.value = Math.round(progress2values12(seekBar.getProgress()));
                startEffect();
                LogUtil.d("devtag  滑动 2k Progress is " + seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tvValue2k.setText(Math.round(progress2values12(seekBar.getProgress())) + "");
                tvValue2k.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });

        seekbar4k.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (tvValue4k != null)
                            tvValue4k.setVisibility(View.GONE);
                    }
                }, 500);

                String json = GsonUtil.getGson().toJson(mEqualizerEffectBean);
                mEqualizerEffectBean = GsonUtil.getGson().fromJson(json, DJSoundEffectBean.class);
                mEqualizerEffectBean.equalizer_4k.isOpen = true;
                mEqualizerEffectBean.equalizer_4k.value = Math.round(progress2values12(seekBar.getProgress()));
                startEffect();
                LogUtil.d("devtag  滑动 4k Progress is " + seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tvValue4k.setText(Math.round(progress2values12(seekBar.getProgress())) + "");
                tvValue4k.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });

        seekbar8k.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (tvValue8k != null)
                            tvValue8k.setVisibility(View.GONE);
                    }
                }, 500);

                String json = GsonUtil.getGson().toJson(mEqualizerEffectBean);
                mEqualizerEffectBean = GsonUtil.getGson().fromJson(json, DJSoundEffectBean.class);
                mEqualizerEffectBean.equalizer_8k.isOpen = true;
                mEqualizerEffectBean.equalizer_8k.value = Math.round(progress2values12(seekBar.getProgress()));
                startEffect();
                LogUtil.d("devtag  滑动 8k Progress is " + seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tvValue8k.setText(Math.round(progress2values12(seekBar.getProgress())) + "");
                tvValue8k.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });

        seekbar16k.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (tvValue16k != null)
                            tvValue16k.setVisibility(View.GONE);
                    }
                }, 500);

                String json = GsonUtil.getGson().toJson(mEqualizerEffectBean);
                mEqualizerEffectBean = GsonUtil.getGson().fromJson(json, DJSoundEffectBean.class);
                mEqualizerEffectBean.equalizer_16k.isOpen = true;
                mEqualizerEffectBean.equalizer_16k.value = Math.round(progress2values12(seekBar.getProgress()));
                startEffect();
                LogUtil.d("devtag  滑动 16k Progress is " + seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tvValue16k.setText(Math.round(progress2values12(seekBar.getProgress())) + "");
                tvValue16k.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });


        // On finger up, the dial progress becomes chain_bass.value through progress2values10:
        // progress 40 gives 4.0, and the label reads 40%.
        dashboard_chain_bass.setOnTouchListener(new DJDashboardView.OnTouchListener() {
            @Override
            public void onTouchUPListener(int progress) {

                mEqualizerEffectBean.chain_bass.isOpen = true;
                mEqualizerEffectBean.chain_bass.value = progress2values10(progress);
                tvChainBassProgress.setText("低音增强 " + progress + "%");
                startEffect();
            }

            // Move events only relabel; the effect is applied once, on finger up.
            @Override
            public void onTouchMoveListener(int progress) {
                tvChainBassProgress.setText("低音增强 " + progress + "%");
            }
        });

        dashboard_chain_reverb.setOnTouchListener(new DJDashboardView.OnTouchListener() {
            @Override
            public void onTouchUPListener(int progress) {
                String json = GsonUtil.getGson().toJson(mEqualizerEffectBean);
                mEqualizerEffectBean = GsonUtil.getGson().fromJson(json, DJSoundEffectBean.class);
                // The manager builds the whole reverb object from the progress, replacing the
                // previous one. isOpen is then set on the returned object.
                mEqualizerEffectBean.chain_reverb = DJSoundEffectManager.getInstance().getRever(progress);
                mEqualizerEffectBean.chain_reverb.isOpen = true;
                tvChainReverbProgress.setText("混响强度 " + progress + "%");
                startEffect();
            }

            @Override
            public void onTouchMoveListener(int progress) {
                tvChainReverbProgress.setText("混响强度 " + progress + "%");
            }
        });

        seekbarBalance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 100 is the centre. Progress 130 gives value 30 and a right-side 30%
                // label, and progress 75 gives value -25 and a left-side 25% label.
                int value = progress - 100;
                if (value == 0) {
                    tvBalance.setText("声道平衡 0%");
                } else {
                    tvBalance.setText("声道平衡 " + (value > 0 ? "右" : "左") + Math.abs(value) + "%");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Balance is applied only on release; the label above is updated on every progress
            // change.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                String json = GsonUtil.getGson().toJson(mEqualizerEffectBean);
                mEqualizerEffectBean = GsonUtil.getGson().fromJson(json, DJSoundEffectBean.class);
                int value = seekBar.getProgress() - 100;
                mEqualizerEffectBean.chain_balance.isOpen = true;
                // Scaled by 0.01, so value 30 is stored as 0.3 and value -25 as -0.25.
                mEqualizerEffectBean.chain_balance.value = value * 0.01f;
                startEffect();
            }
        });
    }


    /**
     * Save offers a choice between adding and replacing only when the manager already has custom
     * effects; otherwise it goes straight to naming a new one. Reset swaps in a new bean, moves
     * the controls to match and applies that bean.
     */
    @OnClick({R.id.tv_custom_effect, R.id.tv_save_effect, R.id.tv_reset})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_custom_effect: {
                DJCustomEffectActivity.open(getActivity());
                break;
            }
            case R.id.tv_save_effect: {
                if (!CheckUtil.isEmpty(DJSoundEffectManager.getInstance().getCustomEffectList())) {
                    new DJNewCustomEffectDialog(getActivity(), new DJNewCustomEffectDialog.OnClickListener() {
                        @Override
                        public void onNewEffect(AlertDialog dialog) {
                            newCustomEffect();
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onReplaceEffect(AlertDialog dialog, DJSoundEffectBean effectBean) {
                            // The working bean takes the replaced effect's name, so the saved
                            // entry keeps the name chosen earlier.
                            mEqualizerEffectBean.name = effectBean.name;
                            DJSoundEffectManager.getInstance().replaceCustonEffect(mEqualizerEffectBean, effectBean);
                            saveSuccessChangeUi(dialog);
                        }
                    }).show();
                } else {
                    newCustomEffect();
                }
                break;
            }
            case R.id.tv_reset: {
                // Any setting of the new bean that is empty or not open is shown at its neutral
                // position: bands at 50, both dials at 0, balance at 100. startEffect then names
                // and applies the bean.
                mEqualizerEffectBean = new DJSoundEffectBean();
                setEqualizerView();
                startEffect();
                break;
            }
        }
    }

    /**
     * Asks for a name and saves the working bean under it as a new custom effect. An empty name
     * only shows a toast and returns, without dismissing the dialog here.
     */
    private void newCustomEffect() {
        new DJSaveEffectDialog(getActivity(),
                "保存当前音效为", null, new DJSaveEffectDialog.OnClickListener() {
            @Override
            public void onSureListener(String content, AlertDialog dialog) {
                if (CheckUtil.isEmpty(content)) {
                    ToastUtil.toast(getActivity(), "名称不能为空");
                    return;
                }
                // The working bean itself is renamed and saved. saveSuccessChangeUi then stores
                // this same instance as the temporary custom effect too.
                mEqualizerEffectBean.name = content;
                DJSoundEffectManager.getInstance().saveCustonEffect(mEqualizerEffectBean);
                saveSuccessChangeUi(dialog);
            }
        }).show();
    }

    /**
     * After a save or a replace, disables and greys out the save button, records the saved bean as
     * the temporary custom effect in the manager and the adapter, shows a toast, and closes the
     * dialog if it is still showing.
     */
    private void saveSuccessChangeUi(AlertDialog dialog) {
        tvSaveEffect.setEnabled(false);
        tvSaveEffect.setSelected(false);
        tvSaveEffect.setTextColor(0xffA8A8A8);
        customEffectTemp = mEqualizerEffectBean;
        DJSoundEffectManager.getInstance().saveCustomTempEffect(customEffectTemp);
        adapter.setCustomEffectTemp(customEffectTemp);
        adapter.notifyDataSetChanged();

        ToastUtil.toast(getActivity(), "保存成功");
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * Only delegates to the superclass.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    /**
     * Applies the working bean as a custom effect. Each call stamps the fixed custom name and a
     * new millisecond id, so a bean copied from a recommended preset no longer matches that preset
     * by id. The same instance becomes customEffectTemp, which is why the control handlers copy
     * the bean before changing it.
     */
    private void startEffect() {
        // Returns before any change when the label view is null, so neither the manager nor the
        // adapter is touched.
        if (tvCustomEffect == null) return;
        tvCustomEffect.setText("自定义 >");
        mEqualizerEffectBean.name = "自定义";
        mEqualizerEffectBean.id = System.currentTimeMillis() + "";
        DJSoundEffectManager.getInstance().startEffect(mEqualizerEffectBean);
        customEffectTemp = mEqualizerEffectBean;
        DJSoundEffectManager.getInstance().saveCustomTempEffect(customEffectTemp);
        adapter.setCustomEffectTemp(customEffectTemp);
        adapter.notifyDataSetChanged();
        mainRv.smoothScrollToPosition(0);

        // Savable beans get the enabled, selected state and opaque colour 0xffEC2D64; others get
        // the disabled state and opaque grey 0xffA8A8A8. setEqualizerView and saveSuccessChangeUi
        // use the same pair of colours.
        boolean canSave = DJSoundEffectManager.getInstance().effectBeanIsCanSave(mEqualizerEffectBean);
        if (canSave) {
            tvSaveEffect.setEnabled(true);
            tvSaveEffect.setSelected(true);
            tvSaveEffect.setTextColor(0xffEC2D64);
        } else {
            tvSaveEffect.setEnabled(false);
            tvSaveEffect.setSelected(false);
            tvSaveEffect.setTextColor(0xffA8A8A8);
        }
    }


    /**
     * Moves every control to match the working bean without applying anything to the manager. Band
     * values convert back through values12To2progress, which truncates: a stored 3 gives (3 + 12)
     * / 0.24 = 62.5, so progress 62.
     */
    private void setEqualizerView() {
        if (CheckUtil.isEmpty(mEqualizerEffectBean)) {
            return;
        }

        // An empty name falls back to the fixed custom label.
        if (!CheckUtil.isEmpty(mEqualizerEffectBean.name)) {
            tvCustomEffect.setText(mEqualizerEffectBean.name + " >");
        } else {
            tvCustomEffect.setText("自定义 >");
        }

        boolean canSave = DJSoundEffectManager.getInstance().effectBeanIsCanSave(mEqualizerEffectBean);
        if (canSave) {
            tvSaveEffect.setEnabled(true);
            tvSaveEffect.setSelected(true);
            tvSaveEffect.setTextColor(0xffEC2D64);
        } else {
            tvSaveEffect.setEnabled(false);
            tvSaveEffect.setSelected(false);
            tvSaveEffect.setTextColor(0xffA8A8A8);
        }

        if (!CheckUtil.isEmpty(mEqualizerEffectBean.equalizer_32) && mEqualizerEffectBean.equalizer_32.isOpen) {
            seekbar32.setProgress(values12To2progress(mEqualizerEffectBean.equalizer_32.value));
        } else {
            seekbar32.setProgress(50);
        }

        if (!CheckUtil.isEmpty(mEqualizerEffectBean.equalizer_64) && mEqualizerEffectBean.equalizer_64.isOpen) {
            seekbar64.setProgress(values12To2progress(mEqualizerEffectBean.equalizer_64.value));
        } else {
            seekbar64.setProgress(50);
        }

        if (!CheckUtil.isEmpty(mEqualizerEffectBean.equalizer_125) && mEqualizerEffectBean.equalizer_125.isOpen) {
            seekbar125.setProgress(values12To2progress(mEqualizerEffectBean.equalizer_125.value));
        } else {
            seekbar125.setProgress(50);
        }


        if (!CheckUtil.isEmpty(mEqualizerEffectBean.equalizer_250) && mEqualizerEffectBean.equalizer_250.isOpen) {
            seekbar250.setProgress(values12To2progress(mEqualizerEffectBean.equalizer_250.value));
        } else {
            seekbar250.setProgress(50);
        }

        if (!CheckUtil.isEmpty(mEqualizerEffectBean.equalizer_500) && mEqualizerEffectBean.equalizer_500.isOpen) {
            seekbar500.setProgress(values12To2progress(mEqualizerEffectBean.equalizer_500.value));
        } else {
            seekbar500.setProgress(50);
        }

        if (!CheckUtil.isEmpty(mEqualizerEffectBean.equalizer_1k) && mEqualizerEffectBean.equalizer_1k.isOpen) {
            seekbar1k.setProgress(values12To2progress(mEqualizerEffectBean.equalizer_1k.value));
        } else {
            seekbar1k.setProgress(50);
        }

        if (!CheckUtil.isEmpty(mEqualizerEffectBean.equalizer_2k) && mEqualizerEffectBean.equalizer_2k.isOpen) {
            seekbar2k.setProgress(values12To2progress(mEqualizerEffectBean.equalizer_2k.value));
        } else {
            seekbar2k.setProgress(50);
        }

        if (!CheckUtil.isEmpty(mEqualizerEffectBean.equalizer_4k) && mEqualizerEffectBean.equalizer_4k.isOpen) {
            seekbar4k.setProgress(values12To2progress(mEqualizerEffectBean.equalizer_4k.value));
        } else {
            seekbar4k.setProgress(50);
        }

        if (!CheckUtil.isEmpty(mEqualizerEffectBean.equalizer_8k) && mEqualizerEffectBean.equalizer_8k.isOpen) {
            seekbar8k.setProgress(values12To2progress(mEqualizerEffectBean.equalizer_8k.value));
        } else {
            seekbar8k.setProgress(50);
        }

        if (!CheckUtil.isEmpty(mEqualizerEffectBean.equalizer_16k) && mEqualizerEffectBean.equalizer_16k.isOpen) {
            seekbar16k.setProgress(values12To2progress(mEqualizerEffectBean.equalizer_16k.value));
        } else {
            seekbar16k.setProgress(50);
        }

        if (!CheckUtil.isEmpty(mEqualizerEffectBean.chain_bass) && mEqualizerEffectBean.chain_bass.isOpen) {
            // The bass value converts back by a factor of ten, and the label truncates to an int,
            // so 4.55 shows 45%.
            dashboard_chain_bass.setProgress(values10Toprogress(mEqualizerEffectBean.chain_bass.value));
            tvChainBassProgress.setText("低音增强 " + (int) values10Toprogress(mEqualizerEffectBean.chain_bass.value) + "%");
        } else {
            dashboard_chain_bass.setProgress(0.0);
            tvChainBassProgress.setText("低音增强 0%");
        }

        if (!CheckUtil.isEmpty(mEqualizerEffectBean.chain_reverb) && mEqualizerEffectBean.chain_reverb.isOpen) {
            // Reverb uses the progress stored on the reverb object by getRever, rather than
            // converting a value back.
            dashboard_chain_reverb.setProgress(mEqualizerEffectBean.chain_reverb.progress);
            tvChainReverbProgress.setText("混响强度 " + mEqualizerEffectBean.chain_reverb.progress + "%");
        } else {
            dashboard_chain_reverb.setProgress(0.0);
            tvChainReverbProgress.setText("混响强度 0%");
        }

        if (!CheckUtil.isEmpty(mEqualizerEffectBean.chain_balance) && mEqualizerEffectBean.chain_balance.isOpen) {
            // Reverse of the balance handler: 0.3 gives progress 130 and a right-side 30% label,
            // and -0.25 gives progress 75 and a left-side 25% label.
            seekbarBalance.setProgress((int) (mEqualizerEffectBean.chain_balance.value * 100 + 100));
            int value = (int) (mEqualizerEffectBean.chain_balance.value * 100);
            if (value == 0) {
                tvBalance.setText("声道平衡 0%");
            } else {
                tvBalance.setText("声道平衡 " + (value > 0 ? "右" : "左") + Math.abs(value) + "%");
            }
        } else {
            seekbarBalance.setProgress(100);
            tvBalance.setText("声道平衡 0%");
        }
    }

    /**
     * Unsubscribes before the superclass tears the view down. This matches the register call in
     * onActivityCreated, so the next view creation can register again.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    // -12 - 12       0 - 100
    private float progress2values12(int progress) {
        // Progress 0 gives -12, 50 gives 0 and 100 gives 12, in steps of 0.24.
        return (progress * 0.24f) + -12.0f;
    }

    // -12 - 12     0 - 100
    private int values12To2progress(float values) {
        // Inverse of progress2values12 with truncation: 0 gives 50, 12 gives 100 and -12 gives 0.
        return (int) ((values + 12.0f) / 0.24f);
    }

    // 0 -1   0-100
    private float progress2values1(int progress) {
        // Progress 25 gives 0.25.
        return progress * 0.01f;
    }

    // 0 - 10  0 - 100
    private float progress2values10(int progress) {
        // Progress 40 gives 4.0; used for chain_bass.value.
        return progress * 0.1f;
    }

    // 0 - 0.5 0 -100
    private float progress2valuesFlot5(int progress) {
        // Progress 60 gives 0.3.
        return progress * 0.005f;
    }

    // 0 - 4  0 - 100
    private float progress2values4(int progress) {
        // Progress 25 gives 1.0.
        return progress * 0.04f;
    }

    // 0 -  1  0- 100
    private float values1Toprogress(float values) {
        // Inverse of progress2values1: 0.25 gives 25.
        return values / 0.01f;
    }

    // 0 - 10  0 - 100
    private float values10Toprogress(float values) {
        // Inverse of progress2values10; it returns a float that callers may truncate. 4.0 gives
        // 40.
        return values / 0.1f;
    }

    // 0 - 4  0 - 100
    private float values4Toprogress(float values) {
        // Inverse of progress2values4: 1.0 gives 25.
        return values / 0.04f;
    }
}
