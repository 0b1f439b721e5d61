/*
 * Sizes and animates a bottom panel that either reserves space for the soft keyboard or shows a
 * phiz board supplied by a subclass. A height-control layout is animated between heights, while
 * the phiz content layout inside it slides or fades in and out. Every animator and every delayed
 * Handler post uses the shared duration. mBoradStatus tracks which of NONE, KEYBOARD or PHIZBOARD
 * is current, and changes are reported to the subclass and to an optional BoardListener. Keyboard
 * heights reported to onKeyboardShow are saved in TempSp, so later openings can size the panel
 * before the keyboard appears.
 */
package cn.symetix.gallavia.input;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.utils.AnimatorHelper;
import cn.symetix.gallavia.utils.sp.ISp;
import cn.symetix.gallavia.utils.sp.TempSp;

import com.nineoldandroids.animation.ValueAnimator;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

public abstract class KeyBoardPhizFragment extends KeyBoardFragment {

    /**
     * Length in ms of the height and phiz animations and of the delays that wait for them;
     * setAnimDuration affects only animations and posts started afterwards.
     */
    private int duration = 200;// 表情面板变化动画时长

    public enum BoardStatus {
        NONE, KEYBOARD, PHIZBOARD
    }

    /**
     * Current panel mode. It is normally changed through notifyAndSetStatus so listeners hear of
     * it; setBoradStatus and reset set it silently.
     */
    private BoardStatus mBoradStatus = BoardStatus.NONE;

    /**
     * Runs the delayed keyboard show, phiz show and phiz swap steps; hideInput and showKeyBoard
     * remove queued runnables by reference.
     */
    private Handler mHander = new Handler();

    private ViewGroup mHeightCtrlView; // 控制面板view
    private ViewGroup mPhizContentView; // 表情面板所在的layout
    /**
     * Last height animator, kept so changeHeight can start the next animation from its current
     * value and cancel it.
     */
    private ValueAnimator mHeightAnimator;

    public interface BoardListener {
        void onBoardHeightChange(int height);

        void onBoardStatusChanged(BoardStatus newStatus);
    }

    private BoardListener mBoardListener;

    /**
     * Sets the status without notifying the subclass or the listener.
     */
    protected void setBoradStatus(BoardStatus status) {
        this.mBoradStatus = status;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view returned by the superclass call is not used; the fragment's view is the layout
        // built by createView.
        super.onCreateView(inflater, container, savedInstanceState);
        return createView();
    }

    /**
     * Nests the content layout inside the height-control layout inside an outer layout; the
     * control layout starts at height 0, so the panel is closed until changeHeight or
     * setBoardHeight grows it.
     */
    private View createView() {
        LinearLayout parent = new LinearLayout(getContext());// 外层linear
        mHeightCtrlView = new LinearLayout(getContext());// 控制view,高度变化由它控制
        mHeightCtrlView.setBackgroundColor(ContextCompat.getColor(getContext(),
                R.color.color_efefef));
        parent.addView(mHeightCtrlView, new LinearLayoutCompat.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0));
        mPhizContentView = new LinearLayout(getContext());// 表情面板内容view
        // A generated unique id lets getBoardContainerId expose this layout as a container.
        mPhizContentView.setId(View.generateViewId());
        mHeightCtrlView.addView(mPhizContentView, new LinearLayoutCompat.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return parent;
    }

    /**
     * 根据表情高度和键盘高度计算表情面板高度
     */
    protected int calcPhizBoardHeight() {
        // Falls back from the current keyboard height to the saved one, then to 200dp, and stores
        // the result in mKeyBoardHeight; a positive subclass height then overrides it. E.g.
        // current 0, saved 0 and subclass 0 give 200dp; current 0, saved 700 and subclass 500 give
        // 500, leaving mKeyBoardHeight at 700.
        int lastKeyBoardHeight = getLastSavedKeyboardHeight();
        mKeyBoardHeight = mKeyBoardHeight == 0 ? lastKeyBoardHeight
                : mKeyBoardHeight;// 实际用户键盘高度
        mKeyBoardHeight = mKeyBoardHeight == 0 ? UIUtil.getInstance().dp2px(
                200) : mKeyBoardHeight;// 默认表情面板高度
        int boardHeight = onGetPhizBoardHeight();
        boardHeight = boardHeight > 0 ? boardHeight : mKeyBoardHeight;
        return boardHeight;
    }

