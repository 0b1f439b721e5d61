/*
 * Room chat input built on the common input. It sets limits and hints for a room and passes each
 * send to a RoomInputListener with two flags: whether danmu mode is on and whether the text is a
 * room game message. The box is cleared after every send. A left danmu toggle and a right game
 * button come from the base class's extra-view hooks. The toggle's selected state drives the hint,
 * fast-input visibility and the draft key, so danmu, targeted-user and open-room drafts stay
 * apart; game-message detection starts only after setRoomGamePhizData, which must also precede
 * refreshRoomGamePhizData.
 */
package cn.symetix.gallavia.input.input;

import android.app.Instrumentation;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import cn.gallavia.blackbeauty.main.fangjian.view.CenterImageSpan;
import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.input.InputFragment;
import cn.symetix.gallavia.input.KeyBoardPhizFragment;
import cn.symetix.gallavia.input.input.filter.RoomGameFilter;
import cn.symetix.gallavia.input.phiz.PhizFragment;
import cn.symetix.gallavia.input.phiz.game.PhizRoomGameFragment;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.widget.PublishEditText;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomGameMsg;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class RoomInputFragment extends CommonInputFragment {

    /**
     * When true, the paths that open a phiz board hide fast input first, and closing danmu mode
     * does not bring fast input back over an open phiz board.
     */
    private boolean fastInputAndPhizOnlyOne;
    protected Room mRoom;
    protected User sendToUser;
    protected boolean isPrivate;
    private RoomInputListener mRoomInputListener;
    /**
     * Gift list given at creation. Only its first element is read, for the free count and name in
     * the danmu hint, and the danmu toggle is offered only when the list is non-empty.
     */
    protected List<Gift> mHanHua;
    /**
     * Starts true, but onCreate turns it off, so danmu-mode drafts are neither saved nor restored
     * unless a caller enables it again.
     */
    private boolean mDanmuDraftEnable = true;

    private ImageView iv_danmu;
    private ImageView iv_state_game;
    private View extra_left;
    private View extra_right;

    private boolean gamePhizEnabled = false;
    /**
     * 0 means the icons are not resolved yet; the first onBoardStatusChanged fills both this and
     * iconKeyboard.
     */
    private int iconGame = 0;
    private int iconKeyboard = 0;
    private PhizFragment mRoomGamePhizFragment;
    /**
     * Game data last passed to setRoomGamePhizData; it is read when the text filter is built in
     * onViewCreated.
     */
    private RoomGameMsg roomMsg;

    public interface RoomInputListener {
        public void onSend(String text, boolean danmu, boolean gamemsg);
    }

    /**
     * gamemsg is true only when setRoomGamePhizData has cached the game phiz fragment and its game
     * page recognises the text. The box is cleared whether or not a listener is attached.
     */
    private void notifyRoomInputListener(String text) {
        boolean gamemsg = false;
        if (mRoomGamePhizFragment != null) {
            PhizRoomGameFragment gameFragment = mRoomGamePhizFragment.getPhizGameFragment();
            if (mRoomInputListener != null) {
                gamemsg = gameFragment != null && gameFragment.isGameMsg(text);
                mRoomInputListener.onSend(text, iv_danmu.isSelected(), gamemsg);
            }
        } else {
            if (mRoomInputListener != null) {
                mRoomInputListener.onSend(text, iv_danmu.isSelected(), gamemsg);
            }
        }
        et_msg.setText("");
    }

    /**
     * Packs the arguments under keys spelled like this class's fields mRoom, sendToUser, isPrivate
     * and mHanHua. Fragment.instantiate attaches that Bundle as the fragment's arguments.
     */
    public static RoomInputFragment getInstance(Room room, User sendToUser, boolean isPrivate,
                                                ArrayList<Gift> hanHua) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("mRoom", room);
        bundle.putSerializable("sendToUser", sendToUser);
        bundle.putBoolean("isPrivate", isPrivate);
        bundle.putSerializable("mHanHua", hanHua);
        RoomInputFragment instance = (RoomInputFragment) Fragment
                .instantiate(KShareApplication.getInstance(), RoomInputFragment.class.getName(),
                        bundle);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The talk interval comes from the room, so it is set only when a room is known. The other
        // settings are the same for every room: 300 characters, close on input close, blank
        // allowed, room phiz shown.
        if (mRoom != null) {
            this.setTalkTimeSeconds(mRoom.talk_fre_time);
        }
        this.setInputMaxLength(300);
        setCloseMode(InputFragment.CLOSEMODE.CLOSE_INPUT);
        setBlankEnable(true);
        // Overrides the field's default of true.
        setDanmuDraftEnable(false);
        setShowRoomPhiz(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Sends from the base class go through notifyRoomInputListener so the danmu and game flags
        // are attached and the box is cleared.
        super.setInputListener((text) -> notifyRoomInputListener(text));
        initView();
        initListener();
        // The filter is built with roomMsg as it stands at view creation, which is null unless
        // setRoomGamePhizData ran earlier.
        addTextFilter(new RoomGameFilter(roomMsg));
    }

    /**
     * Recomputes hint and extras from the current target. With a sendToUser, the hint names them
     * in a private or public form and both fast input and danmu are off. Without one, the hint is
     * cleared and both may show. refreshUi calls this again after setSendToUser or setPrivate.
     */
    private void initView() {
        boolean canShowFastInput = false;
        if (sendToUser != null) {
            if (isPrivate) {
                onGetEditText().setHint("悄悄地 @" + sendToUser.getFullName());
            } else {
                onGetEditText().setHint("@" + sendToUser.getFullName() + ": ");
            }
            canShowFastInput = false;
        } else {
            if (onGetEditText() != null) {
                onGetEditText().setHint("");
            }
            canShowFastInput = true;
        }

        // The danmu button is only offered when not addressing a specific user
        if (canShowFastInput && mHanHua != null && mHanHua.size() > 0) {
            extra_left.setVisibility(View.VISIBLE);
            // If danmu mode is already on, as on a refreshUi, the danmu hint is rebuilt and the
            // danmu draft is loaded when danmu drafts are enabled.
            if (iv_danmu.isSelected()) {
                updateDanmuInputHint(mHanHua, false);
                if (this.isDanmuDraftEnable()) {
                    restoreDraft();
                }
            }
        } else {
            extra_left.setVisibility(View.GONE);
            // Hiding the toggle also deselects it, so later draft keys and sends are not in danmu
            // mode.
            iv_danmu.setSelected(false);
        }
        setShowFastInput(canShowFastInput());
        if (mRoom != null) {
            fiv.setRid(mRoom.rid);
        }
    }

    /**
     * Fast input is offered only for plain room messages: not danmu and no targeted user.
     */
    private boolean canShowFastInput() {
        return !iv_danmu.isSelected() && sendToUser == null;
    }

    private void initListener() {
        // Text wrapped in square brackets is refused with a toast when the room's emoji_level
        // exceeds the account level. With emoji_level 10, level 8 returns false and blocks it,
        // while level 10 passes; other text always passes.
        this.setPhizFilter((text) -> {
            if (text.startsWith("[") && text.endsWith("]")) {
                if (mRoom != null && mRoom.emoji_level > Session.getCurrentAccount().mLevel) {
                    Toaster.showLong(getActivity(),
                            "未达到" + mRoom.emoji_level + "级，不能发送动态表情");
                    return false;
                }
            }
            return true;
        });
        et_msg.setFinder(PublishEditText.PacketFinder.getInstance().addPacketClass(PublishEditText.PacketPhiz.class));
    }

    /**
     * Reapplies the target-dependent hints and extras, then resets the input.
     */
    public void refreshUi() {
        initView();
        this.resetInput();
    }

    @Override
    public PhizFragment onCreatePhizFragment(PhizFragment.TYPE type) {
        // Only ROOM_GAME gets a custom fragment, whose callbacks act on et_msg directly; every
        // other type goes to the base implementation.
        switch (type) {
            case ROOM_GAME:
                PhizFragment roomGameFragment = new PhizFragment().showRoomGamePhiz();
                roomGameFragment.setInputListener(new PhizFragment.PhizListener() {

                    @Override
                    public void onInput(CharSequence phiz) {
                        if (et_msg != null) {
                            Editable edit = et_msg.getText();
                            // Inserts at the cursor rather than appending, so game phiz can be
                            // placed mid-text.
                            edit.insert(et_msg.getSelectionStart(), phiz);
                        }
                    }

                    @Override
                    public void onDeleteClick() {
                        // Delete is simulated as a DEL key press through Instrumentation on a new
                        // thread, because its synchronous key injection cannot run on the main
                        // thread. The focused edit text then handles it like a normal backspace.
                        new Thread(() -> {
                            Instrumentation inst = new Instrumentation();
                            inst.sendKeyDownUpSync(KeyEvent.KEYCODE_DEL);
                        }).start();
                    }

                    @Override
                    public void onSendClick() {
                        // Sends the whole current text through the same path as the base send, so
                        // flags and clearing match.
                        notifyRoomInputListener(et_msg.getText().toString());
                    }

                });
                return roomGameFragment;

            default:
                break;
        }
        return super.onCreatePhizFragment(type);
    }

    @Override
    public String onGetDraftKey() {
        StringBuilder sb = new StringBuilder();
        sb.append("room");
        sb.append("_");
        sb.append(Session.getCurrentAccount().uid);
        sb.append("_");
        sb.append(mRoom.rid);
        sb.append("_");
        if (iv_danmu.isSelected()) {
            sb.append("danmu");
        } else {
            sb.append(sendToUser == null ? "" : sendToUser.mUid);
        }
        return sb.toString();
    }

    @Override
    protected boolean onSaveDraft(String key) {
        // With danmu drafts disabled, danmu-mode text is not stored; other modes keep the base
        // behaviour.
        if (!mDanmuDraftEnable && iv_danmu.isSelected()) {
            return false;
        }
        return super.onSaveDraft(key);
    }

    @Override
    protected boolean onRestoreDraft(String key) {
        // Same rule on loading, so a danmu draft never fills the box while danmu drafts are
        // disabled.
        if (!mDanmuDraftEnable && iv_danmu.isSelected()) {
            return false;
        }

        return super.onRestoreDraft(key);
    }

    @Override
    protected View onCreateExtraLeft() {
        // initDanmuButton looks up iv_danmu inside extra_left, so it can only run after this
        // inflation.
        extra_left = View.inflate(getContext(), R.layout.layout_room_input_extra_left, null);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(UIUtil.getInstance().dp2px(LinearLayout.LayoutParams.WRAP_CONTENT),
                        LinearLayout.LayoutParams.MATCH_PARENT);
        extra_left.setLayoutParams(params);
        initDanmuButton();

        return extra_left;
    }

    private void initDanmuButton() {
        iv_danmu = (ImageView) extra_left.findViewById(R.id.iv_danmu);
        // Saving before the toggle and restoring after it matters because onGetDraftKey depends on
        // iv_danmu's selection. The current text is stored under the old mode's key and the new
        // mode's draft is loaded. For example, leaving danmu saves to "..._danmu" and then loads
        // the room or user draft.
        iv_danmu.setOnClickListener((view) -> {
            if (view.isSelected()) {
                this.saveDraft();
                view.setSelected(false);
                onGetEditText().setHint("");
                onGetEditText().setText("");
                if (fastInputAndPhizOnlyOne) {
                    // Checking the board status keeps fast input from reappearing over an open
                    // phiz board.
                    if (getBoradStatus() != KeyBoardPhizFragment.BoardStatus.PHIZBOARD) {
                        setShowFastInput(canShowFastInput());
                    }
                } else {
                    setShowFastInput(canShowFastInput());
                }
                this.restoreDraft();
            } else {
                this.saveDraft();
                view.setSelected(true);
                // Entering danmu mode shows the free-count or price hint and hides fast input. The
                // input is reset before the danmu draft is loaded.
                updateDanmuInputHint(mHanHua, false);
                setShowFastInput(false);
                this.resetInput();
                this.restoreDraft();
            }
        });
    }

    @Override
    protected void onEditTextTouchUp() {
        // Touching the edit text brings fast input back when the current mode allows it.
        setShowFastInput(canShowFastInput());
    }

    @Override
    protected View onCreateExtraRight() {
        // A 40dp-wide button that switches between the room game phiz board and the keyboard.
        extra_right = View.inflate(getContext(), R.layout.layout_room_input_extra_right, null);
        iv_state_game = (ImageView) extra_right.findViewById(R.id.iv_state_game);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(UIUtil.getInstance().dp2px(40),
                        LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);
        extra_right.setLayoutParams(params);
        extra_right.setOnClickListener((view) -> {
            // From the keyboard or no board, it pushes the game page and opens the phiz board. On
            // a phiz board already showing game phiz, it returns to the keyboard and restores fast
            // input if allowed. On another phiz page, it swaps to the game page through
            // changePhizBoard.
            switch (getBoradStatus()) {
                case KEYBOARD:
                case NONE:
                    if (fastInputAndPhizOnlyOne) {
                        setShowFastInput(false, false);
                    }
                    pushPhizFrag(PhizFragment.TYPE.ROOM_GAME);
                    showPhizBoard();
                    break;
                case PHIZBOARD:
                    if (isShowGamePhiz()) {
                        setShowFastInput(canShowFastInput(), false);
                        showKeyBoard();
                    } else {
                        if (fastInputAndPhizOnlyOne) {
                            setShowFastInput(false, false);
                        }
                        changePhizBoard(() -> pushPhizFrag(PhizFragment.TYPE.ROOM_GAME));
                    }
                    break;
                default:
                    break;
            }
        });
        return extra_right;
    }

    @Override
    public void onIvStateClick() {
        // Adjusts fast input before the base handles the state button. Leaving a non-game phiz
        // board restores it when allowed; the other cases hide it only when
        // fastInputAndPhizOnlyOne is set.
        switch (getBoradStatus()) {
            case PHIZBOARD:
                if (isShowGamePhiz()) {
                    if (fastInputAndPhizOnlyOne) {
                        setShowFastInput(false, false);
                    }
                } else {
                    setShowFastInput(canShowFastInput(), false);
                }
                break;
            case KEYBOARD:
                if (fastInputAndPhizOnlyOne) {
                    setShowFastInput(false, false);
                }
                break;
            case NONE:
                if (fastInputAndPhizOnlyOne) {
                    setShowFastInput(false, false);
                }
                break;
            default:
                break;
        }
        super.onIvStateClick();
    }

    @Override
    protected void onBoardStatusChanged(KeyBoardPhizFragment.BoardStatus boradStatus) {
        super.onBoardStatusChanged(boradStatus);
        // Icons are resolved once from theme attributes, falling back to drawable defaults.
        if (iconGame == 0) {
            iconGame = AttrsUtils.getValueOfResourceIdAttr(getContext(), R.attr.icon_game,
                    R.drawable.icon_input_game);
            iconKeyboard = AttrsUtils.getValueOfResourceIdAttr(getContext(), R.attr.icon_keyboard,
                    R.drawable.room_message_icon_input);
        }
        // The button shows the keyboard icon only while the game phiz page is open, where a tap
        // returns to typing; in every other state it shows the game icon.
        switch (boradStatus) {
            case PHIZBOARD:
                if (isShowGamePhiz()) {
                    iv_state_game.setImageResource(iconKeyboard);
                } else {
                    iv_state_game.setImageResource(iconGame);
                }
                break;
            case KEYBOARD:
                iv_state_game.setImageResource(iconGame);
                break;
            case NONE:
                iv_state_game.setImageResource(iconGame);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the danmu hint from the first gift. With a positive mFreeCount, e.g. 3, the hint shows
     * 3 free uses and the tip appends 3 and the gift name. Otherwise a priced hint is shown.
     * mHanHua is replaced only when a free count is found. A null list or null first element gives
     * the priced hint; an empty list throws on get(0) and lands in the catch, which shows the
     * priced hint without a toast.
     */
    public void updateDanmuInputHint(List<Gift> hanHua, boolean hasTip) {
        try {
            String tip = "发送成功";
            int freeCount = 0;
            if (hanHua != null && hanHua.get(0) != null && hanHua.get(0).mFreeCount > 0) {
                freeCount = hanHua.get(0).mFreeCount;
                tip = tip + String.format(", 您还有%d次免费%s机会", hanHua.get(0).mFreeCount,
                        hanHua.get(0).name);
                mHanHua = hanHua;
            }

            if (freeCount > 0) {
                onGetEditText().setHint("您还有免费弹幕" + freeCount + "条");
            } else {
                SpannableStringBuilder sb =
                        new SpannableStringBuilder("  10万爱币/条   16级以上可用");
                Drawable drawable = getActivity().getResources().getDrawable(R.drawable.icon_charge_coin);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                CenterImageSpan span = new CenterImageSpan(drawable);
                // The span covers index 0 to 1, so the leading space is drawn as the coin icon.
                sb.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                onGetEditText().setHint(sb);
            }
            if (hasTip) {
                // The success toast appears only when hasTip is true; the danmu toggle passes
                // false.
                KShareUtil.showToast(KShareApplication.getInstance(), tip);
            }
        } catch (Exception e) {
            SpannableStringBuilder sb =
                    new SpannableStringBuilder("  10万爱币/条   16级以上可用");
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.icon_charge_coin);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            CenterImageSpan span = new CenterImageSpan(drawable);
            sb.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            onGetEditText().setHint(sb);
        }
    }

    public RoomInputListener getRoomInputListener() {
        return mRoomInputListener;
    }

    public void setRoomInputListener(RoomInputListener mRoomInputListener) {
        this.mRoomInputListener = mRoomInputListener;
    }

    public void setSendToUser(User user) {
        sendToUser = user;
    }

    public void setPrivate(boolean priv) {
        isPrivate = priv;
    }

    public boolean isDanmuDraftEnable() {
        return mDanmuDraftEnable;
    }

    public void setDanmuDraftEnable(boolean mDanmuDraftEnable) {
        this.mDanmuDraftEnable = mDanmuDraftEnable;
    }

    public void setGamePhizEnabled(boolean enable) {
        // Also enables or disables the right game button through the base class.
        gamePhizEnabled = enable;
        this.setExtraRightEnable(enable);
    }

    public void setRoomGamePhizData(RoomGameMsg msg) {
        this.roomMsg = msg;
        // Caches the ROOM_GAME phiz fragment for notifyRoomInputListener and
        // refreshRoomGamePhizData. Its game page receives the data only if that page already
        // exists.
        mRoomGamePhizFragment = this.getPhizFragmentByType(PhizFragment.TYPE.ROOM_GAME);
        PhizRoomGameFragment gameFragment = mRoomGamePhizFragment.getPhizGameFragment();
        if (gameFragment != null) {
            gameFragment.setData(msg);
        }
    }

    public void refreshRoomGamePhizData() {
        // mRoomGamePhizFragment is set only by setRoomGamePhizData, which must have run first.
        PhizRoomGameFragment gameFragment = mRoomGamePhizFragment.getPhizGameFragment();
        if (gameFragment != null) {
            gameFragment.refreshData();
        }
    }

}
