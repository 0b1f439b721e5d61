/*
 * Keeps a chat ListView pinned to the newest message while the user is at the bottom, and sorts
 * each touch gesture into one of four ListViewOnTouch callbacks. The scroll listener records in
 * showEnd whether the last item is visible, and the adapter's data-change hook jumps to the end
 * only while showEnd is true. When scrolling stops away from the end, the adapter is marked
 * Scorlling and a delayed message returns it to Normal and jumps to the end after 5 s. None of the
 * listeners exist until setOnTouchListener is called, since the constructor only builds the
 * handler.
 */
package cn.symetix.gallavia.room.agora.ui;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.symetix.gallavia.room.RoomMessageAdapter;
import cn.symetix.gallavia.utils.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.garretra.kshare.adapter.ArrayListAdapter;

public class ListViewHelper {
    private ListView mMessageListView;
    private ListViewOnTouch mListViewOnTouch;
    private RoomMessageAdapter mRoomMessgeAdapter;
    private Handler mHandler;
    /**
     * Delay in milliseconds before the list returns to the end after the user stops scrolling away
     * from it.
     */
    private final long AUTO_SELECT_END = 5000;
    private final int SELECT_END = 100;
    private final int SELECT_AUTO_SCROLL = 101;

    /**
     * True while the last item is visible. It starts true so that early data changes scroll to the
     * end.
     */
    private boolean showEnd = true;

    /**
     * Count of pending SELECT_AUTO_SCROLL messages. Example: two stops within 5 s give 2; the
     * first message drops it to 1 and does nothing, and the second reaches 0 and jumps.
     */
    private int mScrollingCount = 0;

    public ListViewHelper(ListView list, RoomMessageAdapter adapter) {
        mListViewOnTouch = null;
        mMessageListView = list;
        mRoomMessgeAdapter = adapter;

        // A Handler built without a Looper uses the constructing thread's Looper, so the
        // constructor needs a thread that has one, such as the main thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case SELECT_END:
                        if (mRoomMessgeAdapter != null && mMessageListView != null)
                            mMessageListView.setSelection(mRoomMessgeAdapter.getCount() - 1);
                        break;
                    case SELECT_AUTO_SCROLL:
                        mScrollingCount--;
                        if (mScrollingCount <= 0) {
                            if (mRoomMessgeAdapter != null)
                                mRoomMessgeAdapter.setScorllStatus(ArrayListAdapter.ScorllStatus.Normal);
                            if (mRoomMessgeAdapter != null && mMessageListView != null)
                                mMessageListView.setSelection(mRoomMessgeAdapter.getCount() - 1);
                        }
                        break;
                }
            }
        };
    }

    public void setListViewOnTouch(ListViewOnTouch l) {
        mListViewOnTouch = l;
    }

    public void setOnTouchListener() {
        mMessageListView.setOnTouchListener(new View.OnTouchListener() {

            // Gesture state lives in the anonymous listener and is reset on each ACTION_DOWN.
            int lastX, lastY;
            int scroll;
            int scrollX;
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
                    case MotionEvent.ACTION_MOVE:
                        // Offsets are measured from the down point, not from the previous move, so
                        // mode reflects total displacement. Example: dx 50, dy -20 gives up-move,
                        // then DRAG since 20 <= 30, then X-move since 50 > 20.
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;

                        scroll = dy;
                        scrollX = dx;

                        if (dy < 0) {
                            mode = DROP_UP_MOVE;
                        } else {
                            mode = DROP_DOWN_MOVE;
                        }

                        if (Math.abs(scroll) <= DROP_MIN_DIS) {
                            mode = DRAG;
                        }

                        if (Math.abs(scrollX) - Math.abs(scroll) > 0) {
                            mode = DROP_X_MOVE;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Without a callback the gesture is not consumed.
                        if (mListViewOnTouch == null){
                            mode = NONE;
                            return false;
                        }

                        // The callback's result becomes the consumed flag. Those returns skip
                        // resetting mode, which the next ACTION_DOWN resets anyway.
                        switch (mode) {
                            case DRAG:
                                return mListViewOnTouch.OnDrag();
                            case DROP_X_MOVE:
                                return mListViewOnTouch.OnDragXMove();
                            case DROP_DOWN_MOVE:
                                return mListViewOnTouch.OnDragDownMove();
                            case DROP_UP_MOVE:
                                return mListViewOnTouch.OnDragUpMove();
                        }
                        mode = NONE;
                        break;
                }

                return false;
            }
        });
        // Universal Image Loader pauses loading during flings only, since pauseOnScroll is false
        // and pauseOnFling is true.
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoaderUtil.getInstance(), false, true);
        mMessageListView.setOnScrollListener(new ListViewOnScrollListener(listener));

        mRoomMessgeAdapter.setOnNotifyDataSetChangedListener(new ArrayListAdapter.OnNotifyDataSetChangedListener() {

            @Override
            public void onNotifyDataSetChangedEnd() {
                // Jumps only when the user was at the end and the list holds more than one item.
                if (mMessageListView != null && showEnd && mRoomMessgeAdapter.getCount() > 1)
                    mMessageListView.setSelection(mRoomMessgeAdapter.getCount() - 1);
            }

            @Override
            public void onNotifyDataSetChangedBefore() {

            }

        });
    }

    public interface ListViewOnTouch {
        boolean OnDragUpMove();

        boolean OnDrag();

        boolean OnDragXMove();

        boolean OnDragDownMove();
    }

    /**
     * Updates showEnd and schedules the return to the end, then forwards events to the wrapped
     * listener.
     */
    public class ListViewOnScrollListener implements AbsListView.OnScrollListener {

        private AbsListView.OnScrollListener listen;

        ListViewOnScrollListener(AbsListView.OnScrollListener li) {
            listen = li;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // True when the last visible index reaches the total. An empty list counts as not at
            // the end.
            if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                showEnd = true;
            } else {
                showEnd = false;
            }

            if (listen != null) {
                listen.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            // Only the idle state is acted on. Stopping at the end restores Normal at once, and
            // stopping elsewhere defers that by AUTO_SELECT_END.
            if (scrollState == SCROLL_STATE_IDLE) {
                if (showEnd) {
                    if (mRoomMessgeAdapter != null)
                        mRoomMessgeAdapter.setScorllStatus(ArrayListAdapter.ScorllStatus.Normal);
                } else {
                    mScrollingCount++;
                    if (mRoomMessgeAdapter != null)
                        mRoomMessgeAdapter.setScorllStatus(ArrayListAdapter.ScorllStatus.Scorlling);
                    mHandler.sendEmptyMessageDelayed(SELECT_AUTO_SCROLL, AUTO_SELECT_END);
                }
            }

            // Only idle state changes are forwarded to the wrapped listener.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && listen != null) {
                listen.onScrollStateChanged(view, scrollState);
            }
        }
    }

    /**
     * Vertical travel in raw pixels up to which a gesture still counts as DRAG.
     */
    private static final int DROP_MIN_DIS = 30;

    private static final int DRAG = 1;

    private static final int DROP_DOWN_MOVE = 2;

    private static final int DROP_UP_MOVE = 3;

    private static final int DROP_X_MOVE = 4;

    private static final int NONE = 0;
}
