/*
 * Base RecyclerView adapter for song lists in which a row whose song reports extra info can expand
 * an inline list of timed lyric lines that follows playback. Expansion state and parsed lines are
 * kept per song mid in a map, so every row with the same mid shares them. Toggling a row opens or
 * closes it, loads lines from a preferences cache or a network fetch, and asks for row refreshes.
 * Progress given to notifyScurryPosition picks the current line, and dealScurryInfo pushes the
 * lines and that index into the row's nested adapter. notifyCurrentPlayID redraws rows of the
 * previous and new playing song; data indices become adapter positions through adjustIndex.
 */
package com.solrovel.djshow.ui.adapter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.aichangkey.ACDec;

import com.gallavia.base.bean.ISong;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.yage.App;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.ui.AudioPlayerActivity;
import com.gallavia.yage.ui.view.LrcEntry;
import com.gallavia.yage.ui.view.LrcUtils;
import com.solrovel.djshow.ui.dialog.DJScuttyInfoDialog;
import com.solrovel.djshow.ui.holder.ScurryInfoViewHolder;
import com.solrovel.djshow.ui.listener.ListItemListener;
import com.solrovel.djshow.utils.AiChangeJumpUtils;
import com.solrovel.djshow.utils.CheckUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * T is not used by any member shown here; rows are read from data as ISong.
 */
