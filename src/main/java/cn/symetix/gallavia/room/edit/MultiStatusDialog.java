/*
 * Lists the host activity's multi-status options and returns the tapped option to the shared edit
 * listener. newInstance stores the title in the arguments, and onCreate reads it. createView
 * inflates the single-select layout and binds the views. onViewCreated sets up the toolbar and
 * fills an adapter from EditRoomActivity.multiStatusList. Each row reports its 1-based position
 * through onMultiStatus and then closes the dialog.
 */
package cn.symetix.gallavia.room.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.bean.StringSelectBean;
import cn.symetix.gallavia.widget.BaseRecyclerAdapter;
import cn.symetix.gallavia.widget.RecyclerViewHolder;

import java.util.ArrayList;

public class MultiStatusDialog extends BaseEditDialogFragment {
    public static final String TAG = MultiStatusDialog.class.getSimpleName();
    public static final String BUNDLE_TITLE = "title";

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private String mTitle;

    public static MultiStatusDialog newInstance(String title) {
        MultiStatusDialog dialogFragment = new MultiStatusDialog();
        Bundle args = new Bundle();
        // The title is a String, so getString in onCreate reads back what putSerializable stored
        // here.
        args.putSerializable(BUNDLE_TITLE, title);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // mTitle stays null without arguments, and the toolbar title is then set to null text.
            mTitle = getArguments().getString(BUNDLE_TITLE);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_single_select_dialog, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        }
        if (getActivity() != null) {
            ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (bar != null) {
                bar.setDisplayShowTitleEnabled(false);
            }
        }

        TextView center = view.findViewById(R.id.toolbar_title);
        center.setText(mTitle);
        Toolbar bar = view.findViewById(R.id.toolbar);
        bar.setNavigationIcon(AttrsUtils.getValueOfDrawableAttr(getActivity(), R.attr.icon_back));
        // Back only dismisses; no input field here needs the keyboard hidden.
        bar.setNavigationOnClickListener(v -> dismiss());

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        MultiModeAdapter adapter = new MultiModeAdapter(getActivity(), R.layout.layout_recycler_view_text);
        recyclerView.setAdapter(adapter);
        // Requires the host to be EditRoomActivity, because the cast throws ClassCastException
        // otherwise. Items are copied one by one into the adapter's empty list, and a single
        // notifyDataSetChanged then draws them all.
        for (int i=0; i<((EditRoomActivity)getActivity()).multiStatusList.size(); i++){
            adapter.getDataList().add(((EditRoomActivity)getActivity()).multiStatusList.get(i));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Row adapter that reads mOnEditOperationListener and dismiss() from the enclosing dialog.
     */
    private class MultiModeAdapter extends BaseRecyclerAdapter<StringSelectBean> {
        MultiModeAdapter(Context context, int layoutId) {
            super(context, layoutId);
            // Starts with a fresh empty list, which onViewCreated fills through getDataList().
            mDataList = new ArrayList<>();
        }

        @Override
        public void bindData(RecyclerViewHolder holder, StringSelectBean bean, int position) {
            holder.setText(R.id.tvContent, bean.name);
            // The check mark shows only when isSelect is exactly 1; any other value hides it.
            holder.setVisible(R.id.ivSelect, bean.isSelect == 1);
            // The tag holds position + 1, so the first row reports 1 and the third reports 3. The
            // listener gets this 1-based value, not the adapter index.
            holder.getView(R.id.root).setTag(position + 1);
            holder.getView(R.id.root).setOnClickListener(v -> {
                // Notifying and dismissing both need a listener; with none set, a tap does nothing
                // and the dialog stays open.
                if (mOnEditOperationListener != null) {
                    mOnEditOperationListener.onMultiStatus((int) v.getTag());
                    dismiss();
                }
            });
        }
    }
}
