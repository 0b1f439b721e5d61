/*
 * Fragment base that keeps its own reference to the attaching Context from onAttach until onDetach
 * and logs both events. getContext returns the framework's value and falls back on that reference
 * when the framework returns null. The other public methods are empty hooks for subclasses to
 * override.
 */
package cn.symetix.gallavia.room.livehall;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.garretra.kshare.utils.ULog;

public class BaseFragment extends Fragment {
    private Context context;

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
        ULog.d(this.getClass().getSimpleName(), "onAttach: " + context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared after the framework detach, so from here on getContext can return null like the
        // framework does.
        context = null;
        ULog.d(this.getClass().getSimpleName(), "onDetach");
    }

    @Override
    public Context getContext() {
        Context context = super.getContext();
        ULog.d(this.getClass().getSimpleName(), "1: getContext: " + context);
        // Falls back only when the framework has no context; the second log line prints the field,
        // not the value being returned.
        if (context == null) {
            context = this.context;
        }
        ULog.d(this.getClass().getSimpleName(), "2: getContext: " + this.context);
        return context;
    }

    /**
     * Empty by default; subclasses override it where they need it.
     */
    public void endUmeng() {
    }

    public void refreshData() {
    }

    public void startUmeng() {

    }

    public void startUmengEvent() {
    }
}
