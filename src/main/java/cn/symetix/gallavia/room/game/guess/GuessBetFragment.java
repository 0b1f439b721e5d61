/*
 * Shows the bet sheet for one guess option. It displays the entry gift's image, name and price,
 * lets the user choose how many times to bet, and sends the bet. The guess data and the option
 * arrive through the arguments Bundle set by newInstance and are read in onCreate, so the view
 * code expects mDataGuess to be present. Every change to the count in mBetCount goes through
 * updatePrice. Game events on the default EventBus either update the local status or close the
 * sheet, and a child NumberInputFragment lets the user type the count.
 */
package cn.symetix.gallavia.room.game.guess;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.input.BaseFragment;
import cn.symetix.gallavia.input.input.NumberInputFragment;
import cn.symetix.gallavia.mv.NoDoubleClickListener;
import cn.symetix.gallavia.room.game.guess.event.GuessEvent;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;

import com.garretra.kshare.GlideApp;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.LiveGame;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GuessBetFragment extends BaseFragment {
    private static final String BUNDLE_DATA_GUESS = "mDataGuess";
    private static final String BUNDLE_OPTION = "mOption";
    public static final String TAG = GuessBetFragment.class.getSimpleName();
    /**
     * Read in onCreate. Its status is checked before each bet, and a draw event sets it to OPEN.
     */
    private LiveGame.DataGuess mDataGuess;//竞猜数据
    private String mOption;//选项
    /**
     * Starts at one. The minus and plus buttons keep it between 1 and 100.
     */
    private int mBetCount = 1;//下注数量
    private TextView mBetCountView;
    private TextView mTotalCostView;
    private TextView mBtnBet;

    public GuessBetFragment() {}

    /**
     * The sheet is built through this factory. The option is stored with putSerializable and read
     * back in onCreate with getString, which works because a String is Serializable.
     */
    public static GuessBetFragment newInstance(LiveGame.DataGuess guess, String option) {
        GuessBetFragment fragment = new GuessBetFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_DATA_GUESS, guess);
        bundle.putSerializable(BUNDLE_OPTION, option);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are expected here. Without them both fields stay null.
        if (getArguments() != null) {
            mDataGuess = (LiveGame.DataGuess) getArguments().getSerializable(BUNDLE_DATA_GUESS);
            mOption = getArguments().getString(BUNDLE_OPTION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guess_bet, container, false);
        // Paired with the unregister in onDestroyView, so each view lifetime registers exactly
        // once.
        EventBus.getDefault().register(this);
        // Attached before the view is returned, so the input child is ready when the count label
        // is tapped.
        prepareInput();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageView giftImv = (ImageView) view.findViewById(R.id.ivGift);
        TextView giftNameTv = (TextView) view.findViewById(R.id.tvGiftName);
        TextView giftPriceTv = (TextView) view.findViewById(R.id.tvGiftPrice);
        mBetCountView = (TextView) view.findViewById(R.id.tvBetCount);
        mTotalCostView = (TextView) view.findViewById(R.id.tvTotalView);
        mBtnBet = (TextView) view.findViewById(R.id.btn_bet);

        // Glide needs a live Activity, so the image is skipped once the sheet is detached. The
        // name and price are still set.
        if (getActivity() != null) {
            GlideApp.with(getActivity())
                    .load(mDataGuess.giftimage)
                    .placeholder(R.drawable.gift_default)
                    .into(giftImv);
        }
        giftNameTv.setText(mDataGuess.giftname);
        giftPriceTv.setText(mDataGuess.giftmoney + " " + getResources().getString(R.string.ai_chang_money));

        // Fills the count and total labels for the starting count of one.
        updatePrice();

        view.findViewById(R.id.ivMoneyDown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap at one shows a toast instead of lowering the count.
                if (mBetCount > 1) {
                    mBetCount -= 1;
                    updatePrice();
                } else {
                    Toaster.showShortToast(R.string.at_lease_one_times);
                }
            }
        });

        view.findViewById(R.id.ivMoneyUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Caps the count at 100. For example, at 100 a tap shows a toast and the count
                // stays 100.
                if (mBetCount >= 100) {
                    Toaster.showShortToast(R.string.at_most_hundred_times);
                } else {
                    mBetCount += 1;
                    updatePrice();
                }
            }
        });

        mBtnBet.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The checks run in order. Anonymous users get the login prompt first. After that,
                // only INIT or RUNNING guesses accept bets. Any other status, such as the OPEN set
                // by a draw event, shows the waiting-for-prize toast.
                if (Session.getCurrentAccount().isAnonymous()) {
                    KShareUtil.tipLoginDialog(getActivity(), TAG);
                } else if (mDataGuess.status == LiveGame.Data.STATUS.INIT || mDataGuess.status == LiveGame.Data.STATUS.RUNNING) {
                    takePartIn();
                } else {
                    Toaster.showShortToast(getResources().getString(R.string.guess_over_wait_for_prize));

                }
            }
        });

        mBetCountView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Opens the numeric input filled with the current count. The typed value comes
                // back through the listener set in prepareInput.
                showInput(String.valueOf(mBetCount), getResources().getString(R.string.input_bet_count));
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The total is count times gift price. For example, 3 bets on a gift costing 10 show a total
     * of 30. This must run after onViewCreated has found the label views.
     */
    private void updatePrice() {
        String betCountText = mBetCount + " " + getResources().getString(R.string.some_times);
        mBetCountView.setText(betCountText);
        String totalText = getResources().getString(R.string.total) + ":  " + mBetCount * mDataGuess.giftmoney + " " + getResources().getString(R.string.ai_chang_money);
        mTotalCostView.setText(totalText);
    }

    /**
     * 参加竞猜
     */
    private void takePartIn() {
        // Without a current room there is no rid to send, so nothing is sent and the button stays
        // enabled.
        if (LiveRoomShareObject.getInstance().mRoom == null) {
            return;
        }

        GuessData guessData = new GuessData();
        guessData.rid = LiveRoomShareObject.getInstance().mRoom.rid;
        guessData.gid = mDataGuess.entrygift;
        guessData.option = mOption;
        guessData.count = String.valueOf(mBetCount);
        // On success the sheet closes, but only while the activity is still alive. On failure the
        // button is re-enabled only when the server sent an error message, which is shown as a
        // toast.
        guessData.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj obj) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    onBackPressed();
                }
            }

            @Override
            public void onRequestFailed(RequestObj obj) {
                if (obj.getErrObj() != null && !TextUtils.isEmpty(obj.getErrObj().mErrorMsg)){
                    Toaster.showShortToast(obj.getErrObj().mErrorMsg);
                    mBtnBet.setEnabled(true);
                }
            }
        });
        guessData.bet();
        // Disabled right after sending, so the same bet cannot be sent again. It is re-enabled
        // only in the failure path above.
        mBtnBet.setEnabled(false);
    }

    /**
     * Runs on the main thread because it changes state and pops the fragment. Types 6 and 7 are
     * posted by GuessController when the guess is closed or stopped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuessEvent(GuessEvent event) {
        if (event.type == 2) {//开奖
            mDataGuess.status = LiveGame.Data.STATUS.OPEN;
        } else if (event.type == 6) {//竞猜关闭
            onBackPressed();
        } else if (event.type == 7) {//竞猜结束
            onBackPressed();
        }
    }

    /**
     * Created in prepareInput during onCreateView, and showInput relies on it existing.
     */
    private NumberInputFragment numberInputFragment;

    private void prepareInput() {
        numberInputFragment = NumberInputFragment.getInstance();
        numberInputFragment.setBlankEnable(true);
        // A typed count replaces mBetCount and refreshes both labels.
        numberInputFragment.setInputListener((count) -> {
            mBetCount = count;
            updatePrice();
        });
        // Placed into the fl_input container through the child fragment manager, so it is tied to
        // this sheet's lifetime.
        numberInputFragment.prepare(getChildFragmentManager(), R.id.fl_input);
    }

    private void showInput(String content, String hint) {
        // Shown first, then filled with the text and hint.
        numberInputFragment.show();
        numberInputFragment.setText(content, hint);
    }


    @Override
    public boolean onBackPressed() {
        // An open number input is closed first, so it is not left behind when the sheet is popped.
        if (numberInputFragment != null && numberInputFragment.isVisible()){
            numberInputFragment.closeInput();
        }

        KShareUtil.pop(this, getFragmentManager());
        // The back press is always reported as handled.
        return true;
    }

}
