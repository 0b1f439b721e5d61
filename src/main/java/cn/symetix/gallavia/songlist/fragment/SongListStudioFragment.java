/*
 * Lets the user either pick their own released works to add into a song list, or manage an
 * existing song list's entries by selecting all, dragging to reorder, deleting, or copying them
 * into another list. onCreate inflates the layout, builds the adapter that optionType chooses, and
 * starts the network loads whose listeners fill the adapter. Selection changes come back through
 * the adapter callback and drive the bottom buttons. Every change is saved the same way: the
 * entries are turned into a tid list in songsArr, joined into songs, and sent with updateSongList.
 * mAdapter, mSongList and the single progress dialog are shared by all of these paths.
 */
package cn.symetix.gallavia.songlist.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.songlist.activity.SongListListActivity;
import cn.symetix.gallavia.songlist.adapter.SongListSongsForSelectAdapter;
import cn.symetix.gallavia.songlist.adapter.SongListSongsForSelectSortAdapter;
import cn.symetix.gallavia.songlist.util.SongListUtil;
import cn.symetix.gallavia.widget.EndlessRecyclerOnScrollListener;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.SongList;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.requestobjs.WeiBoList;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ToastUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;

import java.util.List;

/**
 * Fragment for picking or managing songs of a song list; optionType selects "Add" (pick from the
 * user's own works into mSongList) or "Batch" (select, reorder, delete or copy entries of
 * mSongList). optionType and mSongList must be set before onCreate, since the view and data are
 * built there; a fragment the system restores takes them back from its saved state.
 */
public class SongListStudioFragment extends Fragment {

    public enum OptionType{
        Add,Batch
    }
    /**
     * Inflated in onCreate instead of onCreateView, because initView and initData need the bound
     * views at that point; onCreateView hands back this same instance.
     */
    public View mContainer;
    /**
     * initView and initData switch on this value, so it must be non-null before onCreate runs; a
     * switch on a null enum throws NullPointerException.
     */
    public OptionType optionType;
    @BindView(R.id.head_left)
    public TextView head_left;
    @BindView(com.kuaiyuhudong.djshow.R.id.head_right)
    public TextView head_right;
    @BindView(com.kuaiyuhudong.djshow.R.id.head_title)
    public TextView head_title;
    @BindView(com.kuaiyuhudong.djshow.R.id.rcv)
    public RecyclerView rcv;

    @BindView(R.id.iv_add_to)
    public ImageView iv_add_to;
    @BindView(R.id.rl_add)
    public ViewGroup rl_add;
    @BindView(R.id.rl_batch)
    public ViewGroup rl_batch;
    @BindView(R.id.rl_no_result)
    public ViewGroup rl_no_result;
    @BindView(R.id.iv_batch_delete)
    public ImageView iv_batch_delete;
    @BindView(R.id.tv_batch_delete)
    public TextView tv_batch_delete;
    @BindView(R.id.rl_batch_delete)
    public ViewGroup rl_batch_delete;
    @BindView(R.id.iv_batch_addto)
    public ImageView iv_batch_addto;
    @BindView(R.id.tv_batch_addto)
    public TextView tv_batch_addto;
    @BindView(R.id.rl_batch_addto)
    public ViewGroup rl_batch_addto;
    @BindView(R.id.tv_add_count)
    public TextView tv_add_count;

