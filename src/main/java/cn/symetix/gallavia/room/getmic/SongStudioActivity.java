/*
 * Hosts the room's song-picking screen in a full-size FrameLayout and closes it on a room control
 * event. The room-based launch turns the room, user list and user into intent flags and a stored
 * video preference. onCreate copies those flags into public fields and pushes SingForRoomFragment
 * into the container. It registers with EventBus in onCreate, unregisters in onDestroy, and
 * finishes when an event of type 1 arrives. Custom enter and exit animations are applied on open
 * and on finish.
 */
package cn.symetix.gallavia.room.getmic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.event.RoomControlEvent;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.sing.fragment.SingForRoomFragment;
import cn.symetix.gallavia.ui.BaseFragmentActivity;
import cn.symetix.gallavia.utils.RoomUtil;

import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomUserList;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.PreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SongStudioActivity extends BaseFragmentActivity {

	private static final String IS_MULTI_ROOM = "is_multi_room";
	/**
	 * This value serves both as the container's view id and as the target of the fragment push, so
	 * the two must match.
	 */
	private int id = 1184001;

	/**
	 * These fields are filled from the intent in goNewSingPage. The booleans read false when their
	 * extra is absent, and forbidreason becomes null.
	 */
	public boolean isNeedPaimaiToast = false;
	public boolean iscanPaimai = false;
	public boolean iscanVideoPaimai = false;
	public boolean isPaimaiRoom = false;
	public String forbidreason = "";
	public boolean isMoreConnectRoom = false;

	private static final String GETMICSTR = "getmicstr";

	/**
	 * This entry adds only the getmicstr extra, so every flag read in goNewSingPage falls back to
	 * its default.
	 */
	public static void launch(Context context, String getmicstr) {
		Intent intent = new Intent(context, SongStudioActivity.class);
		if(!TextUtils.isEmpty(getmicstr)){
			intent.putExtra(GETMICSTR, getmicstr);
		}
		context.startActivity(intent);
	}


	/**
	 * list must not be null, since isAllowMic and forbidreason are read from it; room may be null.
	 */
	public static void launch(FragmentActivity context, Room room, RoomUserList list, User self) {
		Intent intent = new Intent(context, SongStudioActivity.class);
		// The mic flags are set only when the list allows mic; otherwise iscanPaimai and
		// iscanVideoPaimai read false.
		if (list.isAllowMic) {
			if (room != null) {
				// Long-mic rooms always store is_allow_video as false; other rooms store true only
				// when allowVideo is 1.
				if (room.isLongMic()) {
					PreferencesUtils.savePrefBooleanWriteable(context, "is_allow_video", false);
				}else{
					PreferencesUtils.savePrefBooleanWriteable(context, "is_allow_video", room.allowVideo == 1);
				}
			}
			
			intent.putExtra("iscanPaimai", true);

			// Video queueing is off if the room sets allowVideo to 0 or RoomUtil.isCanVideo(true)
			// returns false. With a null room, only the second check decides.
			if ((room != null && room.allowVideo == 0) || !RoomUtil.isCanVideo(true)) {
				intent.putExtra("iscanVideoPaimai", false);
			} else {
				intent.putExtra("iscanVideoPaimai", true);
			}
		}
		
		if (room != null && room.isLongMic()) {
			intent.putExtra("isPaimaiRoom", true);
		}
		
		if (RoomUtil.isNeedPaimaiToast(context, room, self)) {
			intent.putExtra("isNeedPaimaiToast", true);
		}

		intent.putExtra("forbidreason", list.forbidreason);

		if (room != null) {
			// Without a room this extra is left out, and isMoreConnectRoom reads false.
			intent.putExtra(IS_MULTI_ROOM, room.isMultiRoom());
		}

		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.push_bottom_in,R.anim.push_no_anim);
		FrameLayout main = new FrameLayout(this);
		main.setId(id);
		setContentView(main, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The flags are read on every create; the fragment is only pushed on first creation, as
		// after recreation the system restores it into the container with the same id.
		goNewSingPage(savedInstanceState == null);
		// This registration is paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);
	}

	private void goOldSingPage() {
		VodFragment2 vod = VodFragment2.newInstance();
		vod.isNeedPaimaiToast = getIntent().getBooleanExtra("isNeedPaimaiToast", false);
		vod.iscanPaimai = getIntent().getBooleanExtra("iscanPaimai", false);
		vod.iscanVideoPaimai = getIntent().getBooleanExtra("iscanVideoPaimai", false);
		vod.isPaimaiRoom = getIntent().getBooleanExtra("isPaimaiRoom", false);
		vod.forbidreason = getIntent().getStringExtra("forbidreason");
		KShareUtil.push(this, vod, id);
	}

	private void goNewSingPage(boolean push) {
		this.isNeedPaimaiToast = getIntent().getBooleanExtra("isNeedPaimaiToast", false);
		this.iscanPaimai = getIntent().getBooleanExtra("iscanPaimai", false);
		this.iscanVideoPaimai = getIntent().getBooleanExtra("iscanVideoPaimai", false);
		this.isPaimaiRoom = getIntent().getBooleanExtra("isPaimaiRoom", false);
		this.forbidreason = getIntent().getStringExtra("forbidreason");
		this.isMoreConnectRoom = getIntent().getBooleanExtra(IS_MULTI_ROOM, false);

		if (push) {
			SingForRoomFragment singForRoomFragment = new SingForRoomFragment();
			KShareUtil.push(this, singForRoomFragment, id);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// The exit animation is applied after super.finish so that it replaces the default
		// transition.
		overridePendingTransition(R.anim.push_no_anim,R.anim.push_down_out);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRoomControlEvent(RoomControlEvent event) {
		// Only type 1 closes the screen; other event types are ignored.
		if (event.type == 1) {
			finish();
		}
	}

}
