/*
 * Lists the liked pictures and GIFs in a four-column grid where tiles can be ticked, moved to the
 * top or deleted. Taps arrive through the KeyboardListener callbacks, which the adapter is given.
 * A tick is tracked both in each item's isSelect and in the selected list. After every change to
 * the store, refreshData reloads the whole list from LikeAndHistoryHelper and clears all ticks.
 */
package com.solrovel.djshow.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.BaseSwipeBackActivity;
import com.solrovel.djshow.ui.adapter.DJGifAndPicAdapter;
import com.solrovel.djshow.ui.bean.ResMetaInfo;
import com.solrovel.djshow.ui.listener.KeyboardListener;
import com.solrovel.djshow.ui.other.LikeAndHistoryHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the liked pictures and GIFs of the keyboard: tiles are ticked by tapping, then moved to
 * the front or deleted. Changes go straight to LikeAndHistoryHelper, which stores them; the like
 * page reloads when it shows again.
 */
public class DJResLikeEditActivity extends BaseSwipeBackActivity implements KeyboardListener {

    RecyclerView likeRv;
    TextView moveTopTv;
    TextView deleteTv;
    TextView emptyTv;

    /**
     * This is the list the adapter draws. It is refilled in place and never replaced, because the
     * adapter holds this same instance.
     */
    private final List<ResMetaInfo> reslist = new ArrayList<>();
    /** Ticked tiles in the order they were ticked. */
    private final List<ResMetaInfo> selected = new ArrayList<>();
    private DJGifAndPicAdapter adapter;

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, DJResLikeEditActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("整理收藏");
        findViewById(R.id.iv_back).setOnClickListener(this);
        likeRv = findViewById(R.id.rv_like_container);
        moveTopTv = findViewById(R.id.tv_move_top);
        deleteTv = findViewById(R.id.tv_delete);
        emptyTv = findViewById(R.id.tv_empty);
        moveTopTv.setOnClickListener(this);
        deleteTv.setOnClickListener(this);

        likeRv.setLayoutManager(new GridLayoutManager(this, 4));
        // The activity is passed in as the listener, so tile taps in edit mode reach
        // onResMetaInfoSelect and onResMetaInfoDelete.
        adapter = new DJGifAndPicAdapter(reslist, this, DJGifAndPicAdapter.GifAndPicViewHolder.TYPE_EDIT);
        likeRv.setAdapter(adapter);
        refreshData();
    }

    private void refreshData() {
        reslist.clear();
        reslist.addAll(LikeAndHistoryHelper.getInstance().getLikeList());
        for (ResMetaInfo info : reslist) {
            // The items are the helper's list entries, so clearing the flag here also drops ticks
            // left from an earlier visit.
            info.isSelect = false;
        }
        selected.clear();
        adapter.notifyDataSetChanged();
        emptyTv.setVisibility(reslist.isEmpty() ? View.VISIBLE : View.GONE);
        refreshButtons();
    }

    private void refreshButtons() {
        boolean any = !selected.isEmpty();
        moveTopTv.setEnabled(any);
        deleteTv.setEnabled(any);
        // With three tiles ticked the label reads 删除(3). With none ticked, both buttons are
        // disabled.
        deleteTv.setText(any ? "删除(" + selected.size() + ")" : "删除");
    }

    @Override
    public void onResMetaInfoSelect(ResMetaInfo resMetaInfo) {
        if (resMetaInfo == null) {
            return;
        }
        // A tap toggles the tile: the first tap appends it to selected and the second removes it,
        // so the list keeps the order of ticking.
        resMetaInfo.isSelect = !resMetaInfo.isSelect;
        if (resMetaInfo.isSelect) {
            selected.add(resMetaInfo);
        } else {
            selected.remove(resMetaInfo);
        }
        // Redraws every tile, not only the tapped one, to show the changed tick.
        adapter.notifyDataSetChanged();
        refreshButtons();
    }

    @Override
    public void onResMetaInfoDelete(ResMetaInfo resMetaInfo) {
        if (resMetaInfo == null) {
            return;
        }
        // deleteLike takes a list, so the single tile is wrapped in a list of one.
        List<ResMetaInfo> one = new ArrayList<>();
        one.add(resMetaInfo);
        selected.remove(resMetaInfo);
        LikeAndHistoryHelper.getInstance().deleteLike(one);
        refreshData();
    }

    @Override
    public void onEmojiClick(String text) {
    }

    @Override
    public void onEmojiDelete() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_move_top:
                // the helper empties the list it is given
                LikeAndHistoryHelper.getInstance().move2top(new ArrayList<>(selected));
                // The reload shows the new order from the store and clears all ticks.
                refreshData();
                break;
            case R.id.tv_delete:
                // A copy is passed here too, and refreshData then clears selected.
                LikeAndHistoryHelper.getInstance().deleteLike(new ArrayList<>(selected));
                refreshData();
                break;
        }
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_res_like_edit;
    }
}
