/*
 * Holds one sound-effect preset: ten equalizer bands, bass and balance settings, a reverb block,
 * and an id, a name and a recommendation flag. Two presets are equal when their ids match, and two
 * null ids also count as equal.
 */
package com.solrovel.djshow.ui.soundeffect;

public class DJSoundEffectBean {
    public EffectBean equalizer_32 = new EffectBean()/**32hz*/, equalizer_64 = new EffectBean()/**64hz*/,
            equalizer_125 = new EffectBean()/**125hz*/, equalizer_250 = new EffectBean()/**250hz*/,
            equalizer_500 = new EffectBean()/**500hz*/, equalizer_1k = new EffectBean()/**1k*/,
            equalizer_2k = new EffectBean()/**2k*/, equalizer_4k = new EffectBean()/**4k*/,
            equalizer_8k = new EffectBean()/**8k*/, equalizer_16k = new EffectBean()/**16k*/,
            chain_bass = new EffectBean()/**低音*/, chain_balance = new EffectBean();/**平衡*/
    public ReverbBean chain_reverb = new ReverbBean()/**环绕*/;
    public String id, name;
    public boolean is_service_recommend;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DJSoundEffectBean)) return false;

        DJSoundEffectBean bean = (DJSoundEffectBean) o;

        // Equality depends only on id; hashCode is overridden to match.
        return id != null ? id.equals(bean.id) : bean.id == null;

    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    /**
     * An inner class, not a static one, so each EffectBean needs an enclosing DJSoundEffectBean
     * instance. A band stores its level and whether it is on.
     */
    public class EffectBean {
        public float value;
        public boolean isOpen;

    }

    /**
     * A static class, so it can be created without a preset. It holds the reverb parameters, an on
     * flag, a progress value and a name.
     */
    public static class ReverbBean {
        public float roomSize;
        public float damping;
        public float wet;
        public float dry;
        public float width;
        public boolean isOpen;
        //音效进度
        public int progress;
        public String name;
    }
}
