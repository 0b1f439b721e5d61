/*
 * Starts the room share screen with a share object whose text is longer than the screen's length
 * rule allows, then waits until that screen and its input field exist. It checks that the input
 * opens with the cursor at the end of its text. The app host it starts is kept in a field so that
 * teardown can close it.
 */
package cn.symetix.gallavia.share;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import cn.symetix.gallavia.R;

import com.garretra.kshare.requestobjs.ThirdConfig;
import com.kuaiyuhudong.djshow.start.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * The room share screen, started with a room's share text longer than the words it allows: it
 * opens with its input (the text refused by the length rule), the cursor at the input's end.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareRoomActivityTest {
    private AppHost host;

    @After
    public void tearDown() {
        // The host stays null if the test fails before startWith returns, so it is closed only
        // when it was set.
        if (host != null) {
            host.close();
        }
    }

    @Test
    public void opensWithAShareTextOverItsLimit() throws Exception {
        StringBuilder name = new StringBuilder();
        // Nine characters repeated 12 times give a 108-character name, which puts the share text
        // past the limit.
        for (int i = 0; i < 12; i++) {
            name.append("午夜电音派对欢迎你");
        }
        ShareObject share = new ShareObject();
        share.id = "8801";
        share.mInfoType = ThirdConfig.ThirdInfoType.RoomInfo;
        // The room id 8801 is used both as the share id and in the formatted text.
        share.shareContent = String.format(OnekeyShare.SHARE_ROOM_CONTENT, name, "8801");
        host = AppHost.startWith(new Intent(RuntimeEnvironment.getApplication(), ShareRoomActivity.class)
                .putExtra("mShareObject", share));
        // The screen inflates its input field only after it is created, so the wait polls for both
        // conditions, with a limit of 20_000.
        host.pumpUntil(() -> host.current() instanceof ShareRoomActivity
                && host.current().findViewById(R.id.sendmessage_edittext_edit) != null, 20_000);
        EditText input = host.current().findViewById(R.id.sendmessage_edittext_edit);
        // A cursor at the end means the selection end equals the text length.
        assertEquals(input.getText().length(), input.getSelectionEnd());
    }
}