    private SongListSongsForSelectAdapter mAdapter;
    /**
     * Only slid survives a restore; songlist and the other fields are fetched again through
     * getSongListDetail.
     */
    public SongList mSongList = new SongList();
    /**
     * Created only in Add mode, after the song list detail arrives; it stays null in Batch mode,
     * which onLoadMore never touches.
     */
    private WeiBoList mZuopingWeiboList;
    private EndlessRecyclerOnScrollListener loadMoreListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the same two keys that onSaveInstanceState writes, so a recreated fragment can
        // rebuild without its launcher setting the fields again.
        if (savedInstanceState != null) {
            optionType = (OptionType) savedInstanceState.getSerializable("type");
            mSongList.slid = savedInstanceState.getString("slid");
        }
        mContainer = View.inflate(getContext() , R.layout.frg_songlist_studio,null);
        // initView must run before initData, since initData installs mAdapter and the scroll
        // listener on rcv, and both are set up in initView.
        initView();
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mContainer;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("type", optionType);
        outState.putString("slid", mSongList.slid);
    }

    private void initView(){
        // Binding comes first; every @BindView field is null until this call.
        ButterKnife.bind(this, mContainer);
        head_left.setVisibility(View.VISIBLE);
        head_right.setVisibility(View.VISIBLE);
        head_right.setText("关闭");
        head_right.setOnClickListener(v -> goBack());

        // Add uses the plain selection adapter; Batch uses the sort subclass, whose
        // ItemTouchHelper is attached to rcv so rows can be dragged to reorder.
        switch (optionType){
            case Add:
                mAdapter = new SongListSongsForSelectAdapter();
                head_title.setText("我的作品");
                head_left.setVisibility(View.GONE);
                rl_add.setVisibility(View.VISIBLE);
                rl_batch.setVisibility(View.GONE);
                // Add mode starts with zero selected, so the add button starts disabled and the
                // count label shows 0.
                disableAddtoBtn();
                updateAddCount(0);
                break;
            case Batch:
                mAdapter = new SongListSongsForSelectSortAdapter();
                ((SongListSongsForSelectSortAdapter)mAdapter).getItemTouchHelper().attachToRecyclerView(rcv);
                head_title.setText("批量处理");
                head_left.setText("全选");
                rl_add.setVisibility(View.GONE);
                rl_batch.setVisibility(View.VISIBLE);
                disableBatchBtn();
                break;
        }
        // The adapter reports each check change here; isTidExistInSonglist answers from
        // mSongList.songlist only in Add mode and returns false in Batch.
        mAdapter.setCallBack(new SongListSongsForSelectAdapter.CallBack() {
            @Override
            public void onCheckedChanged(int selectedCount) {
                updateBottomBtn(selectedCount);
            }

            @Override
            public boolean isTidExistInSonglist(String tid) {
                switch (optionType){
                    case Add:
                        return SongListUtil.isExsit(mSongList.songlist , tid);
                }
                return false;
            }
        });
    }

    private void initData(){
        switch (optionType){
            case Add:
                initZuopingData();
                break;
            case Batch:
                initSonglistData();
                break;
        }
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        // Paging applies only to Add mode; Batch loads the whole song list once in
        // initSonglistData.
        loadMoreListener = new EndlessRecyclerOnScrollListener(manager) {
            @Override
            public void onLoadMore() {
                switch (optionType){
                    case Add:
                        if(mZuopingWeiboList.hasMoreDataForZone()){
                            mZuopingWeiboList.getNextPage();
                        }
                        break;
                }
            }
        };
        rcv.addOnScrollListener(loadMoreListener);
        rcv.setLayoutManager(manager);
        rcv.setAdapter(mAdapter);

    }

    /**
     * The works list is requested only after the song list detail finishes, so mSongList.songlist
     * is filled by the time the adapter asks isTidExistInSonglist about each row.
     */
    private void initZuopingData(){
        mSongList.getSongListDetail();
        mSongList.setListener(
                new SimpleRequestListener(){
                    @Override
                    public void onRequestFinished(RequestObj request) {
                        super.onRequestFinished(request);
                        mZuopingWeiboList = new WeiBoList(WeiBoList.WeiBoListType.MyRelease2, 20);
                        mZuopingWeiboList.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseCacheWhenFailed);
                        mZuopingWeiboList.setListener(new SimpleRequestListener() {
                            @Override
                            public void onRequestFinished(RequestObj request) {
                                super.onRequestFinished(request);
                                // A result with isMore false is a fresh first load, so existing
                                // rows are cleared and replaced; a next-page result is appended to
                                // what is already shown.
                                if(!mZuopingWeiboList.isMore){
                                    mAdapter.clear();
                                }
                                mAdapter.addAll(mZuopingWeiboList.getMySendList());
                                // completedLoadMore receives true once the zone has no further
                                // pages, which tells the scroll listener paging is finished.
                                loadMoreListener.completedLoadMore(!mZuopingWeiboList.hasMoreDataForZone());
                                showNoResultViewIfNeeded();
                            }

                            @Override
                            public void onRequestFailed(RequestObj request) {
                                KShareUtil.showToastJsonStatus(KShareApplication.getInstance(),request);
                                showNoResultViewIfNeeded();
                            }
                        });
                        // The uid is set before reset and getNew, so the first request already
                        // targets the current account.
                        mZuopingWeiboList.uid = Session.getCurrentAccount().uid;
                        mZuopingWeiboList.reset();
                        mZuopingWeiboList.getNew();
                    }

                    @Override
                    public void onRequestFailed(RequestObj request) {
                        KShareUtil.showToastJsonStatus(KShareApplication.getInstance(),request);
                        showNoResultViewIfNeeded();
                    }
                }
        );
    }

    private void initSonglistData(){
        mSongList.getSongListDetail();
        mSongList.setListener(
                new SimpleRequestListener(){
                    @Override
                    public void onRequestFinished(RequestObj request) {
                        super.onRequestFinished(request);
                        // Batch mode shows the song list's own entries, so the adapter is filled
                        // straight from mSongList.songlist with no paging.
                        mAdapter.addAll(mSongList.songlist);
                        showNoResultViewIfNeeded();
                    }

                    @Override
                    public void onRequestFailed(RequestObj request) {
                        KShareUtil.showToastJsonStatus(KShareApplication.getInstance(),request);
                        showNoResultViewIfNeeded();
                    }
                }
        );
    }

    /**
     * Toggles every row's selection flag directly on the adapter's list, so notifyDataSetChanged
     * is needed to redraw the checkboxes, and the bottom buttons are refreshed from the new count.
     */
    @OnClick(R.id.head_left)
    public void selectOrUnselectAll(){
        if(SongListUtil.isAllSelected(mAdapter.getList())){
            SongListUtil.unSelectAll(mAdapter.getList());
            head_left.setText("全选");
        }else{
            SongListUtil.selectAll(mAdapter.getList());
            head_left.setText("取消全选");
        }
        updateBottomBtn(SongListUtil.getSelectCount(mAdapter.getList()));

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps the header label in step with the list: "取消全选" when every row is selected, otherwise
     * "全选".
     */
    private void updateSelectAllBtn(){
        if(SongListUtil.isAllSelected(mAdapter.getList())){
            head_left.setText("取消全选");
        }else{
            head_left.setText("全选");
        }
    }

    /**
     * The progress dialog is shown before merging. When addSelectListToAnotherList returns true,
     * the call stops there and only the dialog is closed, with no update sent. Otherwise
     * mSongList.songlist now holds the merged entries.
     */
    @OnClick(R.id.rl_add)
    public void addTo(){
        showProgressDialog(getString(R.string.songlist_add_now));
        List<WeiBo> selectList = SongListUtil.getSelectList(mAdapter.getList());
        if(SongListUtil.addSelectListToAnotherList(getContext() , mSongList.songlist , selectList)){
            dismissProgressDialog();
            return;
        }

        // The tid list is built from the whole merged songlist, not from the selection alone, so
        // the update sends the complete list.
        mSongList.songsArr = SongListUtil.convertWeiboListToTidList(mSongList.songlist);
        mSongList.songs = SongListUtil.convertListToString(mSongList.songsArr);
        ULog.out("SongList.songs:"+mSongList.songs);
        mSongList.updateSongList();
        mSongList.setListener(
                new SimpleRequestListener(){
                    @Override
                    public void onRequestFinished(RequestObj request) {
                        super.onRequestFinished(request);
                        ToastUtil.showShort(KShareApplication.getInstance().getString(R.string.songlist_add_success));
                        // getActivity can be null if the fragment was detached while the request
                        // was running, hence the check before finish.
                        Activity activity = getActivity();
                        if(activity != null){
                            activity.finish();
                        }
                        dismissProgressDialog();
                    }

                    @Override
                    public void onRequestFailed(RequestObj request) {
                        KShareUtil.showToastJsonStatus(KShareApplication.getInstance(),request);
                        dismissProgressDialog();
                    }
                }
        );

    }

    @OnClick(R.id.rl_batch_delete)
    public void batchDelete(){
        // Nothing is deleted until the user confirms in the dialog.
        showDeleteDialog(getActivity());
    }

    /**
     * The selection is read from mSongList.songlist, and remove's result is stored as songsArr,
     * the same field the other paths fill with tids. The adapter's rows are removed only after the
     * server accepts the update.
     */
    public void delete(){
        showProgressDialog(getString(R.string.songlist_delete_now));
        List<WeiBo> selectList = SongListUtil.getSelectList(mSongList.songlist);
        mSongList.songsArr = SongListUtil.remove(mSongList.songlist , selectList);
        mSongList.songs = SongListUtil.convertListToString(mSongList.songsArr);
        ULog.out("SongList.songs:"+mSongList.songs);
        mSongList.updateSongList();
        mSongList.setListener(
                new SimpleRequestListener(){
                    @Override
                    public void onRequestFinished(RequestObj request) {
                        super.onRequestFinished(request);
                        ToastUtil.showShort(KShareApplication.getInstance().getString(R.string.songlist_delete_success));
                        SongListUtil.remove(mAdapter.getList() , selectList);
                        mAdapter.notifyDataSetChanged();
                        // Nothing is selected after a delete, so both batch buttons are disabled
                        // and the select-all label is refreshed.
                        disableBatchBtn();
                        updateSelectAllBtn();
                        dismissProgressDialog();
                        showNoResultViewIfNeeded();
                    }

                    @Override
                    public void onRequestFailed(RequestObj request) {
                        KShareUtil.showToastJsonStatus(KShareApplication.getInstance(),request);
                        dismissProgressDialog();
                    }
                }
        );
    }

    @OnClick(R.id.rl_batch_addto)
    public void batchAddTo(){
        // The chosen target list comes back through onActivityResult, which calls
        // batchAddToSonglist.
        SongListListActivity.launch(getActivity(), true);
    }

    /**
     * Works on a new SongList for the target slid, so mSongList is never touched. It fetches the
     * target's detail, merges the adapter's selected rows into it, and sends the update. Unlike
     * addTo, the fragment stays open.
     */
    public void batchAddToSonglist(String slid){
        showProgressDialog(getString(R.string.songlist_batch_now));
        SongList songList = new SongList();
        songList.slid = slid;
        songList.getSongListDetail();
        songList.setListener(
                new SimpleRequestListener(){
                    @Override
                    public void onRequestFinished(RequestObj request) {
                        super.onRequestFinished(request);

                        List<WeiBo> selectList = SongListUtil.getSelectList(mAdapter.getList());
                        if(SongListUtil.addSelectListToAnotherList(getContext() , songList.songlist , selectList)){
                            dismissProgressDialog();
                            return;
                        }
                        songList.songsArr = SongListUtil.convertWeiboListToTidList(songList.songlist);
                        songList.songs = SongListUtil.convertListToString(songList.songsArr);
                        ULog.out("SongList.songs:"+songList.songs);
                        songList.updateSongList();
                        songList.setListener(
                                new SimpleRequestListener(){
                                    @Override
                                    public void onRequestFinished(RequestObj request) {
                                        super.onRequestFinished(request);
                                        // The success toast and the dialog dismissal run 1000 ms
                                        // after the update finishes, posted on mContainer.
                                        mContainer.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.showShort(KShareApplication.getInstance().getString(R.string.songlist_add_success));
                                                dismissProgressDialog();
                                            }
                                        },1000);
                                    }

                                    @Override
                                    public void onRequestFailed(RequestObj request) {
                                        KShareUtil.showToastJsonStatus(KShareApplication.getInstance(),request);
                                        dismissProgressDialog();
                                    }
                                }
                        );
                    }

                    @Override
                    public void onRequestFailed(RequestObj request) {
                        KShareUtil.showToastJsonStatus(KShareApplication.getInstance(),request);
                        dismissProgressDialog();
                    }
                }
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the song list picker started by batchAddTo()
        if(requestCode == SongListListActivity.REQUEST_CODE_ADD_SONG){
            if(data != null && data.hasExtra("slid")){
                batchAddToSonglist(data.getStringExtra("slid"));
            }
        }
    }

    /**
     * One dialog is created lazily with the first message and reused afterwards; later calls only
     * change its title before showing it.
     */
    private ProgressLoadingDialog dialog;
    private void showProgressDialog(String msg){
        if(dialog == null){
            dialog = new ProgressLoadingDialog(getContext() , msg);
        }else{
            dialog.setTitle(msg);
        }
        dialog.show();
    }

    private void dismissProgressDialog(){
        // Safe to call when no dialog was ever created or when it is already hidden, which the
        // early-return paths rely on.
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    /**
     * The order comes from the adapter's list, which reflects any drags, not from
     * mSongList.songlist. On failure no dialog is involved and the fragment stays open with a
     * toast.
     */
    public void saveSort(){
        mSongList.songsArr = SongListUtil.convertWeiboListToTidList(mAdapter.getList());
        mSongList.songs = SongListUtil.convertListToString(mSongList.songsArr);
        ULog.out("SongList.songs.sorted:"+mSongList.songs);
        mSongList.updateSongList();
        mSongList.setListener(
                new SimpleRequestListener(){
                    @Override
                    public void onRequestFinished(RequestObj request) {
                        super.onRequestFinished(request);
                        ToastUtil.showShort("保存成功!");
                        getActivity().finish();
                    }

                    @Override
                    public void onRequestFailed(RequestObj request) {
                        KShareUtil.showToastJsonStatus(KShareApplication.getInstance(),request);
                    }
                }
        );
    }

    /**
     * Runs the same logic as the close button, so a back press in Batch mode also saves a changed
     * order.
     */
    public void onBackPressed(){
        goBack();
    }

    @OnClick(R.id.goback)
    public void goBack(){
        // In Batch mode, when the sort adapter's isSort is true the new order is saved first and
        // the activity finishes on success. Otherwise, and always in Add mode, it finishes at once
        // without saving.
        if(optionType == OptionType.Batch){
            boolean isSort = ((SongListSongsForSelectSortAdapter)mAdapter).isSort;
            if(isSort){
                saveSort();
            }else{
                getActivity().finish();
            }
        }else{
            getActivity().finish();
        }
    }

    private void showDeleteDialog(Activity context){
        // delete runs only when the callback reports button id 102; any other id does nothing.
        MMAlert.showMyAlertDialog(context, context.getString(R.string.alert), "确定要删除选择的歌曲吗?",
                R.string.ok, R.string.cancel,
                new MMAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                        if (whichButton == 102) {// 确定删除
                            delete();
                        }
                    }
                });
    }

    private void updateAddCount(int selectedCount){
        // The count is substituted into the add_to_songlist format resource, so selecting 3 works
        // shows that string with 3.
        tv_add_count.setText(String.format(getResources().getString(R.string.add_to_songlist), selectedCount));

    }

    /**
     * A count of 0 disables the action buttons and any positive count enables them. For example,
     * unchecking the last row in Batch mode disables both delete and copy, then resyncs the
     * select-all label.
     */
    private void updateBottomBtn(int selectedCount){
        switch (optionType){
            case Add:
                updateAddCount(selectedCount);
                if(selectedCount == 0){
                    disableAddtoBtn();
                }else{
                    enableAddtoBtn();
                }
                break;
            case Batch:
                if(selectedCount == 0){
                    disableBatchBtn();
                }else{
                    enableBatchBtn();
                }
                updateSelectAllBtn();
                break;
        }
    }

    private void enableAddtoBtn(){
        rl_add.setEnabled(true);
    }
    private void disableAddtoBtn(){
        rl_add.setEnabled(false);
    }

    private void enableBatchBtn(){
        rl_batch_addto.setEnabled(true);
        rl_batch_delete.setEnabled(true);
    }
    private void disableBatchBtn(){
        rl_batch_addto.setEnabled(false);
        rl_batch_delete.setEnabled(false);
    }

    private void showNoResultViewIfNeeded(){
        // Request callbacks can arrive after the fragment is detached; without a context the
        // colour lookup below cannot be done, so the method returns early.
        if(getContext() == null){
            return;
        }
        boolean isShow = mAdapter.getAdapterItemCount() == 0;
        // An empty list shows the placeholder and hides rcv as INVISIBLE, which keeps its layout
        // space. It also disables select-all and dims its text, because there is nothing to
        // select.
        if(isShow){
            rl_no_result.setVisibility(View.VISIBLE);
            rcv.setVisibility(View.INVISIBLE);
            head_left.setEnabled(false);
            head_left.setTextColor(AttrsUtils.getValueOfColorAttrDefault(getContext(),R.attr.bb_text_dark_color, R.color.bb_text_dark));
        }else{
            rl_no_result.setVisibility(View.INVISIBLE);
            rcv.setVisibility(View.VISIBLE);
            head_left.setEnabled(true);
            head_left.setTextColor(AttrsUtils.getValueOfColorAttrDefault(getContext(),R.attr.bb_text_normal_color, R.color.bb_text_normal));
        }
    }
}
