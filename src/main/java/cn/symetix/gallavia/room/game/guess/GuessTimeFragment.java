/*
 * Shows a full-screen dialog listing the guess duration options handed in by GuessSettingFragment,
 * with the current choice marked. Tapping a row posts a type-1 GuessEvent carrying the option name
 * and closes the dialog. GuessSettingFragment's onGuessEvent receives that event and maps the name
 * back to a duration value.
 */
package cn.symetix.gallavia.room.game.guess;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.barlibrary.ImmersionBar;

import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.gallavia.blackbeauty.utils.ThemeUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.mv.BaseDialogFragment;
import cn.symetix.gallavia.mv.NoDoubleClickListener;
import cn.symetix.gallavia.room.agora.utils.ImmerseUtils;
import cn.symetix.gallavia.room.bean.StringSelectBean;
import cn.symetix.gallavia.room.game.guess.event.GuessEvent;
import cn.symetix.gallavia.utils.DisplayUtils;
import cn.symetix.gallavia.widget.BaseRecyclerAdapter;
import cn.symetix.gallavia.widget.RecyclerViewHolder;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class GuessTimeFragment extends BaseDialogFragment {
    /**
     * Used by GuessSettingFragment as both the fragment tag and the back-stack name.
     */
    public static final String TAG = GuessTimeFragment.class.getSimpleName();
    private static final String BUNDLE_SELECT_LIST = "bundle_select_list";

    private ArrayList<StringSelectBean> mSelectList;

    /**
     * The list goes through the arguments bundle as parcelables, so it is restored when the dialog
     * is recreated.
     */
    public static GuessTimeFragment newInstance(ArrayList<StringSelectBean> selectList) {
        GuessTimeFragment guessRankFragment = new GuessTimeFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(BUNDLE_SELECT_LIST, selectList);
        guessRankFragment.setArguments(args);
        return guessRankFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.LeftRightDialog2);

        if (getArguments() != null) {
            mSelectList = getArguments().getParcelableArrayList(BUNDLE_SELECT_LIST);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Styling is applied after the dialog and its window exist. A transparent background lets
        // the layout's own background show, and the status bar is adapted for light content.
        if (getDialog().getWindow() != null) {
            // The dialog fills the window in both dimensions.
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            ImmerseUtils.adapterLightStatusBar(getDialog().getWindow());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                // A dim amount of 1.0 fully darkens whatever is behind the dialog.
                params.dimAmount = 1.0f;
                window.setAttributes(params);
            }
        }
    }

    //主要用于设置状态栏等。
    @Override
    public void initImmersionBar() {
        // The immersion bar is set up only in the dark theme; the light theme relies on the
        // status-bar adaptation done in onActivityCreated.
        if (!ThemeUtils.getInstance().isLightTheme()) {
            mImmersionBar = ImmersionBar.with(this);
            mImmersionBar.init();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_guess_time_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.findViewById(R.id.action_bar_container).getLayoutParams();
        // The window is full-screen, so the toolbar container is pushed down by the status bar
        // height to keep it clear of the status bar.
        layoutParams.topMargin = DisplayUtils.getStatusBarHeight(getActivity());

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        RecyclerView recycleView = (RecyclerView)view.findViewById(R.id.recyclerView);

        // Installs this dialog's toolbar as the host activity's support action bar, then hides the
        // default title so only toolbar_title shows.
        if (getActivity() != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        }

        if (getActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false); // 隐藏标题栏显示的app名称
            }
        }

        TextView toolbar_title = (TextView) view.findViewById(R.id.toolbar_title);
        toolbar_title.setText(getResources().getString(R.string.guess_time_setting));

        Toolbar nv = (Toolbar) view.findViewById(R.id.toolbar);
        // The back icon is read from a theme attribute, so it follows the current theme; tapping
        // it dismisses the dialog without posting any event.
        nv.setNavigationIcon(AttrsUtils.getValueOfDrawableAttr(getActivity(), R.attr.icon_back));
        nv.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        recycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        TimeAdapter timeAdapter = new TimeAdapter(getActivity(), R.layout.layout_recycler_view_text);
        recycleView.setAdapter(timeAdapter);

        // The rows come straight from the list passed to newInstance, in the same order.
        timeAdapter.getDataList().addAll(mSelectList);
        timeAdapter.notifyDataSetChanged();
    }

    /**
     * Binds each StringSelectBean to a text row; the check mark is visible only when isSelect is
     * 1.
     */
    private class TimeAdapter extends BaseRecyclerAdapter<StringSelectBean> {

        public TimeAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
            mDataList = new ArrayList<>();
        }

        @Override
        public void bindData(RecyclerViewHolder holder, StringSelectBean selectBean, int position) {

            holder.setText(R.id.tvContent, selectBean.name);
            holder.setVisible(R.id.ivSelect, selectBean.isSelect == 1? true : false);

            holder.getView(R.id.root).setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    // Posts the option name rather than its value; the settings fragment resolves
                    // the value from its own option list.
                    EventBus.getDefault().post(new GuessEvent(1, selectBean.name));
                    dismiss();
                }
            });
        }
    }
}
