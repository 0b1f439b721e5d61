/*
 * Looks up the three views of a SongListListHolder by id in the row view, casts each to its field
 * type, and nulls them on unbind. A missing id or a mismatched type throws IllegalStateException
 * naming the field.
 */
package cn.symetix.gallavia.songlist.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class SongListListHolder_ViewBinding implements Unbinder {
  private SongListListHolder target;

  public SongListListHolder_ViewBinding(SongListListHolder target, View source) {
    this.target = target;

    target.iv_songlist_pic = Utils.findRequiredViewAsType(source, R.id.iv_songlist_pic, "field 'iv_songlist_pic'", ImageView.class);
    target.tv_songlist_name = Utils.findRequiredViewAsType(source, R.id.tv_songlist_name, "field 'tv_songlist_name'", TextView.class);
    target.tv_song_count = Utils.findRequiredViewAsType(source, R.id.tv_song_count, "field 'tv_song_count'", TextView.class);
  }

  @Override
  public void unbind() {
    SongListListHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call throw.
    this.target = null;

    target.iv_songlist_pic = null;
    target.tv_songlist_name = null;
    target.tv_song_count = null;
  }
}
