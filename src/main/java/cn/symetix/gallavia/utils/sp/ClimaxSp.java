/*
 * Persists climax-point UI state in the "climax" file: two tip flags, a click counter and the play
 * mode. Tip 2 also has a closed flag, and once that flag is set getClimaxTip2 returns false even
 * after openClimaxTip2, until reset clears it.
 */
package cn.symetix.gallavia.utils.sp;

import cn.symetix.gallavia.R;

import com.garretra.kshare.KShareApplication;

/**
 * 高潮点相关配置文件
 */
public class ClimaxSp extends ISp.BaseSp<Object> {
    /**
     * Modes are stored by ordinal, so the constants' order decides how saved values are read back.
     */
    public enum MODE {
        Whole,
        OnlyClimax;
    }

    /**
     * Restores defaults: tip 1 shown, tip 2 hidden and not closed, click count 0.
     */
    public void reset() {
        putByType("ClimaxTip1", true, boolean.class);
        putByType("ClimaxTip2", false, boolean.class);
        putByType("ClimaxTip2Closed", false, boolean.class);

        putByType("ClimaxPointClickCount", 0, int.class);
    }

    public void addClimaxPointClickCount() {
        // Read then write, e.g. a stored 3 becomes 4; a missing value counts as 0, so the first
        // call stores 1.
        putByType("ClimaxPointClickCount", getClimaxPointClickCount() + 1, int.class);
    }

    public int getClimaxPointClickCount() {
        return getByType("ClimaxPointClickCount", 0, int.class);
    }

    public void closeClimaxTip1() {
        putByType("ClimaxTip1", false, boolean.class);
    }

    public boolean getClimaxTip1() {
        return getByType("ClimaxTip1", true, boolean.class);
    }

    public void closeClimaxTip2() {
        putByType("ClimaxTip2", false, boolean.class);
        putByType("ClimaxTip2Closed", true, boolean.class);
    }

    public void openClimaxTip2() {
        putByType("ClimaxTip2", true, boolean.class);
    }

    public boolean getClimaxTip2() {
        boolean closed = getByType("ClimaxTip2Closed", false, boolean.class);
        // Example: ClimaxTip2 true but ClimaxTip2Closed true gives false; both flags must allow
        // it.
        return closed ? false : (boolean) getByType("ClimaxTip2", false, boolean.class);
    }

    public void setPlayMode(MODE mode) {
        putByType("mode", mode.ordinal(), int.class);
    }

    public MODE getPlayMode() {
        // Any stored value other than 0 or 1 falls back to Whole.
        int mode = getByType("mode", MODE.Whole.ordinal(), int.class);
        switch (mode) {
            case 0:
                return MODE.Whole;
            case 1:
                return MODE.OnlyClimax;
        }
        return MODE.Whole;
    }

    public String getPlayModeName() {
        int mode = getByType("mode", MODE.Whole.ordinal(), int.class);
        // Ordinal 0 maps to the climax_listen string and 1 to climax_listen_whole; any other value
        // gives an empty string.
        switch (mode) {
            case 0:
                return KShareApplication.getInstance().getString(R.string.climax_listen);
            case 1:
                return KShareApplication.getInstance().getString(R.string.climax_listen_whole);
        }
        return "";
    }

    @Override
    public String file() {
        return "climax";
    }
}