public abstract class ScurryBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is stored as given, not copied, so later changes by the caller are seen on the next
     * notify or bind.
     */
    protected List<? extends ISong> data;

    protected ListItemListener onClickListener;

    protected DJMainSongListRecycleAdapter.OnLocationListener onLocationListener;

    /**
     * When true, a row counts as the playing song only if both mid and rid match (see
     * compareSongRid); when false, mid alone decides.
     */
    private boolean useRid = false;

    public void setOnLocationListener(DJMainSongListRecycleAdapter.OnLocationListener onLocationListener) {
        this.onLocationListener = onLocationListener;
    }

    public void setOnClickListener(ListItemListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public ScurryBaseAdapter(List<? extends ISong> data) {
        this.data = data;
    }

    public ScurryBaseAdapter(List<? extends ISong> data, boolean useRid) {
        this.data = data;
        this.useRid = useRid;
    }

    /**
     * Keyed by song mid, so expansion state and lyric lines are shared by every row with that mid.
     */
    private Map<String, DJMainSongListRecycleAdapter.ScurryInfo> scurryMap = new HashMap<>();
    /**
     * Last playback position accepted by notifyScurryPosition, also set to a line's time when a
     * lyric line is tapped.
     */
    private long recordPosition = 0;
    /**
     * Index of the highlighted lyric line; -1 after the playing song changes, so the next position
     * always counts as a change.
     */
    private int mCurrentPosition;
    private long mDuration;
    /**
     * Song whose lyric progress is being tracked; compared by mid with the player's current song.
     */
    protected KSong recordSong = null;

    /**
     * Small backward jumps are ignored: with recordPosition 10000, position 9700 (gap 300) returns
     * early, while 9400 (gap 600) is processed; position 0 is always ignored.
     */
    public void notifyScurryPosition(long position, long duration) {
        if (position == 0 || recordPosition > position && recordPosition - position < 500)
            return;

        KSong playMusic = AudioPlayer.getInstance().getCurrentMusic();
        // Stored before the null check, so the jitter filter advances even when nothing is
        // playing.
        recordPosition = position;

        if (playMusic == null) {
            return;
        }
        if (recordSong == null || !recordSong.getMid().equals(playMusic.getMid())) {
            recordSong = playMusic;
            mCurrentPosition = -1;
            mDuration = 0;
        }

        // Nothing to highlight until the song's row has been opened once and an entry created.
        if (!scurryMap.containsKey(recordSong.getMid()))
            return;


        //用来标注句子开始位置
        int index = 0;
        List<LrcEntry> lrcEntryList = scurryMap.get(recordSong.getMid()).lrcEntryList;

        // Takes the last line whose time is not after position, and stops at the first later one,
        // so lines must be in ascending time order: with times 0, 5000, 9000 and position 7000 the
        // result is 1. A position before the first line still gives 0.
        for (int i = 0; i < lrcEntryList.size(); i++) {
            if (position >= lrcEntryList.get(i).getTime()) {
                index = i;
            } else {
                break;
            }
        }
        // Rows are only redrawn when the highlighted line changes, not on every progress tick.
        if (mCurrentPosition == index) {
            return;
        }
        mCurrentPosition = index;
        mDuration = duration;

        // Every row with the playing mid is refreshed, since duplicates share one map entry.
        for (int i = 0; i < data.size(); i++) {
            if (recordSong.getMid().equals(data.get(i).getMid())) {
                notifyItemChanged(adjustIndex(i));
            }
        }


    }

    /**
     * Turns a data index into an adapter position by adding the header rows counted by
     * getHeaderSize.
     */
    public int adjustIndex(int i) {
        return i + getHeaderSize();
    }

    /**
     * 关闭卡拉歌词展示RecyclerView
     */
    public void closeScurryList(boolean skipSong, int i) {
        // With skipSong false no row is closed and only the delayed refresh runs. Starting at i,
        // open rows are closed; if a location listener is set it gets the first closed index and
        // the scan stops, otherwise scanning goes on to the end.
        while (skipSong && i < data.size()) {
            if (i >= 0 && !TextUtils.isEmpty(data.get(i).getMid()) && scurryMap.containsKey(data.get(i).getMid()) && scurryMap.get(data.get(i).getMid()).isOpen) {
                scurryMap.get(data.get(i).getMid()).isOpen = false;
                notifyItemChanged(adjustIndex(i));
                if (!CheckUtil.isEmpty(onLocationListener)) {
                    onLocationListener.onLoacation(i);
                    break;
                }

            }
            i++;
        }
        // Posted 50 ms later on the main looper, so the play-state refresh follows the close
        // notifications.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyCurrentPlayID();
            }
        }, 50);
    }

    /**
     * Toggles the open state of mid, creating an empty entry the first time; rows whose song is
     * null or has hasinfo 0 are left alone.
     */
    private void refreshScurryLayout(String mid, ISong song) {
        if (song == null || song.getHasinfo() == 0) {
            return;
        }
        if (!scurryMap.containsKey(mid)) {
            scurryMap.put(mid, new DJMainSongListRecycleAdapter.ScurryInfo(new ArrayList<>()));
        }
        scurryMap.get(mid).isOpen = !scurryMap.get(mid).isOpen;
        int i = 0;
        // Only when the row was just opened, the first row with this mid is reported to the
        // location listener; without a listener the loop runs through the list without reporting.
        while (scurryMap.get(mid).isOpen && i < data.size()) {
            String mid1 = data.get(i).getMid();
            if (!TextUtils.isEmpty(mid1) && mid1.equals(mid)) {
                if (!CheckUtil.isEmpty(onLocationListener)) {
                    onLocationListener.onLoacation(i);
                    break;
                }
            }

            i++;
        }

        // Lines are loaded only while the list is empty, so reopening a row reuses lines already
        // parsed.
        if (scurryMap.get(mid).lrcEntryList.size() == 0) {
            loadMelodyLrc(song);
        }

        notifyCurrentPlayID();
    }

    /**
     * True if at least one mid is open; false for an empty map.
     */
    public boolean hasOpen() {
        boolean isOPen = false;
        for (Map.Entry<String, DJMainSongListRecycleAdapter.ScurryInfo> objMap : scurryMap.entrySet()) {
            isOPen |= objMap.getValue().isOpen;
        }
        return isOPen;
    }

    /**
     * First data index at or after i whose mid is open; negative starts are skipped forward, and
     * -1 means none.
     */
    public int getOpenIndex(int i) {
        while (i < data.size()) {
            if (i >= 0) {
                ISong song = data.get(i);
                if (scurryMap.containsKey(song.getMid()) && scurryMap.get(song.getMid()).isOpen) {
                    return i;
                }
            }
            i++;
        }
        return -1;
    }

    /**
     * A row counts as expanded only if its mid has an entry that is open; mids never toggled give
     * false.
     */
    public boolean isScurryType(int position) {
        ISong song = data.get(position);

        DJMainSongListRecycleAdapter.ScurryInfo scurriInfo = scurryMap.get(song.getMid());
        if (scurriInfo == null) {
            return false;
        } else {
            return scurriInfo.isOpen;
        }

    }


    /**
     * Requires a map entry for the song's mid, which refreshScurryLayout creates before calling.
     * The cache key is the fixed prefix plus the mid, and a non-empty cached text is parsed at
     * once without a network call.
     */
    private void loadMelodyLrc(ISong song) {
        String melonyLrcContent = (String) SPUtils.get(App.getInstance(), "CACHE_SONG_LRC_CONTENT_" + song.getMid(), "");
        if (!TextUtils.isEmpty(melonyLrcContent)) {
            List<LrcEntry> list = LrcUtils.parseLrc(melonyLrcContent);
            if (list != null && list.size() > 0) {
                scurryMap.get(song.getMid()).lrcEntryList.addAll(list);
                notifyCurrentPlayID();
                notifyItemChanged(adjustIndex(data.indexOf(song)));
            }
        } else {
            // On a cache miss the lyric file is fetched on the io scheduler, its bytes passed
            // through ACDec.decodeLyric, and the result delivered on the main thread, where the
            // map and rows are touched.
            Single.create(new Single.OnSubscribe<String>() {
                @Override
                public void call(SingleSubscriber<? super String> singleSubscriber) {
                    try {
                        OkHttpClient client = new OkHttpClient.Builder()
                                .build();
                        Request.Builder builder = new Request.Builder();
                        builder.url(song.getInfoLrcpathWithCacheParam());
                        Response response = client.newCall(builder.build()).execute();
                        singleSubscriber.onSuccess(
                                ACDec.decodeLyric(response.body().bytes()));//解密
                    } catch (Exception e) {
                        singleSubscriber.onError(e);
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleSubscriber<String>() {
                        @Override
                        public void onSuccess(String content) {
                            List<LrcEntry> list = LrcUtils.parseLrc(content);
                            if (list != null && list.size() > 0) {
                                // The decoded text is cached only when it parses to at least one
                                // line, so empty or unparsable content is fetched again next time.
                                SPUtils.put(App.getInstance(), "CACHE_SONG_LRC_CONTENT_" + song.getMid(), content);
                                scurryMap.get(song.getMid()).lrcEntryList.addAll(list);
                                notifyCurrentPlayID();
                                notifyItemChanged(adjustIndex(data.indexOf(song)));

                            }
                        }

                        // On failure no lines are added, so an open row keeps showing the empty
                        // text view.
                        @Override
                        public void onError(Throwable throwable) {

                        }
                    });
        }
    }

    /**
     * Count of rows before the first data row; adjustIndex and deselectCurrentPlayID offset
     * positions by it.
     */
    public int getHeaderSize() {
        return 0;
    }

    /**
     * Binds the expandable lyric part of a row: the toggle tag is shown only when hasinfo is above
     * 0, and its icon shows the close drawable while the row is open.
     */
    public void dealScurryInfo(ISong song, ScurryInfoViewHolder holder) {
        String mid = song.getMid();

        if (song.getHasinfo() > 0) {
            boolean isOpen = false;
            if (scurryMap.containsKey(mid)) {
                isOpen = scurryMap.get(mid).isOpen;
            }
            holder.rl_scurry_tag_container.setVisibility(View.VISIBLE);
            holder.item_scurry_tag_tv.setImageResource(isOpen ? R.drawable.dj_ic_scurry_close : R.drawable.dj_ic_scurry_open);
            holder.rl_scurry_tag_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles and may start loading, then redraws this row so the icon and list
                    // visibility follow the new state.
                    refreshScurryLayout(mid, song);
                    notifyItemChanged(adjustIndex(data.indexOf(song)));
                }
            });
            boolean hasLrcEntry = false;
            if (scurryMap.containsKey(mid) && scurryMap.get(mid).lrcEntryList.size() > 0) {
                hasLrcEntry = true;
            }
            // Open without lines yet (still loading or the fetch failed) shows the empty text;
            // open with lines shows the list; closed hides both.
            holder.tv_scurry_empty.setVisibility(isOpen && !hasLrcEntry ? View.VISIBLE : View.GONE);
            holder.rv_scurry_list.setVisibility(isOpen && hasLrcEntry ? View.VISIBLE : View.GONE);

            // The nested adapter is built once per holder and reused when the holder is rebound to
            // another song; setSong and refreshData below retarget it on each bind.
            if (holder.rv_scurry_list.getAdapter() == null) {
                DJScuttyInfoDialog.ScuttyInfoAdapter adapter = new DJScuttyInfoDialog.ScuttyInfoAdapter(new DJScuttyInfoDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int index, ISong dataSong, LrcEntry lrcEntryObj,
                                            Long mDuration) {
                        recordPosition = lrcEntryObj.getTime();

                        KSong playMusic = AudioPlayer.getInstance().getCurrentMusic();
                        // For a song that is not playing, the tap is passed to onClickListener
                        // with the row's data index and the line's time as start position; for the
                        // playing song the player seeks there and the player screen opens.
                        if (playMusic == null || !dataSong.getMid().equals(playMusic.getMid())) {

                            mCurrentPosition = index;


                            onClickListener.onItemClick(v, data, data.indexOf(dataSong), recordPosition);
                        } else {

                            AudioPlayer.getInstance().seekTo(lrcEntryObj.getTime());
                            AudioPlayerActivity.open(App.getInstance());

                        }
                    }

                    @Override
                    public void onGoSongClick(View v, int index, ISong dataSong, LrcEntry lrcEntryObj) {


                        // Left empty when no user is logged in; the mid and the tapped line's text
                        // are passed on with it.
                        String uid = "";
                        if (SessionUtil.isLogin(v.getContext(), false)) {
                            uid = SessionUtil.getSession(v.getContext()).getUid();
                        }
                        String mid = dataSong.getMid();
                        String lrc = lrcEntryObj.getText();
                        AiChangeJumpUtils.queryBzID(v.getContext(), uid, mid, lrc);
                    }
                });

                holder.rv_scurry_list.setHasFixedSize(true);
                DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
                // Zero change and add durations make highlight changes show without animation, as
                // rows are redrawn on each new lyric line.
                defaultItemAnimator.setChangeDuration(0);
                defaultItemAnimator.setAddDuration(0);
                holder.rv_scurry_list.setItemAnimator(defaultItemAnimator);
                // With nested scrolling off, the inner list moves with the outer list rather than
                // handling scroll itself.
                holder.rv_scurry_list.setNestedScrollingEnabled(false);
                LinearLayoutManager layoutManager = new LinearLayoutManager(holder.rv_scurry_list.getContext());
                holder.rv_scurry_list.setLayoutManager(layoutManager);
                holder.rv_scurry_list.setAdapter(adapter);
            }

            DJScuttyInfoDialog.ScuttyInfoAdapter adapter = (DJScuttyInfoDialog.ScuttyInfoAdapter) holder.rv_scurry_list.getAdapter();
            adapter.setSong(song);

            // The same mCurrentPosition and mDuration reach every open row, not only the playing
            // song's.
            if (scurryMap.containsKey(mid)) {
                adapter.refreshData(scurryMap.get(mid).lrcEntryList);
                adapter.notifyDataChange(mCurrentPosition, mDuration);
            }
        } else {
            holder.rl_scurry_tag_container.setVisibility(View.GONE);
            holder.rv_scurry_list.setVisibility(View.GONE);
            holder.tv_scurry_empty.setVisibility(View.GONE);
        }
        // The bound song is kept as the view's tag.
        holder.itemView.setTag(song);
        holder.item_origin_tag_tv.setVisibility(song.getIs_original() == 1 ? View.VISIBLE : View.GONE);
    }

    protected ISong curSong = null;

    /**
     * Redraws the rows of the previously playing song so they can drop their highlight and those
     * of the new one so they can show it, then every open row; a row may be notified more than
     * once in one pass.
     */
    public void notifyCurrentPlayID() {
        ISong preCurSong = curSong;
        curSong = AudioPlayer.getInstance().getCurrentMusic();
        for (int i = 0; i < data.size(); i++) {
            ISong song;
            song = data.get(i);
            if (song.getMid() == null) {
                continue;
            }

            if (preCurSong != null) {
                if (useRid) {
                    if (data.get(i).getMid().equals(preCurSong.getMid())) {
                        if (compareSongRid(data.get(i), preCurSong)) {
                            notifyItemChanged(adjustIndex(i));
                        }
                    }
                } else {
                    if (data.get(i).getMid().equals(preCurSong.getMid())) {
                        notifyItemChanged(adjustIndex(i));
                    }
                }
            }
            if (curSong != null) {
                if (useRid) {
                    if (data.get(i).getMid().equals(curSong.getMid())) {
                        if (compareSongRid(data.get(i), curSong)) {
                            notifyItemChanged(adjustIndex(i));
                        }
                    }
                } else {
                    if (data.get(i).getMid().equals(curSong.getMid())) {
                        notifyItemChanged(adjustIndex(i));
                    }
                }
            }
            if (scurryMap.containsKey(song.getMid()) && scurryMap.get(song.getMid()).isOpen) {
                if (useRid) {
                    // In rid mode an open row is redrawn only when its rid matches the previous
                    // song; with no previous song compareSongRid gives false, so none is.
                    if (compareSongRid(data.get(i), preCurSong)) {
                        notifyItemChanged(adjustIndex(i));
                    }
                } else {
                    notifyItemChanged(adjustIndex(i));
                }
            }
        }
    }

    /**
     * Works only on attached child views, clearing their selected state directly rather than
     * through a rebind; curSong itself is left as it is.
     */
    public void deselectCurrentPlayID(RecyclerView recyclerView) {

        if (curSong == null) {
            return;
        }
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View item = recyclerView.getChildAt(i);
            if (item == null) {
                continue;
            }

            int position = recyclerView.getChildAdapterPosition(item);

            // A child without an adapter position gives a negative pos and is skipped, as are
            // header rows.
            int pos = position - getHeaderSize();

            if (pos < 0 || pos >= data.size())
                continue;
            ISong song = data.get(pos);
            if (song.getMid() == null) {
                continue;
            }
            if (song.getMid().equals(curSong.getMid())) {
                if (useRid) {
                    if (compareSongRid(song, curSong)) {
                        item.setSelected(false);
                    }
                } else {
                    item.setSelected(false);
                }
            }
        }
    }

    /**
     * False when either song is null or either rid is empty, so two songs without a rid never
     * count as the same.
     */
    public boolean compareSongRid(ISong song, ISong curSong) {
        if (song != null && curSong != null && !TextUtils.isEmpty(song.getRid()) && !TextUtils.isEmpty(curSong.getRid())) {
            return curSong.getRid().equals(song.getRid());
        } else
            return false;
    }

    public void refreshAndClose(ISong song) {

    }


}
