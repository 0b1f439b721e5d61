/*
 * Shows a pull-to-refresh list of WeiBo entries passed in through the launching Intent, with an
 * optional header row for one WeiBo fetched by its fcid. onCreate reads the list, builds the
 * views, picks an adapter from the list item's view_type and starts a first reload. requestListen
 * then replaces, prepends or appends adapter rows, and comRequestEnd stops the spinner and chooses
 * between the rows and the empty-result panel. The header is filled only when weiboListener
 * receives the WeiBo, and its join button starts recording through RoomUtil, fetching the song's
 * info first when it has no baseURL. isPullDown is set before each reload and cleared when a list
 * request ends in any way.
 */
package cn.symetix.gallavia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.adapter.SimpleWeiBoBanzouAdapter;
import cn.symetix.gallavia.adapter.WeiBoAdapterHechang;
import cn.symetix.gallavia.common.viewholder.SongItemViewHolder;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.utils.RoomUtil;
import cn.symetix.gallavia.zone.ZoneActivity;

import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.garretra.kshare.Session;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.requestobjs.WeiBoList;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.NetWorkUtil;
import com.garretra.kshare.utils.ToastUtil;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

/**
 * Handles its own clicks (the back button and the header's join controls) and both pull directions
 * of the list.
 */
public class WeiBoListSimpleActivity extends BaseSwipeBackActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
	
    private static final String TAG = WeiBoListSimpleActivity.class.getName();
    private PullToRefreshListView mRefreshListView;
    private ListView mListView;
    private TextView head_title;
    private View head_back;
    
    /**
     * Header row for mWeibo. It is shown when an fcid is passed, hidden again if that fetch fails
     * or is cancelled, and filled by initHeadData.
     */
    private View mHeadView;
    
    /**
     * Paged list passed in by launch. Its listener is requestListen, so every page load ends in
     * comRequestEnd.
     */
    private WeiBoList mWeiBoList;
    /**
     * Whichever typed adapter initData chose. Row updates and empty checks go through this
     * reference.
     */
    private ArrayListAdapter<WeiBo> mWeiBoAdapter;
    private WeiBoAdapterHechang mWeiBoReplyAdapter;
    /**
     * Set only when view_type is "4", and onResume redraws it.
     */
    private SimpleWeiBoBanzouAdapter mWeiBoSongAdapter;
    
    /**
     * Titles from the list's guangChangHead, rebuilt by MonthHeadParse when a response carries a
     * non-empty head.
     */
    private String[] items = null;
    /**
     * True while the pending list request is a reload from the top, which makes requestListen
     * clear or prepend rows instead of appending.
     */
    boolean isPullDown = false;
    private String mFcid = "";
    /**
     * Created up front so onCreate can set its fcid and listener, and so the offline retry panel
     * can call refresh on it.
     */
    private WeiBo mWeibo = new WeiBo();
    
    /**
     * Both extras are read back in onCreate under the same keys with getSerializableExtra.
     */
    public static void launch(Context context, WeiBoList mWeiBoList, String fcid) {
        Intent intent = new Intent(context, WeiBoListSimpleActivity.class);
        intent.putExtra("weibo_list", mWeiBoList);
        intent.putExtra("fcid", fcid);
        context.startActivity(intent);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibolist_layout);
        // Read before initData, which registers requestListen on this list and starts the first
        // getNew.
        mWeiBoList = (WeiBoList)getIntent().getSerializableExtra("weibo_list");
        initView();
        initData();
        // Read after initData, so the list request is already under way when the header fetch
        // starts.
        mFcid = (String)getIntent().getSerializableExtra("fcid");
        if (TextUtils.isEmpty(mFcid)) {
            mHeadView.setVisibility(View.GONE);
        } else {
            mHeadView.setVisibility(View.VISIBLE);
            mWeibo.fcid = mFcid;
            mWeibo.setListener(weiboListener);
            mWeibo.refresh();
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
        Session.getSharedSession().updateRobjAndProgress();
        Channel.updateDownloadSongs();
    }
    
    @Override
    public void onResume() {
        super.onResume();
    
        if (mWeiBoSongAdapter != null) {
            mWeiBoSongAdapter.notifyDataSetChanged();
        }
        // Checked on every resume because network state or row count may differ from when the page
        // was left.
        isNoResult();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.kuaiyuhudong.djshow.R.id.head_back:
            finish();
        break;
            case R.id.song_item_btn_layout:
            case R.id.song_item_btn: {
                if (mWeibo == null)
                    return;
                // The downloaded copy with the same uid is preferred over the WeiBo's own song
                // whenever one exists.
                Song song = mWeibo.getSong();
                Song downloadSong = Channel.getDownloadSong(song.uid);
                if (downloadSong != null)
                    song = downloadSong;
                // A song with no baseURL has its info fetched first, and songInfoListener starts
                // recording once it arrives. While a fetch is already loading, the tap does
                // nothing.
                if (TextUtils.isEmpty(song.baseURL)) {
                    if (!song.isLoading()) {
                        song.setListener(songInfoListener);
                        song.refresh();
                    }
                    return;
                }
                RoomUtil.getMicAndRecord(this, song);
            }
        break;
            
        }
    }
    
    protected int preContentView() {
        return R.layout.frag_simplebanzou_list_v3;
    }
    
    @Override
    public void onPullDownToRefresh() {
        isPullDown = true;
        mWeiBoList.getNew();
    }
    
    @Override
    public void onPullUpToRefresh() {
        // When there is no further page, the spinner is stopped here, because no request will
        // reach comRequestEnd.
        if (mWeiBoList.hasMoreData()) {
            mWeiBoList.getNextPage();
        } else {
            mRefreshListView.onRefreshComplete();
        }
    }
    
    protected void initView() {
        head_title = (TextView)findViewById(com.kuaiyuhudong.djshow.R.id.head_title);
        head_back = findViewById(com.kuaiyuhudong.djshow.R.id.head_back);
        head_back.setOnClickListener(this);
        mRefreshListView = (PullToRefreshListView)findViewById(R.id.public_items_listview);
        // BOTH allows pull-down reload and pull-up paging. isNoResult narrows this to pull-up
        // while an online list is empty.
        mRefreshListView.setMode(com.garretra.kshare.widget.PullToRefreshBase.Mode.BOTH);
        mRefreshListView.setOnRefreshListener(this);
        // Shows the spinner at once for the first load that initData starts, and comRequestEnd
        // stops it.
        mRefreshListView.setRefreshing(true);
        mListView = mRefreshListView.getRefreshableView();
        initHeadView();
        // Kept hidden until onCreate knows whether an fcid was given.
        mHeadView.setVisibility(View.GONE);
    }
    
    private SongItemViewHolder headViewHolder;
    
    private void initHeadView() {
        
        // Looked up in the activity layout rather than added with addHeaderView, so it scrolls
        // independently of the list.
        mHeadView = findViewById(R.id.song_item_layout);
        headViewHolder = SongItemViewHolder.createViewHolder(mHeadView);
    }
    
    /**
     * Fills the header from the fetched WeiBo, then limits the singer name's width so the row fits
     * on one screen width.
     */
    private void initHeadData(final WeiBo weibo) {
        mHeadView.setVisibility(View.VISIBLE);
        boolean hasDownloaded = false;
        // The downloaded mark shows only when a downloaded copy exists and Song.isDownloaded
        // confirms its uid. In every other case it is hidden.
        Song downloadSong = Channel.getDownloadSong(weibo.getSong().uid);
        if (downloadSong != null) {
            if (Song.isDownloaded(downloadSong.uid)) {
                headViewHolder.song_has_downloaded.setVisibility(View.VISIBLE);
                hasDownloaded = true;
            } else {
                headViewHolder.song_has_downloaded.setVisibility(View.GONE);
            }
        } else {
            headViewHolder.song_has_downloaded.setVisibility(View.GONE);
        }
        headViewHolder.download_button.setText(R.string.join_hechang);
        // Both the button and its surrounding layout route to onClick, which handles the join tap.
        headViewHolder.download_button.setOnClickListener(this);
        headViewHolder.song_item_btn_layout.setOnClickListener(this);
        // The song name is capped at a third of the screen width.
        headViewHolder.song_name.setMaxWidth(UIUtil.getInstance().getmScreenWidth() / 3);
        headViewHolder.song_name.setText(weibo.song_name);
        headViewHolder.singer_name.setText(weibo.nickname);
        
        String hcstring = weibo.hechang_count + "人合唱过";
        headViewHolder.mHeChangCount.setVisibility(View.VISIBLE);
        headViewHolder.mHeChangCount.setText((hcstring));
        
        headViewHolder.song_has_pitch.setVisibility(weibo.hasPitch ? View.VISIBLE : View.GONE);
        
        // width taken by the other views in the row; the downloaded mark needs extra room
        int otherdp = 200;
        if(hasDownloaded)
            otherdp += 22;
        
        float hechangwidth = headViewHolder.mHeChangCount.getPaint().measureText(hcstring);
        // The singer name gets what remains after the reserved dp width and the measured count
        // text. For example, on a 1080 px screen where dpTopx(222) gives 666 px and the count text
        // measures 100 px, max = 1080 - 666 - 100 = 314 px.
        float max = UIUtil.getInstance().getmScreenWidth() - UIUtil.getInstance().dpTopx(otherdp) - hechangwidth;
        headViewHolder.singer_name.setMaxWidth((int)max);
        
        ImageLoaderUtil.getInstance().displayImage(weibo.getFace(), headViewHolder.song_pic, ImageUtil.getDefaultOption());
        // An Account holding only the WeiBo's uid is what ZoneActivity.launch receives from either
        // the avatar or the name.
        final Account user = new Account();
        user.uid = weibo.uid;
        headViewHolder.song_pic.setOnClickListener(v -> ZoneActivity.launch(WeiBoListSimpleActivity.this, user));
        headViewHolder.singer_name.setOnClickListener(v -> ZoneActivity.launch(WeiBoListSimpleActivity.this, user));
    }
    
    protected void initData() {
        if (mWeiBoList != null) {
            if (mWeiBoList.item != null) {
                // When both are present, mTitle, checked next, overrides this item title.
                head_title.setText(mWeiBoList.item.title);
            }
            if (!TextUtils.isEmpty(mWeiBoList.mTitle)) {
                head_title.setText(mWeiBoList.mTitle);
            }
            ULog.d(TAG, "size: " + mWeiBoList.getList().size());
            mWeiBoList.setListener(requestListen);
            // Set before getNew so the first response is handled as a reload.
            isPullDown = true;
            mWeiBoList.getNew();
            // view_type "4", compared ignoring case, selects SimpleWeiBoBanzouAdapter. Any other
            // or missing value uses WeiBoAdapterHechang, which also receives row taps.
            boolean isBanzou =
                    (mWeiBoList.item != null && !TextUtils.isEmpty(mWeiBoList.item.view_type) && mWeiBoList.item.view_type.equalsIgnoreCase("4"));
            if (isBanzou) {
                mWeiBoSongAdapter = new SimpleWeiBoBanzouAdapter(this, false);
                mListView.setAdapter(mWeiBoSongAdapter);
                mWeiBoAdapter = mWeiBoSongAdapter;
            } else {
                mWeiBoReplyAdapter = new WeiBoAdapterHechang(this);
                mListView.setAdapter(mWeiBoReplyAdapter);
                mListView.setOnItemClickListener(mWeiBoReplyAdapter);
                mWeiBoAdapter = mWeiBoReplyAdapter;
            }
        }
        // Image loading pauses during flings (third argument true) but keeps going during touch
        // scrolling (second argument false).
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoaderUtil.getInstance(), false, true);
        mListView.setOnScrollListener(listener);
        // Gives the adapter the ListView header count so item positions can be shifted past any
        // headers.
        mWeiBoAdapter.setOffset(mListView.getHeaderViewsCount());
        
    }
    
    private SimpleRequestListener weiboListener = new SimpleRequestListener() {
        
        @Override
        public void onRequestFinished(RequestObj request) {
            super.onRequestFinished(request);
            // The cast holds because this listener is only attached to mWeibo.
            WeiBo weibo = (WeiBo)request;
            ULog.d(TAG, "   weibo.hechang_count:" + weibo.hechang_count + "  songname:" + weibo.song_name + "  username:" + weibo.username);
            initHeadData(weibo);
        }
        
        @Override
        public void onRequestFailed(RequestObj request) {
            // A failed or cancelled header fetch hides the header and also stops the list spinner.
            mRefreshListView.onRefreshComplete();
            mHeadView.setVisibility(View.GONE);
        }
        
        @Override
        public void onRequestCancel(RequestObj request) {
            mRefreshListView.onRefreshComplete();
            mHeadView.setVisibility(View.GONE);
        }
        
    };
    
    private SimpleRequestListener requestListen = new SimpleRequestListener() {
        @Override
        public void onRequestFinished(RequestObj request) {
            // Only WeiBoList responses change rows, and every outcome ends in comRequestEnd.
            if (request instanceof WeiBoList) {
                
                WeiBoList weiboList = (WeiBoList)request;
                MonthHeadParse(weiboList);
                if (isPullDown) {
                    // On a reload with limit 20, a full page of 20 clears the old rows before
                    // prepending. A page of 5 clears them only if isPageGet is true; otherwise the
                    // 5 are prepended to the existing rows. An empty page leaves the rows
                    // untouched.
                    if (weiboList.getList().size() >= weiboList.limit) {
                        ULog.d(TAG, "onRequestFinished 02");
                        mWeiBoAdapter.clearItem();
                    } else if (weiboList.getList().size() > 0 && weiboList.isPageGet()) {
                        mWeiBoAdapter.clearItem();
                    }
                    mWeiBoAdapter.addItem(0, weiboList.getList());
                } else {
                    // Pull-up paging appends the new page after the existing rows.
                    mWeiBoAdapter.addItem(weiboList.getList());
                }
            }
            comRequestEnd();
        }
        
        @Override
        public void onRequestFailed(RequestObj request) {
            comRequestEnd();
        }
        
        @Override
        public void onRequestCancel(RequestObj request) {
            comRequestEnd();
        }
        
    };
    
    /**
     * Runs for every list request outcome, so the reload flag, spinner and empty panel are always
     * brought up to date together.
     */
    private void comRequestEnd() {
        isPullDown = false;
        mRefreshListView.onRefreshComplete();
        isNoResult();
    }
    
    /**
     * Returns early before an adapter exists or while finishing. Offline, a toast shows on every
     * call and the retry panel appears only when there are no rows. Online, an empty list shows
     * the empty panel and allows only pull-up, while any rows hide the panel and restore both
     * modes.
     */
    private void isNoResult() {
        if (mWeiBoAdapter == null || isFinishing())
            return;
        if (!NetWorkUtil.isNetworkState(this)) {
            ToastUtil.showShort("网络异常, 请重试");
            if (mWeiBoAdapter.getCount() <= 0) {
                findViewById(R.id.no_result_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.no_result_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the offline panel retries both the list and the header fetch.
                        mWeiBoList.getNew();
                        mWeibo.refresh();
                    }
                    
                });
                ((ImageView)findViewById(R.id.no_result_icon)).setImageResource(R.drawable.btn_no_network);
                ((TextView)findViewById(R.id.no_result_text_tip)).setText(R.string.neterror_tip_retry);
            }
        } else {
            if (mWeiBoAdapter.getCount() <= 0) {
                findViewById(R.id.no_result_layout).setVisibility(View.VISIBLE);
                ((ImageView)findViewById(R.id.no_result_icon)).setImageResource(R.drawable.message_no_view_icon);
                ((TextView)findViewById(R.id.no_result_text_tip)).setText("暂无人合唱，您来成为第一个吧！");
                mRefreshListView.setMode(com.garretra.kshare.widget.PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
            } else {
                findViewById(R.id.no_result_layout).setVisibility(View.GONE);
                mRefreshListView.setMode(com.garretra.kshare.widget.PullToRefreshBase.Mode.BOTH);
            }
        }
    }
    
    /**
     * Finishes a join tap that had to fetch song info first. It records if a baseURL arrived and
     * otherwise shows an error toast.
     */
    private SimpleRequestListener songInfoListener = new SimpleRequestListener() {
        @Override
        public void onRequestFinished(RequestObj request) {
            super.onRequestFinished(request);
            if (request instanceof Song) {
                Song song = (Song)request;
                if (TextUtils.isEmpty(song.baseURL)) {
                    KShareUtil.showToast(getApplicationContext(), R.string.get_song_info_error);
                } else {
                    RoomUtil.getMicAndRecord(WeiBoListSimpleActivity.this, song);
                }
            }
        }
        
        @Override
        public void onRequestFailed(RequestObj request) {
            super.onRequestFailed(request);
            // Errno -1000 passes silently, and any other code shows ContextError's message for
            // that code and error object.
            if (request.getErrno() != -1000)
                KShareUtil.showToast(getApplicationContext(), ContextError.getErrorString(request.getErrno(), request.getErrObj()));
        }
        
        @Override
        public void onRequestCancel(RequestObj request) {
            super.onRequestCancel(request);
            if (request.getErrno() != -1000)
                KShareUtil.showToast(getApplicationContext(), ContextError.getErrorString(request.getErrno(), request.getErrObj()));
        }
        
    };
    
    /**
     * Copies the head's item titles into items, replacing the previous array only when the new
     * head has entries. It then sets the page title from mWeiBoList.item on every response, which
     * replaces any mTitle that initData had shown.
     */
    protected void MonthHeadParse(WeiBoList itemList) {
        
        if (itemList != null && itemList.guangChangHead != null) {
            if (itemList.guangChangHead.itemList.size() > 0) {
                items = null;
                items = new String[itemList.guangChangHead.itemList.size()];
                for (int i = 0; i < itemList.guangChangHead.itemList.size(); i++)
                    items[i] = itemList.guangChangHead.itemList.get(i).title;
            }
            
        }
        
        if(mWeiBoList.item != null){
            head_title.setText(mWeiBoList.item.title);
        }
        
    }
}
