/*
 * Shows a two-sided contest: two avatars, a countdown clock, a shared progress view and the top
 * three supporters of each side. A java.util.Timer ticks every second and posts each tick to
 * mHandler, which writes the remaining time and counts durationSeconds down to zero. setData loads
 * the two avatars, and updateData passes both sides' scores to mcPkProgressView and refreshes the
 * supporter heads.
 */
package cn.symetix.gallavia.room;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.message.McPkMessage;
import cn.symetix.gallavia.room.message.User;

import com.garretra.kshare.GlideApp;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

public class McPkView extends LinearLayout {
    private static final String TAG = "McGameView";
    /**
     * The Timer starts in initView as soon as the view is created. gameOver and detaching from the
     * window cancel it; attaching again starts a new one.
     */
    Timer timer = new Timer();
    private boolean timerStopped;

    @BindView(R.id.bar_content)
    public ViewGroup bar_content;
    @BindView(R.id.iv_p1)
    public ImageView iv_p1;
    @BindView(R.id.iv_p2)
    public ImageView iv_p2;
    @BindView(R.id.tv_time)
    public TextView tv_time;
    @BindView(R.id.mcPkProgressView)
    public PkProgressView mcPkProgressView;

    @BindView(R.id.iv_red1)
    public ImageView iv_red1;
    @BindView(R.id.iv_red2)
    public ImageView iv_red2;
    @BindView(R.id.iv_red3)
    public ImageView iv_red3;
    @BindView(R.id.iv_blue1)
    public ImageView iv_blue1;
    @BindView(R.id.iv_blue2)
    public ImageView iv_blue2;
    @BindView(R.id.iv_blue3)
    public ImageView iv_blue3;

    public McPkView(Context context) {
        super(context);
        initView();
    }

    public McPkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * s1 and s2 are running tallies read and written only by addP1 and addP2. Each call adds 10 to
     * one side and sends both: after two addP1 calls and one addP2 call, mcPkProgressView gets 20
     * and 10. The View parameter is not read.
     */
    int s1 ;
    int s2 ;
    public void addP1(View v) {
        s1+=10;
        McPkMessage.PK.Score u1 = new McPkMessage.PK.Score();
        u1.score = s1;
        McPkMessage.PK.Score u2 = new McPkMessage.PK.Score();
        u2.score = s2;
        mcPkProgressView.setScore(u1,u2);

    }
    public void addP2(View v) {
        s2+=10;
        McPkMessage.PK.Score u1 = new McPkMessage.PK.Score();
        u1.score = s1;
        McPkMessage.PK.Score u2 = new McPkMessage.PK.Score();
        u2.score = s2;
        mcPkProgressView.setScore(u1,u2);
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.layout_mc_pk, null);
        ButterKnife.bind(this, view);
        addView(view);

        startTimer();

        // The supporter slots start empty until updateRankUserHeads fills them.
        iv_red1.setImageDrawable(null);
        iv_red2.setImageDrawable(null);
        iv_red3.setImageDrawable(null);

