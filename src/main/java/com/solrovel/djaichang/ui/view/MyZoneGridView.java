/*
 * Shows a four-column grid of eight fixed shortcuts: favorites, history, downloads, local music,
 * upload, messages, wallet and more. Each tap is routed to the matching screen. The host must call
 * init with the fragment and refreshData to load the current account and user; until both are set,
 * taps are ignored. The adapter keeps the item list and the unread message count. It also shows an
 * unread marker on the download, message and wallet cells, each fed from a different source. Grid
 * positions are the only link between the item list, the marker checks and the click switch, so
 * all three must change together.
 */
package com.solrovel.djaichang.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.zone.RecyclerItemClickListener;

import com.gallavia.base.bean.KUser;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.ksing.utils.SharedPreferencesUtil;
import com.gallavia.yage.ui.BaseActivity;
import com.gallavia.yage.ui.DownloadSongActivity;
import com.gallavia.yage.utils.DialogUtil;
import com.kuaiyuhudong.djshow.R;
import com.solrovel.djaichang.ui.frgment.DJMainMyPagerFragment;
import com.solrovel.djshow.ui.DJLocalSongActivity;
import com.solrovel.djshow.ui.DJMyAccountActivity;
import cn.gallavia.blackbeauty.login.activity.EnterPhoneActivity;
import cn.gallavia.blackbeauty.login.fragment.EnterPhoneFragment;
import com.solrovel.djshow.ui.DJReplyActivity;
import com.solrovel.djshow.ui.DJUserSongImportActivity;
import com.solrovel.djshow.ui.MyFavoriteActivity;
import com.solrovel.djshow.ui.RecentPlayActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.List;

public class MyZoneGridView extends LinearLayout {
    private static final String USER_LEVER_DETAIL = "http://api.example/apiv4/level/userdetail.php";
    @BindView(R.id.rcv)
    public RecyclerView rcv;

    private Context context;
    /**
     * Host fragment that getActivity and every click depend on; it stays null until init runs.
     */
    private DJMainMyPagerFragment mFragment;
    private ImageLoader imgLoader;
    private GridAdapter mAdapter;

    public MyZoneGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void init(DJMainMyPagerFragment fragment) {
        this.mFragment = fragment;
    }

    /**
     * Returns null before init, and also whenever the fragment itself has no activity attached.
     */
    public Activity getActivity() {
        if (null != mFragment) {
            return mFragment.getActivity();
        }
        return null;
    }

    /**
     * Snapshots the session account and user into the fields the click handler reads. Call it
     * again after the login state changes, since these fields are not updated anywhere else.
     */
    public void refreshData() {
        this.account = Session.getCurrentAccount();
        this.currentUser = SessionUtil.getSession(getActivity());
    }

    /**
     * Null until refreshData runs; while it is null, the upload tap returns early.
     */
    private KUser currentUser;
    /**
     * Null until refreshData runs; while it is null, every tap is ignored.
     */
    private Account account;