    /**
     * 状态变化时设置并通知新状态
     */
    private void notifyAndSetStatus(BoardStatus newStatus) {
        // Notifies only on a real change, so repeated calls with the same status stay silent.
        if (mBoradStatus != newStatus) {
            mBoradStatus = newStatus;
            onBoardStatusChanged(newStatus);
            if (mBoardListener != null) {
                mBoardListener.onBoardStatusChanged(newStatus);
            }
            ULog.out("KeyBoardPhizFragment.notifyAndSetStatus.newStatus="
                    + newStatus);
        }
    }

    /**
     * Like notifyAndSetStatus but notifies even when the status is unchanged; a board swap keeps
     * PHIZBOARD throughout and still re-announces it.
     */
    private void notifyAndSetStatusForce(BoardStatus newStatus) {
        mBoradStatus = newStatus;
        onBoardStatusChanged(newStatus);
        if (mBoardListener != null) {
            mBoardListener.onBoardStatusChanged(newStatus);
        }
        ULog.out("KeyBoardPhizFragment.notifyAndSetStatusForce.newStatus="
                + newStatus);
    }

    private void notifyBoardHeightChange(int newHeight) {
        if (mBoardListener != null) {
            mBoardListener.onBoardHeightChange(newHeight);
        }
    }

    /**
     * Called before the listener on each status change.
     */
    abstract protected void onBoardStatusChanged(BoardStatus newStatus);

    /**
     * 键盘高度改变回调
     */
    protected void onKeyboardHeightChanged(int newHeight) {
    }

    /**
     * A positive value sets the phiz board height; zero or less falls back to the keyboard height.
     */
    abstract protected int onGetPhizBoardHeight();

    /**
     * 获取表情面板第一次显示时需要额外增加的高度
     */
    abstract protected int onGetExtraHeight();

    /**
     * May return null; showKeyBoard checks for null before requesting focus.
     */
    abstract protected EditText onGetEditText();

    /**
     * Reads the height saved by onKeyboardShow; callers treat 0 as no saved height.
     */
    private int getLastSavedKeyboardHeight() {
        TempSp lastState = ISp.BaseSp.getSp(KShareApplication.getInstance(),
                TempSp.class);
        int keyboardHeight = lastState.getLastKeyboardHeight();
        ULog.out("KeyBoardPhizFragment.getLastSavedKeyboardHeight="
                + keyboardHeight);
        return keyboardHeight;
    }

    private void saveKeyboardHeight(int value) {
        TempSp lastState = ISp.BaseSp.getSp(KShareApplication.getInstance(),
                TempSp.class);
        lastState.saveLastKeyboardHeight(value);
    }

    /**
     * 键盘显示回调:只用于键盘弹起或高度改变
     */
    @Override
    public void onKeyboardShow(int height, int screenOrientation) {
        ULog.out("KeyBoardPhizFragment.onKeyboardShow:height=" + height
                + ",mBoradStatus=" + mBoradStatus);
        // notifyAndSetStatus changes mBoradStatus, so the status before it is kept for the
        // PHIZBOARD check below.
        boolean wasPhizBoard = mBoradStatus == BoardStatus.PHIZBOARD;
        // Status becomes KEYBOARD whether or not showKeyBoard set it before the keyboard appeared.
        if (mBoradStatus != BoardStatus.KEYBOARD) {
            notifyAndSetStatus(BoardStatus.KEYBOARD);
        }
        // The hook fires only when the reported height differs from the stored one.
        if (mKeyBoardHeight != height) {
            mKeyBoardHeight = height;
            onKeyboardHeightChanged(height);
        }
        if (wasPhizBoard) {
            changePhizVisible(false);// 切过来，表情需要消失
        }
        // A height equal to the saved one resizes nothing, since showKeyBoard sizes the panel from
        // the saved height before opening the keyboard. Otherwise the panel animates to the new
        // height, the phiz content is pushed down by that height so it stays hidden, and the
        // height is saved for later openings.
        int lastHeight = getLastSavedKeyboardHeight();
        if (lastHeight == 0 || lastHeight != height) {
            changeHeight(height); // 键盘高度变化，需要变高
            mPhizContentView.setTranslationY(height);// 表情内容移出可见区域
            ULog.out("!!!!!!!!!!!transy=:"
                    + mPhizContentView.getTranslationY());
            saveKeyboardHeight(height);
        }
    }

