/*
 * Lays out a ranked list of topics for a ListView, two per row, and leaves the first topic out of
 * the rows so showWeibo can show it on its own. Row r shows list entries 2r+1 and 2r+2. When rank
 * display is on, each cell gets its place number, with theme-chosen badges for places one to
 * three. Tapping a cover opens the player with the tagged topic's weibo and the weibo list the
 * caller supplies through addWeiBoList and cleanWeiBoList. Covers load through Glide, and a WebP
 * cover that fails to load is replaced by the topic's original face picture.
 */
package cn.gallavia.blackbeauty.main.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gallavia.blackbeauty.base.bean.Topic;
import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.player.PlayerFragmentActivity;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.utils.TitleController;
import cn.symetix.gallavia.utils.VideoUtils;
import cn.symetix.gallavia.widget.AlignedImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.utils.bitmaputil.PlayerImageAminDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ZoneTopsAdapter extends ArrayListAdapter<Topic> implements View.OnClickListener {

    private static final String TAG = "HotWeiboAdapter";

    DisplayImageOptions options = ImageUtil.getDefaultPlayerImageAminOption(1);
    DisplayImageOptions levelOptions = ImageUtil.getDefaultLevelOption();
    private ImageLoader imgLoader;
    private Activity activity;
    /**
     * Only handed to the player on click. It stays null until addWeiBoList is first called, and
     * cleanWeiBoList empties the same list object rather than dropping it.
     */
    private List<WeiBo> mWeiBoList;
    // 每列有多少个项目
    private final static int ITEMS = 2;

    /**
     * Set once in the constructor; when false, cells show only the song name, with no place number
     * or badge.
     */
    private boolean showPosition = false;

    public void cleanWeiBoList() {
        if (mWeiBoList != null) {
            mWeiBoList.clear();
        }
    }

    public void addWeiBoList(List<WeiBo> weiboList) {
        if (this.mWeiBoList == null) {
            this.mWeiBoList = new ArrayList<WeiBo>();
        }
        // Appends to whatever is already held, so callers who want a fresh list call
        // cleanWeiBoList first.
        this.mWeiBoList.addAll(weiboList);
    }

    /**
     * Built on the thread that constructs the adapter, so fallback loads posted from Glide's
     * failure callback run on that thread's looper.
     */
    private final Handler mHandler = new Handler();

    public ZoneTopsAdapter(Activity activity, boolean showPosition) {
        super(activity);
        this.activity = activity;
        this.showPosition = showPosition;
        imgLoader = ImageLoaderUtil.getInstance();
        // The rank fields' initialisers run before this body, so each call receives the default
        // drawable declared near the bottom of the class.
        oneIcon = AttrsUtils.getValueOfResourceIdAttr(activity, R.attr.icon_rank_one, oneIcon);
        twoIcon = AttrsUtils.getValueOfResourceIdAttr(activity, R.attr.icon_rank_two, twoIcon);
        threeIcon = AttrsUtils.getValueOfResourceIdAttr(activity, R.attr.icon_rank_three, threeIcon);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled view is reused only if it carries a ViewHolder tag; otherwise a new row is
        // inflated, and createHolder sets its top layout height.
        if (convertView == null || convertView.getTag() == null || (!(convertView.getTag() instanceof ViewHolder))) {
            convertView = mInflater.inflate(R.layout.bb_item_main_weibo, null);
            viewHolder = createHolder(convertView, true);
            convertView.setTag(viewHolder);
            convertView.findViewById(R.id.hot_item_layout_top);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        showWeibos(viewHolder, position);
        return convertView;
    }

    @Override
    public int getCount() {
        ULog.d(TAG, "mList.size() = " + mList.size());
        // Rows round up: with 6 items the list size less the head is 5 and (5 + 1) / 2
        // gives 3 rows, so the last odd item is shown in a half-filled row.
        return (getListSize() + 1) / 2;
    }

    public int getListSize() {
        // An empty list gives 0 rather than −1, so getCount gives (0 + 1) / 2 = 0 rows.
        if (mList.size() == 0) {
            return 0;
        }
        return mList.size() - 1;
    }

    public Topic getWeibo(int position) {
        // Shifts past the head entry, so index 0 reads mList[1]; an index past the end gives null
        // instead of throwing.
        position += 1;
        Topic weibo = null;
        if (position < mList.size()) {
            weibo = mList.get(position);
        }
        return weibo;
    }

    private void showWeibos(ViewHolder v, int position) {
        ULog.d(TAG, "showWeibos 001 ; position: " + position);
        // 将每个位置上的子项目保存到一个数组里面
        View[] items = new View[]{v.item1, v.item2};
        // 提取图像
        ImageView[] images = new ImageView[]{v.image01,
                v.image02};
        ImageView[] posBgImages = new ImageView[]{v.posIcon1,
                v.posIcon2};
        // 标题
        ViewGroup[] ll_titles = new ViewGroup[]{v.ll_title1, v.ll_title2};
        ImageView[] videoIcons = new ImageView[]{v.videoIcon1, v.videoIcon2};
        TextView[] peopleNums = new TextView[]{v.peopleNum1, v.peopleNum2};
        ULog.d(TAG, "showWeibos 002 ; position: " + position);

        // Rows are recycled, so both cells are first reset to visible with a blank image, the
        // default background and no badge before the new topics fill them.
        for (int i = 0; i < images.length; i++) {
            images[i].setScaleType(ImageView.ScaleType.CENTER_CROP);

            items[i].setVisibility(View.VISIBLE); // 要显示所有项目，因为复Recycle
            images[i].setImageBitmap(null);
            images[i].setBackgroundResource(R.drawable.default_room_touxiang_zheng);
            posBgImages[i].setVisibility(View.GONE);
        }

        // 列表首项由 showWeibo 单独显示，这里从第二项起每行取两项
        Topic[] topics = new Topic[ITEMS];
        int count = getListSize();
        for (int i = 0; i < topics.length; i++) {
            // Row position p takes items 2p and 2p+1 of the list without its head. With 5 such
            // items, row 2 asks for 4 and 5, and 5 is out of range, so the second slot stays null.
            int index = position * 2 + i;
            if (index < count) {
                topics[i] = getWeibo(index);
            } else {
                topics[i] = null;
            }
        }


        for (int i = 0; i < topics.length; i++) {
            final Topic t = topics[i];
            if (t == null) {
                // INVISIBLE, unlike GONE, keeps the empty cell's space, so the lone topic keeps
                // its place in the row.
                items[i].setVisibility(View.INVISIBLE);
            } else {
                int lowKey = 0;
                int peerage_lowkey = 0;
                // Missing extension data counts as 0 for both low-key values given to the title.
                if (t.getExtension() != null) {
                    lowKey = t.getExtension().getLowkey();
                    peerage_lowkey = t.getExtension().getPeerage_lowkey();
                }
                TitleController.getInstance("首页榜单",ll_titles[i]).lowKey(lowKey, peerage_lowkey)
                    .title(t.getFullName(), R.style.bb_hot_item_small_text)
                    .auth(t.getIcon());
                // When VideoUtils.isUseCoverAnimal allows it for this topic's WebP flag, the WebP
                // loads with the face picture as fallback; otherwise the face picture loads
                // directly.
                if (VideoUtils.isUseCoverAnimal(t.hasWebP())) {
                    displaySongBg(images[i], t.getWebP(), t.getFace_original(), R.drawable.default_room_touxiang_zheng);
                } else {
                    displaySongBg(images[i], t.getFace_original(), R.drawable.default_room_touxiang_zheng);
                }

                String HotWeiboSongName = t.getSong_name();
                // The topic is stored under its own tag key so onClick can find it without keeping
                // per-view state in the adapter.
                images[i].setTag(R.id.for_image_set_tag, t);
                images[i].setOnClickListener(this);
                if (showPosition) {
                    int num = position * 2 + i;
                    // Place numbers start at 2 because the head entry is first. Row 0 gives 2 and
                    // 3, which get the small badges; row 1, slot 0 gives 4, shown as "4." before
                    // the song name.
                    num = num + 2;
                    if (num == 2) {
                        posBgImages[i].setVisibility(View.VISIBLE);
                        posBgImages[i].setImageResource(twoIcon);
                        peopleNums[i].setText(HotWeiboSongName);
                    } else if (num == 3) {
                        posBgImages[i].setVisibility(View.VISIBLE);
                        posBgImages[i].setImageResource(threeIcon);
                        peopleNums[i].setText(HotWeiboSongName);
                    } else {
                        peopleNums[i].setText(num + "." + HotWeiboSongName);
                    }
                } else {
                    peopleNums[i].setText(HotWeiboSongName);
                }

                // Depends only on media type, and is hidden otherwise so a recycled cell does not
                // keep a stale marker.
                if (t.getMediaType() == WeiBo.MediaType.Video) {
                    videoIcons[i].setVisibility(View.VISIBLE);
                    videoIcons[i].setImageResource(R.drawable.weibo_type_video_icon);
                } else {
                    videoIcons[i].setVisibility(View.GONE);
                }
            }
        }
    }

    private void setSex(ImageView v, WeiBo w) {
        // Gender 1 gets the boy image; every other value, including 0, gets the girl image.
        if (w.gender == 1) {
            v.setImageResource(R.drawable.zone_image_boy);
        } else {
            v.setImageResource(R.drawable.zone_image_girl);
        }
    }

    // 设置动画
    private void displayHeadSongBg(final ImageView view, String url, int defaultImage) {
        if (defaultImage <= 0) {
            defaultImage = R.drawable.default_room_touxiang_zheng;
        }
        // Differs from the two-argument displaySongBg only in applying a PlayerImageAminDisplayer
        // built with 1.
        GlideApp.with(mContext).load(url).transform(new PlayerImageAminDisplayer(1)).placeholder(defaultImage).into(view);
    }

    private void displaySongBg(final ImageView view, String url, int defaultImage) {
        if (defaultImage <= 0) {
            defaultImage = R.drawable.default_room_touxiang_zheng;
        }
        GlideApp.with(mContext).load(url).placeholder(defaultImage).into(view);
    }

    public void displaySongBg(final ImageView view, String url, final String fallbackUrl,
                              int defaultImage) {
        if (defaultImage <= 0) {
            defaultImage = R.drawable.default_room_touxiang_zheng;
        }
        final int finalDefaultImage = defaultImage;
        // On failure the retry is posted instead of started inside Glide's callback. It loads
        // fallbackUrl through the two-argument overload, which has no listener, so at most one
        // fallback is tried per call.
        RequestListener<Drawable> requestListener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        displaySongBg(view, fallbackUrl, finalDefaultImage);
                    }
                });
                // Returning true tells Glide the failure is handled, so Glide does not pass the
                // failure on to the view before the fallback load starts.
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // false lets Glide set the loaded drawable into the view as usual.
                return false;
            }
        };
        GlideApp.with(mContext).load(url).listener(requestListener).placeholder(defaultImage).into(view);
    }


    /**
     * Fills only the first cell of a holder with the head topic. It uses top-aligned MATRIX
     * scaling and 20sp text, and when ranks are shown, it adds the first-place badge next to the
     * plain song name.
     */
    public void showWeibo(ViewHolder holder, Topic topic) {
        if (topic == null) {
            return;
        }
        int lowKey = 0;
        int peerage_lowkey = 0;
        if (topic.getExtension() != null) {
            lowKey = topic.getExtension().getLowkey();
            peerage_lowkey = topic.getExtension().getPeerage_lowkey();
        }
        TitleController.getInstance("首页榜单",holder.ll_title1).lowKey(lowKey, peerage_lowkey)
                .title(topic.getFullName(), R.style.bb_hot_item_small_text)
                .auth(topic.getIcon());
        ULog.out("displaySongBg.url:" + topic.getFace_original());
        holder.image01.setScaleType(ImageView.ScaleType.MATRIX);
        holder.image01.setAlignType(AlignedImageView.AlignType.TOP);
        if (VideoUtils.isUseCoverAnimal(topic.hasWebP())) {
            displaySongBg(holder.image01, topic.getWebP(), topic.getFace_original(), R.drawable.default_room_touxiang_zheng);
        } else {
            displaySongBg(holder.image01, topic.getFace_original(), R.drawable.default_room_touxiang_zheng);
        }

        String HotWeiboSongName = topic.getSong_name();
        holder.image01.setTag(R.id.for_image_set_tag, topic);
        holder.peopleNum1.setTextSize(20);

        if (showPosition) {
            // 排名第一的标签图片
            holder.posIcon1.setVisibility(View.VISIBLE);
            holder.posIcon1.setImageResource(oneIcon);
            holder.peopleNum1.setText(HotWeiboSongName);
        } else {
            holder.peopleNum1.setText(HotWeiboSongName);
        }

        holder.image01.setOnClickListener(this);

        if (topic.getMediaType() == WeiBo.MediaType.Video) {
            holder.videoIcon1.setVisibility(View.VISIBLE);
            holder.videoIcon1.setImageResource(R.drawable.weibo_type_video_icon);
        } else {
            holder.videoIcon1.setVisibility(View.GONE);
        }
    }

    /**
     * Fields ending in 1 belong to the first cell and those ending in 2 to the second;
     * createHolder fills them all from one inflated row.
     */
    public class ViewHolder {
        View item1;
        View item2;
        // 标题控件
        ViewGroup ll_title1;
        ViewGroup ll_title2;
        AlignedImageView image01;
        public ImageView posIcon1;
        public TextView peopleNum1;
        public ImageView videoIcon1;

        AlignedImageView image02;
        public ImageView posIcon2;
        public TextView peopleNum2;
        public ImageView videoIcon2;

        ViewHolder() {}
    }

    /**
     * −1 means not yet measured; once computed, the height is reused for every later row.
     */
    private int item_height = -1;

    private void initHolderHeight(View parent) {
        if (item_height < 0) {
            // Half the screen width after three medium margins. For example, (1080 − 3 × 30) / 2 =
            // 495px, which becomes the row's top layout height.
            item_height = (int) ((UIUtil.getInstance().getmScreenWidth() - activity.getResources().getDimension(R.dimen.bb_all_medium_merge) * 2 - activity.getResources()
                    .getDimension(R.dimen.bb_all_medium_merge)) / 2);
        }
        View item = parent.findViewById(R.id.hot_item_layout_top);
        ViewGroup.LayoutParams params = item.getLayoutParams();
        params.height = item_height;
        item.setLayoutParams(params);
        ULog.d(TAG, "item_height: " + item_height);
    }

    public ViewHolder createHolder(View v, Boolean initHeight) {
        ViewHolder w = new ViewHolder();
        if (initHeight)
            initHolderHeight(v);

        w.item1 = v.findViewById(R.id.hot_item_01);
        w.item2 = v.findViewById(R.id.hot_item_02);

        w.ll_title1 = v.findViewById(R.id.ll_title1);
        w.ll_title2 = v.findViewById(R.id.ll_title2);
        w.image01 = v.findViewById(R.id.hot_item_image_01);
        w.image02 = v.findViewById(R.id.hot_item_image_02);

        w.peopleNum1 = (TextView) v.findViewById(R.id.hot_item_num_01);
        w.peopleNum2 = (TextView) v.findViewById(R.id.hot_item_num_02);
        w.videoIcon1 = (ImageView) v.findViewById(R.id.weibo_video_icon_01);
        w.videoIcon2 = (ImageView) v.findViewById(R.id.weibo_video_icon_02);
        w.posIcon1 = (ImageView) v.findViewById(R.id.hot_item_top_line_image_01);
        w.posIcon2 = (ImageView) v.findViewById(R.id.hot_item_top_line_image_02);
        return w;
    }

    /**
     * Defaults for the place badges; the constructor may replace them with values from the theme.
     */
    private int oneIcon = R.drawable.bb_rank_small_1_icon;
    private int twoIcon = R.drawable.bb_rank_small_2_icon;
    private int threeIcon = R.drawable.bb_rank_small_3_icon;

    @Override
    public void onClick(View v) {
        // Both cover images share one handler. The tag holds the Topic set when the cell was last
        // filled, and any other tag is ignored.
        switch (v.getId()) {
            case R.id.hot_item_image_01:
            case R.id.hot_item_image_02:
                Object obj = v.getTag(R.id.for_image_set_tag);
                if (obj instanceof Topic) {
                    Topic weibo = (Topic) obj;
                    PlayerFragmentActivity.launch(activity, weibo.getWeiBo(), mWeiBoList);
                }
                break;
        }
    }
}
