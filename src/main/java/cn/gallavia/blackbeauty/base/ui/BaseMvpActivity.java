package cn.gallavia.blackbeauty.base.ui;

import android.os.Bundle;

import cn.gallavia.blackbeauty.base.presenter.BasePresenter;
import cn.gallavia.blackbeauty.base.presenter.view.UIInterface;
import cn.gallavia.blackbeauty.utils.PMUtils;
import cn.gallavia.blackbeauty.widgets.ProgressLoading;

/**
 * Activity that shows getLayoutResID(), builds its presenter from the type argument and binds
 * itself to it as the view, then calls initView().
 */
public abstract class BaseMvpActivity<P extends BasePresenter> extends BaseActivity implements UIInterface {

	public String TAG = BaseMvpActivity.class.getSimpleName();

	protected P mPresenter;
	private ProgressLoading progressLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set to the subclass name so that logs name the concrete screen.
		TAG = this.getClass().getSimpleName();
		setContentView(getLayoutResID());
		// The presenter is created for type parameter index 0, which is P.
		mPresenter = PMUtils.getT(this, this, 0);
		// The view is bound before the presenter's onCreate, so a view is already there when it
		// runs.
		mPresenter.setUIImpletation(this);
		mPresenter.onCreate();
		// Created before initView, so subclasses can call showLoading from initView.
		progressLoading = ProgressLoading.create(this);
		initView();
	}

	/**
	 * @return the layout shown by this activity
	 */
	protected abstract int getLayoutResID();

	/**
	 * Runs once the layout is shown and the presenter exists.
	 */
	protected void initView() {
	}

	@Override
	public void showLoading() {
		// Works only after onCreate, which creates progressLoading.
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
	public void onError(String msg) {
	}

	public P getPresenter() {
		return mPresenter;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The presenter is released together with the activity so it stops using this view.
		if (mPresenter != null) {
			mPresenter.onDestroy();
		}
	}
}
