/*
 * App-wide fragment base adding overridable hooks; every one does nothing by default.
 */
package cn.gallavia.blackbeauty.base.ui;

/**
 * 针对整个APP的Fragment
 */
public class BaseFragment extends cn.symetix.gallavia.input.BaseFragment {

    public void startUmeng(){}

    public void endUmeng(){}

    public void refreshData() {}

    public void updateNotify() {}

    public void startUmengEvent(){}
}
