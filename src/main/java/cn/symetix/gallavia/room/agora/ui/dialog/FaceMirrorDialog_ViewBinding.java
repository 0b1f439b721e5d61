/*
 * Binds the views of the FaceMirrorDialog layout to that dialog's fields and releases them later.
 * The constructor looks up each id in the given root view, checks its type and assigns the result.
 * unbind() then clears every one of those fields and the stored target. Only one unbind is allowed
 * per binding.
 */
package cn.symetix.gallavia.room.agora.ui.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class FaceMirrorDialog_ViewBinding implements Unbinder {
  private FaceMirrorDialog target;

  public FaceMirrorDialog_ViewBinding(FaceMirrorDialog target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view that is not of the requested class throws at
    // bind time, with the field name in the message.
    target.largeMirrorLayout = Utils.findRequiredViewAsType(source, R.id.largeMirrorLayout, "field 'largeMirrorLayout'", FrameLayout.class);
    target.completeBtn = Utils.findRequiredViewAsType(source, R.id.completeBtn, "field 'completeBtn'", Button.class);
    target.changeFace = Utils.findRequiredViewAsType(source, R.id.record_btn_change_face, "field 'changeFace'", ImageView.class);
    target.filter = Utils.findRequiredViewAsType(source, R.id.record_btn_filter, "field 'filter'", ImageView.class);
    target.switchCamera = Utils.findRequiredViewAsType(source, R.id.btn_camera_switch, "field 'switchCamera'", ImageView.class);
    target.changeFaceParent = Utils.findRequiredViewAsType(source, R.id.change_face_parent, "field 'changeFaceParent'", ViewGroup.class);
    // This view is kept as a plain View with no cast, so any view type with this id is accepted.
    target.recordHorizontalScrollview = Utils.findRequiredView(source, R.id.layout_filter, "field 'recordHorizontalScrollview'");
    target.switchStarContent = Utils.findRequiredViewAsType(source, R.id.switch_star_content, "field 'switchStarContent'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    FaceMirrorDialog target = this.target;
    // The target is cleared before the fields, so a repeated call is detected here and throws
    // instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.largeMirrorLayout = null;
    target.completeBtn = null;
    target.changeFace = null;
    target.filter = null;
    target.switchCamera = null;
    target.changeFaceParent = null;
    target.recordHorizontalScrollview = null;
    target.switchStarContent = null;
  }
}
