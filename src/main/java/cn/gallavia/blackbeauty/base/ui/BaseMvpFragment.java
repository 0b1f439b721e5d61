/*
 * MVP base fragment. In onCreate it obtains its presenter from PMUtils.getT, attaches itself as
 * the presenter's view, calls the presenter's onCreate, and creates a ProgressLoading for the host
 * activity. showLoading and hideLoading forward to that indicator, and onDestroy forwards to the
 * presenter, so all of them depend on init having run.
 */
package cn.gallavia.blackbeauty.base.ui;

import android.os.Bundle;

import cn.gallavia.blackbeauty.base.presenter.BasePresenter;
import cn.gallavia.blackbeauty.base.presenter.view.UIInterface;
import cn.gallavia.blackbeauty.utils.PMUtils;
import cn.gallavia.blackbeauty.widgets.ProgressLoading;

public abstract  class BaseMvpFragment<P extends BasePresenter> extends BaseFragment implements UIInterface {

	public  String TAG= BaseMvpFragment.class.getSimpleName();

	private  P mPresenter;
	private ProgressLoading progressLoading;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	protected void init(){
		// Replaces the shared default with the concrete subclass name.
		TAG =this.getClass().getSimpleName();
		mPresenter = PMUtils.getT(this,getContext(), 0);

		// The presenter receives this fragment as its view before its own onCreate runs.
		if(this instanceof UIInterface){
			mPresenter.setUIImpletation((UIInterface) this);
		}
		mPresenter.onCreate();
		progressLoading = ProgressLoading.create(getActivity());
	}

	@Override
	public void showLoading(){
		progressLoading.showLoading();
	}

	@Override
	public void hideLoading() {
		progressLoading.hideLoading();
	}

	/**
	 * 错误提示
	 * @param msg
	 */
	@Override
	public void onError(String msg){

	}

	public P getPresenter() {
		return mPresenter;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mPresenter.onDestroy();
	}
}
