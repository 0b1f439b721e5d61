/*
 * Shows a two-sided contest panel: two side buttons, a split progress bar sized from score totals,
 * four horizontal avatar lists and host controls for the mode and next round. Every constructor
 * calls initView, which binds the views, computes the shared bar width mPKWidth, styles the
 * buttons, starts the bar at equal halves, registers throttled click handlers and builds the
 * adapters, in that order. Callers push state in through the public update and tag methods. User
 * actions leave only as TiBaoEvent posts on the default EventBus. The host mode lives as text on
 * hostTiView and hostBaoView: clicks toggle it and generateMode reads it back.
 */
package cn.symetix.gallavia.room.game.tibao.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.danmaku.SpacingDecoration;
import cn.symetix.gallavia.room.game.tibao.TiBaoEvent;
import cn.symetix.gallavia.room.game.tibao.adapter.TiBaoAdapter;
import cn.symetix.gallavia.room.game.tibao.adapter.TiBaoHighestAdapter;
import cn.symetix.gallavia.room.game.tibao.util.OverlayHorizontalDecoration;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.utils.DisplayUtils;

import com.jakewharton.rxbinding2.view.RxView;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.LiveGame;
import com.garretra.kshare.utils.Toaster;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Fields marked with BindView are filled by ButterKnife in initView, so any code that reads them
 * needs initView to have run first, which every constructor ensures.
 */
public class TiBaoLayout extends RelativeLayout
{
    /**
     * In dp and converted with dip2px wherever used. Every bar segment gets at least this width,
     * and mPKWidth already leaves out two of them, so the two halves can never shrink below it.
     */
    public static final int PROGRESS_MIN_WIDTH = 60;

    @BindView(R.id.ivTi)
    TextView ivTi;
    @BindView(R.id.ivBao)
    TextView ivBao;
    @BindView(R.id.tiRView)
    RecyclerView tiRView;
    @BindView(R.id.baoRView)
    RecyclerView baoRView;

    @BindView(R.id.tiOuterLayout)
    FrameLayout tiOuterLayout;
    @BindView(R.id.baoOuterLayout)
    FrameLayout baoOuterLayout;
    @BindView(R.id.tiInnerLayout)
    FrameLayout tiInnerLayout;
    @BindView(R.id.baoInnerLayout)
    FrameLayout baoInnerLayout;

    @BindView(R.id.tiScoreView)
    TextView tiScoreView;
    @BindView(R.id.baoScoreView)
    TextView baoScoreView;

    @BindView(R.id.hostMicControl)
    LinearLayout hostMicControl;
    @BindView(R.id.hostTiView)
    TextView hostTiView;
    @BindView(R.id.hostBaoView)
    TextView hostBaoView;
    @BindView(R.id.hostNextView)
    TextView hostNextView;
    @BindView(R.id.hostNextJuView)
    TextView hostNextJuView;

    @BindView(R.id.baoHighestRView)
    RecyclerView baoHighestRView;
    @BindView(R.id.tiHighestRView)
    RecyclerView tiHighestRView;
    @BindView(R.id.pkLayout)
    RelativeLayout pkLayout;

    /**
     * Each array holds two colors, filled in initView and passed to
     * ShadowDrawable.setShadowDrawable as the color pair for a button. The host ti and bao buttons
     * share bgHostTiBao, and both next buttons share bgHostNext.
     */
    private int[] bgColorTi = new int[2];
    private int[] bgColorBao = new int[2];
    private int[] bgHostTiBao = new int[2];
    private int[] bgHostNext = new int[2];

    /**
     * The part of the bar that is split by ratio, excluding the two minimum segments. With a 1080
     * px screen, and dip2px giving 252 for 84 and 180 for 60, it is 1080 - 252 - 360 = 468.
     */
    private int mPKWidth;

    /**
     * List adapters for the two side avatar rows. initView creates them, and they are filled by
     * updateTiAvatar and updateBaoAvatar.
     */
    private TiBaoAdapter mTiAdapter;
    private TiBaoAdapter mBaoAdapter;

    /**
     * Adapters for the highest rows. They also receive a score total through setScoreTotal
     * whenever progress is updated.
     */
    private TiBaoHighestAdapter mTiHighestAdapter;
    private TiBaoHighestAdapter mBaoHighestAdapter;

    /**
     * All three constructors defer to initView, so the view is fully built whichever one the
     * inflater or the caller uses.
     */
    public TiBaoLayout(Context context)
    {
        super(context);
        initView();
    }

