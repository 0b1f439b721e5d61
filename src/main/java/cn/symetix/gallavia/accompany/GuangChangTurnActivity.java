/*
 * Routes a square item to its destination through a nearly transparent activity, and first asks
 * the user to close a recording or live-room screen if one is alive. The launcher stores the item
 * and three flags in the intent, and turn reads them back and hands off to UIUtils. With intercept
 * off, or with neither screen alive, it routes at once and finishes. Otherwise the dialog's
 * confirm sends a close broadcast and then routes, while cancel or dismissal just finishes.
 */
package cn.symetix.gallavia.accompany;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.record.RecordFragmentActivity;
import cn.symetix.gallavia.room.test.LiveRoomActivity;
import cn.symetix.gallavia.ui.BaseFragmentActivity;
import cn.symetix.gallavia.ui.UIUtils;

import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;

public class GuangChangTurnActivity extends BaseFragmentActivity {

    public static void launch(Context context, GuangChang.Item item, boolean simpleweb, boolean titleTransparent, boolean intercept)
    {
        Intent intent = new Intent(context, GuangChangTurnActivity.class);
        intent.putExtra("item",item);
        intent.putExtra("simpleweb", simpleweb);
        intent.putExtra("titleTransparent", titleTransparent);
        intent.putExtra("intercept", intercept);

        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //设置窗口属性
        Window window= getWindow();
        WindowManager.LayoutParams params= window.getAttributes();
        // Near-zero alpha keeps the window almost invisible while it routes or shows its dialog.
        params.alpha=0.01f;
        window.setAttributes(params);

        super.onCreate(savedInstanceState);

        // Defaults to true, so an intent without the flag still goes through the alive checks.
        if(!getIntent().getBooleanExtra("intercept", true)) {
            turn();
            finish();
            return;
        }

        boolean isRecord = CommonUtil.isActivityAlive(RecordFragmentActivity.class);
        ULog.out("activityAlive RecordFragmentActivity:" + isRecord);
        boolean isLiving = CommonUtil.isActivityAlive(LiveRoomActivity.class);
        ULog.out("activityAlive LiveRoomActivity:" + isLiving);
        // Recording is checked first, so when both screens are alive only the recording prompt and
        // broadcast happen.
        if(isRecord) {
            showAlert(R.string.tip, R.string.djturn_close_record_activity, R.string.ensure, R.string.djturn_btn_cancel, 
                new Runnable() {
                    @Override
                    public void run() {
                        // The close broadcast is sent before routing, so the recording screen is
                        // asked to close before the new screen starts.
                        sendBroadcast(new Intent("record_finished_force"));
                        turn();
                        finish();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
            });
        } else if(isLiving) {
            showAlert(R.string.tip, R.string.djturn_close_room_activity, R.string.ensure, R.string.djturn_btn_cancel, 
                new Runnable() {
                    @Override
                    public void run() {
                        // Same order as the recording branch: the live room is asked to close,
                        // then routing happens.
                        sendBroadcast(new Intent("BROADCAST_LIVEROOM_FINISH"));
                        turn();
                        finish();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
            });
        } else {
            turn();
            finish();
        }
    }

    /**
     * A title of 0 means no title; action runs on the confirm button, and cancelAction runs on any
     * other button or when the dialog is cancelled.
     */
    private void showAlert(int title, int msg, int ensure, int cancel, Runnable action, Runnable cancelAction) {
        MMAlert.showMyAlertDialog(GuangChangTurnActivity.this,
            title==0 ? null : getString(title), getString(msg),
            ensure, cancel, buton -> {
                // 102 为确认按钮
                if (buton == 102) {
                    if (action != null) {
                        action.run();
                    }
                }
                else {
                    if (cancelAction != null) {
                        cancelAction.run();
                    }
                }
        }).setOnCancelListener(dialog -> {
            if (cancelAction != null) {
                cancelAction.run();
            }
        });
    }

    private void turn(){
        // Missing flags default to false here, while intercept defaults to true in onCreate.
        UIUtils.GuangChangItemEntryReal(GuangChangTurnActivity.this, (GuangChang.Item) getIntent().getSerializableExtra("item"), getIntent().getBooleanExtra("simpleweb", false), getIntent().getBooleanExtra("titleTransparent", false));
    }
}
