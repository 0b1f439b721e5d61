/*
 * Runs the input panel for a publish screen. It attaches to an EditText owned by the host
 * activity, adds a length filter and a packet filter to it, and switches between the soft keyboard
 * and an emoji board that the base fragment manages. onViewCreated binds the views, hides the
 * topic button when forwarding, wires the edit text and then shows the emoji board. The iv_state
 * button and onBoardStatusChanged work as a pair: a click picks the other board, and the base
 * class's status callback swaps the button icon to match.
 */
package cn.symetix.gallavia.input.input;

import android.app.Instrumentation;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.input.InputFragment;
import cn.symetix.gallavia.input.KeyBoardPhizFragment;
import cn.symetix.gallavia.input.input.filter.NameLengthFilter;
import cn.symetix.gallavia.input.input.filter.PacketFilter;
import cn.symetix.gallavia.input.phiz.PhizFragment;
import cn.symetix.gallavia.widget.PublishEditText;

import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

public class PublishInputFragment extends InputFragment {

	private int editTextId;

	/**
	 * Upper bound handed to NameLengthFilter.
	 */
	private int MAX_TEXT_LENGTH = 100;

	private PublishEditText mEditText;

	@BindView(R.id.btn_forward_at)
	public TextView btn_forward_at;
    @BindView(R.id.btn_hot_huati)
    public TextView btn_hot_huati;

    @BindView(R.id.iv_state)
    public ImageView iv_state;

	private TextView tip;

	private boolean isForward;

	/**
	 * Zero means the icon is not yet resolved; onBoardStatusChanged looks both icons up from theme
	 * attributes on first use.
	 */
	private int iconEmoji = 0;
	private int iconKeyboard = 0;

	@Override
	public View onCreateExtraView() {
		return View.inflate(getContext(), R.layout.fragment_input_extra_publish, null);
	}

	/**
	 * Builds the fragment through Fragment.instantiate with an argument bundle, so the values
	 * travel as fragment arguments; blankEnable false and CAN_NOT_CLOSE are the same for every
	 * publish panel.
	 */
	public static PublishInputFragment getInstance(Context context, int editTextId, boolean isForward) {
		Bundle b = new Bundle();
		b.putInt("editTextId", editTextId);
		b.putBoolean("isForward", isForward);
		b.putBoolean("blankEnable", false);
		b.putSerializable("mCloseMode", CLOSEMODE.CAN_NOT_CLOSE);
		return (PublishInputFragment) Fragment.instantiate(context, PublishInputFragment.class.getName(), b);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		ButterKnife.bind(this, view);

		if (isForward) {
			btn_hot_huati.setVisibility(View.GONE);
		}

		initEditText();
		pushPhizFrag(PhizFragment.TYPE.EMOJI);
		show();
	}

	private void initEditText() {
		// The EditText lives in the activity layout, not in this fragment, so it is looked up by
		// the id the caller supplied.
		mEditText = (PublishEditText) getActivity().findViewById(editTextId);

		addTextFilter(new NameLengthFilter(MAX_TEXT_LENGTH, new NameLengthFilter.CallBack() {
					@Override
					public void onInValid(int originLength, int valueLength) {
					}

					@Override
					public void onValid(int originLength, final int valueLength) {
						// Each valid result writes half the sum of the two lengths into the
						// activity's counter view, if that view exists; for example, originLength
						// 10 and valueLength 6 show 8.
						TextView tip = ((TextView) getActivity().findViewById(R.id.sendmessage_words_tips));
						if (tip != null) {
							tip.setText((originLength + valueLength) / 2 + "");
						}
					}
				}));
		addTextFilter(new PacketFilter(getActivity(), mEditText.getFinder()));

		// 显示键盘的flag
		mEditText.setFocusable(true);
		mEditText.setFocusableInTouchMode(true);
		// Focus alone no longer opens the system keyboard; the touch listener below opens it
		// through showKeyBoard on finger up. Returning false keeps the normal touch handling, such
		// as cursor placement.
		mEditText.setShowSoftInputOnFocus(false);
		mEditText.setOnTouchListener((v, event) -> {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				showKeyBoard();
			}
			return false;
		});


