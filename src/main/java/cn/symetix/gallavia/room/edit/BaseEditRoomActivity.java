/*
 * Base screen for editing a room's limits, shared by subclasses. onCreate fills two option lists
 * with localized labels, and initView wires three setting rows, caches their value views and
 * starts a RoomProperty request for the allowed limits. showResultView writes mRoom's talk
 * interval, flower interval and talk level into those views, and onClick opens a RoomLimitDialog
 * for the tapped row. mRoom is never assigned here, so a subclass must set it, and initView must
 * run before showResultView or onClick can use the cached views and mRoomProperty.
 */
package cn.symetix.gallavia.room.edit;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.bean.StringSelectBean;
import cn.symetix.gallavia.ui.BaseFragmentActivity;

import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomProperty;
import com.garretra.kshare.requestobjs.SimpleRequestListener;

import java.util.ArrayList;

public abstract class BaseEditRoomActivity extends BaseFragmentActivity implements View.OnClickListener {

    protected int selectMicMode = 0;
    protected Room mRoom;
    protected RoomProperty mRoomProperty;
    protected TextView tvTalkFre;
    protected TextView tvFlowerFre;
    protected TextView tvTalkGrade;

    /**
     * Option labels for song mode; insertion order fixes the positions: 0 is no one allowed on
     * mic, 1 is everyone, 2 is friends only.
     */
    protected ArrayList<StringSelectBean> songModeList = new ArrayList<>();
    protected ArrayList<StringSelectBean> multiStatusList = new ArrayList<>();

    /**
     * Completion does nothing here; onClick reads the RoomProperty interval and level fields
     * directly when it builds a dialog.
     */
    private SimpleRequestListener listener = new SimpleRequestListener() {
        @Override
        public void onRequestFinished(RequestObj requstObj) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化數據
        songModeList.add(new StringSelectBean(getResources().getString(R.string.room_allow_no_all_mic), 0));
        songModeList.add(new StringSelectBean(getResources().getString(R.string.room_allow_all_mic), 0));
        songModeList.add(new StringSelectBean(getResources().getString(R.string.room_allow_myfriends_mic), 0));

        multiStatusList.add(new StringSelectBean(getResources().getString(R.string.multi_status_1), 0));
        multiStatusList.add(new StringSelectBean(getResources().getString(R.string.multi_status_2), 0));
    }

    /**
     * Must be called after the subclass has set its content view, because every lookup here uses
     * findViewById on that layout.
     */
    public void initView() {
        findViewById(R.id.edit_room_talk_frequency_layout).setOnClickListener(this);
        findViewById(R.id.edit_room_send_flower_frequency_layout).setOnClickListener(this);
        findViewById(R.id.edit_room_talk_grade_layout).setOnClickListener(this);
        tvTalkFre = (TextView) findViewById(R.id.edit_room_talk_frequency);
        tvFlowerFre = (TextView) findViewById(R.id.edit_room_send_flower_frequency);
        tvTalkGrade = (TextView) findViewById(R.id.edit_room_talk_grade);
        initDate();
    }

    /**
     * Creates a fresh RoomProperty on each call and asks it for the common property values that
     * onClick later passes to the dialogs.
     */
    private void initDate() {
        mRoomProperty = new RoomProperty();
        mRoomProperty.setListener(listener);
        mRoomProperty.getCommonProperty();
    }

    /**
     * Each value of 0 shows the no-limit text; otherwise the number is formatted into a template,
     * e.g. talk_fre_time 30 fills how_many_seconds with "30".
     */
    public void showResultView() {
        // 聊天频率
        if (0 == mRoom.talk_fre_time) {
            tvTalkFre.setText(R.string.room_talk_frequency_no_limit);
        } else {
            tvTalkFre.setText(getResources().getString(R.string.how_many_seconds, String
                    .valueOf(mRoom.talk_fre_time)));
        }

        // 送花频率
        if (0 == mRoom.send_flower_fre_time) {
            tvFlowerFre.setText(R.string.room_talk_frequency_no_limit);
        } else {
            tvFlowerFre.setText(getResources().getString(R.string.how_many_seconds, String.valueOf
                    (mRoom.send_flower_fre_time)));
        }

        // 聊天等级连接
        if (0 == mRoom.talk_level) {
            tvTalkGrade.setText(R.string.room_talk_frequency_no_limit);
        } else {
            tvTalkGrade.setText(getResources().getString(R.string.how_many_levels, String.valueOf
                    (mRoom.talk_level)));
        }
    }

    @Override
    public void onClick(View v) {
        RoomLimitDialog roomLimitDialog = null;
        // Each row passes a type code, its title, mRoom's current value as a string and the
        // matching mRoomProperty limit; an unmatched id leaves the dialog null, so nothing opens.
        switch (v.getId()) {
            case R.id.edit_room_talk_frequency_layout:  // 聊天频率
                roomLimitDialog = RoomLimitDialog.newInstance(2,
                        getString(R.string.room_talk_frequency_title),
                        String.valueOf(mRoom.talk_fre_time),
                        mRoomProperty.talk_interval);
                break;
            case R.id.edit_room_send_flower_frequency_layout:   // 送花频率
                roomLimitDialog = RoomLimitDialog.newInstance(3,
                        getString(R.string.room_send_flower_frequency_title),
                        String.valueOf(mRoom.send_flower_fre_time),
                        mRoomProperty.flower_interval);
                break;
            case R.id.edit_room_talk_grade_layout:  // 聊天等级
                roomLimitDialog = RoomLimitDialog.newInstance(1,
                        getString(R.string.room_talk_grade_title),
                        String.valueOf(mRoom.talk_level),
                        mRoomProperty.level_restrict);
                break;
        }
        if (roomLimitDialog != null) {
            // The back stack entry lets Back pop the dialog, and commitAllowingStateLoss lets the
            // add go through even after state is saved, at the risk of losing it on restore.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(roomLimitDialog, RoomLimitDialog.TAG);
            transaction.addToBackStack(RoomLimitDialog.TAG);
            transaction.commitAllowingStateLoss();
        }
    }
}
