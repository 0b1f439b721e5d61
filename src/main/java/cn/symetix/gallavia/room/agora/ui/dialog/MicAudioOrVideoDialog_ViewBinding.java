/*
 * Binds the eight view fields of MicAudioOrVideoDialog to views found by id in the inflated
 * layout, and clears them again on unbind. The constructor fills each field, and unbind nulls them
 * and can succeed only once per binding.
 */
package cn.symetix.gallavia.room.agora.ui.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class MicAudioOrVideoDialog_ViewBinding implements Unbinder {
  private MicAudioOrVideoDialog target;

  /**
   * Each lookup fails with an exception if the id is missing from the layout or the view has a
   * different type, so the layout must contain all eight views.
   */
  public MicAudioOrVideoDialog_ViewBinding(MicAudioOrVideoDialog target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", ViewGroup.class);
    target.ivSwitch = Utils.findRequiredViewAsType(source, R.id.ivSwitch, "field 'ivSwitch'", ImageView.class);
    target.tvAudio = Utils.findRequiredViewAsType(source, R.id.tvAudio, "field 'tvAudio'", TextView.class);
    target.tvVideo = Utils.findRequiredViewAsType(source, R.id.tvVideo, "field 'tvVideo'", TextView.class);
    target.funcView = Utils.findRequiredViewAsType(source, R.id.funcView, "field 'funcView'", ViewGroup.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.requestConfirm = Utils.findRequiredViewAsType(source, R.id.requestConfirm, "field 'requestConfirm'", TextView.class);
    target.outsideLayout = Utils.findRequiredViewAsType(source, R.id.outsideLayout, "field 'outsideLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MicAudioOrVideoDialog target = this.target;
    // A second unbind throws, because the target reference was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.ivSwitch = null;
    target.tvAudio = null;
    target.tvVideo = null;
    target.funcView = null;
    target.ivBack = null;
    target.requestConfirm = null;
    target.outsideLayout = null;
  }
}
