/*
 * Unbinder for the song row holder that fills the image, name, singer, pitch label and action
 * button fields from the row view and nulls them again on unbind.
 */
package cn.symetix.gallavia.main;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class BanzouCategorySongsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BanzouCategorySongsAdapter.ViewHolder target;

  public BanzouCategorySongsAdapter$ViewHolder_ViewBinding(BanzouCategorySongsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Optional lookups leave a field null when the layout lacks that id, rather than throwing.
    // Code that later calls methods on these fields then depends on the row layout containing
    // every id.
    target.song_item_image = Utils.findOptionalViewAsType(source, R.id.song_item_image, "field 'song_item_image'", ImageView.class);
    target.song_item_name = Utils.findOptionalViewAsType(source, R.id.song_item_name, "field 'song_item_name'", TextView.class);
    target.song_item_singer = Utils.findOptionalViewAsType(source, R.id.song_item_singer, "field 'song_item_singer'", TextView.class);
    target.song_has_pitch = Utils.findOptionalViewAsType(source, R.id.song_has_pitch, "field 'song_has_pitch'", TextView.class);
    target.song_item_btn = Utils.findOptionalViewAsType(source, R.id.song_item_btn, "field 'song_item_btn'", Button.class);
  }

  @Override
  public void unbind() {
    BanzouCategorySongsAdapter.ViewHolder target = this.target;
    // A second unbind throws because the target reference was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.song_item_image = null;
    target.song_item_name = null;
    target.song_item_singer = null;
    target.song_has_pitch = null;
    target.song_item_btn = null;
  }
}
