/*
 * Gives tab fragments default refresh and load-more handling: the plain callbacks do nothing, and
 * the listener-taking variants call onFinish at once, so a caller waiting on it is never left
 * pending.
 */
package com.gallavia.yage.ui.fragment;

import com.gallavia.yage.listener.OnTabFragmentRefreshListener;

public abstract class RefreshBaseFragment extends BaseFragment implements OnTabFragmentRefreshListener {
    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onRefresh(OnRefreshEventListener listener) {
        if (listener != null) {
            listener.onFinish();
        }
    }

    @Override
    public void onLoadMore(OnLoadMoreEventListener listener) {
        if (listener != null) {
            listener.onFinish();
        }
    }

    public void onRefreshNotScroll() {

    }

    public interface OnRefreshEventListener {

        void onFinish();
    }


    public interface OnLoadMoreEventListener {

        void onFinish();

        /**
         * hasMore tells the caller whether further pages remain; the defaults above only call
         * onFinish.
         */
        void stopLoad(boolean hasMore);
    }

}
