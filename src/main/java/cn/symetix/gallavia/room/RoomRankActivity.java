/*
 * Shows a room's ranking: the current user's own rank card at the top, a list of ranked users
 * below, and a share action. launch passes the Room as a serializable extra. onCreate sets up the
 * views, then initData requests the rank for the session user in that room.
 * RoomRankRequestListener stores the reply in mRoomRank and fills both the card and the list
 * adapter. Sharing works only once that reply contains a current user with a rank of zero or more,
 * and it sends a screenshot of the layout plus the rank text to the share screen.
 */
package cn.symetix.gallavia.room;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.share.ShareObject;
import cn.symetix.gallavia.share.ShareRoomActivity;
import cn.symetix.gallavia.ui.BaseFragmentActivity;
import cn.symetix.gallavia.utils.CameraUtil;
import cn.symetix.gallavia.utils.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Level;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomRank;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.ThirdConfig;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;

import java.util.List;

public class RoomRankActivity extends BaseFragmentActivity implements View.OnClickListener {
	private static final String TAG = "RoomRankActivity";

	private final static String ROOM = "room";

	private TextView mTitle;
	private View mHeadBack;
	private TextView mHeadRight;
	private ListView mHotListView;

	private RoomRank mRoomRank = null;
	private RoomRankAdapter mRoomRankAdapter = null;
	private Room room;

