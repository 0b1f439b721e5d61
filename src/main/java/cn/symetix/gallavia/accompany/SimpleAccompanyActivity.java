/*
 * Shows a detail screen for one Song passed in through the launch intent. The screen has the song
 * and singer texts, a round singer avatar and a blurred copy of the singer image as the banner
 * background, above a ViewPager of fragments built by AccompanyFragmentAdapter. A
 * StickyNavScrollView reports when the tab bar should float, and its callbacks move the single
 * navLayout view between the in-page and floating containers while switching the title bar between
 * transparent and opaque. Tapping tv_chang_type calls RoomUtil.getMicAndRecord once the song has a
 * baseURL, and refreshes the song info through songInfoListener first when it has none. Page start
 * and end events go to the analytics agent in onResume and onPause.
 */
package cn.symetix.gallavia.accompany;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.sing.view.StickyNavScrollView;
import cn.symetix.gallavia.ui.BanzouSimpleActivity;
import cn.symetix.gallavia.ui.BaseSwipeBackActivity;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.utils.RoomUtil;
import cn.symetix.gallavia.widget.TabPageIndicator;

import com.kuaiyuhudong.djshow.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.utils.DrawableGaosi;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ULog;
import com.umeng.analytics.MobclickAgent;

/**
 * 伴奏详情
 */

public class SimpleAccompanyActivity extends BaseSwipeBackActivity implements View.OnClickListener{
    @BindView(R.id.head_back)
    ImageView head_back;
    @BindView(cn.symetix.gallavia.R.id.head_layout)
    ViewGroup head_layout;
    @BindView(R.id.head_title)
    TextView head_title;
    @BindView(cn.symetix.gallavia.R.id.iv_song_image)
    ImageView iv_song_image;
    @BindView(cn.symetix.gallavia.R.id.iv_user_face)
    ImageView iv_user_face;
    @BindView(cn.symetix.gallavia.R.id.tv_song_name)
    TextView tv_song_name;
    @BindView(cn.symetix.gallavia.R.id.tv_user_name)
    TextView tv_user_name;
    @BindView(cn.symetix.gallavia.R.id.tv_hechang_number)
    TextView tv_hechang_number;
    @BindView(cn.symetix.gallavia.R.id.tv_chang_type)
    TextView tv_chang_type;
    @BindView(cn.symetix.gallavia.R.id.song_has_pitch)
    TextView song_has_pitch;
    @BindView(R.id.vp_content)
    ViewPager mPager;
    @BindView(cn.symetix.gallavia.R.id.sv)
    public StickyNavScrollView sv;
    @BindView(cn.symetix.gallavia.R.id.ll_nav_container)
    public LinearLayout ll_nav_container;
    @BindView(cn.symetix.gallavia.R.id.indicator)
    public TabPageIndicator indicator;
    @BindView(cn.symetix.gallavia.R.id.rl_nav_layout)
    public ViewGroup navLayout;
    @BindView(cn.symetix.gallavia.R.id.ll_float_nav_container)
    public LinearLayout ll_float_nav_container;


    protected final int DOWNLOAD_PROGRESS = 301;
    protected final int DOWNLOAD_START = 302;
    protected final int DOWNLOAD_FINISH = 303;

    /**
     * The song on display, used by initView, updateView and onClick. Intent extras are read after
     * the saved-state bundle, so an intent value replaces a restored one. onClick may swap it for
     * the downloaded copy with the same uid.
     */
    private Song mSong;
    private ImageLoader imageloader = ImageLoaderUtil.getInstance();

    private AccompanyFragmentAdapter mAdapter;

    /**
     * Handed to the fragment adapter in initView. This class assigns it only from the saved-state
     * bundle.
     */
    public String bzid;


    /**
     * Stores the song under the "song" key that onCreate reads back. The cast needs the Song
     * instance to implement Parcelable, or it throws ClassCastException.
     */
    public static void launch(Context context, Song song) {
        Intent intent = new Intent(context, SimpleAccompanyActivity.class);
        intent.putExtra("song", (Parcelable) song);
        context.startActivity(intent);
    }


