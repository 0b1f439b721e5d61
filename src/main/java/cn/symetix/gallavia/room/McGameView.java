/*
 * Shows a three-level challenge progress bar and animates it as new scores arrive. setData fixes
 * the three score thresholds. updateData turns each score into one or more AnimInfo steps in
 * animQueue, and doNextAnim plays them one at a time. When a step crosses into a new level, the
 * content bar is swapped for a congratulation bar, then the bar is reset to the next level's range
 * before the queue continues. The animing flag and currAnimInfo are shared by the queue, the
 * progress listener and the level-change callbacks, and setData must run before updateData because
 * levels come from the thresholds.
 */
package cn.symetix.gallavia.room;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.utils.AnimatorHelper;

import com.garretra.kshare.GlideApp;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 闯关挑战view
 */

public class McGameView extends LinearLayout {
    public static final int PERIOD_SECONDS = 5;
    private static final String TAG = "McGameView";

    @BindView(R.id.bar_content)
    public ViewGroup bar_content;
    @BindView(R.id.iv_icon)
    public ImageView iv_icon;
    @BindView(R.id.iv_level)
    public ImageView iv_level;
    @BindView(R.id.pb)
    public ProgressBar pb;
    @BindView(R.id.tv_score_left)
    public TextView tv_score_left;
    @BindView(R.id.tv_score_center)
    public TextView tv_score_center;
    @BindView(R.id.tv_score_right)
    public TextView tv_score_right;
    @BindView(R.id.bar_next)
    public ViewGroup bar_next;

    @BindView(R.id.tv_next)
    public TextView tv_next;
    @BindView(R.id.iv_stars)
    public ImageView iv_stars;

    /**
     * Level 1 covers scores below levelScore1, level 2 scores from levelScore1 up to levelScore2,
     * and level 3 scores from levelScore2 up to levelScore3; each threshold is also the bar
     * maximum while its level is shown.
     */
    private int levelScore1;
    private int levelScore2;
    private int levelScore3;
    private String url;
    ValueAnimator valueAnimator;
    private AnimatorHelper helperProgress;

    /**
     * Last score accepted by updateData, used to detect a level change and to drop repeats.
     */
    int preScore = 0;
    /**
     * True from the start of a step until that step, including any level-change sequence, has
     * finished; while it is true, updateData only queues.
     */
    boolean animing = false;
    /**
     * Set once a score reaches levelScore3; nothing resets it afterward, because the reset at the
     * no-level-change branch is reached only while it is still false.
     */
    boolean end = false;

    List<AnimInfo> animQueue = new ArrayList<>();

    public McGameView(Context context) {
        super(context);
        initView();
    }

    public McGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private AnimatorHelper helperContentBar;
    private AnimatorHelper helperNextBar;

