/*
 * Base bottom dialog. In onCreate it copies each argument Bundle entry into the field of the same
 * name, searching the concrete class and then its superclasses, and then applies a style through
 * addStyle. onCreateView pins the window to the bottom at full width with no dimming and gets its
 * content from createView. onViewCreated sets up an ImmersionBar whose status-bar font follows the
 * light theme, and onDestroy releases it.
 */
package cn.gallavia.blackbeauty.base.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.gyf.barlibrary.ImmersionBar;

import cn.gallavia.blackbeauty.utils.ThemeUtils;
import cn.symetix.gallavia.R;

import com.garretra.kshare.utils.ULog;

import java.lang.reflect.Field;
import java.util.Set;

public abstract class BaseDialogFragment extends DialogFragment {

	protected  ImmersionBar mImmersionBar;

	protected void getArgs() {
		final Bundle args = getArguments();
		if (args == null) return;
		Set<String> keys= args.keySet();
		try {
			for (String key : keys) {
				if (!getArg(this.getClass(), args, key)) {//key,在this与super中都不存在，自动抛出异常
					throw new RuntimeException("not find field[" + key + "] in class[" + this.getClass() + "] with his super classes");
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Assigns the value for key on this, starting at clazz and recursing upward until Fragment is
	 * reached, and returns false if no class in that chain accepts it. Example: a key declared
	 * only in the parent class throws on the subclass, gets logged, and is set one level up.
	 */
	protected  boolean getArg(Class clazz,Bundle args,String key){
		boolean ret=false;
		try {
			//在clazz中查找key
			Object o=args.get(key);
			// getDeclaredField sees only fields of exactly this class, which is why the search
			// walks the superclasses. A type mismatch in field.set also lands in the catch and
			// continues upward.
			Field field= clazz.getDeclaredField(key);
			field.setAccessible(true);
			field.set(this, o);
			ret=true;
		} catch (Exception e) {//未找到
			//向super查找
			Class superClass= clazz.getSuperclass();
			//log
			ULog.out("getArg:exception="+e.getMessage()+",superclass="+superClass.getName());
			if (superClass != Fragment.class) {
				//递归
				ret = getArg(superClass, args, key);
			}
		}
		return ret;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获取值
		getArgs();

		addStyle();
	}

	protected  void addStyle(){
		// Subclasses override this to pick another dialog theme; it runs after the arguments have
		// been copied into fields.
		setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomToTopDialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Window window = getDialog().getWindow();
		if (window != null) {
			WindowManager.LayoutParams params = window.getAttributes();
			params.gravity = Gravity.BOTTOM;
			// The dialog spans the full width at the bottom with no dimming behind it.
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.dimAmount = 0f;
			window.setAttributes(params);
		}

		return createView(inflater,container);
	}

	protected abstract  View createView(LayoutInflater inflater, ViewGroup container);

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initImmersionBar();


	}

	protected  void initImmersionBar(){
		// Only this method assigns mImmersionBar.
		mImmersionBar = ImmersionBar.with(this);
		mImmersionBar.statusBarDarkFont(ThemeUtils.getInstance().isLightTheme()); //原理：如果当前设备支持状态栏字体变色，会设置状态栏字体为黑色，如果当前设备不支持状态栏字体变色，会使当前状态栏加上透明度，否则不执行透明度
		mImmersionBar.init();   //所有子类都将继承这些相同的属性
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// mImmersionBar stays null when no view was ever created, for example if onViewCreated
		// never ran.
		if (mImmersionBar != null)
			mImmersionBar.destroy();
	}
}
