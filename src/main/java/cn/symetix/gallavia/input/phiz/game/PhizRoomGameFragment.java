/*
 * Shows the room's games in a five-column grid. setData stores the game list, and onViewCreated
 * builds the adapter, reads the allowed game ids from the hosting LiveRoomActivity's room, then
 * fills the grid. Only games whose gameid is in that config are listed, so with no config the grid
 * stays empty. isGameMsg tells whether chat text holds any game's bracketed name, the same tag
 * GameItemAdapter posts. setData must run before the view is created, or be followed by
 * refreshData.
 */
package cn.symetix.gallavia.input.phiz.game;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.input.phiz.PhizChildFragment;
import cn.symetix.gallavia.room.test.LiveRoomActivity;

import com.kuaiyuhudong.djshow.R;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomGameMsg;

import java.util.List;

public class PhizRoomGameFragment extends PhizChildFragment {
    @BindView(R.id.rcv) public RecyclerView rcv;
    private GameItemAdapter adapter;
    private RoomGameMsg roomGameMsg;
    private List<String> config;
    public static PhizRoomGameFragment getInstance() {
        // Created with no arguments, so the games must be supplied later through setData.
        return (PhizRoomGameFragment) Fragment.instantiate(KShareApplication.getInstance(), PhizRoomGameFragment.class.getName(), null);
    }
    @Override
    public int icon() {
        return 0;
    }

    @Override
    public void refreshUI() {

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root layout parameters in the XML are not applied.
        View v = inflater.inflate(cn.symetix.gallavia.R.layout.frg_recycleview, null);
        return  v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this,view);
        rcv.setLayoutManager(new GridLayoutManager(getContext(), 5));
        adapter = new GameItemAdapter(getContext(), cn.symetix.gallavia.R.layout.layout_room_game_phiz_item);
        // Config is read only when the host is LiveRoomActivity with a non-null room; otherwise it
        // stays null.
        if (getActivity() instanceof LiveRoomActivity) {
            Room room = ((LiveRoomActivity) getActivity()).getRoom();
            if (room != null)
                config = room.roomGamePhizConfig;
        }
        addGames();
        rcv.setAdapter(adapter);
    }

    public PhizRoomGameFragment setData(RoomGameMsg roomGameMsg) {
        this.roomGameMsg = roomGameMsg;
        return this;
    }
    public void refreshData() {
        // Before onViewCreated the adapter is null, so this call does nothing.
        if (adapter != null && roomGameMsg != null) {
            // Clears the adapter first so the matching games are listed once.
            adapter.clear();
            addGames();
        }
    }
    private void addGames() {
        if (roomGameMsg != null&& roomGameMsg.mGames != null && roomGameMsg.mGames.size() > 0) {
            for (RoomGameMsg.Game item : roomGameMsg.mGames) {
                // With config ["a","b"] and games whose ids are "a" and "c", only game "a" is
                // added.
                if (config != null && config.size() > 0 && config.contains(item.gameid))
                    adapter.add(item);
            }
        }
    }
    public boolean isGameMsg(String msg) {
        if (TextUtils.isEmpty(msg)) return false;
        // As in addGames, mGames is checked for null here.
        if (roomGameMsg != null && roomGameMsg.mGames != null && roomGameMsg.mGames.size() > 0) {
            for (RoomGameMsg.Game item : roomGameMsg.mGames) {
                // For example, "hi [Dice] go" matches a game named Dice, while "hi Dice" does not.
                if (msg.contains("[" + item.name + "]"))
                    return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the adapter's helper and drops its download callback.
        adapter.onDestory();
    }
}
