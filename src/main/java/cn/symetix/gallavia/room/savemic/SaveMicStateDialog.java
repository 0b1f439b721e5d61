/*
 * A non-cancelable, undimmed dialog reports one stage of a save-mic round, built from an INFO
 * snapshot. START shows the round's duration; SUCCESS shows the score with the crown, the stars
 * and the saveUser and killUser slots; FAILD shows only the score. The contents are filled once in
 * the constructor, so later edits to the INFO object are not reflected. Calling show() schedules
 * an automatic dismiss five seconds later, and detaching from the window cancels that pending
 * dismiss.
 */
package cn.symetix.gallavia.room.savemic;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.message.User;

import com.garretra.kshare.GlideApp;

/**
 * 保麦状态dialog
 */

public class SaveMicStateDialog extends Dialog {

    public enum STATE {START, SUCCESS, FAILD}

    /**
     * Only state is required; which other fields are read depends on it: duration for START, score
     * for SUCCESS and FAILD, saveUser and killUser only for SUCCESS, and micUser for every state.
     */
    public static class INFO {
        public STATE state;
        public String duration;
        public int score;
        public int seconds;
        public User saveUser;
        public User killUser;
        public User micUser;

        public INFO(STATE state) {
            // Switching on a null enum in initView would throw, so construction fails early with a
            // clearer message instead.
            if (state == null) {
                throw new RuntimeException("state不能为空");
            }
            this.state = state;
        }
    }

    private INFO info;

    @BindView(R.id.tv_state)
    public TextView tv_state;
    @BindView(R.id.tv_mic_username)
    public TextView tv_mic_username;
    @BindView(R.id.tv_info)
    public TextView tv_info;
    @BindView(R.id.iv_stars)
    public ImageView iv_stars;

    @BindView(R.id.iv_head_mic_user)
    public ImageView iv_head_mic_user;
    @BindView(R.id.iv_head_save)
    public ImageView iv_head_save;
    @BindView(R.id.iv_head_kill)
    public ImageView iv_head_kill;
    @BindView(R.id.iv_crown)
    public ImageView iv_crown;
    @BindView(R.id.tv_name_save)
    public TextView tv_name_save;
    @BindView(R.id.tv_name_kill)
    public TextView tv_name_kill;
    @BindView(R.id.rl_users)
    public View rl_users;
    @BindView(R.id.ll_user1)
    public View ll_user1;
    @BindView(R.id.ll_user2)
    public View ll_user2;

    public SaveMicStateDialog(Context context, INFO info) {
        super(context, R.style.MyDialog);
        // getWindow() is usable here because the Dialog superclass constructor has already created
        // the window.
        Window w = getWindow();
        w.setGravity(Gravity.CENTER);
        w.setDimAmount(0);
        setContentView(R.layout.dialog_save_mic_state);
        this.info = info;
        // Binding uses the dialog itself as the view source, so it must follow setContentView or
        // the ids would not be found.
        ButterKnife.bind(this, this);
        // Together with setCancelable(false), neither back nor an outside tap closes the dialog;
        // only the timed dismiss or an explicit dismiss() call does.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
    }


    /**
     * Created during construction, so it posts to the looper of the thread that builds the dialog.
     */
    private final Handler mHandler = new Handler();

    private final Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    @Override
    public void show() {
        super.show();
        // Each show() posts its own delayed dismiss, five seconds after that call.
        mHandler.postDelayed(mDismissRunnable, 5000);
    }

    @Override
    public void onDetachedFromWindow() {
        // Removing the callback here stops a pending dismiss from running on a dialog that is
        // already gone.
        mHandler.removeCallbacks(mDismissRunnable);
        super.onDetachedFromWindow();
    }

    private void initView() {

        //包麦人信息
        tv_mic_username.setText("");
        // The name is cleared first so a missing micUser leaves it blank; the avatar falls back to
        // default_ovaled when loading fails.
        if (info.micUser != null) {
            GlideApp.with(getContext()).load(info.micUser.mFace)
                    .error(R.drawable.default_ovaled)
                    .into(iv_head_mic_user);
            tv_mic_username.setText(info.micUser.getFullName());
        }


        switch (info.state) {
            case START:
                iv_crown.setVisibility(View.GONE);
                iv_stars.setVisibility(View.GONE);
                rl_users.setVisibility(View.GONE);

                tv_state.setText(getContext().getText(R.string.save_mic_game));
                // START replaces the mic user's name set above with a fixed start label.
                tv_mic_username.setText(getContext().getText(R.string.save_mic_start));
                // duration is inserted into the save_mic_time format string exactly as given, with
                // no conversion.
                tv_info.setText(String.format(getContext().getString(R.string.save_mic_time), info.duration));

                break;
            case SUCCESS:
                iv_crown.setVisibility(View.VISIBLE);
                iv_stars.setVisibility(View.VISIBLE);
                rl_users.setVisibility(View.VISIBLE);

                tv_state.setText(getContext().getText(R.string.save_mic_success));
                // The score is shown as a plain number, e.g. 120 becomes "120".
                tv_info.setText(String.valueOf(info.score));

                // Each slot is shown only when its user is present, so a result with only a
                // saveUser hides the kill column.
                if (info.saveUser != null) {
                    ll_user1.setVisibility(View.VISIBLE);
                    GlideApp.with(getContext()).load(info.saveUser.mFace)
                            .error(R.drawable.default_ovaled)
                            .into(iv_head_save);
                    tv_name_save.setText(info.saveUser.getFullName());
                } else {
                    ll_user1.setVisibility(View.GONE);
                }
                if (info.killUser != null) {
                    ll_user2.setVisibility(View.VISIBLE);
                    GlideApp.with(getContext()).load(info.killUser.mFace)
                            .error(R.drawable.default_ovaled)
                            .into(iv_head_kill);
                    tv_name_kill.setText(info.killUser.getFullName());
                } else {
                    ll_user2.setVisibility(View.GONE);
                }

                break;
            case FAILD:
                iv_crown.setVisibility(View.GONE);
                iv_stars.setVisibility(View.GONE);
                rl_users.setVisibility(View.GONE);

                tv_state.setText(getContext().getText(R.string.save_mic_faild));
                // FAILD keeps the mic user's name from above and, unlike SUCCESS, shows no user
                // row.
                tv_info.setText(String.valueOf(info.score));
                break;
        }


    }

}
