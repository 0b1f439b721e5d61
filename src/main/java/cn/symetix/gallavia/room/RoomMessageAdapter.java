/*
 * Renders a live room's chat list by binding each BaseMessage into a recycled row that holds an
 * avatar, a title bar, an emoji text view and an optional right-hand image. getView resets the row
 * through initView, then sends LiveMessage items to setMessage and BaseGameMessage items to
 * setGameMessage. Both switch on the message key to fill in the title through TitleController, the
 * body text, and an avatar tag that later decides what a tap does. Avatar taps go either to
 * mOnClickListener (for a User tag) or to the adapter's own onClick (for a position tag), and row
 * clicks and long presses are filtered by message key before they reach the registered listeners.
 * The room, its class, the room uid and the item type derived from the constructor flag are shared
 * state that changes wording and layout, and the show… helpers build clickable spans whose
 * callbacks act on the hosting LiveRoomActivity.
 */
package cn.symetix.gallavia.room;

import android.app.Dialog;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import cn.gallavia.blackbeauty.room.game.fans.FansEvent;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.dynamic.GuangchangMessage;
import cn.symetix.gallavia.emoji.EmojiTextView;
import cn.symetix.gallavia.room.agora.LiveRoomAgoraFragment;
import cn.symetix.gallavia.room.agora.ui.GlideCircleWithBorder;
import cn.symetix.gallavia.room.message.ActionMessage;
import cn.symetix.gallavia.room.message.BaseMessage;
import cn.symetix.gallavia.room.message.ChatMessage;
import cn.symetix.gallavia.room.message.ClubMessage;
import cn.symetix.gallavia.room.message.GameMessage;
import cn.symetix.gallavia.room.message.GiftMessage;
import cn.symetix.gallavia.room.message.LiveGameMessage;
import cn.symetix.gallavia.room.message.LiveMessage;
import cn.symetix.gallavia.room.message.McPkMessage;
import cn.symetix.gallavia.room.message.MessageKey;
import cn.symetix.gallavia.room.message.MicMessage;
import cn.symetix.gallavia.room.message.RoomActionMessage;
import cn.symetix.gallavia.room.message.RoomGamePhizMessage;
import cn.symetix.gallavia.room.message.SimpleMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.message.game.BaseGameMessage;
import cn.symetix.gallavia.room.message.game.CardGameMessage;
import cn.symetix.gallavia.room.test.LiveObjectController;
import cn.symetix.gallavia.room.test.LiveRoomActivity;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.room.test.RoomUtils;
import cn.symetix.gallavia.room.test.SimpleLiveRoomFragment;
import cn.symetix.gallavia.share.OnekeyShare;
import cn.symetix.gallavia.ui.UIUtils;
import cn.symetix.gallavia.utils.DialogManager;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.utils.TitleController;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.API.KURL;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.Session;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.requestobjs.UserRelationship;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.ToastUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 房间消息Adapter
 */
public class RoomMessageAdapter extends ArrayListAdapter<BaseMessage> implements AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener {

    private static final String TAG = RoomMessageAdapter.class.getName();

    /**
     * Kept as the concrete FragmentActivity, separate from the inherited mContext used for
     * strings. Span and dialog callbacks test it against LiveRoomActivity, and the share, Glide
     * and square-entry helpers receive it directly.
     */
    private FragmentActivity context;
    /**
     * The same Room object the caller passed in. Title VIP checks, host-mic rules, share and
     * follow requests all read it, and setRoomClass writes into it, so changes made here are
     * visible outside the adapter.
     */
    private Room room;

    /**
     * Item codes for the host-mic selection dialog built in showDialog, matched again in its
     * onItemClick. The cancel entry uses code 100, which falls to the default branch and does
     * nothing.
     */
    private static final int TYPE_SHOW_DIALOG = 1;
    private static final int TYPE_ADD_HOSTMIC = 9;
    private static final int TYPE_DEL_HOSTMIC = 10;

    /**
     * Avatar loads always use the oval option set. Gift and vehicle icons in the right-hand image
     * use the gift option set.
     */
    private DisplayImageOptions options = ImageUtil.getOvalDefaultOption();
    private DisplayImageOptions optionsNormal = ImageUtil.getDefaultOption();
    private DisplayImageOptions optionsGift = ImageUtil.getDefaultOptionForGift();
    private DisplayImageOptions optionsLevel = ImageUtil.getDefaultLevelOption();

    private ImageLoader loader = ImageLoaderUtil.getInstance();

    /**
     * The raw flag given to the constructor. It is turned into mItemType once, and it is also
     * passed back unchanged in both OnRoomMessageClickListener callbacks so a listener can tell
     * which list produced the click.
     */
    private int mFlag = 0;
    /**
     * Empty by default, which makes isAdminUser return false for everyone until setRoomUid
     * supplies a non-empty uid.
     */
    private String mRoomUid = "";

    /**
     * Read by isShow and by the Multi checks in the mic and host-mic branches to choose wording
     * and which fragment receives a gift. Assign it through setRoomClass so the room object stays
     * in step.
     */
    public Room.RoomClass mRoomClass = Room.RoomClass.Normal;

    /**
     * Stored and returned by the accessors below. Nothing else in this class reads it.
     */
    private boolean isFullShow = false;

    public boolean isFullShow() {
        return isFullShow;
    }

    public void setFullShow(boolean isFullShow) {
        this.isFullShow = isFullShow;
    }

    /**
     * Derived from the constructor flag. Of the four values, only GIFT is tested in this class: it
     * changes how gift-box messages are laid out and which title key the gift branch uses.
     */
    public enum ITEM_TYPE {
        ALL,
        SEC,
        GIFT,
        NORMAL
    }
    private ITEM_TYPE mItemType ;

    /**
     * Layout inflated for every row. It must contain room_img_usericon (an ImageView),
     * room_message_message (an EmojiTextView), room_item_right (an ImageView), ll_title and pv,
     * because createHolder and the title calls look these up by id and cast them.
     */
    private int mResId = R.layout.item_room_message;

    /**
     * Title text color as a resolved color int, not a resource id. The second constructor replaces
     * it. titleSize is the title text size, and messageSpace is passed to talkto for the "who said
     * to whom" title layout.
     */
    private int titleColor = ContextCompat.getColor(mContext, R.color.bb_text_dark);
    private int titleSize = 14;
    private int messageSpace = 80;

    /**
     * Maps flag 0 to ALL, 1 to SEC and 2 to GIFT, and any other value to NORMAL. For example, flag
     * 2 gives GIFT and flag 7 or -1 gives NORMAL. Uses the default row layout and a message
     * spacing of 80.
     */
    public RoomMessageAdapter(FragmentActivity activity, int flag, Room room) {
        super(activity);
        mFlag = flag;
        ULog.d(TAG, "--flag--" + mFlag);
        switch (mFlag) {
            case 0:
                mItemType = ITEM_TYPE.ALL;
                break;
            case 1:
                mItemType = ITEM_TYPE.SEC;
                break;
            case 2:
                mItemType = ITEM_TYPE.GIFT;
                break;
            default:
                mItemType = ITEM_TYPE.NORMAL;
                break;
        }
        context = activity;
        this.room = room;
        mResId = R.layout.item_room_message;
        messageSpace = 80;
    }

    /**
     * Applies the same flag mapping as the short constructor, but lets the caller pick the row
     * layout, the talkto spacing and the title color. The titleColor argument must be a color
     * value, because it is handed straight to the title calls.
     */
    public RoomMessageAdapter(FragmentActivity activity, int flag, Room room, int resId, int space, int titleColor) {
        super(activity);
        mFlag = flag;
        ULog.d(TAG, "--flag--" + mFlag);
        switch (mFlag) {
            case 0:
                mItemType = ITEM_TYPE.ALL;
                break;
            case 1:
                mItemType = ITEM_TYPE.SEC;
                break;
            case 2:
                mItemType = ITEM_TYPE.GIFT;
                break;
            default:
                mItemType = ITEM_TYPE.NORMAL;
                break;
        }
        context = activity;
        this.room = room;
        mResId = resId;
        messageSpace = space;
        this.titleColor = titleColor;
    }

    /**
     * A null class is ignored, so neither the adapter nor the room changes. Any other value is
     * stored here and also pushed into the shared Room, so both stay consistent.
     */
    public void setRoomClass(Room.RoomClass type) {
        if(type != null) {
            this.mRoomClass = type;
            room.setRoomClass(type);
        }
    }

    /**
     * True only when a room class is set and that class reports itself as a show room. In the mic
     * branches this chooses "off the mic" wording over "finished singing" wording.
     */
    private boolean isShow() {
        Room.RoomClass roomClass = this.mRoomClass;
        return roomClass != null && roomClass.isShow();
    }

    /**
     * Handles avatar taps once resetHolder has installed it. The binding branches put a User in
     * the avatar tag for clickable senders and null for system rows. When a multi-click listener
     * is registered it receives the user; otherwise the adapter opens its own dialog.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ULog.d(RoomMessageAdapter.TAG, "Message adapter v: " + v + "; tag: " + v.getTag());
            // A null tag (system avatar) or an Integer tag (a row whose branch set no user) is
            // ignored here, so those avatars do nothing when tapped.
            if(v.getTag() != null) {
                if(v.getTag() instanceof User) {
                    User user = (User) v.getTag();
                    ULog.d(RoomMessageAdapter.TAG, "get user: " + user);
                    if(onMultiClickListener != null) {
                        onMultiClickListener.onAvatarClick(user);
                    }else {
                        showDialog(user);
                    }
                }
            }
        }
    };

    /**
     * Created on first use in addOrDelHostMic and then reused. Its single listener reports results
     * for both add and delete requests.
     */
    private UserRelationship mHostMicRelation = null;

    /**
     * Binds one row. The order matters: a holder is reused or created, initView clears it, the
     * avatar gets a position tag and the adapter as click listener, and then the message-specific
     * binder overwrites whatever it needs.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // A recycled view is reused only if it still carries its holder tag; otherwise a fresh row
        // is inflated from mResId with no parent and a new holder is attached.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mInflater.inflate(mResId, null);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Clears the previous row's avatar image, tag, text and right-hand image so a recycled
        // view never shows the old message's leftovers.
        initView(holder);

        BaseMessage message = (BaseMessage) this.getItem(position);

        // This position tag and the adapter listener survive only when no binder runs resetHolder,
        // for example an item that is neither a LiveMessage nor a BaseGameMessage. In that case
        // onClick reads the tag as an Integer. Otherwise resetHolder swaps in mOnClickListener and
        // the branches overwrite the tag.
        holder.mUserHead.setTag(position);
        holder.mUserHead.setOnClickListener(this);

        // LiveMessage is tested first, so a type that satisfies both checks is rendered as a live
        // message. Items of any other type keep the blank row from initView.
        if(message instanceof LiveMessage) {
            setMessage((LiveMessage) message, holder);
        }else if(message instanceof BaseGameMessage) {
            setGameMessage((BaseGameMessage) message, holder);
        }
        return convertView;
    }

    /**
     * True only when a room uid has been set and it matches the user's uid, ignoring case. The
     * join and leave texts switch to the fixed administrator wording when this is true.
     */
    private boolean isAdminUser(User user) {
        return user != null && !TextUtils.isEmpty(mRoomUid) && mRoomUid.equalsIgnoreCase(user.mUid);
    }

