/*
 * Lets the user reorder, select and delete the topics of one album, then saves the changed song
 * data to the server when the screen is left. The album arrives as a parcelable, and its topics
 * are copied into the list that the adapter renders. Every drag step or delete writes that list
 * back into the album through updateSongsData. The album's song string is captured at start; on
 * close or back, updateAndFinish compares it with the current one and either just finishes or
 * uploads first. Edits made in the topic-edit screen come back through onActivityResult and
 * replace the matching topic's content.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KTopic;
import com.gallavia.base.bean.KTopicAlbum;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.ui.adapter.SongSheetManagerRecyclerAdapter;
import com.gallavia.yage.ui.adapter.TopicAlbumManagerRecyclerAdapter;
import com.gallavia.yage.ui.draglist.ItemTouchHelperCallback;
import com.gallavia.yage.utils.LoginUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TopicAlbumManagerActivity extends BaseActivity {

    /**
     * Extra key under which open stores the album and from which onCreate reads it back.
     */
    private static final String PARAM_TOPIC_ALBUM = "PARAM_USER_ALBUM";

    @BindView(R.id.close_tv)
    TextView closeTv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.select_all_tv)
    TextView selectAllTv;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(R.id.delete_icon_iv)
    ImageView deleteIconIv;
    @BindView(R.id.delete_text_tv)
    TextView deleteTextTv;
    @BindView(R.id.delete_ll)
    LinearLayout deleteLL;


    private TopicAlbumManagerRecyclerAdapter adapter;

    /**
     * The album being edited. After each reorder or delete its song data is rebuilt from data, and
     * its song string is what gets uploaded.
     */
    private KTopicAlbum songSheet;
    /**
     * The same list instance is handed to the adapter, so changing it and then calling a notify
     * method refreshes the rows.
     */
    private List<KTopic> data = new ArrayList<>();


    private ItemTouchHelperCallback dragSortCallback;
    private ItemTouchHelper mItemTouchHelper;

    /**
     * Compared with the current song string in updateAndFinish to decide whether an upload is
     * needed.
     */
    private String preSongsStr;//修改前的歌曲

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests dark status-bar icons on a white bar. SYSTEM_UI_FLAG_LIGHT_STATUS_BAR only
        // takes effect from API 23, so on older versions the bar is made black instead, keeping
        // the white icons readable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(option);
            window.setStatusBarColor(Color.WHITE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                window.setStatusBarColor(Color.BLACK);
            }
        }

        songSheet = (KTopicAlbum) getIntentBundleParcelable(savedInstanceState, PARAM_TOPIC_ALBUM);
        // Without an album there is nothing to manage, so the screen shows a toast and closes
        // before any views are wired.
        if (songSheet == null) {
            ToastUtil.toast(this, "专辑内容错误");
            finish();
            return;
        }
        // Rebuilding the song data from the album's own topics here makes the baseline in
        // preSongsStr come from the same call that later edits use, so an untouched album compares
        // equal.
        songSheet.updateSongsData(songSheet.getTopics());//同步一下
        preSongsStr = songSheet.getSongs();


        adapter = new TopicAlbumManagerRecyclerAdapter(data);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(adapter);

        // On each drag step the adapter swaps the two entries, the move is animated, and the
        // album's song data is rebuilt from data, so the saved order follows the drag as it
        // happens.
        dragSortCallback = new ItemTouchHelperCallback(new SongSheetManagerRecyclerAdapter.OnItemSortListener() {
            @Override
            public void onItemMove(boolean isEnd, int start, int end) {
                adapter.swapped(start, end);//外部数据交换
                adapter.notifyItemMoved(start, end);
                if (songSheet != null) {
                    songSheet.updateSongsData(data);
                }
            }

            @Override
            public void moveOver(int start, int end) {
            }
        });

        mItemTouchHelper = new ItemTouchHelper(dragSortCallback);
        mItemTouchHelper.attachToRecyclerView(mainRv);
        // A drag handle starts an ItemTouchHelper drag. After a row tap the title and delete
        // button are recomputed from the adapter's selection. The edit action opens the topic-edit
        // screen for the tapped topic.
        adapter.setListener(new TopicAlbumManagerRecyclerAdapter.OnItemListener() {
            @Override
            public void onStartDrags(RecyclerView.ViewHolder holder) {
                mItemTouchHelper.startDrag(holder);
            }

            @Override
            public void onItemClick(KTopic song) {
                updateSelectMode();
                updateBottomButton();
            }

            @Override
            public void onItemEditClick(KTopic song) {
                TopicEditActivity.start(TopicAlbumManagerActivity.this, song);
            }
        });


        // The list is filled once here; onResume does not reload it, so in-memory edits survive
        // returning to the screen.
        loadSongRecentSheet();
    }

    /**
     * The delete row is enabled and highlighted only while at least one topic is selected; a null
     * adapter counts as no selection.
     */
    private void updateBottomButton() {
        if (adapter == null || adapter.getSelectedSongsCount() == 0) {
            deleteIconIv.setSelected(false);
            deleteLL.setEnabled(false);
            deleteTextTv.setSelected(false);
        } else {
            deleteIconIv.setSelected(true);
            deleteLL.setEnabled(true);
            deleteTextTv.setSelected(true);
        }
    }


    /**
     * Leaves the current list untouched when the album has no topics; any exception while copying
     * is logged instead of being thrown.
     */
    private void loadSongRecentSheet() {
        if (songSheet == null) {
            return;
        }

        try {
            if (songSheet != null && songSheet.getTopics() != null && songSheet.getTopics().size() > 0) {
                data.clear();
                data.addAll(songSheet.getTopics());
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Marks every topic selected through its isSelected flag, then refreshes the title and all
     * rows; the caller updates the delete button afterwards.
     */
    private void selectAll() {
        if (data == null || data.size() == 0) {
            return;
        }
        for (KTopic m : data) {
            m.isSelected = true;
        }
        updateSelectMode();
        adapter.notifyDataSetChanged();
    }

    private void unSelectAll() {
        if (data == null || data.size() == 0) {
            return;
        }
        for (KTopic m : data) {
            m.isSelected = false;
        }
        updateSelectMode();
        adapter.notifyDataSetChanged();
    }

    /**
     * Example: with 3 topics selected, the title becomes the format string filled with 3; with 0
     * selected, it shows the plain title. The select-all label switches depending on whether every
     * topic is selected.
     */
    private void updateSelectMode() {
        int selectedCount = adapter.getSelectedSongsCount();
        titleTv.setText(selectedCount == 0 ? "管理专辑" : String.format("已选定%d首", selectedCount));
        selectAllTv.setText(adapter.isSelectedAll() ? "全不选" : "全选");
    }


    @Override
    @OnClick({R.id.close_tv, R.id.delete_ll, R.id.select_all_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_tv:
                updateAndFinish();
                break;
            case R.id.select_all_tv:
                // One control serves both ways: when everything is already selected it clears all,
                // otherwise it selects all.
                if (adapter.isSelectedAll()) {
                    unSelectAll();
                } else {
                    selectAll();
                }
                updateBottomButton();
                break;
            case R.id.delete_ll:
                if (adapter == null || adapter.getSelectedSongs() == null) {
                    return;
                }
                // The selection is captured before the dialog opens, so the confirm handler
                // removes the same topics that its message counts.
                final List<KTopic> selectedSongs = adapter.getSelectedSongs();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("删除" + selectedSongs.size() + "首歌曲？").
                        setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // removeAll matches entries with KTopic's equals. The album's song
                                // data is then rebuilt from the remaining list so the deletion is
                                // part of the next upload, and the selection is reset.
                                data.removeAll(selectedSongs);
                                adapter.notifyDataSetChanged();
                                if (songSheet != null) {
                                    songSheet.updateSongsData(data);
                                }
                                unSelectAll();
                                updateBottomButton();
                                updateSelectMode();
                            }
                        }).setNegativeButton("取消", null).create().show();
                break;
        }
    }

    /**
     * If the current song string equals the one captured in onCreate, the screen just closes. If
     * they differ, or either one is null, the current string is uploaded with the album id, and
     * the screen closes once the upload ends.
     */
    private void updateAndFinish() {
        String curSong = songSheet.getSongs();
        if (preSongsStr != null && curSong != null && preSongsStr.equals(curSong)) {
            finish();
            return;
        }
        updateSongSheetToServer(curSong, songSheet.getAid());
    }


    /**
     * The parameter songSheet here is the song string and shadows the field of the same name;
     * songListId is the album id.
     */
    private void updateSongSheetToServer(String songSheet, String songListId) {

        // If login or network checks fail, the screen closes without uploading.
        if (!LoginUtil.isLogin(this, false)) {
            finish();
            return;
        }

        if (!SystemUtil.isNetworkReachable(this, true)) {
            finish();
            return;
        }

        String url = UrlManager.get().getUrlByKey("postor_update_album");

        // A missing endpoint only shows a toast, and the screen stays open.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }

        // The session is read only after LoginUtil.isLogin has passed above.
        KUser session = SessionUtil.getSession(this);
        // The upload runs on a new thread and its callbacks arrive on the main thread; a null song
        // string is sent as an empty string.
        Subscription subscription = NetClient.getApi()
                .updateTopicAlbumSongs(url, session.getSig(), songListId, songSheet == null ? "" : songSheet)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            LogUtil.exception(e);
                        }

                        // An upload error is logged and the screen is still closed, on the UI
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });

                    }

                    @Override
                    public void onNext(BaseResp base) {
                        // The screen closes only when BaseResp.isSuccess accepts the response;
                        // otherwise it stays open.
                        if (BaseResp.isSuccess(TopicAlbumManagerActivity.this, base)) {
                            finish();
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so that leaving with the back key goes through the save check
        // instead of the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            updateAndFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1001 with result code 2001 is handled, and the edited topic comes back
        // under the "topic" extra. Each topic matched by getTid takes the new content, and its
        // kTopicContent is set to null.
        if (requestCode == 1001 && resultCode == 2001) {
            KTopic tempTopic = (KTopic) data.getParcelableExtra("topic");
            if (tempTopic != null) {
                for (KTopic topic : this.data) {
                    if (topic.getTid() == tempTopic.getTid()) {
                        topic.setContent(tempTopic.getContent());
                        topic.setkTopicContent(null);//清空内容 方便重新刷新
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_topic_album_manager;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Started without a result, because this screen saves its own changes when it closes.
     */
    public static void open(Activity context, KTopicAlbum songSheet) {
        Intent intent = new Intent(context, TopicAlbumManagerActivity.class);
        intent.putExtra(PARAM_TOPIC_ALBUM, songSheet);
        context.startActivity(intent);
    }


}
