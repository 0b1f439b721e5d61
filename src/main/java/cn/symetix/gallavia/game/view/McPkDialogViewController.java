/*
 * Builds the popup view that plays the result of a two-user singing PK as one chain of animations.
 * setData maps the two scores in the PK message onto the left and right users. It then calls
 * initData, which fills avatars and names, picks the winner and the winner side's top gift sender,
 * and hides every part that will be revealed. startAnim then begins the chain. Each step passes
 * the next one as the callback of AnimatorHelper.obtain: anim1, anim2, anim3, animNumber, then
 * either dissmiss on a tie or anim4 through anim8 and finally dissmiss. All steps share the score
 * and winner fields set before the chain starts.
 */
package cn.symetix.gallavia.game.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.message.McPkMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.utils.AnimatorHelper;
import cn.symetix.gallavia.widget.RunningNumbers;

import com.garretra.kshare.GlideApp;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

/**
 * K歌对战PK结果动画
 * 1.显示双方用户头像、名字和比分
 * 2.平局：显示平局图标，弹窗关闭
 * 3.有赢家：失败者淡出，赢家头像移到冠军位置并缩小，显示冠军名字和分数，皇冠飞入
 * 4.有送礼最多的用户时显示其头像，最后弹窗缩小消失
 */
public class McPkDialogViewController {

    @BindView(R.id.ll_left_user)
    public View ll_left_user;
    @BindView(R.id.ll_right_user)
    public View ll_right_user;

    @BindView(R.id.iv_head1)
    public ImageView iv_head1;
    @BindView(R.id.iv_head2)
    public ImageView iv_head2;
    @BindView(R.id.tv_name1)
    public TextView tv_name1;
    @BindView(R.id.tv_name2)
    public TextView tv_name2;
    @BindView(R.id.numbers1)
    public RunningNumbers numbers1;
    @BindView(R.id.numbers2)
    public RunningNumbers numbers2;
    @BindView(R.id.ivMiddle)
    public ImageView ivMiddle;

    @BindView(R.id.v_head_ring)
    public View v_head_ring;
    @BindView(R.id.iv_winner_crown)
    public ImageView iv_winner_crown;
    @BindView(R.id.tv_name_winner)
    public TextView tv_name_winner;
    @BindView(R.id.tv_winner)
    public TextView tv_winner;

    @BindView(R.id.rl_users)
    public View rl_users;
    @BindView(R.id.ll_winner)
    public ViewGroup ll_winner;

    @BindView(R.id.iv_sender_winner)
    public ImageView iv_sender_winner;


    /**
     * Left and right scores stay 0 when setData cannot map the PK, so the animation then takes the
     * tie path.
     */
    private User mUserLeft = null;
    private User mUserRight = null;
    /**
     * Stays null on a tie; later steps compare it by reference with mUserLeft to pick the winner's
     * side.
     */
    private User mUserWinner = null;//大赢家
    /**
     * Taken from the first entry of the winner side's top list; it is only assigned, never
     * cleared, in initData.
     */
    private User mUserWinnerSender = null;//送花用户
    private int mScoreLeft = 0;
    private int mScoreRight = 0;
    /**
     * Set to -1 on a tie; it is only shown by anim6, which a tie never reaches.
     */
    private int mScoreWinner = 0;

    private McPkMessage.PK pk;

    float ringPercent = 0.08163265f;//环占比
    /**
     * Fraction of v_head_ring's width that the winner avatar shrinks to in anim5; for a 120 px
     * ring the target is (int)(0.8367347*120) = 100 px.
     */
    float hollowPercent = 0.8367347f;//这个是对应冠军头像占比


    /**
     * The layout is inflated right away, so ctx must be a live, non-null Activity.
     */
    public static McPkDialogViewController newInstance(Activity ctx){
        return new McPkDialogViewController(ctx);
    }


    private Activity mContext = null;
    View mView = null;
    /**
     * Inflates with no container, so the view is attached nowhere; the caller must add getView()
     * to a ViewGroup, because dissmiss later empties and hides that parent.
     */
    private McPkDialogViewController(Activity ctx){
        mContext = ctx;
        mView = createView(mContext.getLayoutInflater(), null);
    }

    public View getView(){
        return this.mView;
    }

    private View createView(LayoutInflater inflater, ViewGroup container){
        View header = inflater.inflate(R.layout.dialog_mc_pk_score, container, false);
        ButterKnife.bind(this, header);
        return header;
    }

