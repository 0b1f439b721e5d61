/*
 * Runs the settings screen where a room host configures a guess game: subject, two answer options,
 * entry gift and duration. Every edit lands in the shared mGuessData, whether it comes from the
 * shared text-input fragment, the gift bottom dialog, or a GuessTimeFragment child that reports
 * back through EventBus. After each edit, validCheck enables the start button only once all six
 * required fields are non-blank. The saved draft is loaded per account in onCreateView, before
 * onViewCreated attaches the request listener and fills the views. A successful start saves the
 * data, broadcasts a gift-panel refresh and finishes the host activity.
 */
package cn.symetix.gallavia.room.game.guess;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import cn.gallavia.blackbeauty.utils.ThemeUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.input.BaseFragment;
import cn.symetix.gallavia.input.input.TextInputFragment;
import cn.symetix.gallavia.mv.NoDoubleClickListener;
import cn.symetix.gallavia.room.bean.StringSelectBean;
import cn.symetix.gallavia.room.game.guess.event.GuessEvent;
import cn.symetix.gallavia.room.gift.SendGiftBottomDialog;
import cn.symetix.gallavia.room.message.LiveGameMessage;
import cn.symetix.gallavia.room.utils.LiveGameUtil;
import cn.symetix.gallavia.utils.sp.GiftSp;
import cn.symetix.gallavia.utils.sp.ISp;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.LiveGame;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.widget.MMAlert;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GuessSettingFragment extends BaseFragment implements View.OnClickListener{
    private TextView tvSubject;
    private TextView tvOption1;
    private TextView tvOption2;
    private TextView tvGift;
    private TextView tvTime;
    private TextView tvStart;
    private SendGiftBottomDialog mEntryDialog;
    private Room room;
    /**
     * Records which text row opened the shared input fragment, so its single listener knows which
     * field the typed text belongs to; it is set in onClick just before showInput.
     */
    private TextInputType mTextInputType;
    private TextInputFragment mTextInputFragment;
    private Handler mHandler = new Handler();

    /**
     * Holds the draft being edited, and is later sent as the start request; onCreateView replaces
     * it with the account's saved copy when GiftSp is available.
     */
    private GuessData mGuessData = new GuessData();

    private enum TextInputType {
        TEXT_GUESS_SUBJECT(),
        TEXT_GUESS_SELECT_1(),
        TEXT_GUESS_SELECT_2();
    }

    /**
     * Passes the room through the arguments bundle so it survives fragment recreation; onCreate
     * reads it back under the same "room" key.
     */
    public static GuessSettingFragment newInstance(Room room) {
        GuessSettingFragment guessSettingFragment = new GuessSettingFragment();
        Bundle args = new Bundle();
        args.putSerializable("room", room);
        guessSettingFragment.setArguments(args);
        return guessSettingFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            room = (Room) getArguments().getSerializable("room");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guess_setting, null);
        // Registers for the GuessEvent posts handled in onGuessEvent; onDestroyView unregisters,
        // so each view lifetime pairs one register with one unregister.
        EventBus.getDefault().register(this);

        GiftSp giftSp = ISp.BaseSp.getSp(getContext(), GiftSp.class);
        if (giftSp != null) {
            // Replaces the default draft before onViewCreated runs, which matters because the
            // request listener is attached later to whichever object mGuessData then holds.
            mGuessData = giftSp.getGuessData(Session.getCurrentAccount().uid);
        }

        // The gift dialog is built here because it needs room.rid, which onCreate has already
        // read.
        initEntryGiftDialog();

        prepareInput();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // When the room's guess game lists duration options, they are cached per account so later
        // lookups can fall back to them if a room carries none.
        LiveGame liveGame = LiveGameUtil.find(room.liveGames, LiveGameMessage.GameType.GUESS);
        if (liveGame != null && liveGame.dataGuess.duration_options.size() > 0) {
            GiftSp giftSp = ISp.BaseSp.getSp(getContext(), GiftSp.class);
            if (giftSp != null) {
                giftSp.saveGuessDuration(Session.getCurrentAccount().uid, liveGame.dataGuess.duration_options);
            }
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 作用：屏蔽下层的点击事件
            }
        });

        TextView textHead = (TextView) view.findViewById(com.kuaiyuhudong.djshow.R.id.head_title);
        ImageView headBack = (ImageView) view.findViewById(com.kuaiyuhudong.djshow.R.id.head_back);
        RelativeLayout subjectLayout = (RelativeLayout) view.findViewById(R.id.subjectLayout);
        tvSubject = (TextView) subjectLayout.findViewById(R.id.tv_item_content);
        TextView tvNameSubject = (TextView) subjectLayout.findViewById(R.id.tv_item_name);
        tvNameSubject.setText(getResources().getString(R.string.guess_subject));

        RelativeLayout optionLayout1 = (RelativeLayout) view.findViewById(R.id.optionLayout1);
        tvOption1 = (TextView) optionLayout1.findViewById(R.id.tv_item_content);
        TextView tvNameOption1 = (TextView) optionLayout1.findViewById(R.id.tv_item_name);
        tvNameOption1.setText(getResources().getString(R.string.guess_select_1));

        RelativeLayout optionLayout2 = (RelativeLayout) view.findViewById(R.id.optionLayout2);
        tvOption2 = (TextView) optionLayout2.findViewById(R.id.tv_item_content);
        TextView tvNameOption2 = (TextView) optionLayout2.findViewById(R.id.tv_item_name);
        tvNameOption2.setText(getResources().getString(R.string.guess_select_2));

        RelativeLayout giftLayout = (RelativeLayout) view.findViewById(R.id.giftLayout);
        tvGift = (TextView) giftLayout.findViewById(R.id.tv_item_content);
        TextView tvNameGift = (TextView) giftLayout.findViewById(R.id.tv_item_name);
        tvNameGift.setText(getResources().getString(R.string.guess_join_gift));

        RelativeLayout timeLayout = (RelativeLayout) view.findViewById(R.id.timeLayout);
        tvTime = (TextView) timeLayout.findViewById(R.id.tv_item_content);

        TextView tvNameTime = (TextView) timeLayout.findViewById(R.id.tv_item_name);
        tvNameTime.setText(getResources().getString(R.string.guess_time));

        tvStart = (TextView) view.findViewById(R.id.btn_start);

        textHead.setText(getResources().getString(R.string.guess_setting));

        headBack.setOnClickListener(this);
        subjectLayout.setOnClickListener(this);
        optionLayout1.setOnClickListener(this);
        optionLayout2.setOnClickListener(this);
        // The gift row uses a no-double-click listener so rapid taps do not open the dialog twice.
        giftLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (mEntryDialog != null) {
                    mEntryDialog.show();
                }
            }
        });
        timeLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The current label is read here so the matching option can be pre-marked with
                // isSelect 1 in the picker; every other option gets 0.
                String selectTime = tvTime.getText().toString();
                ArrayList<StringSelectBean> mSelectList = new ArrayList<>();
                LiveGame liveGame = LiveGameUtil.find(room.liveGames, LiveGameMessage.GameType.GUESS);
                if (liveGame == null) {
                    return;
                }

                List<LiveGame.DataGuess.DurationOption> list = null;

                // Duration options come from the room first and fall back to the per-account
                // cache. The same lookup appears in restoreUI and onGuessEvent.
                if (liveGame.dataGuess.duration_options.size() > 0) {
                    list = liveGame.dataGuess.duration_options;
                } else {
                    GiftSp giftSp = ISp.BaseSp.getSp(getContext(), GiftSp.class);
                    if (giftSp != null) {
                        list = giftSp.getGuessDuration(Session.getCurrentAccount().uid);
                    }
                }
                if (list == null) {
                    return;
                }

                for (LiveGame.DataGuess.DurationOption option: list) {
                    mSelectList.add(new StringSelectBean(option.name, selectTime.equals(option.name) ? 1 : 0));
                }
                GuessTimeFragment guessTimeFragment = GuessTimeFragment.newInstance(mSelectList);
                FragmentTransaction mFragmentTransaction = getChildFragmentManager().beginTransaction();// fragment的开启借口
                mFragmentTransaction.add(guessTimeFragment, GuessTimeFragment.TAG);
                mFragmentTransaction.addToBackStack(GuessTimeFragment.TAG);
                // Allows state loss, so the commit does not throw if the host has already saved
                // its state.
                mFragmentTransaction.commitAllowingStateLoss();
            }
        });

        // Attached here rather than in onCreateView, so it lands on the draft object loaded from
        // GiftSp and not on the replaced default.
        mGuessData.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj req) {
                // Skips the follow-up work if the screen has already gone away by the time the
                // response arrives.
                if (getActivity() == null || getActivity().isFinishing()){
                    return;
                }

                GiftSp giftSp = ISp.BaseSp.getSp(getContext(), GiftSp.class);
                if (giftSp != null) {
                    // Persists the draft that was just started, so the next visit restores the
                    // same settings.
                    giftSp.saveGuessData(Session.getCurrentAccount().uid, mGuessData);
                }

                // 通知礼物面板刷新
                getActivity().sendBroadcast(new Intent("BROADCAST_GIFT_DIALOG_REFRESH"));

                onBackPressed();
            }

            @Override
            public void onRequestFailed(RequestObj req) {
                // The start button is re-enabled by the alert's callbacks only when the error
                // carries a message; the same runnable covers confirm, other buttons and cancel.
                if (req.getErrObj() != null && !TextUtils.isEmpty(req.getErrObj().mErrorMsg)) {

                    Runnable runnable = () -> tvStart.setEnabled(true);
                    showAlert(R.string.tip, req.getErrObj().mErrorMsg, R.string.ok, runnable, runnable);
                }

            }
        });

        // Posts a type-8 event instead of calling start directly. The request itself is sent only
        // when a type-9 event reaches onGuessEvent.
        tvStart.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // request
                EventBus.getDefault().post(new GuessEvent(8));
            }
        });

        // Stamps the room id into the draft first, so validCheck sees the rid requirement met
        // before restoreUI fills the views.
        initGuessSetting();

        restoreUI();
    }

    /**
     * Copies non-empty draft fields into their rows, leaving the layout's default text where a
     * field is blank.
     */
    private void restoreUI() {
        if (!TextUtils.isEmpty(mGuessData.title)) {
            tvSubject.setText(mGuessData.title);
        }
        if (!TextUtils.isEmpty(mGuessData.option1)) {
            tvOption1.setText(mGuessData.option1);
        }
        if (!TextUtils.isEmpty(mGuessData.option2)) {
            tvOption2.setText(mGuessData.option2);
        }
        if (!TextUtils.isEmpty(mGuessData.giftDesc)) {
            tvGift.setText(mGuessData.giftDesc);
        }

        // The duration is stored as an option value but shown by option name, so the value is
        // mapped back to a name. If the value matches no option, the time row keeps its default
        // text.
        if (!TextUtils.isEmpty(mGuessData.duration)) {
            LiveGame liveGame = LiveGameUtil.find(room.liveGames, LiveGameMessage.GameType.GUESS);
            if (liveGame == null) {
                // This early return only skips the duration mapping, because this is the last
                // block of the method.
                return;
            }

            List<LiveGame.DataGuess.DurationOption> list = null;

            if (liveGame.dataGuess.duration_options.size() > 0) {
                list = liveGame.dataGuess.duration_options;
            } else {
                GiftSp giftSp = ISp.BaseSp.getSp(getContext(), GiftSp.class);
                if (giftSp != null) {
                    list = giftSp.getGuessDuration(Session.getCurrentAccount().uid);
                }
            }

            if (list == null) {
                return;
            }

            for (LiveGame.DataGuess.DurationOption option : list) {
                if (mGuessData.duration.equals(option.value)) {
                    tvTime.setText(option.name);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters here, matching the registration in onCreateView, so events are not delivered
        // to a destroyed view.
        EventBus.getDefault().unregister(this);

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (mEntryDialog != null) {
            mEntryDialog.destroy();
        }
    }


    private void initGuessSetting() {
        mGuessData.rid = room.rid;
        validCheck();
    }

    /**
     * One shared input fragment serves all three text rows. Its listener trims the typed text and
     * writes it to both the row and the draft, based on mTextInputType.
     */
    private void prepareInput() {
        mTextInputFragment = TextInputFragment.getInstance();
        // Blank submissions are accepted by the input and then caught by validCheck. For example,
        // entering "   " as the subject stores "" and keeps the start button disabled.
        mTextInputFragment.setBlankEnable(true);
        mTextInputFragment.setInputListener((txt)-> {

            switch (mTextInputType) {
                case TEXT_GUESS_SUBJECT:
                    tvSubject.setText(txt.trim());
                    mGuessData.title = txt.trim();
                    break;
                case TEXT_GUESS_SELECT_1:
                    tvOption1.setText(txt.trim());
                    mGuessData.option1 = txt.trim();
                    break;
                case TEXT_GUESS_SELECT_2:
                    tvOption2.setText(txt.trim());
                    mGuessData.option2 = txt.trim();
                    break;
            }

            validCheck();
        });
        mTextInputFragment.prepare(getChildFragmentManager(), R.id.fl_input);
    }

    /**
     * Treats null, "" and whitespace-only text as empty; for example "  " gives true and " a "
     * gives false.
     */
    private boolean textIsEmpty(String text) {
        if (TextUtils.isEmpty(text)) {
            return true;
        }
        if (TextUtils.isEmpty(text.trim())) {
            return true;
        }
        return false;
    }

    /**
     * The start button is enabled only when rid, entrygift, title, option1, option2 and duration
     * are all non-blank. Each edit path calls this after changing the draft.
     */
    private void validCheck() {
        boolean isAllRight = !textIsEmpty(mGuessData.rid) && !textIsEmpty(mGuessData.entrygift)
                && !textIsEmpty(mGuessData.title) && !textIsEmpty(mGuessData.option1)
                && !textIsEmpty(mGuessData.option2) && !textIsEmpty(mGuessData.duration);

        // Guards against tvStart not yet being bound, since it is only assigned in onViewCreated.
        if (tvStart != null) {
            tvStart.setEnabled(isAllRight);
        }
    }

    /**
     * The bottom dialog opens in box-setting mode for prize boxes and follows the app's light or
     * dark theme. The chosen gift comes back through onGiftSelect.
     */
    private void initEntryGiftDialog() {
        SendGiftBottomDialog.Builder builder = new SendGiftBottomDialog.Builder(getActivity())
                .setFrom(SendGiftBottomDialog.FROM.BOX_SETTING)
                .setBoxType(SendGiftBottomDialog.BoxType.PRIZE);
        SendGiftBottomDialog.Theme theme = ThemeUtils.getInstance().isLightTheme() ? SendGiftBottomDialog.Theme.WHITE : SendGiftBottomDialog.Theme.BLACK;
        mEntryDialog = builder.setTheme(theme)
                .setRid(room.rid)
                .setGiftSelectListener((gift)-> {
                    onGiftSelect(gift);
                }).build();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.kuaiyuhudong.djshow.R.id.head_back:
                // 返回
                onBackPressed();
                break;
            case R.id.subjectLayout:
                mTextInputType = TextInputType.TEXT_GUESS_SUBJECT;
                // The row's current text is passed in, so reopening the input shows what was
                // entered last time.
                showInput(mTextInputType, tvSubject.getText().toString(),
                        getString(R.string.please_input_guess_subject));
                break;
            case R.id.optionLayout1:
                mTextInputType = TextInputType.TEXT_GUESS_SELECT_1;
                showInput(mTextInputType, tvOption1.getText().toString(),
                        getString(R.string.please_input_guess_select));
                break;
            case R.id.optionLayout2:
                mTextInputType = TextInputType.TEXT_GUESS_SELECT_2;
                showInput(mTextInputType, tvOption2.getText().toString(),
                        getString(R.string.please_input_guess_select));
                break;
        }
    }

    /**
     * Sets the length limit to 15 for the subject and 10 for either option, then shows the input
     * and fills it with the current text and hint.
     */
    private void showInput(TextInputType type, String text, String hint) {
        if (mTextInputFragment != null) {
            if (type == TextInputType.TEXT_GUESS_SUBJECT) {
                mTextInputFragment.setInputFilter(15);
            } else if (type == TextInputType.TEXT_GUESS_SELECT_1) {
                mTextInputFragment.setInputFilter(10);
            } else if (type == TextInputType.TEXT_GUESS_SELECT_2) {
                mTextInputFragment.setInputFilter(10);
            }
            mTextInputFragment.show();
            mTextInputFragment.setText(text, hint);
        }
    }

    /**
     * Stores the gift id for the request and the composed label for restoreUI, so a restored draft
     * shows the same text without looking the gift up again.
     */
    private void onGiftSelect(Gift gift) {
        String gName = gift.name + " " + getResources().getString(R.string.gift_value, gift.mShowValue);
        tvGift.setText(gName);

        mGuessData.entrygift = gift.gid;
        mGuessData.giftDesc = gName;

        validCheck();
    }



    /**
     * A title resource of 0 means no title. Button code 102 runs the retry action; any other
     * button, and cancelling the dialog, run the abort action.
     */
    private void showAlert(int aReasseID, String aBodyText, int aBtnRetryID, final Runnable aRetryEvt, final Runnable aAbortEvt) {
        String title;
        if (aReasseID == 0) {
            title = null;
        } else {
            title = getString(aReasseID);
        }
        String message = aBodyText;
        MMAlert.showMyAlertDialog(getActivity(), title, message, aBtnRetryID, (which) -> {
            // 102：确认按钮
            switch (which) {
                case 102:
                    if (aRetryEvt != null) {
                        aRetryEvt.run();
                    }
                    break;
                default:
                    if (aAbortEvt != null) {
                        aAbortEvt.run();
                    }
                    break;
            }
        }).setOnCancelListener((dialog)-> {
            if (aAbortEvt != null) {
                aAbortEvt.run();
            }
        });
    }

    /**
     * Runs on the main thread because it updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuessEvent(GuessEvent event) {
        // Type 1 comes from GuessTimeFragment with the chosen option name. The name is shown, then
        // mapped to its option value for the request. If no option matches, the draft keeps its
        // previous duration.
        if (event.type == 1) {
            tvTime.setText(event.selectedTime);

            LiveGame liveGame = LiveGameUtil.find(room.liveGames, LiveGameMessage.GameType.GUESS);
            if (liveGame != null) {
                List<LiveGame.DataGuess.DurationOption> list = null;

                if (liveGame.dataGuess.duration_options.size() > 0) {
                    list = liveGame.dataGuess.duration_options;
                } else {
                    GiftSp giftSp = ISp.BaseSp.getSp(getContext(), GiftSp.class);
                    if (giftSp != null) {
                        list = giftSp.getGuessDuration(Session.getCurrentAccount().uid);
                    }
                }
                if (list != null) {
                    for (LiveGame.DataGuess.DurationOption option : list) {
                        if (event.selectedTime.equals(option.name)) {
                            mGuessData.duration = option.value;
                        }
                    }
                }
            }
            validCheck();
        } else if (event.type == 9) {
            // 发送
            mGuessData.start();
        }
    }

    /**
     * Whenever a room is present, this finishes the whole host activity rather than popping the
     * fragment, and reports the back press as handled.
     */
    @Override
    public boolean onBackPressed() {
        if (room != null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return true;
        }
        return super.onBackPressed();
    }
}
