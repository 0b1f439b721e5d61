/*
 * Builds the score popup for a single user. Its chained setters only store the total, gift and
 * jiaohao scores, the level and the user. Nothing reaches the views until updateView, which sets
 * the star image, formats the scores and loads the avatar. newInstance inflates and binds the
 * layout immediately.
 */
package cn.symetix.gallavia.game.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.message.User;

import com.garretra.kshare.GlideApp;

import java.text.DecimalFormat;

public class ScoreDialogViewController {

    @BindView(R.id.score_star)
    ImageView scoreStar;
    @BindView(R.id.score)
    TextView score;
    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.giftScore)
    TextView giftScore;
    @BindView(R.id.jiaoHaoScore)
    TextView jiaoHaoScore;
    private Activity mContext = null;
    private View mView = null;
    /**
     * All three scores default to 0, which updateView shows as "0".
     */
    private int mTotalScore = 0;
    private int mGiftScore = 0;
    private int mJiaoHoaScore = 0;
    /**
     * Only 1 to 3 choose a star image; the default 0 leaves the layout's own image.
     */
    private int mLevel = 0;
    private User mUser = null;

    public static ScoreDialogViewController newInstance(Activity ctx){
        return new ScoreDialogViewController(ctx);
    }

    private ScoreDialogViewController(Activity ctx){
        mContext = ctx;
        mView = createView(mContext.getLayoutInflater(), null);
    }

    public View getView(){
        return this.mView;
    }

    private View createView(LayoutInflater inflater, ViewGroup container){
        View view = inflater.inflate(R.layout.fragment_dialog_score, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Only stores the values; call updateView afterwards to show them.
     */
    public ScoreDialogViewController setScore(int total, int giftScore, int jiaohao){
        this.mTotalScore = total;
        this.mGiftScore = giftScore;
        this.mJiaoHoaScore = jiaohao;
        return this;
    }

    public ScoreDialogViewController setLevel(int level){
        this.mLevel = level;
        return this;
    }

    public ScoreDialogViewController setUser(User user){
        mUser = user;
        return this;
    }

    /**
     * Uses the stored values at call time, so the setters must run first.
     */
    public void updateView(){
        setScoreStar(this.mLevel);
        // The ",###" pattern groups thousands, e.g. 12345 becomes "12,345".
        DecimalFormat df = new DecimalFormat(",###");
        score.setText(df.format(this.mTotalScore));

        // The avatar is loaded only when a user was set, using the MID face size; otherwise the
        // layout's image stays.
        if(mUser != null) {
            GlideApp.with(mContext)
                    .load(mUser.getFace(User.FACE_SIZE.MID))
                    .circleCrop()
                    .into(avatar);
        }
        // Gift and jiaohao scores get the "分" suffix; the total score does not.
        this.giftScore.setText(df.format(this.mGiftScore)+"分") ;
        this.jiaoHaoScore.setText(df.format(this.mJiaoHoaScore)+"分");
    }

    /**
     * Drops the Activity reference that updateView passes to GlideApp.with.
     */
    public void clean(){
        mContext = null;
    }

    private void setScoreStar(int level){
        // Any level other than 1, 2 or 3 changes nothing.
        switch (level){
            case 1:
                scoreStar.setImageResource(R.drawable.nrm_score_level_1);
                break;
            case 2:
                scoreStar.setImageResource(R.drawable.nrm_score_level_2);
                break;
            case 3:
                scoreStar.setImageResource(R.drawable.nrm_score_level_3);
                break;
        }
    }
}
