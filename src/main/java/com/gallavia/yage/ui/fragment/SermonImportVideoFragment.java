/*
 * Lists video files found on device storage and, when a row's upload action fires, copies that
 * video into one import temp file on a background thread. It also rewrites the row's media path,
 * title and type to match the copy. Loading runs on every onResume: storage is scanned on a new
 * thread, results are delivered on the main thread, and the multi-state view switches between
 * loading, message and content states. The adapter and the loader share mySongSheets, which the
 * loader refills in place before notifying the adapter.
 */
package com.gallavia.yage.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.symetix.gallavia.R;

import com.gallavia.base.storage.db.sheets.MySermonSheet;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.utils.FileUtils;
import com.gallavia.yage.managers.KVideoCompressManager;
import com.gallavia.yage.ui.adapter.MySermonVideoImportRecyclerAdapter;
import com.gallavia.yage.ui.view.MultiStateView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SermonImportVideoFragment extends BaseFragment{

    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;

    /**
     * Built in onActivityCreated over mySongSheets, so it shows nothing until the first load on
     * resume fills that list.
     */
    private MySermonVideoImportRecyclerAdapter mySongRecyclerAdapter;
    /**
     * Handed to the adapter and then refilled by clear and addAll rather than replaced, so the
     * adapter and the loader keep working on the same list object.
     */
    private List<MySermonSheet> mySongSheets = new ArrayList<>();



    @Override
    public int getContentView() {
        return R.layout.dj_fragment_my_song;
    }

    /**
     * The argument Bundle is empty; the fragment reads no arguments.
     */
    public static SermonImportVideoFragment newInstance() {
        Bundle args = new Bundle();
        SermonImportVideoFragment fragment = new SermonImportVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mySongRecyclerAdapter = new MySermonVideoImportRecyclerAdapter(mySongSheets);
        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRv.setAdapter(mySongRecyclerAdapter);
        mySongRecyclerAdapter.setOnClickListener(new MySermonVideoImportRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(MySermonSheet sheet, View v) {

            }

            @Override
            public void onUpload(final MySermonSheet mySongSheet) {
                // With no network the upload stops here without a toast or dialog from this code.
                if(!SystemUtil.isNetworkReachable(getActivity(), false)){
                    return;
                }
                // Only one import may start while the compress manager reports no compression in
                // progress; otherwise a wait toast is shown.
                if(KVideoCompressManager.get().isCompressing()){
                    ToastUtil.toast(getActivity(), "正在转码中，请稍后...");
                    return;
                }
                // A null sheet, an empty path or a missing file all stop here before the loading
                // dialog is shown, so the dialog only appears once the copy is actually about to
                // start.
                if(mySongSheet == null || TextUtils.isEmpty(mySongSheet.getMediaPath()) || !new File(mySongSheet.getMediaPath()).exists()){
                    ToastUtil.toast(getActivity(), "文件地址错误");
                    return;
                }
                // The dialog stays up until the subscriber below hides it on either the success or
                // the failure path.
                DialogUtils.showLoadingDialogForever(getActivity(), "正在导入...");

                // copy the chosen video into the import temp file off the main thread
                rx.Observable.create(new rx.Observable.OnSubscribe<String>() {
                    @Override
                    public void call(rx.Subscriber<? super String> subscriber) {
                        try{
                            // Every import targets this same file, so each new import replaces the
                            // previous copy.
                            File ftmp = FileUtil.getSermonImportTmpFile(getActivity());
                            // True when the sheet already points at the temp file, as it does
                            // after an earlier import rewrote its path; copying is then skipped,
                            // because deleting ftmp first would delete the source.
                            boolean sameFile = new File(mySongSheet.getMediaPath()).getAbsolutePath().equals(ftmp.getAbsolutePath());
                            if(!sameFile){
                                if(ftmp.exists()){
                                    ftmp.delete();
                                }

                                FileUtils.copyFile(new File(mySongSheet.getMediaPath()), ftmp);
                            }

                            try {
                                // Drops the extension at the last dot and keeps at most 20
                                // characters, e.g. "Sunday Morning Service Full.mov" becomes
                                // "Sunday Morning Service Full" and then "Sunday Morning Servi".
                                String ftitle = new File(mySongSheet.getMediaPath()).getName();
                                if(!TextUtils.isEmpty(ftitle) && ftitle.contains(".")){
                                    ftitle = ftitle.substring(0, ftitle.lastIndexOf("."));
                                }
                                if(!TextUtils.isEmpty(ftitle) && ftitle.length() > 20){
                                    ftitle = ftitle.substring(0, 20);
                                }
                                // When the source is the temp file, the derived name would be the
                                // temp file's own name, so the existing title is kept.
                                if(!sameFile){
                                    mySongSheet.setTitle(ftitle);
                                }
                                // The type is set to "mp4" whatever the source extension was.
                                mySongSheet.setFileType("mp4");
                            }catch (Exception e){
                                //ignore;
                            }
                            // Pointing the sheet at the copy makes a later import of the same row
                            // take the sameFile path.
                            mySongSheet.setMediaPath(ftmp.getAbsolutePath());
                            subscriber.onNext(ftmp.getAbsolutePath());
                        }catch (Exception e){
                            // Any failure during the copy is reported as an empty path, which the
                            // subscriber treats as an import failure.
                            subscriber.onNext("");
                        }
                    }
                }).observeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String path) {
                                // Runs on the main thread: the copy runs on a new thread via
                                // subscribeOn, and the later observeOn(mainThread) is the one that
                                // delivers.
                                if (TextUtils.isEmpty(path)) {
                                    DialogUtils.hideLoadingDialog();
                                    ToastUtil.toast(getActivity(), "导入失败");
                                    return;
                                }
                                // On success only the dialog is hidden; the sheet was already
                                // changed in place and the adapter is not notified here.
                                DialogUtils.hideLoadingDialog();

                            }
                        });

            }

            @Override
            public void onLongClick(MySermonSheet sheet) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The storage scan repeats on every resume, so files added while the fragment was away
        // appear when it returns.
        loadMySongSheet();
    }


    /**
     * Sets the loading state first, then scans for video files on a new thread and applies the
     * result on the main thread.
     */
    private void loadMySongSheet(){
        // loading state
        multiStateView.setViewState(3);

        try {
            Subscription subscription = rx.Observable.create(new rx.Observable.OnSubscribe<List<MySermonSheet>>() {
                @Override
                public void call(rx.Subscriber<? super List<MySermonSheet>> subscriber) {
                    List<MySermonSheet> list = FileUtil.getAllVideoFilesFromSDCard(getActivity());
                    subscriber.onNext(list);
                }
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<MySermonSheet>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // If the fragment is no longer attached, the error is dropped;
                            // otherwise state 2 is shown with a not-found message.
                            if(getActivity() != null){
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        multiStateView.setViewState(2);
                                        multiStateView.setStateMessage("未找到视频资源");

                                    }
                                });
                            }
                        }

                        @Override
                        public void onNext(List<MySermonSheet> list) {
                            // A null or empty result leaves mySongSheets and the adapter untouched
                            // and shows state 2 with a message; only a non-empty result replaces
                            // the list and shows state 0.
                            if (list != null && list.size() > 0) {
                                mySongSheets.clear();
                                mySongSheets.addAll(list);
                                mySongRecyclerAdapter.notifyDataSetChanged();
                                multiStateView.setViewState(0);
                            } else {
                                multiStateView.setViewState(2);
                                multiStateView.setStateMessage("未找到视频资源～");
                            }
                        }
                    });
            // The subscription is added to the inherited mSubscriptions collection.
            mSubscriptions.add(subscription);
        } catch (Exception e) {
            // Catches only exceptions thrown while building the chain; failures reported by the
            // Observable go to onError.
            LogUtil.exception(e);
        }
    }
}
