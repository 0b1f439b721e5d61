/*
 * Binds each of the ten view fields of PMShareDialogFragment to its view in the inflated layout by
 * resource id, and later clears them. ButterKnife.bind builds this object from the fragment and
 * its root view. unbind nulls the same fields and may run only once.
 */
package cn.symetix.gallavia.share;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class PMShareDialogFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as already cleared.
   */
  private PMShareDialogFragment target;

  @UiThread
  public PMShareDialogFragment_ViewBinding(PMShareDialogFragment target, View source) {
    this.target = target;

    // Each lookup requires a view with that id and a matching type; otherwise ButterKnife throws
    // an error that names the field from the quoted description.
    target.faceView = Utils.findRequiredViewAsType(source, R.id.faceView, "field 'faceView'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.singer = Utils.findRequiredViewAsType(source, R.id.singer, "field 'singer'", TextView.class);
    target.roomLayout = Utils.findRequiredViewAsType(source, R.id.roomLayout, "field 'roomLayout'", LinearLayout.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", TextView.class);
    target.send = Utils.findRequiredViewAsType(source, R.id.send, "field 'send'", TextView.class);
    target.userCount = Utils.findRequiredViewAsType(source, R.id.userCount, "field 'userCount'", TextView.class);
    target.microCount = Utils.findRequiredViewAsType(source, R.id.microCount, "field 'microCount'", TextView.class);
    target.inputView = Utils.findRequiredViewAsType(source, R.id.inputView, "field 'inputView'", EditText.class);
    target.charCounts = Utils.findRequiredViewAsType(source, R.id.charCounts, "field 'charCounts'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PMShareDialogFragment target = this.target;
    // A second unbind throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the destroyed views so they can be
    // collected.
    target.faceView = null;
    target.name = null;
    target.singer = null;
    target.roomLayout = null;
    target.cancel = null;
    target.send = null;
    target.userCount = null;
    target.microCount = null;
    target.inputView = null;
    target.charCounts = null;
  }
}
