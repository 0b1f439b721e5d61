/*
 * Shows one list of pendants as a three-column grid and reports taps through EventBus. getInstance
 * stores the list in the arguments bundle under "datas". Once the view exists it is bound, the
 * grid and adapter are set up, and the held list is added. A tap posts a PendantClick carrying the
 * tapped Pendant, and a PendantListRefresh event makes the grid redraw. The fragment stays
 * registered with EventBus from onCreate until onDestroy.
 */
package cn.symetix.gallavia.zone.pendant;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.danmaku.SpacingDecoration;
import cn.symetix.gallavia.input.BaseFragment;
import cn.symetix.gallavia.utils.DisplayUtils;
import cn.symetix.gallavia.zone.pendant.adapter.PendantAdapter;
import cn.symetix.gallavia.zone.pendant.event.PendantClick;
import cn.symetix.gallavia.zone.pendant.event.PendantListRefresh;

import com.kuaiyuhudong.djshow.R;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.Pendant;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PendantListFragment extends BaseFragment {


    /**
     * Fragment.instantiate creates the fragment by class name and attaches the bundle as its
     * arguments.
     */
    public static PendantListFragment getInstance(ArrayList<Pendant> data){
        Bundle bundle = new Bundle();
        bundle.putSerializable("datas",data);
        return (PendantListFragment) Fragment.instantiate(KShareApplication.getInstance(), PendantListFragment.class.getName(),bundle);
    }

    @BindView(R.id.rcv)
    public RecyclerView rcv;


    private PendantAdapter mAdapter;
    private ArrayList<Pendant> datas;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(cn.symetix.gallavia.R.layout.frg_recycleview, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        // initView must come first because initData adds items to the adapter that initView
        // creates.
        initView();
        initData();
    }

    private void initView() {
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        rcv.setLayoutManager(layoutManager);
        mAdapter = new PendantAdapter(getContext(),cn.symetix.gallavia.R.layout.layout_pendant_item);
        rcv.setAdapter(mAdapter);
        // 14 dp and 15 dp are converted to pixels for the current screen density before being used
        // as spacing.
        rcv.addItemDecoration(new SpacingDecoration(DisplayUtils.dip2px(getActivity(),14.0F), DisplayUtils.dip2px(getActivity(),15.0F),true));
        // The Pendant comes from the view tag that PendantAdapter.bindData sets on each item.
        mAdapter.setItemClickListener(v -> {
            Pendant tag = (Pendant) v.getTag();
            EventBus.getDefault().post(new PendantClick(tag));
        });
    }

    /**
     * MAIN mode delivers the event on the UI thread, where notifying the adapter is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(PendantListRefresh  listRefresh){
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initData(){
        // With a null or empty list the adapter is left untouched and the grid stays empty.
        if (datas != null && datas.size() > 0) {
            mAdapter.addAll(datas);
        }

    }

}
