/*
 * Screen for choosing which local song folders are used. onCreate takes the song list passed by
 * openForResult. splitSongs groups the songs by parent directory into one bean per folder. It
 * marks folders from the saved selection as checked; when nothing is saved, it marks folders that
 * have a named source. It then sorts the beans and fills the adapter. A row tap opens
 * DJCatalogSongActivity for that folder. The confirm button stores the adapter's selection through
 * DJSongSourceManager, returns ACTIVITY_REQUEST_RESULT_CHECKED_CATALOG and finishes.
 */
package com.solrovel.djshow.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KSongSource;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.ui.BaseSwipeBackActivity;
import com.solrovel.djshow.mananger.DJSongSourceManager;
import com.solrovel.djshow.ui.adapter.DJAddLocalCatalogAdapter;
import com.solrovel.djshow.ui.adapter.DJAddLocalCatalogAdapter.AddLocalCatalogBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * des:添加本地目录
 */
public class DJAddCatalogActivity extends BaseSwipeBackActivity {

    public static final String PARAM_LOCAL_SONG_LIST = "PARAM_LOCAL_SONG_LIST";
    @BindView(R.id.main_rv)
    RecyclerView mainRv;

    /**
     * splitSongs removes this prefix from each folder path to build parentCatalog.
     */
    private String phoneStoragePath = Environment.getExternalStorageDirectory().getPath();

    private List<KSong> mAllLocalSongs = new ArrayList<>();

    ArrayList<DJAddLocalCatalogAdapter.AddLocalCatalogBean> mAddLocalCatalogBeans = new ArrayList<>();

    private DJAddLocalCatalogAdapter mDJAddLocalCatalogAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("添加本地目录");

        // Requires PARAM_LOCAL_SONG_LIST in the intent, since addAll throws on a null list;
        // openForResult starts this screen only with a non-empty list.
        mAllLocalSongs.addAll(getIntent().getParcelableArrayListExtra(PARAM_LOCAL_SONG_LIST));