    @Override
    public void onKeyboardHide() {
        super.onKeyboardHide();
        ULog.out("KeyBoardPhizFragment.onKeyboardHide");
    }

    /**
     * Receives each intermediate value of a changeHeight animation; during the first show the end
     * value includes the extra height.
     */
    protected void onBoardHeightAnim(int start, int end, int curr) {
    }// 高度变化回调

    /**
     * 输入面板显示。专用于输入等面板。主动调用。
     */
    public final void showKeyBoard() {
        ULog.out("KeyBoardPhizFragment.showKeyBoard.currStatus=" + mBoradStatus);
        // Already in keyboard mode, so the call returns without restarting any animation.
        if (mBoradStatus == BoardStatus.KEYBOARD) {
            return;
        }
        notifyAndSetStatus(BoardStatus.KEYBOARD);
        // 表情需要隐藏
        if (mPhizContentView.getTranslationY() == 0
                && mPhizContentView.getHeight() > 0) {// 表情面板正在显示
            // A pending board swap would reshow the phiz content after this hides it, so it is
            // cancelled first.
            if (changePhizRun != null) {
                mHander.removeCallbacks(changePhizRun);
            }
            changePhizVisible(false);
        }
        if (onGetEditText() != null) {
            onGetEditText().requestFocus();
        }
        int lastHeight = getLastSavedKeyboardHeight();

        // With a saved height, the panel grows to it first and the phiz content is pushed below
        // it. The keyboard is requested after half the duration, while the panel is still growing.
        if (lastHeight > 0) {
            changeHeight(lastHeight);
            mPhizContentView.setTranslationY(lastHeight);
            mHander.postDelayed(this.showInputRun, duration / 2);// 延迟弹起键盘
            showInput(duration / 2);
        } else {
            showInput();// 没有保存的键盘高度，立刻弹起键盘
        }
    }

    /**
     * Delayed keyboard request; it is skipped if the fragment has no activity by the time it runs.
     */
    private Runnable showInputRun = new Runnable() {

        @Override
        public void run() {
            if (getActivity() != null) {
                showInput(0);
            }
        }
    };
    /**
     * While true, the next height animation ends onGetExtraHeight above its target. It is cleared
     * when an animation reaches its end or is cut short, and restored by reset or setFirstShow.
     */
    private boolean isFirstShow = true;// 键盘和表情面板第一次显示

    protected void showInput() {
        showInput(0);
    }

    /**
     * 0 requests the keyboard at once; any other value posts showInputRun after that many ms.
     */
    protected void showInput(int delayTimes) {
        if (delayTimes == 0) {
            KShareUtil.showSoftInputFromActivity(getActivity(),
                    onGetEditText());
        } else {
            mHander.postDelayed(showInputRun, delayTimes);
        }
    }

    protected void hideInput() {
        // Removing a queued showInputRun first keeps a delayed request from reopening the keyboard
        // after this hide.
        mHander.removeCallbacks(showInputRun);
        KShareUtil.hideSoftInputFromWindow(getActivity(),
                onGetEditText());
    }

    /**
     * 表情面板显示。主动调用。
     */
    public final void showPhizBoard() {
        // The height is computed before the status check so it appears in the log even when the
        // call returns early.
        int boardHeight = calcPhizBoardHeight();
        ULog.out("KeyBoardPhizFragment.showPhizBoard:mHeightCtrlView.getHeight="
                + mHeightCtrlView.getHeight()
                + ",calcPhizBoardHeight="
                + boardHeight + ",currStatus=" + mBoradStatus);
        if (mBoradStatus == BoardStatus.PHIZBOARD) {
            return;
        }
        notifyAndSetStatus(BoardStatus.PHIZBOARD);
        // 显示表情（升或展示）
        hideInput();// 隐藏键盘
        changeHeight(boardHeight);// 设置表情面板高度
        // The phiz content is shown only after one duration, once the height animation has had its
        // time to run.
        mHander.postDelayed(new Runnable() {

            @Override
            public void run() {
                changePhizVisible(true); // 表情显示
            }
        }, duration);
    }

