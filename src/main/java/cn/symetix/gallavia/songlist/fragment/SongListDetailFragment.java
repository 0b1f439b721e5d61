/*
 * Shows one song list: a header with the list's cover, title, owner and actions, and below it the
 * list's songs in a RecyclerView. initView binds the views, inflates the header into
 * mHeaderDefiner and hands it to the adapter as the list header; onResume then calls initData,
 * whose request callback fills the header and adapter from mSongList. The owner check is stored in
 * isSelf and decides which controls and menu items appear. Scrolling fades the top bar in, swaps
 * its icons and title, and shows a pinned copy of the header's control row. The actions play all,
 * manage, add, share, collect, edit, delete and report each work on the same shared mSongList.
 */
package cn.symetix.gallavia.songlist.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.playlist.PlayListContorller;
import cn.symetix.gallavia.playlist.PlayListUtil;
import cn.symetix.gallavia.share.OnekeyShare;
import cn.symetix.gallavia.songlist.activity.NewSongListActivity;
import cn.symetix.gallavia.songlist.activity.SongListInfoActivity;
import cn.symetix.gallavia.songlist.activity.SongListStudioActivity;
import cn.symetix.gallavia.songlist.adapter.SongListSongsForPreviewAdapter;
import cn.symetix.gallavia.utils.DialogManager;
import cn.symetix.gallavia.utils.RecyclerViewUtil;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.requestobjs.Report;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.SongList;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ToastUtil;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;

import java.util.ArrayList;

import tv.danmaku.ijk.media.SquareIjkPlayer;

public class SongListDetailFragment extends Fragment {
    /**
     * Created on first use by showProgressDialog and reused after that, with only its title
     * changed.
     */
    private ProgressLoadingDialog dialog;
    private DialogManager.DialogInfo dialogInfo;
    @BindView(com.kuaiyuhudong.djshow.R.id.head_back)
    public ImageView head_back;
    @BindView(com.kuaiyuhudong.djshow.R.id.head_title)
    public TextView head_title;
    @BindView(com.kuaiyuhudong.djshow.R.id.head_right)
    public Button head_right;
    @BindView(com.kuaiyuhudong.djshow.R.id.head_line)
    public View head_line;
    @BindView(R.id.head_layout)
    public ViewGroup head_layout;
    @BindView(R.id.header_bg)
    public View header_bg;
    @BindView(com.kuaiyuhudong.djshow.R.id.rcv)
    public RecyclerView rcv;
    /**
     * The fragment's own ll_play, iv_batch, tv_playall and rl_ctrl mirror the header's row of the
     * same IDs; setHeaderData keeps both copies in step.
     */
    @BindView(R.id.ll_play)
    public ViewGroup ll_play;
    @BindView(R.id.iv_batch)
    public ImageView iv_batch;
    @BindView(R.id.tv_playall)
    public TextView tv_playall;
    @BindView(R.id.rl_ctrl)
    public ViewGroup rl_ctrl;

    /**
     * Made in initView and released in onDestroyView.
     */
    private SquareIjkPlayer mPlayer;

    private HeaderDefiner mHeaderDefiner = new HeaderDefiner();//头部定义
    private SongList mSongList = new SongList();//歌单对象
    private SongListSongsForPreviewAdapter mAdapter = new SongListSongsForPreviewAdapter();//歌单对应的歌曲预览列表
    /**
     * Set only in the detail callback; until then false, so owner-only controls stay in their
     * layout state.
     */
    boolean isSelf;

    /**
     * A zero in these fields means not yet resolved; updateHeadStatus reads the theme attributes
     * once, on its first call.
     */
    private int iconBack = 0;
    private int iconSecondBack = 0;
    private int iconMore = 0;
    private int iconSecondMore = 0;
    private int titleColor = 0;
    private int titleSecondColor = 0;

    private boolean isTransparent = false;

    public SongList getSongList() {
        return mSongList;
    }