    /**
     * Compares ignoring case against the signed-in account's uid. The user must have a non-null
     * mUid, because the call is made on that field.
     */
    private boolean isMe(User user) {
        return user != null && user.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid);
    }


    /**
     * Matches one fixed uid literal. In the hall-message path, a match makes the raw message text
     * show without the "sent a private message" prefix.
     */
    private boolean isSysMsg(String uid) {
        return "1452915".equals(uid);
    }

    /**
     * Handles only the card game keys, and only when the object really is a CardGameMessage. Every
     * other game message, or a card key on another type, leaves the row as initView and
     * resetHolder left it: blank text and the default avatar.
     */
    private void setGameMessage(BaseGameMessage gameMessage, ViewHolder holder) {

        if(gameMessage == null)
            return;
        resetHolder(holder);
        switch (gameMessage.mKey) {
            case Message_Card_Start:
            case Message_Card_Stop:
            case Message_Card_Show:
            case Message_Card_Deal:
            case Message_Card_Reset:
            case Message_Card_Play:{
                if (gameMessage instanceof CardGameMessage) {
                    CardGameMessage message = (CardGameMessage) gameMessage;
                    // Card rows always show the system avatar and the system nickname title,
                    // because they are not tied to a user.
                    loader.displayImage(UrlConfig.urlForApiKey(APIKey.APIKey_GET_FACE_SYSTEM), holder.mUserHead, options);
                    String nickText = mContext.getString(R.string.room_sys_message_nick);

                    initSysText(true, holder);

                    TitleController.getInstance("房间(...)", holder.mItemView.findViewById(R.id.ll_title)).title(nickText, titleSize, titleColor);

                    // A null tag makes mOnClickListener ignore taps on this system avatar.
                    holder.mUserHead.setTag(null);

                    // The body is set only when card data and its text are present; otherwise the
                    // empty text from initView remains.
                    if(message.dataCard != null && !TextUtils.isEmpty(message.dataCard.text)) {
                        holder.mMessage.setText(message.dataCard.text);
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Called at the start of both binders. It clears the title pendant, installs mOnClickListener
     * on the avatar in place of the adapter listener, resets the text to white, and removes any
     * movement method. Without the last step, a row recycled from a link message would keep
     * LinkMovementMethod.
     */
    private void resetHolder(ViewHolder holder) {
        TitleController.getInstance("房间(初始化挂件)", holder.mItemView.findViewById(R.id.ll_title)).pendant(holder.mItemView.findViewById(R.id.pv), null);
        holder.mUserHead.setOnClickListener(mOnClickListener);
        holder.mMessage.setTextColor(Color.WHITE);
        holder.mMessage.setMovementMethod(null);
    }

    /**
     * Large dispatch on mKey. Each case checks the concrete message class before casting, so a key
     * paired with an unexpected class leaves the row blank. A break inside a nested if leaves the
     * whole switch, skipping the rest of that case.
     */
    private void setMessage(LiveMessage msg, ViewHolder holder) {
        if(msg == null)
            return ;

        resetHolder(holder);

        ULog.out("setMessage:" + msg.toString());

        // The "me" default for the sender nickname. Only the chat branch and the action-message
        // branch replace it; nickText is read nowhere else.
        String nickText = "我";
        String noteText = "";
        String text = null;

        switch (msg.mKey) {
            case Message_Talk:
            case Message_STalk:{
                if(msg instanceof ChatMessage) {
                    ChatMessage message = (ChatMessage) msg;

                    // String.format with %s turns a null message into the text "null" instead of
                    // throwing. The same pattern recurs below.
                    text = String.format("%s", message.mMessage);
                    // 来自大厅的消息按系统消息显示
                    if(message.mSource == ChatMessage.ChatSource.In_Hall) {
                        // 处理玩法数据
                        if(message.gcMessage != null) {
                            // Hall messages with gameplay data get a clickable box-game span plus
                            // a system avatar and title, and the break skips the private-message
                            // handling below.
                            showBoxGameContent(message.gcMessage, holder);
                            loader.displayImage(UrlConfig.urlForApiKey(APIKey.APIKey_GET_FACE_SYSTEM), holder.mUserHead, options);
                            holder.mUserHead.setTag(null);
                            TitleController.getInstance("房间(...)", holder.mItemView.findViewById(R.id.ll_title)).title(mContext.getString(R.string.room_sys_message_nick), titleSize, titleColor);
                            break;
                        }

                        // 处理私信
                        text = isSysMsg(message.mFrom.mUid)? message.mMessage : String.format("%s 发来私信：\n%s ", message.mFrom.getFullName(), message.mMessage);
                        holder.mMessage.setText(text);
                        loader.displayImage(UrlConfig.urlForApiKey(APIKey.APIKey_GET_FACE_SYSTEM), holder.mUserHead, options);
                        holder.mUserHead.setTag(null);
                        TitleController.getInstance("房间(...)", holder.mItemView.findViewById(R.id.ll_title)).title(mContext.getString(R.string.room_sys_message_nick), titleSize, titleColor);
                        break;
                    }

                    // The user whose extension drives the lowKey and pendant decorations. It is
                    // the current account for our own messages or for a null sender, and the
                    // sender otherwise.
                    User curUser = null;
                    if(message.mFrom != null) {
                        loader.displayImage(message.mFrom.getFace(User.FACE_SIZE.SIM), holder.mUserHead, options);
                        if(this.isMe(message.mFrom)) {
                            nickText = mContext.getString(R.string.room_me);
                            curUser = User.getUser(Session.getCurrentAccount());
                        } else {
                            nickText = message.mFrom.getFullName();
                            curUser = message.mFrom;
                        }
                        text = String.format("%s", message.mMessage);
                    } else {
                        // A chat message with no sender is treated as our own: it loads the
                        // account's face, uses the "me" nickname, and later gets the account user
                        // as its avatar tag.
                        loader.displayImage(Session.getCurrentAccount().getFace(), holder.mUserHead, options);
                        nickText = mContext.getString(R.string.room_me);
                        curUser = User.getUser(Session.getCurrentAccount());
                    }
                    // Public talk and secret talk use different nickname suffix strings, and the
                    // suffix is placed into the talkto title when there is a recipient.
                    noteText = (msg.mKey == MessageKey.Message_Talk? mContext.getString(R.string.room_message_nickname_end) : mContext.getString(R.string.room_message_nickname_end_sec));
                    if(message.mTo != null) {
                        String toNickName = message.mTo.getFullName();
                        if(this.isMe(message.mTo)) {
                            toNickName = mContext.getString(R.string.room_me);
                        }
                        // A recipient switches the title to the talkto layout with both nicknames,
                        // showing "me" for the recipient when it is the current account.
                        TitleController.getInstance("房间(谁对谁说)", holder.mItemView.findViewById(R.id.ll_title)).lowKey(curUser.getExtension().lowkey, curUser.getExtension().peerage_lowkey, curUser.getExtension().roomvip_lowkey).talkto(nickText, toNickName, noteText, messageSpace, titleColor).pendant(holder.mItemView.findViewById(R.id.pv), curUser == null? null : curUser.getExtension(), RoomUtils.isVipUser(room, curUser == null ? null : curUser.mUid), true);
                    } else {
                        // A public message with no recipient gets the plain title layout, but only
                        // when a decorating user was resolved.
                        if(curUser != null) {
                            TitleController.getInstance("房间(公屏消息)", holder.mItemView.findViewById(R.id.ll_title)).lowKey(curUser.getExtension().lowkey, curUser.getExtension().peerage_lowkey, curUser.getExtension().roomvip_lowkey).title(nickText, titleSize, titleColor).pendant(holder.mItemView.findViewById(R.id.pv), curUser.getExtension(), RoomUtils.isVipUser(room, curUser == null ? null : curUser.mUid), true);
                        }
                    }

                    text = String.format("%s", message.mMessage);
                    // The message view's layout params are forced back to wrap_content in both
                    // dimensions before the chat text is set.
                    ViewGroup.LayoutParams lp = holder.mMessage.getLayoutParams();
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    holder.mMessage.setText(text);
                    // The avatar tag becomes the sender, or the current account for a sender-less
                    // message, so a tap on the avatar opens that user's dialog or the multi-click
                    // callback.
                    if(message.mFrom == null) {
                        holder.mUserHead.setTag(User.getUser(Session.getCurrentAccount()));
                    } else {
                        holder.mUserHead.setTag(message.mFrom);
                    }
                }
            }
            break;
            case Message_Join:
                // A join with no user leaves the row blank. A face URL is loaded only when
                // non-empty; otherwise the default oval image from initView stays.
                if(msg.mUser != null) {
                    if(!TextUtils.isEmpty(msg.mUser.getFace(User.FACE_SIZE.SIM))) {
                        loader.displayImage(msg.mUser.getFace(User.FACE_SIZE.SIM), holder.mUserHead, options);
                    }
                    String niceName = isMe(msg.mUser)? mContext.getString(R.string.room_me) : msg.mUser.getFullName();
                    // The admin wording wins. Otherwise the level name is prefixed only when both
                    // the level is above 0 and a name exists: level 3 named V3 gives "V3 已进入了房间",
                    // while level 0 or an empty name gives the bare text.
                    if(isAdminUser(msg.mUser)) {
                        holder.mMessage.setText("管理员进入了房间");
                    } else {
                        if(msg.mUser.mLevel > 0 && !TextUtils.isEmpty(msg.mUser.mLevelName))
                            holder.mMessage.setText(msg.mUser.mLevelName + " 已进入了房间");
                        else
                            holder.mMessage.setText("已进入了房间");
                    }
                    ULog.d("tester", "level img: " + msg.mUser.mLevelImage + "; level: " + msg.mUser.mLevel);

                    ULog.out("Join_Auth_Icon:" + msg.mUser.authIcon);
                    // Unlike chat titles, the join title also carries the user's level and
                    // authentication icon on top of lowKey and pendant. The avatar tag is set to
                    // the joining user so it stays clickable.
                    TitleController.getInstance("房间(进场消息)", holder.mItemView.findViewById(R.id.ll_title)).lowKey(msg.mUser.getExtension().lowkey, msg.mUser.getExtension().peerage_lowkey, msg.mUser.getExtension().roomvip_lowkey).title(niceName, titleSize, titleColor).level(msg.mUser.mLevel).auth(msg.mUser.authIcon).pendant(holder.mItemView.findViewById(R.id.pv), msg.mUser.getExtension(), RoomUtils.isVipUser(room, msg.mUser == null ? null : msg.mUser.mUid), false);
                    holder.mUserHead.setTag(msg.mUser);
                }
                break;
            case Message_Leave:{
                if(msg.mUser != null) {
                    // Leave rows are styled as system messages: system avatar, system nickname
                    // title and a null avatar tag, while the body still names the leaving user.
                    loader.displayImage(UrlConfig.urlForApiKey(APIKey.APIKey_GET_FACE_SYSTEM), holder.mUserHead, options);

                    initSysText(true, holder);

                    if(isAdminUser(msg.mUser)) {
                        holder.mMessage.setText("管理员离开了房间");
                    } else {
                        holder.mMessage.setText(msg.mUser.getFullName() + " 离开了房间");
                    }
                    holder.mUserHead.setTag(null);
                    TitleController.getInstance("房间(...)", holder.mItemView.findViewById(R.id.ll_title)).title(mContext.getString(R.string.room_sys_message_nick), titleSize, titleColor);
                }
            }
            break;
            case Message_Room_Game_Msg:{
                if (msg instanceof RoomGamePhizMessage) {
                    RoomGamePhizMessage message = (RoomGamePhizMessage) msg;
                    // Each nickname stays null when its user is missing. The sender is shown as
                    // "me" when it is the current account, and the recipient likewise.
                    String fromNick = null, toNick = null;

                    if (message.from != null) {
                        fromNick = isMe(message.from)? this.mContext.getResources().getString(R.string.room_me) : message.from.getFullName();
                        loader.displayImage(message.from.getFace(User.FACE_SIZE.SIM), holder.mUserHead, options);
                    }

                    if (message.to != null) {
                        toNick = message.to.getFullName();
                        if (this.isMe(message.to))
                            toNick = mContext.getString(R.string.room_me);
                    }

                    // The sender drives every title decoration in the panel switch below. A panel
                    // value outside the three handled ones leaves the title undecorated.
                    User curUser = message.from;
                    switch (msg.mPanel) {
                        case Public:{
                            // 公屏
                            if (message.to != null) {
                                noteText = mContext.getString(R.string.room_message_nickname_end);
                                TitleController.getInstance("房间(游戏表情:谁对谁说)", holder.mItemView.findViewById(R.id.ll_title)).lowKey(curUser.getExtension().lowkey, curUser.getExtension().peerage_lowkey, curUser.getExtension().roomvip_lowkey).talkto(fromNick, toNick, noteText, messageSpace, titleColor).pendant(holder.mItemView.findViewById(R.id.pv), curUser.getExtension(), RoomUtils.isVipUser(room, curUser == null ? null : curUser.mUid), true);
                            } else {
                                TitleController.getInstance("房间(游戏表情:公屏)", holder.mItemView.findViewById(R.id.ll_title)).lowKey(curUser.getExtension().lowkey, curUser.getExtension().peerage_lowkey, curUser.getExtension().roomvip_lowkey).title(curUser.getFullName(), titleSize, titleColor).pendant(holder.mItemView.findViewById(R.id.pv), curUser.getExtension(), RoomUtils.isVipUser(room, curUser == null ? null : curUser.mUid), true);
                            }
                        }
                        break;
                        case Hanhua:{
                            // 公屏，喊话
                            TitleController.getInstance("房间(游戏表情:喊话)", holder.mItemView.findViewById(R.id.ll_title)).lowKey(curUser.getExtension().lowkey, curUser.getExtension().peerage_lowkey, curUser.getExtension().roomvip_lowkey).title(curUser.getFullName(), titleSize, titleColor).string("发出一个喊话", 14, titleColor, 5, 0).pendant(holder.mItemView.findViewById(R.id.pv), curUser.getExtension(), RoomUtils.isVipUser(room, curUser == null ? null : curUser.mUid), true);
                        }
                        break;
                        case TalkTo:{
                            // 私聊
                            noteText = mContext.getString(R.string.room_message_nickname_end_sec);

                            TitleController.getInstance("房间(游戏表情:私聊)", holder.mItemView.findViewById(R.id.ll_title)).lowKey(curUser.getExtension().lowkey, curUser.getExtension().peerage_lowkey, curUser.getExtension().roomvip_lowkey).talkto(fromNick, toNick, noteText, messageSpace, titleColor).pendant(holder.mItemView.findViewById(R.id.pv), curUser.getExtension(), RoomUtils.isVipUser(room, curUser == null ? null : curUser.mUid), true);
                        }
                        break;
                        default:
                            break;
                    }

                    // Game phiz text goes through setGameText rather than setText, and the message
                    // object is stored as the text view's tag next to it.
                    text = String.format("%s", message.text);

                    holder.mMessage.setTag(message);
                    holder.mMessage.setGameText(text);

                    holder.mUserHead.setTag(message.from);
                }
            }
            break;
            case Message_Gift_Vehicle:
            case Message_Gift:{
                if(msg instanceof GiftMessage) {

                    GiftMessage message = (GiftMessage) msg;
                    Gift gift = message.getGift();

                    // Two flags choose the layout. A baomai game without the bao faction is
                    // rendered anonymously; baomai with the bao faction falls through to the
                    // normal path and gets the guard-gift suffix; anything else is an ordinary
                    // gift.
                    boolean isBaomai = "baomai".equalsIgnoreCase(message.livegame);
                    boolean isBaoUid = "bao".equalsIgnoreCase(message.faction);
                    if (isBaomai && !isBaoUid) {
                        // 保麦攻击礼物，匿名显示
                        StringBuilder sb = new StringBuilder();
                        // The anonymous text names only the recipient and gift name, the avatar is
                        // a local anonymous drawable loaded through Glide, and the title shows a
                        // fixed anonymous label, so the sender is never displayed.
                        sb.append("送给 ").append(message.mTo.getFullName()).append(" 攻击礼物 ").append(message.mName);
                        holder.mMessage.setText(sb);

                        GlideApp.with(context)
                                .load(R.drawable.anonymity_head)
                                .transform(new GlideCircleWithBorder(0, Color.TRANSPARENT))
                                .into(holder.mUserHead);

                        holder.mRightImage.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(gift.icon)) {
                            // With no icon URL, the gift image is fetched from the gift-image API
                            // URL with the gift's gid and size s appended as query parameters.
                            String url = KURL.urlEncode(UrlConfig.urlForApiKey(APIKey.APIKey_GiftImg), "gid=" + gift.gid + "&size=s");
                            loader.displayImage(url, holder.mRightImage, optionsGift);
                        } else {
                            loader.displayImage(gift.icon, holder.mRightImage, optionsGift);
                        }
                        TitleController.getInstance("房间(保麦礼物消息)", holder.mItemView.findViewById(R.id.ll_title)).title("匿名用户", titleSize, titleColor);
                        break;
                    }

                    // Gift-box messages need at least three custom strings: index 0 becomes the
                    // title, index 1 a fixed-width second title string, and index 2 the body.
                    if (message.isGiftBox && message.mCustoms != null && message.mCustoms.length > 2) {
                        loader.displayImage(message.mFrom.getFace(User.FACE_SIZE.SIM), holder.mUserHead, options);
                        holder.mRightImage.setVisibility(View.GONE);
                        TitleController.getInstance("房间(礼物消息)", holder.mItemView.findViewById(R.id.ll_title)).title(message.mCustoms[0], titleSize, titleColor).fixedWidthString(message.mCustoms[1], titleSize, ContextCompat.getColor(mContext, R.color.bb_text_normal));

                        // In the gift list (flag 2) the gift icon is shown with a plain body.
                        // Other lists hide the icon and append a tappable tail image instead.
                        if (mItemType == ITEM_TYPE.GIFT) {
                            holder.mRightImage.setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(gift.icon)) {
                                String url = KURL.urlEncode(UrlConfig.urlForApiKey(APIKey.APIKey_GiftImg), "gid=" + gift.gid + "&size=s");
                                loader.displayImage(url, holder.mRightImage, optionsGift);
                            } else {
                                loader.displayImage(gift.icon, holder.mRightImage, optionsGift);
                            }
                            holder.mMessage.setText(message.mCustoms[2]);
                        } else {
                            // The literal [_img_] marker is appended for setTextAndTailImage
                            // together with a drawable sized 49 by 18 dp. Tapping it posts a
                            // SendGiftEvent carrying the box's gift id on the default EventBus.
                            holder.mMessage.setTextAndTailImage(message.mCustoms[2] + " [_img_]", R.drawable.icon_have_a_try, UIUtil.getInstance().dp2px(49), UIUtil.getInstance().dp2px(18), new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    EventBus.getDefault().post(new SimpleLiveRoomFragment.SendGiftEvent(message.giftboxgid));
                                }
                            });
                        }

                        break;
                    }

                    String uid = message.uid;

                    // Used only when the message has no sender. For example, toUid u2 and gift
                    // rose give "送礼 u2: rose". With a sender it is rebuilt starting from the "送给"
                    // prefix.
                    String giftText = String.format("送礼 %s: %s", message.toUid, message.gift);

                    if(message.mFrom != null) {
                        String fromNick = null;
                        if(this.isMe(message.mFrom)) {
                            fromNick = this.mContext.getResources().getString(R.string.room_me);
                        } else {
                            fromNick = message.mFrom.getFullName();
                        }
                        loader.displayImage(message.mFrom.getFace(User.FACE_SIZE.SIM), holder.mUserHead, options);
                        giftText = "送给";
                        // Adds the recipient's name, or "me", after the prefix. With no recipient
                        // the text stays just "送给" until the gift type adds to it.
                        if(message.mTo != null) {
                            if(this.isMe(message.mTo)) {
                                giftText = String.format("%s %s",giftText ,this.mContext.getResources().getString(R.string.room_me));
                            } else {
                                giftText = String.format("%s %s", giftText, message.mTo.getFullName());
                            }
                        }

                        if (isBaomai && isBaoUid) {
                            giftText = String.format("%s %s", giftText, " 守护礼物");
                        }

                        // Gift types decide both the icon and the text. GuiBin, HanHua and the
                        // SaQian types replace the text with the server's mText; vehicles and
                        // ordinary gifts append the display string to the "送给 recipient" text.
                        // Only HanHua sets a note, so every other type passes an empty note to the
                        // title.
                        if(gift != null) {
                            ULog.d(RoomMessageAdapter.TAG, "-type---" + gift.mType);
                            switch (gift.mType) {
                                case GuiBin:
                                    holder.mRightImage.setVisibility(View.GONE);
                                    giftText = message.mText;
                                    break;
                                case HanHua:
                                    // 喊话
                                    holder.mRightImage.setVisibility(View.GONE);
                                    giftText = message.mText;
                                    noteText = "发出一个喊话";
                                    break;
                                case SaQian:
                                case FamilySaQian:
                                    // 撒钱
                                    holder.mRightImage.setVisibility(View.VISIBLE);
                                    loader.displayImage(gift.icon, holder.mRightImage, optionsGift);
                                    giftText = message.mText;
                                    ULog.d(RoomMessageAdapter.TAG, "-撒钱---" + message.toString());
                                    break;
                                case Vehicle_A:
                                case Vehicle_B:
                                case Vehicle_C:
                                case Vehicle_D:
                                    // 座驾
                                    holder.mRightImage.setVisibility(View.VISIBLE);
                                    loader.displayImage(gift.icon, holder.mRightImage, optionsGift);
                                    giftText = String.format("%s %s", giftText, message.display);
                                    ULog.d(RoomMessageAdapter.TAG, "-座驾---" + message.toString());
                                    break;
                                default:
                                    // 普通礼物
                                    holder.mRightImage.setVisibility(View.VISIBLE);
                                    // Ordinary gifts fall back to the gift-image API URL when the
                                    // icon is empty, as in the anonymous path above.
                                    giftText = String.format("%s %s", giftText, message.display);
                                    if(TextUtils.isEmpty(gift.icon)) {
                                        String url = KURL.urlEncode(UrlConfig.urlForApiKey(APIKey.APIKey_GiftImg), "gid=" + gift.gid + "&size=s");
                                        loader.displayImage(url, holder.mRightImage, optionsGift);
                                    }else {
                                        loader.displayImage(gift.icon, holder.mRightImage, optionsGift);
                                    }
                                    ULog.d(RoomMessageAdapter.TAG, "-礼物---" + message.toString());
                                    break;
                            }
                        }
                        // Both branches build the same decorated sender title; they differ only in
                        // the key string passed to TitleController.getInstance.
                        switch(this.mItemType) {
                            case GIFT:{
                                TitleController.getInstance("房间更多(礼物记录)", holder.mItemView.findViewById(R.id.ll_title)).lowKey(message.mFrom.getExtension().lowkey, message.mFrom.getExtension().peerage_lowkey, message.mFrom.getExtension().roomvip_lowkey).title(fromNick, titleSize, titleColor).string(noteText, 14, titleColor, 5, 0).pendant(holder.mItemView.findViewById(R.id.pv), message.mFrom.getExtension(), RoomUtils.isVipUser(room, message.mFrom == null ? null : message.mFrom.mUid), true);
                            }
                            break;
                            default:{
                                TitleController.getInstance("房间(公屏送礼消息)", holder.mItemView.findViewById(R.id.ll_title)).lowKey(message.mFrom.getExtension().lowkey, message.mFrom.getExtension().peerage_lowkey, message.mFrom.getExtension().roomvip_lowkey).title(fromNick, titleSize, titleColor).string(noteText, 14, titleColor, 5, 0).pendant(holder.mItemView.findViewById(R.id.pv), message.mFrom.getExtension(), RoomUtils.isVipUser(room, message.mFrom == null ? null : message.mFrom.mUid), true);
                            }
                            break;
                        }
                    }
                    // The avatar tag is the sender, which may be null, in which case avatar taps
                    // are ignored.
                    holder.mMessage.setText(giftText);
                    holder.mUserHead.setTag(message.mFrom);
                }
            }
            break;
            case Message_ReqMic:{
                if(msg instanceof MicMessage) {
                    MicMessage message = (MicMessage) msg;
                    // Show rooms announce that the user started queueing for the mic. Other rooms
                    // say the user picked a song and append the accompaniment name in 《》 when
                    // present: X with accompaniment S gives "X 点了《S》". A missing user gives a
                    // fixed text and an empty title.
                    String mjText = null;
                    if(message.mUser != null) {
                        loader.displayImage(UrlConfig.urlForApiKey(APIKey.APIKey_GET_FACE_SYSTEM), holder.mUserHead, options);
                        noteText = mContext.getString(R.string.room_sys_message_nick);
                        initSysText(true, holder);
                        if(isShow()) {
                            if(this.isMe(message.mUser)) {
                                mjText = String.format("%s 开始排麦", mContext.getResources().getString(R.string.room_me));
                            } else {
                                mjText= String.format("%s 开始排麦", message.mUser.getFullName());
                            }
                        } else {
                            if(this.isMe(message.mUser)) {
                                mjText = String.format("%s 点了", mContext.getResources().getString(R.string.room_me));
                            }else {
                                mjText = String.format("%s 点了", message.mUser.getFullName());
                            }
                            if(message.mBanzou != null) {
                                mjText = String.format("%s《%s》", mjText, message.mBanzou.name);
                            }
                        }
                    } else {
                        mjText = "排麦";
                    }

                    TitleController.getInstance("房间(...)", holder.mItemView.findViewById(R.id.ll_title)).title(noteText, titleSize, titleColor);

                    holder.mMessage.setText(mjText);
                    holder.mUserHead.setTag(null);
                }
            }
            break;
            case Message_CancelMic:{
                if(msg instanceof MicMessage) {
                    MicMessage message = (MicMessage) msg;
                    // Builds the "left the mic" text from the cancel reason, using show-room
                    // wording when isShow is true and singing wording otherwise. For example,
                    // USER_CANCEL_MIC for X gives "X下麦了" in a show room and "X结束了自己的演唱" elsewhere.
                    // Reasons that are not listed get the "cancelled own queue" text.
                    String cancelText = null;
                    if(message.mUser != null) {
                        String fromNick = null;
                        if(this.isMe(message.mUser)) {
                            fromNick = mContext.getResources().getString(R.string.room_me);
                        } else {
                            fromNick = message.mUser.getFullName();
                        }
                        loader.displayImage(UrlConfig.urlForApiKey(APIKey.APIKey_GET_FACE_SYSTEM), holder.mUserHead, options);
                        noteText = mContext.getString(R.string.room_sys_message_nick);

                        initSysText(true, holder);
                        switch(message.mReason) {
                            case NO_USER_ON_MIC: {
                                if(isShow()) {
                                    cancelText = String.format("%s下麦了", fromNick);
                                }else {
                                    cancelText = String.format("%s结束了自己的演唱", fromNick);
                                }
                                break;
                            }
                            case USER_CANCEL_MIC: {
                                if(isShow()) {
                                    cancelText = String.format("%s下麦了", fromNick);
                                }else {
                                    cancelText = String.format("%s结束了自己的演唱", fromNick);
                                }
                                break;
                            }
                            case USER_CANCEL_MIC_QUEUE: {
                                cancelText = String.format("%s取消了自己的排麦", fromNick);
                                break;
                            }
                            case SERVER_CANCEL_NO_HB:{
                                cancelText = String.format("%s上麦失败", fromNick);
                                break;
                            }
                            case SERVER_CANCEL_HB_DIE: {
                                if(isShow()) {
                                    cancelText = String.format("表演者连接异常，已下麦", fromNick);
                                }else {
                                    cancelText = String.format("表演者连接异常，已结束演唱", fromNick);
                                }
                                break;
                            }
                            // Weak-network and user-leave reasons do not show the nickname: they
                            // only tell whether the affected user is the current account.
                            case USER_CANCEL_WEAK_NET:
                            case SERVER_CANCEL_USERLEAVE: {
                                if(isShow()) {
                                    if(this.isMe(message.mUser)) {
                                        cancelText = String.format("网络不好，你已下麦");
                                    } else {
                                        cancelText = String.format("演唱者连接异常，已下麦");
                                    }
                                } else {
                                    if(this.isMe(message.mUser)) {
                                        cancelText = String.format("网络不好，已结束你的演唱");
                                    } else {
                                        cancelText = String.format("演唱者连接异常，已结束演唱");
                                    }
                                }
                                break;
                            }
                            case SERVER_TIME_END: {
                                if(isShow()) {
                                    cancelText = String.format("%s已下麦", fromNick);
                                }else {
                                    cancelText = String.format("%s完成了演唱", fromNick);
                                }
                                break;
                            }
                            case ADMIN_CANEL_MIC:{
                                if(isShow()) {
                                    cancelText = String.format("管理员让%s下麦了", fromNick);
                                }else {
                                    cancelText = String.format("管理员结束了%s的演唱", fromNick);
                                }
                                break;
                            }
                            case ADMIN_CANCEL_MIC_QUEUE:{
                                cancelText = String.format("管理员取消了%s的排麦", fromNick);
                                break;
                            }
                            default:
                                cancelText = String.format("%s取消了自己的排麦", fromNick);
                                break;
                        }

                    } else {
                        // With no user, the title note stays empty and the body is the fixed "下麦"
                        // text.
                        cancelText = "下麦";
                    }


                    TitleController.getInstance("房间(...)", holder.mItemView.findViewById(R.id.ll_title)).title(noteText, titleSize, titleColor);
                    holder.mMessage.setText(cancelText);
                    holder.mUserHead.setTag(null);
                }
            }
            break;
            case Message_KickUser:{
                if(msg instanceof SimpleMessage) {
                    SimpleMessage message = (SimpleMessage) msg;
                    // Starts empty, so a kick message without a user shows no body unless it is a
                    // tibao game message.
                    String kickText = "";
                    if(message.mUser != null) {
                        loader.displayImage(UrlConfig.urlForApiKey(APIKey.APIKey_GET_FACE_SYSTEM), holder.mUserHead, options);
                        noteText = mContext.getString(R.string.room_sys_message_nick);

                        initSysText(true, holder);

                        kickText = this.isMe(message.mUser) ? String.format("%s 被管理员请出房间", mContext.getResources().getString(R.string.room_me)) : String.format("%s 被管理员请出房间", message.mUser.getFullName());
                    }
                    TitleController.getInstance("房间(...)", holder.mItemView.findViewById(R.id.ll_title)).title(noteText, titleSize, titleColor);

                    // For the tibao game the server's own text replaces the generated "asked to
                    // leave the room" wording, whoever was kicked.
                    if ("tibao".equals(message.livegame)) {
                        holder.mMessage.setText(message.text);
                    } else {
                        holder.mMessage.setText(kickText);
                    }
                    holder.mUserHead.setTag(null);
                }
            }
            break;
            case Message_ChangeMic:
            case Message_MultiChangeMic:
            case Message_X_ChangeMic:{
                if(msg instanceof MicMessage) {
                    MicMessage message = (MicMessage) msg;
                    // Same reason table as the cancel-mic case, but keyed on the user who stepped
                    // down (mDownUser), and Multi rooms also get the show wording. A missing down
                    // user gives an empty body.
                    String dmText = null;
                    if(message.mDownUser != null) {
                        String downNick = null;
                        if(this.isMe(message.mDownUser)) {
                            downNick = mContext.getResources().getString(R.string.room_me);
                        } else {
                            downNick = message.mDownUser.getFullName();
                        }
                        loader.displayImage(UrlConfig.urlForApiKey(APIKey.APIKey_GET_FACE_SYSTEM), holder.mUserHead, options);
                        noteText = mContext.getString(R.string.room_sys_message_nick);

                        initSysText(true, holder);

                        switch(message.mReason) {
                            case NO_USER_ON_MIC: {
                                if(isShow() || mRoomClass == Room.RoomClass.Multi) {
                                    dmText = String.format("%s下麦了", downNick);
                                }else {
                                    dmText = String.format("%s结束了自己的演唱", downNick);
                                }
                                break;
                            }
                            case USER_CANCEL_MIC: {
                                if(isShow() || mRoomClass == Room.RoomClass.Multi) {
                                    dmText = String.format("%s下麦了", downNick);
                                }else {
                                    dmText = String.format("%s结束了自己的演唱", downNick);
                                }
                                break;
                            }
                            case USER_CANCEL_MIC_QUEUE: {
                                dmText = String.format("%s取消了自己的排麦", downNick);
                                break;
                            }
                            case SERVER_CANCEL_NO_HB:{
                                dmText = String.format("%s 上麦失败", downNick);
                                break;
                            }
                            case SERVER_CANCEL_HB_DIE: {
                                if(isShow() || mRoomClass == Room.RoomClass.Multi) {
                                    dmText = String.format("表演者连接异常，已下麦", downNick);
                                }else {
                                    dmText = String.format("表演者连接异常，已结束演唱", downNick);
                                }
                                break;
                            }
                            // These two reasons choose the "you" wording by testing message.mUser,
                            // not mDownUser.
                            case USER_CANCEL_WEAK_NET:
                            case SERVER_CANCEL_USERLEAVE: {
                                if(isShow() || mRoomClass == Room.RoomClass.Multi) {
                                    if(this.isMe(message.mUser)) {
                                        dmText = String.format("网络不好，你已下麦");
                                    } else {
                                        dmText = String.format("表演者连接异常，已下麦");
                                    }
                                } else {
                                    if(this.isMe(message.mUser)) {
                                        dmText = String.format("网络不好，已结束你的演唱");
                                    } else {
                                        dmText = String.format("表演者连接异常，已结束演唱");
                                    }
                                }
                                break;
                            }
                            case SERVER_TIME_END: {
                                if(isShow() || mRoomClass == Room.RoomClass.Multi) {
                                    dmText = String.format("%s已下麦", downNick);
                                }else {
                                    dmText = String.format("%s完成了演唱", downNick);
                                }
                                break;
                            }
                            case ADMIN_CANEL_MIC:{
                                if(isShow() || mRoomClass == Room.RoomClass.Multi) {
                                    dmText = String.format("管理员让%s下麦了", downNick);
                                }else {
                                    dmText = String.format("管理员结束了%s的演唱", downNick);
                                }
                                break;
                            }
                            case ADMIN_CANCEL_MIC_QUEUE:{
                                dmText = String.format("管理员取消了%s的排麦", downNick);
                                break;
                            }
                            default:
                                dmText = String.format("%s取消了自己的排麦", downNick);
                                break;
                        }

                        // Any experience text of the down user is appended after a comma: "X下麦了"
                        // with experience E gives "X下麦了, E".
                        if(!TextUtils.isEmpty(message.mDownUser.mExperienceMsg)) {
                            dmText = String.format("%s, %s", dmText, message.mDownUser.mExperienceMsg);
                        }
                    } else {
                        dmText = "";
                    }

                    TitleController.getInstance("房间(...)", holder.mItemView.findViewById(R.id.ll_title)).title(noteText, titleSize, titleColor);
                    holder.mMessage.setText(dmText);
                    holder.mUserHead.setTag(null);
                }
            }
            break;
            case Message_ServerSys:{
                if(msg instanceof SimpleMessage){

                    SimpleMessage message = (SimpleMessage) msg;
                    String nick = null;

                    initSysText(true, holder);

                    // The server text is always the body. The vehicle flag with a user only
                    // changes the avatar, title and right-hand icon.
                    String serverText = message.mMsg;
                    holder.mMessage.setText(serverText);

                    // A vehicle entry shows the gift icon attached to the user, a join-style title
                    // with level and authentication icon, and a clickable avatar. It requires the
                    // user's gift object to be present.
                    if (message.mUser!=null && message.mFlag == BaseMessage.Message_Flag.Message_Vehicle) {
                        // 带座驾进入房间
                        holder.mRightImage.setVisibility(View.VISIBLE);
                        loader.displayImage(message.mUser.gift.icon, holder.mRightImage, optionsGift);

                        if(!TextUtils.isEmpty(msg.mUser.getFace(User.FACE_SIZE.SIM))) {
                            loader.displayImage(msg.mUser.getFace(User.FACE_SIZE.SIM), holder.mUserHead, options);
                        }
                        String niceName = isMe(msg.mUser)? mContext.getString(R.string.room_me) : msg.mUser.getFullName();

                        TitleController.getInstance("房间(座驾进入房间消息)", holder.mItemView.findViewById(R.id.ll_title)).lowKey(msg.mUser.getExtension().lowkey, msg.mUser.getExtension().peerage_lowkey, msg.mUser.getExtension().roomvip_lowkey).title(niceName, titleSize, titleColor).level(msg.mUser.mLevel).auth(msg.mUser.authIcon).pendant(holder.mItemView.findViewById(R.id.pv), msg.mUser.getExtension(), RoomUtils.isVipUser(room, msg.mUser != null ? msg.mUser.mUid : null), false);
                        holder.mUserHead.setTag(msg.mUser);

                    } else {
                        loader.displayImage(UrlConfig.urlForApiKey(APIKey.APIKey_GET_FACE_SYSTEM), holder.mUserHead, options);

                        // Plain server messages use the system nickname unless the message carries
                        // its own type label, which then becomes the title.
                        nick = mContext.getString(R.string.room_sys_message_nick);
                        if(!TextUtils.isEmpty(message.mMsgType))
                            nick = message.mMsgType;
                        TitleController.getInstance("房间(...)", holder.mItemView.findViewById(R.id.ll_title)).title(nick, titleSize, titleColor);
                        holder.mUserHead.setTag(null);
                    }
                }
            }
            break;
            case Message_AdjustMic:
            case Message_MultiInviteMic:{
                if(msg instanceof MicMessage) {
                    MicMessage message = (MicMessage) msg;
                    String nick = null;
                    nick = mContext.getString(R.string.room_sys_message_nick);
                    loader.displayImage(UrlConfig.urlForApiKey(APIKey.APIKey_GET_FACE_SYSTEM), holder.mUserHead, options);

                    initSysText(true, holder);

                    // Mic adjustments and multi-mic invites simply show the server's mMsg under
                    // the system title.
                    String autoText = message.mMsg;

                    TitleController.getInstance("房间(...)", holder.mItemView.findViewById(R.id.ll_title)).title(nick, titleSize, titleColor);
                    holder.mMessage.setText(autoText);

                    holder.mUserHead.setTag(null);
                }
            }
            break;
            case Message_MultiInviteRoom:{
                if(msg instanceof MicMessage) {
                    MicMessage message = (MicMessage) msg;
                    String nick = null;
                    nick = mContext.getString(R.string.room_sys_message_nick);
                    loader.displayImage(UrlConfig.urlForApiKey(APIKey.APIKey_GET_FACE_SYSTEM), holder.mUserHead, options);

                    // Nicknames are resolved relative to the current account, which appears as "我"
                    // on either side. If either user is missing, both stay empty and the text
                    // becomes just "邀请进行房间连麦".
                    String name = "", fromNick = "", toNick = "";
                    if(message.from != null && message.to != null) {
                        if(Session.getCurrentAccount().uid.equalsIgnoreCase(message.from.mUid)) {
                            fromNick = "我";
                            toNick = message.to.mNickname;
                        } else if(Session.getCurrentAccount().uid.equalsIgnoreCase(message.to.mUid)) {
                            fromNick = message.from.mNickname;
                            toNick = "我";
                        } else {
                            fromNick = message.from.mNickname;
                            toNick = message.to.mNickname;
                        }
                    }
                    name = fromNick + "邀请" + toNick + "进行房间连麦";
                    holder.mMessage.setText(name);

                    holder.mUserHead.setTag(null);
                    TitleController.getInstance("房间(...)", holder.mItemView.findViewById(R.id.ll_title)).title(nick, titleSize, titleColor);
                }
            }
            break;
            case Message_MultiConfirmRoom:{
                if(msg instanceof MicMessage) {
                    MicMessage message = (MicMessage) msg;
                    String nick = null;
                    nick = mContext.getString(R.string.room_sys_message_nick);
                    loader.displayImage(UrlConfig.urlForApiKey(APIKey.APIKey_GET_FACE_SYSTEM), holder.mUserHead, options);
                    // The recipient's nickname is read without a null check, so this key expects
                    // message.to to be present.
                    String name = message.to.mNickname + "拒绝了你的房间邀请";
                    holder.mMessage.setText(name);

                    holder.mUserHead.setTag(null);
                    TitleController.getInstance("房间(...)", holder.mItemView.findViewById(R.id.ll_title)).title(nick, titleSize, titleColor);
                }
            }
            break;
            case Message_MultiCancelRoom:{
                if(msg instanceof MicMessage) {
                    MicMessage message = (MicMessage) msg;
                    String nick = null;
                    nick = mContext.getString(R.string.room_sys_message_nick);
                    loader.displayImage(UrlConfig.urlForApiKey(APIKey.APIKey_GET_FACE_SYSTEM), holder.mUserHead, options);

                    // When the current account sent the invite, the disconnect action picks the
                    // text, and an action other than OnLine or OVERTIME leaves it empty. Otherwise
                    // the sender's invite is reported as not accepted. Missing users give an empty
                    // body.
                    String name = "";
                    String uid = Session.getCurrentAccount().uid;
                    if(message.from != null && message.to != null) {
                        if(uid.equalsIgnoreCase(message.from.mUid)) {
                            switch(message.mRoomDissConnAction) {
                                case OnLine:
                                    name = "我取消了房间连麦";
                                    break;
                                case OVERTIME:
                                    name = "非常抱歉，对方正忙";
                                    break;
                                default:
                                    break;
                            }
                        }else {
                            name = message.from.mNickname + "的房间连麦未接受";
                        }
                    }
                    holder.mMessage.setText(name);

                    holder.mUserHead.setTag(null);
                    TitleController.getInstance("房间(...)", holder.mItemView.findViewById(R.id.ll_title)).title(nick, titleSize, titleColor);
                }
            }
            break;
            case Message_MultiPkInvite:{
                if(msg instanceof McPkMessage) {
                    McPkMessage message = (McPkMessage) msg;
                    String nick = null;
                    nick = mContext.getString(R.string.room_sys_message_nick);
                    loader.displayImage(UrlConfig.urlForApiKey(APIKey.APIKey_GET_FACE_SYSTEM), holder.mUserHead, options);
                    // Same nickname resolution as the room-invite case, worded as a PK challenge.
                    // Missing users give "发起了和的PK".
                    String name = "", fromNick = "", toNick = "";
                    if(message.from != null && message.to != null) {
                        if(Session.getCurrentAccount().uid.equalsIgnoreCase(message.from.mUid)) {
                            fromNick = "我";
                            toNick = message.to.mNickname;
                        } else if(Session.getCurrentAccount().uid.equalsIgnoreCase(message.to.mUid)) {
                            fromNick = message.from.mNickname;
                            toNick = "我";
                        } else {
                            fromNick = message.from.mNickname;
                            toNick = message.to.mNickname;
                        }
                    }
                    name = fromNick + "发起了和" + toNick + "的PK";
                    holder.mMessage.setText(name);

                    holder.mUserHead.setTag(null);
                    TitleController.getInstance("房间(...)", holder.mItemView.findViewById(R.id.ll_title)).title(nick, titleSize, titleColor);
                }
            }
            break;
            case Message_MultiPkConfirm:{
                if(msg instanceof McPkMessage) {
                    McPkMessage message = (McPkMessage) msg;
                    String nick = null;
                    nick = mContext.getString(R.string.room_sys_message_nick);
                    loader.displayImage(UrlConfig.urlForApiKey(APIKey.APIKey_GET_FACE_SYSTEM), holder.mUserHead, options);
                    // As with the room-invite rejection, message.to must be present because its
                    // nickname is read directly.
                    String name = message.to.mNickname + "拒绝了我发起的PK";
                    holder.mMessage.setText(name);

                    holder.mUserHead.setTag(null);
                    TitleController.getInstance("房间(...)", holder.mItemView.findViewById(R.id.ll_title)).title(nick, titleSize, titleColor);
                }
            }
            break;
            case Message_MultiPkCancel:{
                if(msg instanceof McPkMessage) {
                    McPkMessage message = (McPkMessage) msg;
                    String nick = null;
                    nick = mContext.getString(R.string.room_sys_message_nick);
                    loader.displayImage(UrlConfig.urlForApiKey(APIKey.APIKey_GET_FACE_SYSTEM), holder.mUserHead, options);
                    String name = "";
                    String uid = Session.getCurrentAccount().uid;
                    if(message.from != null && message.to != null) {
                        if(uid.equalsIgnoreCase(message.from.mUid)) {
                            // For the sender of the PK, OnLine and No both mean we cancelled, and
                            // OVERTIME means the other side was busy. Anyone else sees that the
                            // sender's PK was not accepted.
                            switch(message.mPkDissConnAction) {
                                case OnLine:
                                case No:
                                    name = "我取消了PK";
                                    break;
                                case OVERTIME:
                                    name = "非常抱歉，对方正忙";
                                    break;
                                default:
                                    break;
                            }
                        }else {
                            name = message.from.mNickname + "发起的PK未接受";
                        }
                    }
                    holder.mMessage.setText(name);

                    holder.mUserHead.setTag(null);
                    TitleController.getInstance("房间(...)", holder.mItemView.findViewById(R.id.ll_title)).title(nick, titleSize, titleColor);
                }
            }
            break;
            case Message_MultiDisconnectRoom:{
                if(msg instanceof MicMessage) {
                    MicMessage message = (MicMessage) msg;
                    String nick = null;
                    nick = mContext.getString(R.string.room_sys_message_nick);
                    loader.displayImage(UrlConfig.urlForApiKey(APIKey.APIKey_GET_FACE_SYSTEM), holder.mUserHead, options);
                    String name = "";

                    // The operator uid decides who disconnected: the current account is shown as
                    // "me", otherwise whichever of the two users matches it. When either user is
                    // missing, the body, tag and title are not set.
                    if(message.from != null && message.to != null) {
                        if(Session.getCurrentAccount().uid.equalsIgnoreCase(message.opuid)) {
                            name = "我断开了房间连麦";
                        } else {
                            if(message.from.mUid.equalsIgnoreCase(message.opuid)) {
                                name = message.from.mNickname + "断开了房间连麦";
                            }else {
                                name = message.to.mNickname + "断开了房间连麦";
                            }
                        }
                        holder.mMessage.setText(name);

                        holder.mUserHead.setTag(null);
                        TitleController.getInstance("房间(...)", holder.mItemView.findViewById(R.id.ll_title)).title(nick, titleSize, titleColor);
                    }
                }
            }
            break;
            case Message_Family: {
                if(msg instanceof ClubMessage) {
                    ClubMessage message = (ClubMessage) msg;
                    String nick = null;
                    nick = mContext.getString(R.string.room_sys_message_nick);
                    loader.displayImage(UrlConfig.urlForApiKey(APIKey.APIKey_GET_FACE_SYSTEM), holder.mUserHead, options);
                    initSysText(true, holder);
                    // The text starts as the club message's uid. Non-empty server text replaces
                    // it; otherwise the club event type builds the sentence. A type not listed
                    // keeps the uid string as the body.
                    String familyText = message.mUid;
                    if(!TextUtils.isEmpty(message.mMsg)) {
                        familyText = message.mMsg;
                    } else {
                        switch (message.mType) {
                            case APPLY:{
                                familyText = String.format("%s 申请加入 %s 家族", message.mClubUser.getFullName(), message.mClub.mName);
                                break;
                            }
                            case APPLY_AGREE:
                            case JOIN:{
                                // Approval and join share one text: a congratulation when the
                                // member is the current account, and a welcome naming the member
                                // otherwise.
                                familyText = this.isMe(message.mClubUser) ? String.format("恭喜您已经通过家族长审核，成功加入 %s", message.mClub.mName) : String.format("欢迎 %s 加入 %s", message.mClubUser.getFullName(), message.mClub.mName);
                                break;
                            }
                            case APPLY_DISAGREE:{
                                familyText = this.isMe(message.mClubUser) ? String.format("很抱歉，您未被允许加入 %s 。再去别的家族试试吧", message.mClub.mName) : String.format("%s 没有被管理员允许加入 %s ", message.mClubUser.getFullName(), message.mClub.mName);
                                break;
                            }
                            case LEAVE_By_User:{
                                familyText = String.format("%s 已退出家族", message.mClubUser.getFullName());
                                break;
                            }
                            case LEAVE_By_Admin:{
                                familyText = this.isMe(message.mClubUser) ? String.format("您被 %s 家族解除了家族关系", message.mClub.mName) : String.format("%s 被 %s 家族解除了家族关系", message.mClubUser.getFullName(), message.mClub.mName);
                                break;
                            }
                            case DISSOLVE:{
                                familyText = "该家族被家族长解散";
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    TitleController.getInstance("房间(...)", holder.mItemView.findViewById(R.id.ll_title)).title(nick, titleSize, titleColor);
                    holder.mMessage.setText(familyText);
                    holder.mUserHead.setTag(null);
                }
            }
            break;
            case Message_MultiMedia: {
                if(msg instanceof SimpleMessage) {
                    SimpleMessage message = (SimpleMessage) msg;
                    String nick = null;
                    nick = mContext.getString(R.string.room_sys_message_nick);
                    loader.displayImage(UrlConfig.urlForApiKey(APIKey.APIKey_GET_FACE_SYSTEM), holder.mUserHead, options);
                    // Like server system messages, a non-empty type label replaces the system
                    // nickname in the title.
                    if(!TextUtils.isEmpty(message.mMsgType))
                        nick = message.mMsgType;

                    initSysText(true, holder);
                    String mediaText = message.mMessage;
                    TitleController.getInstance("房间(...)", holder.mItemView.findViewById(R.id.ll_title)).title(nick, titleSize, titleColor);
                    holder.mMessage.setText(mediaText);
                    holder.mUserHead.setTag(null);
                }
            }
            break;
            case Message_Share_Room:
            case Message_Follow_User:
            case Message_Send_HostMic:{
                if(msg instanceof ActionMessage) {
                    ActionMessage message = (ActionMessage) msg;
                    // The host-mic gift action is tested first, so it always renders as a system
                    // row with a clickable reward span, whether or not a sender exists. Its avatar
                    // tag stays the position set in getView, which mOnClickListener ignores.
                    if(message.mActionType == ActionMessage.ActionType.Message_HostMic_Gift) {
                        showHostMicGiftContent(message, holder);
                        loader.displayImage(UrlConfig.urlForApiKey(APIKey.APIKey_GET_FACE_SYSTEM), holder.mUserHead, options);

                        String nick = mContext.getString(R.string.room_sys_message_nick);
                        TitleController.getInstance("房间(...)", holder.mItemView.findViewById(R.id.ll_title)).title(nick, titleSize, titleColor);
                    } else if(message.mFrom != null) {
                        loader.displayImage(message.mFrom.mFace, holder.mUserHead, options);
                        // The nickname stays "我" for the current account. This compare uses
                        // case-sensitive equals, unlike isMe.
                        if(!Session.getCurrentAccount().uid.equals(message.mFrom.mUid))
                            nickText = message.mFrom.mNickname;
                        // Gold body and title color for action rows. It overrides the white set by
                        // resetHolder, and resetHolder restores white when the row is recycled.
                        holder.mMessage.setTextColor(Color.parseColor("#D1A74F"));
                        switch(message.mActionType) {
                            case Message_Share_Room: {
                                showShareRoomContent(message, holder);
                                break;
                            }
                            case Message_Follow_User: {
                                showFollowUserContent(message, holder);
                                break;
                            }
                            case Message_HostMic_Gift: {
                                showHostMicGiftContent(message, holder);
                                break;
                            }
                            default: break;
                        }
                        TitleController.getInstance("房间(超链接消息)", holder.mItemView.findViewById(R.id.ll_title)).lowKey(message.mFrom.getExtension().lowkey, message.mFrom.getExtension().peerage_lowkey, message.mFrom.getExtension().roomvip_lowkey).title(nickText, titleSize, Color.parseColor("#D1A74F")).pendant(holder.mItemView.findViewById(R.id.pv), message.mFrom.getExtension(), RoomUtils.isVipUser(room, message.mFrom != null ? message.mFrom.mUid : null), true);
                    }
                }
            }
            break;
            case Message_Turn_Room:{
                if(msg instanceof ActionMessage) {
                    ActionMessage message = (ActionMessage) msg;
                    String nick = null;

                    loader.displayImage(UrlConfig.urlForApiKey(APIKey.APIKey_GET_FACE_SYSTEM), holder.mUserHead, options);
                    nick = mContext.getString(R.string.room_sys_message_nick);
                    // Room-switch messages become a system row whose span moves the activity to
                    // another room. See showTurnRoomContent.
                    showTurnRoomContent(message, holder);
                    TitleController.getInstance("房间(超链接消息)", holder.mItemView.findViewById(R.id.ll_title)).title(nick, titleSize, titleColor);
                    holder.mUserHead.setTag(null);
                }
            }
            break;
            case Message_Box_Game:
            case Message_Guess_Game:{
                if(msg instanceof ActionMessage) {
                    ActionMessage message = (ActionMessage) msg;
                    String nick = null;

                    loader.displayImage(UrlConfig.urlForApiKey(APIKey.APIKey_GET_FACE_SYSTEM), holder.mUserHead, options);
                    nick = mContext.getString(R.string.room_sys_message_nick);
                    // Without a route the body stays empty. With one, the action fields are copied
                    // into a GuangchangMessage so the box-game span helper can be reused.
                    if(message.route != null) {
                        GuangchangMessage cMessage = new GuangchangMessage();
                        cMessage.content = message.mMessage;
                        cMessage.actionText = message.mActionText;
                        cMessage.mItem = message.route;
                        showBoxGameContent(cMessage, holder);
                    }
                    TitleController.getInstance("房间(...)", holder.mItemView.findViewById(R.id.ll_title)).title(nick, titleSize, titleColor);
                    holder.mUserHead.setTag(null);
                }
            }
            break;
            case Message_Control_Mic:{
                if(msg instanceof MicMessage) {
                    MicMessage message = (MicMessage) msg;
                    String nick = null;
                    loader.displayImage(UrlConfig.urlForApiKey(APIKey.APIKey_GET_FACE_SYSTEM), holder.mUserHead, options);
                    nick = mContext.getString(R.string.room_sys_message_nick);
                    String mjText = message.mMsg;

                    initSysText(true, holder);

                    TitleController.getInstance("房间(...)", holder.mItemView.findViewById(R.id.ll_title)).title(nick, titleSize, titleColor);
                    holder.mMessage.setText(mjText);
                    holder.mUserHead.setTag(null);
                }
            }
            break;
            case Message_Game: {
                if(msg instanceof GameMessage) {
                    GameMessage message = (GameMessage) msg;

                    loader.displayImage(UrlConfig.urlForApiKey(APIKey.APIKey_GET_FACE_SYSTEM), holder.mUserHead, options);
                    String nick = mContext.getString(R.string.room_sys_message_nick);

                    initSysText(true, holder);

                    TitleController.getInstance("房间(...)", holder.mItemView.findViewById(R.id.ll_title)).title(nick, titleSize, titleColor);
                    holder.mUserHead.setTag(null);
                    holder.mMessage.setText(message.mShowText);
                }
            }
            break;
            case Message_Live_Game:
            case Message_Ac_Game:{
                if(msg instanceof LiveGameMessage) {
                    LiveGameMessage message = (LiveGameMessage) msg;
                    loader.displayImage(UrlConfig.urlForApiKey(APIKey.APIKey_GET_FACE_SYSTEM), holder.mUserHead, options);
                    String nick = mContext.getString(R.string.room_sys_message_nick);

                    initSysText(true, holder);

                    TitleController.getInstance("房间(...)", holder.mItemView.findViewById(R.id.ll_title)).title(nick, titleSize, titleColor);
                    holder.mUserHead.setTag(null);
                    // BOX games get a clickable span only when both box data and a route exist.
                    // Every other case, including BM, just shows the non-empty text.
                    switch(message.gameType) {
                        case BOX: {
                            if (message.dataBox != null && message.route != null) {
                                GuangchangMessage cMessage = new GuangchangMessage();
                                cMessage.content = message.text;
                                cMessage.actionText = message.action_text;
                                cMessage.mItem = message.route;
                                showBoxGameContent(cMessage, holder);
                            } else {
                                if (!TextUtils.isEmpty(message.text)) {
                                    holder.mMessage.setText(message.text);
                                }
                            }
                            break;
                        }
                        case BM: {
                            if(!TextUtils.isEmpty(message.text)) {
                                holder.mMessage.setText(message.text);
                            }
                            break;
                        }
                        default: {
                            if (!TextUtils.isEmpty(message.text)) {
                                holder.mMessage.setText(message.text);
                            }
                            break;
                        }
                    }
                }
            }
            break;
            case Message_X_Choose_Song:
            case Message_X_Adjust_Song:
            case Message_Song_End:
            case Message_SwitchMedia:
            case Message_X_Cancel_Song:
            case Message_X_InviteMic:
            case Message_X_ConfirmMic:
            case Message_Sing_Ready:{
                // 点歌、切歌、语音连麦、倒计时等提示
                if(msg instanceof MicMessage) {
                    // These tip keys set only the avatar, the title and a non-empty mMsg. The
                    // avatar tag stays the position from getView, so mOnClickListener ignores
                    // avatar taps.
                    loader.displayImage(UrlConfig.urlForApiKey(APIKey.APIKey_GET_FACE_SYSTEM), holder.mUserHead, options);
                    String nick = mContext.getString(R.string.room_sys_message_nick);
                    TitleController.getInstance(this.mContext.getResources().getString(R.string.room_tip), holder.mItemView.findViewById(R.id.ll_title)).title(nick, titleSize, titleColor);
                    MicMessage message = (MicMessage) msg;
                    if(!TextUtils.isEmpty(message.mMsg)) {
                        holder.mMessage.setText(message.mMsg);
                    }
                }
            }
            break;
            case Message_X_ReqMic:{
                if(msg instanceof MicMessage) {
                    MicMessage message = (MicMessage) msg;
                    // Defaults to the generic getmic string. Only Multi rooms with a known user
                    // switch to the req_mic_start format filled with "me" or the user's full name.
                    String reqText = this.mContext.getResources().getString(R.string.room_getmic);
                    if(message.mUser != null) {
                        loader.displayImage(UrlConfig.urlForApiKey(APIKey.APIKey_GET_FACE_SYSTEM), holder.mUserHead, options);
                        noteText = mContext.getString(R.string.room_sys_message_nick);

                        initSysText(true, holder);

                        if(mRoomClass == Room.RoomClass.Multi) {
                            if(this.isMe(message.mUser)) {
                                reqText = this.mContext.getResources().getString(R.string.req_mic_start, this.mContext.getResources().getString(R.string.room_me));
                            } else {
                                reqText = this.mContext.getResources().getString(R.string.req_mic_start, message.mUser.getFullName());
                            }
                        }
                    }
                    TitleController.getInstance(this.mContext.getResources().getString(R.string.room_tip), holder.mItemView.findViewById(R.id.ll_title)).title(noteText, titleSize, titleColor);
                    holder.mMessage.setText(reqText);
                    holder.mUserHead.setTag(null);
                }
            }
            break;
            case Message_Media:{
                if (msg instanceof SimpleMessage) {
                    SimpleMessage message = (SimpleMessage) msg;
                    loader.displayImage(UrlConfig.urlForApiKey(APIKey.APIKey_GET_FACE_SYSTEM), holder.mUserHead, options);
                    String nick = mContext.getString(R.string.room_sys_message_nick);
                    if(!TextUtils.isEmpty(message.mMsgType))
                        nick = message.mMsgType;

                    initSysText(true, holder);

                    String txt = message.mMessage;
                    TitleController.getInstance(this.mContext.getResources().getString(R.string.room_tip), holder.mItemView.findViewById(R.id.ll_title)).title(nick, titleSize, titleColor);
                    holder.mMessage.setText(txt);
                    holder.mUserHead.setTag(null);
                }
            }
            break;
            case Message_Room_Action:{
                if(msg instanceof RoomActionMessage) {
                    RoomActionMessage message = (RoomActionMessage) msg;

                    String nick = mContext.getString(R.string.room_sys_message_nick);
                    // The clickable span is built first. Then a message without a user gets the
                    // system avatar and title, while one with a user gets a join-style decorated
                    // title and that user as the avatar tag.
                    showRoomActionContent(message, holder);
                    if(message.mUser == null) {
                        loader.displayImage(UrlConfig.urlForApiKey(APIKey.APIKey_GET_FACE_SYSTEM), holder.mUserHead, options);
                        TitleController.getInstance("房间(超链接消息)", holder.mItemView.findViewById(R.id.ll_title)).title(nick, titleSize, titleColor);
                    }else {
                        String niceName = message.mUser.getFullName();
                        loader.displayImage(message.mUser.getFace(User.FACE_SIZE.SIM), holder.mUserHead, options);
                        TitleController.getInstance("房间(座驾进入房间消息)", holder.mItemView.findViewById(R.id.ll_title)).lowKey(message.mUser.getExtension().lowkey, message.mUser.getExtension().peerage_lowkey, message.mUser.getExtension().roomvip_lowkey).title(niceName, titleSize, titleColor).level(message.mUser.mLevel).auth(message.mUser.authIcon).pendant(holder.mItemView.findViewById(R.id.pv), message.mUser.getExtension(), RoomUtils.isVipUser(room, message.mUser != null ? message.mUser.mUid : null), false);
                    }
                    holder.mUserHead.setTag(message.mUser);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * The span starts at offset 5, the length of the fixed "分享了房间" prefix, so it covers the two
     * spaces and the action text. Tapping it opens the share dialog for the room. Changing the
     * prefix requires changing that offset.
     */
    private void showShareRoomContent(final ActionMessage msg, final ViewHolder holder) {

        String text = "分享了房间" + "  " + msg.mActionText;

        SpannableStringBuilder ss = new SpannableStringBuilder(text);
        ClickableSpan accountSpan = new ClickableSpan() {

            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#ED6B82"));
                ds.setUnderlineText(false);
            }

            public void onClick(View widget) {
                OnekeyShare moreDialog = new OnekeyShare(room, context);
                moreDialog.show();
            }
        };
        ss.setSpan(accountSpan, 5, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.mMessage.setMovementMethod(LinkMovementMethod.getInstance());
        holder.mMessage.setText(ss);
    }

    /**
     * Shows who was followed: "关注了我" when the target is the current account, otherwise the
     * target's nickname in parentheses. If the message is not yet marked as followed, a tappable
     * action follows the target from this room.
     */
    private void showFollowUserContent(final ActionMessage msg, final ViewHolder holder) {
        ULog.out("roommsg.showFollowUserContent.isFollow:" + msg.isFollow);
        final String orgText;
        if(msg.mTo.mUid.equals(Session.getCurrentAccount().uid)) {
            orgText = "关注了我";
        }else {
            orgText = "关注了 (" + msg.mTo.mNickname + ")";
        }
        holder.mMessage.setText(orgText);
        if(msg.isFollow) {
            holder.mMessage.setText(orgText);
        }else {
            // The span starts at the end of the base text. For a target nicknamed N with action A,
            // the text is "关注了 (N)  A" and the span starts at 7, covering "  A".
            String text = orgText + "  " + msg.mActionText;

            SpannableStringBuilder ss = new SpannableStringBuilder(text);
            ClickableSpan accountSpan = new ClickableSpan() {

                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#ED6B82"));
                    ds.setUnderlineText(false);
                }

                public void onClick(View widget) {
                    // The follow runs only inside LiveRoomActivity, which supplies the target's
                    // mic index sent with the request along with the room id.
                    if (context instanceof LiveRoomActivity) {
                        LiveObjectController.LiveObjectIndex index = ((LiveRoomActivity) context).findMicUser(msg.mTo.mUid);
                        ULog.out("roommsg.关注用户（消息体）：" + index);
                        UserRelationship followReg = new UserRelationship();
                        followReg.follow(msg.mTo.mUid, "rid", room.rid, index);
                        followReg.setListener(new SimpleRequestListener() {
                            @Override
                            public void onRequestFinished(RequestObj obj) {
                                super.onRequestFinished(obj);
                                ToastUtil.showShort("关注成功");
                                // Marking the message as followed means a later rebind takes the
                                // plain-text path without the link. A refresh event is posted only
                                // when the target is on a mic.
                                msg.isFollow = true;
                                holder.mMessage.setText(orgText);
                                if (LiveRoomShareObject.getInstance().isMicUser(msg.mTo.mUid) || LiveRoomShareObject.getInstance().isRightMicUser(msg.mTo.mUid)) {
                                    EventBus.getDefault().post(FansEvent.REFRESH_LIVE_INFO);
                                }
                            }


                        });


                    }
                }
            };
            ss.setSpan(accountSpan, orgText.length(), text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.mMessage.setMovementMethod(LinkMovementMethod.getInstance());
            holder.mMessage.setText(ss);
        }
    }

    /**
     * The span starts at 14, the length of "主持人辛苦了,小礼物打赏一下" (6 characters, a comma and 7 more), so
     * it covers the two spaces and the action text.
     */
    private void showHostMicGiftContent(final ActionMessage msg, final ViewHolder holder) {
        ULog.out("roommsg.showHostMicGiftContent.msg:" + msg);
        String orgText = "主持人辛苦了,小礼物打赏一下";
        holder.mMessage.setText(orgText);
        if(msg.isFollow) {
            holder.mMessage.setText(orgText);
        }else {
            String text = orgText + "  " + msg.mActionText;

            SpannableStringBuilder ss = new SpannableStringBuilder(text);
            ClickableSpan accountSpan = new ClickableSpan() {

                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#ED6B82"));
                    ds.setUnderlineText(false);
                }

                public void onClick(View widget) {
                    if (context instanceof LiveRoomActivity) {
                        LiveRoomActivity activity = (LiveRoomActivity) context;
                        // Multi rooms send the gift through the Agora fragment and other rooms
                        // through the simple room fragment. Either fragment may be absent, in
                        // which case the tap does nothing.
                        if(mRoomClass == Room.RoomClass.Multi) {
                            LiveRoomAgoraFragment frament = activity.getLiveRoomAgoraFragment();
                            if(frament != null) {
                                frament.sendGiftToHostMic();
                            }
                        }else {
                            SimpleLiveRoomFragment fragment = activity.getSimpleLiveRoomFragment();
                            if(fragment != null) {
                                fragment.sendGiftToHostMic();
                            }
                        }
                    }
                }
            };
            ss.setSpan(accountSpan, 14, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.mMessage.setMovementMethod(LinkMovementMethod.getInstance());
            holder.mMessage.setText(ss);
        }
    }

    /**
     * Builds "content  actionText" with the span starting at the content's length, so only the
     * action part is clickable. Tapping it opens the square item through UIUtils with the activity
     * context.
     */
    private void showBoxGameContent(final GuangchangMessage msg, final ViewHolder holder) {
        ULog.out("showBoxGameContent.msg:" + msg);
        if(msg == null) {
            return;
        }
        String text = msg.content + "  " + msg.actionText;

        SpannableStringBuilder ss = new SpannableStringBuilder(text);
        ClickableSpan accountSpan = new ClickableSpan() {

            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#ED6B82"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                UIUtils.GuangChangItemEntry(context, msg.getChuangChangItem(), true, false);
            }
        };
        ss.setSpan(accountSpan, msg.content.length(), text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.mMessage.setMovementMethod(LinkMovementMethod.getInstance());
        holder.mMessage.setText(ss);
    }

    /**
     * Same span layout as the box game, starting after mMessage.
     */
    private void showTurnRoomContent(final ActionMessage msg, final ViewHolder holder) {
        ULog.out("showTurnRoomContent.msg:" + msg);
        String text = msg.mMessage + "  " + msg.mActionText;

        SpannableStringBuilder ss = new SpannableStringBuilder(text);
        ClickableSpan accountSpan = new ClickableSpan() {

            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#ED6B82"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // The room switch happens only inside LiveRoomActivity and only for a non-empty
                // rid. If the target is the current room, a toast is shown and changeRoom is not
                // called.
                if (context instanceof LiveRoomActivity) {
                    LiveRoomActivity activity = (LiveRoomActivity) context;
                    if (!TextUtils.isEmpty(msg.rid)) {
                        if (msg.rid.equals(activity.getRoom().rid)) {
                            Toaster.showLongToast("您已在此房间了");
                            return;
                        }
                        activity.changeRoom(msg.rid);
                    }
                }
            }
        };
        ss.setSpan(accountSpan, msg.mMessage.length(), text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.mMessage.setMovementMethod(LinkMovementMethod.getInstance());
        holder.mMessage.setText(ss);
    }

    /**
     * Same span layout as the box game. Tapping opens the message's actionItem through the
     * RealDJAC entry of UIUtils.
     */
    private void showRoomActionContent(final RoomActionMessage msg, final ViewHolder holder) {
        if(msg == null) {
            return;
        }
        String text = msg.mMessage + "  " + msg.actionText;

        SpannableStringBuilder ss = new SpannableStringBuilder(text);
        ClickableSpan accountSpan = new ClickableSpan() {

            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#ED6B82"));
                ds.setUnderlineText(false);
            }

            public void onClick(View widget) {
                if(msg != null) {
                    UIUtils.GuangChangItemEntryRealDJAC(context, msg.actionItem, true, false);
                }
            }
        };
        ss.setSpan(accountSpan, msg.mMessage.length(), text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.mMessage.setMovementMethod(LinkMovementMethod.getInstance());
        holder.mMessage.setText(ss);
    }

    /**
     * Collapses consecutive zero-piao join notices. If the last item is a Message_Join
     * SimpleMessage with piao 0, the new message replaces it in place and the list is refreshed,
     * ignoring bToEnd. Otherwise the message is added normally.
     */
    @Override
    public void addItem(BaseMessage message, boolean bToEnd) {

        BaseMessage lastMsg = getLastData();
        boolean bAddToLast = true;
        if (lastMsg == null || !(lastMsg.getKey() == MessageKey.Message_Join && lastMsg instanceof SimpleMessage && ((SimpleMessage)lastMsg).piao == 0))
            bAddToLast = false;
        if(bAddToLast) {
            super.replaceLastData(message);
            this.notifyDataSetChanged();
        } else
            super.addItem(message, bToEnd);
    }

    /**
     * Opens the menu for a tapped avatar. For the current account it shows the host-mic add or
     * remove menu only when the room supports host mic and the account is a room admin or already
     * a host mic; otherwise it returns. For other users it opens the standard user dialog.
     */
    public void showDialog(final User user) {
        if(user == null)
            return;

        boolean isSelf = user.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid);

        if(isSelf) {
            if(!RoomUtils.isSupportHostMic(room)) {
                // 不支持主持人操作，不弹出dialog
                return;
            }
        }

        // The items list can be non-empty only for the current account. With host-mic support and
        // no items, other users still fall through to the user dialog below.
        if(RoomUtils.isSupportHostMic(room)) {
            List<DialogManager.ItemInfo> items = new ArrayList<DialogManager.ItemInfo>();
            if(isSelf) {
                if(RoomUtils.isAdminUser(room, Session.getCurrentAccount().uid) || RoomUtils.isHostMic(room, user.mUid)) {
                    if(RoomUtils.isHostMic(room, user.mUid)) {
                        items.add(new DialogManager.ItemInfo(mContext.getString(R.string.del_hostmic), TYPE_DEL_HOSTMIC, 0));
                    }else {
                        items.add(new DialogManager.ItemInfo(mContext.getString(R.string.add_hostmic), TYPE_ADD_HOSTMIC, 0));
                    }
                }
            }
            if(items.size() > 0) {
                // After the real items, a null entry and a cancel entry with code 100 are
                // appended. The returned dialog is kept until an item is chosen.
                items.add(null);
                items.add(new DialogManager.ItemInfo(100, mContext.getString(R.string.cancel)));
                mHostMicDialog = DialogManager.showSelectGroupDialog(mContext, items, 1, new DialogManager.OnClickListener() {

                    @Override
                    public void onItemClick(int code, String result) {
                        mHostMicDialog = null;
                        switch(code) {
                            case TYPE_ADD_HOSTMIC:
                            case TYPE_DEL_HOSTMIC:{
                                // Add and remove share one path, because addOrDelHostMic re-checks
                                // the room to decide which request to send.
                                addOrDelHostMic(user);
                            }
                            break;
                            case TYPE_SHOW_DIALOG:{
                                LiveDialogUtil.showUserDialog(mContext, user, room);
                            }
                            break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                }).dialog;
                return;
            }

        }
        // Reached when the room has no host-mic support, or when it has support but the current
        // account produced no menu items. Only other users get the dialog here.
        if(!isSelf)
            LiveDialogUtil.showUserDialog(mContext, user, room);
    }

    /**
     * Holds the open host-mic selection dialog and is cleared as soon as an item is clicked.
     */
    private Dialog mHostMicDialog;
    /**
     * Refuses, with a toast, to change host-mic status for a user who is currently on a mic in
     * LiveRoomActivity. Otherwise it sends either a delete or an add request through the shared
     * relationship object, depending on the room's current host-mic list.
     */
    private void addOrDelHostMic(final User user) {

        if(user != null) {
            if(context instanceof LiveRoomActivity) {
                LiveRoomActivity activity = (LiveRoomActivity) context;
                if(activity.isInMic(user.mUid)) {
                    // 如果是上麦用户，提示不能加，或者删
                    Toaster.showLongToast(R.string.set_hostmic_error_inmic);
                    return;
                }
            }
        }

        if(mHostMicRelation == null) {
            mHostMicRelation = new UserRelationship();
            // The listener is attached once, when the object is created. It tells add and delete
            // apart by the request's API key, and on failure it shows the error string built from
            // the request's errno and error object.
            mHostMicRelation.setListener(new SimpleRequestListener() {

                @Override
                public void onRequestFinished(RequestObj obj) {
                    super.onRequestFinished(obj);
                    switch(obj.getAPIKey()) {
                        case APIKey_Add_HostMic:{
                            Toaster.showLongAtCenter(mContext, "添加操作成功");
                            break;
                        }
                        case APIKey_Del_HostMic:{
                            Toaster.showLongAtCenter(mContext, "删除操作成功");
                            break;
                        }
                        default: break;
                    }
                }

                @Override
                public void onRequestFailed(RequestObj obj) {
                    super.onRequestFailed(obj);
                    Toaster.showLongAtCenter(mContext, ContextError.getErrorString(obj.getErrno(), obj.getErrObj()));
                }

            });
        }

        // The request is sent only if the room supports host mic and a user was given. The add or
        // delete choice is re-checked here from the room state, not from the dialog code.
        if(RoomUtils.isSupportHostMic(room) && user != null) {
            if(RoomUtils.isHostMic(room, user.mUid)) {
                mHostMicRelation.delHostMic(user.mUid, room.rid);
            } else {
                mHostMicRelation.addHostMic(user.mUid, room.rid);
            }
        }

    }

    /**
     * Looks up the row's views by id, casting them to the expected types, and enables GIF display
     * on the emoji text view for every row.
     */
    private ViewHolder createHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.mItemView = view;
        holder.mUserHead = (ImageView) view.findViewById(R.id.room_img_usericon);
        holder.mMessage = (EmojiTextView) view.findViewById(R.id.room_message_message);
        holder.mMessage.isShowGif = true;
        holder.mRightImage = (ImageView) view.findViewById(R.id.room_item_right);
        return holder;
    }

    private void initView(ViewHolder holder) {
        if(holder == null)
            return;

        // If loading the default avatar drawable throws OutOfMemoryError, a garbage collection is
        // requested and binding continues with whatever image the view already had.
        try {
            holder.mUserHead.setImageResource(R.drawable.default_ovaled);
        } catch (OutOfMemoryError e) {
            System.gc();
        }
        // Clears the tag and text and hides the right-hand image, so a binder that sets none of
        // these leaves a blank row.
        holder.mUserHead.setTag(null);
        holder.mMessage.setText("");
        holder.mRightImage.setVisibility(View.GONE);

        initSysText(false, holder);
    }

    private void initSysText(boolean sys, ViewHolder holder) {
    }

    /**
     * Forwards row clicks to the listener with mFlag. Out-of-range positions, a missing listener,
     * non-LiveMessage items and keys not in the list below are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        if(pos < 0 || pos >= mList.size()) {
            return;
        }
        if(onListener == null)
            return;
        BaseMessage _msg = mList.get(pos);
        if(_msg instanceof LiveMessage) {
            LiveMessage message = (LiveMessage) _msg;
            boolean itemClick = false;
            // 只有这些消息类型响应条目点击
            switch(message.mKey.ordinal()) {
                case 4:
                case 6:
                case 7:
                case 8:
                case 22:
                case 45:
                case 84:{
                    itemClick = true;
                }
                break;
                default:{
                    itemClick = false;
                }
                break;
            }
            if(!itemClick)
                return;

            onListener.OnItemClick(message, mFlag);
        }

    }

    /**
     * Always returns true, so a long press is consumed even when nothing is forwarded. Only Talk
     * and STalk chat messages reach the listener, with their text formatted through %s.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
        if(pos < 0 || pos >= mList.size()) {
            return true;
        }
        if(mOnRoomMessageLongClickListener == null)
            return true;
        BaseMessage _msg = mList.get(pos);
        if(_msg instanceof LiveMessage) {
            LiveMessage message = (LiveMessage) _msg;

            switch(message.mKey) {
                case Message_Talk:
                case Message_STalk:{
                    if(message instanceof ChatMessage){
                        mOnRoomMessageLongClickListener.onRoomMessageLongClick(message, String.format("%s", ((ChatMessage) message).mMessage));
                    }
                }
                default: break;
            }
        }
        return true;
    }

    /**
     * Row-level and icon-level click callbacks. Both receive the constructor flag so one listener
     * can serve several lists.
     */
    public interface OnRoomMessageClickListener {
        void OnItemClick(BaseMessage message, int flag);
        void OnItemIconClick(BaseMessage message, int flag);
    }

    public OnRoomMessageClickListener getListener() {
        return onListener;
    }

    public void setListener(OnRoomMessageClickListener onListener) {
        this.onListener = onListener;
    }

    private OnRoomMessageClickListener onListener;
    private OnMultiClickListener onMultiClickListener;

    /**
     * Reached only for avatars still bound to the adapter, whose tag is the Integer row position
     * set in getView. Positions at or beyond the list size are ignored, and the item at that
     * position goes to OnItemIconClick.
     */
    @Override
    public void onClick(View v) {
        if(v.getTag() == null)
            return ;
        if(onListener == null)
            return ;
        int pos = (Integer) v.getTag();
        if(pos < mList.size()) {
            BaseMessage message = mList.get(pos);
            onListener.OnItemIconClick(message, mFlag);
        }
    }

    /**
     * Per-row view references, created once in createHolder and stored as the inflated view's tag
     * so getView can reuse the row.
     */
    private static class ViewHolder {
        public ImageView mUserHead;
        public EmojiTextView mMessage;
        public ImageView mRightImage;
        public View mItemView;
    }

    public String getRoomUid() {
        return mRoomUid;
    }

    /**
     * Sets the uid that isAdminUser compares against. An empty or null value turns off the
     * administrator wording in join and leave rows.
     */
    public void setRoomUid(String roomUid) {
        this.mRoomUid = roomUid;
    }

    public void setOnMultiClickListener(OnMultiClickListener listener) {
        this.onMultiClickListener = listener;
    }

    /**
     * When registered, it receives taps on user avatars instead of the adapter opening its own
     * dialog.
     */
    public interface OnMultiClickListener {
        public void onAvatarClick(User user);
    }

    public interface OnRoomMessageLongClickListener {
        void onRoomMessageLongClick(LiveMessage message, CharSequence text);
    }

    private OnRoomMessageLongClickListener mOnRoomMessageLongClickListener;

    public void setOnRoomMessageLongClickListener(OnRoomMessageLongClickListener onRoomMessageLongClickListener) {
        this.mOnRoomMessageLongClickListener = onRoomMessageLongClickListener;
    }

    /**
     * Drops the click and long-click listeners. After this call, rows bound by getView get a null
     * avatar listener from resetHolder, and row clicks and long presses are not forwarded.
     */
    public void destory() {
        mOnClickListener = null;
        mOnRoomMessageLongClickListener = null;
        onListener = null;
    }
}
