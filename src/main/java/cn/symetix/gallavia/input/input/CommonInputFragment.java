/*
 * Provides the shared message entry bar: an edit text, an emoji/keyboard toggle, a send button,
 * optional side views from subclasses and a row of fast phrases. After the base view is created,
 * ButterKnife binds the fields and the theme colors and icons are read. onViewCreated then places
 * the side views, sizes the send button, sets up the edit text and fast input, and pushes the
 * emoji panel. Text reaches the listener through notifyListener, from the send button, the IME
 * send action or the panel's send; notifyListener applies a talk cooldown and then clears the
 * field. setExtraRightEnable and setInputMaxLength are read in onViewCreated, so they shape the
 * layout only if set before it.
 */
package cn.symetix.gallavia.input.input;

import android.app.Instrumentation;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.input.InputFragment;
import cn.symetix.gallavia.input.KeyBoardPhizFragment;
import cn.symetix.gallavia.input.input.filter.NameLengthFilter;
import cn.symetix.gallavia.input.phiz.PhizEmojiFragment;
import cn.symetix.gallavia.input.phiz.PhizFragment;
import cn.symetix.gallavia.input.phiz.game.PhizRoomGameFragment;
import cn.symetix.gallavia.utils.AnimatorHelper;
import cn.symetix.gallavia.widget.FastInputView;
import cn.symetix.gallavia.widget.PublishEditText;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.garretra.kshare.utils.ToastUtil;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

public abstract class CommonInputFragment extends InputFragment {
    public interface InputListener {
        void onSend(String content);
    }

    public interface PhizInputFilter {
        /**
         * 拦截
         * @param phiz 表情
         * @return 如果拦截返回true
         */
        boolean onFilter(String phiz);
    }

    @BindView(R.id.fiv)
    public FastInputView fiv;

    @BindView(R.id.ll_extra_main)
    public ViewGroup ll_extra_main;

    @BindView(R.id.ll_extra_left)
    public ViewGroup ll_extra_left;

    @BindView(R.id.ll_extra_right)
    public ViewGroup ll_extra_right;

    @BindView(R.id.et_msg)
    public PublishEditText et_msg;

    @BindView(R.id.iv_state)
    public ImageView iv_state;

    @BindView(R.id.btn_send)
    public View btn_send;

    @BindView(R.id.tv_send)
    public TextView tv_send;

    private InputListener mInputListener;

    private PhizInputFilter mPhizFilter;

    /**
     * Used only to build the length filter in initEditText. Unless it is set before the view is
     * created, the filter gets Integer.MAX_VALUE.
     */
    private int mInputMaxLength = Integer.MAX_VALUE;

    private boolean isShowFastInput;

    /**
     * preAnim and preHelper hold the last width and alpha animations, so showOrHideSendButton can
     * cancel them before it starts new ones. sendBtnWidth is the full send button width of 48dp.
     */
    Animator preAnim;
    AnimatorHelper preHelper;
    int sendBtnWidth = UIUtil.getInstance().dp2px(48);

    /**
     * These colors and icon ids are resolved from theme attributes in onCreateView. The fast color
     * marks text filled from a fast phrase, and the normal color marks typed text. darkMode
     * overwrites both colors with opaque white.
     */
    private int fastInputColor;
    private int normalInputColor;
    private int keyboardIcon;
    private int emojiIcon;

    private boolean showRoomPhiz;

    /**
     * mExtraRight is the right-side view from the subclass. It takes the send button's place only
     * when it is non-null and extraRightEnable was set before onViewCreated.
     */
    private View mExtraRight;
    private boolean extraRightEnable;

    /**
     * Time of the last successful send and the cooldown length in seconds, both checked by
     * notifyListener.
     */
    private long lastTalkTimeMils;
    private int talkTimeSeconds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Binds the annotated fields to views inside the returned view; the fields stay null until
        // this runs.
        ButterKnife.bind(this, view);

        fastInputColor = AttrsUtils.getValueOfColorAttrDefault(
                getContext(), R.attr.bb_text_dark_light_color, R.color.bb_text_dark_light);
        normalInputColor =
                AttrsUtils.getValueOfColorAttrDefault(getContext(), R.attr.bb_text_normal_color, R.color.bb_text_normal);
        keyboardIcon = AttrsUtils.getValueOfResourceIdAttr(
                getContext(), R.attr.icon_keyboard, R.drawable.room_message_icon_input);
        emojiIcon = AttrsUtils.getValueOfResourceIdAttr(
                getContext(), R.attr.icon_emoji, R.drawable.room_message_icon_emoji);

