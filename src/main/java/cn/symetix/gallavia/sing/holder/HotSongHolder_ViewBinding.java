/*
 * Looks up the eleven views of a HotSongHolder row by resource id and stores them in the holder's
 * public fields, then clears them on unbind(). Ten lookups cast to the declared widget class.
 * song_item_btn_layout is taken as a plain View. The binding keeps the holder as target until
 * unbind(), which can run only once.
 */
package cn.symetix.gallavia.sing.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class HotSongHolder_ViewBinding implements Unbinder {
  private HotSongHolder target;

  /**
   * Each lookup throws if the id is absent from source or holds the wrong class. Assignments run
   * in order, so a failure leaves the fields before it set and the rest null.
   */
  public HotSongHolder_ViewBinding(HotSongHolder target, View source) {
    this.target = target;

    target.song_item_image = Utils.findRequiredViewAsType(source, R.id.song_item_image, "field 'song_item_image'", ImageView.class);
    target.song_item_name = Utils.findRequiredViewAsType(source, R.id.song_item_name, "field 'song_item_name'", TextView.class);
    target.tv_ismv = Utils.findRequiredViewAsType(source, R.id.tv_ismv, "field 'tv_ismv'", TextView.class);
    // Here and on the next line the id and field differ: tv_song_type fills tv_songtype and
    // song_grade fills tv_grade. The quoted text names the field for the error message.
    target.tv_songtype = Utils.findRequiredViewAsType(source, R.id.tv_song_type, "field 'tv_songtype'", TextView.class);
    target.tv_grade = Utils.findRequiredViewAsType(source, R.id.song_grade, "field 'tv_grade'", TextView.class);
    target.song_has_pitch = Utils.findRequiredViewAsType(source, R.id.song_has_pitch, "field 'song_has_pitch'", TextView.class);
    target.song_have_downloeded = Utils.findRequiredViewAsType(source, R.id.song_have_downloeded, "field 'song_have_downloeded'", ImageView.class);
    target.song_item_singer = Utils.findRequiredViewAsType(source, R.id.song_item_singer, "field 'song_item_singer'", TextView.class);
    target.song_item_hechang_count = Utils.findRequiredViewAsType(source, R.id.song_item_hechang_count, "field 'song_item_hechang_count'", TextView.class);
    target.song_item_btn = Utils.findRequiredViewAsType(source, R.id.song_item_btn, "field 'song_item_btn'", Button.class);
    // A plain View lookup with no class check, matching the field's declared type View.
    target.song_item_btn_layout = Utils.findRequiredView(source, R.id.song_item_btn_layout, "field 'song_item_btn_layout'");
  }

  @Override
  public void unbind() {
    HotSongHolder target = this.target;
    // A second unbind() finds target already null and throws IllegalStateException instead of
    // nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the holder's references to the row's views after release.
    target.song_item_image = null;
    target.song_item_name = null;
    target.tv_ismv = null;
    target.tv_songtype = null;
    target.tv_grade = null;
    target.song_has_pitch = null;
    target.song_have_downloeded = null;
    target.song_item_singer = null;
    target.song_item_hechang_count = null;
    target.song_item_btn = null;
    target.song_item_btn_layout = null;
  }
}
