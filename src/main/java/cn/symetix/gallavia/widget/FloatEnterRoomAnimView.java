/*
 * Plays a banner for a user entering a room: the banner slides in from the right screen edge,
 * pauses, then slides out to the left and hides. When this view is inflated from XML, the banner
 * is added as its child; setMaxWidth, setPausePosi and setRoom configure it in chained calls
 * before showAnim. showAnim cancels any running banner, then fills the background, name, title
 * decorations and avatar from the message. It sizes the banner and builds the in and out
 * animations, whose listeners chain them through the shared translateOut field.
 */
package cn.symetix.gallavia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.message.SimpleMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.test.RoomUtils;
import cn.symetix.gallavia.utils.DisplayUtils;
import cn.symetix.gallavia.utils.SimpleAnimationListener;
import cn.symetix.gallavia.utils.TitleController;

import com.garretra.kshare.GlideApp;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

/**
 * 功能描述 : 进入房间动画
 */
public class FloatEnterRoomAnimView extends LinearLayout {
    private View animalView;
    private LinearLayout container_ll;
    /**
     * Screen width in pixels, used as the start x of the slide-in.
     */
    private int screenW = 0;

    /**
     * Upper bound on the banner width. It starts at 0, so until it is set the banner is clamped to
     * zero width.
     */
    int mMaxWidth = 0;
    /**
     * X offset where the banner rests between sliding in and sliding out.
     */
    int mPauseingX = 0;
    private Room room;

    public FloatEnterRoomAnimView(Context context) {
        super(context);
        initData();
    }