    public void updateNotify() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores the count in the adapter and rebinds all cells, so the message cell shows its marker
     * for any count above zero.
     */
    public void setUnReadMessageCount(int count) {
        if (mAdapter != null) {
            mAdapter.setUnReadMessageCount(count);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Looks up a cell label. Returns an empty string when there is no adapter or the list is
     * empty. Returns "其他" for an index outside the list, e.g. position 8 with eight items.
     */
    private String getGridViewTitle(int position) {
        if (mAdapter == null || mAdapter.mDatas == null || mAdapter.mDatas.size() == 0) {
            return "";
        }
        if (position < 0 || position >= mAdapter.mDatas.size()) {
            return "其他";
        }
        return mAdapter.mDatas.get(position).name;
    }

    private void initView() {
        imgLoader = ImageLoaderUtil.getInstance();

        // Inflates the RecyclerView layout without a parent and adds it as this view's child. The
        // bind on the next line must come after this, so that rcv can be found inside the new
        // child.
        addView(View.inflate(context, cn.symetix.gallavia.R.layout.frg_recycleview, null));
        ButterKnife.bind(this, this);
        // Four columns, so the eight items fill two rows of four.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        rcv.setLayoutManager(layoutManager);
        mAdapter = new GridAdapter(getContext());
        rcv.setAdapter(mAdapter);
        // Clicks arrive through an item touch listener rather than through the holders, and the
        // reported position indexes the adapter's list.
        rcv.addOnItemTouchListener(new RecyclerItemClickListener(getContext(),
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // No account yet means refreshData has not run, so the tap is dropped.
                        if (account == null) {
                            return;
                        }
                        // Anonymous accounts can only reach position 0, which then goes through
                        // the login check.
                        if (position > 0 && account.isAnonymous()) {
                            return;
                        }
                        if (mFragment == null) {
                            return;
                        }
                        switch (position) {
                            case 0:
                                // 我的收藏
                                if (!SessionUtil.isLogin(getContext(), true))
                                    return;
                                BaseActivity.open(getActivity(), MyFavoriteActivity.class);
                                break;
                            case 1:
                                // 播放历史
                                BaseActivity.open(getActivity(), RecentPlayActivity.class);
                                break;
                            case 2:
                                // 下载管理
                                BaseActivity.open(getActivity(), DownloadSongActivity.class);
                                break;
                            case 3:
                                // 本地音乐
                                DJLocalSongActivity.open(getActivity());
                                break;
                            case 4:
                                // 上传歌曲(手机绑定)
                                if (currentUser == null) {
                                    return;
                                }
                                if (!currentUser.isPhoneBind()) {
                                    // Users without a bound phone get a confirm dialog. Confirming
                                    // dismisses it and opens the phone entry screen in bind mode;
                                    // cancelling only dismisses it.
                                    DialogUtil.showConfirm(getActivity(), cn.symetix.gallavia.R.layout.dialog_dj_bindphone_confirm, new DialogUtil.OnSubmitListener() {
                                        @Override
                                        public void onCancel(Dialog dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onConfirm(Dialog dialog) {
                                            dialog.dismiss();
                                            EnterPhoneActivity.launch(getActivity(), EnterPhoneFragment.Type.BIND);
                                        }
                                    });
                                } else {
                                    DJUserSongImportActivity.open(getActivity(), DJUserSongImportActivity.class);
                                }
                                break;
                            case 5:
                                // 消息
                                DJReplyActivity.open(getActivity());
                                break;
                            case 6:
                                // 我的钱包
                                DJMyAccountActivity.open(getActivity());
                                break;
                            case 7:
                                // 更多
                                int local[] = new int[2];
                                view.getLocationInWindow(local); //获取在当前窗口内的坐标
                                Intent intent = new Intent("BROADCAST_ZONE_SHOW_MOREMENU");
                                intent.putExtra("location", local);
                                ULog.out("location:" + local[0] + "---" + local[1]);
                                context.sendBroadcast(intent);
                                break;

                        }

                    }

                    @Override
                    public void onLongClick(View view, int position) {

                    }
                }));
    }

    /**
     * Holds the fixed item list and the unread message count, and binds the icon, label and marker
     * for each cell.
     */
    public static class GridAdapter extends RecyclerView.Adapter<GridAdapter.GridHolder> {
        private Context context;
        private List<ItemData> mDatas = new ArrayList<>();

        public GridAdapter(Context context) {
            this.context = context;
            // Runs after context is assigned, because the last item's icon is resolved through
            // that context.
            initData();
        }

        public static class ItemData {
            public int iconRes;
            public String name;

            public ItemData(int iconRes, String name) {
                this.iconRes = iconRes;
                this.name = name;
            }
        }

        private int unReadMessageCount = 0;

        public void setUnReadMessageCount(int unReadMessageCount) {
            this.unReadMessageCount = unReadMessageCount;
        }

        private void initData() {
            // The order of this list fixes each item's position, and the click switch and the
            // marker checks in onBindViewHolder rely on it.
            mDatas.addAll(new ArrayList<ItemData>() {
                {
                    add(new ItemData(cn.symetix.gallavia.R.drawable.btn_zone_like, "收藏"));
                    add(new ItemData(cn.symetix.gallavia.R.drawable.btn_zone_history_icon, "播放历史"));
                    add(new ItemData(cn.symetix.gallavia.R.drawable.btn_zone_download, "下载"));
                    add(new ItemData(cn.symetix.gallavia.R.drawable.btn_zone_files, "本地音乐"));
                    add(new ItemData(cn.symetix.gallavia.R.drawable.btn_zone_upload, "上传"));
                    add(new ItemData(cn.symetix.gallavia.R.drawable.btn_zone_message, "消息"));
                    add(new ItemData(cn.symetix.gallavia.R.drawable.btn_zone_wallet, "钱包"));
                    // The more icon comes from the zone_icon_more theme attribute, with
                    // btn_zone_more passed as the default.
                    add(new ItemData(AttrsUtils.getValueOfResourceIdAttr(context, cn.symetix.gallavia.R.attr.zone_icon_more, cn.symetix.gallavia.R.drawable.btn_zone_more), "更多"));
                }
            });
        }

        @Override
        public GridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            GridHolder holder = new GridHolder(View.inflate(context,
                    cn.symetix.gallavia.R.layout.item_myzone_grid, null));
            return holder;
        }

        @Override
        public void onBindViewHolder(GridHolder holder, int position) {
            ItemData data = mDatas.get(position);
            holder.iv_img.setImageResource(data.iconRes);
            holder.tv_name.setText(data.name);

            // Every branch sets the marker's visibility explicitly, because a recycled holder
            // would otherwise keep the marker from a cell bound earlier.
            if (position == 6) {
                //我的钱包
                if (Session.getSharedSession().getNotifyNum().hasChargeUnread()) {
                    holder.iv_unread.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_unread.setVisibility(View.GONE);
                }
            } else if (position == 5) {
                //消息
                if (unReadMessageCount > 0) {
                    holder.iv_unread.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_unread.setVisibility(View.GONE);
                }
            } else if (position == 2) {
                //下载管理
                if (SharedPreferencesUtil.getDownloadSongCount(context) + SharedPreferencesUtil.getDownloadVideoCount(context) > 0) {
                    holder.iv_unread.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_unread.setVisibility(View.GONE);
                }
            } else {
                holder.iv_unread.setVisibility(View.GONE);
            }


        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        public static class GridHolder extends RecyclerView.ViewHolder {
            @BindView(cn.symetix.gallavia.R.id.iv_img)
            public ImageView iv_img;
            @BindView(cn.symetix.gallavia.R.id.tv_name)
            public TextView tv_name;
            @BindView(cn.symetix.gallavia.R.id.iv_unread)
            public ImageView iv_unread;

            public GridHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }


    /**
     * Adds equal top and bottom spacing to each item and leaves left and right unchanged. The
     * float is truncated, so a space of 7.8 gives 7 pixels.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private float space;

        public SpaceItemDecoration(float space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.top = (int) space;
            outRect.bottom = (int) space;
        }
    }

}
