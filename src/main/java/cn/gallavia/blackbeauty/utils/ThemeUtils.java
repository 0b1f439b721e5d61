/*
 * Keeps the app's current theme choice, white or black, in a singleton created on first use. When
 * theme switching is supported the choice is loaded from preferences on creation; otherwise it
 * stays the config default. Setting a value saves it to preferences. Callers map the choice to a
 * style resource picked by Android version, or add a background parameter to web URLs.
 */
package cn.gallavia.blackbeauty.utils;

import android.os.Build;

import cn.gallavia.bridge.common.CommonThemeConfig;
import cn.symetix.gallavia.R;

import com.garretra.kshare.API.KURL;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.utils.PreferencesUtils;

public class ThemeUtils {

    public static final int THEME_WHITE = 0;
    public static final int THEME_BLACK = 1;

    private static ThemeUtils mInstance;
    /**
     * Starts at the config default, which is also the fallback when no preference has been saved.
     */
    private int mCurrentThemeColor = CommonThemeConfig.getDefaultThemeColor();

    public static ThemeUtils getInstance() {
        if (null == mInstance) {
            mInstance = new ThemeUtils();
            mInstance.init();
        }
        return mInstance;
    }

    private void init() {
        if(CommonThemeConfig.isSupportThemeChange()){
            mCurrentThemeColor = PreferencesUtils.loadPrefInt(KShareApplication.getInstance(), "theme_color", mCurrentThemeColor);
        }else{
            mCurrentThemeColor = CommonThemeConfig.getDefaultThemeColor();
        }
    }

    /**
     * Ignored when theme change is unsupported. Any value other than THEME_BLACK or THEME_WHITE is
     * dropped without being saved.
     */
    public void setCurrentThemeColor(int mCurrentThemeColor) {
        if(!CommonThemeConfig.isSupportThemeChange())
            return;

        if (mCurrentThemeColor == THEME_BLACK || mCurrentThemeColor == THEME_WHITE) {
            this.mCurrentThemeColor = mCurrentThemeColor;
            PreferencesUtils.savePrefInt(KShareApplication.getInstance(), "theme_color", this.mCurrentThemeColor);
        }

    }

    /**
     * A stored value that is neither constant falls back to the white theme.
     */
    public int getCurrentThemeId(){
        int id = mCurrentThemeColor;
        if(id == THEME_WHITE){
            return getWhiteThemeId();
        }else if(id == THEME_BLACK){
            return getBlackThemeId();
        }else{
            return getWhiteThemeId();
        }
    }

    public String encoderThemeWebUrl(String url){
        // Only THEME_WHITE counts as light, so any other value adds bg=black.
        String urlStr = isLightTheme()?"bg=white":"bg=black";
        return KURL.urlEncode(url, urlStr);
    }

    public boolean isLightTheme() {
        if (mCurrentThemeColor == THEME_WHITE) {
            return true;
        }
        return false;
    }

    public static int getBlackThemeId(){
        // Devices below Android M (API 23) get the V20 variant of the style.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
            return R.style.bb_AppTheme_Black_V20;
        }else{
            return R.style.bb_AppTheme_Black;
        }
    }

    public static int getWhiteThemeId(){
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
            return R.style.bb_AppTheme_White_V20;
        }else{
            return R.style.bb_AppTheme_White;
        }
    }
}
