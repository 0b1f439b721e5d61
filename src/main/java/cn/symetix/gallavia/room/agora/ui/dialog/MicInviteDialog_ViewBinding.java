/*
 * Binds the five view fields of MicInviteDialog to views found by id in the inflated layout, and
 * clears them on unbind.
 */
package cn.symetix.gallavia.room.agora.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class MicInviteDialog_ViewBinding implements Unbinder {
  private MicInviteDialog target;

  /**
   * A missing id or a wrong view type makes the lookup throw, so the layout must contain all five
   * views.
   */
  public MicInviteDialog_ViewBinding(MicInviteDialog target, View source) {
    this.target = target;

    target.ivSwitch = Utils.findRequiredViewAsType(source, R.id.ivSwitch, "field 'ivSwitch'", ImageView.class);
    target.tvAudio = Utils.findRequiredViewAsType(source, R.id.tvAudio, "field 'tvAudio'", TextView.class);
    target.tvVideo = Utils.findRequiredViewAsType(source, R.id.tvVideo, "field 'tvVideo'", TextView.class);
    target.tvInvite = Utils.findRequiredViewAsType(source, R.id.tvInvite, "field 'tvInvite'", TextView.class);
    target.tvQuit = Utils.findRequiredViewAsType(source, R.id.tvQuit, "field 'tvQuit'", TextView.class);
  }

  @Override
  public void unbind() {
    MicInviteDialog target = this.target;
    // Only the first unbind succeeds; later calls throw because the target has already been
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSwitch = null;
    target.tvAudio = null;
    target.tvVideo = null;
    target.tvInvite = null;
    target.tvQuit = null;
  }
}