		// Starts with the emoji icon, which matches a state where the keyboard or no board is
		// showing.
		iv_state.setImageResource(AttrsUtils.getValueOfResourceIdAttr(getContext(),R.attr.icon_emoji,R.drawable.room_message_icon_emoji));

	}


	@Override
	public PhizFragment onCreatePhizFragment(PhizFragment.TYPE type) {
		// Only the emoji type builds a board; any other type gets null.
		if (type == PhizFragment.TYPE.EMOJI) {
			return new PhizFragment().showEmoji().dissmissSend().setInputListener(new PhizFragment.PhizListener() {
				@Override
				public void onInput(CharSequence chars) {
					if (onGetEditText() != null) {
						// Inserts at the selection start, so a selected range is kept rather than
						// replaced.
						onGetEditText().getText().insert(onGetEditText().getSelectionStart(), chars);
					}
				}

				@Override
				public void onSendClick() {
				}

				@Override
				public void onDeleteClick() {
					// Deletion injects a real DEL key event, so the focused field handles it as a
					// keypress. Instrumentation's synchronous key methods may not be called on the
					// main thread, which is why a worker thread is used.
					new Thread(() -> {
						Instrumentation inst = new Instrumentation();
						inst.sendKeyDownUpSync(KeyEvent.KEYCODE_DEL);
					}).start();
				}
			});
		}
		return null;
	}

	@Override
	protected int onGetPhizBoardHeight() {
		return UIUtil.getInstance().dp2px(200f);
	}

	@Override
	protected EditText onGetEditText() {
		return mEditText;
	}

	@Override
	public String onGetDraftKey() {
		return null;
	}

	@Override
	protected boolean onSaveDraft(String text) {
		return false;
	}

	@OnClick(R.id.iv_state)
	public void onIvStateClick() {
		ULog.out("PublishInputFragment.onIvStateClick.getBoradStatus=" + getBoradStatus());
		// From no board or the keyboard, the tap opens the emoji board; from the emoji board, it
		// returns to the keyboard.
		switch (getBoradStatus()) {
			case NONE:
				showPhizBoard();
				break;
			case KEYBOARD:
				showPhizBoard();
				break;
			case PHIZBOARD:
				showKeyBoard();
				break;
		}
	}

    @OnClick(R.id.btn_forward_at)
    public void onAtClick() {
		new PublishEditText.PacketAt().onHeadCharInput(getActivity());
	}

    @OnClick(R.id.btn_hot_huati)
    public void onTopicClick() {
		new PublishEditText.PacketTopic().onHeadCharInput(getActivity());
	}

	@Override
	protected void onBoardStatusChanged(KeyBoardPhizFragment.BoardStatus status) {
		super.onBoardStatusChanged(status);
		// Resolved lazily here because getContext returns null until the fragment is attached.
		if(iconEmoji == 0){
			iconEmoji=AttrsUtils.getValueOfResourceIdAttr(getContext(),R.attr.icon_emoji,R.drawable.room_message_icon_emoji);
			iconKeyboard=AttrsUtils.getValueOfResourceIdAttr(getContext(),R.attr.icon_keyboard,R.drawable.room_message_icon_input);
		}
		// The icon shows the board a tap would switch to: the keyboard icon while the emoji board
		// is up, and the emoji icon otherwise.
		switch (status) {
			case PHIZBOARD:
				iv_state.setImageResource(iconKeyboard);
				break;
			case KEYBOARD:
				iv_state.setImageResource(iconEmoji);
				break;
			case NONE:
				iv_state.setImageResource(iconEmoji);
				break;
		}
	}
}