    /**
     * 表情面板切换。
     */
    public final void changePhizBoard(Runnable pushNewPhizRun) {
        ULog.out("KeyBoardPhizFragment.changePhizBoard.currStatus="
                + mBoradStatus);
        // Swaps only while the phiz board is up; in any other mode the given runnable is never
        // run.
        if (mBoradStatus != BoardStatus.PHIZBOARD) {
            return;
        }
        changePhizVisible(false);// 表情隐藏
        // Kept in a field so showKeyBoard can cancel the swap during the hide delay.
        changePhizRun = new ChangePhizRun(pushNewPhizRun);
        mHander.postDelayed(changePhizRun, duration);
    }

    /**
     * Runs the caller's swap after the old content has had one duration to hide, then shows the
     * new content and re-announces PHIZBOARD.
     */
    private class ChangePhizRun implements Runnable {

        Runnable pushNewPhizRun;

        public ChangePhizRun(Runnable pushNewPhizRun) {
            this.pushNewPhizRun = pushNewPhizRun;
        }

        @Override
        public void run() {
            // With no swap runnable nothing is shown again, and the field keeps this instance.
            if (pushNewPhizRun == null) {
                return;
            }
            pushNewPhizRun.run();
            changePhizVisible(true);// 显示新表情面板
            notifyAndSetStatusForce(BoardStatus.PHIZBOARD);
            changePhizRun = null;
        }
    }

    private ChangePhizRun changePhizRun;

    /**
     * 表情面板消失。主动关闭
     */
    public final void closeBoard() {
        // The status changes first, so listeners see NONE before the panel shrinks to 0 and the
        // keyboard is hidden.
        notifyAndSetStatus(BoardStatus.NONE);
        ULog.out("KeyBoardPhizFragment.closeBoard:mHeightCtrlView.getHeight="
                + mHeightCtrlView.getHeight());
        changeHeight(0);
        hideInput();// 键盘隐藏
    }

