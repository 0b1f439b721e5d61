/*
 * Copies each entry of the argument Bundle into the field of the same name by reflection during
 * onCreate, and aborts with a RuntimeException if any key finds no field. Subclasses also get
 * helpers that align the host BaseFragmentActivity's bar style with the global ThemeUtils setting
 * and back again, a request to pop the fragment on its next resume, and a back-press hook that by
 * default consumes nothing.
 */
package cn.symetix.gallavia.input;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import cn.gallavia.blackbeauty.utils.ThemeUtils;
import cn.symetix.gallavia.ui.BaseFragmentActivity;

import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ULog;

import java.lang.reflect.Field;
import java.util.Set;

public class BaseFragment extends Fragment {


    private boolean needPop = false;

    protected void getArgs() {
        Bundle arguments = getArguments();
        if(arguments == null) {
            return;
        }

        Set<String> keys = arguments.keySet();
        for(String key : keys) {
            ULog.out("getArgs:key="+key);
        }

        try {
            for(String key : keys) {
                boolean find = getArg(getClass(),arguments,key);
                if(!find) {
                    throw new RuntimeException("not find field["+key+"] in class["+getClass()+"] with his super classes");
                }
            }
        }catch(Exception e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Looks on clazz for a declared field named key, private ones included, and sets the Bundle
     * value on this. Any failure, including a value of the wrong type, retries on the superclass.
     * The search ends at the class just below Fragment, so BaseFragment's own fields are the last
     * ones checked.
     */
    protected boolean getArg(Class clazz,Bundle arguments,String key) {
        ULog.out("getArg:clazz="+clazz+",fieldName="+key);
        try {
            Object object = arguments.get(key);
            Field field = clazz.getDeclaredField(key); //NoSuchFieldException
            field.setAccessible(true);
            field.set(this,object);
            return true;
        }catch(Exception e) {
            Class superClass = clazz.getSuperclass();
            ULog.out("getArg:exception="+e.getMessage()+",superclass="+superClass.getName());
            if(superClass == Fragment.class) {
                return false;
            }else {
                return getArg(superClass,arguments,key);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ULog.out("getArgs:onCreate="+savedInstanceState);
        getArgs();
    }

    public void fitThemeBarDark() {
        if(getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof BaseFragmentActivity) {
            BaseFragmentActivity mActivity = (BaseFragmentActivity) getActivity();
            // Switches only when the activity's current style differs from the global ThemeUtils
            // setting, and passes the global flag.
            if(mActivity.isLightTheme() != ThemeUtils.getInstance().isLightTheme()) {
                mActivity.switchBarDark(ThemeUtils.getInstance().isLightTheme());
            }
        }
    }
    public void resetBarDark() {
        if(getActivity() == null || getActivity().isFinishing() || !(getActivity() instanceof BaseFragmentActivity)) {
            return;
        }
        BaseFragmentActivity mActivity = (BaseFragmentActivity) getActivity();
        if(mActivity.isLightTheme() != ThemeUtils.getInstance().isLightTheme()) {
            // Passes the activity's own flag, which undoes what fitThemeBarDark switched.
            mActivity.switchBarDark(mActivity.isLightTheme());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(needPop) {
            needPop = false;
            // needPop is cleared before posting, so the pop runs once, after onResume has
            // returned.
            new Handler().post(()->{
                KShareUtil.pop(this,getFragmentManager());
            });
        }
    }
    public void popSelfAfterResumed() {
        needPop = true;
    }
    public boolean onBackPressed() {
        return false;
    }
}