    /**
     * 设置用户，K歌分数
     */
    public McPkDialogViewController setData(User left, User right, McPkMessage.PK pk){
        // Also runs initData and starts the animation, so this should be called once, after
        // getView() is attached.
        this.mUserLeft = left;
        this.mUserRight = right;
        this.pk = pk;

        if(this.pk!=null&&this.pk.fromScore!=null&&this.pk.toScore!=null
                &&this.mUserLeft!=null&&this.mUserRight!=null){
            // The left user gets fromScore when its uid matches case-insensitively, otherwise
            // toScore; e.g. left uid "a", fromScore {"A", 90}, toScore 70 gives left 90, right 70.
            if(this.mUserLeft.mUid.equalsIgnoreCase(this.pk.fromScore.uid)){
                this.mScoreLeft = this.pk.fromScore.score;
                this.mScoreRight = this.pk.toScore.score;
            }else{
                this.mScoreLeft = this.pk.toScore.score;
                this.mScoreRight = this.pk.fromScore.score;
            }
        }

        initData();
        startAnim();
        return this;
    }
    public void initData(){
        // When the activity is gone or finishing, nothing is bound and no winner is computed.
        // startAnim still runs afterwards.
        if(mContext==null||mContext.isFinishing())return;

        if(mUserLeft!=null){
            GlideApp.with(mContext)
                    .load(mUserLeft.mFace)
                    .error(R.drawable.default_ovaled)
                    .into(iv_head1);

            tv_name1.setText(mUserLeft.getFullName());
        }

        if(mUserRight!=null){
            GlideApp.with(mContext)
                    .load(mUserRight.mFace)
                    .error(R.drawable.default_ovaled)
                    .into(iv_head2);

            tv_name2.setText(mUserRight.getFullName());
        }

        // Example: left 90, right 70 gives winner = left user and mScoreWinner 90; equal scores
        // give null and -1.
        mUserWinner = (this.mScoreLeft == this.mScoreRight) ? null :
                (this.mScoreLeft > this.mScoreRight ? mUserLeft : mUserRight);
        mScoreWinner = (this.mScoreLeft == this.mScoreRight) ? -1 :
                Math.max(this.mScoreLeft, this.mScoreRight);

        // The winner side is chosen from the raw from/to scores, not the mapped left/right ones,
        // but it gives the same side as mUserWinner.
        if(this.pk!=null&&this.pk.fromScore!=null&&this.pk.toScore!=null){
            McPkMessage.PK.Score winScore = null;
            int fromScore = this.pk.fromScore.score;
            int toScore = this.pk.toScore.score;
            if(fromScore == toScore)
                winScore = null;
            else if(fromScore > toScore)
                winScore = this.pk.fromScore;
            else
                winScore = this.pk.toScore;

            if(winScore!=null&&winScore.top!=null&&winScore.top.size() > 0){//获取赢家一方排第一的送礼用户
                mUserWinnerSender = winScore.top.get(0);
            }
        }

        if(mUserWinner!=null){
            tv_name_winner.setText(mUserWinner.getFullName());
            ivMiddle.setImageResource(R.drawable.nrm_pk);
        }else{
            ivMiddle.setImageResource(R.drawable.nrm_pk_ping_ju);
        }

        // Every animated part starts hidden so each step can reveal it; mView itself stays visible
        // and instead starts at alpha 0 in anim1.
        ll_left_user.setVisibility(View.INVISIBLE);
        ll_right_user.setVisibility(View.INVISIBLE);
        ivMiddle.setVisibility(View.INVISIBLE);
        ll_winner.setVisibility(View.INVISIBLE);
        numbers1.setVisibility(View.INVISIBLE);
        numbers2.setVisibility(View.INVISIBLE);
        iv_winner_crown.setVisibility(View.INVISIBLE);
        iv_sender_winner.setVisibility(View.INVISIBLE);
    }

    public void startAnim(){
        anim1();
    }

    private void anim1(){
        // Pops the whole popup in from 60% scale and full transparency over 440 ms.
        AnimatorHelper.obtain(mView, 440, 0, () -> anim2())
                .updateProp(new AnimatorHelper.PropHolder("scaleX", 0.6f, 1f)
                        , new AnimatorHelper.PropHolder("scaleY", 0.6f, 1f)
                        , new AnimatorHelper.PropHolder("alpha", 0f, 1f));
    }
    private void anim2(){
        ll_left_user.setVisibility(View.VISIBLE);
        ll_right_user.setVisibility(View.VISIBLE);

        // The popup settles to 0.9 scale while both user panels slide in from one panel width off
        // to each side. Only the right panel's animation carries the next step, and it has the
        // same 320 ms length.
        AnimatorHelper.obtain(mView, 320)
                .updateProp(new AnimatorHelper.PropHolder("scaleX", 1f, 0.9f)
                        , new AnimatorHelper.PropHolder("scaleY", 1f, 0.9f)
                );

        AnimatorHelper.obtain(ll_left_user, 320)
        .updateProp(new AnimatorHelper.PropHolder("translationX", -1f*ll_left_user.getWidth(), 0f)
                , new AnimatorHelper.PropHolder("alpha", 0f, 1f));

        AnimatorHelper.obtain(ll_right_user, 320, 0, () -> anim3())
                .updateProp(new AnimatorHelper.PropHolder("translationX", 1f*ll_right_user.getWidth(), 0f)
                        , new AnimatorHelper.PropHolder("alpha", 0f, 1f));
    }

