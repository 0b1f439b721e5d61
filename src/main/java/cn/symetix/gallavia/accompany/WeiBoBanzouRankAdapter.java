/*
 * Adapter for a ranked list of WeiBo items in a refreshable RecyclerView. Callers replace or
 * extend the list through clearItem and addItem, and each call refreshes the whole list. Each row
 * shows a rank, a title line with the user's name, level and lowkey flags, and the user's face.
 * For FIRST-type items it also shows like, listen and reply counts from the linked fanchang weibo.
 * Tapping a row opens the player for that item.
 */
package cn.symetix.gallavia.accompany;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.player.PlayerFragmentActivity;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.utils.TitleController;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class WeiBoBanzouRankAdapter extends BaseRecyclerAdapter<WeiBoBanzouRankHolder> implements IWeiBoAdapter {

  /**
   * Backing list whose order sets the rank shown. addItem appends references into it, so later
   * changes to the caller's list do not show here.
   */
  private List<WeiBo> mWeiboList = new ArrayList<>();
  private Context mContext;
  private ImageLoader loader;

  public WeiBoBanzouRankAdapter(Context cxt) {
    mContext = cxt;
    loader = ImageLoaderUtil.getInstance();
  }

  @Override
  public void clearItem() {
    mWeiboList.clear();
    notifyDataSetChanged();
  }

  @Override
  public void addItem(List<WeiBo> list) {
    mWeiboList.addAll(list);
    notifyDataSetChanged();
  }

  /**
   * Holders built here pass false, so no views are bound and container stays null. Only
   * onCreateViewHolder produces rows that onBindViewHolder can fill.
   */
  @Override
  public WeiBoBanzouRankHolder getViewHolder(View view) {
    return new WeiBoBanzouRankHolder(view, false);
  }

  @Override
  public WeiBoBanzouRankHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
    // Inflated without a parent, so the layout_* attributes on the XML root are not applied.
    return new WeiBoBanzouRankHolder(View.inflate(mContext, R.layout.item_weibolist_banzhou_rank, null), true);
  }

  @Override
  public void onBindViewHolder(final WeiBoBanzouRankHolder holder, int position, boolean isItem) {
    final WeiBo weibo = mWeiboList.get(position);
    int level = 0;
    // Positions 0 to 2 get medal drawables from theme attributes, with the bundled small rank
    // icons as defaults. From position 3 on, the text rank is position + 1, so position 3 shows
    // "4". Both views have their visibility set on every bind because holders are recycled.
    if (position < 3) {
      holder.iv_rank.setVisibility(View.VISIBLE);
      holder.tv_rank.setVisibility(View.GONE);
      switch (position) {
        case 0:
          holder.iv_rank.setImageResource(AttrsUtils.getValueOfResourceIdAttr(mContext, R.attr.icon_rank_one, R.drawable.bb_rank_small_1_icon));
          break;
        case 1:
          holder.iv_rank.setImageResource(AttrsUtils.getValueOfResourceIdAttr(mContext, R.attr.icon_rank_two, R.drawable.bb_rank_small_2_icon));
          break;
        case 2:
          holder.iv_rank.setImageResource(AttrsUtils.getValueOfResourceIdAttr(mContext, R.attr.icon_rank_three, R.drawable.bb_rank_small_3_icon));
          break;
      }
    } else {
      holder.iv_rank.setVisibility(View.GONE);
      holder.tv_rank.setVisibility(View.VISIBLE);
      holder.tv_rank.setText(position + 1 + "");
    }
    // level stays 0 when weibo.level is null or not an integer, since parseInt throws
    // NumberFormatException for both. For example, "12" gives 12 and "" gives 0.
    try {
      level = Integer.parseInt(weibo.level);
    } catch (NumberFormatException e) {

    }
      TitleController.getInstance("伴奏详情", holder.ll_title).lowKey(weibo.getExtension().lowkey, weibo.getExtension().peerage_lowkey).title(weibo.getFullName(), R.style.bb_medium_medium_dp_text_view).level(level);
    loader.displayImage(weibo.getFace(), holder.mWeiboUserImage, ImageUtil.getOvaledCornerDefaultOption());
    WeiBo.TypeWeibo type = weibo.getWeiBoType();
    // Counts are blanked before the type switch so a recycled row does not keep a previous item's
    // numbers. Only FIRST-type items can refill them.
    holder.mLike.setText("");
    holder.mListen.setText("");
    holder.mReply.setText("");

    switch (type) {
      case FIRST:
        showWeiboSong(weibo, holder);
        break;
      default:
        break;
    }
    // 设置点击事件，进入播放器
    holder.container.setOnClickListener(v -> PlayerFragmentActivity.launch(mContext, weibo));
  }

  private void showWeiboSong(WeiBo weibo, WeiBoBanzouRankHolder holder) {
    // Counts are filled only for a non-NONE fanchang type with a live, not deleted fanchang weibo;
    // otherwise the row keeps the empty counts set in onBindViewHolder.
    if (weibo.getFanChangType() != WeiBo.FanchangType.NONE) {
      WeiBo fanchangWeibo = weibo.getFanchangWeibo();
      if (fanchangWeibo == null || holder == null)
        return;
      if (fanchangWeibo.isDeleted())
        return;
      String like_count = fanchangWeibo.liked_count;
      String listen_count = fanchangWeibo.listend_count;
      String reply_count = fanchangWeibo.replys;
      holder.mLike.setText(like_count);
      holder.mListen.setText(listen_count);
      holder.mReply.setText(reply_count);
    }
  }

  @Override
  public int getAdapterItemCount() {
    return mWeiboList.size();
  }
}
