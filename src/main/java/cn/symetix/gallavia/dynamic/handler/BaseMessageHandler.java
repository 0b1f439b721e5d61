/*
 * Renders the shared part of one chat message row and leaves the message body to subclasses. The
 * constructor inflates a common row layout and puts the subclass's content layout, from
 * getContentResId, into its content frame. handle then fills a recycled holder: it shows a
 * timestamp when the gap from the previous message exceeds one minute, and it picks the left or
 * right avatar and bubble by comparing the sender with the current account. It also shows a
 * progress or retry icon from the message status. Subclasses call super.handle before filling
 * their own views, and they override onMessageClick, which the content frame's click listener
 * calls. gotoPlayer and gotoRoom share a static flag, so only one such request runs at a time
 * across all handlers.
 */
package cn.symetix.gallavia.dynamic.handler;

import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.db.DBManager;
import cn.symetix.gallavia.dynamic.MessageViewHolder;
import cn.symetix.gallavia.dynamic.MultiMessageAdapter;
import cn.symetix.gallavia.dynamic.event.SmsEvent;
import cn.symetix.gallavia.message.model.Message;
import cn.symetix.gallavia.message.model.Talk;
import cn.symetix.gallavia.room.agora.event.MessageEvent;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.ui.UIUtils;
import cn.symetix.gallavia.utils.DisplayUtils;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.utils.TitleController;
import cn.symetix.gallavia.widget.PendantView;
import cn.symetix.gallavia.zone.ZoneActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.DateUtil;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.Toaster;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseMessageHandler implements IViewHandler<Message> {

    protected FragmentActivity context;
    private ViewGroup rootView;
    protected Talk talk;
    protected View itemView;
    /**
     * Display options used for both avatar images loaded in handle.
     */
    protected DisplayImageOptions options = ImageUtil.getOvalDefaultOption();

    private int rightBg;
    private int leftBg;

    /**
     * The gap between two consecutive messages must be strictly greater than this many
     * milliseconds (one minute) for the time label to show.
     */
    private static final long MIN_SHOW_TIME = 60 * 1000;
    /**
     * When false, tapping another user's avatar posts a MessageEvent instead of opening their
     * zone, and tapping your own avatar does nothing.
     */
    private boolean canClickAvatar = true;//头像能否点击

    /**
     * Static, so it is shared by every handler instance. It is set while a gotoPlayer or gotoRoom
     * request is running and cleared in that request's callbacks, and while it is true further
     * calls to either method return at once.
     */
    public static boolean isStartFromMessage = false;

    /**
     * Layout inflated into message_item_content by init. It is called from the constructor, before
     * subclass fields are assigned, so an implementation must not depend on those fields.
     */
    public abstract int getContentResId();

    public BaseMessageHandler(FragmentActivity context, ViewGroup rootView, Talk talk) {
        this.context = context;
        this.rootView = rootView;
        this.talk = talk;
        init();
    }

    //可设置头像本人是否能被点击，默认为可以点击来打开空间
    public BaseMessageHandler(FragmentActivity context, ViewGroup rootView, Talk talk, boolean canClickAvatar) {
        this.context = context;
        this.rootView = rootView;
        this.talk = talk;
        this.canClickAvatar = canClickAvatar;
        init();
    }

    /**
     * Inflates the row with attachToRoot false, so rootView only supplies layout params and the
     * caller decides where itemView is added.
     */
    private void init() {
        itemView = LayoutInflater.from(context).inflate(R.layout.ac_message_item, rootView, false);
        FrameLayout messageContainer = (FrameLayout) itemView.findViewById(R.id.message_item_content);
        // Adds the content layout only when the frame is empty, so content already in the layout
        // is not inflated a second time.
        if (messageContainer.getChildCount() == 0){
            View.inflate(context, getContentResId(), messageContainer);
        }
        // The bubble drawables are resolved once per handler here and returned by leftBackground
        // and rightBackground, which subclasses may override.
        this.leftBg = AttrsUtils.getValueOfResourceIdAttr(context, R.attr.sms_item_other_bg, R.drawable.sms_item_other_style);
        this.rightBg = AttrsUtils.getValueOfResourceIdAttr(context, R.attr.sms_item_self_bg, R.drawable.sms_item_self_style);
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * Compares the current account's uid with the sender id, ignoring case; the result decides the
     * side, the avatar and the bubble in handle.
     */
    protected boolean isMineMessage(Message message) {
        return Session.getCurrentAccount().uid.equalsIgnoreCase(message.getFromId());
    }

    /**
     * Fills the holder's views, not itemView. staleMessage is the previous message, or null for
     * the first row. Every view state is set on each call because holders are reused between
     * positions.
     */
    @Override
    public void handle(ViewGroup rootView, MessageViewHolder holder, final Message message, final Message staleMessage, int position) {

        TextView timeView = (TextView) holder.getView(R.id.sms_send_time);
        PendantView pv1 = holder.getView(R.id.pv1);
        PendantView pv2 = holder.getView(R.id.pv2);
        ProgressBar progressBar = (ProgressBar) holder.getView(R.id.message_item_progress);
        ImageView reSendIv = (ImageView) holder.getView(R.id.sms_fail);

        // 显示时间
        if (staleMessage != null) {//判断前一条消息
            // Takes the absolute difference, so the order of the two messages does not matter. For
            // example, a 45 000 ms gap is not above 60 000, so the label is hidden, while a 90 000
            // ms gap shows it. createdAt is divided by 1000 before formatting, converting
            // milliseconds to seconds.
            long time = Math.abs(staleMessage.getCreatedAt() - message.getCreatedAt());
            if (time > MIN_SHOW_TIME) {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(DateUtil.convertTimeTime(message.getCreatedAt() / 1000));
            } else {
                timeView.setVisibility(View.GONE);
            }
        } else {
            // With no previous message, the time label is always shown.
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(DateUtil.convertTimeTime(message.getCreatedAt() / 1000));
        }


        // 显示头像
        if (isMineMessage(message)) {
            // Own messages use the right pendant, pv2, with the current account's face; other
            // messages use pv1 with the talk's face. The hidden pendant is set to GONE so a
            // recycled row does not show both.
            pv2.setVisibility(View.VISIBLE);
            pv1.setVisibility(View.GONE);
            ImageLoaderUtil.getInstance().displayImage(Session.getCurrentAccount().getFace(), (ImageView) holder.getView(R.id.message_item_portrait_right), options);
            TitleController titleRight = TitleController.getInstance("私信(聊天内容:自己)", null);
            titleRight.lowKey(Session.getCurrentAccount().getExtension().lowkey,
                    Session.getCurrentAccount().getExtension().peerage_lowkey);

            // The tag carries the sender id that avatarClick reads back. The listener is attached
            // again on each bind, replacing the one from the row's previous use.
            pv2.setTag(message.getFromId());
            pv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    avatarClick(v);
                }
            });

        } else {
            // 显示对方
            pv1.setVisibility(View.VISIBLE);
            pv2.setVisibility(View.GONE);
            ImageLoaderUtil.getInstance().displayImage(talk.getFaceUrl(), (ImageView) holder.getView(R.id.message_item_portrait_left), options);
            TitleController titleLeft = TitleController.getInstance("私信(聊天内容:对方)", null);
            titleLeft.lowKey(talk.getUserRef().getExtension().lowkey,
                    talk.getUserRef().getExtension().peerage_lowkey);

            pv1.setTag(message.getFromId());
            pv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    avatarClick(v);
                }
            });
        }

        //显示发送状态
        reSendIv.setVisibility(View.GONE);
        // Both indicators are hidden first, so a recycled row does not keep the previous message's
        // icon; any status other than 1 or -1 leaves them hidden.
        progressBar.setVisibility(View.GONE);
        switch (message.getStatus()) {
            case 1:
                //发送中超过6秒则视为发送失败
                if (System.currentTimeMillis() - message.getCreatedAt() > 6000) {
                    // For example, a message created 7000 ms ago still in status 1 gives 7000 >
                    // 6000, so it switches to the retry icon. This check only runs when the row is
                    // bound, so a stuck message changes only when it is redrawn.
                    reSendIv.setVisibility(View.VISIBLE);
                    // The position is stored in the tag and unboxed in the click listener, so the
                    // SmsEvent receiver knows which row to resend.
                    reSendIv.setTag(Integer.valueOf(position));
                    reSendIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new SmsEvent(SmsEvent.TYPE_FAILED, (int) v.getTag()));
                        }
                    });
                    // Changes the in-memory message so later binds take the -1 branch directly,
                    // then writes the same status to the database.
                    message.setStatus(-1);
                    updateMessageStatus(String.valueOf(message.getId()));
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
                break;
            // Already-failed messages get the same retry icon, without another database write.
            case -1:
                reSendIv.setVisibility(View.VISIBLE);
                reSendIv.setTag(Integer.valueOf(position));
                reSendIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new SmsEvent(SmsEvent.TYPE_FAILED, (int) v.getTag()));
                    }
                });
                break;
        }
        //显示气泡内容
        LinearLayout messageBody = holder.getView(R.id.message_item_body);
        // Own messages are aligned to END with the right bubble, and others to START with the left
        // bubble.
        FrameLayout messageContainer = holder.getView(R.id.message_item_content);

        if (isMineMessage(message)) {
            setGravity(messageBody, Gravity.END);
            messageContainer.setBackgroundResource(rightBackground());
        } else {
            setGravity(messageBody, Gravity.START);
            messageContainer.setBackgroundResource(leftBackground());
        }

        // Every click on the bubble goes through onMessageClick, which does nothing unless a
        // subclass overrides it.
        messageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMessageClick(message);
            }
        });
    }

    protected int leftBackground() {
        return leftBg;
    }

    protected int rightBackground() {
        return rightBg;
    }

    protected void setGravity(View view, int gravity) {
        // The cast requires the view's parent to be a FrameLayout. The side opposite the gravity
        // gets a 48dp margin and the aligned side gets 0; any other gravity only changes
        // params.gravity. The params object is changed in place.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.gravity = gravity;
        if (gravity == Gravity.END) {
            params.leftMargin = DisplayUtils.dip2px(context, 48);
            params.rightMargin = 0;
        } else if (gravity == Gravity.START) {
            params.rightMargin = DisplayUtils.dip2px(context, 48);
            params.leftMargin = 0;
        }
    }

    @Override
    public void setOnMessageTouchListener(MultiMessageAdapter.OnMessageTouchListener listener) {
    }

    /**
     * Default click action is a no-op.
     */
    protected void onMessageClick(final Message message) {
    }

    /**
     * new Handler() binds to the calling thread's Looper, so the database update runs after the
     * current bind returns instead of inside it.
     */
    private void updateMessageStatus(final String mId) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                DBManager.getInstance(context).updateMessageStatus(mId, -1);//消息发送失败
            }
        });
    }

    /**
     * 跳转到录播节目
     *
     * @param tid weibo id
     */
    protected void gotoPlayer(String tid) {
        // An empty or null tid starts nothing and leaves the flag unchanged.
        if (TextUtils.isEmpty(tid)) {
            return;
        }
        // Drops the call while another gotoPlayer or gotoRoom request is still running.
        if (isStartFromMessage) {
            return;
        }
        isStartFromMessage = true;
        WeiBo wb = new WeiBo();
        wb.tid = tid;

        // Both callbacks clear the shared flag; a failure also shows the generic IO error toast.
        wb.setListener(new SimpleRequestListener() {
            public void onRequestFinished(RequestObj obj) {
                if (obj instanceof WeiBo) {
                    WeiBo wb = (WeiBo) obj;
                    isStartFromMessage = false;
                }
            }

            public void onRequestFailed(RequestObj obj) {
                isStartFromMessage = false;
                Toaster.showShort(context, context.getResources().getString(R.string.public_error_io));
            }
        });
        wb.refresh();
    }

    /**
     * 跳转到直播间
     */
    protected void gotoRoom(String rid) {
        // Same guards as gotoPlayer: an empty rid or a request already in flight returns at once.
        if (TextUtils.isEmpty(rid)) {
            return;
        }
        if (isStartFromMessage) {
            return;
        }
        isStartFromMessage = true;
        final Room room = new Room();
        room.rid = rid;
        // On success the fetched Room is launched and the flag is cleared only when the result is
        // a Room; on failure the flag is cleared and an error toast is shown.
        room.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj obj) {
                if (obj instanceof Room) {
                    LiveRoomShareObject.launch(context, (Room) obj);
                    isStartFromMessage = false;
                }
            }

            @Override
            public void onRequestFailed(RequestObj obj) {
                isStartFromMessage = false;
                Toaster.showShort(context, context.getResources().getString(R.string.public_error_io));
            }
        });
        room.getRoomInfo();
    }

    /**
     * 跳转到广场
     */
    public void gotoGuangchang(GuangChang.Item item) {
        // Opens the item directly, without the shared flag or a network request.
        UIUtils.GuangChangItemEntry(context, item, true);
    }

    /**
     * The uid comes from the pendant's tag, set in handle.
     */
    private void avatarClick(View v) {
        // When avatars are clickable, any uid except the single hard-coded one opens that user's
        // zone.
        if (canClickAvatar) {
            String uid = (String) v.getTag();
            Account account = new Account();
            account.uid = uid;
            if ("1452915".equals(account.uid)) {
                return;
            }
            ZoneActivity.launch(context, account);
        } else {
            //头像不能打开空间时，只要不是自己就发event处理
            String uid = (String) v.getTag();
            // Your own avatar is ignored; any other uid is posted as MessageEvent code 4.
            if (!uid.equals(Session.getCurrentAccount().uid)) {
                EventBus.getDefault().post(new MessageEvent(4, uid));
            }
        }
    }
}
