/*
 * Fills each view field of a SongListDetailHolder from the row view by id, and clears them again
 * on unbind. Lookups run in declaration order, and the first missing id or wrong view type throws
 * IllegalStateException and stops, leaving earlier fields set. The holder's constructor reaches
 * this class through ButterKnife.bind when fromBind is true.
 */
package cn.symetix.gallavia.songlist.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class SongListDetailHolder_ViewBinding implements Unbinder {
  private SongListDetailHolder target;

  /**
   * Every id is searched for under source, so it must be a view that contains all fourteen bound
   * views, usually the row's root.
   */
  public SongListDetailHolder_ViewBinding(SongListDetailHolder target, View source) {
    this.target = target;

    target.ll_checkbox = Utils.findRequiredViewAsType(source, R.id.ll_checkbox, "field 'll_checkbox'", ViewGroup.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", CheckBox.class);
    target.song_item_image = Utils.findRequiredViewAsType(source, R.id.song_item_image, "field 'song_item_image'", ImageView.class);
    // The id song_grade feeds the field tv_grade, so renaming either one means updating this line
    // and the holder's annotation together.
    target.tv_grade = Utils.findRequiredViewAsType(source, R.id.song_grade, "field 'tv_grade'", TextView.class);
    target.tv_ismv = Utils.findRequiredViewAsType(source, R.id.tv_ismv, "field 'tv_ismv'", TextView.class);
    target.tv_song_type = Utils.findRequiredViewAsType(source, R.id.tv_song_type, "field 'tv_song_type'", TextView.class);
    target.song_item_name = Utils.findRequiredViewAsType(source, R.id.song_item_name, "field 'song_item_name'", TextView.class);
    target.song_item_singer = Utils.findRequiredViewAsType(source, R.id.song_item_singer, "field 'song_item_singer'", TextView.class);
    target.tv_private = Utils.findRequiredViewAsType(source, R.id.tv_private, "field 'tv_private'", TextView.class);
    target.tv_listen_count = Utils.findRequiredViewAsType(source, R.id.tv_listen_count, "field 'tv_listen_count'", TextView.class);
    target.btn_sing = Utils.findRequiredViewAsType(source, R.id.btn_sing, "field 'btn_sing'", Button.class);
    target.ll_move = Utils.findRequiredViewAsType(source, R.id.ll_move, "field 'll_move'", ViewGroup.class);
    target.iv_move = Utils.findRequiredViewAsType(source, R.id.iv_move, "field 'iv_move'", ImageView.class);
    // v_cover is taken as a plain View with no cast, so any view class under that id is accepted.
    target.v_cover = Utils.findRequiredView(source, R.id.v_cover, "field 'v_cover'");
  }

  @Override
  public void unbind() {
    SongListDetailHolder target = this.target;
    // The first unbind sets target to null, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_checkbox = null;
    target.checkBox = null;
    target.song_item_image = null;
    target.tv_grade = null;
    target.tv_ismv = null;
    target.tv_song_type = null;
    target.song_item_name = null;
    target.song_item_singer = null;
    target.tv_private = null;
    target.tv_listen_count = null;
    target.btn_sing = null;
    target.ll_move = null;
    target.iv_move = null;
    target.v_cover = null;
  }
}
