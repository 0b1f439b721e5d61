/*
 * Shows a room's message list in a ListView, using an adapter handed in from outside, and keeps it
 * scrolled to the newest message unless the user has scrolled away. Callers set mId, hasKongbai,
 * the adapter and the center gift view before onCreateView, because initView and initData read
 * them once there. The scroll listener, the Handler and the adapter's change callback share
 * showEnd and mScrollingCount: leaving the list away from the bottom schedules a delayed return to
 * the end. Raw touches are classified as a tap-drag, a vertical drag or a horizontal drag, and the
 * result goes to an optional ListViewOnTouch on release. When mId is 3 the view also gets a
 * header, a sized blank area and back navigation.
 */
package cn.symetix.gallavia.room;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.message.BaseMessage;
import cn.symetix.gallavia.room.test.LiveCenterGiftView;
import cn.symetix.gallavia.ui.SizeChangedRelativeLayout;
import cn.symetix.gallavia.utils.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

public final class PrivateSessionFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemLongClickListener {

    // =======================================================
    // Constants

    public static final String BUNDLE_TYPE = "mFromType";
    public static final int FROM_TYPE_OLD_ROOM = 0x001;
    public static final int FROM_TYPE_NEW_ROOM = 0x002;

    public static final String TAG = "PrivateSessionFragment";
    // =======================================================
    // Members
    public int mFromType;
    private SizeChangedRelativeLayout mLayout;
    private ListView mListView;
    private LiveCenterGiftView mCenterGiftView = null;
    public int mId = 0;
    /**
     * Read only when mId is 3: it shows the blank area, or hides it and adds status-bar padding
     * for the old-room type.
     */
    public boolean hasKongbai = true;// 设置是否要空白区域
    private boolean isLightTheme = false;
    private ArrayListAdapter<BaseMessage> mAdapter = null;
    private ViewGroup mLiveGiftLayout = null;
    /**
     * True while the last list item is visible; the scroll listener sets it and the adapter
     * callback reads it to decide whether to jump to the end.
     */
    private boolean showEnd = true;
    /**
     * Number of delayed SELECT_AUTO_SCROLL messages still pending; only the last one to arrive
     * acts.
     */
    private int mScrollingCount = 0;

    private final long FAST_SELECT_END = 0;
    private final long AUTO_SELECT_END = 5000;

    private final int SELECT_END = 100;
    private final int SELECT_AUTO_SCROLL = 101;
    /**
     * Runs on the thread whose Looper was current when the fragment was constructed; onDestroyView
     * clears its pending messages.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Jumps to the last item; count minus 1 is -1 for an empty adapter.
                case SELECT_END:
                    if (mAdapter != null && mListView != null) {
                        mListView.setSelection(mAdapter.getCount() - 1);
                    }

                    break;
                case SELECT_AUTO_SCROLL:
                    mScrollingCount--;
                    ULog.d(TAG, "handleMessage mScrollingCount: " + mScrollingCount);
                    // Each idle stop away from the bottom adds one and each delayed message
                    // subtracts one. Stops at 0 s and 3 s give 2; the message at 5 s leaves 1 and
                    // does nothing, and the one at 8 s reaches 0 and returns to the end.
                    if (mScrollingCount <= 0) {
                        if (mAdapter != null) {
                            mAdapter.setScorllStatus(ArrayListAdapter.ScorllStatus.Normal);
                        }

                        if (mAdapter != null && mListView != null) {
                            mListView.setSelection(mAdapter.getCount() - 1);
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    };

    private ListViewOnTouch mListViewOnTouch = null;
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int DROP_DOWN_MOVE = 2;
    static final int DROP_UP_MOVE = 3;
    static final int DROP_X_MOVE = 4;
    /**
     * Drag distance in pixels within which a gesture still counts as DRAG.
     */
    static final int DROP_MIN_DIS = 30;

