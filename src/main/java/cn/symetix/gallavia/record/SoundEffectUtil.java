/*
 * Holds two lazily built lists of sound effects, each pairing an EffectType with its selector
 * icon. The full list has fifteen entries and the HuaWei list has three, all of which also appear
 * in the full list. Every public accessor builds its list first, so callers never see a null list,
 * and index lookups return null when out of range. The lists are shared static state, and the same
 * list and entry objects are handed out, so a caller's change to an entry is seen by later
 * callers.
 */
package cn.symetix.gallavia.record;

import cn.symetix.gallavia.R;

import com.garretra.songstudio.EffectType;

import java.util.ArrayList;

public class SoundEffectUtil {
    
    /**
     * Null until initSoundEffects first runs; afterwards reused for the rest of the process.
     */
    static ArrayList<SoundEffectClass> soundEffectList = null;
    static ArrayList<SoundEffectClass> soundEffectListHuawei = null;
    
    public static ArrayList<SoundEffectClass> getSoundEffectList() {
      initSoundEffects();
      return soundEffectList;
    }

    public static ArrayList<SoundEffectClass> getSoundEffectListHuawei() {
        initHuaweiEffects();
        return soundEffectListHuawei;
    }

    /**
     * Example: the full list has fifteen entries, so index 14 returns the last effect, while 15 or
     * -1 returns null.
     */
    public static SoundEffectClass getSoundEffect(int Index) {
        initSoundEffects();
        if (Index < 0 || Index >= soundEffectList.size())
            return null;
        return soundEffectList.get(Index);
    }

    /**
     * The HuaWei list has three entries, so the valid indices are 0 to 2.
     */
    public static SoundEffectClass getSoundEffectHuawei(int Index) {
        initHuaweiEffects();
        if (Index < 0 || Index >= soundEffectListHuawei.size())
            return null;
        return soundEffectListHuawei.get(Index);
    }

    public static boolean isHuaweiEffect(int type) {
        initHuaweiEffects();
        // Linear scan comparing each EffectType id with type; for example, the id of KTV matches,
        // while the id of DianYin does not.
        for (int i = 0; i < soundEffectListHuawei.size(); ++i) {
            if (type == soundEffectListHuawei.get(i).mType.getId())
                return true;
        }
        return false;
    }

    private static void initHuaweiEffects() {
        // The null check means the list is built only once; later calls keep the existing list and
        // its entries.
        if (soundEffectListHuawei != null)
            return;
        soundEffectListHuawei = new ArrayList<SoundEffectClass>();
        soundEffectListHuawei.add(new SoundEffectClass(EffectType.YuanChang, R.drawable.selector_yuansheng));
        soundEffectListHuawei.add(new SoundEffectClass(EffectType.KTV, R.drawable.selector_ktv));
        soundEffectListHuawei.add(new SoundEffectClass(EffectType.WenNuan, R.drawable.selector_wennuan));
    }

    private static void initSoundEffects() {
        if (soundEffectList != null) {
            return;
        }
        soundEffectList = new ArrayList<SoundEffectClass>();
        // The order added here is the index order that getSoundEffect uses.
        soundEffectList.add(new SoundEffectClass(EffectType.YuanChang,R.drawable.selector_yuansheng));
        soundEffectList.add(new SoundEffectClass(EffectType.XiaoFangJian,R.drawable.selector_xiaofangjian));
        soundEffectList.add(new SoundEffectClass(EffectType.DaFangJian,R.drawable.selector_bigroom));
        soundEffectList.add(new SoundEffectClass(EffectType.XiaoLiTang,R.drawable.selector_xiaolitang));
        soundEffectList.add(new SoundEffectClass(EffectType.YinYueTing,R.drawable.selector_yinyueting));
        soundEffectList.add(new SoundEffectClass(EffectType.LuYinPeng,R.drawable.selector_luyinpeng));
        soundEffectList.add(new SoundEffectClass(EffectType.KTV,R.drawable.selector_ktv));
        soundEffectList.add(new SoundEffectClass(EffectType.MingLiang,R.drawable.selector_mingliang));
        soundEffectList.add(new SoundEffectClass(EffectType.WenNuan,R.drawable.selector_wennuan));
        soundEffectList.add(new SoundEffectClass(EffectType.QingCui,R.drawable.selector_qingcui));
        soundEffectList.add(new SoundEffectClass(EffectType.KongLin,R.drawable.selector_kongling));
        soundEffectList.add(new SoundEffectClass(EffectType.HeSheng,R.drawable.selector_hesheng));
        soundEffectList.add(new SoundEffectClass(EffectType.LaoChangPian,R.drawable.selector_laochangpian));
        soundEffectList.add(new SoundEffectClass(EffectType.MoHuan,R.drawable.selector_mohuan));
        soundEffectList.add(new SoundEffectClass(EffectType.DianYin,R.drawable.selector_dianyin));
        
    }

    public static class SoundEffectClass {

        /**
         * The two-argument form makes the effect unlocked and real-time by default.
         */
        public SoundEffectClass(EffectType type, int Icon) {
            mType = type;
            mIcon = Icon;
            isLock = false;
            isRealTime = true;
        }

        /**
         * Same as the two-argument form, but the caller can mark the effect as not real-time.
         */
        public SoundEffectClass(EffectType type, int Icon, boolean realTime) {
            mType = type;
            mIcon = Icon;
            isLock = false;
            isRealTime = realTime;
        }

        public EffectType mType;
        public int mIcon;
        public boolean isLock;
        public boolean isRealTime;
    }
}
