/*
 * Shows a grid of the first 108 emoji images and a delete key, and reports picks and deletions to
 * a KeyboardListener. A tap on an image finds the emoji text at the same index and passes it to
 * onEmojiClick, and a tap on delete calls onEmojiDelete once. A long press on delete starts a loop
 * that calls onEmojiDelete every 100 ms through postDelayed; the touch listener ends it by
 * clearing isLongClick when the finger lifts or the gesture is cancelled.
 */
package com.solrovel.djshow.ui.fragment;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.fragment.BaseFragment;
import cn.symetix.gallavia.emoji.EmojiParser;
import cn.symetix.gallavia.emoji.ImageAdapter;
import com.solrovel.djshow.ui.listener.KeyboardListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EmojiFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnTouchListener {

    @BindView(R.id.page_grid)
    GridView page_grid;

    @BindView(R.id.iv_delete)
    ImageView iv_delete;

    private KeyboardListener listener;
    /**
     * Replaced in onActivityCreated by a fixed-size view from Arrays.asList and subList.
     */
    private List<Integer> itemLists = new ArrayList<>();
    /**
     * True while delete is held; it both blocks a second loop from starting and lets the current
     * loop keep going.
     */
    private boolean isLongClick = false;

    /**
     * The listener is passed through this constructor; if the system recreates the fragment, it is
     * taken from the parent keyboard in onActivityCreated.
     */
    public EmojiFragment(KeyboardListener listener) {
        this.listener = listener;
    }

    public EmojiFragment() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fragment the system recreates gets its listener from the keyboard that holds it.
        if (listener == null && getParentFragment() instanceof KeyboardListener) {
            listener = (KeyboardListener) getParentFragment();
        }
        EmojiParser.getInstance();
        /* 前108个为表情 */
        itemLists = Arrays.asList(EmojiParser.DEFAULT_EMOJI_RES_IDS).subList(0, 108);
        ImageAdapter adapter = new ImageAdapter(getContext(), itemLists);
        page_grid.setAdapter(adapter);
        page_grid.setOnItemClickListener(this);
        iv_delete.setOnTouchListener(this);
    }

    @Override
    public int getContentView() {
        return R.layout.dj_fragment_emoji;
    }

    @OnClick({R.id.iv_delete})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_delete:
                /* 删除 */
                listener.onEmojiDelete();
                break;
            default:

        }
    }

    @OnLongClick({R.id.iv_delete})
    public boolean onViewLongClick(View v) {

        // A loop is already running, so further long-click events are absorbed.
        if (isLongClick) return true;

        isLongClick = true;

        triggerLongClick();

        return true;
    }

    /* 长按删除时需要注意的动作 */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            isLongClick = false;
        }
        // Returns false so the click and long-click handlers still receive the touch.
        return false;
    }

    private void triggerLongClick() {
        // Each step checks the flag first, so the loop stops at most one 100 ms step after
        // release.
        if (!isLongClick) return;
        listener.onEmojiDelete();
        iv_delete.postDelayed(new Runnable() {
            @Override
            public void run() {
                triggerLongClick();
            }
        }, 100);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        // The image's index in itemLists selects the emoji text; an index outside mEmojiTexts
        // sends nothing.
        int index = itemLists.indexOf(parent.getAdapter().getItem(pos));
        if (index >= 0 && index < EmojiParser.mEmojiTexts.length) {
            CharSequence sp = EmojiParser.getInstance().addEmojiSpans(EmojiParser.mEmojiTexts[index], getContext());
            listener.onEmojiClick(sp.toString());
        }
    }
}
