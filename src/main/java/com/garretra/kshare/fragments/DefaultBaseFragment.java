/*
 * Gives subclasses a Fragment that inflates its layout once and keeps the root view for reuse. The
 * first onCreateView gets a layout id from preContentView, inflates it, passes it to initView,
 * then schedules initData 300 ms later. Later calls only detach the cached view from any other
 * parent and return it. Lifecycle callbacks log through ULog, and appear and disappear events go
 * to MyLogger. onDestroy drops the cached view and inflater and prunes this fragment's pending
 * requests from the shared default KQueue.
 */
package com.garretra.kshare.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.fragment.app.Fragment;

import com.garretra.kshare.KQueue;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.log.MyLogger;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.utils.ULog;

public abstract class DefaultBaseFragment extends Fragment {

    public boolean root = false;

    public static final String LOG_PAUSE = "disappear";
    public static final String LOG_RESUME = "display";
    private static final String TAG = "DefaultBaseFragment";


    public int rootId;

    private int mLastFirstVisibleItem;
    /**
     * True when the first visible position dropped since the previous scroll-state change, false
     * when it rose; it stays the same when the position is unchanged.
     */
    private boolean mIsScrollingUp;

    public View mRootview = null;
    public int getRootId() {
        return rootId;
    }

    public void setRootId(final int rootId) {
        this.rootId = rootId;
    }

    /**
     * Set by each onCreateView so subclasses can inflate extra views through getInflater; null
     * before the first call and after onDestroy.
     */
    public LayoutInflater inflater;
    public LayoutInflater getInflater(){
        return inflater;
    }

    public DefaultBaseFragment() {
        super();
    }

    /**
     * Shared listener that subclasses can attach to their list views; only scroll-state changes
     * update the direction, and onScroll does nothing.
     */
    public AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            final int currentFirstVisibleItem = absListView.getFirstVisiblePosition();

            // Example: last position 5 and now 8 sets mIsScrollingUp false; now 3 sets it true; 5
            // again leaves it as it was.
            if (currentFirstVisibleItem > mLastFirstVisibleItem) {
                mIsScrollingUp = false;
            } else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
                mIsScrollingUp = true;
            }

            mLastFirstVisibleItem = currentFirstVisibleItem;
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup parent, Bundle savedInstanceState) {
        ULog.i(TAG, "onCreateView");
        MyLogger.getLogger().logEvent(getClass(), LOG_RESUME, getClass().getSimpleName() + " - appear");
        this.inflater = inflater;
        // mRootview survives onDestroyView, so a view recreated from the back stack skips
        // inflation, initView and initData and keeps its earlier state; only onDestroy resets it.
        if (mRootview == null) {
            int contentId = preContentView();
            mRootview = inflater.inflate(contentId, parent, false);
            initView(mRootview);
            this.delayIninData();
        } else {
            // the cached root view is reused, so detach it from its previous parent first
            ViewGroup p = (ViewGroup) mRootview.getParent();
            if (p != null && p != parent) {
                p.removeView(mRootview);
            }
        }
        return mRootview;
    }

    private void delayIninData() {
        // Handler() binds to the calling thread's Looper, here the main thread running
        // onCreateView, so initData runs on the UI thread once the 300 ms delay has passed.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }, 300);
    }

    /**
     * Called once per inflated root view, 300 ms after initView; subclasses load their data here.
     */
    protected abstract void initData();

    protected abstract int preContentView();

    protected abstract void initView(View rootView);

    @Override
    public void onPause() {
        super.onPause();
        ULog.i(TAG,"onPause");
        // Logged on every pause, while the matching appear event is logged only when onCreateView
        // runs, so a pause and resume records a disappear without a new appear.
        MyLogger.getLogger().logEvent(getClass(), LOG_PAUSE,  getClass().getSimpleName() + " - disappear");
    }

    @Override
    public void onResume() {
        super.onResume();
        ULog.i(TAG,"onResume");
    }

    @Override
    public void onDestroy() {
        // Releases the cached view and inflater so the destroyed fragment no longer holds the
        // layout.
        inflater = null;
        mRootview = null;
        super.onDestroy();
        ULog.i(TAG,"onDestroy");
        // Drops only this fragment's own requests still waiting in the shared default KQueue (those
        // whose RequestObj reports to it); tasks queued by other screens stay.
        for (Runnable task : KQueue.defaultInstance().getQueue()) {
            if (task instanceof KHttpRequest && ((KHttpRequest) task).mListener instanceof RequestObj
                    && ((RequestObj) ((KHttpRequest) task).mListener).mListener == this) {
                KQueue.defaultInstance().remove(task);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ULog.i(TAG,"onAttach");
    }

    @Override
    public void onStart() {
        super.onStart();
        ULog.i(TAG,"onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        ULog.i(TAG,"onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ULog.i(TAG,"onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ULog.i(TAG,"onDetach");
    }
}
