/*
 * Small text prompt: the user types into et_msg, limited to 15 characters by default, and tapping
 * tv_confirm hands the text to the InputListener and closes the input. It has no phiz page or
 * draft key, and its extra view is the number input layout. Callers can change the text, hint and
 * length limit once the view exists.
 */
package cn.symetix.gallavia.input.input;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.input.InputFragment;
import cn.symetix.gallavia.input.phiz.PhizFragment;

import com.garretra.kshare.KShareApplication;

public class TextInputFragment extends InputFragment {

    private EditText et_msg;
    private TextView tv_confirm;

    private InputListener mInputListener;

    public interface InputListener {
        public void onComplete(String val);
    }

    public static TextInputFragment getInstance() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("mCloseMode", InputFragment.CLOSEMODE.CLOSE_INPUT);
        TextInputFragment instance = (TextInputFragment) Fragment
                .instantiate(KShareApplication.getInstance(), TextInputFragment.class.getName(),
                        bundle);

        return instance;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        et_msg = (EditText) view.findViewById(R.id.et_msg);
        tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        et_msg.setInputType(InputType.TYPE_CLASS_TEXT);
        // The filter array holds only this length filter, and setInputFilter replaces the whole
        // array.
        et_msg.setFilters(new InputFilter[] {new InputFilter.LengthFilter(15) {}});

        tv_confirm.setOnClickListener((v) -> {
            Editable editable = et_msg.getText();
            if (mInputListener != null) {
                mInputListener.onComplete(editable.toString());
            }
            // The input closes even without a listener, in which case the typed text goes nowhere.
            closeInput();
        });
    }

    @Override
    protected EditText onGetEditText() {
        return et_msg;
    }

    @Override
    public PhizFragment onCreatePhizFragment(PhizFragment.TYPE type) {
        return null;
    }

    @Override
    public View onCreateExtraView() {
        return View.inflate(getContext(), R.layout.fragment_input_number, null);
    }

    @Override
    protected int onGetPhizBoardHeight() {
        return 0;
    }

    public void setInputListener(InputListener inputListener) {
        this.mInputListener = inputListener;
    }

    /**
     * Does nothing before onViewCreated, since et_msg is null until then. When it runs, the cursor
     * goes to the end: "abc" leaves it at 3.
     */
    public void setText(String oriStr, String hint) {
        if (et_msg != null) {
            et_msg.setText(oriStr);
            et_msg.setHint(hint);
            et_msg.setSelection(et_msg.length());
        }
    }

    @Override
    public String onGetDraftKey() {
        return null;
    }

    /**
     * Replaces every filter on the field, including the default 15-character one; ignored before
     * the view exists.
     */
    public void setInputFilter(int maxLen) {
        if (et_msg != null) {
            et_msg.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLen) {}});
        }
    }
}
