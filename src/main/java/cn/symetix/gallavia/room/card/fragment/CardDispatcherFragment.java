package cn.symetix.gallavia.room.card.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.symetix.gallavia.room.agora.bean.RoomUserStatus;
import cn.symetix.gallavia.room.card.activity.SelectorActivity;
import cn.symetix.gallavia.room.card.event.CardEvent;
import cn.symetix.gallavia.room.card.model.SettingCode;
import cn.symetix.gallavia.room.card.presenter.CardDispatcherPresenter;
import cn.symetix.gallavia.room.card.presenter.uii.CardDispatcherUII;
import cn.symetix.gallavia.room.message.game.CardGameMessage;

import com.garretra.kshare.utils.Toaster;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The dealer's panel of the room card game: pick the players, whether cards are dealt face up and
 * how many, then deal; or start the game again. The players and the game data follow the room
 * through CardDispatchFragmentEvent.
 */
public class CardDispatcherFragment extends Fragment implements CardDispatcherUII {

    private static final String EXTRA_DATA_CARD = "data_card";
    private static final String EXTRA_MEMBERS = "members";

    private CardDispatcherPresenter presenter;
    private CardGameMessage.DataCard dataCard;
    private List<RoomUserStatus> members = new ArrayList<>();
    private final Map<SettingCode, SelectorFragment.SelectorItem> tags = new EnumMap<>(SettingCode.class);
    private final Map<SettingCode, TextView> settingViews = new EnumMap<>(SettingCode.class);
    private LinearLayout memberList;
    private ProgressDialog loading;