    private void changeHeight(int newHeight) {
        int initHeight = 0;
        // A running animation is cancelled, and the new one starts from its current value instead
        // of jumping. An interrupted animation also ends the first-show state.
        if (mHeightAnimator != null && mHeightAnimator.isRunning()) {
            initHeight = (int) mHeightAnimator.getAnimatedValue();
            mHeightAnimator.cancel();
            ULog.out("changeHeight.anim cancel!currH=" + initHeight);
            if (isFirstShow) {
                isFirstShow = false;
            }
        } else {
            initHeight = mHeightCtrlView.getHeight();
            ULog.out("changeHeight.initHeight=" + initHeight);
        }
        ULog.out("changeHeight:startH=" + initHeight + ",endH=" + newHeight
                + ",isFirstShow=" + isFirstShow);
        // Equal heights start no animation and send no height notice.
        if (initHeight == newHeight) {// 初始状态根本就没变化
            return;
        }
        final int endHeight = newHeight;
        // When growing, the layout height is set to the target at once. The animator sets no
        // layout height itself; it only reports values to onBoardHeightAnim and the listener.
        if (newHeight > initHeight) {
            setBoardHeight(newHeight);
        }
        final int startH = initHeight;
        mHeightAnimator = startAnim(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int intStep = (Integer) animation.getAnimatedValue();
                onBoardHeightAnim(startH, endHeight(endHeight), intStep);
                // At the last value the listener gets the requested height, not the one with the
                // extra. E.g. first show, target 600, extra 40: values run from 0 to 640,
                // onBoardHeightAnim sees an end of 640, the listener gets 600, and isFirstShow
                // turns false.
                if (intStep == endHeight(endHeight)) {
                    notifyBoardHeightChange(endHeight);
                    if (isFirstShow) {
                        isFirstShow = false;
                    }
                }
            }
        }, initHeight, endHeight(endHeight));
    }

    private int endHeight(int h) {
        // The extra is added only during the first show; this is read again on each animation
        // update.
        return isFirstShow ? (h + onGetExtraHeight()) : h;
    }

    protected void setBoardHeight(int height) {
        // Reassigning the layout params makes the view lay out again with the new height.
        mHeightCtrlView.getLayoutParams().height = height;
        mHeightCtrlView.setLayoutParams(mHeightCtrlView.getLayoutParams());
    }

    public int getBoardHeight() {
        // Same as calcPhizBoardHeight, with the current keyboard height used if that returns 0.
        int h = calcPhizBoardHeight();
        h = h == 0 ? getKeyBoardHeight() : h;
        return h;
    }

    /**
     * Returns the panel to its starting state without animation or notification: height 0, status
     * NONE, the next visibility change slides, and the next height animation adds the extra.
     */
    protected void reset() {
        // 重置面板高度和状态
        if (mHeightCtrlView != null) {
            mHeightCtrlView.getLayoutParams().height = 0;
            mHeightCtrlView.setLayoutParams(mHeightCtrlView.getLayoutParams());
        }
        mBoradStatus = BoardStatus.NONE;
        transYAnimInvoked = false;
        isFirstShow = true;
    }

    /**
     * False until the first changePhizVisible; after that, visibility changes fade instead of
     * slide.
     */
    boolean transYAnimInvoked;

    private void changePhizVisible(boolean isShow) {
        // The first call slides the content between its own height below (hidden) and 0 (shown) at
        // alpha 1. Each later call pins translation at 0 and fades from the current alpha to 0 or
        // 1. E.g. a first show slides translationY from wherever showKeyBoard or onKeyboardShow
        // left it, such as 700, to 0.
        float transY = isShow ? 0 : mPhizContentView.getHeight() * 1.0f;
        float alpha = isShow ? 1 : 0;
        ULog.out("KeyBoardPhizFragment.changePhizVisible:currTransY="
                + mPhizContentView.getTranslationY() + "endTranY=" + transY
                + ",visible=" + isShow);
        if (transYAnimInvoked) {
            mPhizContentView.setTranslationY(0);
            AnimatorHelper.obtain(mPhizContentView, duration).updateProp(
                    new AnimatorHelper.PropHolder("alpha", mPhizContentView
                            .getAlpha(), alpha));
        } else {
            mPhizContentView.setAlpha(1.0f);
            AnimatorHelper.obtain(mPhizContentView, duration).updateProp(
                    new AnimatorHelper.PropHolder("translationY",
                            mPhizContentView.getTranslationY(), transY));
            transYAnimInvoked = true;
        }
    }

    private ValueAnimator startAnim(ValueAnimator.AnimatorUpdateListener updateListener,
                                    int... ints) {
        // Linear int animator over the given values and the shared duration, started at once and
        // returned so changeHeight can cancel it.
        ValueAnimator animCreator = ValueAnimator.ofInt(ints);
        animCreator.addUpdateListener(updateListener);
        animCreator.setDuration(duration);
        animCreator.setInterpolator(new LinearInterpolator());
        animCreator.start();
        return animCreator;
    }

    public final void setAnimDuration(int duration) {
        this.duration = duration;
    }

    public final int getAnimDuration() {
        return duration;
    }

    /**
     * The content layout exists only after onCreateView has run createView.
     */
    public final int getBoardContainerId() {
        return mPhizContentView.getId();
    }

    public BoardListener getBoardListener() {
        return mBoardListener;
    }

    public Handler getHander() {
        return mHander;
    }

    public void setBoardListener(BoardListener boardListener) {
        this.mBoardListener = boardListener;
    }

    public BoardStatus getBoradStatus() {
        return mBoradStatus;
    }

    protected void setFirstShow(boolean isFirstShow) {
        this.isFirstShow = isFirstShow;
    }

    private int mKeyBoardHeight;

    public int getKeyBoardHeight() {
        return mKeyBoardHeight;
    }

}
