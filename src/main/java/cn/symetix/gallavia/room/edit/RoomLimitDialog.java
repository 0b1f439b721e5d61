/*
 * Offers a single-choice list of room limit values and returns the chosen raw value through
 * onRoomLimit. newInstance packs the limit type, title, current selection and an optional value
 * list into the arguments, and onCreate unpacks them. onViewCreated sets up the toolbar, builds
 * items with initData and hands them to the adapter. Row labels are formatted according to the
 * limit type, but the value sent back is always the raw string.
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
import java.util.List;

public class RoomLimitDialog extends BaseEditDialogFragment {
    public static final String TAG = RoomLimitDialog.class.getSimpleName();

    /**
     * Argument keys shared by newInstance and onCreate; the TYPE_ constants below decide both the
     * fallback arrays in initData and the label format in bindData.
     */
    public static final String BUNDLE_STR_LIST = "str_list";
    public static final String BUNDLE_TITLE = "title";
    public static final String BUNDLE_LIMIT_TYPE = "limit_type";
    public static final String BUNDLE_SELECTED_LIMIT = "selected_limit";

    // 设置说话等级
    public static final int TYPE_LIMIT_TALK_LEVEL = 1;
    // 设置说话频率
    public static final int TYPE_LIMIT_TALK_FRE_TIME = 2;
    // 设置送花频率
    public static final int TYPE_LIMIT_SEND_FLOWER_FRE_TIME = 3;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Defaults to 0 when no arguments exist. 0 matches no TYPE_ constant, so with no list supplied
     * there are no items and no labels.
     */
    private int mLimitType;
    private String mTitle;
    /**
     * Compared with equals to each option to mark the current one; a null value marks nothing.
     */
    private String mSelectedLimit;
    private ArrayList<String> mStrList;
    /**
     * Rebuilt by initData each time onViewCreated runs, then copied into the adapter.
     */
    private List<StringSelectBean> strSelectBeanList = new ArrayList<>();

    public static RoomLimitDialog newInstance(int limitType, String title,
                                         String selectedLimit, ArrayList<String> strList) {
        RoomLimitDialog dialogFragment = new RoomLimitDialog();
        Bundle args = new Bundle();
        args.putInt(BUNDLE_LIMIT_TYPE, limitType);
        args.putString(BUNDLE_TITLE, title);
        args.putString(BUNDLE_SELECTED_LIMIT, selectedLimit);
        args.putStringArrayList(BUNDLE_STR_LIST, strList);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mLimitType = getArguments().getInt(BUNDLE_LIMIT_TYPE);
            mTitle = getArguments().getString(BUNDLE_TITLE);
            mSelectedLimit = getArguments().getString(BUNDLE_SELECTED_LIMIT);
            mStrList = getArguments().getStringArrayList(BUNDLE_STR_LIST);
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
        // Unlike the other edit dialogs, this one also passes R.drawable.btn_back when it resolves
        // the icon_back attribute.
        bar.setNavigationIcon(AttrsUtils.getValueOfResourceIdAttr(getActivity(), R.attr.icon_back, R.drawable.btn_back));
        bar.setNavigationOnClickListener(v -> dismiss());

        // Must run before addAll below; otherwise the adapter gets an empty list.
        initData();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        LimitSelectAdapter adapter = new LimitSelectAdapter(getActivity(), R.layout.layout_recycler_view_text);
        recyclerView.setAdapter(adapter);
        adapter.getDataList().addAll(this.strSelectBeanList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Fills strSelectBeanList from the supplied list, or from a resource array picked by
     * mLimitType, marking the entry equal to mSelectedLimit.
     */
    private void initData() {
        // Clearing first keeps items from doubling when the view is created again.
        this.strSelectBeanList.clear();
        String[] itemStr = null;
        // A non-empty supplied list always wins over the resource arrays; a null or empty one
        // falls back to them.
        if (mStrList != null && mStrList.size() > 0) {
            for (String str : mStrList) {
                // With list ["0", "30", "60"] and selected "30", only the second item gets
                // isSelect 1.
                strSelectBeanList.add(new StringSelectBean(str, str.equals(mSelectedLimit) ? 1 : 0));
            }
        } else {
            switch (mLimitType) {
                case TYPE_LIMIT_TALK_LEVEL:
                    itemStr = getResources().getStringArray(R.array.room_talk_grade_item);
                    break;
                case TYPE_LIMIT_TALK_FRE_TIME:
                // Both frequency types share one array, and later one seconds label.
                case TYPE_LIMIT_SEND_FLOWER_FRE_TIME:
                    itemStr = getResources().getStringArray(R.array.room_talk_frequency_item);
                    break;
            }
            // An unknown type leaves itemStr null, so the list stays empty.
            if (itemStr != null) {
                for (String str : itemStr) {
                    strSelectBeanList.add(new StringSelectBean(str, str.equals(mSelectedLimit) ? 1 : 0));
                }
            }
        }
    }

    private class LimitSelectAdapter extends BaseRecyclerAdapter<StringSelectBean> {
        LimitSelectAdapter(Context context, int layoutId) {
            super(context, layoutId);
            mDataList = new ArrayList<>();
        }

        @Override
        public void bindData(RecyclerViewHolder holder, StringSelectBean bean, int position) {
            // Picks the label by limit type. "0" always reads as no limit. Otherwise level type
            // "5" is formatted with how_many_levels and frequency "30" with how_many_seconds.
            switch (mLimitType) {
                case TYPE_LIMIT_TALK_LEVEL:
                    if ("0".equals(bean.name)) {
                        holder.setText(R.id.tvContent, getResources().getString(R.string.room_talk_frequency_no_limit));
                    } else {
                        holder.setText(R.id.tvContent, getResources().getString(R.string.how_many_levels, bean.name));
                    }
                    break;
                case TYPE_LIMIT_TALK_FRE_TIME:
                case TYPE_LIMIT_SEND_FLOWER_FRE_TIME:
                    if ("0".equals(bean.name)) {
                        holder.setText(R.id.tvContent, getResources().getString(R.string.room_talk_frequency_no_limit));
                    } else {
                        holder.setText(R.id.tvContent, getResources().getString(R.string.how_many_seconds, bean.name));
                    }
                    break;
                // Other types set no label text on the row.
                default:
                    break;
            }
            holder.setVisible(R.id.ivSelect, bean.isSelect == 1);
            // The tag holds the raw name, so choosing the no-limit row sends "0", not its label.
            holder.getView(R.id.root).setTag(bean.name);
            holder.getView(R.id.root).setOnClickListener(v -> {
                // Without a listener a tap neither reports nor dismisses.
                if (mOnEditOperationListener != null) {
                    mOnEditOperationListener.onRoomLimit(mLimitType, (String) v.getTag());
                    dismiss();
                }
            });
        }
    }
}
