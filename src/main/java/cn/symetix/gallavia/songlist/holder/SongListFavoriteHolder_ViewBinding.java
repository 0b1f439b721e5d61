/*
 * Assigns the eleven view fields of a SongListFavoriteHolder from the row view by id, and nulls
 * them on unbind. No click listeners are attached, so unbind has only fields to clear. Each lookup
 * throws IllegalStateException naming the field when its id is missing or the view has the wrong
 * type, and fields assigned before the failure stay set.
 */
package cn.symetix.gallavia.songlist.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class SongListFavoriteHolder_ViewBinding implements Unbinder {
  private SongListFavoriteHolder target;

  public SongListFavoriteHolder_ViewBinding(SongListFavoriteHolder target, View source) {
    this.target = target;

    // Bound without a type cast, unlike the others, because the holder declares this field as
    // View.
    target.rl_user_info = Utils.findRequiredView(source, R.id.rl_user_info, "field 'rl_user_info'");
    target.iv_face = Utils.findRequiredViewAsType(source, R.id.iv_face, "field 'iv_face'", ImageView.class);
    target.iv_level = Utils.findRequiredViewAsType(source, R.id.iv_level, "field 'iv_level'", ImageView.class);
    target.tv_username = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tv_username'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    // Cover images are bound in the holder's field order, third, second, then first. The order
    // only affects which missing view is reported first.
    target.iv_songlist_pic3 = Utils.findRequiredViewAsType(source, R.id.iv_songlist_pic3, "field 'iv_songlist_pic3'", ImageView.class);
    target.iv_songlist_pic2 = Utils.findRequiredViewAsType(source, R.id.iv_songlist_pic2, "field 'iv_songlist_pic2'", ImageView.class);
    target.iv_songlist_pic = Utils.findRequiredViewAsType(source, R.id.iv_songlist_pic, "field 'iv_songlist_pic'", ImageView.class);
    target.tv_songlist_name = Utils.findRequiredViewAsType(source, R.id.tv_songlist_name, "field 'tv_songlist_name'", TextView.class);
    target.tv_song_desc = Utils.findRequiredViewAsType(source, R.id.tv_song_desc, "field 'tv_song_desc'", TextView.class);
    target.iv_play = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'iv_play'", ImageView.class);
  }

  @Override
  public void unbind() {
    SongListFavoriteHolder target = this.target;
    // The null check makes unbind single-use: the first call clears target, and any later call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_user_info = null;
    target.iv_face = null;
    target.iv_level = null;
    target.tv_username = null;
    target.tv_time = null;
    target.iv_songlist_pic3 = null;
    target.iv_songlist_pic2 = null;
    target.iv_songlist_pic = null;
    target.tv_songlist_name = null;
    target.tv_song_desc = null;
    target.iv_play = null;
  }
}
