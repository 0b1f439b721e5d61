/*
 * A SearchView that opens the suggestion popup below the toolbar while the query is non-empty and
 * closes it when the query is empty. Typed submits and picked suggestions both go to
 * OnSearchListener.onCommitSearch, and each text change also goes to onTextChange. The toolbar is
 * found by id in the hosting activity. Without it the popup is never shown. The host feeds
 * suggestions through getAutoCompletePopupWindow.
 */
package com.gallavia.yage.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.SearchView;

import cn.symetix.gallavia.R;

import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.ViewUtil;

public class AutoCompleteSearchView extends SearchView {

    /**
     * When false, text changes no longer open or close the popup, but they are still passed to
     * onTextChange.
     */
    private boolean isUseAutoComplete = true;
    private Activity activity;
    private OnSearchListener onSearchListener;

    public void setOnSearchListener(OnSearchListener onSearchListener) {
        this.onSearchListener = onSearchListener;
    }

    private AutoCompletePopupWindow autoCompletePopupWindow;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private View toolBar;

    public AutoCompleteSearchView(Context context) {
        super(context);
        initView();
    }

    public AutoCompleteSearchView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AutoCompleteSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        Activity tempActivity = ViewUtil.getActivity(getContext());

        if (tempActivity != null) {
            toolBar = tempActivity.findViewById(R.id.base_toolbar);
        }
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Removes SearchView's width cap so the field can span the toolbar.
        setMaxWidth(Integer.MAX_VALUE);
        onActionViewExpanded();
        setSubmitButtonEnabled(true);


        DisplayUtil.getScreenWidth(getContext());
        DisplayUtil.getScreenHeight(getContext());

        // toolBar may be null here, in which case the popup skips its minimum-height setting.
        autoCompletePopupWindow = new AutoCompletePopupWindow(getContext(), toolBar);
        autoCompletePopupWindow.setListener(new AutoCompletePopupWindow.OnActionListener() {
            @Override
            public void onQuery(String query) {
                // The text listener is removed while the picked suggestion is written in, so that
                // setQuery does not fire onQueryTextChange and reopen the popup. The listener is
                // restored afterwards, and the commit is reported by hand because submit is false.
                setOnQueryTextListener(null);
                setQuery(query,false);
                setOnQueryTextListener(onQueryTextListener);

                if (onSearchListener != null) {
                    onSearchListener.onCommitSearch(query);
                }
            }

            @Override
            public void onScrollEvent() {
                // Scrolling the suggestion list takes focus away from the query field.
                clearFocus();
            }
        });

        setOnQueryTextListener(onQueryTextListener);
    }

    private OnQueryTextListener onQueryTextListener = new OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            if (onSearchListener != null) {
                onSearchListener.onCommitSearch(query);
            }
            // Returning true marks the submit as handled, so SearchView skips its default search
            // action.
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            if (isUseAutoComplete) {
                // Emptying the field only dismisses the popup and keeps the old suggestions;
                // hidePopupWindow also clears them.
                if (TextUtils.isEmpty(newText)) {
                    switchPopupWindow(false);


                } else {
                    switchPopupWindow(true);

                }

            }

            if (onSearchListener != null) {
                onSearchListener.onTextChange(newText);
            }

            return true;
        }
    };

    public void hidePopupWindow() {
        autoCompletePopupWindow.clearSuggest();
        switchPopupWindow(false);
    }
    private void switchPopupWindow(boolean isShow) {
        if (isShow) {
            // The toolbar is the anchor and is required. Skipping when already showing avoids
            // re-showing on every keystroke.
            if (toolBar != null && !autoCompletePopupWindow.isShowing()) {
                autoCompletePopupWindow.showAsDropDown(toolBar);
            }
        } else {
            if (autoCompletePopupWindow.isShowing()) {
                autoCompletePopupWindow.dismiss();
            }
        }
    }

    public interface OnSearchListener {
        void onCommitSearch(String query);
        void onTextChange(String text);
    }

    public void setUseAutoComplete(boolean useAutoComplete) {
        this.isUseAutoComplete = useAutoComplete;
    }

    /**
     * 脱离窗口时关闭联想弹出框
     */
    @Override
    protected void onDetachedFromWindow() {
        switchPopupWindow(false);
        super.onDetachedFromWindow();
    }

    /**
     * Gives the host access to the popup so it can call loadSuggestDataBegin,
     * loadSuggestDataFinish and clearSuggest.
     */
    public AutoCompletePopupWindow getAutoCompletePopupWindow() {
        return autoCompletePopupWindow;
    }
}
