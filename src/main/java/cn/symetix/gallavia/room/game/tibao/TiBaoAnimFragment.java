/*
 * Plays a short full-screen effect for one user and then announces its end over EventBus.
 * newInstance stores type and user in the arguments, and onCreate reads them back. onViewCreated
 * then picks a branch: TYPE_TI shows the name and avatar and slides the rocket layout up by the
 * screen height over two seconds, while TYPE_BAO shows the avatar and waits on a one-second
 * ticker. Both branches end by posting TYPE_TB_LAYOUT_GONE and then TYPE_TB_ANIM_END. The ticker
 * is held in disposable so that onDestroyView can stop it.
 */
package cn.symetix.gallavia.room.game.tibao;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.input.BaseFragment;
import cn.symetix.gallavia.room.gift.CircleImageView;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.utils.DisplayUtils;

import com.garretra.kshare.GlideApp;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class TiBaoAnimFragment extends BaseFragment {
    public static final String TAG = TiBaoAnimFragment.class.getSimpleName();
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_USER = "user";
    /**
     * Values for type: TYPE_TI runs the rocket animation, and TYPE_BAO runs the timed wait.
     */
    public static final int TYPE_TI = 0;
    public static final int TYPE_BAO = 1;
    public int type;
    public User user;
    /**
     * Subscription for the TYPE_BAO ticker; it is null while no ticker is running.
     */
    private Disposable disposable;

    @BindView(R.id.ivAvatar)
    CircleImageView ivAvatar;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.baoLayout)
    RelativeLayout baoLayout;
    @BindView(R.id.tiLayout)
    RelativeLayout tiLayout;
    @BindView(R.id.ivTiAvatar)
    CircleImageView ivTiAvatar;
    @BindView(R.id.rocketLayout)
    FrameLayout rocketLayout;

    /**
     * Values go through the argument bundle so the system can restore them when it re-creates the
     * fragment.
     */
    public static TiBaoAnimFragment newInstance(int type, User user) {
        TiBaoAnimFragment fragment = new TiBaoAnimFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE,type);
        bundle.putSerializable(EXTRA_USER, user);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type stays 0, which equals TYPE_TI, and user stays null.
        if(null != getArguments()) {
            type = getArguments().getInt(EXTRA_TYPE);
            user = (User) getArguments().getSerializable(EXTRA_USER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ti_bao_anim, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(type == TYPE_TI) {
            tiLayout.setVisibility(View.VISIBLE);
            baoLayout.setVisibility(View.GONE);
            tvName.setText(user.mNickname);
            if (getActivity() != null) {
                // The activity check skips the avatar load once the fragment has no activity to
                // hand to Glide.
                GlideApp.with(getActivity()).load(user.getFace(null)).placeholder(R.drawable.default_ovaled).into(ivTiAvatar);
            }
            // Moves from y 0 to minus the display height in absolute pixels, so the layout leaves
            // through the top edge. For example, on a 1920 px tall screen it travels 1920 px up
            // while x stays at 0.
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -DisplayUtils.getDisplayHeight(getContext()));
            translateAnimation.setFillAfter(true);//这里是设置动画是否停留在最后状态
            // The accelerating interpolator makes the rocket start slowly and speed up toward the
            // top.
            translateAnimation.setInterpolator(new AccelerateInterpolator());
            translateAnimation.setDuration(2000);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Posted in the same order as the TYPE_BAO path: hide the layout first, then
                    // report that the animation ended.
                    EventBus.getDefault().post(new TiBaoEvent(TiBaoEvent.TYPE_TB_LAYOUT_GONE));
                    EventBus.getDefault().post(new TiBaoEvent(TiBaoEvent.TYPE_TB_ANIM_END));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            rocketLayout.startAnimation(translateAnimation);

        } else if(type == TYPE_BAO) {
            tiLayout.setVisibility(View.GONE);
            baoLayout.setVisibility(View.VISIBLE);
            if (getActivity() != null) {
                GlideApp.with(getActivity()).load(user.getFace(null)).placeholder(R.drawable.default_ovaled).into(ivAvatar);
            }
            // No countdown text is shown in this branch; the ticker only decides when the end
            // events go out.
            countDown();
        }
    }

    /**
     * Ticks arrive at 0, 1, 2, 3 and 4 seconds, and time = 3 - tick runs 3, 2, 1, 0, -1. The end
     * events therefore fire on the fifth tick, about four seconds after the start.
     */
    private void countDown() {
        // The timer runs on the io scheduler, but values are delivered on the main thread, so
        // posting and disposing happen on the UI thread.
        disposable = Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        int time = (int)(3 - aLong);

                        if(time < 0) {
                            EventBus.getDefault().post(new TiBaoEvent(TiBaoEvent.TYPE_TB_LAYOUT_GONE));
                            EventBus.getDefault().post(new TiBaoEvent(TiBaoEvent.TYPE_TB_ANIM_END));
                            // Stops the ticker so the end events are posted only once.
                            dispose();
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a ticker that is still running, so it posts nothing after the view is gone.
        dispose();
    }
    /**
     * Can be called more than once: it acts only on a live subscription and clears the reference
     * afterward.
     */
    private void dispose() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }
}
