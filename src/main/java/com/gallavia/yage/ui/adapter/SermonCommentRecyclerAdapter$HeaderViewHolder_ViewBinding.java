/*
 * Binds each view field of the header holder to its view in the inflated item by resource ID, and
 * sends clicks on the list-more text and the three play rows to the holder's single onClick. The
 * constructor looks up every required view and casts it to the field's type; a view that is
 * missing or of another type makes it fail at once, with the quoted field description in the
 * message. The four clickable views are also kept in this object so that unbind can detach their
 * listeners. After unbind, every bound field on the holder is null, and a second call throws.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class SermonCommentRecyclerAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound; unbind sets it to null, and a null here means the bindings are already
   * cleared.
   */
  private SermonCommentRecyclerAdapter.HeaderViewHolder target;

  /**
   * The four clickable views are kept here only so that unbind can remove their click listeners
   * after the holder's own fields have been cleared.
   */
  private View listMoreView;

  private View play1View;

  private View play2View;

  private View play3View;

  public SermonCommentRecyclerAdapter$HeaderViewHolder_ViewBinding(final SermonCommentRecyclerAdapter.HeaderViewHolder target,
                                                                   View source) {
    this.target = target;

    View view;
    target.albumInfoLL = Utils.findRequiredViewAsType(source, R.id.item_album_info_ll, "field 'albumInfoLL'", LinearLayout.class);
    target.nicknameTv = Utils.findRequiredViewAsType(source, R.id.nickname_tv, "field 'nicknameTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.album_name_tv, "field 'albumNameTv'", TextView.class);
    // The view is looked up and cast in two steps because it is needed twice: once for the field
    // and once as the click target. The description names both the field and the method so that
    // the error message covers both uses.
    view = Utils.findRequiredView(source, R.id.list_more_tv, "field 'listMoreTv' and method 'onClick'");
    target.listMoreTv = Utils.castView(view, R.id.list_more_tv, "field 'listMoreTv'", TextView.class);
    listMoreView = view;
    // The debouncing listener ignores a click that arrives while an earlier click is still being
    // handled. This stops a fast double tap from firing the callback twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All four clickable views send their clicks to the same onClick, which tells them apart
        // by view ID.
        target.onClick(clicked);
      }
    });
    target.userIconIv = Utils.findRequiredViewAsType(source, R.id.user_icon_iv, "field 'userIconIv'", ImageView.class);
    target.userSermonTagIv = Utils.findRequiredViewAsType(source, R.id.user_sermon_tag_iv, "field 'userSermonTagIv'", ImageView.class);
    target.play1IndexIv = Utils.findRequiredViewAsType(source, R.id.play1_sermon_index_tv, "field 'play1IndexIv'", TextView.class);
    target.play2IndexIv = Utils.findRequiredViewAsType(source, R.id.play2_sermon_index_tv, "field 'play2IndexIv'", TextView.class);
    target.play3IndexIv = Utils.findRequiredViewAsType(source, R.id.play3_sermon_index_tv, "field 'play3IndexIv'", TextView.class);
    target.play1SermonNameTv = Utils.findRequiredViewAsType(source, R.id.play1_sermon_name_tv, "field 'play1SermonNameTv'", TextView.class);
    target.play2SermonNameTv = Utils.findRequiredViewAsType(source, R.id.play2_sermon_name_tv, "field 'play2SermonNameTv'", TextView.class);
    target.play3SermonNameTv = Utils.findRequiredViewAsType(source, R.id.play3_sermon_name_tv, "field 'play3SermonNameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.play1_ll, "field 'play1LL' and method 'onClick'");
    target.play1LL = Utils.castView(view, R.id.play1_ll, "field 'play1LL'", LinearLayout.class);
    play1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.play2_ll, "field 'play2LL' and method 'onClick'");
    target.play2LL = Utils.castView(view, R.id.play2_ll, "field 'play2LL'", LinearLayout.class);
    play2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.play3_ll, "field 'play3LL' and method 'onClick'");
    target.play3LL = Utils.castView(view, R.id.play3_ll, "field 'play3LL'", LinearLayout.class);
    play3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.topLoadTv = Utils.findRequiredViewAsType(source, R.id.top_load_tv, "field 'topLoadTv'", TextView.class);
    target.followBtn = Utils.findRequiredViewAsType(source, R.id.follow_btn, "field 'followBtn'", Button.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local so that the field can be nulled first and the holder's
    // fields can still be cleared afterwards.
    SermonCommentRecyclerAdapter.HeaderViewHolder target = this.target;
    // Calling unbind a second time ends here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.albumInfoLL = null;
    target.nicknameTv = null;
    target.titleTv = null;
    target.albumNameTv = null;
    target.listMoreTv = null;
    target.userIconIv = null;
    target.userSermonTagIv = null;
    target.play1IndexIv = null;
    target.play2IndexIv = null;
    target.play3IndexIv = null;
    target.play1SermonNameTv = null;
    target.play2SermonNameTv = null;
    target.play3SermonNameTv = null;
    target.play1LL = null;
    target.play2LL = null;
    target.play3LL = null;
    target.topLoadTv = null;
    target.followBtn = null;

    // Each listener is removed before the view reference is dropped. The anonymous listener holds
    // the holder, so leaving it attached would keep the holder reachable from the view.
    listMoreView.setOnClickListener(null);
    listMoreView = null;
    play1View.setOnClickListener(null);
    play1View = null;
    play2View.setOnClickListener(null);
    play2View = null;
    play3View.setOnClickListener(null);
    play3View = null;
  }
}
