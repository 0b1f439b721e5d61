/*
 * Binds each WeiBo item to a row inflated from item_weibolist_hechang, caching the row's views in
 * a ViewHolderV3 kept as the row's tag so that recycled rows skip the view lookups. getView fills
 * the post time, the title bar, the avatar and the text, and it shows the grade and score only for
 * items that carry pitch data with a positive score. onItemClick converts the clicked list
 * position into an index in mList and opens PlayerFragmentActivity for that item.
 */
package cn.symetix.gallavia.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.player.PlayerFragmentActivity;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.utils.TitleController;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.DateUtil;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ULog;

public class WeiBoAdapterHechang extends ArrayListAdapter<WeiBo> implements AdapterView.OnItemClickListener {

    final String TAG = WeiBoAdapterHechang.class.getName();
    /**
     * Shared image loader, fetched once in the constructor and used for every row's avatar.
     */
    private ImageLoader loader;

    public WeiBoAdapterHechang(Activity context) {
        super(context);
        loader = ImageLoaderUtil.getInstance();
    }

    private class ViewHolderV3 {
        public ImageView mWeiboUserImage;
        public TextView mWeiboContent;
        public TextView mWeiboAddTime;

        public LinearLayout llTitle;
        public TextView tv_grade;
        public TextView tv_score;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ULog.d(TAG, "getView start " + position);

        WeiBo weibo = (WeiBo) getItem(position);
        ULog.d(TAG, "   position:" + position + " weibo.hasPitch:" + weibo.hasPitch + " weibo.score:" + weibo.score + "  weibo.grade:" + weibo.grade);

        ViewHolderV3 holderV3 = null;

        // A recycled row is reused only if it carries a holder tag; a view with no tag is thrown
        // away and a fresh row is inflated and tagged.
        if (convertView != null && convertView.getTag() != null) {
            holderV3 = (ViewHolderV3) convertView.getTag();
        } else {
            // Inflated with a null parent, so the row takes its layout params from the list when
            // it is attached rather than at inflation.
            convertView = mInflater.inflate(R.layout.item_weibolist_hechang, null);
            holderV3 = createHolderV3(convertView);
            convertView.setTag(holderV3);
        }

        setForTime(holderV3.mWeiboAddTime, weibo.addtime);

        // The preference key combines the "r_" prefix with the item's tid.
        PreferencesUtils.loadPrefBoolean(mContext, "r_" + weibo.tid, false);
        // Title with low-key flags, name style and auth icon.
        TitleController.getInstance("动态音频", holderV3.llTitle).lowKey(weibo.getExtension().lowkey, weibo.getExtension().peerage_lowkey).title(weibo.getFullName(), R.style.bb_medium_medium_dp_text_view)
            .auth(weibo.authIcon);

        loader.displayImage(weibo.getFace(), holderV3.mWeiboUserImage, ImageUtil.getOvaledCornerDefaultOption());

        holderV3.mWeiboContent.setText(weibo.real_content);

        // Both conditions must hold: with hasPitch true and score 0, the grade and score stay
        // hidden. The else branch is needed because a recycled row may still show the previous
        // item's score, and INVISIBLE keeps the space so every row has the same layout.
        if (weibo.hasPitch && weibo.score > 0) {
            holderV3.tv_grade.setVisibility(View.VISIBLE);
            holderV3.tv_score.setVisibility(View.VISIBLE);
            holderV3.tv_grade.setText(weibo.grade);
            // The int cast drops any fraction, so a score of 87.9 is shown as 87 followed by the
            // unit suffix.
            holderV3.tv_score.setText((int) weibo.score + "分");
        } else {
            holderV3.tv_grade.setVisibility(View.INVISIBLE);
            holderV3.tv_score.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Treats the time string as a number; a null or non-numeric value throws inside the try and
     * leaves lTime at 0, which is then formatted like any other value.
     */
    private void setForTime(TextView v, String time) {
        long lTime = 0;
        try {
            lTime = Long.parseLong(time);
        } catch (Exception e) {

        }

        v.setText(DateUtil.converTime(lTime));
    }

    /**
     * Looks up each child view once per inflated row, so later binds of the same row only read the
     * holder's fields.
     */
    private ViewHolderV3 createHolderV3(View contentView) {

        ViewHolderV3 holderV3 = new ViewHolderV3();

        holderV3.mWeiboUserImage = (ImageView) contentView.findViewById(R.id.weibo_user_head);
        holderV3.mWeiboContent = (TextView) contentView.findViewById(R.id.weibo_content);
        holderV3.mWeiboAddTime = (TextView) contentView.findViewById(R.id.weibo_add_time);

        holderV3.llTitle = (LinearLayout) contentView.findViewById(R.id.ll_title);
        holderV3.tv_grade = (TextView) contentView.findViewById(R.id.tv_grade);
        holderV3.tv_score = (TextView) contentView.findViewById(R.id.tv_score);
        return holderV3;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        // Subtracts getOffset() from the clicked position and proceeds only if the result is a
        // valid mList index, so positions outside the data range start nothing.
        if (index - getOffset() > -1 && index - getOffset() < mList.size()) {
            WeiBo model = mList.get(index - getOffset());

            PlayerFragmentActivity.launch(mContext, model);
        }

    }

}
