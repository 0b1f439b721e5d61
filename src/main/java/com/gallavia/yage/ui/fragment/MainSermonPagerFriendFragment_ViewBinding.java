/*
 * Binds views for MainSermonPagerFriendFragment: the constructor looks up each view by id in the
 * given source view, checks its type and stores it in the matching fragment field. unbind releases
 * the fragment and sets all seven fields back to null.
 */
package com.gallavia.yage.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MainSermonPagerFriendFragment_ViewBinding implements Unbinder {
  private MainSermonPagerFriendFragment target;

  @UiThread
  public MainSermonPagerFriendFragment_ViewBinding(MainSermonPagerFriendFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails when the view is missing or has the wrong type. The quoted
    // field name goes into that error message.
    target.stateTipTv = Utils.findRequiredViewAsType(source, R.id.state_tip_tv, "field 'stateTipTv'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, com.kuaiyuhudong.djshow.R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_video_rv, "field 'mainRv'", RecyclerView.class);
    target.headCodecRl = Utils.findRequiredViewAsType(source, R.id.head_codec_rl, "field 'headCodecRl'", RelativeLayout.class);
    target.codecSongnameTv = Utils.findRequiredViewAsType(source, R.id.codec_songname_tv, "field 'codecSongnameTv'", TextView.class);
    target.codecProcessTv = Utils.findRequiredViewAsType(source, R.id.codec_process_tv, "field 'codecProcessTv'", TextView.class);
    target.mHeadView = Utils.findRequiredViewAsType(source, R.id.head_layout_song, "field 'mHeadView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainSermonPagerFriendFragment target = this.target;
    // A second call throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stateTipTv = null;
    target.refreshLayout = null;
    target.mainRv = null;
    target.headCodecRl = null;
    target.codecSongnameTv = null;
    target.codecProcessTv = null;
    target.mHeadView = null;
  }
}
