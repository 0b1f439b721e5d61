/*
 * Presenter for send-message views; it only hands its context to BasePresenter and adds no
 * behaviour.
 */
package cn.gallavia.blackbeauty.common.presenter;

import android.content.Context;

import cn.gallavia.blackbeauty.base.presenter.BasePresenter;
import cn.gallavia.blackbeauty.common.presenter.view.SendMessageUII;

public class SendMessagePresenter extends BasePresenter<SendMessageUII>
{
		public SendMessagePresenter(Context context)
		{
				super(context);
		}
}
