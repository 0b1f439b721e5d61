/*
 * Adapts a flat list of Room objects into a two-column list, where each row shows two room cards.
 * getView inflates or recycles a row, createHolder caches the row's child views (and resizes the
 * two cards once), and showRooms fills both cards from the pair of rooms at that row. showRoomType
 * and showRoomTypeTextView set a card's status text, media-type icon and label. A card's clickable
 * parent carries its Room as the view tag, so onClick can open that room.
 */
package cn.symetix.gallavia.main;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.player.PlayerFragmentActivity;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.zone.ZoneActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

/**
 * The adapter registers itself as the click listener of each filled card, so the row views and
 * onClick share one instance.
 */
public class HotRoomAdapter extends ArrayListAdapter<Room> implements View.OnClickListener {
	/**
	 * Caches both cards' child views for a row so that recycled rows skip findViewById. Fields
	 * ending in 1 or 01 belong to the left card, those ending in 2 or 02 to the right.
	 */
	class ViewHolder {
		View itemParent01;
		View itemParent02;
		ImageView image01;
		ImageView grade01;
		TextView title01;
		View item1;
		public TextView micntNum1;
		public ImageView ivmicntNum1;
		public TextView peopleNum1;
		ImageView type01;
		TextView typeRoom01;
		TextView tv_status_01;
		public ImageView authIcon1;
		View item2;
		ImageView image02;
		ImageView grade02;
		TextView title02;
		public TextView micntNum2;
		public ImageView ivmicntNum2;
		public TextView peopleNum2;
		ImageView type02;
		TextView typeRoom02;
		TextView tv_status_02;
		public ImageView authIcon2;
		View footer;
	}
	
	private static final String TAG = HotRoomAdapter.class.getName();
	/**
	 * Rooms per row; getCount and showRooms both depend on this value.
	 */
	private static final int ITEMS = 2;
	private static final int ITEM_MARGE = 20;
	private Activity activity;
	DisplayImageOptions options = ImageUtil.getDefaultPlayerImageAminOption(ITEMS);
	DisplayImageOptions levelOptions = ImageUtil.getDefaultLevelOption();
	/**
	 * Shared image loader instance, obtained once per adapter in either constructor.
	 */
	private ImageLoader imgLoader;
	private int item_height = -1; // 每个item的高度
	private boolean showMicnt;
	public HotRoomAdapter(Activity activity, String s, boolean showMicnt) {
		super(activity);
		this.activity = activity;
		this.showMicnt = showMicnt;
		imgLoader = ImageLoaderUtil.getInstance();
	}
	public HotRoomAdapter(Activity activity,boolean showMicnts) {
		super(activity);
		this.activity = activity;
		imgLoader = ImageLoaderUtil.getInstance();
	}

