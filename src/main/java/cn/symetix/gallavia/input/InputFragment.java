/*
 * Implements a bottom input panel around the keyboard/phiz board view from KeyBoardPhizFragment: a
 * content area with an optional extra toolbar sits over a blank area. prepare must run first,
 * because it stores the FragmentManager that show and hide use and then adds the fragment hidden.
 * show resets the panel, reopens the keyboard if asked and restores a saved draft. Taps on the
 * blank area, back presses, the keyboard hiding and leaving the app all go through notifyOnCancel.
 * Its CLOSEMODE decides between closing only the board and sliding the whole panel out, which
 * saves the draft and informs the OnCancelListener. The closing flag, shared by show and
 * closeInput, lets a close run once per showing.
 */
package cn.symetix.gallavia.input;

import android.animation.Animator;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.customer.HomeWatcherReceiver;
import cn.symetix.gallavia.input.phiz.PhizFragment;
import cn.symetix.gallavia.utils.AnimatorHelper;
import cn.symetix.gallavia.utils.sp.DraftSp;
import cn.symetix.gallavia.utils.sp.ISp;

import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ULog;

import java.util.HashMap;
import java.util.Map;

public abstract class InputFragment extends KeyBoardPhizFragment implements HomeWatcherReceiver.HomeListener {
    public View ll_content, v_emtpy, boardContainer;
    public ViewGroup ll_extra; // Extra view
    public ViewGroup ll_keyboard_phiz; // Keyboard and phiz view
    /**
     * Phiz fragments are created on the first request for a type and then reused; mPhizFragment is
     * the one last pushed into the board container.
     */
    private Map<PhizFragment.TYPE, PhizFragment> mPhizFragments = new HashMap<PhizFragment.TYPE, PhizFragment>();
    private PhizFragment mPhizFragment;

    /**
     * CAN_NOT_CLOSE only ever closes the board; CLOSE_INPUT_AFTER_BOARD_CLOSED closes the board
     * first and the panel on a later cancel; CLOSE_INPUT closes the panel at once.
     */
    public enum CLOSEMODE {
        CAN_NOT_CLOSE, CLOSE_INPUT_AFTER_BOARD_CLOSED, CLOSE_INPUT
    }

    private CLOSEMODE mCloseMode = CLOSEMODE.CLOSE_INPUT;
    private OnCancelListener onCancelListener;
    private boolean blankEnable = true;
    private HomeWatcherReceiver homeReceiver;
    private FragmentManager mUsedManager;

    public InputFragment() {
        super();
        // The receiver is created once per instance but registered per view, in onViewCreated, and
        // unregistered in onDestroyView.
        homeReceiver = new HomeWatcherReceiver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boardContainer = super.onCreateView(inflater, container, savedInstanceState);
        View inputLayout = inflater.inflate(R.layout.fragment_input, null);
        v_emtpy = inputLayout.findViewById(R.id.v_emtpy);// Blank view
        ll_content = inputLayout.findViewById(R.id.ll_content); // Base content view
        ll_extra = inputLayout.findViewById(R.id.ll_extra); // extra view
        ll_keyboard_phiz = inputLayout.findViewById(R.id.ll_keyboard_phiz); // Board content view
        if (onCreateExtraView() != null) {
            ll_extra.addView(onCreateExtraView());
        }
        ll_keyboard_phiz.addView(boardContainer);
        // INVISIBLE rather than GONE keeps the extra view laid out, so getExtraHeight reports its
        // real height before it is shown.
        ll_extra.setVisibility(View.INVISIBLE);
        return inputLayout;
    }

    public void prepare(FragmentManager fm, int viewID) {
        mUsedManager = fm;
        // The add is posted, and hide runs right after it in the same message, so the fragment
        // starts out attached but hidden.
        getHander().post(() -> {
            KShareUtil.add(fm, this, viewID);
            hide();
        });
    }

    public void show() {
        show(true);
    }

