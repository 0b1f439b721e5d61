/*
 * Shows a list of suggestion strings in a full-width popup, together with a progress bar that
 * marks a pending lookup. The caller calls loadSuggestDataBegin to show the bar, then either
 * loadSuggestDataFinish to replace the rows and hide the bar, or clearSuggest to empty them. The
 * list given to the adapter is refilled in place and the adapter is then notified. Row taps and
 * scroll-state changes go to the one OnActionListener, which is read when each event fires.
 */
package com.gallavia.yage.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.symetix.gallavia.R;

import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.yage.ui.adapter.AutoCompleteRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AutoCompletePopupWindow extends KPopupWindow {

    private RecyclerView mainRv;
    private ProgressBar progressBar;
    private AutoCompleteRecyclerAdapter adapter;
    /**
     * Never reassigned; it is only cleared and refilled so the adapter built from it sees each new
     * result set.
     */
    private List<String> data = new ArrayList<>();

    private Context mContext;

    private View toolbar;


    public AutoCompletePopupWindow(Context context, View toolbarReference) {
        super(LayoutInflater.from(context).inflate(R.layout.dj_layout_auto_complete_popup, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mContext = context;
        toolbar = toolbarReference;

        // These two settings let the soft keyboard stay up while the popup is open, with the
        // window resized instead of covered.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        setAnimationStyle(R.style.dj_PupupWindowAnimation);

        mainRv = getContentView().findViewById(R.id.main_rv);
        progressBar = getContentView().findViewById(R.id.progress_bar);
        if (mainRv != null) {
            int height = -1;
            try {
                // Sets the list's minimum height to the screen height less the toolbar height and
                // a 32dp margin. For example, with a 1920px screen, a 168px toolbar and 32dp =
                // 96px, the minimum is 1656. A null toolbar throws here, and the exception is
                // logged with height left at -1.
                height = DisplayUtil.getScreenHeight(mContext) - toolbar.getHeight() - DisplayUtil.dp2px(mContext ,32);
            } catch (Exception e) {
                LogUtil.exception(e);
            }
            // A zero or negative result, including the -1 from a failed computation, leaves the
            // minimum height unset.
            if (height > 0) {
                mainRv.setMinimumHeight(height);
            }

            // The adapter exists only when main_rv is in the layout; loadSuggestDataFinish and
            // clearSuggest use it without a check, so they need that view.
            adapter = new AutoCompleteRecyclerAdapter(data);

            mainRv.setLayoutManager(new LinearLayoutManager(context));
            mainRv.setAdapter(adapter);

            adapter.setOnClickListener(new AutoCompleteRecyclerAdapter.OnClickListener() {
                @Override
                public void onClick(String query) {
                    if (listener != null) {
                        listener.onQuery(query);
                    }
                }

            });
        }

        if (mainRv != null) {
            // Every scroll-state change, including a return to idle, is reported to the listener.
            mainRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    if (listener != null) {
                        listener.onScrollEvent();
                    }
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
        }

    }

    private OnActionListener listener;
    public void setListener(OnActionListener listener) {
        this.listener = listener;
    }

    public void loadSuggestDataBegin() {
        if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }
    /**
     * With no progress bar in the layout, this always reports that a load is pending.
     */
    public boolean isLoadingSuggestData() {
        return progressBar == null || progressBar.getVisibility() == View.VISIBLE;
    }

    /**
     * results must be non-null because addAll is called on it. The query string reaches the
     * adapter before the refresh.
     */
    public void loadSuggestDataFinish(List<String> results, String queryStr) {
        data.clear();
        data.addAll(results);
        adapter.setQueryStr(queryStr);
        adapter.notifyDataSetChanged();

        // INVISIBLE keeps the bar's layout space, so the list does not shift when loading ends.
        if(progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public void clearSuggest() {
        data.clear();
        adapter.notifyDataSetChanged();

        if(progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public interface OnActionListener {
        void onQuery(String item);
        void onScrollEvent();
    }


}
