/*
 * Shows a full-screen, transparent dialog that lists chat conversations (Talk items) in a panel
 * 387dp tall at the bottom of the screen. The list does not arrive through arguments but through a
 * sticky TooLargeDataEvent. The dialog registers with EventBus when its view is created, so an
 * event posted earlier is delivered at that point and fills the list through initView. Tapping a
 * row clears its unread count, posts a ChatEvent carrying that Talk and closes the dialog. Tapping
 * outside the panel also closes it.
 */
package cn.symetix.gallavia.room.agora.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.dynamic.TalkListAdapter;
import cn.symetix.gallavia.message.model.Talk;
import cn.symetix.gallavia.room.agora.event.ChatEvent;
import cn.symetix.gallavia.room.agora.event.TooLargeDataEvent;
import cn.symetix.gallavia.room.agora.utils.ImmerseUtils;
import cn.symetix.gallavia.utils.DisplayUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatPrivateDialog extends BaseRoomDialog {

    public static final String TAG = ChatPrivateDialog.class.getSimpleName();

    @BindView(R.id.public_items_listview)
    ListView mListView;

    @BindView(R.id.no_result_layout)
    View noResultView;

    private TalkListAdapter adapter;
    @BindView(R.id.rootLayout)
    ViewGroup rootLayout;
    @BindView(R.id.contentLayout)
    RelativeLayout contentLayout;//内容布局
    /**
     * The bundle key under which newInstance stores the from-type. onCreate reads it back to pick
     * the enter and exit animation style.
     */
    public static final String EXTRA_FROM_TYPE = "from_type";
    public static final int FROM_TYPE_NORMAL = 1;//普通方式，跳转进方法
    public static final int FROM_TYPE_BACK = 2; //通过后退键返回的方式
    private int mFromType = FROM_TYPE_NORMAL;
    /**
     * Set only by onTooLargeDataEvent. It stays null if no event has arrived.
     */
    private List<Talk> mTalkList;

    /**
     * 新建会话列表对话框
     */
    public static ChatPrivateDialog newInstance(int fromType) {
        ChatPrivateDialog dialog = new ChatPrivateDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_FROM_TYPE, fromType);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mFromType = getArguments().getInt(EXTRA_FROM_TYPE);
        }
        // A from-type other than the two constants sets no style, so the dialog keeps whatever
        // style the base class applies.
        switch (mFromType) {
            case FROM_TYPE_NORMAL://普通方式，跳转进方法
                setStyle(STYLE_NORMAL, R.style.AgoraRoomAnimDialog);
                break;
            case FROM_TYPE_BACK://通过后退键返回的方式
                setStyle(STYLE_NORMAL, R.style.AgoraRoomAnimDialog2);
                break;
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.fragment_chat_private, container, false);
        ButterKnife.bind(this, v);
        // Registration must come after ButterKnife.bind, because a sticky event is delivered
        // during register() and initView uses the bound views. onDestroyView undoes this
        // registration.
        EventBus.getDefault().register(this);//注册事件


        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The navigation bar colour API exists only from Lollipop, hence the version check
            // below.
            ImmerseUtils.immerse21(getDialog().getWindow());

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                getDialog().getWindow().setNavigationBarColor(ContextCompat.getColor(getActivity(), android.R.color.black));
            }
        }
    }

    @Override
    public void onStart() {//去除背景遮罩
        super.onStart();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                // A dim amount of 0 removes the darkened backdrop, so the room behind the dialog
                // stays fully visible around the transparent window.
                params.dimAmount = 0;//设置去除遮罩，使背景为全透明
                window.setAttributes(params);
            }
        }
    }

    /**
     * The placeholder appears only when an adapter exists and its list is empty. If there is no
     * adapter or its list is null, the placeholder is hidden.
     */
    private void isNoResult() {
        if (adapter != null && adapter.getList() != null && adapter.getList().size() <= 0) {
            noResultView.setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView) noResultView.findViewById(R.id.no_result_icon);
            imageView.setImageResource(R.drawable.message_no_view_icon);
            ((TextView) noResultView.findViewById(R.id.no_result_text_tip)).setText(R.string.no_stranger_message);
            ((TextView) noResultView.findViewById(R.id.no_result_text_tip2)).setText("");
        } else {
            noResultView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);//取消注册事件
    }

    /**
     * Because the subscription is sticky, the last posted event is delivered as soon as this
     * dialog registers. Removing the event afterwards stops a later dialog from being filled with
     * the same stale list when it registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onTooLargeDataEvent(final TooLargeDataEvent event) {
        mTalkList = event.mTalkList;
        initView();
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * A new adapter is created on every call, so a later event replaces the displayed list instead
     * of appending to it.
     */
    private void initView() {

        adapter = new TalkListAdapter(getActivity(), false);
        mListView.setAdapter(adapter);
        // A null list takes the else branch: the placeholder is hidden and nothing is added. Only
        // a list that is present but empty goes on to the placeholder check.
        if (mTalkList != null && mTalkList.size() == 0) {
            isNoResult();
        } else {
            noResultView.setVisibility(View.GONE);
            if (mTalkList != null) {
                adapter.getList().addAll(mTalkList);
            }
        }
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // This listener does nothing, but it makes the panel consume taps on itself. Without it,
        // taps inside the panel would reach rootLayout and dismiss the dialog.
        contentLayout.setOnClickListener(v -> {
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Converts the list position into an adapter index. For example, with one header
                // view, tapping position 3 selects adapter item 2. Taps on headers become negative
                // and are ignored by the bounds check.
                position = position - mListView.getHeaderViewsCount();
                if (position > -1 && position < adapter.getList().size()) {
                    Talk talk = adapter.getList().get(position);
                    talk.setUnread(0);
                    EventBus.getDefault().post(new ChatEvent(2, talk));
                    dismiss();
                }
            }
        });

        // Height is 387dp converted to pixels for the current screen density. Gravity pins the
        // panel to the bottom of the full-screen root.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getActivity(), 387));
        lp.gravity = Gravity.BOTTOM;
        contentLayout.setLayoutParams(lp);


    }
}