    public View mContainer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContainer = inflater.inflate(R.layout.frg_songlist_detail, null);
        // Runs after inflation because binding needs mContainer.
        initView();
        return mContainer;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on each resume, so returning from the edit, add or batch screens shows fresh
        // data.
        initData();
    }

    private void initView() {
        mPlayer = new SquareIjkPlayer(getContext());
        // Binding must come before any use of head_layout, head_back or the other bound fields
        // below.
        ButterKnife.bind(this, mContainer);
        head_layout.setBackgroundColor(Color.TRANSPARENT);
        //头部返回
        head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        //头部视图
        mHeaderDefiner.mHeaderView = View.inflate(getContext(), R.layout.frg_songlist_detail_header, null);
        // The header is inflated on its own, so its views go into mHeaderDefiner rather than into
        // this fragment's fields.
        ButterKnife.bind(mHeaderDefiner, mHeaderDefiner.mHeaderView);
        //播放全部
        tv_playall.setText(String.format(getString(R.string.songlist_playall), 0));
        mHeaderDefiner.tv_playall.setText(String.format(getString(R.string.songlist_playall), 0));
        //更多
        head_title.setText("我的歌单");
        head_right.setVisibility(View.VISIBLE);
        //监听
        rcv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: header rl_ctrl top 600 px and dp2px(74) = 222 gives topDiff 378;
                // scrollY 377 keeps the pinned row invisible, 378 shows it.
                int topDiff = mHeaderDefiner.rl_ctrl.getTop() - UIUtil.getInstance().dp2px(74);
                if (RecyclerViewUtil.getRecycleViewScrollY(rcv) < topDiff) {
                    rl_ctrl.setVisibility(View.INVISIBLE);
                } else {
                    rl_ctrl.setVisibility(View.VISIBLE);
                }
                changeColorToHead();
            }
        });
        // Starts in the transparent style, matching the transparent head_layout set above.
        updateHeadStatus(true);
        //头部视图
        mAdapter.setHeaderView(mHeaderDefiner.mHeaderView, rcv);
        //列表视图
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        rcv.setLayoutManager(llm);
        rcv.setAdapter(mAdapter);
    }

    private void initData() {
        // Empties the previous songs before a new fetch begins.
        mSongList.songlist.clear();
        mSongList.getSongListDetail();
        mSongList.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj obj) {
                super.onRequestFinished(obj);
                // The fragment may have been detached while the request ran; then nothing is
                // updated.
                if (getContext() == null) return;
                String accountId = Session.getCurrentAccount().uid;
                // True only when the list has an owner whose uid equals the current account's uid,
                // ignoring case.
                isSelf = mSongList.user != null && Session.getCurrentAccount().uid.equalsIgnoreCase(mSongList.user.uid);
                ULog.out("isSelf:accountId=" + accountId + ",isSelf=" + isSelf);
                setHeaderData();
                // The adapter is cleared and refilled as a whole from mSongList.songlist.
                mAdapter.clear();
                mAdapter.addAll(mSongList.songlist);

            }

            @Override
            public void onRequestFailed(RequestObj obj) {
                // A failed detail fetch closes the host activity.
                if (getActivity() != null) getActivity().finish();
            }
        });
    }

    private void setHeaderData() {
        //非自建歌单隐藏添加歌曲
        if (!isSelf) {
            mHeaderDefiner.rl_add_song.setVisibility(View.GONE);
        }
        //title
        mHeaderDefiner.tv_title.setText(mSongList.name);
        //desc
        mHeaderDefiner.tv_desc.setText(TextUtils.isEmpty(mSongList.desc) ? getString(R.string.songlist_desc2) : mSongList.desc + " >");
        tv_playall.setText(String.format(getString(R.string.songlist_playall), mSongList.count));
        mHeaderDefiner.tv_playall.setText(String.format(getString(R.string.songlist_playall), mSongList.count));
        //user

        if (mSongList.user != null) {
            //user name
            mHeaderDefiner.tv_username.setText(mSongList.user.nickname);//显示用户名称
            //user face
            GlideApp.with(getContext()).load(mSongList.user.getFace()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    mHeaderDefiner.iv_head_icon.setImageDrawable(resource);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    mHeaderDefiner.iv_head_icon.setImageResource(R.drawable.default_my_icon_fang);
                }
            });
        }
        //cover pic
        setCover(mSongList.pic);//封面
        //check collected
        if (mSongList.favorite == 1) {
            mHeaderDefiner.iv_collect.setImageResource(R.drawable.icon_collected);
        } else {
            mHeaderDefiner.iv_collect.setImageResource(R.drawable.icon_collect);
        }
        //点击desc,进入详情
        mHeaderDefiner.tv_desc.setOnClickListener(v -> {
            SongList info = mSongList.getBaseInfoSongList();
            SongListInfoActivity.launch(getContext(), info);
        });
        //播放全部
        ll_play.setOnClickListener(v -> playAll());
        mHeaderDefiner.ll_play.setOnClickListener(v -> playAll());
        //管理显示
        if (isSelf) {
            iv_batch.setVisibility(View.VISIBLE);
            mHeaderDefiner.iv_batch.setVisibility(View.VISIBLE);
        } else {
            //hide all manage menu
            iv_batch.setVisibility(View.GONE);
            mHeaderDefiner.iv_batch.setVisibility(View.GONE);
        }
        //管理
        iv_batch.setOnClickListener(v -> goBatch());
        mHeaderDefiner.iv_batch.setOnClickListener(v -> goBatch());
        //添加歌曲
        mHeaderDefiner.rl_add_song.setOnClickListener(v -> goAddSong());
        //转发
        mHeaderDefiner.ll_forword.setOnClickListener(v -> forward());
        //收藏or取消收藏
        mHeaderDefiner.ll_collect.setOnClickListener(v -> collectOrUnCollect());
    }

    //转发
    private void forward() {
        OnekeyShare share = new OnekeyShare(mSongList, getActivity());
        share.setWeiboLiuStyle(true);
        share.show();
    }

    //收藏或取消收藏该歌单
    private void collectOrUnCollect() {
        // Zero means not collected, so it collects; any other value uncollects.
        if (mSongList.favorite == 0) {//收藏
            mSongList.collectSongList();
        } else {//取消收藏
            mSongList.unCollectSongList();
        }
        mSongList.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj obj) {
                super.onRequestFinished(obj);
                // The flag is flipped locally after success rather than refetched: 0 becomes 1,
                // and any nonzero value becomes 0.
                mSongList.favorite = mSongList.favorite == 0 ? 1 : 0;
                if (mSongList.favorite == 0) {
                    ToastUtil.showLong("已经取消收藏");
                    mHeaderDefiner.iv_collect.setImageResource(R.drawable.icon_collect);
                } else {
                    ToastUtil.showLong("收藏成功");
                    mHeaderDefiner.iv_collect.setImageResource(R.drawable.icon_collected);
                }

            }

            @Override
            public void onRequestFailed(RequestObj obj) {
                // On failure favorite and the icon are left unchanged.
                super.onRequestFailed(obj);
                KShareUtil.showToastJsonStatus(KShareApplication.getInstance(), obj);
            }
        });
    }

    //播放全部
    private void playAll() {
        // An empty list shows a toast and plays nothing.
        if (mSongList.songlist.size() <= 0) {
            ToastUtil.showLong("您还没有添加作品哦");
            return;
        }
        WeiBo weibo = mSongList.songlist.get(0);
        // A single-song repeat mode is switched to list repeat before the list is queued.
        if (PlayListContorller.getInstance().getPlayMode() == PlayListContorller.PlayMode.REPEAT_SINGLE) {
            PlayListContorller.getInstance().setPlayMode(PlayListContorller.PlayMode.REPEAT);
        }
        // Passes the first entry together with the full list.
        PlayListUtil.addToDefault(weibo, mSongList.songlist);
        //播放第一首
        mPlayer.setUrl(weibo.song_url);
        mPlayer.play();
    }

    //跳至 批量管理界面
    private void goBatch() {
        // Both studio screens are opened with the list's slid and the option that chooses the
        // mode.
        SongListStudioActivity.launch(getContext(), mSongList.slid, SongListStudioFragment.OptionType.Batch);
    }

    //跳至 添加歌曲界面
    private void goAddSong() {
        SongListStudioActivity.launch(getContext(), mSongList.slid, SongListStudioFragment.OptionType.Add);
    }

    //显示更多
    @OnClick(com.kuaiyuhudong.djshow.R.id.head_right)
    public void showMoreMenu() {
        // The owner gets delete and edit, others get report; a null entry and cancel follow in
        // both cases.
        ArrayList<DialogManager.ItemInfo> dataList = new ArrayList<DialogManager.ItemInfo>() {{
            if (isSelf) {
                add(new DialogManager.ItemInfo(1, "删除歌单", 0, 0, Color.RED));
                add(new DialogManager.ItemInfo(0, "编辑歌单"));
            } else {
                add(new DialogManager.ItemInfo(2, "举报"));
            }
            add(null);
            add(new DialogManager.ItemInfo(4, "取消"));
        }};
        dialogInfo = DialogManager.showSelectGroupDialog(getActivity(), dataList, 1, new DialogManager.OnClickListener() {
            @Override
            public void onItemClick(int position, String Object) {
                // Cases 0, 1 and 2 are the numbers given above to edit, delete and report;
                // anything else, including cancel's 4, does nothing.
                switch (position) {
                    case 0:
                        NewSongListActivity.launch(getContext(), mSongList.slid);
                        break;
                    case 1:
                        showDeleteDialog();
                        break;
                    case 2:
                        if (mSongList != null && mSongList.user != null) {
                            Report reportItem = new Report();
                            // Reports the owner's uid with an empty second argument and a text
                            // holding slid; the toast shows at once, without waiting for a result.
                            reportItem.report(mSongList.user.uid, "", "举报歌单 slid:" + mSongList.slid);
                            ToastUtil.showLong("举报成功!");
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    //show delete dialog
    private void showDeleteDialog() {
        // Casts the context to Activity for the alert helper.
        MMAlert.showMyAlertDialog((Activity) getContext(), getContext().getString(R.string.alert), "确定要删除此歌单吗?", R.string.ok, R.string.cancel, new MMAlert.OnAlertSelectId() {

            @Override
            public void onClick(int whichButton) {
                // Only whichButton 102 leads to delete; every other value closes without action.
                if (whichButton == 102) {
                    delete();
                }

            }
        });

    }

    //执行删除
    private void delete() {
        // The dialog cannot be cancelled by the user; it ends on failure or after the success
        // delay.
        showProgressDialog("正在删除中...");
        mSongList.deleteSongList();
        mSongList.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj obj) {
                super.onRequestFinished(obj);
                //delay
                mContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        dismissProgressDialog();
                        ToastUtil.showLong(getString(R.string.songlist_delete_success));
                        getActivity().finish();
                    }
                }, 500);

            }

            @Override
            public void onRequestFailed(RequestObj obj) {
                dismissProgressDialog();
                KShareUtil.showToastJsonStatus(KShareApplication.getInstance(), obj);
            }
        });

    }

    //set cover
    private void setCover(Object pic) {
        // The cover is loaded from the string form of pic.
        GlideApp.with(getContext()).load(pic.toString()).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // The cast gives access to the Bitmap that the blur task needs.
                BitmapDrawable drawable = (BitmapDrawable) resource;
                mHeaderDefiner.iv_cover.setImageDrawable(drawable);//原图显示
                //本地高斯模糊处理
                NewSongListFragment.CreateBlurImageTask blurTask = new NewSongListFragment.CreateBlurImageTask(drawable.getBitmap(), mHeaderDefiner.iv_bg);
                blurTask.execute();
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // On failure the bundled bg_songlist image serves as both cover and blur source.
                BitmapDrawable drawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.bg_songlist);
                mHeaderDefiner.iv_cover.setImageDrawable(drawable);
                //本地高斯模糊处理
                NewSongListFragment.CreateBlurImageTask blurTask = new NewSongListFragment.CreateBlurImageTask(drawable.getBitmap(), mHeaderDefiner.iv_bg);
                blurTask.execute();
            }
        });
    }

    //关闭
    public void close() {
        getActivity().finish();
    }

    //进度对话框
    private void showProgressDialog(String tip) {
        // Reuses the one dialog so repeated calls don't stack windows.
        if (dialog == null) {
            dialog = new ProgressLoadingDialog(getContext(), tip);
        } else {
            dialog.setTitle(tip);
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void dismissProgressDialog() {
        // Safe to call when no dialog was made or it is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    //更新headstatus status
    private void updateHeadStatus(boolean status) {
        // true selects the transparent style, with second icons, second title color and no
        // divider; false the solid style.
        isTransparent = status;
        // Resolved once, using the defaults btn_back, btn_more and bb_text_normal when the theme
        // lacks an attribute.
        if (iconBack == 0) {
            iconBack = AttrsUtils.getValueOfResourceIdAttr(getContext(), R.attr.icon_back, R.drawable.btn_back);
            iconSecondBack = AttrsUtils.getValueOfResourceIdAttr(getContext(), R.attr.icon_second_back, R.drawable.btn_back);

            iconMore = AttrsUtils.getValueOfResourceIdAttr(getContext(), R.attr.icon_more, R.drawable.btn_more);
            iconSecondMore = AttrsUtils.getValueOfResourceIdAttr(getContext(), R.attr.icon_second_more, R.drawable.btn_more);

            titleColor = AttrsUtils.getValueOfColorAttrDefault(getContext(), R.attr.bb_text_normal_color, R.color.bb_text_normal);
            titleSecondColor = AttrsUtils.getValueOfColorAttrDefault(getContext(), R.attr.second_text_normal_color, R.color.bb_text_normal);
        }
        if (status) {
            head_back.setImageResource(iconSecondBack);
            head_title.setTextColor(titleSecondColor);
            head_right.setBackgroundResource(iconSecondMore);
            head_line.setVisibility(View.GONE);
        } else {
            head_title.setTextColor(titleColor);
            head_back.setImageResource(iconBack);
            head_right.setBackgroundResource(iconMore);
            head_line.setVisibility(View.VISIBLE);
        }
    }

    //changeColor To Head when move
    private void changeColorToHead() {
        int scrollY = RecyclerViewUtil.getRecycleViewScrollY(rcv);
        // Maps 0 to 50 dp of scroll onto alpha 0 to 255; with dp2px(50) = 150, scrollY 75 gives
        // 127.5, cast to 127, and anything past 150 clamps to 255.
        float colorFloat = scrollY * 1.0f / UIUtil.getInstance().dp2px(50) * 255;
        int color = (int) colorFloat;
        if (color > 255) color = 255;
        else if (color < 0) color = 0;
        // At full opacity the title becomes the list name; below it, "my list" or "their list" by
        // isSelf, or empty while the owner is unknown.
        if (color == 255) {
            head_title.setText(mSongList.name != null ? mSongList.name : "");
        } else {
            if (mSongList.user == null) head_title.setText("");
            else head_title.setText((isSelf ? "我" : "Ta") + "的歌单");
        }
        // Alpha under 10 keeps the transparent style; with 150 px for 50 dp, scrollY 5 gives 8 and
        // stays transparent, 6 gives 10 and switches.
        updateHeadStatus(color < 10);
        ULog.d("OnScrollLinstenr", "   color:" + color + " -mZoneHead.getY():" + (-header_bg.getY()));
        Drawable drawable = header_bg.getBackground();
        // mutate() makes the alpha change apply to this view's drawable alone, not to others
        // sharing its state.
        drawable.mutate().setAlpha(color);
    }

    /**
     * Inner class that holds the header's views, so they don't clash with the fragment's fields
     * bound to the same IDs.
     */
    public class HeaderDefiner {
        /**
         * Set by initView when the header is inflated; not bound from the layout.
         */
        public View mHeaderView;//头部视图
        @BindView(R.id.tv_title)
        public TextView tv_title;//标题
        @BindView(R.id.tv_desc)
        public TextView tv_desc;//描述
        @BindView(R.id.tv_username)
        public TextView tv_username;
        @BindView(R.id.tv_playall)
        public TextView tv_playall;
        @BindView(R.id.iv_batch)
        public ImageView iv_batch;//批量管理
        @BindView(R.id.ll_forword)
        public View ll_forword;//转发
        @BindView(R.id.ll_collect)
        public View ll_collect;//收藏
        @BindView(R.id.ll_play)
        public ViewGroup ll_play;//播放全部
        @BindView(R.id.iv_head_icon)
        public ImageView iv_head_icon;

        @BindView(R.id.rl_add_song)
        public ViewGroup rl_add_song;//添加歌曲-自创建歌单显示出对应控件容器

        @BindView(R.id.rl_ctrl)
        public ViewGroup rl_ctrl;
        @BindView(R.id.iv_bg)
        public ImageView iv_bg;

        @BindView(R.id.iv_cover)
        public ImageView iv_cover;
        @BindView(R.id.iv_collect)
        public ImageView iv_collect;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player is made with each view in initView, so it is released with the view.
        mPlayer.onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sent on every destroy, whether or not anything changed, so receivers of this action can
        // refresh their song lists.
        getActivity().sendBroadcast(new Intent("BROADCAST_MINE_SONGLIST_CHANGED"));
    }
}