    /**
     * mSong and bzid must be set before initView, because initView gives both to the fragment
     * adapter. ButterKnife.bind must follow setContentView so that the bound views exist. If the
     * extras exist but hold no "song", getParcelable yields null, and updateView then returns
     * without filling the header.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "UIbanzouXiangqing");
        if (mSong == null && savedInstanceState != null) {
            mSong = (Song) savedInstanceState.get("song");
        }
        if (getIntent().getExtras() != null) {
            mSong = (Song) getIntent().getExtras().getParcelable("song");
        }
        if (bzid == null && savedInstanceState != null) {
            bzid = (String) savedInstanceState.get("bzid");
        }

        setContentView(cn.symetix.gallavia.R.layout.activity_simple_accompany_v3);
        ButterKnife.bind(this);
        initView();
        updateView(mSong);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("伴奏详情界面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("伴奏详情界面");
        MobclickAgent.onPause(this);
    }


    /**
     * For the record button, a downloaded copy found by uid replaces mSong. With no baseURL the
     * song is refreshed and the method returns, and songInfoListener decides what happens next.
     * The isLoading check makes a second tap during a refresh do nothing instead of sending a
     * duplicate request.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.head_back) {
            finish();
        } else if (id == cn.symetix.gallavia.R.id.tv_chang_type) {
            Song song = Channel.getDownloadSong(mSong.uid);
            if (song != null) {
                mSong = song;
            }

            if (TextUtils.isEmpty(mSong.baseURL)) {
                if (!mSong.isLoading()) {
                    mSong.setListener(songInfoListener);
                    mSong.refresh();
                }
                return;
            }
            RoomUtil.getMicAndRecord(this, mSong);
        }
    }

    private void initView() {
        head_back.setOnClickListener(this);
        head_title.setText(cn.symetix.gallavia.R.string.accompany_title);
        // The drawable is mutated before its alpha changes so that other users of the same
        // drawable state are unaffected. Alpha 0 keeps the title bar transparent over the banner
        // until the nav floats.
        head_layout.getBackground().mutate().setAlpha(0);
        updateHeadBack(true);
        head_title.setVisibility(View.GONE);
        findViewById(R.id.head_line).setVisibility(View.GONE);
        tv_hechang_number.setVisibility(View.GONE);
        tv_chang_type = (TextView) findViewById(cn.symetix.gallavia.R.id.tv_chang_type);
        tv_chang_type.setOnClickListener(this);

        // Pixel offset equal to the title bar height plus the status bar height. For example, a
        // 48dp bar at density 3 (144px) plus a 72px status bar gives 216, which goes to sv.init
        // with the in-page nav container and the pager.
        int titleBarOffset = (int) (getResources().getDimension(cn.symetix.gallavia.R.dimen.title_layout_height) + getStatusBarHeight());
        sv.init(ll_nav_container, mPager, titleBarOffset);
        sv.setCallBack(new StickyNavScrollView.StateListener() {
            @Override
            public void onFloatNavNeedShow() {
                ll_float_nav_container.setVisibility(View.VISIBLE);
                ll_nav_container.removeAllViews();
                ll_float_nav_container.removeAllViews();
                ll_float_nav_container.addView(navLayout);
                head_title.setVisibility(View.VISIBLE);
                findViewById(R.id.head_line).setVisibility(View.VISIBLE);
                head_layout.getBackground().mutate().setAlpha(255);
                updateHeadBack(false);
                ULog.d(TAG, "onFloatNavNeedShow");
            }

            @Override
            public void onFloatNavNeedHide() {
                // Reverses the float. navLayout goes back to the in-page container, and the
                // floating container becomes INVISIBLE, so it keeps its layout space. The header
                // returns to transparent with the default back icon.
                ll_float_nav_container.setVisibility(View.INVISIBLE);
                ll_nav_container.removeAllViews();
                ll_float_nav_container.removeAllViews();
                ll_nav_container.addView(navLayout);
                head_title.setVisibility(View.GONE);
                findViewById(R.id.head_line).setVisibility(View.GONE);
                head_layout.getBackground().mutate().setAlpha(0);
                updateHeadBack(true);
                ULog.d(TAG, "onFloatNavNeedHide");
            }

            @Override
            public void onScrollChange(boolean scrollToTop) {
                // The broadcast is sent only when scrollToTop is true. It carries the current page
                // index and this activity's simple name for receivers to match against.
                if (scrollToTop) {
                    Intent intent = new Intent("BROADCAST_RECYLERVIEW_SCROLL_TO_TOP");
                    intent.putExtra("currPageIndex", mPager.getCurrentItem());
                    intent.putExtra("currActivityName", SimpleAccompanyActivity.class.getSimpleName());
                    sendBroadcast(intent);
                }
                ULog.d(TAG, "onScrollChange： " + scrollToTop);
            }
        });
        mAdapter = new AccompanyFragmentAdapter(getSupportFragmentManager(),mSong,bzid);
        // The limit equals the page count, so every page stays created while swiping instead of
        // being destroyed and rebuilt. For example, three pages give a limit of 3.
        mPager.setOffscreenPageLimit(mAdapter.getCount());
        mPager.setAdapter(mAdapter);
        indicator.setViewPager(mPager);

        iv_song_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the banner opens a search channel by singer for mSong.singer, with the
                // singer name as its title.
                Channel ch = new Channel(Channel.ChannelType.Search,Channel.ChannelSearchType.BySinger,mSong.singer);
                ch.title = mSong.singer;
                BanzouSimpleActivity.launch(SimpleAccompanyActivity.this,ch);
            }
        });
        // Starts hidden to match the transparent initial header. onFloatNavNeedShow makes it
        // visible.
        ll_float_nav_container.setVisibility(View.INVISIBLE);
    }

    /**
     * true sets the fixed btn_back drawable used over the transparent header. false resolves the
     * icon from the theme's icon_back attribute, with btn_back passed as the default.
     */
    private void updateHeadBack(boolean isDefault) {
        if (isDefault) {
            head_back.setImageResource(cn.symetix.gallavia.R.drawable.btn_back);
        } else {
            head_back.setImageResource(AttrsUtils.getValueOfResourceIdAttr(this, cn.symetix.gallavia.R.attr.icon_back, cn.symetix.gallavia.R.drawable.btn_back));
        }
    }

