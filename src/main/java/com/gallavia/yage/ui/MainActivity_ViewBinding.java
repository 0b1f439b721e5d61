/*
 * Binds MainActivity's five navigation TextViews. Each one is stored in a field and also gets a
 * debouncing listener that forwards to target.onClick. Six more views are only stored in fields:
 * the room ViewGroup, three tag ImageViews, the DJFloatPlayView and the video FrameLayout. unbind
 * nulls all eleven fields, removes the five listeners, then calls the superclass unbind.
 */
package com.gallavia.yage.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.solrovel.djshow.ui.view.DJFloatPlayView;

public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MainActivity target;

  /**
   * The five clickable views are kept here as well as in the target's fields, so unbind can remove
   * their listeners after it has nulled those fields.
   */
  private View navHymnView;
  private View navMvView;
  private View navMyView;
  private View navSermonView;
  private View navRoomView;

  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view is the root, so MainActivity must have set its content view already.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // One lookup serves both the field and the listener. castView throws if nav_hymn_rb is not a
    // TextView, and the quoted text names both uses in the error.
    view = Utils.findRequiredView(source, R.id.nav_hymn_rb, "field 'navHymnRB' and method 'onClick'");
    target.navHymnRB = Utils.castView(view, R.id.nav_hymn_rb, "field 'navHymnRB'", TextView.class);
    navHymnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Same pattern as the hymn entry. The order of these blocks has no effect, since each listener
    // is independent.
    view = Utils.findRequiredView(source, R.id.nav_mv_rb, "field 'navMvRB' and method 'onClick'");
    target.navMvRB = Utils.castView(view, R.id.nav_mv_rb, "field 'navMvRB'", TextView.class);
    navMvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_my_rb, "field 'navMyRB' and method 'onClick'");
    target.navMyRB = Utils.castView(view, R.id.nav_my_rb, "field 'navMyRB'", TextView.class);
    navMyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_sermon_rb, "field 'navSermonRB' and method 'onClick'");
    target.navSermonRB = Utils.castView(view, R.id.nav_sermon_rb, "field 'navSermonRB'", TextView.class);
    navSermonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // nav_room_rb is the room item's clickable TextView, while nav_room_ll below is a separate
    // ViewGroup with no listener.
    view = Utils.findRequiredView(source, R.id.nav_room_rb, "field 'navRoomRB' and method 'onClick'");
    target.navRoomRB = Utils.castView(view, R.id.nav_room_rb, "field 'navRoomRB'", TextView.class);
    navRoomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The views from here on are only stored in fields. Taps on them get no handling from this
    // binding.
    target.navRoomVG = Utils.findRequiredViewAsType(source, R.id.nav_room_ll, "field 'navRoomVG'", ViewGroup.class);
    target.navMyTagIv = Utils.findRequiredViewAsType(source, R.id.nav_my_tag_iv, "field 'navMyTagIv'", ImageView.class);
    target.navSermonTagIv = Utils.findRequiredViewAsType(source, R.id.nav_sermon_tag_iv, "field 'navSermonTagIv'", ImageView.class);
    target.navMVTagIv = Utils.findRequiredViewAsType(source, R.id.nav_mv_tag_iv, "field 'navMVTagIv'", ImageView.class);
    // Throws if the float_player view in the layout is not a DJFloatPlayView.
    target.djFloatPlayView = Utils.findRequiredViewAsType(source, R.id.float_player, "field 'djFloatPlayView'", DJFloatPlayView.class);
    target.fl_video_container = Utils.findRequiredViewAsType(source, R.id.fl_video_container, "field 'fl_video_container'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws here, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navHymnRB = null;
    target.navMvRB = null;
    target.navMyRB = null;
    target.navSermonRB = null;
    target.navRoomRB = null;
    target.navRoomVG = null;
    target.navMyTagIv = null;
    target.navSermonTagIv = null;
    target.navMVTagIv = null;
    target.djFloatPlayView = null;
    target.fl_video_container = null;

    // Listeners are removed through the stored views, because the target's fields were nulled
    // above.
    navHymnView.setOnClickListener(null);
    navHymnView = null;
    navMvView.setOnClickListener(null);
    navMvView = null;
    navMyView.setOnClickListener(null);
    navMyView = null;
    navSermonView.setOnClickListener(null);
    navSermonView = null;
    navRoomView.setOnClickListener(null);
    navRoomView = null;

    // The superclass unbind runs last, after this class has cleared its own views.
    super.unbind();
  }
}
