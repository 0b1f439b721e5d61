/*
 * Builds the room's "more" panel of buttons and routes their taps. Gift-record and family taps are
 * passed to the live room's SimpleLiveRoomFragment, while the two board buttons build a URL
 * carrying the room id and post it on EventBus as a WebViewEvent. The Room comes from the
 * arguments in onCreate, then from LiveRoomShareObject on every onResume, and it decides which
 * buttons show. Each hideable button has a placeholder that turns INVISIBLE when the button is
 * GONE, so the row keeps a slot either way. Badge counts come from the hosting LiveRoomActivity.
 */
package cn.symetix.gallavia.room;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.input.BaseFragment;
import cn.symetix.gallavia.room.event.WebViewEvent;
import cn.symetix.gallavia.room.message.LiveGameMessage;
import cn.symetix.gallavia.room.test.LiveRoomActivity;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.room.utils.LiveGameUtil;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.LiveGame;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.utils.KShareUtil;

import org.greenrobot.eventbus.EventBus;

public final class MoreFragment extends BaseFragment implements View.OnClickListener {


    private static final String EXTRA_ROOM = "mRoom";
    private Room mRoom;
    private TextView notify_count_gift;
    private View room_invisible_btn1;
    private View room_invisible_btn2;
    private View roomRankButton;

