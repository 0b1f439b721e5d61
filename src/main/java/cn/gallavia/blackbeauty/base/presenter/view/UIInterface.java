/*
 * Contract through which a presenter shows or hides loading and reports errors to its view.
 */
package cn.gallavia.blackbeauty.base.presenter.view;

public interface UIInterface  {

	void showLoading();
	void hideLoading();


	/**
	 * 错误提示
	 * @param msg
	 */
	void onError(String msg);
}