        mDJAddLocalCatalogAdapter = new DJAddLocalCatalogAdapter(mAddLocalCatalogBeans);

        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(mDJAddLocalCatalogAdapter);
        mDJAddLocalCatalogAdapter.setListener(new DJAddLocalCatalogAdapter.OnClickListener() {
            @Override
            public void onClick(List<KSong> catalogSongs, String catalogTitle, String parentPath) {
                DJCatalogSongActivity.open(DJAddCatalogActivity.this, (ArrayList<KSong>) catalogSongs, catalogTitle,parentPath);
            }
        });
        // Runs after the adapter is attached, so the notifyDataSetChanged at its end refreshes the
        // list shown.
        splitSongs();

    }

    private void splitSongs() {
        // Keyed by File.getParent of each song's local path, so songs in the same folder share one
        // list.
        ArrayMap<String,List<KSong>> arrayMap = new ArrayMap<>();

        // The TreeSet keeps one bean per comparator-distinct key: beans with equal checked state,
        // song count and parentCatalog count as duplicates.
        TreeSet<DJAddLocalCatalogAdapter.AddLocalCatalogBean> treeSet = new TreeSet<DJAddLocalCatalogAdapter.AddLocalCatalogBean>(new BeanComparator());

        // group songs by their parent directory
        for(KSong song : mAllLocalSongs){
            File file = new File(song.getLocalpath());

            if(!arrayMap.containsKey(file.getParent())){

                List<KSong> songs =  new ArrayList<>();
                songs.add(song);

                arrayMap.put(file.getParent(),songs);

            }else {

                List<KSong> songs = arrayMap.get(file.getParent());
                songs.add(song);

            }
        }

        // A null saved selection means none has been stored yet; it changes how folders with a
        // named source are checked below.
        Set<String> checkedLocalSource = DJSongSourceManager.getInstance().getCheckedLocalSource(this);
        for(int i = 0; i < arrayMap.size(); i++){

            String mapKey = arrayMap.keyAt(i);
            List<KSong> songList = arrayMap.get(mapKey);
            AddLocalCatalogBean addLocalCatalogBean = new AddLocalCatalogBean();
            addLocalCatalogBean.catalogSongs.addAll(songList);

            // A folder found in the saved set starts out checked.
            if (checkedLocalSource != null && checkedLocalSource.contains(mapKey)){
                addLocalCatalogBean.isChecked = checkedLocalSource.contains(mapKey);
            }
            KSongSource source = DJSongSourceManager.getInstance().findSource(mapKey);
            File file = new File(mapKey);

            addLocalCatalogBean.parentCatalog = mapKey.replace(phoneStoragePath,"");
            addLocalCatalogBean.root = mapKey;
            // A named source takes its title from the source name. If no selection was ever saved,
            // it is also checked by default: with checkedLocalSource null and source name "X", the
            // title is X and isChecked is true.
            if (source != null && !TextUtils.isEmpty(source.getName())){
                addLocalCatalogBean.title = source.getName();
                addLocalCatalogBean.name = source.getName();
                if (checkedLocalSource == null)
                    addLocalCatalogBean.isChecked = true;
            }else {
                addLocalCatalogBean.title = file.getName();
                // Only an unnamed folder whose path equals the storage root gets the root title;
                // its parentCatalog becomes the file separator.
                if (addLocalCatalogBean.parentCatalog.length() == 0){
                    addLocalCatalogBean.title = "根目录";
                    addLocalCatalogBean.parentCatalog = File.separator;
                }
            }
            addLocalCatalogBean.num = addLocalCatalogBean.catalogSongs.size();
            treeSet.add(addLocalCatalogBean);
        }


        ArrayList<AddLocalCatalogBean> data = new ArrayList<>(treeSet);
        mAddLocalCatalogBeans.addAll(data);
        mDJAddLocalCatalogAdapter.notifyDataSetChanged();
    }

    /**
     * Sorts checked folders first, then by song count descending, then by parentCatalog
     * descending. For example, with unchecked A (10 songs) and B (3 songs), compare(A, B) gives 3
     * - 10 = -7, so A sorts first.
     */
    class BeanComparator implements Comparator<AddLocalCatalogBean>{
        @Override
        public int compare(AddLocalCatalogBean source, AddLocalCatalogBean target) {
            if(!target.isChecked&&source.isChecked){
                return -1;

            }else if(target.isChecked&&!source.isChecked){
                return 1;

            }else if(target.isChecked&&source.isChecked){
                int temp = target.num - source.num;
                int tep2 = target.parentCatalog.compareTo(source.parentCatalog);
                return temp != 0?temp:tep2;
            }else if(!target.isChecked&&!source.isChecked){
                int temp = target.num - source.num;
                int tep2 = target.parentCatalog.compareTo(source.parentCatalog);
                return temp != 0?temp:tep2;
            }else{
                return 1;
            }
        }

    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_add_catalog;
    }

    @Override
    public void onClick(View view) {

    }

    @OnClick(R.id.sure_btn)
    public void onViewClicked() {
        // Stores the adapter's selected folder set through putCheckedLocalSource.
        Set<String> selectCatalogs = mDJAddLocalCatalogAdapter.getSelectCatalogs();
        DJSongSourceManager.getInstance().putCheckedLocalSource(this,selectCatalogs);
        // Uses this custom result code rather than RESULT_OK, and attaches no data intent.
        setResult(Const.ACTIVITY_REQUEST_RESULT_CHECKED_CATALOG, null);
        finish();

    }


    public static void openForResult(Activity activity, ArrayList<KSong> list) {
        // A null or empty list shows a toast and starts nothing.
        if(list != null && list.size() > 0){
            Intent intent = new Intent(activity, DJAddCatalogActivity.class);
            intent.putParcelableArrayListExtra(PARAM_LOCAL_SONG_LIST, list);
            activity.startActivityForResult(intent,Const.ACTIVITY_REQUEST_CODE);
        }else {
            ToastUtil.toast(activity,"没有歌曲");
        }
    }
}