    /**
     * The type goes into the arguments so onCreate can read it back after the fragment is
     * recreated.
     */
    public static PrivateSessionFragment newInstance(int type) {
        PrivateSessionFragment frag = new PrivateSessionFragment();
        Bundle args = new Bundle();
        args.putInt(BUNDLE_TYPE, type);
        frag.setArguments(args);
        return frag;
    }

    public void setLightTheme(boolean isLight) {
        isLightTheme = isLight;
    }
    // =======================================================
    // Constructors
    public PrivateSessionFragment() {

    }

    /**
     * Has to be called before onCreateView; initData wires listeners only when an adapter is
     * already set.
     */
    public void setAdapter(ArrayListAdapter<BaseMessage> mAdapter) {
        this.mAdapter = mAdapter;
    }

    // =======================================================
    // Methods for/from SuperClass/Interfaces

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mFromType = getArguments().getInt(BUNDLE_TYPE);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater
                .inflate(R.layout.fragment_roommessage_item_v3, null);
        // Light theme replaces the background with the resolved bb_background attribute, falling
        // back to the color.
        if (isLightTheme) {
            v.setBackgroundResource(AttrsUtils.getValueOfResourceIdAttr(getContext(), R.attr.bb_background, R.color.bb_background));
        }
        initView(v);
        initData();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mFromType == FROM_TYPE_NEW_ROOM) {
            // Delayed 300 ms before recoloring the status bar; setStatusBarColor needs API 21,
            // hence the version check.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.bb_navbar_background));
                    }
                }
            }, 300);
        }
    }

    protected void initView(final ViewGroup v) {
        if (mId == 3) {
            View kongbai_layout = v.findViewById(R.id.room_kongbai_layout);
            ViewGroup.LayoutParams layoutParams = kongbai_layout.getLayoutParams();

            int kongbaiactualheight = 0;
            // With screen width 1080 and 34 dp as 102 px, TypeOne gives 1080, TypeTwo 978 and
            // TypeThree 810 - 102 = 708; any other type leaves 0.
            switch (UIUtil.getInstance().getmVideoSmartScaleType()) {
                case TypeOne:
                    kongbaiactualheight = UIUtil.getInstance().getmScreenWidth();//空白区域像素
                    break;
                case TypeTwo:
                    kongbaiactualheight = (int) (UIUtil.getInstance().getmScreenWidth() - UIUtil.getInstance().dpTopx(34));
                    break;
                case TypeThree:
                    kongbaiactualheight = (int) (UIUtil.getInstance().getmScreenWidth() / 4 * 3 - UIUtil.getInstance().dpTopx(34));
                    break;
            }
            ULog.d(TAG, "----------计算结果px----" + kongbaiactualheight);
            layoutParams.height = kongbaiactualheight;
            kongbai_layout.setLayoutParams(layoutParams);

            if (hasKongbai) {
                kongbai_layout.setVisibility(View.VISIBLE);
            } else {
                kongbai_layout.setVisibility(View.GONE);
                // The status-bar padding is applied only when the blank area is hidden and the
                // type is the old room.
                if (mFromType == FROM_TYPE_OLD_ROOM) {
                    v.setPadding(0, (int) getResources().getDimension(R.dimen.status_bar_height), 0, 0);
                }
            }
            v.findViewById(com.kuaiyuhudong.djshow.R.id.head_line).setVisibility(View.GONE);
            v.findViewById(R.id.public_header_layout).setBackgroundResource(R.color.bb_background);
            v.findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(this);
            v.findViewById(R.id.room_kongbai_layout).setOnClickListener(this);
            ((TextView) v.findViewById(com.kuaiyuhudong.djshow.R.id.head_title)).setText("礼物记录");
        } else {
            View view = v.findViewById(R.id.head_layout);
            view.setVisibility(View.GONE);
        }

        mListView = (ListView) v.findViewById(R.id.public_items_listview);
        mLayout = (SizeChangedRelativeLayout) v.findViewById(R.id.room_message_page_item_layout);
        // When the layout resizes, the list jumps to its end through the Handler, except in
        // gift-record mode.
        mLayout.setSizeChanged(new SizeChangedRelativeLayout.onSizeChangedListener() {

            @Override
            public void onSizeChanged() {
                if (mId != 3) {
                    mHandler.sendEmptyMessageDelayed(SELECT_END, 0);
                }
            }
        });

        // The gift view is added only if one was set before the view was created.
        if (mCenterGiftView != null) {
            mLiveGiftLayout = (ViewGroup) v.findViewById(R.id.live_gift_layout);
            mLiveGiftLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mLiveGiftLayout.addView(mCenterGiftView.getContentView(), params);
        }
    }

    /**
     * Does nothing without an adapter, so no touch, scroll or data listeners get installed.
     */
    public void initData() {
        if (mAdapter != null) {
            mListView.setAdapter(mAdapter);
            // This adapter type also handles item clicks and long clicks itself.
            if (mAdapter instanceof RoomMessageAdapter) {
                mListView.setOnItemClickListener((RoomMessageAdapter) mAdapter);
                mListView.setOnItemLongClickListener((RoomMessageAdapter) mAdapter);
            }
            // Gesture state lives in this listener and ACTION_DOWN resets it for each new touch.
            mListView.setOnTouchListener(new View.OnTouchListener() {
                int lastX = 0;
                int lastY = 0;
                int scroll = 0;
                int scrollX = 0;
                int mode = NONE;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mode = DRAG;
                            scroll = 0;
                            scrollX = 0;
                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            // Without a callback the gesture is dropped and the list handles the
                            // release normally.
                            if (mListViewOnTouch == null) {
                                mode = NONE;
                                break;
                            }
                            // The callback's return value becomes onTouch's result, so a callback
                            // returning true consumes the release.
                            switch (mode) {
                                case DROP_UP_MOVE:
                                    return mListViewOnTouch.OnDragUpMove();
                                case DROP_DOWN_MOVE:
                                    return mListViewOnTouch.OnDragDownMove();
                                case DROP_X_MOVE:
                                    return mListViewOnTouch.OnDragXMove();
                                case DRAG:
                                    return mListViewOnTouch.OnDrag();
                                default:
                                    break;
                            }
                            mode = NONE;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Offsets are measured from the ACTION_DOWN position and added into
                            // scroll and scrollX.
                            int x = (int) event.getRawX() - lastX;
                            int y = (int) event.getRawY() - lastY;
                            scroll = scroll + y;
                            scrollX = scrollX + x;
                            if (y < 0) {
                                mode = DROP_UP_MOVE;
                            } else {
                                mode = DROP_DOWN_MOVE;
                            }
                            // Later checks override earlier ones: small vertical movement means
                            // DRAG, and horizontal dominance means DROP_X_MOVE regardless.
                            if (Math.abs(scroll) <= DROP_MIN_DIS)
                                mode = DRAG;
                            if (Math.abs(scrollX) - Math.abs(scroll) > 0)
                                mode = DROP_X_MOVE;
                            break;
                    }
                    // Returning false lets the ListView go on scrolling on its own.
                    return false;
                }
            });
            // The image-loader listener is wrapped, so the bottom-tracking logic runs first.
            PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoaderUtil.getInstance(), false, true);
            mListView.setOnScrollListener(new ListViewOnScrollListener(listener));

            mAdapter.setOnNotifyDataSetChangedListener(new ArrayListAdapter.OnNotifyDataSetChangedListener() {

                @Override
                public void onNotifyDataSetChangedBefore() {
                    ULog.d(TAG, "last: " + mListView.getLastVisiblePosition() + "; count: " + mListView.getCount());
                }

                @Override
                public void onNotifyDataSetChangedEnd() {
                    ULog.d(TAG, "last: " + "End: " + showEnd);
                    // Follows new data only when the user was already at the bottom and there are
                    // at least two items.
                    if (mListView != null && showEnd && mAdapter.getCount() > 1) {
                        mListView.setSelection(mAdapter.getCount() - 1);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // The gift view is detached so a later onCreateView can add it to a new parent; a view
        // that still has a parent can't be added again.
        if (mCenterGiftView != null && mLiveGiftLayout != null) {
            mLiveGiftLayout.removeAllViews();
        }
        if (mFromType == FROM_TYPE_NEW_ROOM) {
            if (getActivity() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
            }
        }
        // Drops pending end-jumps, auto-scroll messages and the delayed status-bar runnable, so
        // none of them touches a destroyed view.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
        ULog.d(TAG, mId + " onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ULog.d(TAG, mId + " onDestroy");
    }

    @Override
    public void onPause() {
        super.onPause();
        ULog.d(TAG, mId + " onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        ULog.d(TAG, mId + " onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        ULog.d(TAG, mId + " onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        ULog.d(TAG, mId + " onStop");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the header back button and the blank area close the gift-record page.
        if (id == com.kuaiyuhudong.djshow.R.id.head_back || id == R.id.room_kongbai_layout) {
            onBackPressed();
        }
    }

    // =======================================================
    // Methods
    public ListViewOnTouch getListViewOnTouch() {
        return mListViewOnTouch;
    }

    public void setListViewOnTouch(ListViewOnTouch mListViewOnTouch) {
        this.mListViewOnTouch = mListViewOnTouch;
    }

    public LiveCenterGiftView getCenterGiftView() {
        return mCenterGiftView;
    }

    public void setCenterGiftView(LiveCenterGiftView mCenterGiftView) {
        this.mCenterGiftView = mCenterGiftView;
    }

    // =======================================================
    // Inner and Anonymous Classes

    public interface ListViewOnTouch {
        /**
         * Called on release with the gesture's final mode; the boolean is returned from the touch
         * listener.
         */
        boolean OnDragUpMove();

        boolean OnDragDownMove();

        boolean OnDragXMove();

        boolean OnDrag();
    }

    @Override
    public boolean onBackPressed() {
        // Only gift-record mode pops itself; false tells the caller the back press was not
        // handled.
        if (mId == 3) {
            KShareUtil.pop(this, getFragmentManager());
            return true;
        }
        return false;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Reports every long click as handled.
        return true;
    }

    /**
     * Tracks whether the list is at its bottom and starts the delayed return to the end, then
     * passes events on to the wrapped listener.
     */
    public class ListViewOnScrollListener implements AbsListView.OnScrollListener {
        private AbsListView.OnScrollListener listen;

        ListViewOnScrollListener(AbsListView.OnScrollListener listen) {
            this.listen = listen;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // At the bottom when the last visible index reaches the count; for example 5 + 5 ==
            // 10. An empty list never counts as at the bottom.
            if ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount > 0) { // 可滚动视图上拉到达底部
                showEnd = true;
            } else {
                showEnd = false;
            }
            if (listen != null)
                listen.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (showEnd) {
                    if (mAdapter != null) {
                        mAdapter.setScorllStatus(ArrayListAdapter.ScorllStatus.Normal);
                    }
                } else {
                    // Stopping away from the bottom marks the adapter as scrolling and schedules a
                    // return to the end after 5 s.
                    mScrollingCount++;
                    ULog.d(TAG, "mScrollingCount: " + mScrollingCount);
                    if (mAdapter != null) {
                        mAdapter.setScorllStatus(ArrayListAdapter.ScorllStatus.Scorlling);
                    }
                    mHandler.sendEmptyMessageDelayed(SELECT_AUTO_SCROLL, AUTO_SELECT_END);
                }
            }

            // Only the idle state is passed to the wrapped listener.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (listen != null)
                    listen.onScrollStateChanged(view, scrollState);
            }
        }
    }

}