    /**
     * For invited songs the URL is singer_pic. For other songs it is getSingerPic(), falling back
     * to singer_pic when that is empty. The same URL is loaded twice: once shown in iv_user_face
     * with rounded-corner options, and once as a raw bitmap whose completion starts the blur task.
     * Failed and cancelled loads are ignored, so the banner keeps its current background.
     */
    private void updateView(Song song) {
        if (song == null)
            return;
        tv_song_name.setText(song.name);
        tv_user_name.setText(song.singer);
        song_has_pitch.setVisibility(song.hasPitch ? View.VISIBLE : View.GONE);
        String url = song.getSingerPic();
        if (song.is_invite) {
            url = song.singer_pic;
        } else if (TextUtils.isEmpty(url)) {
            url = song.singer_pic;
        }
        ImageLoader.getInstance().displayImage(url, iv_user_face, ImageUtil.getOvaledCornerDefaultOption());
        imageloader.loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, final Bitmap bitmap) {
                new CreateBlurImageTask(bitmap).execute();
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * Blurs the loaded bitmap off the main thread and sets the result as iv_song_image's
     * background in onPostExecute on the main thread. A null bitmap gives a null drawable, and the
     * background is then left unchanged.
     */
    private class CreateBlurImageTask extends AsyncTask<Void, Void, Drawable> {
        private Bitmap mBitmap;

        public CreateBlurImageTask(Bitmap bitmap) {
            this.mBitmap = bitmap;
        }

        @Override
        protected Drawable doInBackground(Void... voids) {
            Drawable drawable = null;
            if (mBitmap != null) {
                drawable = DrawableGaosi.blurBitmap(ImageUtil.cutReflectImage(mBitmap, 2));
            }
            return drawable;
        }

        @Override
        protected void onPostExecute(Drawable drawable) {
            if (drawable != null) {
                iv_song_image.setBackgroundDrawable(drawable);
            }
        }
    }
    /**
     * Receives the result of the refresh started in onClick. A finished Song that still lacks a
     * baseURL shows the get_song_info_error toast; otherwise recording starts with the Song
     * delivered here. A failure or cancellation shows the error text for its errno, except errno
     * -1000, which shows no toast.
     */
    private SimpleRequestListener songInfoListener = new SimpleRequestListener() {
        @Override
        public void onRequestFinished(RequestObj obj) {
            super.onRequestFinished(obj);
            if (obj instanceof Song) {
                Song song = (Song) obj;
                if (TextUtils.isEmpty(song.baseURL)) {
                    KShareUtil.showToast(getApplicationContext(), cn.symetix.gallavia.R.string.get_song_info_error);
                } else {
                    RoomUtil.getMicAndRecord(SimpleAccompanyActivity.this, song);
                }

            }
        }

        @Override
        public void onRequestFailed(RequestObj obj) {
            super.onRequestFailed(obj);
            if (obj.getErrno() != -1000) {
                KShareUtil.showToast(getApplicationContext(), ContextError.getErrorString(obj.getErrno(), obj.getErrObj()));
            }

        }

        @Override
        public void onRequestCancel(RequestObj obj) {
            super.onRequestCancel(obj);
            if (obj.getErrno() != -1000) {
                KShareUtil.showToast(getApplicationContext(), ContextError.getErrorString(obj.getErrno(), obj.getErrObj()));
            }
        }
    };


}