    /**
     * Stores a copy of members, so later changes to the caller's list do not reach the arguments.
     * A null list is stored as empty. A null dataCard is replaced in onCreate.
     */
    public static CardDispatcherFragment getInstance(CardGameMessage.DataCard dataCard, List<RoomUserStatus> members) {
        CardDispatcherFragment fragment = new CardDispatcherFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_DATA_CARD, dataCard);
        args.putSerializable(EXTRA_MEMBERS, members == null ? new ArrayList<RoomUserStatus>() : new ArrayList<>(members));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Converts dp to whole pixels, dropping the fraction. For example, 16 dp at density 2.0 gives
     * 32 px, and 15 dp at density 1.5 gives 22 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * After this, dataCard is never null, and members stays empty when the arguments hold no list.
     * Registering on EventBus comes last so presenter and dataCard are set before the first event
     * is delivered. onDestroy undoes the registration.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            dataCard = (CardGameMessage.DataCard) args.getSerializable(EXTRA_DATA_CARD);
            Serializable list = args.getSerializable(EXTRA_MEMBERS);
            if (list instanceof List) {
                members = (List<RoomUserStatus>) list;
            }
        }
        if (dataCard == null) {
            dataCard = new CardGameMessage.DataCard();
        }
        presenter = new CardDispatcherPresenter(getActivity());
        presenter.setUIImpletation(this);
        presenter.onCreate();
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // A clickable root takes touches on empty space, so they do not reach views lying below
        // the panel.
        root.setClickable(true);

        ScrollView scroll = new ScrollView(getContext());
        memberList = new LinearLayout(getContext());
        memberList.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(memberList);
        // Height 0 with weight 1 lets the member list take whatever space the setting rows and
        // buttons leave.
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        root.addView(settingRow(SettingCode.PokerDispatchPokerType));
        root.addView(settingRow(SettingCode.PokerDispatchPokerCount));

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button restart = new Button(getContext());
        restart.setText("\u91cd\u65b0\u5f00\u59cb");
        restart.setOnClickListener(v -> presenter.restart());
        buttons.addView(restart, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button dispatch = new Button(getContext());
        dispatch.setText("\u53d1\u724c");
        // The listener reads the fields at click time, so it deals the dataCard and members most
        // recently set by onDispatchDataEvent.
        dispatch.setOnClickListener(v -> presenter.dispatch(dataCard, members));
        buttons.addView(dispatch, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        return root;
    }

    /**
     * One row per setting. updateUI finds it again through settingViews to set its text, and a
     * click opens the selector for that code.
     */
    private View settingRow(final SettingCode code) {
        TextView row = new TextView(getContext());
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        row.setTextColor(Color.BLACK);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(16), 0, dp(16), 0);
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        row.setOnClickListener(v -> presenter.goSelector(CardDispatcherFragment.this, code));
        settingViews.put(code, row);
        return row;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With a game name, both settings are restored for that game; otherwise both start from
        // the default with 0.
        showMembers();
        if (!TextUtils.isEmpty(dataCard.gameName)) {
            presenter.restoreSetting(SettingCode.PokerDispatchPokerType, dataCard.gameName);
            presenter.restoreSetting(SettingCode.PokerDispatchPokerCount, dataCard.gameName);
        } else {
            presenter.setDefaultSetting(SettingCode.PokerDispatchPokerType, 0);
            presenter.setDefaultSetting(SettingCode.PokerDispatchPokerCount, 0);
        }
    }

    /**
     * Rebuilds every checkbox from members. Before the view exists this returns early, so an
     * earlier event only updates the fields. Entries with no status or no user get no row. Ticking
     * a box changes isSelected on the member object itself and reports that member to the
     * presenter.
     */
    private void showMembers() {
        if (memberList == null) {
            return;
        }
        memberList.removeAllViews();
        for (final RoomUserStatus status : members) {
            if (status == null || status.getUser() == null) {
                continue;
            }
            CheckBox box = new CheckBox(getContext());
            box.setText(status.getUser().mNickname);
            box.setTextColor(Color.BLACK);
            box.setChecked(status.isSelected);
            box.setOnCheckedChangeListener((buttonView, isChecked) -> {
                status.isSelected = isChecked;
                presenter.saveDispatcherSelectUser(status);
            });
            memberList.addView(box, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        }
    }

    /**
     * Runs on the main thread, so views may be touched here. A null dataCard keeps the current
     * one, and a null member list clears the players.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDispatchDataEvent(CardEvent.CardDispatchFragmentEvent event) {
        if (event.dataCard != null) {
            dataCard = event.dataCard;
        }
        // Players keep their pick across refreshes of the mic list.
        List<RoomUserStatus> newMembers = event.members == null ? new ArrayList<RoomUserStatus>() : event.members;
        // A new member takes the pick of the old member with the same mUid. Members with no user
        // keep the isSelected they arrived with.
        for (RoomUserStatus status : newMembers) {
            for (RoomUserStatus old : members) {
                if (status.getUser() != null && old.getUser() != null
                        && TextUtils.equals(status.getUser().mUid, old.getUser().mUid)) {
                    status.isSelected = old.isSelected;
                }
            }
        }
        members = newMembers;
        showMembers();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the selector is applied; a cancelled selector leaves the settings
        // as they were.
        if (requestCode == SelectorActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            presenter.processActivitySelectorResult(dataCard.gameName, SelectorActivity.getCmd(data), SelectorActivity.getResult(data));
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters first so no event rebuilds views during teardown. The dialog is closed so it
        // does not outlive the fragment.
        EventBus.getDefault().unregister(this);
        hideLoading();
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void updateUI(SettingCode cmd, SelectorFragment.SelectorItem data, boolean isReset) {
        TextView row = settingViews.get(cmd);
        if (row != null) {
            // A null item clears the row's text.
            row.setText(data == null ? "" : data.name + "  >");
        }
    }

    @Override
    public void onSetTag(SettingCode cmd, SelectorFragment.SelectorItem data) {
        // Holds the last item set for each setting; onGetTag gives null for a setting never set.
        tags.put(cmd, data);
    }

    @Override
    public SelectorFragment.SelectorItem onGetTag(SettingCode cmd) {
        return tags.get(cmd);
    }

    @Override
    public void showLoading() {
        if (getActivity() == null) {
            return;
        }
        // One dialog is made once and reused. Nothing is shown while the fragment is detached.
        if (loading == null) {
            loading = new ProgressDialog(getActivity());
        }
        loading.show();
    }

    @Override
    public void hideLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    @Override
    public void onError(String msg) {
        if (getActivity() != null) {
            Toaster.showShortAtCenter(getActivity(), msg);
        }
    }
}
