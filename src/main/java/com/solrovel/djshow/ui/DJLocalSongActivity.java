/*
 * Shows the device's local audio files as a playable list, filtered by the song folders the user
 * has checked. onCreate sets up the adapter, asks DJSongSourceManager for the local source
 * asynchronously and starts loadLocalSongs. loadLocalSongs requests storage permission, scans
 * files on an io thread, and fills allSongList and the filtered songList on the main thread. The
 * source and the scan can finish in either order, so both callbacks call assignSource to label
 * songs with their folder's album name. The adapter reads songList directly, so every change to it
 * is followed by notifyDataSetChanged.
 */
package com.solrovel.djshow.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KSongSource;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.storage.db.sheets.MySermonSheet;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.App;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.ui.BaseSwipeBackActivity;
import com.gun0912.tedpermission.TedPermissionResult;
import com.solrovel.djshow.mananger.DJSongSourceManager;
import com.tedpark.tedpermission.rx1.TedRxPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DJLocalSongActivity extends BaseSwipeBackActivity {
    /**
     * Prefix for the mid of a scanned song: a file with localId 42 gets the mid "ls_42".
     */
    public static final String MID_PREFIX = "ls_";
    @BindView(R.id.main_rv)RecyclerView mainRv;
    Adapter adapter;
    /**
     * Set by the manager callback and null until that callback runs, which changes how
     * loadLocalSongs filters.
     */
    RespBody.DJSongSource songSource;

    // songs shown in the list, filtered by the selected sources
    ArrayList<KSong> songList = new ArrayList<>();
    // all scanned local songs, before filtering
    ArrayList<KSong> allSongList = new ArrayList<>();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new Adapter();
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(adapter);

        DJSongSourceManager.getInstance().getLocalSource(this, false, new DJSongSourceManager.OnSourceLoadListener() {
            @Override public void onSourceLoad(RespBody.DJSongSource source) {
                // When the source arrives after the scan, this pass labels the songs already in
                // songList; when it arrives first, the scan's own assignSource call does the
                // labeling.
                songSource = source;
                assignSource();
                adapter.notifyDataSetChanged();
            }
        });
        loadLocalSongs();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked: coming back from the catalog screen with this code
        // rescans, so the newly checked folders take effect.
        if(resultCode == Const.ACTIVITY_REQUEST_RESULT_CHECKED_CATALOG){
            loadLocalSongs();
        }
    }

    /**
     * Each call requests the permission again and rebuilds both lists from a fresh scan.
     */
    void loadLocalSongs(){
        TedRxPermission.with(this)
                .setDeniedMessage("您拒绝了设备存储访问权限，无法加载本地歌曲，请在【设置】中开启")
                .setGotoSettingButtonText("设置")
                .setDeniedCloseButtonText("关闭")
                .setPermissions("android.permission.WRITE_EXTERNAL_STORAGE").request().subscribe(new Action1<TedPermissionResult>() {
            @Override public void call(TedPermissionResult tedPermissionResult) {
                if(tedPermissionResult.isGranted()){
                    // Both lists are emptied before the scan so that a rescan never shows
                    // duplicates of the previous results.
                    songList.clear();
                    allSongList.clear();
                    adapter.notifyDataSetChanged();

                    Subscription subscribe = Observable.create(new Observable.OnSubscribe<List<MySermonSheet>>() {
                        @Override public void call(Subscriber<? super List<MySermonSheet>> subscriber) {
                            try {
                                /**
                                 * phase-1: scan local audio files
                                 * duration: 60-14400s
                                 */
                                subscriber.onNext(FileUtil.getAllAudioFilesFromSDCard(DJLocalSongActivity.this.getActivity(), 60, 2400 * 6));
                            } catch (Exception e) {
                                LogUtil.exception(e);
                                // A failed scan emits null, which the main-thread step treats like
                                // an empty result, so the lists stay empty.
                                subscriber.onNext(null);
                            }
                        }
                    }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<List<MySermonSheet>>() {
                        @Override public void call(List<MySermonSheet> mySermonSheets) {
                            /**
                             * phase-2: build KSongs, add all to allSongList
                             * and only those from the selected sources to songList
                             */
                            if(mySermonSheets != null && mySermonSheets.size() > 0){
                                Set<String> checkedLocalSource = DJSongSourceManager.getInstance().getCheckedLocalSource(getApplicationContext());
                                LogUtil.d("loadLocalSongs " + checkedLocalSource);
                                for(MySermonSheet s : mySermonSheets){
                                    KSong song = new KSong();
                                    song.setName(s.getTitle());
                                    // The duration is divided by 1000 with integer division, so
                                    // 185999 becomes 185.
                                    song.setSongtime(s.getDuration()/1000);
                                    song.setLocalpath(s.getMediaPath());
                                    song.setMid(MID_PREFIX + s.localId);
                                    song.setLocalType(1);
                                    song.setBitRate(s.getBitRate());
                                    song.setSize(s.getFileSize());
                                    // Every scanned song goes into allSongList whatever the
                                    // filter, and that is the list the add-catalog screen
                                    // receives.
                                    allSongList.add(song);

                                    // filter out songs not from source
                                    String path = song.getLocalpath();
                                    // The filter compares the containing folder, e.g.
                                    // /sdcard/Music for /sdcard/Music/a.mp3, not the full path.
                                    String fileParent = new File(path).getParent();
                                    // There are three cases. With a checked-folder set, only songs
                                    // in those folders are kept. Without one but with songSource
                                    // loaded, songs are kept when the manager finds their folder
                                    // as a source. With neither, every song is kept.
                                    if(checkedLocalSource != null){
                                        if(checkedLocalSource.contains(fileParent)){
                                            songList.add(song);
                                        }
                                    }else{
                                        if(songSource != null){
                                            if(DJSongSourceManager.getInstance().findSource(fileParent) != null){
                                                songList.add(song);
                                            }
                                        }else
                                            songList.add(song);
                                    }
                                }
                                assignSource();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                    mSubscriptions.add(subscribe);
                }else{
                    // Without the permission the screen cannot list anything, so it shows a toast
                    // and closes.
                    ToastUtil.toast(App.getInstance(), "SD卡权限获取失败");
                    finish();
                }
            }
        }, new Action1<Throwable>() {
            @Override public void call(Throwable throwable) {
            }
        });
    }

    /**
     * 根据source与用户选择的歌曲文件夹对比,获得该首单曲的栏目信息
     */
    void assignSource(){
        // Returns early when no source result is loaded yet; the labeling then waits for the
        // source callback.
        if(songSource == null || songSource.getResult() ==null || songSource.getResult().size() ==0){
            return;
        }
        // Only songList is labeled, so songs that were filtered out stay unlabeled in allSongList.
        for(KSong song: songList){
            KSongSource source = DJSongSourceManager.getInstance().findLocalSource(song.getLocalpath());
            if(source != null){
                song.setAlbum_name(source.getName());
                song.setRoot(source.getRoot());
            }
        }
    }

    @OnClick({R.id.back_iv, R.id.go_add_catalog_iv, R.id.tv_copy_usb})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.go_add_catalog_iv:
                // The add-catalog screen gets every scanned song, not just the filtered ones, and
                // its result triggers a rescan in onActivityResult.
                DJAddCatalogActivity.openForResult(this, allSongList);
                break;
            case R.id.tv_copy_usb:
                // Copying to USB uses only the filtered songList.
                DJCopyToUsbActivity.open(DJLocalSongActivity.this,songList,"local",null);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws all rows on return, so row state such as isSelected that was changed elsewhere
        // is shown.
        if(adapter !=null)
           adapter.notifyDataSetChanged();
    }

    @Override public void onAudioChange(KSong song) {
        super.onAudioChange(song);
        // Redraws the rows when the song changes, so each row's isSelected styling is applied
        // again.
        adapter.notifyDataSetChanged();
    }

    class Adapter extends RecyclerView.Adapter<ViewHolder>{
        @Override public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dj_local_song_list, null);
            return new ViewHolder(v);
        }

        @Override public void onBindViewHolder(ViewHolder viewHolder, int position) {
            KSong song = songList.get(position);
            // Rows are numbered from 1, so position 0 shows "1".
            viewHolder.indexTv.setText(position + 1 + "");
            viewHolder.commentTv.setText(song.getReply_count() +"");
            viewHolder.userNameTv.setText(song.getAlbum_name());
            viewHolder.titleTv.setText(song.getName());

            // The quality icon depends on bit rate: above 300000 and below 500000 shows the hq
            // icon, 500000 or more shows the sq icon, and anything else hides the icon. For
            // example, 320000 gives hq and 128000 shows no icon.
            Long bitRate = song.getBitRate();
            viewHolder.localSongQualityIv.setVisibility(View.VISIBLE);
            if(bitRate>300000L && bitRate<500000L){
                viewHolder.localSongQualityIv.setImageResource(R.drawable.dj_ic_quality_hq);
            }else if(bitRate>=500000L){
                viewHolder.localSongQualityIv.setImageResource(R.drawable.dj_ic_quality_sq);
            }else{
                viewHolder.localSongQualityIv.setVisibility(View.GONE);
            }

            // The name view is hidden when the album name is null or empty, as it is for songs
            // that assignSource did not label.
            if(song.getAlbum_name()!=null && song.getAlbum_name().length()>0){
                viewHolder.userNameTv.setVisibility(View.VISIBLE);
            }else{
                viewHolder.userNameTv.setVisibility(View.GONE);
            }

            // Selection state is set in both branches because a recycled holder keeps the previous
            // row's state.
            if(song.isSelected){
                viewHolder.titleTv.setSelected(true);
                viewHolder.commentTv.setSelected(true);
                viewHolder.userNameTv.setSelected(true);
            }else {
                viewHolder.titleTv.setSelected(false);
                viewHolder.commentTv.setSelected(false);
                viewHolder.userNameTv.setSelected(false);
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the whole filtered list and this row's index to the player.
                    AudioPlayer.getInstance().addAndPlayList(songList, position);
                }
            });
        }

        @Override public int getItemCount() {
            return songList.size();
        }
    }

    /**
     * The five fields of this row holder are filled by ButterKnife.bind in the constructor,
     * through the ViewHolder_ViewBinding class.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.item_index_tv)TextView indexTv;
        @BindView(R.id.item_title_tv)TextView titleTv;
        @BindView(R.id.item_song_comment_tv)TextView commentTv;
        @BindView(R.id.item_user_name_tv)TextView userNameTv;
        @BindView(R.id.local_song_quality_iv)ImageView localSongQualityIv;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override public void onClick(View v) {

    }

    /**
     * Starts the screen without extras, because it loads everything itself in onCreate.
     */
    public static void open(Activity act) {
        act.startActivity(new Intent(act, DJLocalSongActivity.class));
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Layout for this screen; it must contain main_rv and the three ids handled in onViewClicked,
     * or binding fails.
     */
    @Override public int getContentView() {
        return R.layout.dj_activity_local_song;
    }
}
