/*
 * Applies the theme chosen in ThemeUtils before subclasses build their content, and recreates the
 * activity on resume if that theme changed in the meantime. It also resolves color, drawable and
 * resource-id theme attributes through AttrsUtils. On API 26, translucent or floating activities
 * get special orientation handling.
 */
package cn.gallavia.blackbeauty.base.ui;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.appcompat.app.AppCompatActivity;

import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.gallavia.blackbeauty.utils.ThemeUtils;
import cn.gallavia.blackbeauty.utils.UiUtils;

public  abstract  class BaseActivity  extends AppCompatActivity {
	private int mLastThemeId = -1;

	private boolean isRecreate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Only on API 26 exactly, and only for translucent or floating activities,
		// UiUtils.fixOrientation runs before super.onCreate.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && UiUtils.isTranslucentOrFloating(this)) {
			UiUtils.fixOrientation(this);
		}

		super.onCreate(savedInstanceState);
		isRecreate = false;
		// The id is stored so onResume can compare it, and setTheme must run before a subclass
		// inflates its layout.
		if (supportThemeChange()){
			mLastThemeId = ThemeUtils.getInstance().getCurrentThemeId();
			//设置主题
			setTheme(mLastThemeId);
		}
	}



	public int getValueOfColorAttr(int attr,@ColorRes int defColor) {
		int color = getResources().getColor(defColor);
		return AttrsUtils.getValueOfColorAttr(this,attr,color);
	}
	public Drawable getValueOfDrawableAttr(int attr){
		return AttrsUtils.getValueOfDrawableAttr(this,attr);
	}
	public int getValueOfResourceIdAttr(int attr,@DrawableRes int defDrawable){
		return AttrsUtils.getValueOfResourceIdAttr(this,attr,defDrawable);
	}

	public boolean isLightTheme(){
		return ThemeUtils.getInstance().isLightTheme();
	}

	@Override
	protected void onResume() {
		super.onResume();
		//设置主题
		if (supportThemeChange()&&mLastThemeId!=ThemeUtils.getInstance().getCurrentThemeId()){
			// A theme switched while this activity was in the background leaves the stored id
			// stale, so the flag is raised and recreate applies the new theme.
			isRecreate = true;
			recreate();
		}

	}
	public boolean isRecreate() {
		return isRecreate;
	}

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// Same condition as in onCreate: such activities silently drop orientation requests.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && UiUtils.isTranslucentOrFloating(this)) {
			return;
		}
		super.setRequestedOrientation(requestedOrientation);
	}

	/**
	 * 是否支持主题变更
	 * @return
	 */
	public boolean supportThemeChange() {
		// Returning false keeps the activity's own theme and disables recreation on theme change.
		return true;
	}
}
