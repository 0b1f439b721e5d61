/*
 * Shows a family's honour ranking as pull-to-refresh list headers, one header per section returned
 * for the family id `fid`. onCreateView reads `fid` from the arguments, resolves the medal icons
 * from the theme, inflates the root view once and schedules `initData` 300 ms later. `initData`
 * builds a `GuangChangList` request for that family, whose listener ends the refresh spinner and,
 * on success, passes the result to `updateVodHome`. `updateVodHome` reuses or creates one header
 * per section and fills up to three item slots in either its `tuijian_list` or its
 * `tuijian_vertical_list` layout. A pull-down reissues the same request object, and its result
 * takes the same path.
 */
package cn.symetix.gallavia.room.farmily;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.ui.BaseFragmentTab;
import cn.symetix.gallavia.ui.SearchCommonActivity;
import cn.symetix.gallavia.ui.UIUtils;
import cn.symetix.gallavia.utils.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.GuangChangList;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.NetWorkUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

import java.util.ArrayList;

public class FarmilyBangdanFragment extends BaseFragmentTab implements PullToRefreshBase.OnRefreshListener2,View.OnClickListener {

	private PullToRefreshListView mRefreshListView = null;
	private ListView mListView;

	private FarmilyRoomTuijianAdapter mFarmilyRoomAdapter = null;
	private GuangChangList mVodGuangChangList = null;
	private LayoutInflater inflater;
	/**
	 * Set by newInstance, then overwritten from the arguments in onCreateView; initData copies it
	 * onto the request.
	 */
	public String fid = "";
	/**
	 * Kept across onCreateView calls, so the layout is inflated and the first load is scheduled
	 * only once per fragment instance.
	 */
	private View mRootview;

	/**
	 * 图片资源
	 */
	/**排名NO.1,NO.2,NO.3的图标*/
	private int[] icon_wangguan = {R.drawable.icon_wangguan1, R.drawable.icon_wangguan2, R.drawable.icon_wangguan3};
	/**勋章的图标*/
	private int[] icon_xunzhang = {R.drawable.bb_rank_small_1_icon, R.drawable.bb_rank_small_2_icon, R.drawable.bb_rank_small_3_icon};
	/**
	 * Paired by index with icon_xunzhang; initResIcon resolves each attribute and falls back to
	 * the drawable already in that slot.
	 */
	private int[] icon_resAttr = {R.attr.icon_rank_one, R.attr.icon_rank_two, R.attr.icon_rank_three};

	/**用主题属性中的资源替换勋章图标*/
	private void initResIcon(){
		for (int i = 0;i < icon_xunzhang.length;i++){
			// Slots beyond the attribute array keep their drawable; with both arrays at three
			// entries, all three are resolved.
			if (i < icon_resAttr.length){
				icon_xunzhang[i] = AttrsUtils.getValueOfResourceIdAttr(getContext(), icon_resAttr[i], icon_xunzhang[i]);
			}else
			{
				break;
			}
		}
	}

	/**
	 * Header views created by updateVodHome, indexed by section position, so a later refresh
	 * rebinds them instead of adding them to the ListView again.
	 */
	private ArrayList<View> list = new ArrayList<View>();

	/**
	 * fid is set on the field and also kept in arguments, so a fragment rebuilt by the system
	 * keeps it.
	 */
	public static FarmilyBangdanFragment newInstance(String fid) {
		FarmilyBangdanFragment f = new FarmilyBangdanFragment();
		f.fid = fid;
		Bundle args = new Bundle();
		args.putString("fid", fid);
		f.setArguments(args);
        return f;
    }
	