    private void initView() {
        // Binding must come before the helpers below, which are built around the bound views.
        View view = View.inflate(getContext(), R.layout.layout_mc_game, null);
        ButterKnife.bind(this, view);
        addView(view);
        pb.setProgress(0);

        helperContentBar = new AnimatorHelper(bar_content, 300);

        // This callback is where a level-change step finishes: it puts the bar in the range of the
        // level after currAnimInfo.level, and 500 ms later it clears animing and resumes the
        // queue; until then new scores only wait in animQueue.
        helperNextBar = new AnimatorHelper(bar_next, 500, 1000, new Runnable() {
            @Override
            public void run() {
                switch (currAnimInfo.level) {
                    case 1:
                        showLevel2Progress();
                        break;
                    case 2:
                        showLevel3Progress();
                        break;
                    case 3:
                        showEndProgress();
                }
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animing = false;
                        doNextAnim();
                    }
                }, 500);
            }
        });

        tv_score_left.setText("0");
        tv_score_right.setText("0");

        helperProgress = new AnimatorHelper(pb, 500);
        // Each frame writes the animated progress on the left and the current level's maximum on
        // the right; it reads currAnimInfo, which doNextAnim sets before starting the animation.
        helperProgress.setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                int value = (int) animation.getAnimatedValue();
                updataText(currAnimInfo.level, value);

            }
        });
    }

    /**
     * One queued bar step: progress is the value the bar moves to, level picks the maximum shown
     * on the right, and goNextAnim asks for the level-change sequence once the bar arrives.
     */
    class AnimInfo {
        public int score;
        public int level;
        public int progress;
        public boolean goNextAnim;
        @Override
        public String toString() {
            return "AnimInfo{" +
                    "score=" + score +
                    ", level=" + level +
                    ", progress=" + progress +
                    ", goNextAnim=" + goNextAnim +
                    '}';
        }
    }

    /**
     * Shows absolute values, not values relative to the level: with thresholds 100/300/600 at
     * level 2 and progress 180 it shows 180 and 300. A level outside 1 to 3 shows 0 on the right.
     */
    private void updataText(int currLevel, int currProgress) {
        int maxProgress = 0;
        switch (currLevel) {
            case 1:
                maxProgress = levelScore1;
                break;
            case 2:
                maxProgress = levelScore2;
                break;
            case 3:
                maxProgress = levelScore3;
                break;
        }
        tv_score_left.setText("" + currProgress);
        tv_score_right.setText("" + maxProgress);
    }

    AnimInfo currAnimInfo;

    public void setData(String url, int l1, int l2, int l3) {
        this.url = url;
        GlideApp.with(getContext()).load(url).into(iv_icon);
        this.levelScore1 = l1;
        this.levelScore2 = l2;
        this.levelScore3 = l3;

        pb.setMax(l1);
        pb.setProgress(0);
        pb.setSecondaryProgress(pb.getMax());
        updataText(1, 0);
    }


    /**
     * Counts the left number from its displayed value to score over 500 ms, and does nothing if
     * that text is not a number. If an earlier count exists, it is cancelled and the new one
     * starts where it had got to, so the number does not jump back.
     */
    private void updateScore(int score){
        final int start;
        try {
            start = Integer.parseInt(tv_score_left.getText().toString());
        } catch (Exception e) {
            return;
        }
        if (valueAnimator==null) {
            valueAnimator = ValueAnimator.ofInt(start,score);
        }else{
            valueAnimator.cancel();
            valueAnimator = ValueAnimator.ofInt((Integer) valueAnimator.getAnimatedValue(),score);
        }
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(animation -> tv_score_left.setText(animation.getAnimatedValue().toString()));
        valueAnimator.start();
    }

    /**
     * Example with thresholds 100/300/600, previous score 50 and new score 350: lastLevel is 1 and
     * currLevel is 3, so the queue gets level 1 to 100 with a level change, level 2 to 300 with a
     * level change, and level 3 to 350.
     */
    public void updateData(int score) {
        // After the last threshold the bar stays full and only the left number moves.
        if (end) {
            updateScore(score);
            return;
        }
        if (score<=0) {
            return;
        }
        if (score == preScore) {
            return;
        }
        int lastLevel = getLevel(preScore);
        int currLevel = getLevel(score);


       ULog.out("MyGameView.helperProgress.updateData:score=" + score + ",currLevel=" + currLevel + ",lastLevel=" + lastLevel);

        preScore = score;
        if (lastLevel != currLevel) {
            //升级了
            {
                // Before any step at the new level, the bar is filled to the maximum of the level
                // being left and flagged so the level-change sequence runs.
                AnimInfo infoMax = new AnimInfo();
                infoMax.score = getMaxScore(lastLevel);
                infoMax.level = lastLevel;
                infoMax.progress = getMaxProgress(lastLevel);
                infoMax.goNextAnim = true;
                addAnimInfoToQueue(infoMax);
                ULog.out("MyGameView.helperProgress.updateData(<<<<<):" + infoMax);
                // A two-level jump also fills the middle level, so each level is shown in turn.
                if (currLevel - lastLevel == 2) {
                    AnimInfo infoMax2 = new AnimInfo();
                    infoMax2.score = getMaxScore(lastLevel + 1);
                    infoMax2.level = lastLevel + 1;
                    infoMax2.progress = getMaxProgress(lastLevel + 1);
                    infoMax2.goNextAnim = true;
                    addAnimInfoToQueue(infoMax2);
                    ULog.out("MyGameView.helperProgress.updateData(<<<<<two level>>>>>):" + infoMax2);
                }
            }
            {
                AnimInfo infoCurr = new AnimInfo();
                // Reaching levelScore3 caps the step there and flags it so gotoEnd runs after the
                // bar fills.
                if (currLevel >= 3 && score >= levelScore3) {
                    end = true;
                    infoCurr.score = levelScore3;
                    infoCurr.goNextAnim = true;
                } else {
                    infoCurr.score = score;
                }
                infoCurr.level = currLevel;
                infoCurr.progress = infoCurr.score;
                addAnimInfoToQueue(infoCurr);
                ULog.out("MyGameView.helperProgress.updateData(>>>>>>):" + infoCurr);
            }
        } else {//没升级
            //直接加
            AnimInfo infoCurr = new AnimInfo();

            end = false;
            if (currLevel >= 3) {
                if (score >= levelScore3) {
                    end = true;
                    infoCurr.score = levelScore3;
                } else {
                    infoCurr.score = score;
                }
            } else {
                infoCurr.score = score;
            }
            infoCurr.level = currLevel;
            infoCurr.progress = infoCurr.score;
            if (end) {
                infoCurr.goNextAnim = true;
            }
            addAnimInfoToQueue(infoCurr);
            ULog.out("MyGameView.helperProgress.updateData(------):" + infoCurr);
        }

        // While a step is playing, the chain already running will reach the new step.
        if (animing) {
            return;
        }
        doNextAnim();
    }

    /**
     * Moves the bar from its current progress to the head step's target. After the same duration,
     * a flagged step starts the level-change sequence for its level, and a plain step clears
     * animing and moves on. An empty queue returns without touching animing, so callers clear it
     * first.
     */
    private void doNextAnim() {
        if (animQueue.size() == 0) {
            return;
        }
        AnimInfo info = animQueue.remove(0);
        ULog.out("MyGameView.helperProgress.doNextAnim:" + info);
        currAnimInfo = info;
        helperProgress.updateProp(new AnimatorHelper.PropHolder("progress", pb.getProgress(), info.progress));

        animing = true;

        postDelayed(() -> {
            if(getContext() == null) return;
            ULog.out("MyGameView.helperProgress.onAnimationEnd:currAnimInfo=" + currAnimInfo);
            if (currAnimInfo.goNextAnim) {
                switch (currAnimInfo.level) {
                    case 1:
                        gotoLevel2();
                        break;
                    case 2:
                        gotoLevel3();
                        break;
                    case 3:
                        gotoEnd();
                        break;
                }

            } else {
                animing = false;
                doNextAnim();
            }
        }, helperProgress.getDuration());
    }

    /**
     * Unlike getMaxProgress, which gives 0 outside 1 to 3, this maps any level above 3 to
     * levelScore3 and anything below 2 to levelScore1; getLevel only yields 1 to 3, so both agree
     * here.
     */
    private int getMaxScore(int level) {

        int maxScore = 0;
        if (level >= 3) {
            maxScore = levelScore3;
        } else if (level == 2) {
            maxScore = levelScore2;
        } else {
            maxScore = levelScore1;
        }
        return maxScore;
    }

    private int getMaxProgress(int level) {
        int maxProgress = 0;

        if (level == 1) {
            maxProgress = levelScore1;
        } else if (level == 2) {
            maxProgress = levelScore2;
        } else if (level == 3) {
            maxProgress = levelScore3;
        }
        return maxProgress;
    }

    /**
     * Example with thresholds 100/300/600: 99 is level 1, 100 and 299 are level 2, and 300 or more
     * is level 3. levelScore3 is not checked here; updateData handles reaching it.
     */
    private int getLevel(int score) {
        int level = 1;
        if (score >= levelScore2) {
            level = 3;
        } else if (score >= levelScore1) {
            level = 2;
        } else {
            level = 1;
        }
        return level;
    }

    // Keeps only the newest pending animation per level.
    private void addAnimInfoToQueue(AnimInfo info) {
        if (animQueue.size() > 0) {
            Iterator<AnimInfo> iterator = animQueue.iterator();
            while (iterator.hasNext()) {
                AnimInfo infoTemp = iterator.next();
                if (infoTemp.level == info.level) {
                    iterator.remove();
                }
            }
        }
        // The newest entry goes to the tail, so [level 1 to 100, level 2 to 150] plus level 2 to
        // 200 becomes [level 1 to 100, level 2 to 200].
        animQueue.add(info);
    }

    /**
     * First half of a level change: the content bar fades out from its current alpha and the
     * congratulation bar grows in; the helperNextBar callback then calls showLevel2Progress.
     */
    private void gotoLevel2() {

        String content = getResources().getString(R.string.mc_game_congratulation1);
        tv_next.setText(content);
        iv_level.setImageResource(R.drawable.icon_mc_game_star2);

        helperContentBar.updateProp(new AnimatorHelper.PropHolder("alpha", bar_content.getAlpha(), 0));

        helperNextBar.updateProp(new AnimatorHelper.PropHolder("alpha", 0f, 1f),
                new AnimatorHelper.PropHolder("scaleX", 0.8f, 1f),
                new AnimatorHelper.PropHolder("scaleY", 0.8f, 1f)
        );


    }

    /**
     * Second half: the bar is given the level 2 range in absolute units, starting at levelScore1,
     * so the next step continues from there. Then the text is recoloured, the background swapped
     * and the two bars traded back.
     */
    private void showLevel2Progress() {
        pb.setMax(levelScore2);
        pb.setProgress(levelScore1);
        pb.setSecondaryProgress(pb.getMax());
        tv_score_left.setTextColor(Color.parseColor("#B8852E"));
        tv_score_center.setTextColor(Color.parseColor("#B8852E"));
        tv_score_right.setTextColor(Color.parseColor("#B8852E"));
        bar_content.setBackgroundResource(R.drawable.bg_mc_game_level2);

        helperContentBar.updateProp(new AnimatorHelper.PropHolder("alpha", bar_content.getAlpha(), 1));

        helperNextBar.updateProp(new AnimatorHelper.PropHolder("alpha", 1f, 0f),
                new AnimatorHelper.PropHolder("scaleX", 1f, 0.8f),
                new AnimatorHelper.PropHolder("scaleY", 1f, 0.8f)
        );
    }

    /**
     * Same sequence as gotoLevel2, with the level 3 text and icon.
     */
    private void gotoLevel3() {

        String content = getResources().getString(R.string.mc_game_congratulation2);
        tv_next.setText(content);
        iv_level.setImageResource(R.drawable.icon_mc_game_star3);

        helperContentBar.updateProp(new AnimatorHelper.PropHolder("alpha", bar_content.getAlpha(), 0));

        helperNextBar.updateProp(new AnimatorHelper.PropHolder("alpha", 0f, 1f),
                new AnimatorHelper.PropHolder("scaleX", 0.8f, 1f),
                new AnimatorHelper.PropHolder("scaleY", 0.8f, 1f)
        );
    }

    /**
     * Same as showLevel2Progress for the range levelScore2 to levelScore3, with its own colour and
     * background.
     */
    private void showLevel3Progress() {
        pb.setMax(levelScore3);
        pb.setProgress(levelScore2);
        pb.setSecondaryProgress(pb.getMax());
        tv_score_left.setTextColor(Color.parseColor("#DA3156"));
        tv_score_center.setTextColor(Color.parseColor("#DA3156"));
        tv_score_right.setTextColor(Color.parseColor("#DA3156"));
        bar_content.setBackgroundResource(R.drawable.bg_mc_game_level3);

        helperContentBar.updateProp(new AnimatorHelper.PropHolder("alpha", bar_content.getAlpha(), 1));

        helperNextBar.updateProp(new AnimatorHelper.PropHolder("alpha", 1f, 0f),
                new AnimatorHelper.PropHolder("scaleX", 1f, 0.8f),
                new AnimatorHelper.PropHolder("scaleY", 1f, 0.8f)
        );
    }

    /**
     * Final text, but the level 3 icon is kept.
     */
    private void gotoEnd() {

        String content = getResources().getString(R.string.mc_game_congratulation3);
        tv_next.setText(content);
        iv_level.setImageResource(R.drawable.icon_mc_game_star3);

        helperContentBar.updateProp(new AnimatorHelper.PropHolder("alpha", bar_content.getAlpha(), 0));

        helperNextBar.updateProp(new AnimatorHelper.PropHolder("alpha", 0f, 1f),
                new AnimatorHelper.PropHolder("scaleX", 0.8f, 1f),
                new AnimatorHelper.PropHolder("scaleY", 0.8f, 1f)
        );
    }

    /**
     * No range follows the end, so only the two bars swap back.
     */
    private void showEndProgress() {

        helperContentBar.updateProp(new AnimatorHelper.PropHolder("alpha", bar_content.getAlpha(), 1));

        helperNextBar.updateProp(new AnimatorHelper.PropHolder("alpha", 1f, 0f),
                new AnimatorHelper.PropHolder("scaleX", 1f, 0.8f),
                new AnimatorHelper.PropHolder("scaleY", 1f, 0.8f)
        );
    }
}
