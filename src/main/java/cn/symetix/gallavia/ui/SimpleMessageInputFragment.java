/*
 * Runs a message box that takes either typed text or a preset phrase picked in a fast-input row,
 * with an emoji panel driven by EmotionKeyboard. A preset phrase is shown grey with the cursor
 * hidden, and the click handler and the text watcher check that hidden cursor to tell a
 * placeholder from real input. A length filter caps the text, and the send button's selected state
 * follows whether the box is empty. The host calls consumeBackKey so that back closes the bottom
 * panel first.
 */
package cn.symetix.gallavia.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallavia.blackbeauty.main.ui.MainHostActivity;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.utils.StringUtil;
import cn.symetix.gallavia.widget.EmotionKeyboard;
import cn.symetix.gallavia.widget.FastInputView;

import com.garretra.kshare.utils.ULog;

public class SimpleMessageInputFragment extends Fragment implements View.OnClickListener {
    public final static String HINT_MESSAGE = "hint_message";
    private static final String TAG = SimpleMessageInputFragment.class.getSimpleName();
    
    @BindView(R.id.root_layout)
    ViewGroup rootView;
    @BindView(R.id.space_layout)
    View spaceView;
    @BindView(R.id.fast_inputview)
    FastInputView fastInputView;
    @BindView(R.id.message_input)
    EditText mEditText;
    @BindView(R.id.message_gif)
    ImageView mEmotionBtn;
    @BindView(R.id.message_send_btn)
    Button mMessageSend;
    @BindView(R.id.emotion_grid_layout)
    LinearLayout emotionGridLayout;
    @BindView(R.id.bottom_layout)
    ViewGroup bottomLayout;

