/*
 * Builds the in-room song-ordering screen: a list whose header holds an ad banner and a grid of
 * shortcut tiles, a title strip, then up to five hot songs, and a footer grid of topic tiles.
 * onCreateView runs initView to find and inflate the views, then initData to create the adapters,
 * a placeholder song channel and the home-page request, which fires 500 ms later. The response
 * reaches updateVodHome, which sorts categories by type into the banner and both grids, keeps the
 * first songs, and sets explicit grid heights. The isNeedPaimaiToast flag gates most taps. The
 * badge buttons mirror app-wide static counters.
 */
package cn.symetix.gallavia.room.getmic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.adapter.GuangChangADVItemAdapter;
import cn.symetix.gallavia.adapter.SongLoadingListAdapter;
import cn.symetix.gallavia.songstudio.SearchSongActivity;
import cn.symetix.gallavia.ui.BanzouSimpleActivity;
import cn.symetix.gallavia.ui.UIUtils;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.utils.RoomUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.GuangChangList;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.AutoSlideGallery;
import com.garretra.kshare.widget.FlowIndicator;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Vod Fragment(订歌)
 */
public class VodFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2, RequestObj.RequestListener, View.OnClickListener
{
    public static final int ONE_ITEM_WIDTH = 960;
    public static final int ONE_ITEM_HEIGHT = 142;
    /**
     * Banner item size handed to the banner adapter.
     */
    private static final float WIDTH = 320f;
    private static final float HEIGHT = 124f;
	
	/**
	 * Top tiles are sized as TOP_ITEM_WIDTH/SCREEN_WIDTH of the real screen width, so 90/640 of
	 * it.
	 */
	public static final int TOP_ITEM_WIDTH = 90;

	/**
	 * Footer topic images keep a 160:308 height-to-width ratio, scaled to half the screen width.
	 */
	public static final int ITEM_WIDTH = 308;
	public static final int ITEM_HEIGHT = 160;
	public static final int SCREEN_WIDTH = 640;

	private static final String TAG = "VodFragment";
	/**
	 * Root view kept so that onDestroyView can detach it from its parent.
	 */
	private ViewGroup container;

	private View mHeadView;
    private View mListViewHeadTitle;
	private View mFooterView;
	public TopTuijianAdapter topTuijianAdapter;
	private TuijianAdapter tuijianAdapter;
	private GridView topTuijianGridView;
	private GridView tuijianGridView;
	private PullToRefreshListView mRefreshListView;
	private ListView mListView;
	private SongLoadingListAdapter mSongAdapter;
	/**
	 * Holds the same songs as mSongAdapter; every update clears and fills both together.
	 */
	private List<Song> mSongList = new ArrayList<Song>();
	/**
	 * Starts as a placeholder search channel. It is replaced by the channel carried in the
	 * home-page response, if that response has one.
	 */
	private Channel mChannel;
	private GuangChangList mVodGuangChangList = null;
	/**
	 * mTopCategorys feeds the top grid (viewType "0") and mCategorys feeds the footer grid. They
	 * are only overwritten when a response contains a match, so earlier values survive a refresh
	 * that lacks them.
	 */
	private GuangChang mCategorys = null;
	private GuangChang mTopCategorys = null;

    private View paimaiBtn;
    
    /**
     * When true, tap handlers show a toast and do nothing else. The value is copied into the
     * banner and song adapters while the view is built, so it must be set before onCreateView.
     */
    public boolean isNeedPaimaiToast = false;
	
    /**
     * These three values are forwarded to RoomUtil.iscanPaimai when the paimai button is tapped.
     * isPaimaiRoom is read only in initView, where it decides whether that button is shown.
     */
    public boolean iscanPaimai = false;
	public boolean iscanVideoPaimai = false;
	public boolean isPaimaiRoom = false;
	public String forbidreason = "";
    private AutoSlideGallery advSlideGallery = null;
    private FlowIndicator indicator = null;
    /**
     * Number of banner dots. It stays 0 until the first response with banner items arrives.
     */
    private int indicatorCount = 0;
    
    private GuangChangADVItemAdapter advItemsAdapter = null;
    private View mHeadBannerLayout = null;
    
