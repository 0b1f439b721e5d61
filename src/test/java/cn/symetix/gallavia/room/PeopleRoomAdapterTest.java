/*
 * Binds one user into a PeopleRoomAdapter built for the user list and taps the avatar view in the
 * row from getView. Only onUserIconClick records anything, so the list shows both which callback
 * fired and how often.
 */
package cn.symetix.gallavia.room;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.message.User;

import com.garretra.kshare.requestobjs.Room;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * A room's user list: tapping a row's avatar reports that user at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RoomTestApp.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PeopleRoomAdapterTest {

    @Test
    public void firstAvatarTapReportsTheUser() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PeopleRoomAdapter adapter = new PeopleRoomAdapter(PeopleRoomAdapter.FromPage.UserList, activity, false,
                new Room(), false);
        User user = new User();
        user.mUid = "3001";
        user.mNickname = "阿峰";
        // The single user lands at position 0.
        adapter.addItem(Collections.singletonList(user));
        List<String> tapped = new ArrayList<>();
        adapter.setUserItemClick(new UserItemClick() {
            @Override public void onConnectMicClick(User u, int pos) {}
            @Override public void onUserIconClick(User u, int pos) { tapped.add(u.mUid); }
            @Override public void onUserProcessClick(User u, int pos) {}
            @Override public void onSendMessageClick(User u, int pos) {}
        });
        View row = adapter.getView(0, null, new FrameLayout(activity));
        // No looper idle follows the click, so the report must happen synchronously.
        row.findViewById(R.id.pv).performClick();
        // Exactly one entry, "3001": one call, for this user.
        assertEquals(Collections.singletonList("3001"), tapped);
    }
}
