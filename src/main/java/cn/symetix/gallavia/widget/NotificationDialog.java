/*
 * Full-screen dialog that asks the user to turn on notifications, with text chosen by where it was
 * opened from. The constructor inflates the layout and binds its views and clicks through
 * ButterKnife, then sets the text. The close button only dismisses the dialog. The open button
 * passes the stored activity to NotificationsUtils.openPush and then dismisses.
 */
package cn.symetix.gallavia.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.gallavia.requestpermission.NotificationsUtils;
import cn.symetix.gallavia.R;

public class NotificationDialog extends Dialog {
    @BindView(R.id.tv_content)
    public TextView tv_content;
    private Activity activity;
    private TYPE type;

    public NotificationDialog(Activity activity, TYPE type) {
        super(activity, R.style.FullHeightDialog);
        setContentView( R.layout.dialog_notification );
        // Must run after setContentView so the views to bind exist, and before initView, which
        // uses tv_content.
        ButterKnife.bind( this );
        // Stretches the dialog window to fill the screen in both directions.
        getWindow().setLayout( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
        getWindow().setWindowAnimations( R.style.ChargeDialogWindowAnim );
        this.activity = activity;
        this.type = type;
        initView();
    }

    private void initView() {
        // Each TYPE value has its own text; a null type makes this switch throw a
        // NullPointerException.
        switch (type) {
            case FromMessage:
                tv_content.setText( R.string.notification_dialog_content_msg );
                break;
            case FromFriendPrivateTalk:
                tv_content.setText( R.string.notification_dialog_content_friend );
                break;
        }
    }

    @OnClick({R.id.iv_close, R.id.iv_go_open})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_go_open:
                // Uses the activity passed to the constructor, not the dialog's own context.
                NotificationsUtils.openPush( activity );
                dismiss();
                break;
        }

    }

    public enum TYPE {
        FromMessage, // 消息通知进入
        FromFriendPrivateTalk, // 聊天进入
    }
}
