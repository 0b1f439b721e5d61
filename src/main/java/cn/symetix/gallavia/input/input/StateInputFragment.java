/*
 * Input controller that drives an EditText owned by the host activity, looked up by the id given
 * to getInstance once the view exists. It cannot be closed, keeps blank input off, and has no phiz
 * page, extra view, phiz board height or draft key.
 */
package cn.symetix.gallavia.input.input;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import cn.symetix.gallavia.input.InputFragment;
import cn.symetix.gallavia.input.phiz.PhizFragment;

import com.garretra.kshare.KShareApplication;

public class StateInputFragment extends InputFragment {

    private EditText mEditText;
    private int editTextId;

    public static StateInputFragment getInstance(int editTextId) {
        Bundle bundle = new Bundle();
        bundle.putInt("editTextId", editTextId);
        bundle.putBoolean("blankEnable", false);
        bundle.putSerializable("mCloseMode", InputFragment.CLOSEMODE.CAN_NOT_CLOSE);
        StateInputFragment instance =
                (StateInputFragment) Fragment.instantiate(KShareApplication.getInstance(),
                        StateInputFragment.class.getName(), bundle);

        return instance;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The lookup is made against the activity, so the id must name a view in the activity's
        // layout; until it runs, onGetEditText returns null.
        mEditText = (EditText) getActivity().findViewById(editTextId);
    }

    @Override
    protected EditText onGetEditText() {
        return mEditText;
    }

    @Override
    public PhizFragment onCreatePhizFragment(PhizFragment.TYPE type) {
        return null;
    }

    @Override
    public View onCreateExtraView() {
        return null;
    }

    @Override
    protected int onGetPhizBoardHeight() {
        return 0;
    }

    @Override
    public String onGetDraftKey() {
        return null;
    }

}
