/*
 * Shows either recent visits or received gifts in one pull-to-refresh list, chosen by the TYPE
 * extra ("recent" or "gift"). A caller either hands over the rows through the static datas field,
 * or sets the static isHttp flag so onCreate fetches them. The fetch callback updates the unread
 * counters and stores offline chat messages. It then rereads the cached copy from file, which
 * supplies the list. initData attaches the adapter for the type and shows the no-result view when
 * the list is empty. For gifts, a reply opens a MessageInputDialog whose text is posted as a
 * comment. A successful post marks that row as replied in preferences.
 */
package com.solrovel.gallavia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.db.DBManager;
import cn.symetix.gallavia.dynamic.SimpleMessageFangWenAdapter;
import cn.symetix.gallavia.ui.BaseFragmentActivity;
import cn.symetix.gallavia.utils.SharedPreferencesUtil;

import com.gallavia.base.bean.DJGiftRecordLatelyResultBean;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.utils.PreferencesUtils;
import com.gallavia.yage.ui.UserActivity;
import com.gallavia.yage.ui.dialog.MessageInputDialog;
import com.gallavia.yage.utils.LoginUtil;
import com.solrovel.gallavia.adapter.DJAC_SimpleMessageGiftAdapter;
import com.solrovel.djshow.utils.CheckUtil;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.HallMyMsgResponse;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.service.UpdateNotifyService;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 最近访问 + 收到礼物
 */