    /**
     * The Room travels as a Serializable argument so the framework can rebuild the fragment with
     * it; onCreate reads it back.
     */
    public static MoreFragment newInstance(Room room) {
        MoreFragment fragment = new MoreFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_ROOM, room);
        fragment.setArguments(args);
        return fragment;
    }

    public MoreFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mRoom stays null, which hides the family and rank buttons in
        // onCreateView.
        if (getArguments() != null) {
            mRoom = (Room) getArguments().getSerializable(EXTRA_ROOM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ViewGroup contentView = (ViewGroup)inflater.inflate(R.layout.fragment_room_more, null);

        View ll_farmily = contentView.findViewById(R.id.room_farmily_btn);
        contentView.findViewById(R.id.room_gift_record_btn).setOnClickListener(this);
        roomRankButton = contentView.findViewById(R.id.room_yanchangbang_btn);
        roomRankButton.setOnClickListener(this);
        contentView.findViewById(R.id.room_fuhaobang_btn).setOnClickListener(this);

        room_invisible_btn1 = contentView.findViewById(R.id.room_invisible_btn1);
        room_invisible_btn2 = contentView.findViewById(R.id.room_invisible_btn2);

        // A club room shows the family button and removes placeholder 1 entirely; otherwise the
        // button goes and the placeholder holds its space. The family tap is routed only when the
        // host really is a LiveRoomActivity.
        if (mRoom != null && mRoom.isClubRoom()) {
            ll_farmily.setVisibility(View.VISIBLE);
            if (getActivity() != null && getActivity() instanceof LiveRoomActivity) {
                ll_farmily.setOnClickListener(((LiveRoomActivity) getActivity()).getSimpleLiveRoomFragment());
            }
            room_invisible_btn1.setVisibility(View.GONE);
        } else {
            ll_farmily.setVisibility(View.GONE);
            room_invisible_btn1.setVisibility(View.INVISIBLE);
        }
        if (mRoom != null) {
            LiveGame rankdata = LiveGameUtil.find(mRoom.liveGames, LiveGameMessage.GameType.MATCH);
            // The rank button appears only when the room has a MATCH game whose match data is
            // present and OPEN; if any of these is missing, the button is hidden.
            if (rankdata != null && rankdata.dataMatch != null && rankdata.dataMatch.status == LiveGame.Data.STATUS.OPEN) {
                roomRankButton.setVisibility(View.VISIBLE);
                roomRankButton.setOnClickListener(this);
                room_invisible_btn2.setVisibility(View.GONE);
            } else {
                roomRankButton.setVisibility(View.GONE);
                room_invisible_btn2.setVisibility(View.INVISIBLE);
            }
        } else {
            roomRankButton.setVisibility(View.GONE);
            room_invisible_btn2.setVisibility(View.INVISIBLE);
        }
        notify_count_gift = (TextView)contentView.findViewById(R.id.notify_count_gift);
        tipGiftNum();

        if (getActivity() != null) {
            // The family badge number comes from getClubUserApply on the host activity.
            KShareUtil.setNumUpIcon(((LiveRoomActivity)getActivity()).getClubUserApply(), (TextView)contentView.findViewById(R.id.notify_count_farmily));
        }

        return contentView;
    }

    public void updateRoomView(Room room)
    {
        // Returns early until onCreateView has found the views, so calls made before the view
        // exists change nothing.
        if (roomRankButton == null)
        {
            return;
        }
        if (room != null) {
            LiveGame rankdata = LiveGameUtil.find(room.liveGames, LiveGameMessage.GameType.MATCH);
            if (rankdata != null && rankdata.dataMatch != null && rankdata.dataMatch.status == LiveGame.Data.STATUS.OPEN) {
                roomRankButton.setVisibility(View.VISIBLE);
                room_invisible_btn2.setVisibility(View.GONE);
            } else {
                roomRankButton.setVisibility(View.GONE);
                room_invisible_btn2.setVisibility(View.INVISIBLE);
            }
        } else {
            roomRankButton.setVisibility(View.GONE);
            room_invisible_btn2.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replaces the room from the arguments with the shared current room, so the rank button
        // reflects the latest game state each time the panel resumes.
        mRoom = LiveRoomShareObject.getInstance().getRoom();
        updateRoomView(mRoom);
    }

    public void tipGiftNum() {

        // Does nothing before the view is created or after the fragment detaches.
        if (notify_count_gift != null && getActivity() != null) {
            KShareUtil.setNumUpIcon(((LiveRoomActivity)getActivity()).getGiftNum(), notify_count_gift);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.room_gift_record_btn:
                // Clears the gift badge before the live room handles the tap.
                KShareUtil.setNumUpIcon(0, notify_count_gift);
                if (getActivity() != null) {
                    ((LiveRoomActivity)getActivity()).getSimpleLiveRoomFragment().onClick(v);
                }
                break;
            case R.id.room_farmily_btn:
                if (getActivity() != null) {
                    ((LiveRoomActivity)getActivity()).getSimpleLiveRoomFragment().onClick(v);
                }
                break;
            case R.id.room_fuhaobang_btn:
            {
                Room room = mRoom;
                if (room != null) {
                    String urlString = UrlConfig.urlForApiKey(APIKey.APIKey_Room_RoomGift);
                    // Picks the separator for rid: a URL that already holds a query gets "&rid=",
                    // otherwise "?rid=". For example, a rid of 5 on ".../gift" gives
                    // ".../gift?rid=5". A "?" at index 0 counts as no query.
                    if (urlString.indexOf("?") > 0) {
                        urlString = urlString + "&rid=" + room.rid;
                    } else {
                        urlString = urlString + "?rid=" + room.rid;
                    }

                    // uid always follows rid, so "&" fits here; a uid is added only when it is
                    // non-empty, and anonymous users reach this board too.
                    if(!TextUtils.isEmpty(Session.getCurrentAccount().uid)) {
                        urlString += "&uid=" + Session.getCurrentAccount().uid;
                    }
                    EventBus.getDefault().post(new WebViewEvent(1, urlString));
                }
            }
            break;
            case R.id.room_yanchangbang_btn:
            {
                // Only this board requires a signed-in account; anonymous users get the login
                // prompt and no event is posted.
                if (Session.getCurrentAccount().isAnonymous()) {
                    KShareUtil.tipLoginDialog(getActivity());
                } else {
                    Room room = mRoom;
                    if (room != null) {
                        String urlString = UrlConfig.urlForApiKey(APIKey.APIKey_Room_RoomRank);
                        if (urlString.indexOf("?") > 0) {
                            urlString = urlString + "&rid=" + room.rid;
                        } else {
                            urlString = urlString + "?rid=" + room.rid;
                        }

                        if(!TextUtils.isEmpty(Session.getCurrentAccount().uid)) {
                            urlString += "&uid=" + Session.getCurrentAccount().uid;
                        }
                        EventBus.getDefault().post(new WebViewEvent(2, urlString));
                    }
                }
            }
            break;
            default:
                break;
        }
    }

}
