/*
 * Shows a horizontal, scrollable row of quick-input phrases that the user can tap to pick one.
 * Setting rid or tid stores the value on one shared FastInputDataList request and fetches the
 * list; when the request finishes, the adapter copies the results and redraws. A tap toggles a
 * single selection, held as an index in the adapter, and reports the chosen item or null through
 * CallBack. The outer view reads or resets that same index through clearSelect, hasSelect and
 * getSelectFastInputData.
 */
package cn.symetix.gallavia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.customer.SpaceHorizontalItemDecoration;

import com.kuaiyuhudong.djshow.R;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.requestobjs.FastInputDataList;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.List;

public class FastInputView extends LinearLayout {

    @BindView(R.id.rcv)
    public RecyclerView rcv;

    private FastInputAdapter mAdapter;
    /**
     * One request object is reused for every fetch, so rid and tid keep their values across later
     * calls.
     */
    private FastInputDataList mData = new FastInputDataList();
    /**
     * May stay null; taps then only move the highlight.
     */
    private CallBack mCallBack;

    public FastInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Each setter starts its own fetch, so setting both rid and tid issues two requests.
     */
    public void setRid(String rid) {
        this.mData.rid = rid;
        initData();
    }

    public void setTid(String tid) {
        this.mData.tid = tid;
        initData();
    }

    /**
     * The layout is inflated without a parent and bound first so that rcv is filled before the
     * layout manager and adapter are set on it; only then is it added as this view's child.
     */
    private void initView() {
        View root = View.inflate(getContext(), cn.symetix.gallavia.R.layout.layout_fast_input, null);
        ButterKnife.bind(this, root);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcv.setLayoutManager(manager);
        mAdapter = new FastInputAdapter();
        rcv.setAdapter(mAdapter);
        rcv.addItemDecoration(new SpaceHorizontalItemDecoration(UIUtil.getInstance().dp2px(16), UIUtil.getInstance().dp2px(8)));

        addView(root);
    }

    private void initData() {
        ULog.out("fastinput.initData");
        mData.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseALL);
        mData.getData();
        // Success replaces the adapter's whole list with the fetched one; failure only shows a
        // toast built from the response status and leaves the old list on screen.
        mData.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj obj) {
                super.onRequestFinished(obj);
                mAdapter.addAll(mData.mList);
            }

            @Override
            public void onRequestFailed(RequestObj obj) {
                super.onRequestFailed(obj);
                KShareUtil.showToastJsonStatus(KShareApplication.getInstance(), obj);
            }
        });
    }

    public void setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View mContainer;
        @BindView(cn.symetix.gallavia.R.id.tv_content)
        public TextView tv_content;


        public ViewHolder(View root) {
            super(root);
            this.mContainer = root;
            ButterKnife.bind(this, root);
        }

    }

    private class FastInputAdapter extends RecyclerView.Adapter<ViewHolder> {
        public List<FastInputDataList.FastInputData> mList = new ArrayList<>();

        /**
         * Clearing first makes each finished fetch replace the rows rather than append to them.
         */
        public void addAll(List<FastInputDataList.FastInputData> data) {
            mList.clear();
            mList.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(View.inflate(parent.getContext(), cn.symetix.gallavia.R.layout.item_fast_input, null));
        }

        /**
         * Position of the selected row, or -1 when none is selected; it is a position, so it stays
         * unchanged when addAll swaps in a new list.
         */
        int currSelect = -1;

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final FastInputDataList.FastInputData data = mList.get(position);
            holder.tv_content.setText(data.simple);


            // Both backgrounds come from theme attributes, each with its own drawable as the
            // fallback.
            if (position == currSelect) {
                holder.tv_content.setBackgroundResource(AttrsUtils.getValueOfResourceIdAttr(getContext(), cn.symetix.gallavia.R.attr.bb_mini_widget_select_background, cn.symetix.gallavia.R.drawable.shape_fast_input_press));
            } else {
                holder.tv_content.setBackgroundResource(AttrsUtils.getValueOfResourceIdAttr(getContext(), cn.symetix.gallavia.R.attr.bb_mini_widget_background, cn.symetix.gallavia.R.drawable.shape_fast_input));
            }

            // The listener captures this bind's position and data. A tap on the selected row
            // clears it and reports null; a tap on another row moves the selection, e.g. with row
            // 2 selected, tapping row 4 sets currSelect to 4 and reports row 4's data. The full
            // redraw repaints both the old and the new highlight.
            holder.mContainer.setOnClickListener(view -> {
                if (currSelect == position) {
                    currSelect = -1;
                    if (mCallBack != null) mCallBack.onSelect(null);
                } else {
                    currSelect = position;
                    if (mCallBack != null) mCallBack.onSelect(data);
                }
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            // The count is read from the request's own list, which addAll copies into mList when a
            // fetch finishes; a null list gives an empty row.
            return mData.mList == null ? 0 : mData.mList.size();
        }

        /**
         * Returns null for an empty list and for any index that is negative or past the end, so
         * callers can pass currSelect directly even when it is -1.
         */
        public FastInputDataList.FastInputData getItem(int index) {
            if (mList == null || mList.size() == 0 || index < 0) return null;
            if (index >= mList.size()) return null;
            return mList.get(index);
        }
    }

    public interface CallBack {
        void onSelect(FastInputDataList.FastInputData fastInputData);
    }

    /**
     * Drops the highlight without calling CallBack, unlike tapping the selected row.
     */
    public void clearSelect() {
        mAdapter.currSelect = -1;
        mAdapter.notifyDataSetChanged();
    }

    public boolean hasSelect() {
        return mAdapter.currSelect != -1;
    }

    public FastInputDataList.FastInputData getSelectFastInputData(){
        if(mAdapter == null) return  null;
        return mAdapter.getItem(mAdapter.currSelect);
    }

    /**
     * Matches each item's detail text exactly and case-sensitively, not the simple text shown on
     * the chips; an empty list or no match gives false.
     */
    public boolean isFastWord(String inputString) {
        for (FastInputDataList.FastInputData data : mData.mList) {
            if (data.detail.equals(inputString)) return true;
        }
        return false;
    }
}
