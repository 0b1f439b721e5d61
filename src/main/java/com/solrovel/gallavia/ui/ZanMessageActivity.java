/*
 * Shows the entries of a cached per-account response's zan list and opens the matching player,
 * comment or user screen when one is tapped. onCreate starts an update service for non-anonymous
 * accounts, connects the RecyclerView to an adapter built on the list field, then loads the cached
 * response and fills that list. The adapter reports taps back through the listener methods here.
 * onItemClick picks its target screen from like_type and, for replies, from the topic's ptid.
 * onResume pauses the shared video player.
 */
package com.solrovel.gallavia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.utils.SharedPreferencesUtil;

import com.gallavia.base.bean.KSongComment;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.gles.videoplayer.IjkVideoPlayer;
import com.gallavia.yage.App;
import com.gallavia.yage.ui.AudioPlayCommentActivity;
import com.gallavia.yage.ui.AudioPlayCommentDetailActivity;
import com.gallavia.yage.ui.BaseSwipeBackActivity;
import com.gallavia.yage.ui.GIfAndImageActivity;
import com.gallavia.yage.ui.MvCommentActivity;
import com.gallavia.yage.ui.UserActivity;
import com.gallavia.yage.ui.VideoPlayActivity;
import com.gallavia.yage.ui.adapter.ZanMessageListRecyclerAdapter;
import com.gallavia.yage.ui.view.MultiStateView;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.HallMyMsgResponse;
import com.garretra.kshare.service.UpdateNotifyService;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ZanMessageActivity extends BaseSwipeBackActivity implements ZanMessageListRecyclerAdapter.OnClickListener {

    private ZanMessageListRecyclerAdapter zanAdapter;
    private List<GuangChang.Item> list = new ArrayList<>();
    private HallMyMsgResponse mCache_HallMyMsg;

    @BindView(R.id.mult_state_view)
    MultiStateView mult_state_view;
    @BindView(R.id.main_rv)
    RecyclerView main_rv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Anonymous sessions skip starting the service.
        if (!Session.getCurrentAccount().isAnonymous()) {//更新未读消息
            Intent service = new Intent(ZanMessageActivity.this.getActivity(), UpdateNotifyService.class);
            startService(service);
        }
        main_rv.setLayoutManager(new LinearLayoutManager(App.getInstance(), LinearLayoutManager.VERTICAL, false));
        main_rv.setHasFixedSize(true);
        main_rv.setItemAnimator(new DefaultItemAnimator());

        // The adapter is created and attached before the data arrives, so notifyDataSetChanged is
        // called once the list has been filled below.
        zanAdapter = new ZanMessageListRecyclerAdapter(list);
        zanAdapter.setListener(this);
        main_rv.setAdapter(zanAdapter);

        // The key joins a fixed prefix with the current account uid, so each account reads its own
        // cached file.
        mCache_HallMyMsg = (HallMyMsgResponse) SharedPreferencesUtil.getObjectFromFile(KShareApplication.getInstance(), "simple_message_fanwen_and_gift" + Session.getCurrentAccount().uid);
        // A missing response, a null zan list or an empty one all show the empty state and leave
        // the list empty.
        if (mCache_HallMyMsg == null || mCache_HallMyMsg.zan == null || mCache_HallMyMsg.zan.size() == 0) {
            // empty state
            mult_state_view.setViewState(2);
        } else {
            // content state
            mult_state_view.setViewState(0);
            list.clear();

            // Items whose content is null are not converted but are still added to the list below.
            for (GuangChang.Item item : mCache_HallMyMsg.zan) {
                if (item.content == null)
                    continue;
                item.content.str2Obj();
            }
            list.addAll(mCache_HallMyMsg.zan);
            zanAdapter.notifyDataSetChanged();
        }
    }


    @OnClick({R.id.iv_back})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                onBackPressed();
                break;
        }

    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_msg_zan_list;
    }

    @Override
    public void onItemClick(View v, GuangChang.Item item) {
        // A null item, null content or empty like_type makes the tap do nothing.
        if (item != null && item.content != null && !TextUtils.isEmpty(item.content.like_type)) {
            if ("song".equals(item.content.like_type) && item.content.song != null) {
                // The quality setting defaults to "m", which picks getMpath; any other stored
                // value picks getHpath. If the chosen path is empty, getPath is used, so a stored
                // "h" with an empty hpath plays getPath.
                String tempPath = (String) SPUtils.get(App.getInstance(), "CACHE_MV_QUALITY", "m");
                String url;
                if (Objects.equals("m", tempPath)) {
                    url = item.content.song.getMpath();
                } else {
                    url = item.content.song.getHpath();
                }
                if (TextUtils.isEmpty(url)) {
                    url = item.content.song.getPath();
                }
                // The player gets its URL and song id before MvCommentActivity opens.
                IjkVideoPlayer.getInstance().setUrl(url);
                IjkVideoPlayer.getInstance().bind(null, null, item.content.song.getMid());
                MvCommentActivity.open(this, item.content.song, false, true);
            } else if ("reply".equals(item.content.like_type) && item.content.topic != null && item.content.topic.getPtid() == 0) {//给歌曲的评论
                AudioPlayCommentActivity.open(getActivity(), item.content.topic.getSong(), item.content.topic);
            } else if ("reply".equals(item.content.like_type) && item.content.topic != null && item.content.topic.getPtid() != 0) {//给评论的评论
                // Builds a minimal parent comment whose tid is the reply's ptid. Its author and
                // media are copied only when getTotopic is non-null and stay unset otherwise.
                KSongComment top = item.content.topic;
                KSongComment topic = new KSongComment();
                topic.setTid(top.getPtid());
                if (top.getTotopic() != null) {
                    topic.setAuthor(top.getTotopic().getAuthor());
                    topic.media_content = top.getTotopic().media_content;
                }

                AudioPlayCommentDetailActivity.open(getActivity(), topic, top, top.getSong(), false);
            }

        }


    }

    @Override
    public void openUser(View v, User touser) {
        if (touser != null) {
            // Only a non-null user opens a profile.
            UserActivity.open(this, touser.mUid, 2);
        }

    }

    @Override
    public void onCommentResClick(KSongComment topic) {
        // Only the first media item's type is checked: "video" opens the video player, and any
        // other type opens the image viewer at index 0.
        if (topic != null && topic.media_content != null && topic.media_content.size() != 0) {
            if (topic.media_content.get(0).type.equals("video")) {
                VideoPlayActivity.open(App.getInstance(), topic);
            } else {
                GIfAndImageActivity.open(this, topic, 0);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pauses the shared player each time this screen returns, for example after coming back
        // from the MV page where playback was set up.
        IjkVideoPlayer.getInstance().pause();

    }
}