    public TiBaoLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public TiBaoLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The order matters. Views must be bound before they are styled. mPKWidth must exist before
     * updateLayoutWidthBasic uses it. The adapters are created here, so the public update methods
     * can rely on them from construction onward.
     */
    private void initView()
    {
        // With a non-null root, View.inflate attaches the layout to this view and returns this
        // view, so binding the result binds this object's fields.
        View view = View.inflate(getContext(), R.layout.layout_ti_bao, this);
        ButterKnife.bind(view);

        bgColorTi[0] = ActivityCompat.getColor(getContext(), R.color.color_e037a5);
        bgColorTi[1] = ActivityCompat.getColor(getContext(), R.color.color_e7394b);

        bgColorBao[0] = ActivityCompat.getColor(getContext(), R.color.color_17bfe6);
        bgColorBao[1] = ActivityCompat.getColor(getContext(), R.color.color_7e82e7);

        bgHostTiBao[0] = ActivityCompat.getColor(getContext(), R.color.color_fad961);
        bgHostTiBao[1] = ActivityCompat.getColor(getContext(), R.color.color_f76b1c);

        bgHostNext[0] = ActivityCompat.getColor(getContext(), R.color.color_ffd9b2);
        bgHostNext[1] = ActivityCompat.getColor(getContext(), R.color.color_ed404a);


        // Computed once from the screen width rather than from this view's measured width, so
        // later size changes do not resize the bar.
        mPKWidth = DisplayUtils.getScreenWidthPix(getContext())
                - DisplayUtils.dip2px(getContext(), 84)
                - DisplayUtils.dip2px(getContext(), PROGRESS_MIN_WIDTH) * 2;

        // ivTi and ivBao get the same numeric arguments and differ only in their color pair and
        // their tint.
        ShadowDrawable.setShadowDrawable(ivTi, 2, bgColorTi
                , ActivityCompat.getColor(getContext(), R.color.color_aae7394b)
                , DisplayUtils.dip2px(getContext(), 6)
                , Color.WHITE
                , DisplayUtils.dip2px(getContext(), 2)
        );
        ShadowDrawable.setShadowDrawable(ivBao, 2, bgColorBao
                , ActivityCompat.getColor(getContext(), R.color.color_aa7e82e7)
                , DisplayUtils.dip2px(getContext(), 6)
                , Color.WHITE
                , DisplayUtils.dip2px(getContext(), 2)
        );

        // With both counts at zero, the first branch applies and the two inner layouts start at
        // equal width.
        updateLayoutWidthBasic(tiInnerLayout, baoInnerLayout, 0, 0);
        updateLayoutBackground();

        // The host mode buttons and the next buttons share the same trailing arguments. The next
        // buttons take one extra 6 dp value and a different leading number.
        ShadowDrawable.setShadowDrawable(hostTiView, 2, bgHostTiBao, 0
                , ActivityCompat.getColor(getContext(), android.R.color.transparent)
                , DisplayUtils.dip2px(getContext(), 2)
                , Color.WHITE
                , DisplayUtils.dip2px(getContext(), 1)
                , 1
        );
        ShadowDrawable.setShadowDrawable(hostBaoView, 2, bgHostTiBao, 0
                , ActivityCompat.getColor(getContext(), android.R.color.transparent)
                , DisplayUtils.dip2px(getContext(), 2)
                , Color.WHITE
                , DisplayUtils.dip2px(getContext(), 1)
                , 1
        );

        ShadowDrawable.setShadowDrawable(hostNextView, 1, bgHostNext
                , DisplayUtils.dip2px(getContext(), 6)
                , ActivityCompat.getColor(getContext(), android.R.color.transparent)
                , DisplayUtils.dip2px(getContext(), 2)
                , Color.WHITE
                , DisplayUtils.dip2px(getContext(), 1)
                , 1
        );

        ShadowDrawable.setShadowDrawable(hostNextJuView, 1, bgHostNext
                , DisplayUtils.dip2px(getContext(), 6)
                , ActivityCompat.getColor(getContext(), android.R.color.transparent)
                , DisplayUtils.dip2px(getContext(), 2)
                , Color.WHITE
                , DisplayUtils.dip2px(getContext(), 1)
                , 1
        );

        setListeners();
        initAdapter();
    }