    private void anim3(){
        ivMiddle.setVisibility(View.VISIBLE);
        // The middle badge (PK or tie image) drops in from 5x scale with an accelerating curve.
        AnimatorHelper.obtain(ivMiddle, 260, 0, () -> animNumber())
                .setInterpolator(new AccelerateInterpolator())
                .updateProp(new AnimatorHelper.PropHolder("scaleX", 5f, 1f)
                        , new AnimatorHelper.PropHolder("scaleY", 5f, 1f));
    }

    /**
     * 5 显示数字
     */
    private void animNumber(){
        // Both counters count up over 1000 ms, and the result waits 1500 ms so the count can
        // finish first. A tie goes straight to dissmiss, which adds its own 4000 ms wait.
        numbers1.setVisibility(View.VISIBLE);
        numbers2.setVisibility(View.VISIBLE);
        numbers1.setAnimDuration(1000);
        numbers2.setAnimDuration(1000);
        numbers1.setNumber(mScoreLeft);
        numbers2.setNumber(mScoreRight);

        //等待显示结果
        if(mUserWinner==null){
            dissmiss();
        }else{
            numbers1.postDelayed(() -> anim4(), 1500L);
        }
    }

    /**
     * 6 淡出中间的PK
     */
    private void anim4(){
        // Fades out the middle badge before the winner avatar moves.
        AnimatorHelper.obtain(ivMiddle, 240, 0, () -> anim5())
                .updateProp(new AnimatorHelper.PropHolder("alpha", 1f, 0f));
    }

    /**
     * 7 失败者用户消失头像，名字，数字
     *  赢家头像开始向中心移到，缩小成挖空头像对应大小
     */
    private void anim5(){
        // The loser's whole panel fades. From the winner's panel only the name and score fade,
        // leaving its avatar to travel.
        AnimatorHelper.obtain(mUserWinner == mUserLeft?ll_right_user:ll_left_user, 240)
                .updateProp(new AnimatorHelper.PropHolder("alpha", 1f, 0f));
        AnimatorHelper.obtain(mUserWinner == mUserLeft?tv_name1:tv_name2, 240)
                .updateProp(new AnimatorHelper.PropHolder("alpha", 1f, 0f));
        AnimatorHelper.obtain(mUserWinner == mUserLeft?numbers1:numbers2, 240)
                .updateProp(new AnimatorHelper.PropHolder("alpha", 1f, 0f));

        View targetView = mUserWinner == mUserLeft?iv_head1:iv_head2;
        //获取相关点坐标
        int ringWidth = (int) (hollowPercent*v_head_ring.getWidth());

        // The centres are measured in the coordinates shared by the panels' parents. The head's x
        // is its left plus its parent's left, and its y uses rl_users' top.
        int lX = targetView.getLeft() + ((View)(targetView.getParent())).getLeft();
        int lTop = rl_users.getTop();
        int left = (int) (lX + targetView.getWidth()*1f/2);//赢家头像中心点
        int top = (int) (lTop + targetView.getHeight()*1f/2);
        int rX = v_head_ring.getLeft() + ((View)(v_head_ring.getParent())).getLeft();
        int rTop = v_head_ring.getTop() + ll_winner.getTop();
        int right = (int) (rX + v_head_ring.getWidth()*1f/2);//冠军头像环中心点
        int bottom = (int) (rTop + v_head_ring.getHeight()*1f/2);
        // The translation is centre-to-centre; e.g. head centre (150, 200) and ring centre (360,
        // 500) give (210, 300).
        float transx = right-left;
        float transY = bottom - top;
        // Scaling uses the view's default centre pivot, so it does not shift the centre the
        // translation aims at; e.g. 100 px target and 200 px head give 0.5.
        float scale1 = ringWidth*1f/targetView.getWidth();

        ULog.out("pk_score_anim(anim5):transX="+transx+",transY="+transY+",scale="+scale1);
        ULog.out("pk_score_anim(anim5):hollowPercent="+hollowPercent+",v_head_ring.getWidth()="+v_head_ring.getWidth()+",hollowWidth="+ringWidth+",winHeadWidth="+targetView.getWidth());

        // Scale and move run as two 440 ms animators on the same avatar. Only the overshooting
        // move carries the next step.
        AnimatorHelper.obtain(mUserWinner == mUserLeft?iv_head1:iv_head2, 440)
                .updateProp(new AnimatorHelper.PropHolder("scaleX", 1f, scale1)
                        , new AnimatorHelper.PropHolder("scaleY", 1f, scale1)
                );
        AnimatorHelper.obtain(mUserWinner == mUserLeft?iv_head1:iv_head2, 440, 0, () -> anim6())
                .setInterpolator(new OvershootInterpolator())
                .updateProp(new AnimatorHelper.PropHolder("translationX", 0f, transx)
                        , new AnimatorHelper.PropHolder("translationY", 0f, transY)
                );
    }

