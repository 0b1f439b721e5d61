/*
 * Each annotated field of SongItemViewHolder is filled here by looking up its view id under a
 * given root view. The same fields are nulled again on unbind. ButterKnife.bind finds this class
 * by the target's class name and runs its constructor. The returned Unbinder can be released once,
 * and a second unbind call throws.
 */
package cn.symetix.gallavia.common.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class SongItemViewHolder_ViewBinding implements Unbinder {
  /**
   * This holds the bound holder until unbind runs. A null value marks the bindings as already
   * cleared.
   */
  private SongItemViewHolder target;

  /**
   * Every lookup is a required lookup: ButterKnife's Utils throws IllegalStateException, naming
   * the quoted field, if an id is missing under source. A typed lookup also fails if the view is
   * not of the requested class. So the layout must contain all fifteen ids.
   */
  public SongItemViewHolder_ViewBinding(SongItemViewHolder target, View source) {
    this.target = target;

    target.song_item_btn_layout = Utils.findRequiredView(source, R.id.song_item_btn_layout, "field 'song_item_btn_layout'");
    // The id name song_have_downloeded differs from the field name song_has_downloaded. The quoted
    // string only labels the field in error messages.
    target.song_has_downloaded = Utils.findRequiredView(source, R.id.song_have_downloeded, "field 'song_has_downloaded'");
    target.layout = Utils.findRequiredViewAsType(source, R.id.song_item_layout, "field 'layout'", RelativeLayout.class);
    target.song_pic = Utils.findRequiredViewAsType(source, R.id.song_item_image, "field 'song_pic'", ImageView.class);
    target.singer_name = Utils.findRequiredViewAsType(source, R.id.song_item_singer, "field 'singer_name'", TextView.class);
    target.song_name = Utils.findRequiredViewAsType(source, R.id.song_item_name, "field 'song_name'", TextView.class);
    target.download_button = Utils.findRequiredViewAsType(source, R.id.song_item_btn, "field 'download_button'", Button.class);
    target.song_has_pitch = Utils.findRequiredViewAsType(source, R.id.song_has_pitch, "field 'song_has_pitch'", TextView.class);
    target.tv_grade = Utils.findRequiredViewAsType(source, R.id.song_grade, "field 'tv_grade'", TextView.class);
    target.tv_ismv = Utils.findRequiredViewAsType(source, R.id.tv_ismv, "field 'tv_ismv'", TextView.class);
    target.tv_song_type = Utils.findRequiredViewAsType(source, R.id.tv_song_type, "field 'tv_song_type'", TextView.class);
    target.mHeChangCount = Utils.findRequiredViewAsType(source, R.id.song_item_hechang_count, "field 'mHeChangCount'", TextView.class);
    target.song_addtime = Utils.findRequiredViewAsType(source, R.id.song_item_add_time, "field 'song_addtime'", TextView.class);
    target.song_record_duration = Utils.findRequiredViewAsType(source, R.id.song_record_duration, "field 'song_record_duration'", TextView.class);
    target.song_playing_anim = Utils.findRequiredViewAsType(source, R.id.song_playing_anim, "field 'song_playing_anim'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The target is copied and this.target is cleared before the fields are nulled, so a repeated
    // unbind hits the guard and throws instead of running twice.
    SongItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the holder's references to the row's views. The holder must not be
    // used for view access after this.
    target.song_item_btn_layout = null;
    target.song_has_downloaded = null;
    target.layout = null;
    target.song_pic = null;
    target.singer_name = null;
    target.song_name = null;
    target.download_button = null;
    target.song_has_pitch = null;
    target.tv_grade = null;
    target.tv_ismv = null;
    target.tv_song_type = null;
    target.mHeChangCount = null;
    target.song_addtime = null;
    target.song_record_duration = null;
    target.song_playing_anim = null;
  }
}
