/*
 * A fragment that lists one page of change-face items from a shared list of Face groups and reacts
 * to taps on them. newInstance stores the page index and the caller's lists. onCreateView builds a
 * fresh ChangeFaceAdapter and fills it with that page's zips, which are the same Zip objects held
 * in mFaces. Tapping a star item selects it, clears the selection or downloads it through
 * DownloadManagerPro, and selection changes go to OnSwitchStarListener. Each download is tracked
 * in mDownLoadingList by tokenId and is either finished by OnDownloadCompleted with an md5 check
 * or rolled back by a DOWN_ERROR message sent 15 seconds after it starts.
 */
package cn.symetix.gallavia.record.changeface;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.utils.FileUtils;

import com.lorlelia.majid.core.DownloadManagerPro;
import com.gallavia.ksing.interfaces.DownloadManagerListener;
import com.garretra.kshare.requestobjs.ChangeFaceList;
import com.garretra.kshare.requestobjs.ChangeFaceList.Content.Result.Face;
import com.garretra.kshare.requestobjs.ChangeFaceList.Content.Result.Face.Zip;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.ULog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChangeFacePageStar extends Fragment implements AdapterView.OnItemClickListener, DownloadManagerListener {
    private static final String TAG = "ChangeFacePageStar";
    private GridView gv_star;
    private View rootView;
    private int page;
    private ChangeFaceAdapter mChangeFaceAdapter;
    private List<ChangeFaceList.Content.Result.Face> mFaces;
    private OnSwitchStarListener listener;
    /**
     * Used with withstarface to pick the fallback item on deselect: on page starfacepos with
     * withstarface 1 it is index 1, otherwise index 0.
     */
    private int starfacepos;
    private ArrayList<File> downloadedFaces;

    /**
     * Zips whose download is in flight. downLoadChangeFace skips a zip whose id is already listed,
     * and entries leave by tokenId on a verified completion or on the timeout.
     */
    private List<Zip> mDownLoadingList = new ArrayList<>();

    public static final int DOWN_OVER = 1000;
    public static final int DOWN_START = 1001;
    public static final int DOWN_ERROR = 1002;
    /**
     * Bound to the looper of the thread that creates the fragment, so handleMessage runs there and
     * can touch the adapter.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted by OnDownloadCompleted so the refresh happens on the handler's thread.
                case DOWN_OVER:
                    if (mChangeFaceAdapter != null)
                        mChangeFaceAdapter.notifyDataSetChanged();
                    break;
                case DOWN_START:

                    break;
                // Arrives 15 seconds after each download start. If the zip already left
                // mDownLoadingList on a verified completion, nothing changes; otherwise matching
                // zips on this page go back to status 0 and the entry is dropped.
                case DOWN_ERROR:
                    //下载失败，请检查网络
                    Zip downloadingZip = (Zip) msg.obj;
                    for (int i = 0; i < mDownLoadingList.size(); i++) {
                        if (mDownLoadingList.get(i).tokenId == downloadingZip.tokenId) {
                            //无网络状态尝试重新加载
                            for (int n = 0; n < mFaces.get(page).zips.size(); n++) {
                                if (mFaces.get(page).zips.get(n).tokenId == downloadingZip.tokenId) {
                                    //未下载
                                    mFaces.get(page).zips.get(n).status = 0;
                                }
                            }
                            mDownLoadingList.remove(i);
                            // Stepping i back keeps the loop from skipping the entry that slid
                            // into the removed slot: with [A, B], removing A at index 0 makes i
                            // equal -1, so the next pass checks B at index 0.
                            i--;
                        }
                    }
                    if (mChangeFaceAdapter != null)
                        mChangeFaceAdapter.notifyDataSetChanged();
                    break;
            }
        }

        ;
    };
    /**
     * Stays -1 until newInstance sets it; only the value 1 changes the fallback choice in
     * onItemClick.
     */
    private int withstarface = -1;

    /**
     * Fields are set directly rather than through arguments, and the lists are the caller's own,
     * so status and isSelect changes made here are visible to the caller.
     */
    public static ChangeFacePageStar newInstance(int page, List<Face> faces, int withstarface, int starfacepos, ArrayList<File> downloadedFaces) {
        ChangeFacePageStar star = new ChangeFacePageStar();
        star.page = page;
        star.mFaces = faces;
        star.withstarface = withstarface;
        star.starfacepos = starfacepos;
        star.downloadedFaces = downloadedFaces;
        return star;
    }

    public void setOnSwitchStarListener(OnSwitchStarListener listener2) {
        listener = listener2;
    }

    public interface OnSwitchStarListener {
        void onChange(Zip zip);

        void showView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept and reused when the view is recreated; onDestroyView detaches
        // it from its old parent so it can be returned again.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_changeface_page_star, container, false);

        // A new adapter is made on each view creation and refilled from this page's zips.
        initView();

        intData();
        ULog.d(TAG, "onCreateView this: " + this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null) {
            ViewGroup group = (ViewGroup) rootView.getParent();
            group.removeView(rootView);
        }
        mChangeFaceAdapter = null;
    }

    private void initView() {
        mChangeFaceAdapter = new ChangeFaceAdapter(getActivity());
    }


    private void intData() {
        // With no faces the adapter stays empty.
        if (mFaces == null || mFaces.size() < 1)
            return;
        mChangeFaceAdapter.refreshUI(mFaces.get(page).zips);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's list holds the same Zip objects as mFaces.get(page).zips in the same
        // order, so one position indexes both.
        switch (mChangeFaceAdapter.mList.get(position).type) {
            case ChangeFaceAdapter.STAR:
                // Tapping the selected star clears isSelect on every page, selects the fallback
                // item and reports null to the listener.
                if (mChangeFaceAdapter.mList.get(position).isSelect) {
                    for (int i = 0; i < mFaces.size(); i++) {
                        for (int j = 0; j < mFaces.get(i).zips.size(); j++) {
                            mFaces.get(i).zips.get(j).isSelect = false;
                        }
                    }
                    if (page == starfacepos && withstarface == 1) {
                        mChangeFaceAdapter.mList.get(1).isSelect = true;
                    } else {
                        mChangeFaceAdapter.mList.get(0).isSelect = true;
                    }
                    ChangeFaceProcessing(null);
                    mChangeFaceAdapter.notifyDataSetChanged();
                } else {
                    // Status 0 means not downloaded, 1 downloading and 2 downloaded, as set by
                    // downLoadChangeFace, OnDownloadCompleted and the timeout.
                    switch (mChangeFaceAdapter.mList.get(position).status) {
                        case 1:
                            //下载中
                            break;
                        case 0:
                            //下载明星变脸
                            downLoadChangeFace(mFaces.get(page).zips.get(position));
                            break;
                        // A downloaded star becomes the only selected item across all pages and is
                        // passed to the listener.
                        case 2:
                            //已下载
                            for (int i = 0; i < mFaces.size(); i++) {
                                for (int j = 0; j < mFaces.get(i).zips.size(); j++) {
                                    mFaces.get(i).zips.get(j).isSelect = false;
                                }
                            }
                            mChangeFaceAdapter.mList.get(position).isSelect = true;
                            ChangeFaceProcessing(mChangeFaceAdapter.mList.get(position));
                            mChangeFaceAdapter.notifyDataSetChanged();
                            break;

                        default:
                            break;
                    }
                }
                break;
            // The default item also clears every selection and reports null, like deselecting a
            // star.
            case ChangeFaceAdapter.DEFAULT:
                for (int i = 0; i < mFaces.size(); i++) {
                    for (int j = 0; j < mFaces.get(i).zips.size(); j++) {
                        mFaces.get(i).zips.get(j).isSelect = false;
                    }
                }
                mChangeFaceAdapter.mList.get(position).isSelect = true;
                ChangeFaceProcessing(null);
                mChangeFaceAdapter.notifyDataSetChanged();
                break;
            // The especial item leaves the selection unchanged and only asks the listener to show
            // its view.
            case ChangeFaceAdapter.ESPECIAL:
                if (listener != null) {
                    listener.showView();
                }
                break;
        }

    }

    public ChangeFaceAdapter getmChangeFaceAdapter() {
        return mChangeFaceAdapter;
    }

    /**
     * Single route to the listener; null stands for no face.
     */
    private void ChangeFaceProcessing(Zip item) {
        if (listener != null) {
            listener.onChange(item);
        }
    }


    /**
     * 下载明星变脸信息
     */
    private void downLoadChangeFace(final Zip zip) {
        // Matching by id stops a second tap from starting a duplicate download.
        for (int i = 0; i < mDownLoadingList.size(); i++) {
            if (mDownLoadingList.get(i).id == zip.id) {
                return;
            }
        }
        DownloadManagerPro dm = new DownloadManagerPro(getActivity());

        final File imgResDir = new File(CommonUtil.getChangeFaceDir(), "star");
        if (!imgResDir.exists()) {
            imgResDir.mkdirs();
        }
        // An empty .nomedia file makes the Android media scanner skip the folder; a failure to
        // create it is only printed.
        File nomedia = new File(CommonUtil.getChangeFaceDir(), "/.nomedia");
        if (!nomedia.exists()) {
            try {
                nomedia.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        nomedia = new File(CommonUtil.getImageCacheDir(), "/.nomedia");
        if (!nomedia.exists()) {
            try {
                nomedia.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dm.init(imgResDir.getAbsolutePath(), 1, this);
        // The token returned by addTask identifies this download in later callbacks, so it is
        // stored on the zip.
        int tokenId = dm.addTask(zip.id + ".zip", zip.res, true, false);
        //下载中
        zip.status = 1;
        zip.tokenId = tokenId;
        mChangeFaceAdapter.notifyDataSetChanged();
        // The zip joins mDownLoadingList and the timeout is queued before the download starts, so
        // a quick completion still finds it. If startDownload throws, the timeout later sets the
        // zip back to status 0.
        Message message = new Message();
        message.what = DOWN_ERROR;
        message.obj = zip;
        mHandler.sendMessageDelayed(message, 15 * 1000);//zip下载超时为15秒
        mDownLoadingList.add(zip);
        try {
            dm.startDownload(tokenId);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDownloadProcess(long id, double percent, long downloadSpeed) {
    }

    @Override
    public void OnDownloadFinished(long id) {
    }

    @Override
    public void OnDownloadRebuildStart(long id) {
    }

    @Override
    public void OnDownloadRebuildFinished(long id) {
    }

    @Override
    public void OnDownloadCompleted(long id) {
        // Searches only this page's zips, matching on the token that addTask returned.
        List<Zip> zips = mFaces.get(page).zips;
        for (int i = 0; i < zips.size(); i++) {
            if (zips.get(i).tokenId == id) {
                // Builds the same path as imgResDir in downLoadChangeFace, ending in "<id>.zip".
                File file = new File(String.format("%s/%s", CommonUtil.getChangeFaceDir(), "star"),
                        String.format("%s.zip", zips.get(i).id));
                // The file is added to downloadedFaces before the md5 check, whether or not the
                // check passes.
                downloadedFaces.add(file);
                // A match marks the zip downloaded and drops it from mDownLoadingList, so the
                // pending timeout finds nothing; a mismatch leaves status 1 until the timeout
                // resets it to 0.
                if (zips.get(i).md5.equals(FileUtils.getFileMD5(file))) {
                    //已下载
                    zips.get(i).status = 2;
                    for (int j = 0; j < mDownLoadingList.size(); j++) {
                        if (mDownLoadingList.get(j).tokenId == id) {
                            mDownLoadingList.remove(j);
                            j--;
                        }
                    }
                }
            }
        }
        mHandler.sendEmptyMessage(DOWN_OVER);
    }

    @Override
    public void OnDownloadPaused(long id) {
    }

    @Override
    public void connectionLost(long id) {
    }

    @Override
    public void OnDownloadStarted(long id) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending timeout and refresh messages so none run after the fragment is gone.
        mHandler.removeCallbacksAndMessages(null);
        ULog.d(TAG, "onDestroy this: " + this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ULog.d(TAG, "onPuause this: " + this);
    }
}