    /**
     * Captured by TopTuijianAdapter when it binds a tile whose datatype is "20" or "21". They stay
     * null until such a tile has been drawn.
     */
    public Button downing_notify_count;
    private Button works_notify_count;
    
    /**
     * Every outcome of the home-page request ends the refresh spinner, but only a finished request
     * updates the screen. The cast relies on this listener being set only on mVodGuangChangList.
     */
    private SimpleRequestListener vodHomePageListener = new SimpleRequestListener() {
        
        @Override
        public void onRequestStarted(RequestObj request) {

        }
        
        @Override
        public void onRequestCancel(RequestObj request) {
            mRefreshListView.onRefreshComplete();
        }
        
        @Override
        public void onRequestFinished(RequestObj request) {
            mRefreshListView.onRefreshComplete();
            updateVodHome((GuangChangList)request);
        }
        
        @Override
        public void onRequestFailed(RequestObj request) {
            mRefreshListView.onRefreshComplete();
        }
    };
    
    public static VodFragment newInstance()
    {
    	VodFragment fragment = new VodFragment();
        return fragment;
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Records an analytics event each time the fragment is created.
		MobclickAgent.onEvent(getActivity(), "UIsimpleLiveRoomActivitySong");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    // Stores the is_paimai preference as true on every view creation.
	    PreferencesUtils.savePrefBooleanWriteable(getActivity(), "is_paimai", true);
		// The layout is inflated without a parent and the root itself is returned, so
		// onDestroyView must remove it from whatever parent it gets.
		container = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.frag_room_diange, null);
		this.container = container;
		// initView must run first, because initData uses the grids and list view that it finds.
		initView(container);
		initData();
		return container;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The inflated root is reused as the returned view; it is removed from its parent so it
		// does not stay attached when the view is destroyed.
		ViewGroup parent = (ViewGroup) container.getParent();
		if (parent != null) {
			parent.removeView(container);
		}
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // The counts are static app-wide fields that may change while the fragment is hidden, so
	    // the badges are redrawn on resume. The null checks cover tiles that have not been bound
	    // yet.
	    if(downing_notify_count != null) {
	        KShareUtil.setNumUpIcon(KShareApplication.downingSongCount, downing_notify_count);
	    }
        if(works_notify_count != null) {
            KShareUtil.setNumUpIcon(KShareApplication.recordedSongCount, works_notify_count);
        }
	    
