/*
 * Presents a grid of extra room functions for the Room passed through newInstance, and turns a
 * tapped item into EventBus posts that other screens act on. onCreate reads the Room from the
 * arguments, and onAttach keeps the host as an OnCommunicationListener. onViewCreated then builds
 * the item list, wires the adapter and fills the badge counts from that listener. The fragment is
 * registered with EventBus only while its view exists, so onUIEvent can update the adapter.
 * Tapping the backdrop, the cancel text or back pops the fragment through KShareUtil.
 */
package cn.symetix.gallavia.room.agora.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.input.BaseFragment;
import cn.symetix.gallavia.room.agora.bean.MoreFunc;
import cn.symetix.gallavia.room.agora.event.UIEvent;
import cn.symetix.gallavia.room.agora.listener.OnCommunicationListener;
import cn.symetix.gallavia.room.agora.ui.dialog.adapter.MoreFuncAdapter;
import cn.symetix.gallavia.room.event.WebViewEvent;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.utils.KShareUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoreFuncDialog extends BaseFragment {

    public static final String TAG = MoreFuncDialog.class.getSimpleName();

    /**
     * The Room travels in the arguments bundle under "room" as a Serializable; onViewCreated needs
     * it non-null because it calls room.isClubRoom() without a check.
     */
    public static MoreFuncDialog newInstance(Room room) {
        MoreFuncDialog fragment = new MoreFuncDialog();
        Bundle args = new Bundle();
        args.putSerializable("room", room);
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.rootView)
    View rootView;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.tvCancel)
    TextView tvCancel;

    private List<MoreFunc> moreFuncList = new ArrayList<>();

    private OnCommunicationListener onCommunicationListener;

    private MoreFuncAdapter mMoreFuncAdapter;

    private Room room;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            room = (Room) getArguments().getSerializable("room");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement OnCommunicationListener or this cast throws
        // ClassCastException; the listener supplies the badge counts read in onViewCreated.
        onCommunicationListener = (OnCommunicationListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more_func, container, false);
        ButterKnife.bind(this, view);
        // Registration here is paired with unregister in onDestroyView, so events only arrive
        // while the adapter built in onViewCreated exists.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView.setOnClickListener(v -> KShareUtil.pop(this, getFragmentManager()));
        // The list field outlives the view, so without clearing, a recreated view would add every
        // item again.
        moreFuncList.clear();
        // Function types: 1 gift history, 2 rich list, 3 family members, 4 sing list
        if (room.isClubRoom()) {
            moreFuncList.add(new MoreFunc(3, R.drawable.nrm_family_member, getResources().getString(R.string.farmily_member)));
            initCommonData();
            moreFuncList.add(new MoreFunc(4, R.drawable.nrm_family_chart, getResources().getString(R.string.sing_list)));
        } else {
            initCommonData();
            if (room.getRoomClass() == Room.RoomClass.Match) {
                moreFuncList.add(new MoreFunc(4, R.drawable.nrm_family_chart, getResources().getString(R.string.sing_list)));
            }
        }
        // The list holds at most four items, so four columns keep them in one row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mMoreFuncAdapter = new MoreFuncAdapter(getActivity(), R.layout.item_more_func);
        mMoreFuncAdapter.setOnMoreFuncClickListener(new MoreFuncAdapter.OnMoreFuncClickListener() {
            @Override
            public void onMoreFuncClick(MoreFunc function) {
                switch (function.type) {
                    // Cases 1 and 3 only post UIEvents for subscribers to act on; case 3 posts
                    // type 4 before type 2.
                    case 1:
                        EventBus.getDefault().post(new UIEvent(3));
                        break;
                    case 2:
                        if (room != null) {
                            String link = UrlConfig.urlForApiKey(APIKey.APIKey_Room_RoomGift);
                            // The rid is added with '?' unless the configured URL already has a
                            // query. For example, base .../gift with rid 7 and uid u1 gives
                            // .../gift?rid=7&uid=u1. The uid always uses '&' because rid precedes
                            // it.
                            if (link.indexOf("?") > 0) {
                                link += "&rid=" + room.rid;
                            } else {
                                link += "?rid=" + room.rid;
                            }
                            if (!TextUtils.isEmpty(Session.getCurrentAccount().uid)) {
                                link += "&uid=" + Session.getCurrentAccount().uid;
                            }
                            EventBus.getDefault().post(new WebViewEvent(1, link));
                        }
                        break;
                    case 3:
                        EventBus.getDefault().post(new UIEvent(4));
                        EventBus.getDefault().post(new UIEvent(2));
                        break;
                    case 4:
                        // Anonymous accounts get a login prompt instead of the rank page.
                        if (Session.getCurrentAccount().isAnonymous()) {
                            KShareUtil.tipLoginDialog(getActivity());
                        } else {
                            if (room != null) {
                                // This builds the same query as case 2 but for the rank URL, and
                                // posts it as WebViewEvent type 2.
                                String link = UrlConfig.urlForApiKey(APIKey.APIKey_Room_RoomRank);
                                if (link.indexOf("?") > 0) {
                                    link += "&rid=" + room.rid;
                                } else {
                                    link += "?rid=" + room.rid;
                                }
                                if (!TextUtils.isEmpty(Session.getCurrentAccount().uid)) {
                                    link += "&uid=" + Session.getCurrentAccount().uid;
                                }
                                EventBus.getDefault().post(new WebViewEvent(2, link));
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // Items are added before setAdapter, so the first layout already shows them.
        mMoreFuncAdapter.getDataList().addAll(moreFuncList);
        recyclerView.setAdapter(mMoreFuncAdapter);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KShareUtil.pop(MoreFuncDialog.this, getFragmentManager());
            }
        });
        // Badges are found by type, not position, because the club-only family member item shifts
        // the others.
        if (room.isClubRoom()) {
            for (int i = 0; i < mMoreFuncAdapter.getDataList().size(); i++) {
                if (mMoreFuncAdapter.getDataList().get(i).type == 3) {
                    mMoreFuncAdapter.getDataList().get(i).redCount = onCommunicationListener.getClubApplyNum();
                    mMoreFuncAdapter.notifyItemChanged(i);
                }
            }
        }
        // Gift history is present in every room, so this loop finds it whatever the room type.
        for (int i = 0; i < mMoreFuncAdapter.getDataList().size(); i++) {
            if (mMoreFuncAdapter.getDataList().get(i).type == 1) {
                mMoreFuncAdapter.getDataList().get(i).redCount = onCommunicationListener.getGiftRecordNum();
                mMoreFuncAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Adds the items every room shows, gift history then rich list; callers decide what goes
     * before and after them.
     */
    private void initCommonData() {
        moreFuncList.add(new MoreFunc(1, R.drawable.nrm_bb_more_gift, getResources().getString(R.string.gift_history)));
        moreFuncList.add(new MoreFunc(2, R.drawable.nrm_family_room_forbs, getResources().getString(R.string.rich_list)));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed by popping this fragment whenever a room is set; otherwise the base
        // class decides.
        if (room != null) {
            KShareUtil.pop(this, getFragmentManager());
            return true;
        }
        return super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUIEvent(UIEvent uiEvent) {
        switch (uiEvent.type) {
            // Type 5 zeroes the badge of the first adapter entry and redraws just that cell.
            case 5: {
                mMoreFuncAdapter.getDataList().get(0).redCount = 0;
                mMoreFuncAdapter.notifyItemChanged(0);
                break;
            }
        }
    }
}
