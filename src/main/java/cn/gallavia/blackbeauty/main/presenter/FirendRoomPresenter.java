/*
 * Presenter for FirendRoomUII that only passes its context to BasePresenter and adds no behaviour
 * of its own.
 */
package cn.gallavia.blackbeauty.main.presenter;

import android.content.Context;

import cn.gallavia.blackbeauty.base.presenter.BasePresenter;
import cn.gallavia.blackbeauty.main.presenter.view.FirendRoomUII;

public class FirendRoomPresenter extends BasePresenter<FirendRoomUII> {
    public FirendRoomPresenter(Context context) {
        super(context);
    }
}
