/*
 * Connects an AudioPlayCommentActivity to its layout. It looks up the refresh layout, play-state
 * icon, audio details, comment count, list and bar text, and stores them in the activity's fields.
 * Taps on three of these views go to the activity's single onClick. The constructor runs the base
 * binding first, then its own lookups. unbind reverses this: it clears the fields and listeners
 * here, then lets the base class clear its part. The three saved view fields exist so that unbind
 * can detach the listeners this constructor attached.
 */
package com.gallavia.yage.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kuaiyuhudong.djshow.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class AudioPlayCommentActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AudioPlayCommentActivity target;

  private View playStateIvClick;
  private View barTvContentClick;
  /**
   * audio_info_ll has no field in the activity, so this is the only reference through which its
   * listener can later be removed.
   */
  private View audioInfoLlClick;

  public AudioPlayCommentActivity_ViewBinding(AudioPlayCommentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AudioPlayCommentActivity_ViewBinding(AudioPlayCommentActivity target, View source) {
    super(target, source);

    this.target = target;

    // refresh_layout is resolved through a different R class than the other ids here. If it is
    // absent from the layout, the lookup fails with the quoted description.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    View view;
    // Looked up as a plain View first, so one reference serves both the typed field and the
    // listener. castView reports a wrong widget type using the description text.
    view = Utils.findRequiredView(source, cn.symetix.gallavia.R.id.song_play_state_iv, "field 'playStateIv' and method 'onClick'");
    target.playStateIv = Utils.castView(view, cn.symetix.gallavia.R.id.song_play_state_iv, "field 'playStateIv'", ImageView.class);
    playStateIvClick = view;
    // The debouncing listener passes one tap through and ignores repeats until it re-enables.
    // onClick receives the tapped view, which is how the three shared callbacks can be told apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.audioIconIv = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.audio_icon_iv, "field 'audioIconIv'", ImageView.class);
    target.audioTitleTv = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.audio_title_tv, "field 'audioTitleTv'", TextView.class);
    target.audioSingerTv = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.audio_singer_tv, "field 'audioSingerTv'", TextView.class);
    target.commentCountTv = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.comment_count_tv, "field 'commentCountTv'", TextView.class);
    target.mainRv = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, cn.symetix.gallavia.R.id.bar_tv_content, "field 'bar_tv_content' and method 'onClick'");
    target.bar_tv_content = Utils.castView(view, cn.symetix.gallavia.R.id.bar_tv_content, "field 'bar_tv_content'", TextView.class);
    barTvContentClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound for its click only. A missing view still fails the binding, even though no field
    // receives it.
    view = Utils.findRequiredView(source, cn.symetix.gallavia.R.id.audio_info_ll, "method 'onClick'");
    audioInfoLlClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AudioPlayCommentActivity target = this.target;
    // Guards against a second unbind, which would otherwise clear fields on an activity that was
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.playStateIv = null;
    target.audioIconIv = null;
    target.audioTitleTv = null;
    target.audioSingerTv = null;
    target.commentCountTv = null;
    target.mainRv = null;
    target.bar_tv_content = null;

    // Removing the listeners lets go of the anonymous classes that capture target, so these views
    // no longer keep the activity reachable.
    playStateIvClick.setOnClickListener(null);
    playStateIvClick = null;
    barTvContentClick.setOnClickListener(null);
    barTvContentClick = null;
    audioInfoLlClick.setOnClickListener(null);
    audioInfoLlClick = null;

    // The base binding is cleared last, mirroring the constructor, where it was bound first.
    super.unbind();
  }
}
