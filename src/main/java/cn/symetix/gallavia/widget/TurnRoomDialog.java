/*
 * Shows a non-cancelable dialog while the hosting LiveRoomActivity switches rooms. Callers set the
 * room id with setRid before show, because show reads it at once. When the id is present and the
 * context is a LiveRoomActivity, show asks the activity to change rooms and schedules its own
 * dismissal two seconds later.
 */
package cn.symetix.gallavia.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.test.LiveRoomActivity;

import com.garretra.kshare.utils.ULog;

public class TurnRoomDialog extends Dialog {
    private Handler handler = new Handler();
    private String rid;

    private LiveRoomActivity activity;

    public TurnRoomDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_turn_room);
        if (getWindow() != null) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        // With cancel disabled, the delayed dismiss in show is the only way this class closes the
        // dialog.
        setCancelable(false);
        if (context instanceof LiveRoomActivity) {
            activity = (LiveRoomActivity) context;
        }

    }

    public TurnRoomDialog setRid(String rid) {
        this.rid = rid;
        return this;
    }

    @Override
    public void show() {
        super.show();

        ULog.out("TurnRoomDialog.rid=" + rid);
        // If the id is empty or the context is not a LiveRoomActivity, no dismissal is scheduled
        // and the dialog stays on screen.
        if (!TextUtils.isEmpty(rid) && activity != null) {

            activity.changeRoom(rid);
            // The handler is bound to the thread that built the dialog, and the delay runs on that
            // thread 2000 ms after changeRoom is requested.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ULog.out("TurnRoomDialog.activity=" + activity);
                    TurnRoomDialog.this.dismiss();
                }
            }, 2000);
        }
    }
}