    /**
     * 8 显示冠军头像环、名字和分数
     */
    private void anim6(){
        // ll_winner becomes visible while its ring, name and score fade in together; the score
        // text is the winner's score.
        ll_winner.setVisibility(View.VISIBLE);
        AnimatorHelper.obtain(v_head_ring, 360)
                .updateProp(new AnimatorHelper.PropHolder("alpha", 0f, 1f));
        AnimatorHelper.obtain(tv_name_winner, 360)
                .updateProp(new AnimatorHelper.PropHolder("alpha", 0f, 1f));

        tv_winner.setText(String.valueOf(mScoreWinner));
        AnimatorHelper.obtain(tv_winner, 360, 0, () -> anim7())
                .updateProp(new AnimatorHelper.PropHolder("alpha", 0f, 1f));
    }

    /**
     * 9 皇冠从左上方缩小着飞进来
     */
    private void anim7(){
        iv_winner_crown.setVisibility(View.VISIBLE);
        // The crown starts half a screen width up and to the left at 4x scale and flies down into
        // place.
        float transY = -UIUtil.getInstance().getmScreenWidth() * 1f/2;
        float transX = -UIUtil.getInstance().getmScreenWidth() * 1f/2;
        AnimatorHelper.obtain(iv_winner_crown, 280, 500, () -> anim8())
                .setInterpolator(new AccelerateInterpolator())
                .updateProp(new AnimatorHelper.PropHolder("translationX", transX, 0f)
                        , new AnimatorHelper.PropHolder("translationY", transY, 0f)
                        , new AnimatorHelper.PropHolder("rotation", 0f, 0f)
                        , new AnimatorHelper.PropHolder("scaleX", 4f, 1f)
                        , new AnimatorHelper.PropHolder("scaleY", 4f, 1f)
                );
    }

    /**
     * 10 送花头像渐显
     */
    private void anim8(){
        // If the activity is gone or clean() has run, this returns without calling dissmiss, so
        // the popup is not shrunk or removed.
        if(mContext==null||mContext.isFinishing())return;
        if(mUserWinnerSender!=null){
            iv_sender_winner.setVisibility(View.VISIBLE);
            GlideApp.with(mContext)
                    .load(mUserWinnerSender.mFace)
                    .circleCrop()
                    .into(iv_sender_winner);
            // The sender avatar is circle-cropped and fades in over 360 ms, then the popup is
            // dismissed.
            AnimatorHelper.obtain(iv_sender_winner, 360, 0, () -> dissmiss())
                    .updateProp(new AnimatorHelper.PropHolder("alpha", 0f, 1f));
        }else{//没有送花用户
            dissmiss();
        }
    }

    /**
     * 延迟后缩小弹窗，并清空、隐藏其父容器
     */
    private void dissmiss(){

        // Waits 4000 ms, then shrinks the popup from its current scale (0.9 after anim2) to 0 over
        // 300 ms. After that it removes all children of its parent, including this view, and hides
        // the parent.
        mView.postDelayed(() ->
                AnimatorHelper.obtain(mView, 300, 0, new Runnable() {
            @Override
            public void run() {
                // If the view was already detached, getParent() is null and the resulting
                // exception is caught and printed.
                try{
                    ViewGroup parent = (ViewGroup) mView.getParent();
                    parent.removeAllViews();
                    parent.setVisibility(View.GONE);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        })
                .updateProp(new AnimatorHelper.PropHolder("scaleX", mView.getScaleX(), 0f)
                        , new AnimatorHelper.PropHolder("scaleY", mView.getScaleY(), 0f))
                , 4000);
    }

    /**
     * Only drops the Activity reference; posted steps still run, but initData and anim8 then
     * return early.
     */
    public void clean(){
        mContext = null;
    }
}