    public FloatEnterRoomAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    public FloatEnterRoomAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
    }

    public FloatEnterRoomAnimView setRoom(Room room){
        this.room = room;
        return this;
    }

    private void initData() {
        screenW = UIUtil.getInstance().getmScreenWidth();

        animalView = LayoutInflater.from(getContext()).inflate(R.layout.layout_enter_room_float_anim, null);
        container_ll = animalView.findViewById(R.id.container_ll);
        // Starts hidden; the slide-in listener makes it visible when that animation starts.
        animalView.setVisibility(GONE);
    }

    public FloatEnterRoomAnimView setMaxWidth(int width) {
        mMaxWidth = width;
        return this;
    }

    public FloatEnterRoomAnimView setPausePosi(int posi) {
        mPauseingX = posi;
        return this;
    }

    /**
     * Hides the banner once it has slid out.
     */
    private SimpleAnimationListener outListenerr = new SimpleAnimationListener() {
        public void onAnimationEnd(Animation animation) {
            super.onAnimationEnd(animation);
            animalView.setVisibility(GONE);
        }
    };

    private SimpleAnimationListener inListenerr = new SimpleAnimationListener() {
        public void onAnimationStart(Animation animation) {
            super.onAnimationStart(animation);
            animalView.setVisibility(VISIBLE);
            ULog.out("FloatEnterRoomAnimView:onAnimationStart（）");
        }

        // When the slide-in ends, the slide-out built by the same showAnim call is attached to the
        // banner; if there is none, the banner just hides.
        public void onAnimationEnd(Animation animation) {
            super.onAnimationEnd(animation);
            if (translateOut != null) {
                animalView.setAnimation(translateOut);
            } else {
                animalView.setVisibility(GONE);
            }
        }
    };

    private Animation translateOut = null;
    private Animation translateIn = null;

    public void showAnim(SimpleMessage simpleMessage) {
        try {
            if (container_ll == null || animalView == null) {
                return;
            }

            // Listeners are removed before cancelling so the cancel cannot fire the old end
            // callbacks, which would hide the new banner or attach an old slide-out.
            if (translateOut != null) {
                translateOut.setAnimationListener(null);
                translateOut.cancel();
            }

            if (translateIn != null) {
                translateIn.setAnimationListener(null);
                translateIn.cancel();
            }

            animalView.clearAnimation();

            int textColor = ContextCompat.getColor(getContext(), R.color.bb_white);

            // Values 1 to 6 pick a background; any other value keeps the background left by the
            // previous banner.
            if (simpleMessage.piao == 1) {
                container_ll.setBackgroundResource(R.drawable.ic_enter_normal);
            } else if (simpleMessage.piao == 2) {
                container_ll.setBackgroundResource(R.drawable.ic_enter_baron);
            } else if (simpleMessage.piao == 3) {
                container_ll.setBackgroundResource(R.drawable.ic_enter_earl);
            } else if (simpleMessage.piao == 4) {
                container_ll.setBackgroundResource(R.drawable.ic_enter_duke);
            } else if (simpleMessage.piao == 5) {
                container_ll.setBackgroundResource(R.drawable.ic_enter_prince);
            } else if (simpleMessage.piao == 6) {
                container_ll.setBackgroundResource(R.drawable.ic_enter_emperor);
            }

            String nickName = "";

            // The current account sees a fixed self label instead of its own name.
            if (isMe(simpleMessage.mUser)) {
                nickName = getContext().getString(R.string.room_me);
            } else {
                nickName = simpleMessage.mUser.getFullName();
            }
            ULog.out("FloatEnterRoomAnimView:showAnim（） nickName==" + nickName+"    level=="+simpleMessage.mUser.mLevel);

            // Builds the name line inside container_ll in this order: low-key flags, name, level,
            // noble identity, the arrival text, then the pendant. The VIP check passes a null uid
            // when the user is null.
            TitleController.getInstance("房间(进场消息)",container_ll)
                    .lowKey(simpleMessage.mUser.getExtension().lowkey, simpleMessage.mUser.getExtension().peerage_lowkey, simpleMessage.mUser.getExtension().roomvip_lowkey)
                    .title(nickName, 14, textColor)
                    .level(simpleMessage.mUser.mLevel)
                    .identity(IdentityView.SHOW.SHOW_ONLY_NOBLE, simpleMessage.mUser, true)
                    .string("来了",14, textColor, DisplayUtils.dip2px(getContext(), 2), 0)
                    .pendant(animalView.findViewById(R.id.pv),simpleMessage.mUser.getExtension(),RoomUtils.isVipUser(room,simpleMessage.mUser!=null?simpleMessage.mUser.mUid:null),false);

            GlideApp.with(getContext()).load(simpleMessage.mUser.getFace(User.FACE_SIZE.SIM)).placeholder(R.drawable.default_ovaled).circleCrop().into((ImageView) animalView.findViewById(R.id.user_head_image));

            // Measured with unspecified specs to get its natural width, then clamped: a 500px
            // banner with mMaxWidth 400 becomes 400 wide.
            animalView.measure(0, 0);
            int width = animalView.getMeasuredWidth();
            if (width > mMaxWidth) width = mMaxWidth;

            // The cast relies on the banner already being a child of this LinearLayout, which
            // onFinishInflate arranges; otherwise the exception is caught below and the banner is
            // hidden.
            LinearLayout.LayoutParams lp = (LayoutParams) animalView.getLayoutParams();
            lp.width = width;
            lp.height = LayoutParams.MATCH_PARENT;
            animalView.setLayoutParams(lp);

            // Example with screenW 1080, mPauseingX 40 and width 300: the banner slides in from
            // 1080 to 40 over 500ms. After the 2000ms offset it slides from 40 to -300, fully past
            // the left edge.
            translateOut = new TranslateAnimation(mPauseingX, -width, 0f, 0f);
            translateOut.setDuration(500);
            translateOut.setStartOffset(2000);
            translateOut.setFillEnabled(true);
            translateOut.setFillAfter(true);
            translateOut.setAnimationListener(outListenerr);

            translateIn = new TranslateAnimation(screenW, mPauseingX, 0f, 0f);
            translateIn.setDuration(500);
            translateIn.setFillEnabled(true);
            translateIn.setFillAfter(true);
            translateIn.setAnimationListener(inListenerr);
            // Only the slide-in is attached here; inListenerr attaches translateOut when the
            // slide-in ends.
            animalView.setAnimation(translateIn);

        } catch (Exception e) {
            if (animalView != null) {
                animalView.setVisibility(GONE);
            }
        }
    }

    private boolean isMe(User simpleUserInfo) {
        // A null user gives false, and the uid comparison ignores case.
        return simpleUserInfo != null && simpleUserInfo.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(animalView);
    }
}
