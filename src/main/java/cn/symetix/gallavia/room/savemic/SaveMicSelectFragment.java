/*
 * Offers two actions, save and kill, and reports a tap through a CallBack that the host sets with
 * setCallBack. The fragment closes itself only through the close icon, the blank area or the back
 * key, each of which pops it from the fragment manager. Taps on container reach onClick but match
 * no case, so they do nothing.
 */
package cn.symetix.gallavia.room.savemic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.input.BaseFragment;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.utils.KShareUtil;

public class SaveMicSelectFragment extends BaseFragment {
    /**
     * The host implements this. onClick never pops the fragment after onSave or onKill.
     */
    public interface CallBack{
        void onSave();
        void onKill();
    }
    private CallBack callBack;

    public static SaveMicSelectFragment getInstance() {
        SaveMicSelectFragment f =  (SaveMicSelectFragment)Fragment.instantiate(KShareApplication.getInstance(),
                SaveMicSelectFragment.class.getName());

        return f;
    }

    @BindView(R.id.iv_close)
    public ImageView iv_close;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_savemic_select, null);
        ButterKnife.bind(this, v);

        return v;
    }

    @OnClick({R.id.iv_close,R.id.room_kongbai_layout,R.id.tv_kill,R.id.tv_save,R.id.container})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
            case R.id.room_kongbai_layout:
                // The close icon and the blank area both pop this fragment from the fragment
                // manager.
                KShareUtil.pop(this,getFragmentManager());
                break;

            case R.id.tv_kill:
                // If no callback is set, save and kill taps are ignored.
                if(callBack != null){
                    callBack.onKill();
                }
                break;

            case R.id.tv_save:
                if(callBack != null){
                    callBack.onSave();
                }
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        KShareUtil.pop(this,getFragmentManager());
        // Pops the fragment and returns true, so the back press ends here.
        return true;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {

    }

    public void setCallBack(CallBack callBack){
        this.callBack = callBack;
    }
}
