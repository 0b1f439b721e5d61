/*
 * Keeps one of four states and shows only the views for it: the layout's own children for content,
 * or one of three views it adds after inflation (an error text, an empty text and a spinner).
 * setViewState and setStateMessage only store values and then call updateViews, which sets every
 * child's visibility and both texts. Before inflation finishes, state and messages are only
 * stored, and onFinishInflate applies them.
 */
package com.gallavia.yage.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Container that shows one of four states: its content (the child views from the layout), an
 * error message, an empty message or a loading spinner. Tapping the error or empty message calls
 * the retry listener.
 */
public class MultiStateView extends FrameLayout {
    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_EMPTY = 2;
    public static final int VIEW_STATE_LOADING = 3;

    /**
     * Starts in the content state, so the layout's children are visible until a caller picks
     * another state.
     */
    private int viewState = VIEW_STATE_CONTENT;
    private TextView errorView;
    private TextView emptyView;
    private ProgressBar loadingView;
    /**
     * Texts keyed by state constant. updateViews reads only the error and empty entries, so a text
     * stored under content or loading is kept but never shown.
     */
    private final SparseArray<String> messages = new SparseArray<>();
    private OnRetryListener onRetryListener;

    public interface OnRetryListener {
        void onRetry();
    }

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The error state starts with a default message and the empty state with none;
        // setStateMessage replaces either.
        messages.put(VIEW_STATE_ERROR, "网络错误，点击重试");
        messages.put(VIEW_STATE_EMPTY, "");
    }

    @Override
    protected void onFinishInflate() {
        // This runs after the layout's own children are added, so the three state views come after
        // them and, being later in FrameLayout order, draw above the content.
        super.onFinishInflate();
        errorView = createMessageView();
        emptyView = createMessageView();
        loadingView = new ProgressBar(getContext());
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        updateViews();
    }

    private TextView createMessageView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.GRAY);
        textView.setTextSize(14);
        // Both message views share this listener, and it reads onRetryListener at tap time, so a
        // listener set after inflation still applies; with none set, a tap does nothing.
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRetryListener != null) {
                    onRetryListener.onRetry();
                }
            }
        });
        return textView;
    }

    /**
     * @param state one of VIEW_STATE_CONTENT (0), VIEW_STATE_ERROR (1), VIEW_STATE_EMPTY (2) and
     *              VIEW_STATE_LOADING (3)
     */
    public void setViewState(int state) {
        // Values outside 0..3, such as -1 or 4, are ignored and the current state is kept.
        if (state < VIEW_STATE_CONTENT || state > VIEW_STATE_LOADING) {
            return;
        }
        viewState = state;
        updateViews();
    }

    public int getViewState() {
        return viewState;
    }

    /**
     * Sets the message of the state now shown.
     */
    public void setStateMessage(String message) {
        // The message goes to the current state's key, so in the loading state (3) it is stored
        // but not displayed.
        setStateMessage(viewState, message);
    }

    public void setStateMessage(int state, String message) {
        messages.put(state, message == null ? "" : message);
        updateViews();
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.onRetryListener = listener;
    }

    private void updateViews() {
        // errorView is null until onFinishInflate, so calls made before then only store values.
        if (errorView == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == errorView || child == emptyView || child == loadingView) {
                continue;
            }
            // Children added after the last update get their visibility only on the next call
            // here.
            child.setVisibility(viewState == VIEW_STATE_CONTENT ? VISIBLE : GONE);
        }
        errorView.setText(messages.get(VIEW_STATE_ERROR));
        emptyView.setText(messages.get(VIEW_STATE_EMPTY));
        errorView.setVisibility(viewState == VIEW_STATE_ERROR ? VISIBLE : GONE);
        emptyView.setVisibility(viewState == VIEW_STATE_EMPTY ? VISIBLE : GONE);
        loadingView.setVisibility(viewState == VIEW_STATE_LOADING ? VISIBLE : GONE);
    }
}