	    if(mSongAdapter != null && mSongAdapter.getCount() > 0) {
	        mSongAdapter.notifyDataSetChanged();
	    }
        // Page timing is paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("房间点歌界面"); // 统计页面
	}
	
	@Override
	public void onPause() {
		super.onPause();
	    MobclickAgent.onPageEnd("房间点歌界面");
	}
	
	/**
	 * The banner stays hidden until initADV receives items. Its adapter doubles as the gallery's
	 * click handler.
	 */
	private void initHeadADVView(View root)
	{
	    mHeadBannerLayout = root.findViewById(R.id.headbanner_top_layout);
        mHeadBannerLayout.setVisibility(View.GONE);
        advSlideGallery = (AutoSlideGallery) root.findViewById(R.id.advs_gallery);
        indicator = (FlowIndicator) root.findViewById(R.id.advs_pos_fi);
        indicator.setCount(indicatorCount);
        advItemsAdapter = new GuangChangADVItemAdapter(getActivity(), WIDTH, HEIGHT, false);
        // This copies the flag's current value; later changes to the field do not reach this
        // adapter.
        advItemsAdapter.isNeedPaimaiToast = isNeedPaimaiToast;
        advSlideGallery.setAdapter(advItemsAdapter);
        advSlideGallery.setOnItemClickListener(advItemsAdapter);
        advSlideGallery.setOnItemSelectedListener(new GalleryOnItemSelectedListener());
	}
	protected void initView(View root) {
        ((TextView)root.findViewById(com.kuaiyuhudong.djshow.R.id.head_title)).setText(R.string.head_findsong);
        root.findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(this);
		ULog.d(TAG, "initView");
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// The header, title strip and footer are inflated separately and attached to the list in
		// initData. The strip stays hidden until a channel with songs arrives. The footer title
		// stays hidden until the footer grid has items.
		mHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.vod_head_view_v6, null);
		mFooterView = inflater.inflate(R.layout.vod_footer_view, null);
		mFooterView.findViewById(R.id.vod_footer_headtitle).setVisibility(View.GONE);
		mListViewHeadTitle = inflater.inflate(R.layout.vod_item_title, null);
		mListViewHeadTitle.findViewById(R.id.vod_item_head_layout).setVisibility(View.GONE);
		initHeadADVView(mHeadView);
		topTuijianGridView = (GridView) mHeadView.findViewById(R.id.vod_gridview_top_tuijian);
		// Three columns; resizeVodHeadView sizes this grid for a single row.
		topTuijianGridView.setNumColumns(3);

		tuijianGridView = (GridView) mFooterView.findViewById(R.id.vod_gridview_tuijian);

		mRefreshListView = (PullToRefreshListView) root.findViewById(R.id.public_items_listview);
		mRefreshListView.setOnRefreshListener(this);
		// Only pull-down is enabled, and it reloads the whole home page.
		mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mListView = mRefreshListView.getRefreshableView();
		root.findViewById(R.id.vod_search_layout).setOnClickListener(this);
		
		paimaiBtn = root.findViewById(R.id.room_paimai_button);
		// Tapping the song title strip opens the full listing for the current mChannel, unless the
		// toast gate stops it.
		mListViewHeadTitle.findViewById(R.id.vod_item_head_layout).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(isNeedPaimaiToast())
                    return;
                if(mChannel != null) {
                    BanzouSimpleActivity.launch(getActivity(), mChannel);
                }
            }
        });
	    // The button's visibility depends on isPaimaiRoom at the moment the view is built.
	    if(isPaimaiRoom) {
	        paimaiBtn.setVisibility(View.VISIBLE);
	        paimaiBtn.setOnClickListener(this);
	    } else {
	        paimaiBtn.setVisibility(View.GONE);
	    }
	}

	protected void initData() {
		// Each grid adapter is also that grid's item-click listener.
		topTuijianAdapter = new TopTuijianAdapter(this);
		topTuijianGridView.setAdapter(topTuijianAdapter);
		topTuijianGridView.setOnItemClickListener(topTuijianAdapter);
		
		tuijianAdapter = new TuijianAdapter(this);
		tuijianGridView.setAdapter(tuijianAdapter);
		tuijianGridView.setOnItemClickListener(tuijianAdapter);

		mSongAdapter = new SongLoadingListAdapter(getActivity(), Channel.ChannelType.Search, true);
		mSongAdapter.isNeedPaimaiToast = isNeedPaimaiToast;

		// Gives mChannel a value before any response arrives, so the strip click and
		// onPullUpToRefresh have a channel to use.
		mChannel = new Channel(Channel.ChannelType.Search, Channel.ChannelSearchType.ByHotBanZou);

		mChannel.setListener(this);
		
		mVodGuangChangList = new GuangChangList(GuangChangList.GuangChangListType.VOD_HOME_PAGE_LIVE);
		mVodGuangChangList.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseALL);
		mVodGuangChangList.setListener(vodHomePageListener);
		
		// The spinner shows at once. The request itself is posted 500 ms later on a Handler tied
		// to the calling thread's looper, and vodHomePageListener stops the spinner.
		mRefreshListView.setRefreshing(true);
		
		// Rows appear in this order: banner and top grid, title strip, songs, footer. Headers and
		// footer are added before setAdapter, which older Android versions require.
		mListView.addHeaderView(mHeadView);
		mListView.addHeaderView(mListViewHeadTitle);
		mListView.addFooterView(mFooterView);
		mListView.setAdapter(mSongAdapter);
		new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mVodGuangChangList.refresh();
            }
        }, 500);
	}
	
	/**
	 * Pushes the stored categories into both grids. The adapters ignore empty lists, so earlier
	 * items stay on screen. The footer's "more" link is always hidden, and its title shows only
	 * while the footer grid has items.
	 */
	private void updateViews() {
		if (mCategorys != null) {
			tuijianAdapter.updateItems(mCategorys.itemList);
			tuijianAdapter.notifyDataSetChanged();
			String title = mCategorys.mTitle;
			if (TextUtils.isEmpty(title))
				title = "热门专题";
			((TextView)mFooterView.findViewById(R.id.vod_item_head_title)).setText(title);
		}
		
		mFooterView.findViewById(R.id.vod_item_head_more).setVisibility(View.GONE);
		if (tuijianAdapter.getCount() > 0) {
			mFooterView.findViewById(R.id.vod_footer_headtitle).setVisibility(View.VISIBLE);
		} else {
			mFooterView.findViewById(R.id.vod_footer_headtitle).setVisibility(View.GONE);
		}

		if (mTopCategorys != null) {
			topTuijianAdapter.updateItems(mTopCategorys.itemList);
			topTuijianAdapter.notifyDataSetChanged();
		}
	}
	
    /**
     * With 1 item, auto-slide is off and the indicator is hidden. With 3 items, auto-slide is on
     * and 3 dots appear with the first one selected. Sliding is cancelled before the items are
     * swapped, then restarted.
     */
    private void initADV(GuangChang advCateroty)
    {
        if(advCateroty == null || advCateroty.itemList.size() == 0)
        {
            mHeadBannerLayout.setVisibility(View.GONE);
            return;
        }
        
        if(advCateroty.itemList.size() == 1)
        {
            advSlideGallery.setAutoSlide(false);
        }
        else
        {
            advSlideGallery.setAutoSlide(true);
        }
        advSlideGallery.cancelAutoSlide();
        
        mHeadBannerLayout.setVisibility(View.VISIBLE);
        
        advItemsAdapter.clearItem();
        advItemsAdapter.addItem(advCateroty.itemList);
        
        indicatorCount = advCateroty.itemList.size();
        if(indicatorCount == 1)
        {
            indicator.setVisibility(View.GONE);
        }
        else
        {
            indicator.setVisibility(View.VISIBLE);
        }
        indicator.setCount(indicatorCount);
        indicator.setSeletion(0);
        advSlideGallery.startAutoSlide();
    }
    
	/**
	 * The response is parsed only when getErrno() returns -1000. Any other value leaves every
	 * category and the song list untouched.
	 */
	private void updateVodHome(GuangChangList guangChangList)
	{
	    GuangChang advCategory = null;
	    
	    if(guangChangList.getErrno() != -1000)
	    {
	    }
	    else
	    {
    		for (int i = 0; i < guangChangList.mGuangChangs.size(); i++) {
    			GuangChang c = guangChangList.mGuangChangs.get(i);
    			// Types are compared without regard to case. If a type repeats, the last matching
    			// category wins.
    			if (c.mType.equalsIgnoreCase("adv")) {
    			    advCategory = c;
    			}
    			else if (c.mType.equalsIgnoreCase("square")) {
    				if (c.mViewType.equalsIgnoreCase("0")) { //Top grid view items
    					mTopCategorys = c;
    				} else {
    					mCategorys = c;
    				}
    			}
    		}

    		updateViews();
    		
    		initADV(advCategory);
        	
    		// The channel from the response replaces the placeholder. The listener is set again so
    		// that later loads of this channel call onRequestFinished here.
    		if (guangChangList.mList instanceof Channel) {
    			mChannel = (Channel)guangChangList.mList;
    			mChannel.setListener(this);
    			if (mChannel.getList().size() > 0) {
    				mSongList.clear();
    				mSongAdapter.clearItem();
    				mListViewHeadTitle.findViewById(R.id.vod_item_head_layout).setVisibility(View.VISIBLE);
    				String title = mChannel.title;
    				if (TextUtils.isEmpty(title)) {
    					title = "热门专题";
    					try {
    						// getString throws if the fragment is detached. The catch then keeps
    						// the literal fallback title.
    						title = getString(R.string.hot_topic);
    					}catch(Exception e)
        				{
    						
        				}
    				}
    				((TextView)mFooterView.findViewById(R.id.vod_item_head_title)).setText(title);
    			} else {
    				mListViewHeadTitle.findViewById(R.id.vod_item_head_layout).setVisibility(View.GONE);
    			}
    			// At most five songs are shown: 12 songs give 5, 3 give 3, and 0 gives an empty
    			// subList. With 0 songs the old songs are not cleared and nothing is added.
    			int count = 5;
    			if (mChannel.getList().size() < 5)
    				count = mChannel.getList().size();
    			mSongList.addAll(mChannel.getList().subList(0, count));
    			mSongAdapter.addItem(mChannel.getList().subList(0, count));
    		}
	    }
		
		// This runs whenever footer categories are known, even when the errno check skipped
		// parsing.
		if (mCategorys != null)
			resizeVodHeadView();
	}

	/**
	 * Sets explicit heights for both grids from the screen width and density so that every row
	 * shows inside the list.
	 */
	private void resizeVodHeadView() {
		ViewGroup.LayoutParams layout = tuijianGridView.getLayoutParams();
		int count = tuijianAdapter.getCount();
		// topCount adds a row for an odd count, and c is the number of 10 dp gaps between rows.
		// For 5 items that gives 3 rows and c = 2.
		int topCount = tuijianAdapter.getCount() % 2 == 0 ? 0 : 1;
		int c = tuijianAdapter.getCount() / 2 - 1 + topCount;
		// Take a 720 px screen at density 2. Each tile is (720 − 24) / 2 = 348 px wide, its image
		// is 348 × 160 / 308 ≈ 180 px tall, and 44 px are added for the title, so itemH = 224. For
		// 5 items, h = 3 × 224 + 2 × 20 = 712 before padding.
		int itemH = (int) ((UIUtil.getInstance().getmScreenWidth() - 12 * UIUtil.getInstance().getDensity()) / 2 * ITEM_HEIGHT / ITEM_WIDTH + 22 * UIUtil.getInstance().getDensity());
		int h = (int) ((tuijianAdapter.getCount() / 2 + (tuijianAdapter.getCount() % 2 == 0 ? 0 : 1)) * itemH + c * UIUtil.getInstance().getDensity() * 10);
		ULog.d(TAG, "layout.height: "+layout.height+"; count : "+count + "; verticalNum: " + c);
		layout.height = h + tuijianGridView.getPaddingBottom() + tuijianGridView.getPaddingTop();
		// Adds 10 dp more when the paimai button is showing.
		if (paimaiBtn.getVisibility() == View.VISIBLE)
			layout.height += 10 * UIUtil.getInstance().getDensity();
		ULog.d(TAG, "height: "+h+"; itemheight: "+itemH+ "; bootom: " + tuijianGridView.getPaddingBottom() + "; top: " + tuijianGridView.getPaddingTop());
		tuijianGridView.setLayoutParams(layout);
		
		layout = topTuijianGridView.getLayoutParams();
		int row = 1;
		// One row, so the gap term is zero. On the same screen the tile is 720 × 90 / 640 = 101
		// px, plus 44 gives 145. Padding and another 15 dp are then added.
		layout.height = (int) (row * (int) (UIUtil.getInstance().getmScreenWidth() * TOP_ITEM_WIDTH / SCREEN_WIDTH + 22 * UIUtil.getInstance().getDensity()) + (row - 1) * (10 * UIUtil.getInstance().getDensity()));
		layout.height += topTuijianGridView.getPaddingBottom() + topTuijianGridView.getPaddingTop() + 15 * UIUtil.getInstance().getDensity();
		topTuijianGridView.setLayoutParams(layout);
	}

	/**
	 * Footer topic grid. It shows image and title tiles and opens an item when it is tapped.
	 */
	private class TuijianAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
		private List<GuangChang.Item> mItems = new ArrayList<GuangChang.Item>();
		private LayoutInflater inflater;
		ImageLoader imgLoader;
		DisplayImageOptions options = ImageUtil.getDefaultOptionForBanner();

		public TuijianAdapter(Fragment fragment) {
			inflater = fragment.getActivity().getLayoutInflater();
			imgLoader = ImageLoaderUtil.getInstance();
		}

		/**
		 * An empty list is ignored, so old items remain. A non-empty list replaces all items.
		 */
		public void updateItems(List<GuangChang.Item> items) {
			if (items.size() > 0) {
				mItems.clear();
				mItems.addAll(items);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A recycled view is reused only if it carries a holder tag. Otherwise a new row is
			// inflated and tagged.
			if (convertView != null && convertView.getTag() != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.item_buttom_tuijian, null);
				viewHolder = createViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			if (mItems.size() > 0) {
				updateView(viewHolder, position);
			}
			return convertView;
		}

		private void updateView(ViewHolder mViewHolder, int pos) {
			GuangChang.Item item = mItems.get(pos);
			imgLoader.displayImage(item.image, mViewHolder.mImageView, options);
			mViewHolder.mTextView.setText(item.title);
		}

		class ViewHolder {
			public ImageView mImageView;
			public TextView mTextView;
		}

		/**
		 * The image spans half the screen minus 12 dp, with its height set by the 160:308 ratio.
		 * On a 720 px, density-2 screen that is 348 × 180 px.
		 */
		private ViewHolder createViewHolder(View convertView) {
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.tuijian_img_main);
			viewHolder.mImageView.setImageResource(R.drawable.default_room_touxiang);
			ViewGroup.LayoutParams layout = viewHolder.mImageView.getLayoutParams();
			layout.width = (int) ((UIUtil.getInstance().getmScreenWidth() - 12 * UIUtil.getInstance().getDensity()) / 2);
			layout.height = layout.width * ITEM_HEIGHT / ITEM_WIDTH;
			viewHolder.mImageView.setLayoutParams(layout);
			viewHolder.mTextView = (TextView) convertView.findViewById(R.id.tuijian_title);

			return viewHolder;
		}

		/**
		 * The tap is gated by the toast check, then opens the item through UIUtils.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    if(isNeedPaimaiToast())
		        return;
			if (mItems.size() > 0) {
				GuangChang.Item item = mItems.get(position);
				UIUtils.GuangChangItemEntry(getActivity(), item, true);
			}
		}
	};
	
	/**
	 * Top shortcut grid. It also hands the tiles' badge buttons to the fragment's fields.
	 */
	class TopTuijianAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
		private List<GuangChang.Item> mItems = new ArrayList<GuangChang.Item>();
		private LayoutInflater inflater;
		ImageLoader imgLoader;
		DisplayImageOptions options = ImageUtil.getDefaultOption();

		public TopTuijianAdapter(Fragment fragment) {
			inflater = fragment.getActivity().getLayoutInflater();
			imgLoader = ImageLoaderUtil.getInstance();
		}

		public void updateItems(List<GuangChang.Item> items) {
			if (items.size() > 0) {
				mItems.clear();
				mItems.addAll(items);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView != null && convertView.getTag() != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.item_top_tuijian, null);
				viewHolder = createViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			if (mItems.size() > 0) {
				updateView(convertView, viewHolder, position);
			}
			return convertView;
		}

		private void updateView(View convertView, ViewHolder mViewHolder, int pos) {
			GuangChang.Item item = mItems.get(pos);
			imgLoader.displayImage(item.image, mViewHolder.mImageView, options);
			mViewHolder.mTextView.setText(item.title);
			// A tile with datatype "20" shows the downloading count, and one with "21" shows the
			// recorded count. Its button is saved so that onResume and the reset methods can
			// redraw it later.
			if (item.datatype.equalsIgnoreCase("20")) {
			    downing_notify_count = mViewHolder.notify_count;
				KShareUtil.setNumUpIcon(KShareApplication.downingSongCount, mViewHolder.notify_count);
			}
			if (item.datatype.equalsIgnoreCase("21")) {
			    works_notify_count = mViewHolder.notify_count;
				KShareUtil.setNumUpIcon(KShareApplication.recordedSongCount, mViewHolder.notify_count);
			}
		}

		class ViewHolder {
			public ImageView mImageView;
			public TextView mTextView;
			public Button notify_count;
		}

		/**
		 * Square tiles: the side is screen width × 90 / 640, so 101 px on a 720 px screen.
		 */
		private ViewHolder createViewHolder(View convertView) {
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.tuijian_img_main);
			RelativeLayout tuijian_img_main_layout = (RelativeLayout) convertView.findViewById(R.id.tuijian_img_main_layout);
			android.widget.RelativeLayout.LayoutParams layout = (android.widget.RelativeLayout.LayoutParams) tuijian_img_main_layout.getLayoutParams();
			layout.width = UIUtil.getInstance().getmScreenWidth() * TOP_ITEM_WIDTH / SCREEN_WIDTH;
			layout.height = layout.width;
			tuijian_img_main_layout.setLayoutParams(layout);
			viewHolder.mTextView = (TextView) convertView.findViewById(R.id.tuijian_title);
			viewHolder.notify_count = (Button) convertView.findViewById(R.id.notify_count_middle);

			return viewHolder;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(isNeedPaimaiToast())
                return;
			if (mItems.size() > 0) {
				GuangChang.Item item = mItems.get(position);
				UIUtils.GuangChangItemEntry(getActivity(), item, true);
				// After the item opens, the matching badge count is reset.
				if (item.datatype.equalsIgnoreCase("20")) {
				    retDowningNotify();
				}
				if (item.datatype.equalsIgnoreCase("21")) {
				    retWorksNotify();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.kuaiyuhudong.djshow.R.id.head_back: {
		    getActivity().finish();
		} break;
		case R.id.room_paimai_button: {
		    RoomUtil.iscanPaimai(getActivity(), iscanPaimai, iscanVideoPaimai, forbidreason);
		} break;
		default: {
		    if(isNeedPaimaiToast())
		        return;
		    if (v.getId() == R.id.vod_search_layout)
		        SearchSongActivity.launch(getActivity(), true);
		    break;
		}
		}
	}

	private void comRefreshComplate() {
		mRefreshListView.onRefreshComplete();
	}

	@Override
	public void onRequestFinished(RequestObj request) {
		comRefreshComplate();
		if (mChannel.getList().size() > 0) {
			mSongList.clear();
			mSongAdapter.clearItem();
		}
		mSongList.addAll(mChannel.getList());
		mSongAdapter.addItem(mChannel.getList());

	}
	
    /**
     * Each call that returns true also shows the toast, so callers should call it once per tap.
     */
    public boolean isNeedPaimaiToast() {
        if(isNeedPaimaiToast) {
            Toaster.showLong(getActivity(), R.string.toast_not_inmic);
            return true;
        }
        return false;
    }

	@Override
	public void onRequestFailed(RequestObj request) {
		comRefreshComplate();
	}

	/**
	 * An in-progress update also stops the spinner.
	 */
	@Override
	public void onRequesting(RequestObj request) {
		comRefreshComplate();
	}

	@Override
	public void onRequestCancel(RequestObj request) {
		comRefreshComplate();
	}

	@Override
	public void onRequestStarted(RequestObj request) {

	}

	@Override
	public void onPullDownToRefresh() {
		mVodGuangChangList.refresh();
	}

	@Override
	public void onPullUpToRefresh() {
		if (mChannel.hasMore)
			mChannel.more();
		else {
			mRefreshListView.onRefreshComplete();
		}
	}
	
	private class GalleryOnItemSelectedListener implements AdapterView.OnItemSelectedListener
    {
        
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            // Keeps the dot in line with the gallery position, and falls back to the first dot
            // when the banner is empty.
            if(advItemsAdapter.getCount() != 0)
            {
                indicator.setSeletion(position);
            }
            else
            {
                indicator.setSeletion(0);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {
        }
    }
	
	/**
	 * The count is reset only when it is positive, an activity is attached and the badge button
	 * has been captured. If any of these fails, the count stays as it is.
	 */
	public void retDowningNotify() {
        if(KShareApplication.downingSongCount > 0) {
            if(getActivity() != null) {
                if(downing_notify_count != null) {
                    KShareApplication.downingSongCount = 0;
                    KShareUtil.setNumUpIcon(KShareApplication.downingSongCount, downing_notify_count);
                    getActivity().sendBroadcast(new Intent("update_download_notify_broadcast"));
                }
            }
        }
    }
	
	/**
	 * Works like retDowningNotify for the recorded-song count and sends the same broadcast action.
	 */
	public void retWorksNotify() {
        if(KShareApplication.recordedSongCount > 0) {
            if(getActivity() != null) {
                if(works_notify_count != null) {
                    KShareApplication.recordedSongCount = 0;
                    KShareUtil.setNumUpIcon(KShareApplication.recordedSongCount, works_notify_count);
                    getActivity().sendBroadcast(new Intent("update_download_notify_broadcast"));
                }
            }
        }
    }
}