	/**
	 * Every outcome (finished, failed, cancelled) stops the spinner; only a finished request
	 * updates the headers.
	 */
	private SimpleRequestListener vodHomePageListener = new SimpleRequestListener() {
		
		@Override
		public void onRequestStarted(RequestObj req) {
		}
		
		@Override
		public void onRequestFinished(RequestObj req) {
			setRefreshComplete();
			// The cast holds because this listener is attached only to the GuangChangList built in
			// initData.
			updateVodHome((GuangChangList)req);
		}
		
		@Override
		public void onRequestFailed(RequestObj req) {
			setRefreshComplete();
		}
		
		@Override
		public void onRequestCancel(RequestObj req) {
			setRefreshComplete();
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		this.inflater = inflater;
		// Arguments win over the field, so a fragment recreated by the system through its
		// no-argument constructor still gets the family id.
		if (getArguments() != null && getArguments().containsKey("fid")) {
			fid = getArguments().getString("fid");
		}
		initResIcon();
		if(mRootview == null)
		{
			mRootview = this.inflater.inflate(R.layout.bb_fragment_discover_view, container, false);
			initView(mRootview);
			delayIninData();
		}
		else
		{
			// On a repeated onCreateView the cached root may still be attached elsewhere; Android
			// throws if a view with a parent is added to another container, so it is detached
			// first.
			ViewGroup p = (ViewGroup)mRootview.getParent();
			if(p != null && p != container)
			{
				p.removeView(mRootview);
			}
		}
		return mRootview;
	}
	
	private void delayIninData(){
        // The Handler binds to the calling thread's looper, so initData runs on the UI thread 300
        // ms after the view is returned.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            public void run()
            {
            	initData();
            }
        }, 300);
	}
	
	protected void initView(View mRootview) {
		mRefreshListView = (PullToRefreshListView)mRootview.findViewById(R.id.public_items_listview);
		mRefreshListView.setOnRefreshListener(this);
		// Only pull-down is enabled, which is why onPullUpToRefresh stays empty.
		mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mListView = mRefreshListView.getRefreshableView();
		
		mRootview.findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(this);
		TextView v = (TextView)mRootview.findViewById(com.kuaiyuhudong.djshow.R.id.head_title);
		v.setText("荣誉榜单");
	}
	
	protected void initData() {
		mFarmilyRoomAdapter = new FarmilyRoomTuijianAdapter(getActivity());
		// Type, fid, cache policy and listener are all set before refresh(). setRefreshing(true)
		// keeps the spinner visible until a listener callback calls setRefreshComplete.
		mVodGuangChangList = new GuangChangList(GuangChangList.GuangChangListType.FARMILY_BANGDAN);
		mVodGuangChangList.fid = fid;
		mVodGuangChangList.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseALL);
		mVodGuangChangList.setListener(vodHomePageListener);
		mRefreshListView.setRefreshing(true);
		mVodGuangChangList.refresh();
		// The check runs after refresh() has already been issued, so the toast is shown alongside
		// the request rather than in its place.
		if (!NetWorkUtil.isNetworkState(getActivity())) {
			Toaster.showLong(getActivity(), R.string.neterror);
		}
	}
	
	private void updateVodHome(GuangChangList list) {
		// Headers change only when getErrno() returns -1000; any other value leaves the current
		// headers as they are.
		if(list.getErrno() == -1000)
		{
			View v = null;
			GuangChang chang;
			// Example: a first response with 3 sections inflates and caches 3 headers. A later
			// response with 2 sections rebinds the first two, and the third keeps its old content.
			for (int i = 0; i < list.mGuangChangs.size(); i++) {
				
				chang = list.mGuangChangs.get(i);
				if(i >= this.list.size()){
					v = inflater.inflate(R.layout.bb_frag_discover_head2, null);
					mListView.addHeaderView(v);
					this.list.add(v);
				}else{
					v = this.list.get(i);
				}
				
				if(v==null)
					return;
				
				((TextView)v.findViewById(R.id.vod_item_head_title)).setText(chang.mTitle);
				// View type "0" shows the `tuijian_list` block and "1" the `tuijian_vertical_list`
				// block; any other value leaves both as the layout defines them.
				if ("0".equalsIgnoreCase(chang.mViewType)) {
					v.findViewById(R.id.tuijian_list).setVisibility(View.VISIBLE);
					updateItems(chang, v);
				} else if ("1".equalsIgnoreCase(chang.mViewType)) {
					v.findViewById(R.id.tuijian_vertical_list).setVisibility(View.VISIBLE);
					updateVerticalItems(chang, v);
				}
			}
			// Runs after every successful response, once any new headers have been added.
			mListView.setAdapter(mFarmilyRoomAdapter);
			mFarmilyRoomAdapter.notifyDataSetChanged();
		}
	}
	
	private void setRefreshComplete(){
		mRefreshListView.onRefreshComplete();
	}

	/**
	 * Fills the three fixed child slots of tuijian_list. An empty item list shows the empty marker
	 * and hides "more". Slots past the item count are hidden, and a missing child slot ends the
	 * loop early.
	 */
	public void updateItems(GuangChang chang, View v) {
		if(chang == null || chang.itemList == null)
			return;
		if(chang.itemList.size() == 0){
			v.findViewById(R.id.tuijian_list_empty).setVisibility(View.VISIBLE);
			v.findViewById(R.id.vod_item_head_more).setVisibility(View.GONE);
		}else{
			v.findViewById(R.id.tuijian_list_empty).setVisibility(View.GONE);
			v.findViewById(R.id.vod_item_head_more).setVisibility(View.VISIBLE);
		}
		// Example: with 2 items, slots 0 and 1 are bound and shown, and slot 2 is set to GONE.
		for (int i = 0; i < 3; i++) {
			View  item = ((LinearLayout)v.findViewById(R.id.tuijian_list)).getChildAt(i);
			if(item == null)
				return;
			if(i < chang.itemList.size()){
				final GuangChang.Item useritem = chang.itemList.get(i);
				item.findViewById(R.id.tuijian_item_layout).setVisibility(View.VISIBLE);
				// The item is stored as the tag so the shared click listener reads it back from
				// the clicked view.
				item.setTag(useritem);
				ViewHolder holder = createViewHolder(item);
				updateView(holder, useritem,i);
				item.setOnClickListener( new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						GuangChang.Item item = (GuangChang.Item)v.getTag();
						UIUtils.GuangChangItemEntry(getActivity(), item, true);
					}
				});
			}else{
				item.findViewById(R.id.tuijian_item_layout).setVisibility(View.GONE);
			}
		}
		
		// "More" is tagged with the whole section. Its click opens the section's own item with the
		// title replaced by "榜单" and an extra true flag.
		v.findViewById(R.id.vod_item_head_more).setTag(chang);
		
		v.findViewById(R.id.vod_item_head_more).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GuangChang chang = (GuangChang) v.getTag();
				GuangChang.Item item = chang.getItem();
				item.title = "榜单";
				UIUtils.GuangChangItemEntry(getActivity(), item, true, true);
				
			}
		});
	}
	
	/**
	 * `options` (oval default) is used by updateView; `options2` is used by updateVerticalView.
	 */
	DisplayImageOptions options = ImageUtil.getOvalDefaultOption();
	DisplayImageOptions options2 = ImageUtil.getDefaultPlayerImageAminOption(1);
	/**
	 * `pos` indexes the three-entry icon arrays, so it must be 0 to 2, which the callers'
	 * three-slot loops ensure.
	 */
	private void updateView(ViewHolder holder, GuangChang.Item item,int pos) {
		holder.mTvRoomNotice.setText(item.subTitle);
		holder.mTitle.setText(item.title);
		ImageLoaderUtil.getInstance().displayImage(item.image, holder.mImageView, options);
		ImageLoaderUtil.getInstance().displayImage(item.icon, holder.auth);
		holder.icon_paiming.setImageResource(icon_wangguan[pos]);
		// The member count is hidden when it is null, empty or the literal text "null"; otherwise
		// "12" displays as "12成员".
		if(item.members == null|| TextUtils.isEmpty(item.members)|| "null".equals(item.members)){
			holder.mTvRoomUserNum.setVisibility(View.GONE);
		}else{
			holder.mTvRoomUserNum.setVisibility(View.VISIBLE);
			holder.mTvRoomUserNum.setText(item.members+"成员");
		}
		// When subTitle is empty, the notice line shows the description instead.
		if(TextUtils.isEmpty(item.subTitle)){
			holder.mTvRoomNotice.setText(item.description);
		}
		//暂时设置成同一的
		holder.icon_paiming.setImageResource(icon_xunzhang[pos]);
	}
	
	/**
	 * Same flow as updateItems, but over tuijian_vertical_list, its own empty marker, the
	 * item_layout1 slots and updateVerticalView.
	 */
	public void updateVerticalItems(GuangChang chang, View v) {

		if(chang == null ||chang.itemList == null)
			return;
		if(chang.itemList.size() == 0){
			v.findViewById(R.id.tuijian_vertical_list_empty).setVisibility(View.VISIBLE);
			v.findViewById(R.id.vod_item_head_more).setVisibility(View.GONE);
		}else{
			v.findViewById(R.id.tuijian_vertical_list_empty).setVisibility(View.GONE);
			v.findViewById(R.id.vod_item_head_more).setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < 3; i++) {
			View  item = ((LinearLayout)v.findViewById(R.id.tuijian_vertical_list)).getChildAt(i);
			if(item == null)
				return;
			if(i < chang.itemList.size()){
				final GuangChang.Item useritem = chang.itemList.get(i);
				item.findViewById(R.id.item_layout1).setVisibility(View.VISIBLE);
				item.setTag(useritem);
				ViewHolder holder = createViewHolder(item);
				updateVerticalView(holder, useritem,i);
				item.setOnClickListener( new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						GuangChang.Item item = (GuangChang.Item)v.getTag();
						UIUtils.GuangChangItemEntry(getActivity(), item, true);
					}
				});
			}else{
				item.findViewById(R.id.item_layout1).setVisibility(View.GONE);
			}
		}
		
		v.findViewById(R.id.vod_item_head_more).setTag(chang);
		v.findViewById(R.id.vod_item_head_more).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GuangChang chang = (GuangChang) v.getTag();
				GuangChang.Item item = chang.getItem();
				item.title = "榜单";
				UIUtils.GuangChangItemEntry(getActivity(), item, true, true);
				
			}
		});
	}
	
	/**
	 * Differs from updateView by using `options2` for the main image and by not loading an auth
	 * icon.
	 */
	private void updateVerticalView(ViewHolder holder, GuangChang.Item item,int pos) {
		holder.mTvRoomNotice.setText(item.subTitle);
		holder.mTitle.setText(item.title);
		ImageLoaderUtil.getInstance().displayImage(item.image, holder.mImageView, options2);
		holder.icon_paiming.setImageResource(icon_wangguan[pos]);
		if(item.members == null|| TextUtils.isEmpty(item.members)|| "null".equals(item.members)){
			holder.mTvRoomUserNum.setVisibility(View.GONE);
		}else{
			holder.mTvRoomUserNum.setVisibility(View.VISIBLE);
			holder.mTvRoomUserNum.setText(item.members+"成员");
		}
		if(TextUtils.isEmpty(item.subTitle)){
			holder.mTvRoomNotice.setText(item.description);
		}
		//暂时设置一样的
		holder.icon_paiming.setImageResource(icon_xunzhang[pos]);
	}
	
	/**
	 * A new holder is built on each bind and is not stored on the view; it only groups the
	 * lookups.
	 */
	class ViewHolder{
		public ImageView mImageView;
		public TextView mTitle;
		public TextView mTvRoomUserNum;
		public TextView mTvRoomNotice;
		public ImageView auth;
		public ImageView icon_paiming;
	}
	
	/**
	 * Looks up the six child views of one slot; any id missing from that slot's layout leaves its
	 * field null.
	 */
	private ViewHolder createViewHolder(View v) {
		ViewHolder holder = new ViewHolder();
		holder.mImageView = (ImageView) v.findViewById(R.id.tuijian_img_main);
		holder.auth = (ImageView) v.findViewById(R.id.useritem_img_auth);
		holder.mTitle = (TextView) v.findViewById(R.id.tuijian_title);
		holder.mTvRoomNotice = (TextView) v.findViewById(R.id.room_tv_user_notice);
		holder.mTvRoomUserNum = (TextView) v.findViewById(R.id.room_tv_user_num);
		holder.icon_paiming = (ImageView) v.findViewById(R.id.icon_paiming);
		return holder;
	}
	
	/**
	 * Back finishes the host activity. The other branches open people search, or open the item
	 * stored in the clicked view's tag.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == com.kuaiyuhudong.djshow.R.id.head_back) {
			getActivity().finish();
		} else if (id == R.id.public_header) {
			SearchCommonActivity.launch(getActivity(), SearchCommonActivity.SearchType.People);
		} else if (id == R.id.tuijian_img_layout) {
			GuangChang.Item item = (GuangChang.Item)v.getTag();
			UIUtils.GuangChangItemEntry(getActivity(), item, true);
		}
	}


	@Override
	public void onPullDownToRefresh() {
		// Reissues the request object built in initData, with the same fid and listener, so the
		// result again goes through vodHomePageListener.
		mVodGuangChangList.refresh();
	}

	@Override
	public void onPullUpToRefresh() {
		
	}
}