	public static void launch(Context context, Room room) {
		ULog.d(TAG, "launch");
		Intent intent = new Intent(context, RoomRankActivity.class);
		// A null room returns without starting the activity, so initData always receives the extra
		// when launched this way.
		if (room == null)
			return;
		intent.putExtra(ROOM, room);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_roomrank_list_v3);
		initView();
		initData();
	}

	private void initView() {
		mTitle = (TextView) findViewById(com.kuaiyuhudong.djshow.R.id.head_title);
		mTitle.setText(R.string.rank);
		mHeadBack = findViewById(com.kuaiyuhudong.djshow.R.id.head_back);
		mHeadRight = (TextView) findViewById(com.kuaiyuhudong.djshow.R.id.head_right);
		mHeadRight.setVisibility(View.VISIBLE);
		mHeadRight.setText(R.string.share);

		mHeadBack.setOnClickListener(this);
		mHeadRight.setOnClickListener(this);

		mHotListView = (ListView) this.findViewById(R.id.public_items_listview);
		// With these flags, image loading pauses only while the list flings, not during a normal
		// scroll.
		PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoaderUtil.getInstance(), false, true);
		mHotListView.setOnScrollListener(pauseOnScrollListener);
		mRoomRankAdapter = new RoomRankAdapter(this);
		mHotListView.setAdapter(mRoomRankAdapter);
	}

	private void initData() {
		room = (Room) getIntent().getSerializableExtra(ROOM);
		// Without a room, no request is made and the card and list keep their layout defaults.
		if (room == null)
			return;
		mRoomRank = new RoomRank(Session.getCurrentAccount().uid, room.rid);
		mRoomRank.setListener(new RoomRankRequestListener());
		mRoomRank.getRoomRank();
	}

	private void showCurrentUserScore(User user) {
		ImageView headImageView = (ImageView) findViewById(R.id.face_pager_head_image);
		View layout = findViewById(R.id.roomrank_headview_layout);
		// A missing user hides the whole rank card.
		if (user == null) {
			layout.setVisibility(View.GONE);
			return;
		}
		if (!TextUtils.isEmpty(user.getFace(null))) {
			ImageLoaderUtil.getInstance().displayImage(user.getFace(null), headImageView, ImageUtil.getOvalDefaultOption());
		}
		if (!TextUtils.isEmpty(user.getFullName())) {
			((TextView) findViewById(R.id.face_pager_nickname)).setText(user.getFullName());
		}
		if (user.mGender == 1) {
			((ImageView) findViewById(R.id.face_pager_sex)).setImageResource(R.drawable.zone_image_boy);

		} else {
			((ImageView) findViewById(R.id.face_pager_sex)).setImageResource(R.drawable.zone_image_girl);
		}
		String rankString = user.mRankString;
		// Rank text falls back in order: the server's string, then "第N名" for a positive rank, then
		// the room_rank_50 string. For example, rank 7 gives "第7名", and rank 0 gives room_rank_50
		// with the rank view still shown.
		if (TextUtils.isEmpty(rankString)) {
			if (user.mRank > 0)
				rankString = "第" + user.mRank + "名";
			else
				rankString = getString(R.string.room_rank_50);
		}
		((TextView) findViewById(R.id.face_page_user_rank)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.face_page_user_no_rank)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.face_page_user_rank)).setText(rankString);
		((TextView) findViewById(R.id.face_page_user_no_rank)).setText(rankString);
		((TextView) findViewById(R.id.face_page_user_score)).setText(getString(R.string.high_score, user.mHighScore));
		// A negative rank swaps in the no-rank view and replaces the score text with
		// no_high_score.
		if (user.mRank < 0) {
			((TextView) findViewById(R.id.face_page_user_rank)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.face_page_user_no_rank)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.face_page_user_score)).setText(getString(R.string.no_high_score));
		}

		ImageView uLevelImageView = (ImageView) findViewById(R.id.face_page_user_level);
		// The level badge loads only for positive levels.
		if (user.mLevel > 0) {
			String url = Level.getLevelStaticImage(Level.ImageSize.SIM, user.mLevel);
			ImageLoaderUtil.getInstance().displayImage(url, uLevelImageView, ImageUtil.getDefaultLevelOption());
		}
		if (!TextUtils.isEmpty(user.auth_info)) {
			ImageLoaderUtil.displayImageBg(findViewById(R.id.face_page_user_auth), user.authIcon, ImageUtil.getDefaultLevelOption());
			findViewById(R.id.face_page_user_auth).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.face_page_user_auth).setVisibility(View.GONE);
		}
	}

	private void showRoomRankUsers(List<User> users) {
		// An empty or null list leaves the adapter's current rows in place.
		if (users == null || users.size() == 0)
			return;
		mRoomRankAdapter.refreshUI(users);
	}

	private class RoomRankRequestListener extends SimpleRequestListener {

		@Override
		public void onRequestStarted(RequestObj request) {
			super.onRequestStarted(request);
		}

		@Override
		public void onRequestFinished(RequestObj request) {
			if (request != null && request instanceof RoomRank) {
				RoomRank room = (RoomRank) request;
				// Replaces the field with the reply, which onClick later reads for sharing.
				mRoomRank = room;
				showCurrentUserScore(room.mUser);
				showRoomRankUsers(room.mUsers);
			}
		}

		@Override
		public void onRequestFailed(RequestObj request) {
			super.onRequestFailed(request);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.kuaiyuhudong.djshow.R.id.head_back:
			finish();
			break;
		case com.kuaiyuhudong.djshow.R.id.head_right:
			// Sharing needs a finished reply with a current user whose rank is zero or more;
			// otherwise only a centered toast is shown.
			if (mRoomRank == null || mRoomRank.mUser == null || mRoomRank.mUser.mRank < 0) {
				Toaster.showLongAtCenter(this, getString(R.string.no_room_rank));
				return;
			}
			if (room != null) {
				// Captures the room_rank_layout view as an image under the name "room_share_pic"
				// and returns its path, which is attached to the share object.
				String path = CameraUtil.getCurrentDecorView(findViewById(R.id.room_rank_layout), "room_share_pic");
				String rank = mRoomRank.mUser.mRankString;
				// Unlike the card, the fallback here is the bare number, so rank 7 is shared as
				// "7".
				if (TextUtils.isEmpty(rank)) {
					if (mRoomRank.mUser.mRank > 0)
						rank = mRoomRank.mUser.mRank + "";
					else
						rank = getString(R.string.room_rank_50);

				}
				ShareObject shareObject = new ShareObject(room, ThirdConfig.ThirdInfoType.RoomRank, getString(R.string.share_rank_sina), null, rank);
				shareObject.picPath = path;
				ShareRoomActivity.launch(this, shareObject);
			}
			break;
		default:
			break;
		}
	}
}