        iv_blue1.setImageDrawable(null);
        iv_blue2.setImageDrawable(null);
        iv_blue3.setImageDrawable(null);

    }

    User user1;
    User user2;

    /**
     * A user with a face URL has it loaded straight away. Otherwise the account is refreshed, and
     * the face it reports is loaded when the request finishes, with default_ovaled shown if
     * loading fails. A null user leaves its avatar unchanged.
     */
    public void setData(User u1, User u2) {

        this.user1 = u1;
        this.user2 = u2;

        if (u1 != null) {
            if (TextUtils.isEmpty(user1.mFace)) {
                final Account account = user1.getAccount();
                account.refresh();
                account.setListener(new SimpleRequestListener() {
                    @Override
                    public void onRequestFinished(RequestObj obj) {
                        GlideApp.with(getContext()).load(account.getFace()).error(R.drawable.default_ovaled).into(iv_p1);
                    }
                });
            } else {
                GlideApp.with(getContext()).load(user1.mFace).into(iv_p1);
            }
        }

        if (u2 != null) {
            if (TextUtils.isEmpty(user2.mFace)) {
                final Account account2 = user2.getAccount();
                account2.refresh();
                account2.setListener(new SimpleRequestListener() {
                    @Override
                    public void onRequestFinished(RequestObj obj) {
                        GlideApp.with(getContext()).load(account2.getFace()).error(R.drawable.default_ovaled).into(iv_p2);
                    }
                });
            } else {
                GlideApp.with(getContext()).load(user2.mFace).into(iv_p2);
            }
        }
    }

    /**
     * Bound to the thread that constructs the view, so ticks from the Timer's own thread are
     * handed back to it before they touch tv_time.
     */
    Handler mHandler = new Handler();
    /**
     * Remaining seconds, 300 by default; each tick shows this value and then lowers it.
     */
    int durationSeconds = 300;

    /**
     * The timer is already running by now, so a new value replaces the remaining count and appears
     * on the next tick.
     */
    public void setDurationSeconds(int durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    /**
     * The first tick runs at once and then one follows each second. With durationSeconds at 2 the
     * clock shows 00:02, 00:01 and 00:00, and then the timer is cancelled, so zero is shown once.
     */
    private void startTimer() {

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(getContext() == null) return;
                        // Formats the remaining seconds as mm:ss, for example 300 becomes "05:00".
                        // Durations of an hour or more wrap around, because only minutes and
                        // seconds are shown. The Date is formatted in UTC so that no zone offset
                        // is added to the displayed time.
                        Date date = new Date(durationSeconds * 1000);
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        tv_time.setText(simpleDateFormat.format(date));
                        if (durationSeconds == 0) {
                            //pause time
                            gameOver();
                        } else {
                            durationSeconds--;
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * The clock stays at the last value shown, 00:00.
     */
    private void gameOver() {
        timer.cancel();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A cancelled Timer cannot schedule again, so reattaching needs a new one, and the count
        // resumes from the remaining durationSeconds. If the game had already ended, the new timer
        // shows 00:00 once and cancels itself again.
        if (timerStopped) {
            timerStopped = false;
            timer = new Timer();
            startTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        timer.cancel();
        // Ticks already posted but not yet run are dropped, so none change the clock after
        // detaching.
        mHandler.removeCallbacksAndMessages(null);
        timerStopped = true;
        super.onDetachedFromWindow();
    }

    /**
     * score1 is the red side and score2 the blue side.
     */
    public void updateData(McPkMessage.PK.Score score1, McPkMessage.PK.Score score2) {

        mcPkProgressView.setScore(score1, score2);

        updateRankUserHeads(score1, score2);
    }

    /**
     * For each side with a non-empty top list, all three slots are hidden, then the first three
     * entries are shown as circular avatars in list order and any later ones are ignored. A null
     * or empty list leaves that side's slots as they were. Slots come from indexOf, so a user
     * equal to an earlier entry maps to the earlier slot.
     */
    private void updateRankUserHeads(McPkMessage.PK.Score radTop,McPkMessage.PK.Score blueTop){
        if (radTop!=null&&radTop.top!=null&&radTop.top.size()>0){
            iv_red1.setVisibility(INVISIBLE);
            iv_red2.setVisibility(INVISIBLE);
            iv_red3.setVisibility(INVISIBLE);

            for (User top : radTop.top) {
                int rank = radTop.top.indexOf(top);
                switch (rank) {
                    case 0:
                        iv_red1.setVisibility(VISIBLE);
                        GlideApp.with(getContext()).load(top.mFace).circleCrop().into(iv_red1);
                        break;
                    case 1:
                        iv_red2.setVisibility(VISIBLE);
                        GlideApp.with(getContext()).load(top.mFace).circleCrop().into(iv_red2);
                        break;
                    case 2:
                        iv_red3.setVisibility(VISIBLE);
                        GlideApp.with(getContext()).load(top.mFace).circleCrop().into(iv_red3);
                        break;
                }
            }
        }
        if (blueTop!=null&&blueTop.top!=null&&blueTop.top.size()>0){
            iv_blue1.setVisibility(INVISIBLE);
            iv_blue2.setVisibility(INVISIBLE);
            iv_blue3.setVisibility(INVISIBLE);
            for (User top : blueTop.top) {
                int rank = blueTop.top.indexOf(top);
                switch (rank) {
                    case 0:
                        iv_blue1.setVisibility(VISIBLE);
                        GlideApp.with(getContext()).load(top.mFace).circleCrop().into(iv_blue1);
                        break;
                    case 1:
                        iv_blue2.setVisibility(VISIBLE);
                        GlideApp.with(getContext()).load(top.mFace).circleCrop().into(iv_blue2);
                        break;
                    case 2:
                        iv_blue3.setVisibility(VISIBLE);
                        GlideApp.with(getContext()).load(top.mFace).circleCrop().into(iv_blue3);
                        break;
                }
            }
        }
    }
}
