/*
 * Pairs Umeng page-start and page-end analytics events for home tab fragments. These events fire
 * whether the tab becomes visible through show/hide transactions or through the host resuming and
 * pausing. isFragmentVisiable is the shared state: onHiddenChanged sets it, onResume starts a page
 * only on the first resume or when it is set, and onPause ends a page only when it is set. A
 * hidden tab therefore records no page across pause and resume.
 */
package com.gallavia.yage.ui.fragment;

import com.gallavia.base.utils.LogUtil;
import com.gallavia.yage.listener.OnTabFragmentRefreshListener;
import com.umeng.analytics.MobclickAgent;

/**
 * 首页tab基类
 */

public abstract class HomeTabBaseFragment extends RefreshBaseFragment implements
        OnTabFragmentRefreshListener {

    /**
     * True until the first onResume, which counts the fragment as visible because onHiddenChanged
     * has not fired for it yet.
     */
    private boolean isFragmentFirstVisiable = true;
    private  boolean isFragmentVisiable;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            isFragmentVisiable = true;
            MobclickAgent.onPageStart(getClass().getName());
            LogUtil.d("======= onPageStart onHiddenChanged:" + getClass().getName());
        }else {
            isFragmentVisiable = false;
            LogUtil.d("======= onPageEnd onHiddenChanged:" + getClass().getName());
            MobclickAgent.onPageEnd(getClass().getName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFragmentFirstVisiable) {
            isFragmentFirstVisiable = false;
            isFragmentVisiable = true;
            MobclickAgent.onPageStart(getClass().getName());
            LogUtil.d("======= onPageStart onResume:" + getClass().getName());
        } else {
            // On later resumes, a tab that was hidden when paused stays silent, matching the end
            // event that onPause skipped for it.
            if (isFragmentVisiable) {
                LogUtil.d("======= onPageStart onResume:" + getClass().getName());
                MobclickAgent.onPageStart(getClass().getName());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(isFragmentVisiable) {
            LogUtil.d("======= onPageEnd :" + getClass().getName());
            MobclickAgent.onPageEnd(getClass().getName());
        }
    }

    /**
     * Lets subclasses check whether the tab is currently shown before doing visible-only work.
     */
    public boolean isFragmentVisiable(){
        return isFragmentVisiable;
    }
}