    public void show(boolean show) {
        getHander().post(() -> {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            KShareUtil.show(mUsedManager, this);
            reset();
            // Clearing closing lets closeInput run again, and the zero translation undoes the
            // slide-out left by the last close.
            closing = false;
            if (ll_content != null)
                ll_content.setTranslationY(0);
            if (ll_extra != null)
                ll_extra.setVisibility(View.INVISIBLE);
            if (show) {
                getHander().post(this::showKeyBoard);
            }
            restoreDraft();
        });
    }

    private void hide() {
        KShareUtil.hide(mUsedManager, this);
    }

    public abstract View onCreateExtraView();

    public abstract String onGetDraftKey();

    public void saveDraft() {
        // The text is trimmed, and empty text is still saved when a key exists, so an earlier
        // draft is overwritten with an empty one.
        String draftText = onGetEditText().getText().toString().trim();
        String draftKey = onGetDraftKey();
        if (!TextUtils.isEmpty(draftKey) && onSaveDraft(draftText)) {
            ISp.BaseSp.getSp(getContext(), DraftSp.class).save(draftKey, draftText);
            ULog.out("InputFragment.Draft.onSave:key=" + draftKey + ",value=" + draftText);
        }
    }

    public void restoreDraft() {
        String draftKey = onGetDraftKey();
        if (!TextUtils.isEmpty(draftKey)) {
            String text = ISp.BaseSp.getSp(getContext(), DraftSp.class).get(draftKey);
            // A stored empty draft is not restored; the cursor is placed at the end of the
            // restored text.
            if (!TextUtils.isEmpty(text) && onRestoreDraft(text)) {
                onGetEditText().setText(text);
                onGetEditText().setSelection(onGetEditText().getText().length());
                ULog.out("InputFragment.Draft.onRestore:key=" + draftKey + ",value=" + text);
            }
        }
    }

    /**
     * @return 是否存草稿.
     */
    protected boolean onSaveDraft(String draft) {
        return true;
    }

    /**
     * @return 是否恢复草稿
     */
    protected boolean onRestoreDraft(String draft) {
        return true;
    }