public class DJAC_SimpleMessageActivity extends BaseFragmentActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    private static final String TAG = DJAC_SimpleMessageActivity.class.getName();
    /**
     * Shared by both launch overloads and the fetch callback; being static, it keeps the last list
     * across activity instances until something replaces it.
     */
    private static java.util.List<GuangChang.Item> datas = new ArrayList<>();
    /**
     * Static flag set by launch; the list overload resets it to false, so a launch with a list
     * shows that list.
     */
    private static boolean isHttp = false;
    private View noResultView;

    /**
     * Overwritten in onCreate from the extra, which is null when the extra is absent; then no type
     * branch matches and initData sets no adapter.
     */
    private String type = "recent";
    HallMyMsgResponse mHallMyMsg; // 最近访问 + 收到礼物 数据
    HallMyMsgResponse mCache_HallMyMsg; // 最近访问 + 收到礼物 缓存数据

    private PullToRefreshListView mPullToRefreshListView;
    private ListView listView;
    private DJAC_SimpleMessageGiftAdapter simpleMessageGiftAdapter;
    private MessageInputDialog messageInputDialog;

    /**
     *
     * @param context
     * @param isHttp 是否进行请求
     * @param type "recent" 最近访问，"gift" 收到礼物
     */
    public static void launch(Context context, boolean isHttp, String type) {
        // Only the flag and the type travel here; datas keeps whatever it held, and the fetch
        // refills it when the flag is true.
        DJAC_SimpleMessageActivity.isHttp = isHttp;
        Intent intent = new Intent(context, DJAC_SimpleMessageActivity.class);
        intent.putExtra("TYPE", type);
        context.startActivity(intent);
    }

    /**
     * 最近访问 + 收到礼物
     *
     * @param context
     * @param datas
     * @param type
     */
    public static void launch(Context context, List<GuangChang.Item> datas, String type) {
        // Kept in a static field because the Intent carries only TYPE; the new instance reads the
        // list back in initData.
        DJAC_SimpleMessageActivity.datas = datas;
        DJAC_SimpleMessageActivity.isHttp = false;
        Intent intent = new Intent(context, DJAC_SimpleMessageActivity.class);
        intent.putExtra("TYPE", type);
        context.startActivity(intent);
    }

    public Activity getActivity() {
        return DJAC_SimpleMessageActivity.this;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each type reports its own page name, and onPause ends the same name, so each start has a
        // matching end.
        if ("recent".equals(type)) {
            MobclickAgent.onPageStart("最近访问界面"); // 统计页面
        } else if ("gift".equals(type)) {
            MobclickAgent.onPageStart("收到礼物界面"); // 统计页面
        }
        MobclickAgent.onResume(this); // 统计时长
        KShareUtil.hideSoftInputFromActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if ("recent".equals(type)) {
            MobclickAgent.onPageEnd("最近访问界面");
        } else if ("gift".equals(type)) {
            MobclickAgent.onPageEnd("收到礼物界面");
        }
        MobclickAgent.onPause(this); // 统计时长
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dj_ai_activity_simple_message);

        type = getIntent().getStringExtra("TYPE");

        // head_title 导航栏标题
        if ("recent".equals(type)) {
            ((TextView) findViewById(com.kuaiyuhudong.djshow.R.id.head_title)).setText(R.string.recent_visit);
        } else if ("gift".equals(type)) {
            ((TextView) findViewById(com.kuaiyuhudong.djshow.R.id.head_title)).setText(R.string.receive_gift);
        }

        // Must come before httpData or initData, since both end up using listView and
        // noResultView, which this sets.
        initView();

        if (isHttp) {
            httpData();
        } else {
            initData();
        }
    }

    private void httpData() {
        // The cache file name ends with the current account uid, so each account keeps its own
        // copy; this value is replaced in the callback before it is used.
        mCache_HallMyMsg = (HallMyMsgResponse) SharedPreferencesUtil.getObjectFromFile(this, "simple_message_fanwen_and_gift" + Session.getCurrentAccount().uid);

        mHallMyMsg = new HallMyMsgResponse();
        mHallMyMsg.getHallMyMsgHTTP(); // 请求最近访问（RECENT）+ 礼物（GIFT）数据（HTTP）
        // Only onRequestFinished acts; on failure or cancel initData is never reached, so no
        // adapter or empty-state view is set up.
        mHallMyMsg.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFailed(RequestObj request) {
            }

            @Override
            public void onRequestFinished(RequestObj request) {
                // A tag that is empty or "0" is not stored, which keeps the previously saved tag.
                if (!TextUtils.isEmpty(mHallMyMsg.tag) && !"0".equals(mHallMyMsg.tag)) {
                    SharedPreferencesUtil.setSimpleString(KShareApplication.getInstance(), "hall_my_message_response_tag", mHallMyMsg.tag);
                }
                // 礼物的数量
                Session.getSharedSession().getNotifyNum().count_GiftUnRead += mHallMyMsg.gift.size();
                //最近访问的数量
                Session.getSharedSession().getNotifyNum().count_FanWenUnRead += mHallMyMsg.recent.size();
                //赞的数量
                Session.getSharedSession().getNotifyNum().count_zanUnRead += mHallMyMsg.zan.size();

                // 离线消息处理（会把离线消息缓存到本地）
                if (mHallMyMsg.offMsg != null && mHallMyMsg.offMsg.size() > 0) {
                    // insertChatMessages returns how many rows it stored, and only that count is
                    // added, e.g. 5 offline messages with 3 inserted raise the counter by 3.
                    int insertNum = DBManager.getInstance(getApplicationContext()).insertChatMessages(mHallMyMsg.offMsg);
                    if (insertNum > 0) { // 离线消息记录（私信）
                        Session.getSharedSession().getNotifyNum().sysytemMessage_Lixian += insertNum;
                    }
                }
                UpdateNotifyService.disposeDataCache(mHallMyMsg);
                // The reread follows disposeDataCache; listSource falls back to the fresh response
                // only when the read returns null.
                mCache_HallMyMsg = (HallMyMsgResponse) SharedPreferencesUtil.getObjectFromFile(getActivity(), "simple_message_fanwen_and_gift" + Session.getCurrentAccount().uid);
                HallMyMsgResponse listSource = mCache_HallMyMsg != null ? mCache_HallMyMsg : mHallMyMsg;

                if ("recent".equals(type)) { // 最近访问
                    // Reads from the cache saved again with this response; without a cache file
                    // the response itself is used.
                    datas = listSource.recent;
                } else if ("gift".equals(type)) { // 收到礼物
                    // Any other type leaves datas holding its earlier list.
                    datas = listSource.gift;
                }

                // Builds a new adapter on each call, so the list is replaced rather than added to.
                initData();
            }

            @Override
            public void onRequestCancel(RequestObj request) {
            }
        });
    }


    private void initView() {
// head_back 导航栏返回
        findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(this);

        noResultView = findViewById(R.id.no_result_layout);

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.public_items_listview);
        listView = mPullToRefreshListView.getRefreshableView();

        // Only the visits list drops its dividers; the gift list keeps the layout's default.
        if ("recent".equals(type)) {// 分割线
            listView.setDividerHeight(0);
        }
        listView.setSelector(android.R.color.transparent);
        mPullToRefreshListView.setOnRefreshListener(this);
        // Pull-down only, and both refresh callbacks just end the spinner without reloading any
        // data.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
    }

    // listView 有数据
    private void initData() {
        if ("recent".equals(type)) {
            SimpleMessageFangWenAdapter adapter = new SimpleMessageFangWenAdapter(this); // 最近访问（适配器）
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(adapter);
            adapter.addItem(datas);
        } else if ("gift".equals(type)) {
            simpleMessageGiftAdapter = new DJAC_SimpleMessageGiftAdapter(this); // 收到礼物（适配器）
            listView.setAdapter(simpleMessageGiftAdapter);
            listView.setOnItemClickListener(simpleMessageGiftAdapter);
            simpleMessageGiftAdapter.addItem(datas);
            // DJAC_SimpleMessageGiftAdapter 有监听方法
            simpleMessageGiftAdapter.setOnItemClickListener(new DJAC_SimpleMessageGiftAdapter.OnItemClickListener() {
                @Override
                public void onItemSongGiftClick(DJGiftRecordLatelyResultBean.ResultBean.GiftsBean item) {

                }

                @Override
                public void onItemGallaViaGiftClick(DJGiftRecordLatelyResultBean.ResultBean.GiftsBean item) {

                }

                @Override
                public void goUserSpace(DJGiftRecordLatelyResultBean.ResultBean.GiftsBean entity) {
                    if (!CheckUtil.isEmpty(entity.uid)) {
                        UserActivity.open(DJAC_SimpleMessageActivity.this, entity.uid);
                    }
                }

                @Override
                public void replyComment(DJGiftRecordLatelyResultBean.ResultBean.GiftsBean item) {
                    // The empty string goes in as the dialog's aacid argument; the clicked bean is
                    // kept for sendNewComment.
                    sendMessageDialog("", item);
                }
            });
        }

        // Checked after the adapter is set, against the static list; for an unmatched type the
        // empty view is shown without any icon or text set.
        if (datas.size() <= 0) { // listView 无数据时显示无结果界面
            noResultView.setVisibility(View.VISIBLE);
            // 最近访问 无数据时文本信息
            if ("recent".equals(type)) {
                ((ImageView) noResultView.findViewById(R.id.no_result_icon)).setImageResource(R.drawable.message_fangwen_no_view_icon);
                ((TextView) noResultView.findViewById(R.id.no_result_text_tip)).setText(R.string.no_visit);
                ((TextView) noResultView.findViewById(R.id.no_result_text_tip2)).setText("");
            } else if ("gift".equals(type)) { // 收到礼物 无数据时文本信息
                ((ImageView) noResultView.findViewById(R.id.no_result_icon)).setImageResource(R.drawable.message_gift_no_view_icon);
                ((TextView) noResultView.findViewById(R.id.no_result_text_tip)).setText(R.string.no_gift);
                ((TextView) noResultView.findViewById(R.id.no_result_text_tip2)).setText(R.string.tip_post_song);
            }
        } else {
            noResultView.setVisibility(View.GONE);
        }
    }

    private void sendMessageDialog(String aacid, final DJGiftRecordLatelyResultBean.ResultBean.GiftsBean click_bean) {
        // Each reply builds a fresh dialog and drops the reference to any earlier one.
        messageInputDialog = null;
        messageInputDialog = new MessageInputDialog(this, R.style.dj_ksing_Dialog_Fullscreen_New, aacid);
        messageInputDialog.setOriginStr("");
        messageInputDialog.show();

        messageInputDialog.setOnMessageInputDialogListener(new MessageInputDialog.OnMessageInputDialogListener() {
            @Override
            public void onSendMessage(String message) {
                // An empty message only shows a toast and sends nothing.
                if (TextUtils.isEmpty(message)) {
                    ToastUtil.toast(DJAC_SimpleMessageActivity.this, "评论内容不能为空");
                    return;
                }
                sendNewComment(message, click_bean);
            }
        });

        messageInputDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }

    // 评论
    private void sendNewComment(String message, final DJGiftRecordLatelyResultBean.ResultBean.GiftsBean click_bean) {
        // Four checks run in order: network, login, configured URL, then session user. Any failure
        // returns before a request is made, and only the URL check shows a toast in this method.
        if (!SystemUtil.isNetworkReachable(getActivity(), false)) {
            return;
        }

        if (!LoginUtil.isLogin(getActivity(), true)) {
            return;
        }

        String url = UrlManager.get().getUrlByKey("songtopic_new_comment");

        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }

        final KUser user = SessionUtil.getSession(getActivity());

        if (user == null) {
            return;
        }

        // The comment targets the bean's sid, or an empty string when sid is empty, and the last
        // two arguments are sent empty. The request runs on a new thread and its result comes back
        // on the main thread.
        NetClient.getApi().sendNewComment(url, user.getSig(), message, !CheckUtil.isEmpty(click_bean.sid) ? click_bean.sid + "" : "", "", "").
                observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<RespBody.SendNewComment>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A null error is ignored without a toast.
                if (e != null) {
                    ToastUtil.toast(getActivity(), "网络访问错误");
                    LogUtil.exception(e);
                }
            }

            @Override
            public void onNext(RespBody.SendNewComment comment) {
                if (comment != null && comment.isSuccess(getActivity())) {
                    // The flag key joins the prefix with sid and recvtime. getView checks a flag
                    // under the same prefix, and the following notifyDataSetChanged rebinds the
                    // rows so it is read again.
                    PreferencesUtils.savePrefBoolean(getActivity(), "dj_gift_head_reply_" + click_bean.sid + click_bean.recvtime, true);
                    // Set in initData's gift branch, the only path that opens this dialog, so it
                    // is not null here.
                    simpleMessageGiftAdapter.notifyDataSetChanged();
                    ToastUtil.toast(getActivity(), "评论成功");
                }
            }
        });
    }

    @Override
    public void onClick(View v) { // head_back 导航栏返回
        if (v.getId() == com.kuaiyuhudong.djshow.R.id.head_back) {
            KShareUtil.hideSoftInputFromActivity(this);
            this.finish();
        }
    }

    /** ========以下为上拉和下拉刷新框架（PullToRefreshBase）========*/
    @Override
    public void onPullDownToRefresh() {
        // Ends the refresh indicator at once; no data is fetched again.
        mPullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh() {
        mPullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sorts in place by comparing each slot i with every later slot and swapping when the later ts
     * is larger; equal ts values are never swapped. Example ts [3, 9, 5]: i=0 swaps 3 and 9 to
     * give [9, 3, 5], then i=1 swaps 3 and 5 to give [9, 5, 3].
     */
    public static void bubbleSort(List<GuangChang.Item> datas) {//按 ts 从大到小排序

        int size = datas.size();
        GuangChang.Item temp;
        for (int i = 0; i < size - 1; i++) {

            for (int j = i + 1; j < size; j++) {

                if (datas.get(i).ts < datas.get(j).ts) {

                    temp = datas.get(i);
                    datas.set(i, datas.get(j));
                    datas.set(j, temp);

                }

            }

        }
    }

    /**
     * Parses s as a decimal count of epoch milliseconds and formats it as year_month_day in the
     * default time zone, e.g. "0" gives 1970_01_01 in UTC. Text that is not a number throws
     * NumberFormatException.
     */
    public static String stampToDate(String s) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd");
        long lt = new Long(s);

        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }
}
