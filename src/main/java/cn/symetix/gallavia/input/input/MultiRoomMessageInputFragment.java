/*
 * Supplies a private-message input for a multi-person room, with a right-hand button that switches
 * between the keyboard and a room-game phiz board. Text sent from the base input or from the game
 * board goes through notifyRoomInputListener. That method tells the host whether the text is a
 * game message and then clears the box. The host must call setRoomGamePhizData before
 * refreshRoomGamePhizData, because that call is what finds the game phiz fragment. Dynamic emoji
 * are blocked when the room's emoji level is above the account's level.
 */
package cn.symetix.gallavia.input.input;

import android.app.Instrumentation;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.input.InputFragment;
import cn.symetix.gallavia.input.KeyBoardPhizFragment;
import cn.symetix.gallavia.input.input.filter.RoomGameFilter;
import cn.symetix.gallavia.input.phiz.PhizFragment;
import cn.symetix.gallavia.input.phiz.game.PhizRoomGameFragment;
import cn.symetix.gallavia.widget.PublishEditText;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomGameMsg;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.UIUtil;

public class MultiRoomMessageInputFragment extends CommonInputFragment {
    public static final String EXTRA_UID = "uid";
    public static final String EXTRA_ROOM = "room";
    /**
     * Set by setRoomGamePhizData; while it is null, every send is reported with isGamePhiz false.
     */
    private PhizFragment mRoomGamePhizFragment;

    /**
     * Public so the framework can recreate the fragment; use getInstance, which supplies the arguments.
     */
    public MultiRoomMessageInputFragment() {}

