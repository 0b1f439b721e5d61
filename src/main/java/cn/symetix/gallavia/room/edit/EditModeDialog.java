/*
 * Full-screen list for choosing a room's connection mode. newInstance passes the mode list as
 * parcelables and the room as a serializable, and onCreate restores them. onViewCreated sets up
 * the toolbar and fills a RecyclerView. Tapping a Multi mode needs mRoom.mPrivilegeMulti: without
 * it a VipChargeSuccessEvent(1) is posted on EventBus and the dialog closes. Allowed modes go to
 * the inherited mOnEditOperationListener.onSelectMode.
 */
package cn.symetix.gallavia.room.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.mv.NoDoubleClickListener;
import cn.symetix.gallavia.room.agora.event.VipChargeSuccessEvent;
import cn.symetix.gallavia.room.bean.RoomMode;
import cn.symetix.gallavia.widget.BaseRecyclerAdapter;
import cn.symetix.gallavia.widget.RecyclerViewHolder;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Room;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 编辑连线模式选择 dialog
 */

public class EditModeDialog extends BaseEditDialogFragment {

    public static final String TAG = EditModeDialog.class.getSimpleName();

    private static final String ROOM_MODE = "room_mode";
    private static final String ROOM = "room";

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private ArrayList<RoomMode> mRoomModeList;
    private Room mRoom;

    /**
     * Public no-argument constructor so the framework can recreate the fragment; state comes back
     * only through the arguments bundle.
     */
    public EditModeDialog() {
    }

    public static EditModeDialog newInstance(ArrayList<RoomMode> roomModeList, Room result) {
        EditModeDialog fragment = new EditModeDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ROOM_MODE, roomModeList);
        // Room goes in as a Serializable and is cast back to Room in onCreate.
        args.putSerializable(ROOM, result);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mRoomModeList = getArguments().getParcelableArrayList(ROOM_MODE);
            mRoom = (Room) getArguments().getSerializable(ROOM);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View contentView = inflater.inflate(
                R.layout.fragment_single_select_dialog,
                container,
                false);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar); // 这里要强转为 AppCompatActivity
        }
        if (getActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false); // 这里是隐藏标题
            }
        }
        ((TextView) view.findViewById(R.id.toolbar_title)).setText(getResources().getString(R.string.select_mode));
        ((Toolbar) view.findViewById(R.id.toolbar)).setNavigationIcon(AttrsUtils.getValueOfResourceIdAttr(getActivity(), R.attr.icon_back, R.drawable.btn_back));
        ((Toolbar) view.findViewById(R.id.toolbar)).setNavigationOnClickListener(v -> {
            dismiss();
        });
        // Runs each time the view is created, before the list is filled.
        Session.getCurrentAccount().refresh();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        EditModeAdapter EditModeAdapter = new EditModeAdapter(getActivity(), R.layout.layout_recycler_view_text);
        recyclerView.setAdapter(EditModeAdapter);
        // The adapter is attached empty, then filled and notified; a null mode list from missing
        // arguments would throw here.
        EditModeAdapter.getDataList().addAll(mRoomModeList);
        EditModeAdapter.notifyDataSetChanged();
    }

    private class EditModeAdapter extends BaseRecyclerAdapter<RoomMode> {

        /**
         * Starts each adapter with a new empty data list, filled from onViewCreated.
         */
        EditModeAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
            mDataList = new ArrayList<>();
        }

        @Override
        public void bindData(RecyclerViewHolder holder, final RoomMode roomMode, final int position) {
            holder.setText(R.id.tvContent, roomMode.typeName);
            // The check mark appears only when isSelect is exactly 1, and the VIP badge only on
            // Multi modes.
            holder.setVisible(R.id.ivSelect, roomMode.isSelect == 1);
            holder.setVisible(R.id.tvVip, roomMode.roomClass == Room.RoomClass.Multi);
            holder.getView(R.id.root).setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (roomMode.roomClass == Room.RoomClass.Multi) {
                        // Multi modes need the room's multi privilege; otherwise the VIP event is
                        // posted and the selection is not reported.
                        if (mRoom.mPrivilegeMulti) {
                            if (mOnEditOperationListener != null) {
                                mOnEditOperationListener.onSelectMode(roomMode);
                                dismiss();
                            }
                        } else {
                            EventBus.getDefault().post(new VipChargeSuccessEvent(1));
                            dismiss();
                        }
                    } else {
                        // If no listener is set, this branch neither reports the mode nor
                        // dismisses, so the dialog stays open.
                        if (mOnEditOperationListener != null) {
                            mOnEditOperationListener.onSelectMode(roomMode);
                            dismiss();
                        }
                    }
                }
            });
        }
    }
}
