/*
 * Fills ContentViewHolder's row fields with optional lookups after the superclass has filled the
 * medley fields, and clears them on unbind before handing over to the superclass. A field stays
 * null when the row layout lacks its id, so code reading these fields must check for null. The two
 * unbinds run in a fixed order, this one first and then ScurryInfoViewHolder_ViewBinding's, each
 * guarding its own target.
 */
package com.solrovel.djshow.ui.holder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

/**
 * Binds the song row views of ContentViewHolder. They are optional, as the lists using this row
 * have layouts with different subsets of them.
 */
public class ContentViewHolder_ViewBinding extends ScurryInfoViewHolder_ViewBinding {
  private ContentViewHolder target;

  @UiThread
  public ContentViewHolder_ViewBinding(ContentViewHolder target, View source) {
    // The superclass binds the medley views first; both bindings write into the same holder
    // object.
    super(target, source);
    this.target = target;

    target.titleTv = Utils.findOptionalViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.indexTv = Utils.findOptionalViewAsType(source, R.id.item_index_tv, "field 'indexTv'", TextView.class);
    target.userNameTv = Utils.findOptionalViewAsType(source, R.id.item_user_name_tv, "field 'userNameTv'", TextView.class);
    target.commentTv = Utils.findOptionalViewAsType(source, R.id.item_song_comment_tv, "field 'commentTv'", TextView.class);
    target.hotTv = Utils.findOptionalViewAsType(source, R.id.item_hot_tv, "field 'hotTv'", TextView.class);
    target.underlineTv = Utils.findOptionalViewAsType(source, R.id.item_underline_tv, "field 'underlineTv'", TextView.class);
    // Types are still checked: an id that exists but holds a different view class throws instead
    // of yielding null.
    target.playTagIB = Utils.findOptionalViewAsType(source, R.id.item_play_tag_ib, "field 'playTagIB'", ImageButton.class);
    target.downloadTagIv = Utils.findOptionalViewAsType(source, R.id.item_download_tag_iv, "field 'downloadTagIv'", ImageView.class);
    target.isNewTagTv = Utils.findOptionalViewAsType(source, R.id.item_isnew_tag_iv, "field 'isNewTagTv'", ImageView.class);
    target.qualityTagTv = Utils.findOptionalViewAsType(source, R.id.item_quality_tag_tv, "field 'qualityTagTv'", ImageView.class);
    target.bansouTagIv = Utils.findOptionalViewAsType(source, R.id.item_banzou_tag_iv, "field 'bansouTagIv'", ImageView.class);
    target.iv_mv_icon = Utils.findOptionalViewAsType(source, R.id.iv_mv_icon, "field 'iv_mv_icon'", ImageView.class);
    target.iv_preload = Utils.findOptionalViewAsType(source, R.id.iv_preload, "field 'iv_preload'", ImageView.class);
  }

  @Override
  public void unbind() {
    ContentViewHolder target = this.target;
    // This guards against a second unbind. The superclass keeps its own target, which is why it is
    // called at the end instead of being cleared here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.indexTv = null;
    target.userNameTv = null;
    target.commentTv = null;
    target.hotTv = null;
    target.underlineTv = null;
    target.playTagIB = null;
    target.downloadTagIv = null;
    target.isNewTagTv = null;
    target.qualityTagTv = null;
    target.bansouTagIv = null;
    target.iv_mv_icon = null;
    target.iv_preload = null;

    // Required by the superclass's CallSuper; it clears the five medley fields and applies its own
    // guard.
    super.unbind();
  }
}
