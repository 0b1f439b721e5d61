/*
 * Full-screen text entry dialog for a room name, announcement or numeric password. newInstance
 * packs type, title, initial text and max length into arguments, and onCreate unpacks them.
 * onViewCreated builds the toolbar and a Save action, sets the hint and keyboard for the type,
 * prefills the text and keeps a live "length/max" counter. Save rejects empty name or password,
 * then hands the text to the inherited mOnEditOperationListener, hides the keyboard and dismisses.
 */
package cn.symetix.gallavia.room.edit;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.mv.NoDoubleClickListener;

import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;

/**
 * 编辑输入 Dialog
 */

public class EditInputDialog extends BaseEditDialogFragment {

    /**
     * The type picks the hint, the keyboard and the empty-input check; TYPE_INPUT_NONE gets no
     * hint and may be saved empty.
     */
    public static final int TYPE_INPUT_NONE = 0;
    public static final int TYPE_INPUT_NAME = 1;
    public static final int TYPE_INPUT_ANNOUNCEMENT = 2;
    public static final int TYPE_INPUT_PASSWORD = 3;

    public static final String BUNDLE_TYPE = "type";
    public static final String BUNDLE_TITLE = "title";
    public static final String BUNDLE_CONTENT = "content";
    public static final String BUNDLE_MAX_LENGTH = "max_length";
    /**
     * Tag other code can use to add or find this dialog in a FragmentManager.
     */
    public static final String TAG = EditInputDialog.class.getSimpleName();
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.etInput)
    EditText etInput;
    @BindView(R.id.textNumLimit)
    TextView textNumLimit;

    private int mInputType = TYPE_INPUT_NONE;
    private String mTitle;
    private String mContent;
    /**
     * Drives both the length filter and the counter; when the argument is missing, getInt yields
     * 0, which would block all typing.
     */
    private int mMaxLength;

    public static EditInputDialog newInstance(int type, String title, String content, int maxLength) {
        EditInputDialog fragment = new EditInputDialog();
        Bundle args = new Bundle();
        args.putInt(BUNDLE_TYPE, type);
        args.putString(BUNDLE_TITLE, title);
        args.putString(BUNDLE_CONTENT, content);
        args.putInt(BUNDLE_MAX_LENGTH, maxLength);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults, and mContent stays null, though
        // onViewCreated needs it non-null for mContent.length().
        if (getArguments() != null) {
            mInputType = getArguments().getInt(BUNDLE_TYPE);
            mTitle = getArguments().getString(BUNDLE_TITLE);
            mContent = getArguments().getString(BUNDLE_CONTENT);
            mMaxLength = getArguments().getInt(BUNDLE_MAX_LENGTH);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View contentView = inflater.inflate(
                R.layout.fragment_edit_input,
                container,
                false);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the host to be an AppCompatActivity; any other activity throws
        // ClassCastException here.
        if (getActivity() != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar); // 这里要强转为 AppCompatActivity
        }
        if (getActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false); // 这里是隐藏标题
            }
        }

        ((TextView) view.findViewById(R.id.toolbar_title)).setText(mTitle);
        ((Toolbar) view.findViewById(R.id.toolbar)).setNavigationIcon(AttrsUtils.getValueOfResourceIdAttr(getActivity(), R.attr.icon_back, R.drawable.btn_back));
        ((Toolbar) view.findViewById(R.id.toolbar)).setNavigationOnClickListener(v -> {
            if (getActivity() != null) {
                KShareUtil.hideSoftInputFromWindow(getActivity(), etInput);
            }
            dismiss();
        });
        view.findViewById(R.id.toolbar).findViewById(R.id.right_action).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.toolbar).findViewById(R.id.right_action)).setText(getResources().getString(R.string.save));
        view.findViewById(R.id.toolbar).findViewById(R.id.right_action).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Only name and password refuse empty text; an announcement can be saved as an
                // empty string.
                if (TextUtils.isEmpty(etInput.getText().toString())) {
                    if (mInputType == TYPE_INPUT_NAME) {
                        Toaster.showShortToast(getResources().getString(R.string.please_input_room_name));
                        return;
                    } else if (mInputType == TYPE_INPUT_PASSWORD) {
                        Toaster.showShortToast(getResources().getString(R.string.please_set_room_password));
                        return;
                    }
                }
                // With no listener the text is dropped, but the dialog still closes.
                if (mOnEditOperationListener != null) {
                    mOnEditOperationListener.onGetInput(mInputType, etInput.getText().toString());
                }
                if (getActivity() != null) {
                    KShareUtil.hideSoftInputFromWindow(getActivity(), etInput);
                }
                dismiss();
            }
        });

        // Caps typed and pasted text at mMaxLength characters; it is applied only after the
        // initial text is set.
        InputFilter[] filters = {new InputFilter.LengthFilter(mMaxLength)};

        switch (mInputType) {
            case TYPE_INPUT_NAME:
                etInput.setHint(getResources().getString(R.string.please_input_room_name));
                break;
            case TYPE_INPUT_ANNOUNCEMENT:
                etInput.setHint(getResources().getString(R.string.please_add_room_announcement));
                break;
            case TYPE_INPUT_PASSWORD:
                // Password mode shows a numeric keyboard, and the key listener accepts only the
                // digits 0 to 9.
                etInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                etInput.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                etInput.setHint(getResources().getString(R.string.please_set_room_password));
                break;
        }

        // The prefill comes before the filter so that mContent.length() is a valid cursor index
        // for setSelection. Setting text also runs the filters, so with the filter already in
        // place a 25-character string under a 20 limit would be cut and setSelection(25) would
        // throw.
        etInput.setText(mContent);
        etInput.setSelection(mContent.length());
        etInput.setFilters(filters);
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trims any excess that got past the filter, such as overlong prefill. With 25
                // prefilled characters and a limit of 20, the first deletion leaves 24, which is
                // cut back to 20.
                if (s.length() > mMaxLength) {
                    s.delete(mMaxLength, s.length());
                }
                showTextNumLimit(s.length());
            }
        });

        // Focusing the field puts the cursor in it at once; both close paths hide the soft
        // keyboard again.
        etInput.setFocusable(true);
        etInput.setFocusableInTouchMode(true);
        etInput.requestFocus();
        textNumLimit.setVisibility(View.VISIBLE);

        // The watcher has not fired yet, so the counter is set from the prefill; an overlong
        // prefill shows e.g. "25/20" until the first edit.
        showTextNumLimit(mContent.length());
    }

    /**
     * Formats the counter as "length/max", e.g. 5 characters under a 30 limit shows "5/30".
     */
    private void showTextNumLimit(int length) {
        textNumLimit.setText(length + "/" + mMaxLength);
    }
}
