/*
 * Shows a dialog that lists the song choose modes held by the hosting EditRoomActivity and reports
 * which row the user taps. newInstance stores the toolbar title in the arguments, onCreate reads
 * it back, and createView inflates the layout and binds the views. onViewCreated then sets up the
 * toolbar, copies the host's mode list into a private adapter and renders it. A row tap passes
 * that row's position to the edit listener inherited from the base dialog and closes the dialog.
 */
package cn.symetix.gallavia.room.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

/**
 * 单选弹框
 */
public class SongChooseModeDialog extends BaseEditDialogFragment {

    public final static String TAG = SongChooseModeDialog.class.getSimpleName();
    public static final String BUNDLE_TITLE = "title";

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;


    private String mTitle;

    /**
     * The title goes into the arguments Bundle under BUNDLE_TITLE so it is kept when the fragment
     * is recreated; onCreate reads it back into mTitle.
     */
    public static SongChooseModeDialog newInstance(String title) {
        SongChooseModeDialog fragment = new SongChooseModeDialog();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mTitle stays null, and onViewCreated then sets null text on the
        // toolbar title.
        if (getArguments() != null) {
            mTitle = getArguments().getString(BUNDLE_TITLE);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // ButterKnife.bind fills recyclerView and toolbar here, so it must run before
        // onViewCreated touches either field.
        View view = inflater.inflate(R.layout.fragment_single_select_dialog, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The toolbar becomes the activity's support action bar and its built-in title is hidden,
        // so only the custom toolbar_title TextView shows mTitle.
        if (getActivity() != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        }
        if (getActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) (getActivity())).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
            }
        }
        final TextView title = (TextView) view.findViewById(R.id.toolbar_title);
        title.setText(mTitle);
        ((Toolbar) view.findViewById(R.id.toolbar)).setNavigationIcon(AttrsUtils.getValueOfDrawableAttr(getActivity(), R.attr.icon_back));
        ((Toolbar) view.findViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The loop casts the host to EditRoomActivity on every pass, so the dialog can only be
        // shown from that activity. Each songModeList entry is added to the adapter's list, and
        // one notifyDataSetChanged after the loop renders them all.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        SongChooseModeAdapter adapter = new SongChooseModeAdapter(getActivity(), R.layout.layout_recycler_view_text);
        recyclerView.setAdapter(adapter);
        for (int i = 0; i < ((EditRoomActivity) getActivity()).songModeList.size(); i++) {
            adapter.getDataList().add(((EditRoomActivity) getActivity()).songModeList.get(i));
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Binds each StringSelectBean to a text row with a checkmark, and turns a row click into a
     * callback with the row's position.
     */
    private class SongChooseModeAdapter extends BaseRecyclerAdapter<StringSelectBean> {

        SongChooseModeAdapter(Context context, int layoutId) {
            super(context, layoutId);
            // Starts the adapter with an empty list, which onViewCreated then fills.
            mDataList = new ArrayList<>();
        }

        @Override
        public void bindData(RecyclerViewHolder holder, StringSelectBean dataBean, int position) {
            holder.setText(R.id.tvContent, dataBean.name);
            // The checkmark is visible only when isSelect equals 1; any other value hides it.
            holder.setVisible(R.id.ivSelect, dataBean.isSelect == 1);
            // The position is stored as the row's tag and read back on click. For example, tapping
            // the third row sends onSongChooseMode(2).
            holder.getView(R.id.root).setTag(position);
            holder.getView(R.id.root).setOnClickListener(v -> {
                // When no listener is set, a tap does nothing and the dialog stays open.
                if (mOnEditOperationListener != null) {
                    mOnEditOperationListener.onSongChooseMode((Integer) v.getTag());
                    SongChooseModeDialog.this.dismiss();
                }
            });
        }
    }
}
