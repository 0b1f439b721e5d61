/*
 * Base for live-room fragments. It reads and replaces the room through the LiveRoomShareObject
 * singleton, so every fragment sees the same room. It posts work to the UI thread only while the
 * host activity is alive, and it offers a long-press copy and report menu for room messages. The
 * menu reads its item labels from string resources, so it must be opened while the fragment is
 * attached.
 */
package cn.symetix.gallavia.room.test;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.BaseFragment;
import cn.symetix.gallavia.room.message.ChatMessage;
import cn.symetix.gallavia.room.message.LiveMessage;
import cn.symetix.gallavia.utils.DialogManager;
import cn.symetix.gallavia.utils.ReportUtil;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.utils.Toaster;

import java.util.ArrayList;

public class BaseRoomFragment extends BaseFragment {

    protected static final String BUNDLE_IS_CHANGE_MODE = "isChangeMode";
    protected boolean isChangeMode = false;

    public Room getRoom() {
        return LiveRoomShareObject.getInstance().mRoom;
    }

    public void setRoom(Room room) {
        LiveRoomShareObject.getInstance().setRoom(room);
    }

    /**
     * Drops the runnable silently when there is no activity or it is finishing, so callers on
     * other threads need no lifecycle checks of their own.
     */
    public final void runOnUiThread(Runnable run) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        getActivity().runOnUiThread(run);
    }

    public void onRoomVersionTooLow() {
        // getResources() throws when the fragment is detached, so this runs only with an activity.
        if (getActivity() != null) {
            Toaster.showLong(getActivity(),
                    getResources().getString(R.string.room_version_low));
            getActivity().finish();
        }
    }

    protected void popLongClickDialog(final LiveMessage liveMessage, final CharSequence message){

        // Items carry ids 0 for copy, 1 for report and 2 for cancel; report is added only for a
        // ChatMessage with a sender, and the null entry sits between the actions and cancel.
        ArrayList<DialogManager.ItemInfo> itemInfo = new ArrayList<DialogManager.ItemInfo>(){{
            add(new DialogManager.ItemInfo(0,getResources().getString(R.string.copy),0));
            if (liveMessage instanceof ChatMessage && ((ChatMessage)liveMessage).mFrom != null){
                add(new DialogManager.ItemInfo(1,getResources().getString(R.string.report),0));
            }
            add(null);
            add(new DialogManager.ItemInfo(2,getResources().getString(R.string.cancel),0));
        }};
        DialogManager.showSelectGroupDialog(getContext(),itemInfo,1,new DialogManager.OnClickListener(){

            @Override
            public void onItemClick(int position, String name) {
                // Case values match the item ids; case 1 repeats the sender check, so a message
                // without a sender never opens the report page.
                switch (position){
                    case 0:
                        if (getActivity() != null){
                            ClipboardManager clipboard = (ClipboardManager) getActivity()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                            // Copies the message as plain text labelled room_message and confirms
                            // with a toast, only when the clipboard service is available.
                            ClipData clip = ClipData.newPlainText("room_message", message);
                            if (clipboard != null) {
                                clipboard.setPrimaryClip(clip);
                                Toaster.showShort(getActivity(), getResources().getString(R.string.copy_tip));
                            }
                        }
                        break;
                    case 1:
                        if (liveMessage instanceof ChatMessage && ((ChatMessage)liveMessage).mFrom != null){
                            ChatMessage msg = (ChatMessage) liveMessage;
                            // Opens the web report with the current room id, the reporting
                            // account's uid and the message sender's uid.
                            ReportUtil.goWebReport(getActivity(),getRoom().rid,null,null,Session.getCurrentAccount().uid,msg.mFrom.mUid);
                        }
                        break;
                    case 2:
                        break;
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