    private void setListeners()
    {
        // Each stream uses throttleFirst(1000 ms): the first click passes and further clicks
        // within the next second are dropped, so repeated taps do not fire twice.
        RxView.clicks(hostTiView).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Observer<Object>()
        {
            @Override
            public void onSubscribe(Disposable d)
            {

            }

            @Override
            public void onNext(Object value)
            {
                // This only toggles the label text. The new mode is sent later, when hostNextView
                // is clicked and generateMode reads both labels.
                Toaster.showShortToast(R.string.change_ti_bao_mode_tip);
                changeTiMode();
            }

            @Override
            public void onError(Throwable e)
            {

            }

            @Override
            public void onComplete()
            {

            }
        });
        RxView.clicks(hostBaoView).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Observer<Object>()
        {
            @Override
            public void onSubscribe(Disposable d)
            {

            }

            @Override
            public void onNext(Object value)
            {
                Toaster.showShortToast(R.string.change_ti_bao_mode_tip);
                changeBaoMode();
            }

            @Override
            public void onError(Throwable e)
            {

            }

            @Override
            public void onComplete()
            {

            }
        });
        RxView.clicks(hostNextView).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Observer<Object>()
        {
            @Override
            public void onSubscribe(Disposable d)
            {

            }

            @Override
            public void onNext(Object value)
            {
                // The event carries the two-letter mode string built from the current host labels,
                // for example "DH" when the ti label reads dan and the bao label reads he.
                EventBus.getDefault().post(new TiBaoEvent(0, generateMode()));
            }

            @Override
            public void onError(Throwable e)
            {

            }

            @Override
            public void onComplete()
            {

            }
        });

        RxView.clicks(ivTi).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Observer<Object>()
        {
            @Override
            public void onSubscribe(Disposable d)
            {

            }

            @Override
            public void onNext(Object value)
            {
                // The text doubles as state: it equals R.string.ti only after updateTiBtn(true).
                // In that case the TB stored by setTiTag is expected, and if it lists exactly one
                // user who is not the current account, a toast is shown and nothing is posted.
                // Every other case goes on to check the bao side.
                if (getResources().getString(R.string.ti).equals(ivTi.getText().toString())){
                    LiveGame.DataTb.TB tb = (LiveGame.DataTb.TB) ivTi.getTag();
                    if (tb.users != null && tb.users.size() == 1){
                        if (tb.users.get(0).mUid.equals(Session.getCurrentAccount().uid)){
                            clickTiNeedCheckBao();
                        }else{
                            Toaster.showShortToast(R.string.wait_current_user_gift_end);
                        }
                    }else{
                        clickTiNeedCheckBao();
                    }
                }else{
                    clickTiNeedCheckBao();
                }

            }

            @Override
            public void onError(Throwable e)
            {

            }

            @Override
            public void onComplete()
            {

            }
        });
        RxView.clicks(ivBao).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Observer<Object>()
        {
            @Override
            public void onSubscribe(Disposable d)
            {

            }

            @Override
            public void onNext(Object value)
            {
                // This mirrors the ivTi handler. The R.string.bao text comes from
                // updateBaoBtn(true), and the TB comes from setBaoTag.
                if (getResources().getString(R.string.bao).equals(ivBao.getText().toString())){
                    LiveGame.DataTb.TB tb = (LiveGame.DataTb.TB) ivBao.getTag();
                    if (tb.users != null && tb.users.size() == 1){
                        if (tb.users.get(0).mUid.equals(Session.getCurrentAccount().uid)){
                            clickBaoNeedCheckTi();
                        }else{
                            Toaster.showShortToast(R.string.wait_current_user_gift_end);
                        }
                    }else{
                        clickBaoNeedCheckTi();
                    }
                }else{
                    clickBaoNeedCheckTi();
                }
            }

            @Override
            public void onError(Throwable e)
            {

            }

            @Override
            public void onComplete()
            {

            }
        });

        RxView.clicks(hostNextJuView).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Observer<Object>()
        {
            @Override
            public void onSubscribe(Disposable d)
            {

            }

            @Override
            public void onNext(Object value)
            {
                // This posts only the code 8, with no mode string, unlike hostNextView.
                EventBus.getDefault().post(new TiBaoEvent(8));
            }

            @Override
            public void onError(Throwable e)
            {

            }

            @Override
            public void onComplete()
            {

            }
        });
    }


    /**
     * The check is made against the opposite side's tag. If the ti TB has one or more users, a
     * toast is shown. If its user list is null or empty, event 2 is posted. If no TB is tagged at
     * all, the click does nothing.
     */
    private void clickBaoNeedCheckTi()
    {
        LiveGame.DataTb.TB tb = (LiveGame.DataTb.TB) ivTi.getTag();
        if (tb != null){
            if (tb.users != null && tb.users.size() >= 1){
                Toaster.showShortToast(R.string.wait_current_user_gift_end);
            }else{
                EventBus.getDefault().post(new TiBaoEvent(2));
            }
        }
    }

    /**
     * This mirrors clickBaoNeedCheckTi and reads the bao TB. It posts event 1 only when the bao
     * side has no users.
     */
    private void clickTiNeedCheckBao()
    {
        LiveGame.DataTb.TB tb = (LiveGame.DataTb.TB) ivBao.getTag();
        if (tb != null){
            if (tb.users != null && tb.users.size() >= 1){
                Toaster.showShortToast(R.string.wait_current_user_gift_end);
            }else{
                EventBus.getDefault().post(new TiBaoEvent(1));
            }
        }
    }

    //pk进度条基础宽度
    private void updateLayoutWidthBasic(final FrameLayout l1, final FrameLayout l2, int tiVotes, int baoVotes){
        // The branches are chosen by the signs of the two counts. Negative counts match no branch
        // and leave the widths as they are. In every branch the two widths add up to mPKWidth plus
        // twice the minimum: each side gets the minimum plus its share of mPKWidth.
        if (tiVotes == 0 && baoVotes == 0){
            RelativeLayout.LayoutParams l1LP = (LayoutParams) l1.getLayoutParams();
            l1LP.width = mPKWidth / 2 + DisplayUtils.dip2px(getContext(), PROGRESS_MIN_WIDTH);

            // Integer halving gives any odd pixel to l2. For mPKWidth 469, l1 gets 234 plus the
            // minimum and l2 gets 235 plus the minimum.
            int tiWidth = mPKWidth / 2;
            l1.setLayoutParams(l1LP);

            RelativeLayout.LayoutParams l2LP = (LayoutParams) l2.getLayoutParams();
            l2LP.width = mPKWidth - tiWidth + DisplayUtils.dip2px(getContext(), PROGRESS_MIN_WIDTH);
            l2.setLayoutParams(l2LP);

        }else if (tiVotes == 0 && baoVotes > 0){
            // A side with zero votes drops to the minimum width, and the other side takes all of
            // mPKWidth.
            RelativeLayout.LayoutParams l1LP = (LayoutParams) l1.getLayoutParams();
            l1LP.width = DisplayUtils.dip2px(getContext(), PROGRESS_MIN_WIDTH);
            l1.setLayoutParams(l1LP);


            RelativeLayout.LayoutParams l2LP = (LayoutParams) l2.getLayoutParams();
            l2LP.width = mPKWidth + DisplayUtils.dip2px(getContext(), PROGRESS_MIN_WIDTH);
            l2.setLayoutParams(l2LP);

        }else if (tiVotes > 0 && baoVotes == 0){
            RelativeLayout.LayoutParams l2LP = (LayoutParams) l2.getLayoutParams();
            l2LP.width = DisplayUtils.dip2px(getContext(), PROGRESS_MIN_WIDTH);
            l2.setLayoutParams(l2LP);

            RelativeLayout.LayoutParams l1LP = (LayoutParams) l1.getLayoutParams();
            l1LP.width = mPKWidth + DisplayUtils.dip2px(getContext(), PROGRESS_MIN_WIDTH);
            l1.setLayoutParams(l1LP);

        }else if (tiVotes > 0 && baoVotes > 0){
            // Example with mPKWidth 468, a 180 px minimum, tiVotes 1 and baoVotes 3: the ratio is
            // 0.25, tiRawWidth is 117, ti gets 297 and bao gets 351 + 180 = 531. The two total
            // 828, which is 468 + 360.
            int realPKWidth = mPKWidth;
            double tiRatio = (double)tiVotes / (tiVotes + baoVotes);
            // The int cast truncates. Because baoWidth is computed as the remainder, the truncated
            // fraction goes to the bao side and the total stays exact.
            int tiRawWidth = (int)(realPKWidth * tiRatio);
            int tiWidth = tiRawWidth + DisplayUtils.dip2px(getContext(), PROGRESS_MIN_WIDTH);
            int baoWidth = realPKWidth - tiRawWidth + (DisplayUtils.dip2px(getContext(), PROGRESS_MIN_WIDTH));

            RelativeLayout.LayoutParams l2LP = (LayoutParams) l2.getLayoutParams();
            l2LP.width = baoWidth;
            l2.setLayoutParams(l2LP);


            RelativeLayout.LayoutParams l1LP = (LayoutParams) l1.getLayoutParams();
            l1LP.width = tiWidth;
            l1.setLayoutParams(l1LP);


        }
    }

    /**
     * Starting state: all four containers show their side's background, before any nesting is
     * applied.
     */
    private void updateLayoutBackground()
    {
        tiOuterLayout.setBackgroundResource(R.drawable.bg_ti_pic_shadow);
        baoOuterLayout.setBackgroundResource(R.drawable.bg_bao_pic_shadow);
        tiInnerLayout.setBackgroundResource(R.drawable.bg_ti_pic_shadow);
        baoInnerLayout.setBackgroundResource(R.drawable.bg_bao_pic_shadow);
    }

    /**
     * isFull selects R.string.ti at 16 dp or R.string.h_ti at 14 dp. The ivTi click handler
     * compares against this text, so the label also decides how clicks are checked.
     */
    public void updateTiBtn(boolean isFull)
    {
        if (isFull){
            ivTi.setText(getResources().getString(R.string.ti));
            ivTi.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }else{
            ivTi.setText(getResources().getString(R.string.h_ti));
            ivTi.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }
    }

    /**
     * This mirrors updateTiBtn for ivBao. The ivBao click handler compares against R.string.bao.
     */
    public void updateBaoBtn(boolean isFull)
    {
        if (isFull){
            ivBao.setText(getResources().getString(R.string.bao));
            ivBao.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }else{
            ivBao.setText(getResources().getString(R.string.h_bao));
            ivBao.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }
    }

    public void updateTiBaoProgress(int tiInnerTotal, int baoInnerTotal, int tiTotal, int baoTotal)
    {

        //更新分数
        if (tiInnerTotal == 0 && baoInnerTotal == 0){
            // Each side shows its inner total when that is positive and its overall total
            // otherwise. For example, with tiInner 0 and baoInner 5, the display shows tiTotal and
            // 5. Negative inner values match no branch and leave the scores unchanged.
            updateScore(tiTotal, baoTotal);
        }else if (tiInnerTotal == 0 && baoInnerTotal > 0){
            updateScore(tiTotal, baoInnerTotal);
        }else if (tiInnerTotal > 0 && baoInnerTotal == 0){
            updateScore(tiInnerTotal, baoTotal);
        }else if (tiInnerTotal > 0 && baoInnerTotal > 0){
            updateScore(tiInnerTotal, baoInnerTotal);
        }

        //更新最高分
        if (tiInnerTotal <= tiTotal){
            mTiHighestAdapter.setScoreTotal(tiTotal);
        }else{
            mTiHighestAdapter.setScoreTotal(tiInnerTotal);
        }
        if (baoInnerTotal <= baoTotal){
            mBaoHighestAdapter.setScoreTotal(baoTotal);
        }else{
            mBaoHighestAdapter.setScoreTotal(baoInnerTotal);
        }

        // The same rule holds per side. If the inner total is positive and at most the overall
        // total, the outer layout takes the bar slot sized by the overall totals and the inner
        // layout is nested inside it. Otherwise the inner layout alone takes the slot, sized by
        // the larger value.
        if (tiInnerTotal == 0 && baoInnerTotal == 0){
            updateLayoutWidthBasic(tiInnerLayout, baoInnerLayout, tiTotal, baoTotal);
            tiInnerLayout.setBackgroundResource(R.drawable.bg_ti_pic_shadow);
            baoInnerLayout.setBackgroundResource(R.drawable.bg_bao_pic_shadow);

        }else if (tiInnerTotal == 0 && baoInnerTotal > 0){
            boolean isBaoLessThanBaoTotal = baoInnerTotal <= baoTotal;
            if (isBaoLessThanBaoTotal){
                // updateLayoutWidthBasic must run before childInParent, because childInParent
                // reads the width just written into the outer layout's params.
                updateLayoutWidthBasic(tiInnerLayout, baoOuterLayout, tiTotal, baoTotal);
                tiInnerLayout.setBackgroundResource(R.drawable.bg_ti_pic_shadow);
                // Here the ti side has no nesting, so its outer layout is cleared and only the
                // inner layout's background shows.
                tiOuterLayout.setBackgroundResource(android.R.color.transparent);
                childInParent(baoInnerLayout, baoOuterLayout, baoInnerTotal, baoTotal, false);
                baoOuterLayout.setBackgroundResource(R.drawable.bg_bao_pic_shadow);
            }else{
                updateLayoutWidthBasic(tiInnerLayout, baoInnerLayout, tiTotal, baoInnerTotal);
                tiInnerLayout.setBackgroundResource(R.drawable.bg_ti_pic_shadow);
                baoInnerLayout.setBackgroundResource(R.drawable.bg_bao_pic_shadow);

            }
        }else if (tiInnerTotal > 0 && baoInnerTotal == 0){
            boolean isTiLessThanTiTotal = tiInnerTotal <= tiTotal;
            if (isTiLessThanTiTotal){
                updateLayoutWidthBasic(tiOuterLayout, baoInnerLayout, tiTotal, baoTotal);
                baoInnerLayout.setBackgroundResource(R.drawable.bg_bao_pic_shadow);
                baoOuterLayout.setBackgroundResource(android.R.color.transparent);

                childInParent(tiInnerLayout, tiOuterLayout, tiInnerTotal, tiTotal, true);
                tiOuterLayout.setBackgroundResource(R.drawable.bg_ti_pic_shadow);
            }else {
                updateLayoutWidthBasic(tiInnerLayout, baoInnerLayout, tiInnerTotal, baoTotal);
                tiInnerLayout.setBackgroundResource(R.drawable.bg_ti_pic_shadow);
                baoInnerLayout.setBackgroundResource(R.drawable.bg_bao_pic_shadow);

            }
        }else if (tiInnerTotal > 0 && baoInnerTotal > 0){
            boolean isTiLessThanTiTotal = tiInnerTotal <= tiTotal;
            boolean isBaoLessThanBaoTotal = baoInnerTotal <= baoTotal;
            if (isTiLessThanTiTotal){
                if (isBaoLessThanBaoTotal){
                    // Both sides are nested. The outer layouts split the bar by overall totals,
                    // and each inner layout fills a fraction of its own outer layout.
                    updateLayoutWidthBasic(tiOuterLayout, baoOuterLayout, tiTotal, baoTotal);
                    childInParent(tiInnerLayout, tiOuterLayout, tiInnerTotal, tiTotal, true);
                    tiOuterLayout.setBackgroundResource(R.drawable.bg_ti_pic_shadow);

                    childInParent(baoInnerLayout, baoOuterLayout, baoInnerTotal, baoTotal, false);
                    baoOuterLayout.setBackgroundResource(R.drawable.bg_bao_pic_shadow);

                }else{
                    updateLayoutWidthBasic(tiOuterLayout, baoInnerLayout, tiTotal, baoInnerTotal);
                    childInParent(tiInnerLayout, tiOuterLayout, tiInnerTotal, tiTotal, true);
                    tiOuterLayout.setBackgroundResource(R.drawable.bg_ti_pic_shadow);
                    baoInnerLayout.setBackgroundResource(R.drawable.bg_bao_pic_shadow);
                    baoOuterLayout.setBackgroundResource(android.R.color.transparent);

                }
            }else{
                if (isBaoLessThanBaoTotal){
                    // Only the bao side is nested. The ti inner layout is sized by tiInnerTotal,
                    // which exceeds tiTotal in this branch.
                    updateLayoutWidthBasic(tiInnerLayout, baoOuterLayout, tiInnerTotal, baoTotal);
                    childInParent(baoInnerLayout, baoOuterLayout, baoInnerTotal, baoTotal, false);
                    baoOuterLayout.setBackgroundResource(R.drawable.bg_bao_pic_shadow);
                    tiInnerLayout.setBackgroundResource(R.drawable.bg_ti_pic_shadow);

                }else {
                    updateLayoutWidthBasic(tiInnerLayout, baoInnerLayout, tiInnerTotal, baoInnerTotal);
                    tiInnerLayout.setBackgroundResource(R.drawable.bg_ti_pic_shadow);
                    baoInnerLayout.setBackgroundResource(R.drawable.bg_bao_pic_shadow);
                }
            }
        }
    }

    /**
     * Callers pass a score of at least 1 and at most scoreTotal, so the division never divides by
     * zero and the child never exceeds its parent. Example: a parent of 531, a minimum of 180 and
     * a score of 2 out of 3 give (531 - 180) * 2/3 = 234, plus 180, so 414.
     */
    private void childInParent(final FrameLayout l1, final FrameLayout parent, int score, int scoreTotal, boolean isTi)
    {
        RelativeLayout.LayoutParams parentLayoutParams = (LayoutParams) parent.getLayoutParams();
        LayoutParams l1Params = (LayoutParams) l1.getLayoutParams();
        l1Params.width = (int) ((parentLayoutParams.width - DisplayUtils.dip2px(getContext(), PROGRESS_MIN_WIDTH)) * ((double) score / scoreTotal))
                + DisplayUtils.dip2px(getContext(), PROGRESS_MIN_WIDTH);
        l1.setLayoutParams(l1Params);
        // A nested child gets the circle variant of its side's background so that it stands out
        // inside the outer layout.
        if (isTi){
            l1.setBackgroundResource(R.drawable.bg_ti_pic_shadow_circle);
        }else {
            l1.setBackgroundResource(R.drawable.bg_bao_pic_shadow_circle);
        }
    }

    /**
     * Sizes and scores both sides from the inner values alone. The outer layouts' widths and
     * backgrounds are not touched.
     */
    public void updateTiBaoInnerProgress(int tiInner, int baoInner)
    {
        updateScore(tiInner, baoInner);
        mTiHighestAdapter.setScoreTotal(tiInner);
        mBaoHighestAdapter.setScoreTotal(baoInner);
        updateLayoutWidthBasic(tiInnerLayout, baoInnerLayout, tiInner, baoInner);
        tiInnerLayout.setBackgroundResource(R.drawable.bg_ti_pic_shadow);
        baoInnerLayout.setBackgroundResource(R.drawable.bg_bao_pic_shadow);
    }


    /**
     * Values below 10000 are shown as plain integers. Larger values are divided by 10000 as a
     * float and formatted with R.string.ti_bao_str, so 12345 is passed as 1.2345f.
     */
    public void updateScore(int tiInner, int baoInner)
    {
        String tiScoreText;
        if (tiInner < 10000){
            tiScoreText = String.valueOf(tiInner);
        }else{
            tiScoreText = getResources().getString(R.string.ti_bao_str, (float)tiInner / 10000);
        }
        tiScoreView.setText(tiScoreText);

        String baoScoreText;
        if (baoInner < 10000){
            baoScoreText = String.valueOf(baoInner);
        }else{
            baoScoreText = getResources().getString(R.string.ti_bao_str, (float)baoInner / 10000);
        }
        baoScoreView.setText(baoScoreText);
    }

    /**
     * GONE removes the host controls from the layout rather than just hiding them.
     */
    public void setHostControlVisible(boolean isVisible)
    {
        if (isVisible){
            hostMicControl.setVisibility(VISIBLE);
        }else{
            hostMicControl.setVisibility(GONE);
        }
    }


    /**
     * The first letter drives ivTi and the second drives ivBao: D gives the full label (true) and
     * H gives the other label (false). An empty string, or one that matches none of the four
     * cases, leaves both buttons unchanged.
     */
    public void updateTiBaoMode(String mode)
    {
        if (TextUtils.isEmpty(mode)){
            return ;
        }
        switch (mode){
            case "DD":
                updateTiBtn(true);
                updateBaoBtn(true);
                break;
            case "DH":
                updateTiBtn(true);
                updateBaoBtn(false);
                break;
            case "HD":
                updateTiBtn(false);
                updateBaoBtn(true);
                break;
            case "HH":
                updateTiBtn(false);
                updateBaoBtn(false);
                break;
        }

    }

    /**
     * This uses the same letter mapping as updateTiBaoMode, but applies it to the host labels: D
     * gives dan and H gives he. The next-round text is reset for any non-empty mode, including one
     * that matches no case.
     */
    public void updateHost(String mode)
    {
        if (TextUtils.isEmpty(mode)) {
            return;
        }
        switch (mode) {
            case "DD":
                hostTiView.setText(getResources().getString(R.string.dan));
                hostBaoView.setText(getResources().getString(R.string.dan));
                break;
            case "DH":
                hostTiView.setText(getResources().getString(R.string.dan));
                hostBaoView.setText(getResources().getString(R.string.he));
                break;
            case "HD":
                hostTiView.setText(getResources().getString(R.string.he));
                hostBaoView.setText(getResources().getString(R.string.dan));
                break;
            case "HH":
                hostTiView.setText(getResources().getString(R.string.he));
                hostBaoView.setText(getResources().getString(R.string.he));
                break;
        }

        hostNextView.setText(getResources().getString(R.string.next_round));
    }

    /**
     * Toggles between dan and he. Any other text is left unchanged, so the label must first be set
     * by updateHost.
     */
    private void changeTiMode(){
        if (getResources().getString(R.string.dan).equals(hostTiView.getText().toString())){
            hostTiView.setText(getResources().getString(R.string.he));
        }else if (getResources().getString(R.string.he).equals(hostTiView.getText().toString())){
            hostTiView.setText(getResources().getString(R.string.dan));
        }
    }

    private void changeBaoMode(){
        if (getResources().getString(R.string.dan).equals(hostBaoView.getText().toString())){
            hostBaoView.setText(getResources().getString(R.string.he));
        }else if (getResources().getString(R.string.he).equals(hostBaoView.getText().toString())){
            hostBaoView.setText(getResources().getString(R.string.dan));
        }
    }

    /**
     * This inverts updateHost's mapping. A label that reads neither dan nor he adds no letter, so
     * the result can be shorter than two characters. Such a string then matches no case in
     * updateTiBaoMode or updateHost.
     */
    private String generateMode(){
        StringBuilder sb = new StringBuilder();
        if (getResources().getString(R.string.dan).equals(hostTiView.getText().toString())){
            sb.append("D");
        }else if (getResources().getString(R.string.he).equals(hostTiView.getText().toString())){
            sb.append("H");
        }

        if (getResources().getString(R.string.dan).equals(hostBaoView.getText().toString())){
            sb.append("D");
        }else if (getResources().getString(R.string.he).equals(hostBaoView.getText().toString())){
            sb.append("H");
        }

        return sb.toString();
    }

    /**
     * The reverseLayout flags mirror each side. The ti avatar row and the bao highest row run left
     * to right, while the bao avatar row and the ti highest row start from the right end.
     */
    private void initAdapter()
    {
        mTiAdapter = new TiBaoAdapter(getContext(), R.layout.item_ti_bao);
        mBaoAdapter = new TiBaoAdapter(getContext(), R.layout.item_ti_bao);

        mTiHighestAdapter = new TiBaoHighestAdapter(getContext(), R.layout.item_ti_bao_highest, true);
        mBaoHighestAdapter = new TiBaoHighestAdapter(getContext(), R.layout.item_ti_bao_highest, false);

        tiRView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        tiRView.addItemDecoration(new OverlayHorizontalDecoration(-DisplayUtils.dip2px(getContext(), 12), 2));
        tiRView.setAdapter(mTiAdapter);

        baoRView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true));
        baoRView.addItemDecoration(new OverlayHorizontalDecoration(-DisplayUtils.dip2px(getContext(), 12), 1));
        baoRView.setAdapter(mBaoAdapter);

        tiHighestRView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true));
        tiHighestRView.addItemDecoration(new SpacingDecoration(DisplayUtils.dip2px(getContext(), 4), DisplayUtils.dip2px(getContext(), 0), false));
        tiHighestRView.setAdapter(mTiHighestAdapter);

        baoHighestRView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        baoHighestRView.addItemDecoration(new SpacingDecoration(DisplayUtils.dip2px(getContext(), 4), DisplayUtils.dip2px(getContext(), 0), false));
        baoHighestRView.setAdapter(mBaoHighestAdapter);

        // Clicks on highest avatars leave as event 3 for ti and event 4 for bao, together with the
        // clicked user and position.
        mTiHighestAdapter.setOnUserClickListener(new TiBaoHighestAdapter.OnUserClickListener()
        {
            @Override
            public void onClick(User user, int position)
            {
                EventBus.getDefault().post(new TiBaoEvent(3, user, position));
            }
        });

        mBaoHighestAdapter.setOnUserClickListener(new TiBaoHighestAdapter.OnUserClickListener()
        {
            @Override
            public void onClick(User user, int position)
            {
                EventBus.getDefault().post(new TiBaoEvent(4, user, position));
            }
        });
    }

    /**
     * Replaces the adapter's contents. A null list empties the row instead of failing.
     */
    public void updateTiHighestAvatar(List<User> users)
    {
        if (users == null){
            mTiHighestAdapter.getDataList().clear();
            mTiHighestAdapter.notifyDataSetChanged();
        }else {
            mTiHighestAdapter.getDataList().clear();
            mTiHighestAdapter.getDataList().addAll(users);
            mTiHighestAdapter.notifyDataSetChanged();
        }
    }

    public void updateBaoHighestAvatar(List<User> users)
    {
        if (users == null){
            mBaoHighestAdapter.getDataList().clear();
            mBaoHighestAdapter.notifyDataSetChanged();
        }else {
            mBaoHighestAdapter.getDataList().clear();
            mBaoHighestAdapter.getDataList().addAll(users);
            mBaoHighestAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reverses the caller's list in place before copying it, so the caller sees its own list
     * reordered. Passing the same list again flips it back.
     */
    public void updateTiAvatar(List<User> users)
    {
        if (users == null){
            mTiAdapter.getDataList().clear();
            mTiAdapter.notifyDataSetChanged();
        }else {
            Collections.reverse(users);
            mTiAdapter.getDataList().clear();
            mTiAdapter.getDataList().addAll(users);
            mTiAdapter.notifyDataSetChanged();
        }
    }

    /**
     * This mirrors updateTiAvatar, including the in-place reversal of the caller's list.
     */
    public void updateBaoAvatar(List<User> users)
    {
        if (users == null){
            mBaoAdapter.getDataList().clear();
            mBaoAdapter.notifyDataSetChanged();
        }else {
            if (users.size() > 0){
                Collections.reverse(users);
            }

            mBaoAdapter.getDataList().clear();
            mBaoAdapter.getDataList().addAll(users);
            mBaoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides this whole view, not just the host controls.
     */
    public void hideHostMicUI()
    {
        setVisibility(GONE);
    }

    /**
     * INVISIBLE keeps the hidden parts' space, so the next-round button appears without the layout
     * shifting. The visible next-round button is the state that isOneRoundFinished and
     * hideHostMicWhenRoundFinish check.
     */
    public void showHostMicNextRoundUI(){
        setVisibility(VISIBLE);

        hostNextJuView.setText(getResources().getString(R.string.next_ju));

        pkLayout.setVisibility(INVISIBLE);
        tiHighestRView.setVisibility(INVISIBLE);
        baoHighestRView.setVisibility(INVISIBLE);
        hostMicControl.setVisibility(INVISIBLE);
        hostNextJuView.setVisibility(VISIBLE);
    }

    /**
     * Hides the view only while the next-round button is showing, that is, after
     * showHostMicNextRoundUI has run.
     */
    public void hideHostMicWhenRoundFinish()
    {
        if (hostNextJuView.getVisibility() == VISIBLE){
            setVisibility(GONE);
        }
    }

    //下一局按钮显示时本轮已结束
    public boolean isOneRoundFinished()
    {
        return hostNextJuView.getVisibility() == VISIBLE;
    }



    /**
     * The stored TB is read by the ivTi click handler for its user list and by clickBaoNeedCheckTi
     * to block the bao side while ti has users.
     */
    public void setTiTag(LiveGame.DataTb.TB tb){
        ivTi.setTag(tb);
    }

    /**
     * The stored TB is read by the ivBao click handler and by clickTiNeedCheckBao, which posts
     * event 1 only when this TB's user list is empty.
     */
    public void setBaoTag(LiveGame.DataTb.TB tb){
        ivBao.setTag(tb);
    }
}
