/*
 * View contract for send-message screens, adding nothing beyond UIInterface.
 */
package cn.gallavia.blackbeauty.common.presenter.view;

import cn.gallavia.blackbeauty.base.presenter.view.UIInterface;

public interface SendMessageUII extends UIInterface
{
}
