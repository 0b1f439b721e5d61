/*
 * A dialog that shows a song's score and grade badge, with a pop-in scale animation and a rotating
 * shine. The constructor inflates the layout hidden, binds the views with ButterKnife and wires
 * the listeners. show(View, Song) fills in the score and badge, then shows the dialog. On show the
 * content scales from 0 to 1, and the shine starts when that ends. Tapping the content dismisses
 * and notifies the close listener. Tapping the line score shrinks the content, then dismisses and
 * notifies the child click listener.
 */
package cn.gallavia.blackbeauty.widgets;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.utils.AnimatorHelper;
import com.gallavia.ksing.view.GLScoreView;

import com.garretra.kshare.requestobjs.Song;

public class ScoreDialog extends Dialog {

    private Context mContext;
    /**
     * The view fields are public and non-final so that the generated binding class can assign
     * them.
     */
    @BindView(R.id.iv_achievement)
    public ImageView iv_achievement;
    @BindView(R.id.tv_line_score)
    public TextView tv_line_score;
    @BindView(R.id.tv_score)
    public TextView tv_score;
    @BindView(R.id.ll_score_shine)
    public View ll_score_shine;

    /**
     * Called after a tap on the content dismisses the dialog.
     */
    private OnCloseListener onCloseListener;
    private Rect contentRect;

    private Animation lightAnim;
    private View mContentView;
    private AnimatorHelper dialogAnimHelper;
    private AnimatorHelper lightAnimHelper;
    private static final String TAG = ScoreDialog.class.getSimpleName();

    /**
     * Called after the shrink that follows a line score tap has finished and the dialog is
     * dismissed.
     */
    private OnChildClickListener mChildClickListener;

    public OnChildClickListener getChildClickListener() {
        return mChildClickListener;
    }

    public void setChildClickListener(OnChildClickListener mChildClickListener) {
        this.mChildClickListener = mChildClickListener;
    }

    public ScoreDialog(Context context) {
        // Order matters: initView binds the views before initListener attaches a listener to
        // tv_line_score.
        super(context, R.style.MyDialogStyle);
        mContext = context;
        initView();
        initListener();
    }

    private void initView() {
        mContentView = View.inflate(getContext(), R.layout.bb_layout_score_pop_window, null);
        setContentView(mContentView);
        // The content starts invisible so it does not show at full size before the scale-up runs
        // on show.
        mContentView.setVisibility(View.INVISIBLE);
        ButterKnife.bind(this);
        lightAnim = AnimationUtils.loadAnimation(mContext, R.anim.score_shine_rotate);
        // The rotation is attached here, started only when the scale-up ends, and cancelled on
        // dismiss.
        ll_score_shine.setAnimation(lightAnim);
        // One helper serves both the pop-in and the shrink; each sets its own end listener.
        dialogAnimHelper = new AnimatorHelper(mContentView, 1000);
    }

    private void initListener() {
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScoreDialog.this.dismiss();
                if (onCloseListener != null) {
                    onCloseListener.onClose();
                }
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                lightAnim.cancel();
            }
        });
        //弹窗执行动画
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                mContentView.setVisibility(View.VISIBLE);
                // Scales the content from nothing to full size; the listener set next starts the
                // shine when this ends.
                dialogAnimHelper.updateProp(new AnimatorHelper.PropHolder("scaleX", 0f, 1f),
                        new AnimatorHelper.PropHolder("scaleY", 0f, 1f));
                dialogAnimHelper.setAnimatorListener(new GLScoreView.SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        lightAnim.start();
                    }
                });
            }
        });

        tv_line_score.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is replaced before the shrink, so when this animation ends the
                // dialog is dismissed instead of the shine restarting.
                dialogAnimHelper.setAnimatorListener(new AnimatorHelper.SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        ScoreDialog.this.dismiss();
                        try {
                            if (mChildClickListener != null) {
                                mChildClickListener.onLineScoreClicked();
                            }
                        }catch (Exception e){
                            // Exceptions from the callback are logged and swallowed so they do not
                            // escape the animator's end callback.
                            Log.e(TAG,"showException",e);
                        }
                    }
                });
                // Shrinks from the current scale rather than from 1, so a tap during the pop-in
                // continues from where the animation is.
                dialogAnimHelper.updateProp(new AnimatorHelper.PropHolder("scaleX", mContentView.getScaleX(), 0f),
                        new AnimatorHelper.PropHolder("scaleY", mContentView.getScaleY(), 0f));
            }
        });
    }


    @Override
    public void show() {
        // Plain show always throws, so callers must use show(View, Song), which fills the content
        // first.
        throw new RuntimeException("please use show(View view) method!");
    }

    public void show(View view, Song song) {
        // A null view throws, while a null song returns without showing anything.
        if (view == null) {
            throw new RuntimeException("target view can not to be null!");
        }
        if (song == null) {
            return;
        }
        changeContent(song);
        super.show();

    }

    private void changeContent(Song song) {
        // The score is cast to an int, e.g. 87.6 shows as "87分".
        tv_score.setText((int) song.score + "分");
        if (song.is_invite) {
            // An invited song gets the cup badge, and its grade is cleared on the Song object
            // passed in.
            song.grade = "";
            iv_achievement.setImageResource(R.drawable.bb_score_cup);
            return;
        }
        // Grades compare case-insensitively; a null, empty or unlisted grade falls through to the
        // cup badge.
        if ("SSS".equalsIgnoreCase(song.grade)) {
            iv_achievement.setImageResource(R.drawable.bb_score_sss);
        } else if ("SS".equalsIgnoreCase(song.grade)) {
            iv_achievement.setImageResource(R.drawable.bb_score_ss);
        } else if ("S".equalsIgnoreCase(song.grade)) {
            iv_achievement.setImageResource(R.drawable.bb_score_s);
        } else if ("A".equalsIgnoreCase(song.grade)) {
            iv_achievement.setImageResource(R.drawable.bb_score_a);
        } else if ("B".equalsIgnoreCase(song.grade)) {
            iv_achievement.setImageResource(R.drawable.bb_score_b);
        } else if ("C".equalsIgnoreCase(song.grade)) {
            iv_achievement.setImageResource(R.drawable.bb_score_c);
        } else if ("D".equalsIgnoreCase(song.grade)) {
            iv_achievement.setImageResource(R.drawable.bb_score_d);
        } else {
            iv_achievement.setImageResource(R.drawable.bb_score_cup);
        }
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public interface OnCloseListener {
        void onClose();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    public interface OnChildClickListener {
        void onLineScoreClicked();
    }
}
