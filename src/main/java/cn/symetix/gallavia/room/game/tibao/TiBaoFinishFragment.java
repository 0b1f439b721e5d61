/*
 * Shows the winner of a finished TiBao round and counts down before asking for the overlay to be
 * hidden. newInstance puts the round Result in the arguments, and onCreate copies winner,
 * countdown and action from it. onViewCreated shows the winner's avatar, name and score, then
 * picks one of three timers. When factor is "ti" and the current account is the winner, a visible
 * countdown runs and a tap on tiLayout posts TYPE_TB_TI_ACTION; any other viewer, or any other
 * factor, waits five seconds. The fragment also answers TYPE_TB_CLOSE_BIDDING_SUCCESS on EventBus
 * with TYPE_TB_LAYOUT_GONE.
 */
package cn.symetix.gallavia.room.game.tibao;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.input.BaseFragment;
import cn.symetix.gallavia.mv.NoDoubleClickListener;
import cn.symetix.gallavia.room.gift.CircleImageView;
import cn.symetix.gallavia.room.message.User;

import com.garretra.kshare.GlideApp;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.LiveGame;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TiBaoFinishFragment extends BaseFragment{
    public static final String TAG = TiBaoFinishFragment.class.getSimpleName();
    public static final String EXTRA_RESULT = "result";
    @BindView(R.id.ivAvatar)
    CircleImageView ivAvatar;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvScore)
    TextView tvScore;
    @BindView(R.id.tiLayout)
    LinearLayout tiLayout;
    @BindView(R.id.tvCountDown)
    TextView tvCountDown;
    /**
     * Round data from the arguments, also read later for winnerscore, factor and target.
     */
    private LiveGame.DataTb.Result result;
    private User mUser;
    private int countDown;
    /**
     * Seconds left on the winner's countdown, kept current so that a tap can report it.
     */
    private int remainTime;
    private LinkedHashMap<String, String> actionMap;
    private View view;
    /**
     * The winner's countdown subscription; viewerDisposable holds the timer for the other paths.
     */
    private Disposable tiDisposable;

    public static TiBaoFinishFragment newInstance(LiveGame.DataTb.Result result) {
        TiBaoFinishFragment fragment = new TiBaoFinishFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_RESULT, result);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        result = (LiveGame.DataTb.Result) getArguments().getSerializable(EXTRA_RESULT);
        if(null != result) {
            mUser = result.winner;
            countDown = result.countdown;
            actionMap = result.action;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_ti_bao_finish, container, false);
        ButterKnife.bind(this, view);
        // Registers here and unregisters in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GlideApp.with(getActivity()).load(mUser.getFace(null)).placeholder(R.drawable.default_ovaled).into(ivAvatar);
        tvName.setText(mUser.mNickname);
        // score_total is a format string filled with the winner's score.
        tvScore.setText(getResources().getString(R.string.score_total, result.winnerscore));
        if("ti".equals(result.factor)) {
            // Compares the winner's uid with the logged-in account's uid, so mUid must not be null
            // here.
            if(mUser.mUid.equals(Session.getCurrentAccount().uid)) {
                // An empty listener makes the root view clickable, so taps are consumed here
                // instead of reaching views beneath it.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                tiLayout.setVisibility(View.VISIBLE);
                //处理中奖者的点击事件
                if (tiDisposable != null && !tiDisposable.isDisposed()) {
                    // Disposes a leftover timer before starting a new one, so a second countdown
                    // does not run alongside it.
                    tiDisposable.dispose();
                    tiDisposable = null;
                }
                tiDisposable = Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                // With a countdown of 10, ticks 0 to 10 show 10 down to 0. Tick
                                // 11, about 11 seconds in, gives -1 and hides the layout.
                                remainTime = (int) (countDown - aLong);
                                if(remainTime >= 0) {
                                    tvCountDown.setText(getResources().getString(R.string.ti_count_down, remainTime));
                                } else {
                                    // Only layout-gone is posted here; unlike the path for other
                                    // factors, no success event follows.
                                    EventBus.getDefault().post(new TiBaoEvent(TiBaoEvent.TYPE_TB_LAYOUT_GONE));
                                    if (tiDisposable != null && !tiDisposable.isDisposed()) {
                                        tiDisposable.dispose();
                                        tiDisposable = null;
                                    }
                                }
                            }
                        });
                tiLayout.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        // Sends the action map, the target user and the seconds remaining at the
                        // moment of the tap.
                        EventBus.getDefault().post(new TiBaoEvent(TiBaoEvent.TYPE_TB_TI_ACTION, actionMap, result.target, remainTime));
                    }
                });
            } else {
                //不是中奖者
                tiLayout.setVisibility(View.GONE);
                // Non-winners see no countdown. time = 5 - tick reaches 0 on tick 5, about five
                // seconds in, and layout-gone is posted once.
                viewerDisposable = Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                int time = (int)(5 - aLong);

                                if(time <= 0) {
                                    EventBus.getDefault().post(new TiBaoEvent(TiBaoEvent.TYPE_TB_LAYOUT_GONE));
                                    if (viewerDisposable != null && !viewerDisposable.isDisposed()) {
                                        viewerDisposable.dispose();
                                        viewerDisposable = null;
                                    }
                                }
                            }
                        });
            }
        } else {
            tiLayout.setVisibility(View.GONE);
            // The same five-second wait as for non-winners, but after hiding the layout it also
            // posts TYPE_TB_BAO_SUCCESS with the round's target user.
            viewerDisposable = Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            int time = (int)(5 - aLong);

                            if(time <= 0) {
                                EventBus.getDefault().post(new TiBaoEvent(TiBaoEvent.TYPE_TB_LAYOUT_GONE));
                                // The (type, User, String) constructor places result.target in
                                // targetUser.
                                EventBus.getDefault().post(new TiBaoEvent(TiBaoEvent.TYPE_TB_BAO_SUCCESS, result.target, null));
                                if (viewerDisposable != null && !viewerDisposable.isDisposed()) {
                                    viewerDisposable.dispose();
                                    viewerDisposable = null;
                                }
                            }
                        }
                    });
        }

    }

    /**
     * The five-second timer shared by the non-winner path and the path for other factors; only one
     * of them runs per view.
     */
    private Disposable viewerDisposable;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Cancels whichever timer is still running, so no event is posted after the view is gone.
        dispose();
    }

    private void dispose() {
        if (tiDisposable != null && !tiDisposable.isDisposed()) {
            tiDisposable.dispose();
            tiDisposable = null;
        }
        if (viewerDisposable != null && !viewerDisposable.isDisposed()) {
            viewerDisposable.dispose();
            viewerDisposable = null;
        }
    }

    /**
     * Delivered on the main thread. It turns a close-bidding success into a request to hide the
     * layout, whether or not a timer is still running.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTiBaoEvent(TiBaoEvent ev) {
        if(ev.type == TiBaoEvent.TYPE_TB_CLOSE_BIDDING_SUCCESS) {
            EventBus.getDefault().post(new TiBaoEvent(TiBaoEvent.TYPE_TB_LAYOUT_GONE));
        }
    }
}
