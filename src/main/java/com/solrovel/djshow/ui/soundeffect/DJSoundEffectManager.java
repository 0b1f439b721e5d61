/*
 * Keeps the sound-effect state in one shared singleton: the recommended list read from assets, the
 * user's custom list, the current effect, a temporary custom effect and reverb keyframes. A
 * background load, started by init or getRecommendEffectList, parses two asset files and restores
 * the current, temporary and custom effects from the cache and SharedPreferences. It then hands
 * the recommended list to the caller on the main thread. Saving, replacing or removing a custom
 * effect rewrites the whole custom list as JSON under one preferences key. Turning effects on or
 * off stores the flag, tells registered listeners the effect name and drives AudioPlayer.
 */
package com.solrovel.djshow.ui.soundeffect;

import android.content.Context;
import android.os.AsyncTask;

import com.gallavia.base.utils.CacheUtil;
import com.gallavia.base.utils.GsonUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.yage.App;
import com.gallavia.yage.service.AudioPlayer;
import com.google.gson.reflect.TypeToken;
import com.solrovel.djshow.utils.CheckUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class DJSoundEffectManager {

    /**
     * Fallback current effect, parsed by setIsOpenSoundEffect when nothing is stored: reverb open
     * at progress 50 and all ten equalizer bands, from 32 to 16k, open.
     */
    private static final String DEFAULT_CUR_EFFECT_BEAN_STR = "{\"chain_balance\":{\"isOpen\":false,\"value\":0.0},\"chain_bass\":{\"isOpen\":false,\"value\":0.0},\"chain_reverb\":{\"damping\":0.25,\"dry\":0.75,\"isOpen\":true,\"progress\":50,\"roomSize\":0.5,\"wet\":0.333,\"width\":0.5},\"equalizer_125\":{\"isOpen\":true,\"value\":4.0},\"equalizer_16k\":{\"isOpen\":true,\"value\":0.0},\"equalizer_1k\":{\"isOpen\":true,\"value\":0.0},\"equalizer_250\":{\"isOpen\":true,\"value\":1.0},\"equalizer_2k\":{\"isOpen\":true,\"value\":0.0},\"equalizer_32\":{\"isOpen\":true,\"value\":3.0},\"equalizer_4k\":{\"isOpen\":true,\"value\":0.0},\"equalizer_500\":{\"isOpen\":true,\"value\":0.0},\"equalizer_64\":{\"isOpen\":true,\"value\":2.0},\"equalizer_8k\":{\"isOpen\":true,\"value\":0.0},\"id\":\"ddf7e613bb1e8c8f\",\"is_service_recommend\":true,\"name\":\"经典DJ\"}";

    private List<DJSoundEffectBean> mSystemEffectList = new ArrayList<>();//系统推荐音效
    private List<DJSoundEffectBean> mCustomEffectList = new ArrayList<>();//用户自定义音效
    private DJSoundEffectBean mCurEffectBean;//当前音效
    /**
     * Listeners called by sendIsOpenSoundEffect; they stay until
     * clearIsOpenSoundEffectListenerList runs, and a listener added twice is called twice.
     */
    private List<IsOpenSoundEffectListener> mIsOpenSoundEffectListenerList = new ArrayList<>();
    /**
     * Reverb keyframes from the sound_effect_chain_reverb asset, used by getRever, whose search
     * expects them in ascending progress order.
     */
    private List<DJSoundEffectBean.ReverbBean> mChainReverbList = new ArrayList<>();
    private DJSoundEffectBean mCustomEffectTemp;//自定义音效临时

    private static volatile DJSoundEffectManager INSTANCE;

    private DJSoundEffectManager() {
    }

    /**
     * Creates the single instance lazily with double-checked locking; the volatile field makes the
     * fully built object visible to other threads.
     */
    public static DJSoundEffectManager getInstance() {
        if (INSTANCE == null) {
            synchronized (DJSoundEffectManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DJSoundEffectManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Always starts a fresh background load, even when the lists are already in memory.
     */
    public void init(Context context, GetRecommedListListener listener) {
        new GetRecommendListTask(context, listener).execute();
    }

    /**
     * Answers at once from memory when the recommended list is non-empty, otherwise loads it the
     * way init does; while the asset list is empty, every call reloads.
     */
    public void getRecommendEffectList(Context context, GetRecommedListListener listener) {
        if (!CheckUtil.isEmpty(mSystemEffectList)) {
            listener.onGetSuccess(mSystemEffectList);
        } else {
            new GetRecommendListTask(context, listener).execute();
        }
    }

    /**
     * Interpolates reverb settings linearly between the keyframes around progress: the loop stops
     * at the first keyframe whose progress is at least the target (maxBean) and keeps the one
     * before it (minBean). With keyframes at 0 and 100 and roomSize 0.2 and 0.6, progress 25 gives
     * unit 100 and roomSize 0.2 + 0.4 / 100 * 25 = 0.3. A progress at or below the first keyframe,
     * or past the last one, makes both ends the same keyframe, so that keyframe's values are
     * copied.
     */
    public DJSoundEffectBean.ReverbBean getRever(int progress) {
        if (CheckUtil.isEmpty(mChainReverbList)) {
            // With no keyframes loaded, a bean with default field values comes back, and its
            // progress is not set.
            return new DJSoundEffectBean.ReverbBean();
        }
        DJSoundEffectBean.ReverbBean bean = new DJSoundEffectBean.ReverbBean();
        DJSoundEffectBean.ReverbBean maxBean = new DJSoundEffectBean.ReverbBean();
        DJSoundEffectBean.ReverbBean minBean = mChainReverbList.get(0);
        for (int i = 0; i < mChainReverbList.size(); i++) {
            maxBean = mChainReverbList.get(i);
            if (mChainReverbList.get(i).progress >= progress) {
                break;
            }
            minBean = mChainReverbList.get(i);
        }
        bean.progress = progress;
        // A zero span means both ends are the same keyframe, which also keeps the division below
        // from dividing by zero.
        if (maxBean.progress - minBean.progress <= 0) {
            bean.roomSize = minBean.roomSize;
            bean.dry = minBean.dry;
            bean.wet = minBean.wet;
            bean.width = minBean.width;
            bean.damping = minBean.damping;
        } else {
            int unit = maxBean.progress - minBean.progress;
            bean.roomSize = minBean.roomSize + (maxBean.roomSize - minBean.roomSize) / (float) unit * (progress - minBean.progress);
            bean.dry = minBean.dry + (maxBean.dry - minBean.dry) / (float) unit * (progress - minBean.progress);
            bean.wet = minBean.wet + (maxBean.wet - minBean.wet) / (float) unit * (progress - minBean.progress);
            bean.width = minBean.width + (maxBean.width - minBean.width) / (float) unit * (progress - minBean.progress);
            bean.damping = minBean.damping + (maxBean.damping - minBean.damping) / (float) unit * (progress - minBean.progress);
        }
        return bean;
    }

    public interface IsOpenSoundEffectListener {
        void isOpenEffect(boolean isOpen, String effectName);
    }

    /**
     * Reads both asset files and the cached state off the main thread, then stores the recommended
     * list and passes it to the listener in onPostExecute.
     */
    private class GetRecommendListTask extends AsyncTask<Object, Integer, List<DJSoundEffectBean>> {

        private Context context;
        private GetRecommedListListener mGetRecommedListListener;

        public GetRecommendListTask(Context context, GetRecommedListListener listener) {
            this.context = context;
            this.mGetRecommedListListener = listener;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected List<DJSoundEffectBean> doInBackground(Object... objects) {
            LogUtil.d("xcsu 初始化 音效");
            List<DJSoundEffectBean> list = new ArrayList<>();
            String json = null;
            String chainReverbJson = null;
            // One try covers both assets. If the first asset fails, the second is not read, the
            // returned list is empty and mChainReverbList keeps its previous contents.
            try {
                InputStreamReader isr = new InputStreamReader(context.getResources().getAssets().open("recomment_sound_effect"), "UTF-8");
                BufferedReader br = new BufferedReader(isr);
                StringBuilder sb = new StringBuilder();
                String line;
                // Lines are joined without separators, which leaves JSON intact because line
                // breaks are only whitespace between its tokens.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                isr.close();
                br.close();
                json = sb.toString();

                InputStreamReader isr1 = new InputStreamReader(context.getResources().getAssets().open("sound_effect_chain_reverb"), "UTF-8");
                BufferedReader br1 = new BufferedReader(isr1);
                StringBuilder sb1 = new StringBuilder();
                String line1;
                while ((line1 = br1.readLine()) != null) {
                    sb1.append(line1);
                }
                isr1.close();
                br1.close();
                chainReverbJson = sb1.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A missing or empty asset leaves list as the empty list created above, not null.
            if (!CheckUtil.isEmpty(json)) {
                list = GsonUtil.getGson().fromJson(json, new TypeToken<List<DJSoundEffectBean>>() {
                }.getType());
            }
            if (!CheckUtil.isEmpty(chainReverbJson)) {
                mChainReverbList = GsonUtil.getGson().fromJson(chainReverbJson, new TypeToken<List<DJSoundEffectBean.ReverbBean>>() {
                }.getType());
            }

            //获取当前音效
            mCurEffectBean = CacheUtil.getJsonCache(App.getInstance(), "CACHE_IS_CURRENT_SOUND_EFFECT_ID", DJSoundEffectBean.class);
            //获取自定义临时
            mCustomEffectTemp = CacheUtil.getJsonCache(App.getInstance(), "CACHE_USER_CUSTOM_SOUND_EFFECT_TEMP", DJSoundEffectBean.class);

            //获取自定义列表
            String customEffectJson = (String) SPUtils.get(App.getInstance(), "CACHE_IS_USER_CUSTOM_SOUND_EFFECT", "");
            // The custom list is replaced only when preferences hold a non-empty JSON string;
            // otherwise the in-memory list is kept.
            if (!CheckUtil.isEmpty(customEffectJson)) {
                mCustomEffectList = GsonUtil.getGson().fromJson(customEffectJson, new TypeToken<List<DJSoundEffectBean>>() {
                }.getType());
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<DJSoundEffectBean> list) {
            // Runs on the main thread and replaces the stored recommended list, even when the new
            // list is empty.
            mSystemEffectList = list;
            if (mGetRecommedListListener != null)
                mGetRecommedListListener.onGetSuccess(list);
        }
    }

    public List<DJSoundEffectBean> getCustomEffectList() {
        return mCustomEffectList;
    }

    public DJSoundEffectBean getCurEffectBean() {
        return mCurEffectBean;
    }

    public void setCurEffectBean(DJSoundEffectBean curEffectBean) {
        this.mCurEffectBean = curEffectBean;
    }

    public DJSoundEffectBean getCustomEffectTemp() {
        return mCustomEffectTemp;
    }

    /**
     * 音效详情是否可以保存（验证是否已存在于系统音效或自定义音效中）
     */
    public boolean effectBeanIsCanSave(DJSoundEffectBean curEffectBean) {
        // Matches on id alone with Objects.equals, so two null ids count as a match.
        if (!CheckUtil.isEmpty(mSystemEffectList)) {
            for (DJSoundEffectBean effectBean : mSystemEffectList) {
                if (Objects.equals(effectBean.id, curEffectBean.id)) {
                    return false;
                }
            }
        }
        if (!CheckUtil.isEmpty(mCustomEffectList)) {
            for (DJSoundEffectBean effectBean : mCustomEffectList) {
                if (Objects.equals(effectBean.id, curEffectBean.id)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Swaps each element equal to fromEffectBean for effectBean, but only when no custom effect
     * already has effectBean's id. In either case the list is written back to preferences.
     * Collections.replaceAll compares with equals, so matching follows DJSoundEffectBean's equals.
     */
    public void replaceCustonEffect(DJSoundEffectBean effectBean, DJSoundEffectBean fromEffectBean) {
        if (mCustomEffectList == null) {
            return;
        }
        boolean isSameIdExist = false;
        for (DJSoundEffectBean soundEffectBean : mCustomEffectList) {
            if (Objects.equals(soundEffectBean.id, effectBean.id)) {
                isSameIdExist = true;
                break;
            }
        }
        if (!isSameIdExist) {
            Collections.replaceAll(mCustomEffectList, fromEffectBean, effectBean);
        }
        if (mCustomEffectList != null) {
            String json = GsonUtil.getGson().toJson(mCustomEffectList);
            SPUtils.put(App.getInstance(), "CACHE_IS_USER_CUSTOM_SOUND_EFFECT", json);
        }
    }

    /**
     * Appends effectBean unless a custom effect with the same id is already there, then stores the
     * whole list as JSON; a duplicate id leaves the list unchanged but it is still rewritten.
     */
    public void saveCustonEffect(DJSoundEffectBean effectBean) {
        if (mCustomEffectList == null) {
            return;
        }
        boolean isSameIdExist = false;
        for (DJSoundEffectBean soundEffectBean : mCustomEffectList) {
            if (Objects.equals(effectBean.id, soundEffectBean.id)) {
                isSameIdExist = true;
                break;
            }
        }
        if (!isSameIdExist) {
            mCustomEffectList.add(effectBean);
        }
        if (mCustomEffectList != null) {
            String json = GsonUtil.getGson().toJson(mCustomEffectList);
            SPUtils.put(App.getInstance(), "CACHE_IS_USER_CUSTOM_SOUND_EFFECT", json);
        }
    }

    /**
     * Removes every custom effect whose non-empty id equals effectBean's id, so entries with empty
     * ids are never removed here, then stores the list.
     */
    public void removeCustonEffect(DJSoundEffectBean effectBean) {
        if (mCustomEffectList != null) {
            Iterator iterator = mCustomEffectList.iterator();
            while (iterator.hasNext()) {
                DJSoundEffectBean soundEffectBean = (DJSoundEffectBean) iterator.next();
                if (!CheckUtil.isEmpty(soundEffectBean.id) && Objects.equals(soundEffectBean.id, effectBean.id)) {
                    iterator.remove();
                }
            }
            String json = GsonUtil.getGson().toJson(mCustomEffectList);
            SPUtils.put(App.getInstance(), "CACHE_IS_USER_CUSTOM_SOUND_EFFECT", json);
        }
    }

    /**
     * 保存自定义音效临时
     */
    public void saveCustomTempEffect(DJSoundEffectBean effectBean) {
        mCustomEffectTemp = effectBean;
        // Written to the cache key that the background load reads back into mCustomEffectTemp.
        CacheUtil.putJsonCache(App.getInstance(), mCustomEffectTemp, "CACHE_USER_CUSTOM_SOUND_EFFECT_TEMP");
    }

    /**
     * Reads the flag stored on the current effect, not whether it is in the recommended list;
     * curEffectIsSystem checks that by id.
     */
    public boolean curEffectIsRecommend() {
        if (mCurEffectBean == null) {
            return false;
        } else {
            return mCurEffectBean.is_service_recommend;
        }
    }

    /**
     * False until the recommended list has loaded, and also when the current effect's id is empty.
     */
    public boolean curEffectIsSystem() {
        if (mCurEffectBean == null) {
            return false;
        }
        if (CheckUtil.isEmpty(mSystemEffectList)) {
            return false;
        }
        for (DJSoundEffectBean recommendEffectBean : mSystemEffectList) {
            if (!CheckUtil.isEmpty(mCurEffectBean.id)) {
                if (Objects.equals(mCurEffectBean.id, recommendEffectBean.id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The on/off flag lives in preferences and defaults to off; setIsOpenSoundEffect and
     * startEffect both write it.
     */
    public boolean isOpenSoundEffect() {
        return (boolean) SPUtils.get(App.getInstance(), "CACHE_IS_OPEN_SOUND_EFFECT", false);
    }

    /**
     * Stores the flag, supplies a current effect if there is none, tells the listeners, then
     * either turns off AudioPlayer effects or reapplies the current effect through startEffect.
     */
    public void setIsOpenSoundEffect(boolean isOpen) {
        SPUtils.put(App.getInstance(), "CACHE_IS_OPEN_SOUND_EFFECT", isOpen);
        if (mCurEffectBean == null) {
            if (mCurEffectBean == null) {
                // The built-in JSON default is tried first; the first recommended effect is used
                // only if that parse gives null.
                mCurEffectBean = GsonUtil.getGson().fromJson(DEFAULT_CUR_EFFECT_BEAN_STR, DJSoundEffectBean.class);
            }
            if (!CheckUtil.isEmpty(mSystemEffectList) && mCurEffectBean == null) {
                mCurEffectBean = mSystemEffectList.get(0);
            }
        }
        sendIsOpenSoundEffect(isOpen, mCurEffectBean.name);
        if (!isOpen) {
            AudioPlayer.getInstance().enableAudioEffect(false);
        } else {
            // startEffect writes the flag as true again and notifies listeners again, so turning
            // effects on sends listeners two notifications.
            startEffect(mCurEffectBean);
        }
    }

    /**
     * 开始音效
     */
    public void startEffect(DJSoundEffectBean djSoundEffectBean) {
        // A null effect is ignored, and the flag, cache and player stay unchanged.
        if (djSoundEffectBean == null) {
            return;
        }
        mCurEffectBean = djSoundEffectBean;
        SPUtils.put(App.getInstance(), "CACHE_IS_OPEN_SOUND_EFFECT", true);
        // Stored under the key that the background load reads back as the current effect.
        CacheUtil.putJsonCache(App.getInstance(), mCurEffectBean, "CACHE_IS_CURRENT_SOUND_EFFECT_ID");
        sendIsOpenSoundEffect(true, mCurEffectBean.name);
        AudioPlayer.getInstance().setEffect(djSoundEffectBean);
    }


    public void addIsOpenSoundEffectListener(IsOpenSoundEffectListener listener) {
        mIsOpenSoundEffectListenerList.add(listener);
    }

    /**
     * Null entries are skipped; listeners are called on the caller's thread in the order they were
     * added.
     */
    private void sendIsOpenSoundEffect(boolean isOpen, String effectName) {
        for (IsOpenSoundEffectListener listener : mIsOpenSoundEffectListenerList) {
            if (listener != null) {
                listener.isOpenEffect(isOpen, effectName);
            }
        }
    }

    public void clearIsOpenSoundEffectListenerList() {
        mIsOpenSoundEffectListenerList.clear();
    }

    /**
     * Called on the main thread from onPostExecute, or directly on the caller's thread when the
     * list is already in memory.
     */
    public interface GetRecommedListListener {
        void onGetSuccess(List<DJSoundEffectBean> list);
    }


}