    public abstract PhizFragment onCreatePhizFragment(PhizFragment.TYPE type);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registHomeReceiver();
        // An empty click listener makes the content view clickable, so touches on it are consumed
        // there.
        ll_content.setOnClickListener((View v) -> {
        });
        v_emtpy.setOnTouchListener((v, event) -> {
            // While enabled, the blank view consumes every touch and cancels only on ACTION_UP;
            // while disabled it returns false, so touches pass through to the views beneath.
            if (blankEnable) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    notifyOnCancel();
                }
                return true;
            }
            return blankEnable;
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregistHomeReceiver();
    }

    @Override
    protected void onBoardStatusChanged(BoardStatus status) {

    }

    /**
     * Returns false only in CAN_NOT_CLOSE with no board open, which leaves the press to the host.
     * A press within 100 ms after onKeyboardHide is consumed without action, so it does not cancel
     * a second time after the cancel that onKeyboardHide may have just issued. Any other press is
     * consumed and cancels.
     */
    @Override
    public boolean onBackPressed() {
        // Handle click back while can't close mode
        if (mCloseMode == CLOSEMODE.CAN_NOT_CLOSE && getBoradStatus() == BoardStatus.NONE) {
            return false;
        }
        // Protect mode
        if (System.currentTimeMillis() - hideKeyboardTime < 100) {
            return true;
        }
        notifyOnCancel();
        return true;
    }

    /**
     * Time in milliseconds of the last onKeyboardHide; it stays 0 until then, so the 100 ms check
     * never matches before the keyboard has hidden once.
     */
    long hideKeyboardTime;

    @Override
    public void onKeyboardHide() {
        super.onKeyboardHide();
        // A keyboard-hide counts as a cancel only while the board status is KEYBOARD; the time is
        // recorded in every case.
        if (getBoradStatus() == BoardStatus.KEYBOARD) {
            notifyOnCancel();
        }
        hideKeyboardTime = System.currentTimeMillis();
    }

    private void notifyOnCancel() {
        notifyOnCancel(true);
    }

    private void notifyOnCancel(boolean anim) {
        ULog.out("InputFragment.notifyOnCancel:status=" + getBoradStatus());
        // Example in CLOSE_INPUT_AFTER_BOARD_CLOSED with the keyboard open: the first cancel
        // closes the board and calls the listener with false. The next cancel, with status NONE,
        // closes the panel, which later calls the listener with true.
        switch (mCloseMode) {
            case CAN_NOT_CLOSE:
                if (getBoradStatus() == BoardStatus.NONE) {
                    return;
                }
                closeBoard();
                notifyCloseListener(false);
                break;
            case CLOSE_INPUT_AFTER_BOARD_CLOSED:
                if (getBoradStatus() == BoardStatus.NONE) {
                    closeInput(anim);
                } else {
                    closeBoard();
                    notifyCloseListener(false);
                }
                break;
            case CLOSE_INPUT:
                closeInput(anim);
                break;
            default:
                break;
        }
    }

    private void notifyCloseListener(boolean hided) {
        if (onCancelListener != null) {
            onCancelListener.onCancel(hided);
        }
    }

    /**
     * True from the start of closeInput until the next show; it blocks repeated closes and is what
     * isClosed reports.
     */
    boolean closing = false;

    public void closeInput() {
        closeInput(true);
    }

    public void closeInput(boolean animated) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (closing) {
            return;
        }
        closing = true;
        ULog.out("InputFragment.closeInput:getHeight=" + ll_content.getHeight() + ",anim=" + animated);
        if (animated) {
            // The content slides from its current translationY down by its full height, for
            // example from 0 to 600 for a 600 px panel. Only then is the fragment hidden, the
            // draft saved and the listener told true.
            AnimatorHelper helper = AnimatorHelper.obtain(ll_content, getAnimDuration());
            helper.setAnimatorListener(new AnimatorHelper.SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Skips hiding, saving and notifying if the fragment has lost its context by
                    // the time the animation ends.
                    if (getContext() == null)
                        return;
                    try {
                        hide();
                        saveDraft();
                        notifyCloseListener(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            helper.setInterpolator(new LinearInterpolator());
            helper.updateProp(new AnimatorHelper.PropHolder("translationY", ll_content.getTranslationY(),
                    ll_content.getHeight() * 1.0f));
        } else {
            ll_content.setTranslationY(ll_content.getHeight());
            hide();
            saveDraft();
            notifyCloseListener(true);
        }
        // hideInput runs right away in both branches and does not wait for the slide-out to
        // finish.
        hideInput();
    }

    /**
     * Going home or switching app cancels without animation.
     */
    @Override
    public void onHomeClick() {
        notifyOnCancel(false);
    }

    @Override
    public void onSwitchApp() {
        notifyOnCancel(false);
    }

    private void registHomeReceiver() {
        // ACTION_CLOSE_SYSTEM_DIALOGS is the system broadcast sent when system dialogs are
        // dismissed, such as on pressing Home.
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        if (getActivity() != null) {
            getActivity().registerReceiver(homeReceiver, filter);
        }
    }

    private void unregistHomeReceiver() {
        if (getActivity() != null) {
            getActivity().unregisterReceiver(homeReceiver);
        }
    }

    @Override
    protected void onBoardHeightAnim(int show, int hide, int cur) {
        ll_extra.setVisibility(View.VISIBLE);
        int extarHeight = getExtraHeight();
        // With show 800, hide 0 and extra 100: translationY is 800 − cur, and once cur equals 0
        // the board height is set to 0 and the translation is cleared. With show 0 and hide 800:
        // the layout height is 900 and translationY is 900 − cur − 100, that is 800 − cur.
        int mLayoutHeight = (show > hide ? show : hide) + extarHeight;
        if (show < hide) {
            ll_content.setTranslationY(mLayoutHeight - cur - extarHeight);
        } else {
            ll_content.setTranslationY(show - cur);
            if (cur == hide) {
                setBoardHeight(hide);
                ll_content.setTranslationY(0);
            }
        }
    }

    @Override
    protected void onKeyboardHeightChanged(int newHeight) {
        ULog.out("InputFragment.onKeyboardHeightChanged.newHeight=" + newHeight);
        // A positive phiz board height takes priority, so keyboard height changes are then not
        // forwarded to the phiz fragments.
        if (onGetPhizBoardHeight() > 0) {
            return;
        }
        notifyPhizFragmentsHeightChange(newHeight);
    }

    private void notifyPhizFragmentsHeightChange(int newHeight) {
        for (PhizFragment f : mPhizFragments.values()) {
            f.onKeyboardHeightChange(newHeight);
        }
    }

    public interface KeyboardHeightChange {
        /**
         * Keyboard height change.
         */
        void onHeightChange(int newHeight);
    }

    public PhizFragment getPhizFragmentByType(PhizFragment.TYPE type) {
        PhizFragment frag = mPhizFragments.get(type);
        // A null from onCreatePhizFragment is stored and returned, and the next call for that type
        // tries to create it again.
        if (frag == null) {
            frag = onCreatePhizFragment(type);
            mPhizFragments.put(type, frag);
        }
        return mPhizFragments.get(type);
    }

    public PhizFragment getShowingPhizFragment() {
        return mPhizFragment;
    }

    protected void pushPhizFrag(PhizFragment.TYPE type) {
        mPhizFragment = getPhizFragmentByType(type);
        // Every cached phiz fragment, not only the pushed one, is told the computed board height
        // before the push into the board container.
        notifyPhizFragmentsHeightChange(calcPhizBoardHeight());
        KShareUtil.pushNested(getChildFragmentManager(), mPhizFragment, getBoardContainerId());
    }

    @Override
    protected int onGetExtraHeight() {
        return getExtraHeight();
    }

    /**
     * Set the extra view visiblity. True: visible; False: invisible.
     */
    protected void setExtraViewVisible(boolean v) {
        if (ll_extra != null) {
            ll_extra.setVisibility(v ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 工具栏高度
     */
    public int getExtraHeight() {
        // Returns 0 before the views exist; otherwise the laid-out height of the extra view, which
        // counts even while it is INVISIBLE.
        return ll_extra == null ? 0 : ll_extra.getHeight();
    }

    public boolean isClosed() {
        return closing;
    }

    /**
     * 设置工具栏磨margin
     */
    protected final void setExtraMarginBottom(int margin) {
        ((LinearLayout.LayoutParams) ll_extra.getLayoutParams()).bottomMargin = margin;
        ll_extra.invalidate();
    }

    public interface OnCancelListener {
        void onCancel(boolean hided);
    }

    public void setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
    }

    public OnCancelListener getOnCancelListener() {
        return onCancelListener;
    }

    public void setCloseMode(CLOSEMODE mCloseMode) {
        this.mCloseMode = mCloseMode;
    }

    public void setBlankEnable(boolean blankEnable) {
        ULog.out("InputFragment.setBlankEnable:blankEnable=" + blankEnable);
        // The flag is read on each touch, so a change applies to the next touch on the blank view.
        this.blankEnable = blankEnable;
    }

    /**
     * Add text input filter.
     */
    protected void addTextFilter(InputFilter filter) {
        EditText edit = onGetEditText();
        if (edit == null) {
            return;
        }
        // Appends the filter after the existing ones and keeps their order, so two filters become
        // three with the new one last; with no edit text nothing happens.
        InputFilter[] fs = edit.getFilters();
        if (fs == null) {
            edit.setFilters(new InputFilter[]{filter});
        } else {
            int newLen = fs == null ? 0 : fs.length;
            newLen += 1;
            InputFilter[] newInputFilters = new InputFilter[newLen];
            System.arraycopy(fs, 0, newInputFilters, 0, fs.length);
            newInputFilters[newInputFilters.length - 1] = filter;
            edit.setFilters(newInputFilters);
            ULog.out("addTextFilter:-----------newLen=" + newLen);
            for (InputFilter item : newInputFilters) {
                ULog.out("addTextFilter:name=" + item.getClass().getName());
            }
        }
    }
}