        return view;
    }

    /**
     * Touches bound fields, so it needs the view to exist, and it returns early without a context.
     * Because both colors are overwritten, later resets and fast phrases also show white text.
     */
    public void darkMode() {
        if (getContext() == null) {
            return;
        }

        ll_extra_main.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bb_bottombar_background));
        onGetEditText().setBackgroundResource(R.drawable.bb_search_bg);
        onGetEditText().setTextColor(0xffffffff);
        btn_send.setBackgroundResource(R.drawable.bb_search_bg);
        tv_send.setTextColor(0xffffffff);
        iv_state.setImageResource(R.drawable.wb_icon_emoji);
        fastInputColor = 0xffffffff;
        normalInputColor = 0xffffffff;
    }

    protected abstract View onCreateExtraLeft();

    protected abstract View onCreateExtraRight();

    @Override
    public View onCreateExtraView() {
        return View.inflate(getContext(), R.layout.fragment_input_common, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A subclass returns null to leave the left area hidden.
        View left = onCreateExtraLeft();
        if (left != null) {
            ll_extra_left.addView(left);
            setExtraLeftVisible(true);
        } else {
            setExtraLeftVisible(false);
        }

        mExtraRight = onCreateExtraRight();
        // With an enabled right view, the send button starts collapsed at width 0 and the right
        // view sits in its place; showOrHideSendButton widens the button once text appears.
        // Otherwise the button keeps its 48dp width and the right area is hidden.
        if(null != mExtraRight && extraRightEnable){
            ll_extra_right.addView(mExtraRight);
            setExtraRightVisible(true);

            btn_send.getLayoutParams().width = 0;
            btn_send.requestLayout();
        } else {
            setExtraRightVisible(false);
            btn_send.getLayoutParams().width = sendBtnWidth;
            btn_send.requestLayout();
        }

        // initEditText installs the watcher that consults fiv; initFastInput sets fiv's callback
        // and applies isShowFastInput to its visibility.
        initEditText();
        initFastInput();

        PhizFragment.TYPE type =
                showRoomPhiz ? PhizFragment.TYPE.EMOJI_ROOM : PhizFragment.TYPE.EMOJI;
        pushPhizFrag(type);
    }

    public void setExtraLeftVisible(boolean show) {
        ll_extra_left.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setExtraRightVisible(boolean show){
        ll_extra_right.setVisibility(show ? View.VISIBLE : View.GONE);

    }

    public void setExtraRightEnable(boolean enable){
        extraRightEnable = enable;
    }

    /**
     * A selected phrase is written into the field in the fast color, with the cursor hidden and
     * long press swallowed. The hidden cursor is the marker that the text watcher and the touch
     * listener use to tell a phrase from typed text. A null selection clears the field.
     */
    private void initFastInput() {
        fiv.setCallBack(
                data -> {
                    if (data == null) {
                        resetInput();
                    } else {
                        et_msg.setTextColor(fastInputColor);
                        et_msg.setText(data.detail);
                        et_msg.setCursorVisible(false);
                        et_msg.setOnLongClickListener(v -> true);
                    }
                });
        fiv.setVisibility(isShowFastInput ? View.VISIBLE : View.GONE);
    }

    protected void resetInput() {
        resetInput(true);
    }

    /**
     * Restores the cursor and long press and empties the text. With clearFast false, the text
     * color and phrase selection are left alone, which the text watcher uses when it swaps a
     * phrase for typed text.
     */
    private void resetInput(boolean clearFast) {
        et_msg.setCursorVisible(true);
        et_msg.getEditableText().clear();
        et_msg.setOnLongClickListener(null);

        if (clearFast) {
            et_msg.setTextColor(normalInputColor);
            fiv.clearSelect();
        }
    }

    /**
     * Nothing is sent, and no cooldown starts, when no listener is set.
     */
    private void notifyListener(String content) {
        if (mInputListener == null) {
            return;
        }

        // Worked example: with talkTimeSeconds 5 and a gap of 3200 ms, 3200 < 5000, so the send is
        // refused. The toast then shows (5000 - 3200) / 1000 = 1 second left, truncated.
        long talkTimeGap = System.currentTimeMillis() - lastTalkTimeMils;
        int talkTimeSecondsInt = talkTimeSeconds * 1000;
        if (talkTimeSeconds > 0 && talkTimeGap < talkTimeSecondsInt) {
            ToastUtil.showShort("请" + (int) ((talkTimeSecondsInt - talkTimeGap) / 1000) + "s后再发言");
            return;
        }

        // The subclass hook runs before the listener. Afterwards the field is cleared and the time
        // recorded, so the cooldown counts from the last successful send.
        onSend(content);
        mInputListener.onSend(content);

        resetInput();
        et_msg.setText("");
        lastTalkTimeMils = System.currentTimeMillis();
    }

    @Override
    protected EditText onGetEditText() {
        return et_msg;
    }

    @Override
    protected boolean onSaveDraft(String content) {
        // When a fast phrase is selected, the base draft save is skipped and false is returned.
        if (fiv.hasSelect()) {
            return false;
        }
        return super.onSaveDraft(content);
    }

    private void initEditText() {
        et_msg.setText("");
        // Caps the input at mInputMaxLength through the length filter.
        addTextFilter(new NameLengthFilter(mInputMaxLength));

        et_msg.addTextChangedListener(
                new TextWatcher() {
                    // mClearPlaceholder is true for one change that starts while the cursor is
                    // hidden, meaning a fast phrase fills the field. mInserted keeps the
                    // characters that change added.
                    private boolean mClearPlaceholder = false;
                    private CharSequence mInserted = "";

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        // Typing over a shown fast phrase replaces it with the typed text, but
                        // keeps the phrase color.
                        mClearPlaceholder = !et_msg.isCursorVisible();
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (mClearPlaceholder) {
                            // start and count locate the new characters. For example, typing "a"
                            // at offset 4 gives start 4 and count 1, so mInserted becomes "a".
                            mInserted = s.subSequence(start, start + count).toString();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Swaps the phrase for the typed characters: the cursor is restored and
                        // the text emptied, then only the inserted characters are appended. These
                        // edits re-enter this watcher, but with the cursor visible again they no
                        // longer count as a phrase replacement.
                        if (mClearPlaceholder) {
                            mClearPlaceholder = false;
                            CharSequence inserted = mInserted;
                            resetInput(false);
                            s.append(inserted);
                        }
                        ULog.out("FastInput.isFastWord(" + s.toString() + "):" + fiv.isFastWord(s.toString()));
                        // Any non-empty text that is not a fast phrase counts as typed text, so
                        // the color returns to normal and the phrase selection is dropped.
                        if (!TextUtils.isEmpty(s.toString())
                                && (!fiv.isFastWord(s.toString()))) {
                            et_msg.setTextColor(normalInputColor);
                            fiv.clearSelect();
                        }

                        // The send button state follows whether the field has any text.
                        showOrHideSendButton(!TextUtils.isEmpty(s.toString()));
                    }
                });

        et_msg.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Only the send action sends text, but every action is consumed by
                        // returning true.
                        if (actionId == EditorInfo.IME_ACTION_SEND) {
                            notifyListener(et_msg.getText().toString());
                        }
                        return true;
                    }
                });

        et_msg.setFocusable(true); // 可获得焦点
        et_msg.setFocusableInTouchMode(true); // 可获得焦点
        // Focus alone does not open the soft keyboard; the touch listener below opens it through
        // showKeyBoard. This setter exists from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            et_msg.setShowSoftInputOnFocus(false);
        }
        et_msg.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                onEditTextTouchUp();
                showKeyBoard();
                // Touching a field that shows a fast phrase clears both the phrase and its
                // selection.
                if (!et_msg.isCursorVisible()) {
                    resetInput(true);
                }
            }
            // Returning false lets the edit text still handle the touch for focus and cursor
            // placement.
            return false;
        });
        iv_state.setImageResource(emojiIcon);
    }

    protected void onEditTextTouchUp() {
    }

    @OnClick(R.id.btn_send)
    public void onSendBtnClick() {
        notifyListener(et_msg.getText().toString());
    }

    /**
     * Without an enabled right view, only the selected state changes. With one, the send button
     * width animates from its current width to 48dp when text appears, or down to 0 when the field
     * empties while the right view fades back in. Running animations are cancelled first, so a new
     * one starts from the current width.
     */
    private void showOrHideSendButton(boolean show) {
        if (getActivity() == null) {
            return;
        }

        if (btn_send == null || ll_extra_right == null){
            return;
        }

        if(mExtraRight == null || !extraRightEnable){
            if (show) {
                btn_send.setSelected(true);
            } else {
                btn_send.setSelected(false);
            }
            return;
        }

        int startWidth = btn_send.getLayoutParams().width;

        if (preAnim != null && preAnim.isRunning()) {
            preAnim.cancel();
        }

        if (preHelper != null) {
            preHelper.cancel();
        }

        if (show) {
            btn_send.setVisibility(View.VISIBLE);
            ll_extra_right.setVisibility(View.INVISIBLE);

            preAnim =
                    startAnim(
                            animation -> {
                                int value = (int) animation.getAnimatedValue();
                                btn_send.getLayoutParams().width = value;
                                btn_send.requestLayout();
                            },
                            startWidth,
                            sendBtnWidth);
        } else {
            ll_extra_right.setVisibility(View.VISIBLE);

            preHelper = AnimatorHelper.obtain(ll_extra_right, 500);
            preHelper.updateProp(new AnimatorHelper.PropHolder("alpha", ll_extra_right.getAlpha(), 1.0f));
            preAnim =
                    startAnim(
                            animation -> {
                                int value = (int) animation.getAnimatedValue();
                                btn_send.getLayoutParams().width = value;
                                btn_send.requestLayout();
                                // The button is hidden once its width reaches 0.
                                if (value <= 0) {
                                    btn_send.setVisibility(View.GONE);
                                }
                            },
                            startWidth,
                            0);
        }
        btn_send.setSelected(true);
    }

    /**
     * Runs a linear 200 ms integer animation through the given widths, for example 48dp down to 0.
     */
    private ValueAnimator startAnim(ValueAnimator.AnimatorUpdateListener listener, int... values) {
        ValueAnimator animator = ValueAnimator.ofInt(values);
        animator.addUpdateListener(listener);
        animator.setDuration(200);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        return animator;
    }

    /**
     * Only the two emoji types get a panel; other types return null. The panel listener inserts
     * emoji at the cursor and sends the current text through notifyListener. When mPhizFilter is
     * set, it decides the filtering.
     */
    public PhizFragment onCreatePhizFragment(PhizFragment.TYPE type) {
        if (type != PhizFragment.TYPE.EMOJI && type != PhizFragment.TYPE.EMOJI_ROOM) {
            return null;
        }

        PhizFragment fragment = new PhizFragment().showEmoji();
        if (showRoomPhiz) {
            fragment.showRoomPhiz();
        }
        return fragment.setInputListener(
                new PhizFragment
                        .PhizListener() {
                    @Override
                    public void onDeleteClick() {
                        // Instrumentation.sendKeyDownUpSync cannot be called from the main thread,
                        // so the delete key press is sent from a new thread.
                        new Thread(
                                () -> {
                                    //通过KeyCode模拟按下删除按键
                                    Instrumentation ins = new Instrumentation();
                                    ins.sendKeyDownUpSync(KeyEvent.KEYCODE_DEL);
                                }).start();
                    }

                    @Override
                    public void onSendClick() {
                        notifyListener(et_msg.getText().toString());
                    }

                    @Override
                    public boolean onFilter(String phiz) {
                        if (mPhizFilter != null) {
                            return mPhizFilter.onFilter(phiz);
                        }
                        return super.onFilter(phiz);
                    }

                    @Override
                    public void onInput(CharSequence phiz) {
                        if (et_msg != null) {
                            et_msg.getText().insert(et_msg.getSelectionStart(), phiz);
                        }
                    }
                });
    }

    /**
     * From the keyboard or from no board, the emoji panel is pushed if it is not already shown,
     * and the panel board is opened. From the panel board, a game panel is swapped for emoji;
     * otherwise the keyboard comes back.
     */
    @OnClick(R.id.iv_state)
    public void onIvStateClick() {
        ULog.out("CommonInputFragment.onIvStateClick.getBoradStatus=" + getBoradStatus());
        switch (getBoradStatus()) {
            case KEYBOARD:
                if (!isShowEmojiPhiz()) {
                    PhizFragment.TYPE type = showRoomPhiz ? PhizFragment.TYPE.EMOJI_ROOM : PhizFragment.TYPE.EMOJI;
                    pushPhizFrag(type);
                }
                showPhizBoard();
                break;
            case PHIZBOARD:
                if (isShowGamePhiz()) {
                    changePhizBoard(
                            () -> {
                                PhizFragment.TYPE type =
                                        showRoomPhiz ? PhizFragment.TYPE.EMOJI_ROOM : PhizFragment.TYPE.EMOJI;
                                pushPhizFrag(type);
                            });
                } else {
                    showKeyBoard();
                }
                break;
            case NONE:
                if (!isShowEmojiPhiz()) {
                    PhizFragment.TYPE type = showRoomPhiz ? PhizFragment.TYPE.EMOJI_ROOM : PhizFragment.TYPE.EMOJI;
                    pushPhizFrag(type);
                }
                showPhizBoard();
                break;
        }
    }

    @Override
    protected int onGetPhizBoardHeight() {
        return 0;
    }

    /**
     * The icon shows the board that a click will switch to, so the keyboard icon appears only
     * while a non-game panel is up. Opening a panel also drops a selected fast phrase.
     */
    @Override
    protected void onBoardStatusChanged(KeyBoardPhizFragment.BoardStatus status) {
        super.onBoardStatusChanged(status);
        switch (status) {
            case KEYBOARD:
                iv_state.setImageResource(emojiIcon);

                break;
            case PHIZBOARD:
                if (isShowGamePhiz()) {
                    iv_state.setImageResource(emojiIcon);
                } else {
                    iv_state.setImageResource(keyboardIcon);
                }

                if (fiv.hasSelect()) {
                    resetInput();
                }
                break;
            case NONE:
                iv_state.setImageResource(emojiIcon);
                break;
        }
    }

    /**
     * Both checks ask the fragment from getShowingPhizFragment whether it is showing the given
     * panel class.
     */
    protected boolean isShowGamePhiz() {
        return getShowingPhizFragment().isShowing(PhizRoomGameFragment.class);
    }

    protected boolean isShowEmojiPhiz() {
        return getShowingPhizFragment().isShowing(PhizEmojiFragment.class);
    }

    public void setInputMaxLength(int maxLength) {
        mInputMaxLength = maxLength;
    }

    public InputListener getInputListener() {
        return mInputListener;
    }

    public void setInputListener(InputListener inputListener) {
        mInputListener = inputListener;
    }

    public void setShowRoomPhiz(boolean showRoomPhiz) {
        this.showRoomPhiz = showRoomPhiz;
    }

    public boolean isShowFastInput() {
        return isShowFastInput;
    }

    public void setShowFastInput(boolean showFastInput) {
        setShowFastInput(showFastInput, true);
    }

    /**
     * Stores the flag even before the view exists, so initFastInput applies it later. Once the
     * view is bound, it toggles the phrase row. Unless notifyBoard is false, it also posts the
     * current board height to the board listener: keyboard height, panel height or 0.
     */
    public void setShowFastInput(boolean showFastInput, final boolean notifyBoard) {
        this.isShowFastInput = showFastInput;
        if (fiv == null) {
            return;
        }

        if (isShowFastInput) {
            fiv.setVisibility(View.VISIBLE);
        } else {
            fiv.setVisibility(View.GONE);
        }

        if (getBoardListener() == null || !notifyBoard) {
            return;
        }

        switch (getBoradStatus()) {
            case KEYBOARD:
                getHander().post(() -> getBoardListener().onBoardHeightChange(getKeyBoardHeight()));
                break;
            case PHIZBOARD:
                getHander().post(() -> getBoardListener().onBoardHeightChange(calcPhizBoardHeight()));
                break;
            case NONE:
                getHander().post(() -> getBoardListener().onBoardHeightChange(0));
                break;
        }
    }

    public void setTalkTimeSeconds(int talkTimeSeconds) {

    }

    public int getTalkTimeSeconds() {
        return talkTimeSeconds;
    }

    /**
     * Hook for subclasses, called just before the listener with the same text.
     */
    protected void onSend(String content) {

    }

    public PhizInputFilter getPhizFilter() {
        return mPhizFilter;
    }

    public void setPhizFilter(PhizInputFilter phizFilter) {
        mPhizFilter = phizFilter;
    }
}
