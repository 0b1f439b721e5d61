/*
 * Supplies an input panel for a single integer. When confirm is tapped, the text is parsed, the
 * listener receives the number and the panel closes. It has no phiz board and no draft.
 */
package cn.symetix.gallavia.input.input;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.input.InputFragment;
import cn.symetix.gallavia.input.phiz.PhizFragment;

import com.garretra.kshare.KShareApplication;

public class NumberInputFragment extends InputFragment {

    /**
     * 实例化一个新的{@link NumberInputFragment}
     *
     * @return 实例化后的新的{@link NumberInputFragment}
     */
    public static NumberInputFragment getInstance() {
        Bundle bundle = new Bundle();
        // Passes close mode CLOSE_INPUT in the arguments.
        bundle.putSerializable("mCloseMode", InputFragment.CLOSEMODE.CLOSE_INPUT);
        NumberInputFragment frag = (NumberInputFragment) Fragment.instantiate(KShareApplication.getInstance(), NumberInputFragment.class.getName(), bundle);
        return frag;
    }

    @BindView(R.id.et_msg)
    public EditText et_msg;
    @BindView(R.id.tv_confirm)
    public TextView tv_confirm;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs after super.onViewCreated, so et_msg and tv_confirm are set only from this
        // point.
        ButterKnife.bind(this, view);
    }

    @OnClick(R.id.tv_confirm)
    public void onConfirm() {
        Editable editable = et_msg.getText();
        int num = 0;
        // Any text that fails to parse leaves num at 0: "", "12a" and "99999999999" (too big for
        // an int) all give 0, while "42" gives 42.
        try {
            num = Integer.parseInt(editable.toString());
        } catch (Exception e) {
        }
        // The panel closes whether or not a listener is set.
        if (mInputListener != null)
            mInputListener.onComplete(num);
        closeInput();
    }

    @Override
    public View onCreateExtraView() {
        return View.inflate(getContext(), R.layout.fragment_input_number, null);
    }

    @Override
    protected EditText onGetEditText() {
        return et_msg;
    }

    @Override
    public PhizFragment onCreatePhizFragment(PhizFragment.TYPE type) {
        // Returning null and a height of 0 means this input has no phiz board.
        return null;
    }

    @Override
    protected int onGetPhizBoardHeight() {
        return 0;
    }

    public interface InputListener {
        void onComplete(int num);
    }

    private InputListener mInputListener;
    public void setInputListener(InputListener listener) {
        mInputListener = listener;
    }

    @Override
    public String onGetDraftKey() {
        return null;
    }

    public void setText(String text, String hint) {
        if (et_msg != null) {
            et_msg.setText(text);
            et_msg.setHint(hint);
            // Places the cursor after the new text.
            et_msg.setSelection(et_msg.length());
        }
    }
}
