/*
 * Lists one selectable row per duration option from the LiveGame.DataBM argument and marks the row
 * that equals duration_text. Tapping a row marks only that row and sends the option through a
 * SaveMicData set-duration request for rid. It also posts a SaveMicEvent with code 2 and the
 * option on the default EventBus. The hosting activity is finished once the request finishes,
 * while a failed request shows a toast instead. ButterKnife binds the views in onCreateView before
 * onViewCreated reads the arguments and builds the rows.
 */
package cn.symetix.gallavia.room.savemic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.symetix.gallavia.input.BaseFragment;
import cn.symetix.gallavia.room.savemic.event.SaveMicEvent;

import com.kuaiyuhudong.djshow.R;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.LiveGame;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ULog;

import org.greenrobot.eventbus.EventBus;

public class SaveMicDurationFragment extends BaseFragment {

    /**
     * rid and data travel in the arguments bundle, under the same keys that onViewCreated reads.
     */
    public static SaveMicDurationFragment getInstance(String keyId,LiveGame.DataBM data) {
        Bundle arg = new Bundle();
        arg.putString("rid",keyId);
        arg.putSerializable("data",data);
        SaveMicDurationFragment f =  (SaveMicDurationFragment)Fragment.instantiate(KShareApplication.getInstance(),
                SaveMicDurationFragment.class.getName(), arg);

        return f;
    }

    @BindView(cn.symetix.gallavia.R.id.ll_content)
    public ViewGroup ll_content;
    @BindView(R.id.head_title)
    public TextView head_title;

    private LiveGame.DataBM data;
    private String rid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bindings rely on this layout holding ll_content, head_title and head_back.
        View v = inflater.inflate(cn.symetix.gallavia.R.layout.frag_savemic_duration, null);
        ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            rid = args.getString("rid");
            data = (LiveGame.DataBM) args.getSerializable("data");
        }
        head_title.setText("单局时间");
        // data is used with no null check, so the fragment needs the "data" argument.
        ULog.out("data.duration_text:" + data.duration_text);
        // A null or empty option list leaves ll_content with no rows.
        if(data.duration_options != null && data.duration_options.size() > 0){
            for(int a=0;a < data.duration_options.size();a++){
                String item = data.duration_options.get(a);

                View childView = View.inflate(getContext(), cn.symetix.gallavia.R.layout.frag_selector_item, null);
                View rl_item = childView.findViewById(cn.symetix.gallavia.R.id.rl_item);
                TextView tv_name = (TextView) childView.findViewById(cn.symetix.gallavia.R.id.tv_name);
                ImageView iv_select = (ImageView) childView.findViewById(cn.symetix.gallavia.R.id.iv_select);

                tv_name.setText(item);
                // The match is an exact string comparison: an option is pre-marked only when its
                // text equals duration_text character for character.
                iv_select.setVisibility(item.equals(data.duration_text) ? View.VISIBLE : View.INVISIBLE);
                ll_content.addView(childView);
                // The lambda ignores its own view argument and passes rl_item, which onClick
                // matches by identity to find the tapped row.
                rl_item.setOnClickListener(v1 -> onClick(rl_item));
            }
        }
    }

    public void onClick(View view) {
        // Child index a also serves as the index into duration_options. This holds while
        // ll_content contains only the rows added in onViewCreated, in option order.
        for (int a = 0; a < ll_content.getChildCount(); a++) {
            View childView = ll_content.getChildAt(a);
            View rl_item = childView.findViewById(cn.symetix.gallavia.R.id.rl_item);
            ImageView iv_select = (ImageView) childView.findViewById(cn.symetix.gallavia.R.id.iv_select);
            if(view == rl_item) {
                iv_select.setVisibility(View.VISIBLE);

                // Each tap builds and sends a new request for the option at the same index as the
                // tapped row.
                setDuration(data.duration_options.get(a));

                // The event is posted as soon as the request starts, not when it succeeds, so
                // subscribers hear of the choice even if the server call fails.
                EventBus.getDefault().post(new SaveMicEvent(2,data.duration_options.get(a)));

            }else{
                // Every other row's mark is hidden, so one row stays marked after a tap.
                iv_select.setVisibility(View.GONE);
            }
        }
    }

    private void setDuration(String duration){
        // A new request object is built for each tap, carrying only rid; setDuration fills
        // duration_text and starts the request.
        SaveMicData _data = new SaveMicData();
        _data.rid = rid;
        _data.setDuration(duration);
        _data.setListener(new SimpleRequestListener(){
            @Override
            public void onRequestFinished(RequestObj obj) {
                // Checks that the activity still exists and is not finishing before it is closed
                // after the request.
                if(getActivity() != null && !getActivity().isFinishing()){
                    getActivity().finish();
                }
            }

            @Override
            public void onRequestFailed(RequestObj obj) {
                KShareUtil.showToastJsonStatus(KShareApplication.getInstance(),obj);
            }
        });
    }

    @OnClick(R.id.head_back)
    public void onBackClick(){
        getActivity().finish();
    }
}