    /**
     * Arguments are attached to the instance so onCreate can read them again after recreation.
     */
    public static MultiRoomMessageInputFragment getInstance(String uid, Room room) {
        MultiRoomMessageInputFragment frag = new MultiRoomMessageInputFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_UID, uid);
        bundle.putSerializable(EXTRA_ROOM, room);
        frag.setArguments(bundle);
        return frag;
    }

    private String uid;
    private Room room;

    private RoomGameMsg roomMsg;

    private RoomInputListener mRoomInputListener;
    /**
     * Receives each sent text; isGamePhiz is true when the room-game fragment recognises the text
     * as a game message.
     */
    public interface RoomInputListener{

        void onSend(String msg,boolean isGamePhiz);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, uid and room stay null, and a null room turns off the emoji-level
        // check.
        if (getArguments() != null) {
            uid = getArguments().getString(EXTRA_UID);
            room = (Room) getArguments().getSerializable(EXTRA_ROOM);
        }
        setInputMaxLength(300);
        setCloseMode(InputFragment.CLOSEMODE.CAN_NOT_CLOSE);
        setBlankEnable(true);
        setShowRoomPhiz(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sends made through the base input go to notifyRoomInputListener rather than straight to
        // a listener.
        super.setInputListener(text -> notifyRoomInputListener(text));
        initListener();
        // The filter takes the roomMsg held at this moment, which is null unless
        // setRoomGamePhizData ran earlier; assigning the field later does not change the reference
        // already given to the filter.
        addTextFilter(new RoomGameFilter(roomMsg));
        show(false);
        if (getOnCancelListener() != null) {
            getOnCancelListener().onCancel(false);
        }
        callOnce();
        getHander().post(() -> {
            setExtraViewVisible(true);
            setFirstShow(false);
        });
    }

    /**
     * A one-shot layout listener like the one in MessageInputFragment, but it checks for a null
     * view before registering and before removing itself.
     */
    private void callOnce() {
        if (getView() != null) {
            getView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (getView() != null) {
                        getView().removeOnLayoutChangeListener(this);
                    }
                    if (getBoardListener() != null) {
                        getBoardListener().onBoardHeightChange(0);
                    }
                }
            });
        }
    }

    private void initListener() {

        // Phiz text wrapped in square brackets is treated as a dynamic emoji. If the room's
        // emoji_level is 5 and the account's mLevel is 3, a toast appears and false blocks the
        // input; any other text returns true.
        setPhizFilter(text -> {
            if (text.startsWith("[") && text.endsWith("]"))
                if (room != null && room.emoji_level >
                        Session.getCurrentAccount().mLevel) {
                    Toaster.showLong(getActivity(), getResources().getString(R.string.can_not_send_dynamic_emoji, room.emoji_level));
                    return false;
                }
            return true;
        });

        et_msg.setFinder(PublishEditText.PacketFinder.getInstance().addPacketClass(PublishEditText.PacketPhiz.class));
    }

    @Override
    public PhizFragment onCreatePhizFragment(PhizFragment.TYPE type) {
        // Only the ROOM_GAME type gets this custom board: phiz text is inserted at the cursor,
        // delete sends a DEL key, and send passes the current text on. All other types fall
        // through to the base class.
        if(type == PhizFragment.TYPE.ROOM_GAME){
            return new PhizFragment().showRoomGamePhiz().setInputListener(new PhizFragment.PhizListener() {
                @Override
                public void onInput(CharSequence phiz) {
                    if (et_msg != null)
                        et_msg.getText().insert(et_msg.getSelectionStart(), phiz);
                }

                @Override
                public void onDeleteClick() {
                    // Instrumentation's synchronous key sending must not run on the main thread,
                    // so the DEL key is sent from a new thread.
                    new Thread() {// 启动一个线程发送keyCode
                        public void run() {
                            new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_DEL); // 发送删除事件--keyCode

                        }
                    }.start();
                }

                @Override
                public void onSendClick() {
                    notifyRoomInputListener(et_msg.getText().toString());
                }
            });
        }
        return super.onCreatePhizFragment(type);
    }

    @Override
    protected int onGetPhizBoardHeight() {
        // Returns 0 px, so this fragment reserves no phiz board height of its own.
        return UIUtil.getInstance().dp2px(0);
    }

    @Override
    public String onGetDraftKey() {
        // For example, account 12 and peer 34 give "multi_room_private_message_12_34".
        return "multi_room_private_message_" + Session.getCurrentAccount().uid + "_" + uid;
    }

    public EditText getEditText() {
        if (onGetEditText() != null) {
            return onGetEditText();
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        saveDraft();
    }

    @Override
    protected void onEditTextTouchUp() {
        // Touching the edit text turns fast input off.
        setShowFastInput(false);
    }

    private ImageView iv_state_game;

    @Override
    protected View onCreateExtraRight() {
        // The right-hand slot is a 40 dp wide game button, with its icon stored so
        // onBoardStatusChanged can swap it.
        View extraView = View.inflate(getContext(), R.layout.layout_room_input_extra_right, null);
        iv_state_game = extraView.findViewById(R.id.iv_state_game);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UIUtil.getInstance().dp2px(40), ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);
        extraView.setLayoutParams(params);
        extraView.setOnClickListener(v -> {
            // From the keyboard or no board, the tap opens the game phiz board. From a phiz board
            // that isn't the game one, it swaps to the game board. From the game board, it returns
            // to the keyboard.
            switch (getBoradStatus()) {
                case KEYBOARD:
                case NONE:
                    pushPhizFrag(PhizFragment.TYPE.ROOM_GAME);
                    showPhizBoard();
                    break;
                case PHIZBOARD:
                    if(!isShowGamePhiz())
                        changePhizBoard(() -> pushPhizFrag(PhizFragment.TYPE.ROOM_GAME));
                    else
                        showKeyBoard();
            }
        });
        return extraView;
    }

    @Override
    protected View onCreateExtraLeft() {
        return null;
    }

    @Override
    public void onIvStateClick() {
        super.onIvStateClick();
    }

    private int iconGame = 0;
    private int iconKeyboard = 0;

    @Override
    protected void onBoardStatusChanged(KeyBoardPhizFragment.BoardStatus status) {
        super.onBoardStatusChanged(status);

        // Both icons are resolved once from theme attributes, with drawable fallbacks; 0 marks
        // them as not yet resolved.
        if (iconGame == 0) {
            iconGame = AttrsUtils.getValueOfResourceIdAttr(getContext(), R.attr.icon_game, R.drawable.icon_input_game);
            iconKeyboard = AttrsUtils.getValueOfResourceIdAttr(getContext(), R.attr.icon_keyboard, R.drawable.room_message_icon_input);
        }

        // The button shows the keyboard icon only while the game board is open, and the game icon
        // on other phiz boards or with no board; other statuses leave the icon unchanged.
        switch (status) {
            case PHIZBOARD:
                if(!isShowGamePhiz())
                    iv_state_game.setImageResource(iconGame);
                else
                    iv_state_game.setImageResource(iconKeyboard);
                break;
            case NONE:
                iv_state_game.setImageResource(iconGame);
                iv_state_game.setImageResource(iconGame);
                break;
            default:
                break;
        }
    }

    /**
     * isGamePhiz is true only when both the game fragment exists and it recognises the text. The
     * box is cleared even when no listener is set.
     */
    private void notifyRoomInputListener(String text){

        if (mRoomGamePhizFragment != null) {
            PhizRoomGameFragment phizGameFragment = mRoomGamePhizFragment.getPhizGameFragment();
            if (mRoomInputListener != null)
                mRoomInputListener.onSend(text, phizGameFragment != null && phizGameFragment.isGameMsg(text));
        }else {
            if (mRoomInputListener != null)
                mRoomInputListener.onSend(text, false);
        }
        et_msg.setText("");
    }

    public void setGamePhizEnabled(boolean isChecked) {
        // Enables or disables the right-hand game button.
        setExtraRightEnable(isChecked);
    }

    public void setRoomGamePhizData(RoomGameMsg roomMsg) {
        this.roomMsg = roomMsg;

        // The result is dereferenced straight away, so a ROOM_GAME phiz fragment must already
        // exist when this is called.
        mRoomGamePhizFragment = getPhizFragmentByType(PhizFragment.TYPE.ROOM_GAME);

        PhizRoomGameFragment phizGameFragment = mRoomGamePhizFragment.getPhizGameFragment();
        if (phizGameFragment != null) {
            phizGameFragment.setData(roomMsg);
        }
    }

    public void setRoomInputListener(RoomInputListener roomInputListener){
        mRoomInputListener=roomInputListener;
    }

    public void refreshRoomGamePhizData(){
        // Relies on mRoomGamePhizFragment having been set by an earlier setRoomGamePhizData call.
        PhizRoomGameFragment phizGameFragment = mRoomGamePhizFragment.getPhizGameFragment();
        if(phizGameFragment != null)
            phizGameFragment.refreshData();
    }
}
