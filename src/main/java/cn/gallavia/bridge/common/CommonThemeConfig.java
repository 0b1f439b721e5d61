package cn.gallavia.bridge.common;

/**
 * The app's default theme color, and whether the user may change it.
 */
public class CommonThemeConfig {

    /**
     * Theme colors, the same values as ThemeUtils.THEME_WHITE / THEME_BLACK.
     */
    public static class ThemeColor {
        public static final int ThemeColorWhite = 0;
        public static final int ThemeColorBlack = 1;
    }

    /**
     * White unless the app sets another value. The setter does not check that the value is one of
     * ThemeColor's.
     */
    private static int DEFAULT_THEME_COLOR = ThemeColor.ThemeColorWhite;

    /**
     * Theme changes are allowed unless the app turns them off.
     */
    private static boolean SUPPORT_THEME_CHANGE = true;

    public static void setDefaultThemeColor(int themeColor) {
        DEFAULT_THEME_COLOR = themeColor;
    }

    public static int getDefaultThemeColor() {
        return DEFAULT_THEME_COLOR;
    }

    public static void setSupportThemeChange(boolean support) {
        SUPPORT_THEME_CHANGE = support;
    }

    public static boolean isSupportThemeChange() {
        return SUPPORT_THEME_CHANGE;
    }
}