    private View mView = null;
    private boolean isRelay = false;
    private InputMethodManager mInputManager;// 软键盘管理类
    private String mHintMessage = null;
    EmotionKeyboard mEmotionKeyboard = null;

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	mView = inflater.inflate(R.layout.fragment_message_input, null);
	    mInputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    	initView(mView);
        return mView;
    }

    private void initView(View view) {
        ButterKnife.bind(this, view);
		if (isRelay) {
		    fastInputView.setVisibility(View.GONE);
		} else {
			fastInputView.setVisibility(View.VISIBLE);
		}
		// A null result means the phrase selection was cleared, so the box goes back to normal
		// input; otherwise the phrase is shown in grey with the cursor hidden.
		fastInputView.setCallBack(result -> {
			// 如果是主动清空的
			if (result == null) {
				resetInput();
				return;
			}

			mEditText.setTextColor(Color.parseColor("#b3b3b3"));
			mEditText.setText(result.detail);
			mEditText.setCursorVisible(false);
			// Consuming long clicks keeps the selection or paste menu from opening over the preset
			// phrase.
			mEditText.setOnLongClickListener(v -> {
				return true;
			});
		});

		// The box is cleared before the watcher is attached, so this reset does not run the
		// placeholder logic.
		mEditText.setText("");
		mEditText.setFilters(new InputFilter[] { new NameLengthFilter(280) });
		mEditText.addTextChangedListener(new TextWatcher() {
		    private boolean mClearPlaceholder = false;
		    private CharSequence mInserted = "";

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		    	// A hidden cursor marks a phrase placeholder; typing replaces it with the typed
		    	// text, but the phrase selection is kept.
		    	mClearPlaceholder = !mEditText.isCursorVisible();
		    }
	
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		    	// Only the newly typed span is kept; the rest of s is the old phrase, which is
		    	// about to be discarded.
		    	if (mClearPlaceholder) {
		    		mInserted = s.subSequence(start, start + count).toString();
		    	}
		    }
	
		    @Override
		    public void afterTextChanged(Editable s) {
		    	if (mClearPlaceholder) {
		    		// The flag is dropped before clearing because the clear and the append
		    		// re-enter this watcher, and a flag still set would wipe the text again.
		    		// resetInput(false) also shows the cursor, so the nested beforeTextChanged
		    		// sees no placeholder.
		    		mClearPlaceholder = false;
		    		CharSequence inserted = mInserted;
		    		resetInput(false);
		    		s.append(inserted);
		    	}
		    	if (TextUtils.isEmpty(mEditText.getText())) {
		    		mMessageSend.setSelected(false);
		    	} else {
		    		mMessageSend.setSelected(true);
				}

				ULog.out("FastInput.isFastWord(" + s.toString() + "):" + fastInputView.isFastWord(s.toString()));
				// Text that no longer matches a fast-input phrase counts as user input: it turns
				// black and the row's selection is dropped.
				if (!TextUtils.isEmpty(s.toString()) && !fastInputView.isFastWord(s.toString())) {
					mEditText.setTextColor(Color.BLACK);
					fastInputView.clearSelect();
				}
		    }
		});
		
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		    	// Every action returns true, so the keyboard never handles any action itself.
		    	if (actionId == EditorInfo.IME_ACTION_SEND) {
		    		sendMessage();
				}
				return true;
		    }
		});
		mEditText.setOnClickListener(this);
		mEmotionBtn.setOnClickListener(this);
		spaceView.setOnClickListener(this);

		mMessageSend.setOnClickListener(this);

		// 初始化表情
	    mEmotionKeyboard  = EmotionKeyboard.with(getActivity())
	            .bindToEmotionButton(mEmotionBtn)// 绑定表情按钮
	            .setEmotionView(emotionGridLayout)// 绑定表情面板
	            .bindToContent(spaceView)// 绑定内容view
	            .bindToEditText(mEditText)// 绑定编辑框
	            .setIsAdjust(false)// 设置弹出键盘
	            .setSoftInputStatus(true)//当前键盘状态
	            .build();
    }

    @Override
    public void onClick(View view) {
    	switch (view.getId()) {
		// Tapping the box closes the emoji panel and hides the host's tab bar. If a phrase
		// placeholder is shown, it is also cleared so the user can type.
		case R.id.message_input:
	    	emotionGridLayout.setVisibility(View.INVISIBLE);
	    	emotionGridLayout.removeAllViews();
			setVisiableMainTab(false);
			if (!mEditText.isCursorVisible()) {
				resetInput();
			}
			break;
		case R.id.message_send_btn:
	    	sendMessage();
			break;
		case R.id.space_layout:
		    ULog.d("dialogMessage:", "------rootViewOnClick---");
		    break;
		default:
	    	break;
		}
    }

    private void resetInput() {
    	resetInput(true);
    }
    
    /**
     * This always shows the cursor, empties the text and removes the long-click block. Only when
     * bReset is true does it also restore black text and clear the fast-input selection; the text
     * watcher passes false to keep the phrase selection.
     */
    private void resetInput(boolean bReset) {
		mEditText.setCursorVisible(true);
		mEditText.getEditableText().clear();
		mEditText.setOnLongClickListener(null);
		if (bReset) {
			mEditText.setTextColor(Color.BLACK);
			// 清空Fast Input当前选择
			fastInputView.clearSelect();
		}
    }

    /**
     * Closes the emoji panel and pops the top back-stack entry at once.
     */
    private void sendMessage() {
		emotionGridLayout.setVisibility(View.INVISIBLE);
		emotionGridLayout.removeAllViews();
		getFragmentManager().popBackStackImmediate();
    }
    
    public void setVisiableMainTab(boolean visiable) {
    	if (getActivity() instanceof MainHostActivity) {
    		MainHostActivity activity = (MainHostActivity) getActivity();
    		activity.setVisiableTab(visiable);
    	}
    }

	/**
	 * Returns true when it handled back. While the bottom panel is visible, EmotionKeyboard gets
	 * the first chance, and if it declines, the panel is hidden. When the panel is not visible, it
	 * returns false so the host handles back.
	 */
	public boolean consumeBackKey() {
		if (bottomLayout.getVisibility() == View.VISIBLE) {
			if (mEmotionKeyboard.interceptBackPress()) {
				return true;
			}
			bottomLayout.setVisibility(View.GONE);
			return true;
		}
		return false;
	}

    public class NameLengthFilter implements InputFilter {
	
		int MAX_EN;		// 最大英文/数字长度 一个汉字算两个字母
	
		public NameLengthFilter(int mAX_EN) {
		    MAX_EN = mAX_EN;
		}
	
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		    // Each side weighs its length plus StringUtil.getChineseCount, so those characters
		    // count twice. Example: 270 existing chars with 5 counted weigh 275, so pasting 3
		    // plain letters gives 278 and is accepted. Pasting 6 gives 281, and the whole
		    // insertion is rejected with an empty string, not trimmed. The full current text is
		    // weighed, including any span being replaced.
		    int destCount = dest.toString().length()
			    + StringUtil.getChineseCount(dest.toString());
		    int sourceCount = source.toString().length()
			    + StringUtil.getChineseCount(source.toString());
		    if (destCount + sourceCount > MAX_EN) {
			return "";
		    } else {
			return source;
		    }
		}
    }
    
}
