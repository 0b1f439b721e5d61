/*
 * Lets the user search for lyrics by song name, pick one result, preview the fetched lyric text in
 * a dialog, and return that text to the calling screen. Another screen starts it through open(),
 * which passes a song name that prefills the search box. A search, started by the search button or
 * the keyboard search action, asks a URL-keyed endpoint for a result list and copies it into a
 * list that the adapter shares. Tapping a result runs a second request for that item's lyric text
 * and shows it in DJSearchLrcInfoDialog. Confirming there puts the text in the result intent and
 * finishes.
 */
package com.solrovel.djshow.ui.addlrc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.symetix.gallavia.R;

import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.ui.BaseSwipeBackActivity;
import com.solrovel.djshow.ui.Const;
import com.solrovel.djshow.utils.CheckUtil;
import com.solrovel.djshow.utils.DJUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DJSearchEditLrcActivity extends BaseSwipeBackActivity {

    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.search_et)
    EditText searchEt;
    @BindView(R.id.search_tv)
    TextView searchTv;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    private Context mContext;

    /**
     * This is the same list instance the adapter renders. Searches replace its contents in place
     * and call notifyDataSetChanged, so the reference itself must never be reassigned.
     */
    private List<RespBody.DJGetSearchLrcListBean.SearchLrcBean> mList = new ArrayList<>();
    private DJSearchLrcResultAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;


        // A row tap hands over the tapped item's bean, which becomes the input for the
        // lyric-detail request.
        adapter = new DJSearchLrcResultAdapter(mList, new DJSearchLrcResultAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RespBody.DJGetSearchLrcListBean.SearchLrcBean index) {
                getLrcInfo(index);

            }
        });
        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRv.setAdapter(adapter);


        // The song name extra from open() only prefills the box. No search runs until the user
        // triggers one.
        String songName = getIntent().getStringExtra("song_name");
        searchEt.setText(songName);
        // Only the IME search action is consumed (returns true), including when the query is
        // blank. Other actions return false and keep their default handling.
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String songStr = searchEt.getText().toString().trim();
                    if (TextUtils.isEmpty(songStr)) {
                        ToastUtil.toast(getBaseContext(), "搜索内容不能为空");
                        return true;
                    }
                    searchLrc(songStr);
                    return true;
                }
                return false;
            }
        });


    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_search_edit_lrc;
    }


    /**
     * The search button applies the same trimmed, non-empty check as the keyboard action, so both
     * entry points reach searchLrc the same way.
     */
    @Override
    @OnClick({R.id.back_iv, R.id.search_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.search_tv:
                String songStr = searchEt.getText().toString().trim();
                if (TextUtils.isEmpty(songStr)) {
                    ToastUtil.toast(getBaseContext(), "搜索内容不能为空");
                    return;
                }
                searchLrc(songStr);
                break;
            default:
                break;
        }
    }

    /**
     * Checks connectivity and the endpoint URL before showing the loading dialog. It then runs the
     * request on a new thread and delivers the response on the main thread, so the callbacks can
     * touch views and the list.
     */
    private void searchLrc(String name) {
        if (!SystemUtil.isNetworkReachable(this, false)) {
            ToastUtil.toast(mContext, "无网络");
            return;
        }

        // The endpoint is looked up by key at call time. If it is empty, the method toasts and
        // returns before any loading dialog is shown.
        String url = UrlManager.get().getUrlByKey("lyric_get_lyric_list");
        if (TextUtils.isEmpty(url)) {
            DJUtils.hideDJLoadingDialog();
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        DJUtils.showDJLoadingDialog(((Activity) mContext), true);


        // The "tx" argument is passed as-is along with the trimmed query.
        Subscription subscription = NetClient.getApi().DJGetSearchLrcList(url, "tx",name)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.DJGetSearchLrcListBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any request failure gets the same centred long toast as an empty result.
                        DJUtils.hideDJLoadingDialog();
                        Toast toast = Toast.makeText(mContext, "没有搜索到歌词", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                    }

                    @Override
                    public void onNext(RespBody.DJGetSearchLrcListBean listBean) {
                        DJUtils.hideDJLoadingDialog();
                        // A response needs to be non-null, pass BaseResp.isSuccess, and carry a
                        // non-empty result list. Otherwise only a toast appears and mList keeps
                        // the previous search's rows on screen.
                        if (listBean != null && BaseResp.isSuccess(mContext, listBean)) {
                            if (!CheckUtil.isEmpty(listBean.getResult()) && !CheckUtil.isEmpty(listBean.getResult().result)) {
                                mList.clear();
                                mList.addAll(listBean.getResult().result);
                                adapter.notifyDataSetChanged();
                            } else {
                                Toast toast = Toast.makeText(mContext, "没有搜索到歌词", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        } else {
                            Toast toast = Toast.makeText(mContext, "没有搜索到歌词", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                });
        // When the base class provides a subscription collection, the request is registered there.
        // If it doesn't, the subscription is simply not tracked.
        if (mSubscriptions != null) {
            mSubscriptions.add(subscription);
        }
    }

    /**
     * Fetches the full lyric text for one search result. The checks run in order: network, then
     * endpoint URL, then the bean. The loading dialog appears only after all three pass.
     */
    private void getLrcInfo(RespBody.DJGetSearchLrcListBean.SearchLrcBean searchLrcBean) {
        if (!SystemUtil.isNetworkReachable(this, false)) {
            ToastUtil.toast(mContext, "无网络");
            return;
        }

        String url = UrlManager.get().getUrlByKey("lyric_get_lyric_info");
        if (TextUtils.isEmpty(url)) {
            DJUtils.hideDJLoadingDialog();
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        if (CheckUtil.isEmpty(searchLrcBean)) {
            ToastUtil.toast(this, "获取歌词失败");
            return;
        }
        DJUtils.showDJLoadingDialog(((Activity) mContext), true);


        // The detail request is keyed by the selected item's name, hash and duration.
        Subscription subscription = NetClient.getApi().DJGetLrcInfo(url, searchLrcBean.name, searchLrcBean.hash, searchLrcBean.duration)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.DJGetLrcByMidBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed detail request only hides the loading dialog, with no message.
                        DJUtils.hideDJLoadingDialog();
                    }

                    @Override
                    public void onNext(RespBody.DJGetLrcByMidBean result) {
                        DJUtils.hideDJLoadingDialog();
                        if (result != null && BaseResp.isSuccess(mContext, result)) {
                            if (!CheckUtil.isEmpty(result.getResult()) && !CheckUtil.isEmpty(result.getResult().result)) {
                                // The fetched lyric text and the selected bean are both passed so
                                // the dialog can show the song title and singer above the text.
                                DJSearchLrcInfoDialog searchLrcInfoDialog = new DJSearchLrcInfoDialog(DJSearchEditLrcActivity.this, result.getResult().result,searchLrcBean, new DJSearchLrcInfoDialog.OnClickListener() {
                                    @Override
                                    public void onSureListener( String lrcStr, AlertDialog mDialog) {
                                        // The dialog leaves dismissal to this listener, so it must
                                        // close the dialog before the activity finishes.
                                        if (mDialog != null && mDialog.isShowing())
                                            mDialog.dismiss();
                                        Intent intent = new Intent();
                                        // Puts the fetched lyric string in the result. This is the
                                        // same value the dialog hands back as lrcStr.
                                        intent.putExtra("search_lrc_info", result.getResult().result);
                                        // The result code is the same constant that open() uses as
                                        // the request code.
                                        setResult(Const.ACTIVITY_REQUEST_RESULT_SEARCH_EDIT_LRC, intent);
                                        finish();
                                    }
                                });
                                searchLrcInfoDialog.show();
                            } else {
                                ToastUtil.toast(getActivity(), "当前没有搜到歌词内容");
                            }
                        } else {
                            ToastUtil.toast(getActivity(), "当前没有搜到歌词内容");
                        }
                    }
                });
        if (mSubscriptions != null) {
            mSubscriptions.add(subscription);
        }
    }

    /**
     * Starts the screen for a result. The caller's onActivityResult receives the "search_lrc_info"
     * extra only after a lyric is confirmed.
     */
    public static void open(Activity context, String name) {
        Intent intent = new Intent(context, DJSearchEditLrcActivity.class);
        intent.putExtra("song_name", name);
        context.startActivityForResult(intent, Const.ACTIVITY_REQUEST_RESULT_SEARCH_EDIT_LRC);
    }

}
