/*
 * Shows a two-option guessing game for a live room, drawing a LiveGame.DataGuess (title, option
 * names, rates, totals, the user's bets and status) and handling taps one way for the broadcaster
 * and another for viewers. getInstance stores the data and role as arguments, onCreate reads them
 * back, onViewCreated binds views, draws via updateUI and sets listeners, and update() later swaps
 * in new data and redraws. A viewer's option tap posts GuessEvent type 4 on EventBus, while the
 * broadcaster picks a winning option and sends it through GuessData.stop(). The fragment is
 * registered on EventBus from onCreateView to onDestroyView, and sticky events are applied by a 10
 * ms polling Observable that waits until the views are bound.
 */
package cn.symetix.gallavia.room.game.guess;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.input.BaseFragment;
import cn.symetix.gallavia.mv.NoDoubleClickListener;
import cn.symetix.gallavia.room.PkProgressView;
import cn.symetix.gallavia.room.game.guess.event.GuessEvent;
import cn.symetix.gallavia.room.game.guess.event.GuessStickyEvent;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;

import com.garretra.kshare.requestobjs.LiveGame;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.widget.MMAlert;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GuessFragment extends BaseFragment {

    /**
     * Current game state, set from the arguments, replaced by update() and changed in place by the
     * event handlers; updateUI dereferences it with no null check, so it must be set before the
     * view is drawn.
     */
    private LiveGame.DataGuess mDataGuess;

    /**
     * Poll started for sticky event type 2; released by dispose2() before a new type-2 poll starts
     * and once that poll has applied its event.
     */
    private Disposable mDisposable2;

    /**
     * Poll started for sticky event type 1; released by dispose(), which also runs in
     * onDestroyView.
     */
    private Disposable mDisposable;

    /**
     * Bundle keys written by getInstance and read back in onCreate.
     */
    private static final String BUNDLE_DATA_GUESS = "mDataGuess";
    private static final String BUNDLE_IS_BROADCASTER = "mIsBroadcaster";

    /**
     * The data goes in as a Serializable argument, so the fragment gets it back in onCreate even
     * when the system re-creates the fragment.
     */
    public static GuessFragment getInstance(LiveGame.DataGuess data, boolean isBroadcaster) {
        GuessFragment gameFragment = new GuessFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_DATA_GUESS, data);
        bundle.putBoolean(BUNDLE_IS_BROADCASTER, isBroadcaster);
        gameFragment.setArguments(bundle);
        return gameFragment;
    }

    /**
     * Chooses broadcaster or viewer behaviour in the listeners, updateMiddleContent and
     * showStopResult; stays false if no arguments were given.
     */
    private boolean mIsBroadcaster;

    private TextView mTvSubject;
    private RelativeLayout mGuessOption1Layout, mGuessOption2Layout;
    private TextView mOption1, mOption1ROI, mOption2, mOption2ROI, mOpenGuess, mForceGuessGame, mGuessResult;
    private PkProgressView mPkProgressView;
    private LinearLayout mAwardListView, mLLGuessDetailView;
    private RelativeLayout mGuessContentLayout;
    private TextView mNotInGuessGameView;
    /**
     * Confirmation dialog from popAlert, kept so onDestroyView can dismiss it if it is still
     * showing.
     */
    private Dialog mDialog;
    private TextView mGiftCount1;
    private TextView mGiftCount2;

    private ImageView mOption1SF, mOption2SF, mVSView;

    private TextView mWaitPrizeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mDataGuess stays null, and the later updateUI call would throw on
        // mDataGuess.title.
        if (getArguments() != null) {
            mDataGuess = (LiveGame.DataGuess) getArguments().getSerializable(
                    BUNDLE_DATA_GUESS);
            mIsBroadcaster = getArguments().getBoolean(BUNDLE_IS_BROADCASTER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guess, null);
        // EventBus hands over any pending sticky event during register(), which is before
        // onViewCreated binds the view fields; this is why onGuessStickyEvent polls isViewCreated
        // instead of drawing at once.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mTvSubject = view.findViewById(R.id.tvSubject);
        mGuessOption1Layout = view.findViewById(R.id.guessOption1Layout);
        mGuessOption2Layout = view.findViewById(R.id.guessOption2Layout);
        mOption1 = view.findViewById(R.id.tvOption1);
        mOption1ROI = view.findViewById(R.id.tvOption1ROI);
        mOption2 = view.findViewById(R.id.tvOption2);
        mOption2ROI = view.findViewById(R.id.tvOption2ROI);
        mOpenGuess = view.findViewById(R.id.tvOpenGuess);
        mPkProgressView = view.findViewById(R.id.pkProgressView);
        mForceGuessGame = view.findViewById(R.id.tvForceGuessGame);
        mGiftCount1 = view.findViewById(R.id.giftCount1);
        mGiftCount2 = view.findViewById(R.id.giftCount2);
        mOption1SF = view.findViewById(R.id.option1SF);
        mOption2SF = view.findViewById(R.id.option2SF);
        mVSView = view.findViewById(R.id.ivVS);
        mWaitPrizeView = view.findViewById(R.id.tvWaitPrize);
        mLLGuessDetailView = view.findViewById(R.id.ll_guess_detail);
        mGuessResult = view.findViewById(R.id.guessResult);
        mAwardListView = view.findViewById(R.id.awardList);
        mGuessContentLayout = view.findViewById(R.id.guessContentLayout);
        mNotInGuessGameView = view.findViewById(R.id.notInGuessGame);

        // The force button is hidden for both roles here; only the broadcaster gets the open
        // button.
        if (mIsBroadcaster) {
            mOpenGuess.setVisibility(View.VISIBLE);
            mForceGuessGame.setVisibility(View.GONE);
        } else {
            mOpenGuess.setVisibility(View.GONE);
            mForceGuessGame.setVisibility(View.GONE);
        }
        // isViewCreated is set last, so a waiting sticky-event poll only touches views after they
        // are bound and first drawn.
        updateUI();
        setListeners(view);
        isViewCreated = true;
    }

    private void setListeners(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // swallow clicks so they don't pass through to views below
            }
        });

        // The close icon and the blank area both go through onBackPressed, which pops this
        // fragment and posts GuessEvent type 10.
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        view.findViewById(R.id.room_blank_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Opens the bet details as a child fragment added under its TAG with no container view; it
        // is put on the back stack, and commitAllowingStateLoss keeps the commit from throwing if
        // state has already been saved.
        mLLGuessDetailView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                GuessDetailFragment guessDetailFragment = GuessDetailFragment.newInstance(mDataGuess);
                FragmentTransaction fragmentTransaction = getChildFragmentManager()
                        .beginTransaction();
                fragmentTransaction.add(guessDetailFragment, GuessDetailFragment.TAG);
                fragmentTransaction.addToBackStack(GuessDetailFragment.TAG);
                fragmentTransaction.commitAllowingStateLoss();
            }
        });

        // The broadcaster only marks a choice locally: the option's text becomes mSelectedOption
        // and the other option's highlight and mark are cleared. A viewer posts GuessEvent type 4
        // with the option name while the status is INIT or RUNNING; with any other status, STOP or
        // CLOSE gives a game-over toast, and otherwise the bet is still posted only when duration
        // is 0. Example: status neither INIT, RUNNING, STOP nor CLOSE, with duration 0, posts the
        // bet; the same status with duration 30 only shows the wait-for-prize toast.
        mGuessOption1Layout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (mIsBroadcaster) {
                    mSelectedOption = mOption1.getText().toString();
                    mGuessOption1Layout
                            .setBackgroundResource(R.drawable.bg_guess_option_1_selected);
                    mGuessOption2Layout.setBackgroundResource(R.drawable.bg_guess_option_2);
                    mOption1SF.setImageResource(R.drawable.guess_success);
                    mOption2SF.setImageDrawable(null);
                } else {
                    if (mDataGuess.status == LiveGame.Data.STATUS.INIT
                            || mDataGuess.status == LiveGame.Data.STATUS.RUNNING) {
                        EventBus.getDefault().post(new GuessEvent(4, mDataGuess,
                                mOption1.getText().toString()));
                    } else {
                        if (mDataGuess.duration == 0) {
                            if (mDataGuess.status == LiveGame.Data.STATUS.STOP || mDataGuess.status == LiveGame.Data.STATUS.CLOSE) {
                                Toaster.showShortToast(
                                        getResources().getString(R.string.guess_game_over));
                            } else {
                                EventBus.getDefault().post(new GuessEvent(4, mDataGuess,
                                        mOption1.getText().toString()));
                            }
                        } else {
                            if (mDataGuess.status == LiveGame.Data.STATUS.STOP || mDataGuess.status == LiveGame.Data.STATUS.CLOSE) {
                                Toaster.showShortToast(
                                        getResources().getString(R.string.guess_game_over));
                            } else {
                                Toaster.showShortToast(
                                        getResources().getString(R.string.guess_over_wait_for_prize));
                            }
                        }
                    }
                }
            }
        });

        // Same rules as the first option, with the highlight and the success mark moved to the
        // second option.
        mGuessOption2Layout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (mIsBroadcaster) {
                    mSelectedOption = mOption2.getText().toString();
                    mGuessOption1Layout.setBackgroundResource(R.drawable.bg_guess_option_1);
                    mGuessOption2Layout
                            .setBackgroundResource(R.drawable.bg_guess_option_2_selected);
                    mOption2SF.setImageResource(R.drawable.guess_success);
                    mOption1SF.setImageDrawable(null);

                } else {
                    if (mDataGuess.status == LiveGame.Data.STATUS.INIT
                            || mDataGuess.status == LiveGame.Data.STATUS.RUNNING) {
                        EventBus.getDefault().post(new GuessEvent(4, mDataGuess,
                                mOption2.getText().toString()));
                    } else {
                        if (mDataGuess.duration == 0) {
                            if (mDataGuess.status == LiveGame.Data.STATUS.STOP || mDataGuess.status == LiveGame.Data.STATUS.CLOSE) {
                                Toaster.showShortToast(
                                        getResources().getString(R.string.guess_game_over));
                            } else {
                                EventBus.getDefault().post(new GuessEvent(4, mDataGuess,
                                        mOption2.getText().toString()));
                            }
                        } else {
                            if (mDataGuess.status == LiveGame.Data.STATUS.STOP || mDataGuess.status == LiveGame.Data.STATUS.CLOSE) {
                                Toaster.showShortToast(
                                        getResources().getString(R.string.guess_game_over));
                            } else {
                                Toaster.showShortToast(
                                        getResources().getString(R.string.guess_over_wait_for_prize));
                            }
                        }
                    }
                }
            }
        });

        // A winning option must be chosen first. When the status is not OPEN, the broadcaster must
        // confirm through popAlert; both paths end in stopGuessGame.
        mOpenGuess.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (TextUtils.isEmpty(mSelectedOption)) {
                    Toaster.showShortToast(
                            getResources().getString(R.string.select_win_option));
                    return;
                }
                if (mDataGuess.status != LiveGame.Data.STATUS.OPEN) {
                    popAlert();
                } else {
                    openGuess();
                }
            }
        });

        // Same empty-choice check as the open button, but it skips the status check and the
        // confirmation.
        mForceGuessGame.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (TextUtils.isEmpty(mSelectedOption)) {
                    Toaster.showShortToast(
                            getResources().getString(R.string.select_win_option));
                    return;
                }
                openGuess();
            }
        });

        // Posts GuessEvent type 3 with the current data for a listener elsewhere to show the award
        // list.
        mAwardListView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                EventBus.getDefault().post(new GuessEvent(3, mDataGuess));
            }
        });
    }


    /**
     * Set once the views are bound; the sticky-event polls do nothing until it is true.
     */
    private boolean isViewCreated = false;

    /**
     * Option name picked by the broadcaster and sent as GuessData.win; while it is empty, the open
     * and force buttons only show a toast.
     */
    private String mSelectedOption;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog's action would call openGuess, so it is closed along with the view.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Pairs with the register() in onCreateView so no events reach this fragment after its
        // views are gone.
        EventBus.getDefault().unregister(this);
        dispose();
    }

    @Override
    public boolean onBackPressed() {
        // Returns true so the caller treats back as handled; type 10 tells other subscribers that
        // the panel closed.
        KShareUtil.pop(this, getFragmentManager());
        EventBus.getDefault().post(new GuessEvent(10));
        return true;
    }

    /**
     * Replaces the whole object, so fields that the event handlers set locally (status, result
     * text, win or fail amounts) are overwritten by the new data.
     */
    public void update(LiveGame.DataGuess data) {
        mDataGuess = data;
        updateUI();
    }

    /**
     * Returns without touching views when there is no activity, it is finishing, or the fragment
     * is not added, so update() is harmless after the fragment is detached.
     */
    private void updateUI() {
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        if (!isAdded()) {
            return;
        }

        mTvSubject.setText(mDataGuess.title);

        // Options are drawn only when there are exactly two results; with any other count the
        // previous names, rates and progress stay, but the middle content and the stop result are
        // still refreshed.
        if (mDataGuess.result.size() == 2) {
            mOption1.setText(mDataGuess.result.get(0).name);
            mOption2.setText(mDataGuess.result.get(1).name);

            LiveGame.DataGuess.ResultOptionBean mResultOption1 = mDataGuess.result.get(0);
            if (mResultOption1 != null) {
                String roi = mResultOption1.rate;
                mOption1ROI.setText(roi);
            }

            LiveGame.DataGuess.ResultOptionBean mResultOption2 = mDataGuess.result.get(1);
            if (mResultOption2 != null) {
                String roi = mResultOption2.rate;
                mOption2ROI.setText(roi);
            }
            // The progress bar compares both options' totals and hot values, so it is set only
            // when both entries are non-null.
            if (mResultOption1 != null && mResultOption2 != null) {
                mPkProgressView
                        .setScore(mResultOption1.total, mResultOption2.total, mResultOption1.hot,
                                mResultOption2.hot);
            }

            // The bet-count label shows the user's times through the already_guess_bet format;
            // this code only ever makes it visible and never hides it again.
            if (mDataGuess.result.get(0).user != null) {
                mGiftCount1.setVisibility(View.VISIBLE);
                mGiftCount1.setText(getResources().getString(R.string.already_guess_bet, mDataGuess.result.get(0).user.times));
            }
            if (mDataGuess.result.get(1).user != null) {
                mGiftCount2.setVisibility(View.VISIBLE);
                mGiftCount2.setText(getResources().getString(R.string.already_guess_bet, mDataGuess.result.get(1).user.times));
            }
        }
        // Order matters: showStopResult runs last so that, once the game has stopped, its VS and
        // wait-prize visibility replaces what updateMiddleContent set.
        updateMiddleContent();
        showStopResult();
    }

    private void openGuess() {
        // The broadcaster's open action settles the game by sending the chosen winner through
        // GuessData.stop().
        stopGuessGame();
    }

    private void stopGuessGame() {
        // Needs the shared room for its rid; without a room the request is silently skipped.
        if (LiveRoomShareObject.getInstance().mRoom == null) {
            return;
        }

        GuessData guessData = new GuessData();
        guessData.rid = LiveRoomShareObject.getInstance().mRoom.rid;
        guessData.win = mSelectedOption;
        // Success does nothing beyond the finishing check; on failure the server's error message
        // is toasted only if it is present and non-empty.
        guessData.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj reqObj) {
                if (getActivity() != null && getActivity().isFinishing()) {
                    return;
                }
            }

            @Override
            public void onRequestFailed(RequestObj reqObj) {
                if (reqObj.getErrObj() != null && !TextUtils
                        .isEmpty(reqObj.getErrObj().mErrorMsg)) {
                    Toaster.showShortToast(reqObj.getErrObj().mErrorMsg);
                }
            }
        });
        guessData.stop();
    }

    private void popAlert() {
        if (getActivity() == null) {
            return;
        }
        // Only button id 102 goes on to openGuess; any other button closes the dialog with no
        // action.
        mDialog = MMAlert.showMyAlertDialog(getActivity(),
                getResources().getString(R.string.guess_game_is_still_running),
                new MMAlert.OnAlertSelectId() {

                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                            case 102:
                                openGuess();
                                break;

                            default:
                                break;
                        }
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuessEvent(GuessEvent event) {
        // Type 2 marks the game OPEN locally and redraws only the middle area, so a viewer of a
        // game with nonzero duration sees the wait-prize view; type 6 closes the panel, and other
        // types are ignored.
        if (event.type == 2) {
            mDataGuess.status = LiveGame.Data.STATUS.OPEN;
            updateMiddleContent();
        } else if (event.type == 6) {
            onBackPressed();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGuessStickyEvent(final GuessStickyEvent event) {
        // Both types follow the same steps: cancel any earlier poll of that type, then tick every
        // 10 ms from time 0. Each tick returns at once until isViewCreated is true, and then stops
        // the poll, copies the result flag, text, spend and obtain into mDataGuess (type 1 into
        // the win fields, type 2 into the fail fields), redraws, and removes the sticky event so a
        // later registration does not apply it again. Example: an event delivered during
        // register() in onCreateView is skipped on the 0 ms tick and applied on the first tick
        // after onViewCreated finishes.
        if (event.type == 1) {
            dispose();
            mDisposable = Observable.interval(0, 10, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())//执行在io
                    .observeOn(AndroidSchedulers.mainThread())//回调在主线程
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long num) throws Exception {
                            if (!isViewCreated) {
                                return;
                            }
                            dispose();
                            mDataGuess.resultTextFlag = event.actionMessage.resultTextFlag;
                            mDataGuess.text = event.actionMessage.mMessage;
                            mDataGuess.winSpend = event.actionMessage.spend;
                            mDataGuess.winObtain = event.actionMessage.obtain;
                            updateUI();
                            EventBus.getDefault().removeStickyEvent(event);
                        }
                    });
        } else if (event.type == 2) {
            dispose2();
            mDisposable2 = Observable.interval(0, 10, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())//执行在io
                    .observeOn(AndroidSchedulers.mainThread())//回调在主线程
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long num) throws Exception {
                            if (!isViewCreated) {
                                return;
                            }
                            dispose2();
                            mDataGuess.resultTextFlag = event.actionMessage.resultTextFlag;
                            mDataGuess.text = event.actionMessage.mMessage;
                            mDataGuess.failSpend = event.actionMessage.spend;
                            mDataGuess.failObtain = event.actionMessage.obtain;
                            updateUI();
                            EventBus.getDefault().removeStickyEvent(event);
                        }
                    });
        }
    }

    /**
     * Only a viewer of a game with nonzero duration and status OPEN sees the wait-prize view;
     * every other case shows the VS image. Example: viewer, duration 60, OPEN gives wait-prize;
     * the same with duration 0 gives VS.
     */
    private void updateMiddleContent() {
        if (mIsBroadcaster) {
            mVSView.setVisibility(View.VISIBLE);
            mWaitPrizeView.setVisibility(View.GONE);
        } else {
            if (mDataGuess.duration == 0) {
                mVSView.setVisibility(View.VISIBLE);
                mWaitPrizeView.setVisibility(View.GONE);
            } else {
                if (mDataGuess.status == LiveGame.Data.STATUS.OPEN) {
                    mVSView.setVisibility(View.GONE);
                    mWaitPrizeView.setVisibility(View.VISIBLE);
                } else {
                    mVSView.setVisibility(View.VISIBLE);
                    mWaitPrizeView.setVisibility(View.GONE);
                }
            }
        }
    }

    private void showStopResult() {
        // Does nothing unless the status is STOP or CLOSE.
        if (mDataGuess.status == LiveGame.Data.STATUS.STOP || mDataGuess.status == LiveGame.Data.STATUS.CLOSE) {
            mForceGuessGame.setVisibility(View.GONE);

            // Result flag 3 replaces the whole content with the not-in-game view and hides the
            // details link for viewers.
            if (mDataGuess.resultTextFlag == 3) {
                if (!mIsBroadcaster) {
                    mLLGuessDetailView.setVisibility(View.GONE);
                }
                mGuessContentLayout.setVisibility(View.GONE);
                mNotInGuessGameView.setVisibility(View.VISIBLE);
            } else {
                mGuessContentLayout.setVisibility(View.VISIBLE);
                mNotInGuessGameView.setVisibility(View.GONE);
                // 非主播且resultTextFlag!=2时，显示投注明细
                if (mDataGuess.resultTextFlag != 2) {
                    if (!mIsBroadcaster) {
                        mLLGuessDetailView.setVisibility(View.VISIBLE);
                    }
                }
                mVSView.setVisibility(View.VISIBLE);
                mWaitPrizeView.setVisibility(View.GONE);

                // The broadcaster sees the result text only when the flag is 2, while a viewer
                // always sees it; the text is replaced only when it is non-empty, otherwise the
                // old text stays.
                if (mIsBroadcaster) {
                    mGuessResult.setVisibility(View.GONE);
                    if (mDataGuess.resultTextFlag == 2) {
                        mGuessResult.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(mDataGuess.text)) {
                            mGuessResult.setText(mDataGuess.text);
                        }
                    }
                } else {
                    mGuessResult.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(mDataGuess.text)) {
                        mGuessResult.setText(mDataGuess.text);
                    }
                }

                // The winner is matched against the option texts on screen; a winner equal to
                // neither leaves both marks unchanged.
                if (!TextUtils.isEmpty(mDataGuess.winner)) {
                    if (mDataGuess.winner.equals(mOption1.getText().toString())) {
                        mOption1SF.setImageResource(R.drawable.guess_success);
                        mOption2SF.setImageResource(R.drawable.guess_fail);
                    }
                    if (mDataGuess.winner.equals(mOption2.getText().toString())) {
                        mOption1SF.setImageResource(R.drawable.guess_fail);
                        mOption2SF.setImageResource(R.drawable.guess_success);
                    }
                }
            }

            // The award list is shown whenever the flag is not 2, which includes flag 3, and the
            // broadcaster's open button is hidden once the game has stopped.
            if (mIsBroadcaster) {
                mOpenGuess.setVisibility(View.GONE);
                if (mDataGuess.resultTextFlag != 2) {
                    mAwardListView.setVisibility(View.VISIBLE);
                }
            } else {
                // resultTextFlag!=2时，竞猜奖励列表可见
                if (mDataGuess.resultTextFlag != 2) {
                    mAwardListView.setVisibility(View.VISIBLE);
                }
            }

            // A viewer who bet on neither of the two options is shown the not-in-game view
            // instead, which overrides the content that was made visible above.
            if (!mIsBroadcaster && mDataGuess.result.size() == 2 && mDataGuess.resultTextFlag != 2
                    && mDataGuess.result.get(0).user == null && mDataGuess.result.get(1).user == null) {
                mLLGuessDetailView.setVisibility(View.GONE);
                mGuessContentLayout.setVisibility(View.GONE);
                mNotInGuessGameView.setVisibility(View.VISIBLE);
            }

            // The broadcaster's option taps are replaced with no-ops, so the chosen winner can no
            // longer change after the game has stopped.
            if (mIsBroadcaster) {
                mGuessOption1Layout.setOnClickListener(v -> {});

                mGuessOption2Layout.setOnClickListener(v -> {});
            }
        }
    }

    /**
     * Clears the field after disposing, so calling it again, as onDestroyView does after a poll
     * finished, is a no-op.
     */
    private void dispose() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    private void dispose2() {
        if (mDisposable2 != null && !mDisposable2.isDisposed()) {
            mDisposable2.dispose();
            mDisposable2 = null;
        }
    }
}
