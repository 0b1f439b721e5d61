/*
 * Shows a two-row ranking badge that swaps its rows every fifteen seconds. The first updateData
 * call starts a Timer, whose task posts changeContent to the UI thread. changeContent slides one
 * row up and out while the other slides in, then toggles curr. setData loads the user's face into
 * both rows' icons and makes a tap open a web page, while updateData parses the level and scores
 * from strings and fills the rows. Detaching the view cancels the Timer for good.
 */
package cn.symetix.gallavia.room;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.ui.SimpleWebView;
import cn.symetix.gallavia.utils.AnimatorHelper;
import cn.symetix.gallavia.utils.DisplayUtils;
import cn.symetix.gallavia.widget.RunningNumbers;

import com.garretra.kshare.GlideApp;

import java.util.Timer;
import java.util.TimerTask;

public class McRankingView extends LinearLayout {
    public static final int PERIOD_SECONDS = 15;
    @BindView(R.id.bar) public ViewGroup bar;
    @BindView(R.id.bar2) public ViewGroup bar2;
    @BindView(R.id.iv_icon) public ImageView iv_icon;
    @BindView(R.id.iv_icon2) public ImageView iv_icon2;
    @BindView(R.id.ll_score) public ViewGroup ll_score;
    @BindView(R.id.ll_score2) public ViewGroup ll_score2;
    @BindView(R.id.tv_level) public TextView tv_level;
    @BindView(R.id.tv_first) public TextView tv_first;
    @BindView(R.id.numbers) public RunningNumbers numbers;
    @BindView(R.id.numbers2) public RunningNumbers numbers2;
    private AnimatorHelper helperScrore;
    private AnimatorHelper helperScrore2;
    private boolean isSmall = false;

    private int curr = 0;//0-显示第一个内容，1-显示第二个内容
    /**
     * Slide distance in pixels, set from 45 dp in initView; each animation moves a row by exactly
     * this amount.
     */
    private float height = 0;
    private boolean started = false;
    /**
     * Cancelled in onDetachedFromWindow; a cancelled Timer cannot schedule again.
     */
    private Timer timer = new Timer();
    public McRankingView(Context context) {
        super(context);
        initView();
    }

    public McRankingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    public McRankingView(Context context, boolean isSmall)
    {
        super(context);
        this.isSmall = isSmall;
        initView();
    }

    private void initView() {
        int id = R.layout.layout_mc_ranking;
        if (isSmall)
        {
            id = R.layout.layout_mc_ranking_small;
        }
        // The layout is inflated without a parent and bound before it is added, so the fields are
        // usable straight away. The small variant is chosen only through the constructor that
        // takes isSmall.
        View view = View.inflate(getContext(), id, null);
        ButterKnife.bind(this, view);
        helperScrore = new AnimatorHelper(bar, 1000);
        helperScrore2 = new AnimatorHelper(bar2, 1000);
        height = DisplayUtils.dip2px(getContext(),45f);
        numbers.setNumber(0);
        numbers2.setNumber(0);
        addView(view);
    }

    /**
     * 切换内容数据
     */
    public void changeContent() {
        // With curr 0 the first row is showing. If height is 90, bar moves from 0 to -90 and fades
        // out, while bar2 moves from 90 to 0 and fades in. Case 1 runs the mirror image, so each
        // call swaps the rows.
        switch (curr) {
            case 0:
                helperScrore.updateProp(new AnimatorHelper.PropHolder("translationY", 0f,-height), new AnimatorHelper.PropHolder("alpha", 1f, 0f));
                helperScrore2.updateProp(new AnimatorHelper.PropHolder("translationY", height,0f), new AnimatorHelper.PropHolder("alpha", 0f, 1f));
                curr = 1;
                break;
            case 1:
                helperScrore.updateProp(new AnimatorHelper.PropHolder("translationY", height,0f), new AnimatorHelper.PropHolder("alpha", 0f, 1f));
                helperScrore2.updateProp(new AnimatorHelper.PropHolder("translationY", 0f,-height), new AnimatorHelper.PropHolder("alpha", 1f, 0f));
                curr = 0;
                break;
        }
    }

    public void setData(User user, final String url) {
        if (getContext() == null) {
            return;
        }
        if (user == null) {
            return;
        }

        if (getContext() instanceof Activity) {
            Activity a = (Activity) getContext();
            // Skips image loading for an Activity that is finishing or, from API 17 where
            // isDestroyed exists, already destroyed.
            if (a.isFinishing()) {
                return;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (a.isDestroyed()) {
                        return;
                    }
                }
            }
        }

        // Any failure while loading the face is swallowed and leaves the icons as they were; the
        // click listener below is still set.
        try {
            GlideApp.with(getContext()).load(user.mFace).into(iv_icon);
            GlideApp.with(getContext()).load(user.mFace).into(iv_icon2);
        } catch (Exception e) {
        }
        setOnClickListener(v -> SimpleWebView.launch(getContext(), new SimpleWebView.SimpleWebViewParams().title(getResources().getString(R.string.mc_ranking_title)).url(url)));
    }

    public void updateData(String num1, String num2, String num3)
    {
        startChangeContent();
        // Each value that fails to parse keeps its default, so a num1 of "abc" shows level 99 and
        // bad scores show 0.
        int level =99;
        long scoreB=0;
        long scoreRed=0;
        try {
            level = Integer.parseInt(num1);
        }catch (Exception e)
        {
        }
        try {
            scoreB = Long.parseLong(num2);
        }catch (Exception e)
        {
        }
        try {
            scoreRed = Long.parseLong(num3);
        }catch (Exception e)
        {
        }
        tv_level.setText(String.format(getResources().getString(R.string.mc_level),level));
        numbers.setNumber(scoreB);
        // Level 1 hides the second score row with INVISIBLE, which keeps its space, and leaves
        // numbers2 at its previous value.
        if (level==1) {
            tv_first.setVisibility(VISIBLE);
            ll_score2.setVisibility(INVISIBLE);
        } else {
            tv_first.setVisibility(INVISIBLE);
            ll_score2.setVisibility(VISIBLE);
            numbers2.setNumber(scoreRed);
        }
    }

    private void startChangeContent()
    {
        if (started)
        {
            return;
        }
        started=true;
        // The first run is immediate and then repeats every 15000 ms. The task runs on the Timer's
        // own thread, so post hands changeContent to the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                post(() -> changeContent());
            }
        },0,PERIOD_SECONDS*1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        timer.cancel();
        // Keeping started true stops a later updateData from scheduling on the cancelled Timer,
        // which would throw IllegalStateException.
        started = true;
    }
}
