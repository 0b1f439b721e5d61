/*
 * Backs a list of received-gift messages with the same loading model as the visitor list:
 * clearItem, addItem and refreshUI edit an in-memory GuangChang.Item list and notify the view.
 * getView binds the sender's face, the gift icon, the time, the description and a reply button. It
 * stores the item itself as the tag of the face and reply views, so onClick can recover it. A
 * reply tap builds a WeiBo reply target and hands it to the OnWeiBoHuiFuListener. A face tap opens
 * the sender's zone and a row tap opens the item through UIUtils. The listener must be set through
 * setOnWeiBoHuiFuListener before face or row taps are handled, because those paths call it
 * directly.
 */
package cn.symetix.gallavia.dynamic;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.gift.GiftUtils;
import cn.symetix.gallavia.ui.UIUtils;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.utils.TitleController;
import cn.symetix.gallavia.zone.ZoneActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.DateUtil;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SimpleMessageGiftAdapter extends BaseAdapter implements View.OnClickListener,AdapterView.OnItemClickListener {
	private static final String TAG = SimpleMessageGiftAdapter.class.getName();
	
	private List<GuangChang.Item> mList = new ArrayList<GuangChang.Item>();
	private Activity activity;
	
	private ImageLoader imgLoader;
	
	/**
	 * Display options used only for the gift icon; the face uses the oval options.
	 */
	private DisplayImageOptions optionsGift;
	
	DisplayImageOptions options;
	DisplayImageOptions levelOptions;
	
	/**
	 * Receives reply targets and requests to hide the keyboard; stays null until
	 * setOnWeiBoHuiFuListener is called.
	 */
	private OnWeiBoHuiFuListener mOnWeiBoHuiFuListener = null;
	
	/**
	 * Callback for the screen that hosts the list: onHuiFu gets a WeiBo built from the tapped
	 * row's item, and onHideSoftInput is called before leaving for another screen.
	 */
	public interface OnWeiBoHuiFuListener {
		void onHuiFu(WeiBo weiBo);
		void onHideSoftInput();
	}
	public SimpleMessageGiftAdapter(Activity activity) {
		optionsGift = ImageUtil.getDefaultOptionForGift();
		options = ImageUtil.getOvalDefaultOption();
		levelOptions = ImageUtil.getDefaultLevelOption();
		this.activity = activity;
		imgLoader = ImageLoaderUtil.getInstance();
	}
	
	public void clearItem() {
		mList.clear();
		notifyDataSetChanged();
	}
	
	public void addItem(List<GuangChang.Item> itemList) {
		if(itemList == null) {
			return;
		}
		if  (itemList.size() > 0) {
			mList.addAll(itemList);
			notifyDataSetChanged();
		}
	}

	public void refreshUI(List<GuangChang.Item> itemList) {
		if(itemList == null) {
			return;
		}
		mList.clear();
		mList.addAll(itemList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		if(mList == null) {
			return null;
		}
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private static class ViewHolder {
		ImageView mFace;
		TextView mTime;
		TextView mDesc;
		ImageView mGift;
		TextView mReply;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		GuangChang.Item item = (GuangChang.Item) getItem(position);
		// A recycled row with a holder in its tag is reused; otherwise a fresh row is inflated and
		// its five child views are cached in the tag.
		if(convertView != null && convertView.getTag() != null) {
			vh = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_simple_message_gift_view, null);
			vh = new ViewHolder();
			vh.mFace = (ImageView) convertView.findViewById(R.id.useritem_img_usericon);
			vh.mGift = (ImageView) convertView.findViewById(R.id.iv_gift);
			vh.mTime = (TextView) convertView.findViewById(R.id.tv_time);
			vh.mDesc = (TextView) convertView.findViewById(R.id.tv_desc);
			vh.mReply = (TextView) convertView.findViewById(R.id.tv_reply);
			convertView.setTag(vh);
		}
		
		TitleController.getInstance("收到礼物", convertView.findViewById(R.id.ll_title))
		.lowKey(item.from.getExtension().lowkey,item.from.getExtension().peerage_lowkey)
		.title(item.from.mNickname,R.style.bb_medium_medium_dp_text_view)
		.level(item.from.mLevel).auth(item.from.authIcon)
		.pendant(convertView.findViewById(R.id.pv), item.from.getExtension());

		imgLoader.displayImage(item.from.getFace(null), vh.mFace, ImageUtil.getOvalDefaultOption());
		vh.mFace.setOnClickListener(this);
		// The item goes into the tag so onClick can find the sender without looking up a position.
		vh.mFace.setTag(item);
		// The gift id is turned into a string key; when GiftUtils has no entry for it, no icon
		// load is started for this row.
		if(GiftUtils.getGift("" + item.gid) != null) {
			imgLoader.displayImage(GiftUtils.getGift("" + item.gid).icon, vh.mGift, optionsGift);
		}
		// Reset first because rows are recycled. The selected state shows a reply flag stored in
		// preferences under "r_" + tid + ts, e.g. tid 12 and ts 345 give the key r_12345.
		vh.mReply.setSelected(false);
		if(PreferencesUtils.loadPrefBoolean(activity, "r_" + item.tid + item.ts, false)) {
			vh.mReply.setSelected(true);
		}
		vh.mDesc.setText(item.title);
		vh.mTime.setText(DateUtil.converTime(item.ts));
		
		vh.mReply.setOnClickListener(this);
		vh.mReply.setTag(item);
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_reply) {
			GuangChang.Item item = (GuangChang.Item) v.getTag();
			// Builds the reply target from the row's sender: the nickname, the uid as touid, the
			// thread id, the timestamp as a string and the type reply.
			WeiBo weibo = new WeiBo();
			weibo.nickname = item.from.mNickname;
			weibo.tid = item.tid;
			weibo.ts = "" + item.ts;
			weibo.touid = item.from.mUid;
			weibo.type = "reply";
			// Without a listener, the tap neither sends the analytics event nor starts a reply.
			if(mOnWeiBoHuiFuListener != null){
				MobclickAgent.onEvent(activity, "ClickReplyInReceiveGift");
				mOnWeiBoHuiFuListener.onHuiFu(weibo);
			}
		} else if (id == R.id.useritem_img_usericon) {
			MobclickAgent.onEvent(activity, "ClickUserIconInReceiveGift");
			GuangChang.Item item = (GuangChang.Item) v.getTag();
			// Rows with no item or no sender are ignored before the zone screen opens.
			if(item == null || item.from == null) {
				return;
			}
			mOnWeiBoHuiFuListener.onHideSoftInput();
			Account account = item.from.getAccount();
			ZoneActivity.launch(activity, account);
		}
	}
	public void setOnWeiBoHuiFuListener(OnWeiBoHuiFuListener l) {
		mOnWeiBoHuiFuListener = l;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts one from the list position, so the first adapter item is expected at list
		// position 1.
		GuangChang.Item item = mList.get(position-1);
		if(item == null) {
			return;
		}
		mOnWeiBoHuiFuListener.onHideSoftInput();
		UIUtils.GuangChangItemEntryDJAC(activity, item, true);
	}

}