	/**
	 * A recycled view without a tag is inflated again, because the holder lives only in the tag.
	 */
	public View getView(final int position, final View convertView,ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		if ((view == null) || (view.getTag() == null)) {
			view = mInflater.inflate(R.layout.item_hot_room_v4, null);
			holder = createHolder(view,true);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Rows are recycled, so the footer is hidden first and shown only on the last row;
		// otherwise it would carry over to other rows.
		holder.footer.setVisibility(View.GONE);
		if (position == getCount() - 1) {
			holder.footer.setVisibility(View.VISIBLE);
		}
	
		showRooms(holder, position);
		return view;
	}

	/**
	 * With 5 rooms this is (5 + 1) / 2 = 3 rows; with 0 rooms it is 0.
	 */
	@Override
	public int getCount() {
		// Each row takes two rooms; an odd last room gets a row of its own.
		return ((getListSize() + ITEMS - 1) / ITEMS);
	}

	/**
	 * Both branches give mList.size(), so this is the list size.
	 */
	public int getListSize() {
		int retData = 0;
		if (mList.size() == 0)
			retData = 0;
		else
			retData = mList.size();
		return retData;
	}

	/**
	 * Returns null past the end of the list, and showRooms relies on this for the empty right
	 * card. A negative index is not guarded.
	 */
	public Room getRoom(int index) {
		if (index < mList.size())
			return mList.get(index);
		return null;
	}

	/**
	 * The first loop resets both cards to their default picture and hidden text. Without it, a
	 * recycled row would show the previous rooms until the image loader finished.
	 */
	private void showRooms(ViewHolder holder, int position) {
		View[] item = new View[] { holder.item1, holder.item2 };
		View[] itemParent = new View[] { holder.itemParent01, holder.itemParent02 };
		ImageView[] image = new ImageView[] { holder.image01, holder.image02 };
		ImageView[] type = new ImageView[] { holder.type01, holder.type02 };
		TextView[] typeRooms = new TextView[] {holder.typeRoom01,holder.typeRoom02};
		ImageView[] grade = new ImageView[] {  holder.grade01,holder.grade02};
		ImageView[] authIcons = new ImageView[] {holder.authIcon1, holder.authIcon2};
		TextView[] title = new TextView[] { holder.title01, holder.title02 };
		TextView[] peopleNum = new TextView[] { holder.peopleNum1, holder.peopleNum2 };
		TextView[] micntNum = new TextView[] { holder.micntNum1, holder.micntNum2 };
		ImageView[] ivMicntNum = new ImageView[] {holder.ivmicntNum1,holder.ivmicntNum2};
		TextView[] stuasView = new TextView[] {holder.tv_status_01,holder.tv_status_02};
		for (int i = 0; i < image.length; i++) {
			item[i].setVisibility(View.VISIBLE);
			image[i].setImageBitmap(null);
			image[i].setBackgroundResource(R.drawable.default_room_touxiang);
			title[i].setVisibility(View.GONE);
			type[i].setVisibility(View.GONE);
		}
		if(holder.micntNum1 != null)
			holder.micntNum1.setVisibility(View.VISIBLE);
		if(holder.micntNum2 != null)
			holder.micntNum2.setVisibility(View.VISIBLE);
		Room[] rooms = new Room[ITEMS];

		int listSize = getListSize();
		for (int i = 0; i < rooms.length; i++) {
			// Only the row's start index is checked against the size; the right card's index may
			// pass the end, and getRoom then returns null. Example: 5 rooms, position 2 gives
			// start 4, index 4 is a room and index 5 is null.
			int start = position * ITEMS;
			if (start < listSize)
				rooms[i] = getRoom(start + i);
			else
				rooms[i] = null;
		}

		for (int i = 0; i < rooms.length; i++) {
			Room room = rooms[i];
			ULog.out("HotRoom.showroom:" + (room == null ? null : room.name));
			// An empty card is set INVISIBLE rather than GONE, so the lone left card keeps its
			// half-width slot.
			if (room == null)
				item[i].setVisibility(View.INVISIBLE);
			else {
				title[i].setVisibility(View.VISIBLE);
				grade[i].setVisibility(View.VISIBLE);
				imgLoader.displayImage(room.pic_mid, image[i], options);
				itemParent[i].setTag(room);
				title[i].setText(room.name);
				// Only the card parent gets the listener, and its tag is the Room that onClick
				// reads.
				itemParent[i].setOnClickListener(this);
				peopleNum[i].setText("" + room.onlineusers);
				micntNum[i].setText(room.micnt);
				// Multi-mic rooms hide the mic count and its icon. Every other type shows both
				// again, which undoes the state left by a recycled row.
				if(room.mOnMicMediaType == Room.RoomOnMicMediaType.Multi_Mic){
					micntNum[i].setVisibility(View.INVISIBLE);
					ivMicntNum[i].setVisibility(View.INVISIBLE);
					
				}else{
					micntNum[i].setVisibility(View.VISIBLE);
					ivMicntNum[i].setVisibility(View.VISIBLE);
				}
				showRoomType(room, type[i],stuasView[i]);
				showRoomTypeTextView(room,typeRooms[i]);
			}
		}
	}

	/**
	 * An empty or null label hides the view, so a recycled row does not keep an old label.
	 */
	private void showRoomTypeTextView(Room room,TextView textview) {
		if (room == null || textview == null)
			return;
		ULog.d(TAG, "    type:"+room.label);
		if (TextUtils.isEmpty(room.label)) {
			textview.setVisibility(View.GONE);
		}else{
			textview.setVisibility(View.VISIBLE);
			textview.setText(room.label);
		}
		
	}

	/**
	 * Fills only the left card and does not reset the right card or the mic icon. It is a
	 * single-room variant of showRooms.
	 */
	public void showRoom(ViewHolder viewHolder, Room room) {
		if (room == null)
			return;
		viewHolder.title01.setVisibility(View.VISIBLE);
		ULog.out("房间第一张图片地址："+room.pic_mid);
		imgLoader
				.displayImage(room.pic_mid, viewHolder.image01, options);
		viewHolder.itemParent01.setTag(room);
		viewHolder.title01.setText(room.name);
		viewHolder.itemParent01.setOnClickListener(this);
		viewHolder.peopleNum1.setText("" + room.onlineusers);
		if(viewHolder.micntNum1 != null){
			viewHolder.micntNum1.setVisibility(View.VISIBLE);
			viewHolder.micntNum1.setText(room.micnt);
		}
		showRoomType(room, viewHolder.type01,viewHolder.tv_status_01);
		showRoomTypeTextView(room, viewHolder.typeRoom01);
	}

	/**
	 * Later checks overwrite the status text, so the last matching rule wins. For example, a name
	 * equal to the live marker ends as the chat text in every branch, because of the final check
	 * at 237. Without a mic user or backing track, room.mics must not be null; the text then
	 * depends on whether it is empty.
	 */
	private void showRoomType(Room room, ImageView type,TextView content) {
		if (room == null || type == null || content == null)
			return;
		
		type.setVisibility(View.VISIBLE);
		ULog.out("showRoomType:"+room.micUser);
		if(room.micUser != null && room.micUser.mBanzou != null){
			content.setText("在唱:"+room.micUser.mBanzou.name);
			if(room.isLongMic()){
				if("直播中".equals(room.micUser.mBanzou.name)){
					content.setText("聊天中");
				}
			}
			if(!room.isLongMic()){
				if("未知".equals(room.micUser.mBanzou.name)){
					content.setText("在唱:手机伴奏");
				}
			}
			if(room.mOnMicMediaType == Room.RoomOnMicMediaType.Multi_Mic){
				if("直播中".equals(room.micUser.mBanzou.name) || "未知".equals(room.micUser.mBanzou.name) ){
					content.setText("聊天中"); 
				}
				
			}
			if("直播中".equals(room.micUser.mBanzou.name) || TextUtils.isEmpty(room.micUser.mBanzou.name)){
				content.setText("聊天中");
			}
			
		}else{
			if(room.mics.size() == 0)
				content.setText("无人唱歌");
			else
				content.setText("聊天中");
		}
		// A switch on a null enum throws, so mOnMicMediaType must be set. Audio hides the icon,
		// and three types set their own drawable. Any other type keeps the icon visible with
		// whatever image the view already had.
		switch (room.mOnMicMediaType) {
		case Audio:
			type.setVisibility(View.GONE);
			break;
		case Multi_Mic:
			type.setVisibility(View.VISIBLE);
			type.setImageResource(R.drawable.icon_online_mic);
			
			break;
			case Video:
				type.setVisibility(View.VISIBLE);
				type.setImageResource(R.drawable.icon_online_video);
				
				break;
				case Multi_Call:
					type.setVisibility(View.VISIBLE);
					type.setImageResource(R.drawable.multi_call);
					
					break;
			
		default:
			break;
		}
	}

	/**
	 * item_height is computed only once per adapter. Each card's height is set to half the screen
	 * width, for example 1080 px gives 540 px.
	 */
	private void initHolderHeight(View view) {
		if (item_height < 0)
			item_height = (UIUtil.getInstance().getmScreenWidth() * 213) / 375;
		RelativeLayout item1 = (RelativeLayout) view.findViewById(R.id.hot_item_01);
		item1.setBackgroundResource(R.drawable.default_room_touxiang);
		ViewGroup.LayoutParams params = item1.getLayoutParams();
		params.height = (UIUtil.getInstance().getmScreenWidth()* 4) / 8;
		item1.setLayoutParams(params);
		
		RelativeLayout item2 = (RelativeLayout) view.findViewById(R.id.hot_item_02);
		item2.setBackgroundResource(R.drawable.default_room_touxiang);
		ViewGroup.LayoutParams params2 = item2.getLayoutParams();
		params2.height = (UIUtil.getInstance().getmScreenWidth()* 4) / 8;
		item2.setLayoutParams(params2);
	}

	/**
	 * getView always passes true, so every newly inflated row gets the card resizing before its
	 * views are looked up.
	 */
	public ViewHolder createHolder(View view, boolean height) {
		ViewHolder holder = new ViewHolder();
		if (height)
			initHolderHeight(view);
		holder.itemParent01 = view.findViewById(R.id.hot_item_layout_top_01);
		holder.itemParent02 = view.findViewById(R.id.hot_item_layout_top_02);
		holder.item1 = view.findViewById(R.id.hot_item_01);
		holder.item2 = view.findViewById(R.id.hot_item_02);
		holder.image01 = (ImageView) view.findViewById(R.id.hot_item_image_01);
		holder.image02 = (ImageView) view.findViewById(R.id.hot_item_image_02);
		holder.grade01 = (ImageView) view.findViewById(R.id.hot_item_grade_btn_01);
		holder.grade02 = (ImageView) view.findViewById(R.id.hot_item_grade_btn_02);
		holder.authIcon1 = (ImageView) view.findViewById(R.id.hot_item_auth_btn_01);
		holder.authIcon2 = (ImageView) view.findViewById(R.id.hot_item_auth_btn_02);
		holder.title01 = (TextView) view.findViewById(R.id.hot_item_text_01);
		holder.title02 = (TextView) view.findViewById(R.id.hot_item_text_02);
		holder.peopleNum1 = (TextView) view.findViewById(R.id.hot_item_num_01);
		holder.micntNum1 = (TextView) view.findViewById(R.id.tv_micnt_num_01);
		holder.peopleNum2 = (TextView) view.findViewById(R.id.hot_item_num_02);
		holder.micntNum2 = (TextView) view.findViewById(R.id.tv_micnt_num_02);
		holder.type01 = (ImageView) view.findViewById(R.id.hot_item_type_01);
		holder.type02 = (ImageView) view.findViewById(R.id.hot_item_type_02);
		holder.typeRoom01 = (TextView) view.findViewById(R.id.tv_room_type_01);
		holder.typeRoom02 = (TextView) view.findViewById(R.id.tv_room_type_02);
		holder.tv_status_01 = (TextView) view.findViewById(R.id.tv_status_01);
		holder.tv_status_02 = (TextView) view.findViewById(R.id.tv_status_02);
		holder.ivmicntNum1 = (ImageView) view.findViewById(R.id.ivmicntNum1);
		holder.ivmicntNum2 = (ImageView) view.findViewById(R.id.ivmicntNum2);
		holder.footer = view.findViewById(R.id.listview_item_footer);
		return holder;
	}

	/**
	 * Only a tag of the matching type opens a screen, so a card without a tag does nothing. The
	 * last case falls through to default, which just breaks.
	 */
	@Override
	public void onClick(View view) {
		Object tag;
		switch (view.getId()) {
		case R.id.hot_item_image_01:
		case R.id.hot_item_image_02:
		case R.id.hot_item_layout_top_01:
		case R.id.hot_item_layout_top_02:
			tag = view.getTag();
			if (tag instanceof WeiBo) {
				PlayerFragmentActivity.launch(activity, (WeiBo) tag);
			}
			if (tag instanceof Account) {
				ZoneActivity.launch(activity, (Account) tag);
			}
			if (tag instanceof Room) {
				LiveRoomShareObject.launch(activity, (Room) tag);
			}

		default:
			break;
		}
	}

}
