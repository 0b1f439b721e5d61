/*
 * Queues pushed room activity items and shows them one at a time in web dialogs: datatype "66"
 * through SimpleDialogWebView, "67" through SimplePopupBottomWebView. Each launched dialog gets
 * the shared dismiss callback, which shows the next queued item or clears hasShowing when none
 * remain. While hasShowing is set, show only queues the item.
 */
package cn.symetix.gallavia.logic;

import android.app.Activity;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.interfaces.SimpleWebCallBack;
import cn.symetix.gallavia.widget.SimpleDialogWebView;
import cn.symetix.gallavia.widget.SimplePopupBottomWebView;

import com.garretra.kshare.requestobjs.GuangChang;

import java.util.ArrayList;

/**
 * 房间内推送活动消息显示
 */
public class RoomPushActivityDialogLogic {
    public Activity mActivity = null;
    private ArrayList<GuangChang.Item> msgData = new ArrayList<GuangChang.Item>(); // 缓存待展示的活动
    private boolean hasShowing = false; // 当前已有展示的对话框

    private SimpleWebCallBack calback = new SimpleWebCallBack() {

        @Override
        public void dialogDismiss() {
            if (msgData.size() > 0 && mActivity != null && !mActivity.isFinishing()) {
                // Taking from the end while show inserts at the front keeps the order first-in
                // first-out: with B then C queued as [C, B], B is shown next.
                GuangChang.Item item = msgData.remove(msgData.size() - 1);
                // A datatype other than "66" or "67" launches nothing, so the next queued item is
                // tried instead.
                if ("66".equals(item.datatype)) {
                    SimpleDialogWebView.launch(mActivity, item, R.style.SimpleWebviewDialogFragment, calback);
                } else if ("67".equals(item.datatype)) {
                    SimplePopupBottomWebView.launch(mActivity, item, calback);
                } else {
                    dialogDismiss();
                    return;
                }
                hasShowing = true;
            } else {
                hasShowing = false;
            }
        }
    };

    public RoomPushActivityDialogLogic(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * 显示活动
     * @param item
     */
    public void show(GuangChang.Item item) {
        msgData.add(0, item); // 缓存
        if (!hasShowing && mActivity != null && !mActivity.isFinishing()) // 当前无展示对话框，则展示
        {
            // When idle this takes the oldest queued item, which is the one just added if the
            // queue was empty.
            GuangChang.Item item2 = msgData.remove(msgData.size() - 1);
            if ("66".equals(item2.datatype)) {
                SimpleDialogWebView.launch(mActivity, item2, R.style.SimpleWebviewDialogFragment, calback);
            } else if ("67".equals(item2.datatype)) {
                SimplePopupBottomWebView.launch(mActivity, item2, calback);
            } else {
                // Hands over to the dismiss logic, which tries the next queued item or clears
                // hasShowing if none remain.
                calback.dialogDismiss();
                return;
            }
            hasShowing = true;
        }
    }
}
