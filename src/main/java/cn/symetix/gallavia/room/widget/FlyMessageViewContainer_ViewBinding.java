/*
 * Binds the four child views of FlyMessageViewContainer by id and routes clicks on the message
 * layout to actionClick; unbind reverses this. The single-argument constructor uses the container
 * as its own source view, matching a layout inflated into the container itself.
 */
package cn.symetix.gallavia.room.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class FlyMessageViewContainer_ViewBinding implements Unbinder {
  private FlyMessageViewContainer target;

  private View messageLayoutView;

  @UiThread
  public FlyMessageViewContainer_ViewBinding(FlyMessageViewContainer target) {
    this(target, target);
  }

  @UiThread
  public FlyMessageViewContainer_ViewBinding(final FlyMessageViewContainer target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description when the id is absent, so a layout missing a
    // view fails at bind time.
    view = Utils.findRequiredView(source, R.id.fly_message_layout, "field 'messageLayout' and method 'actionClick'");
    target.messageLayout = Utils.castView(view, R.id.fly_message_layout, "field 'messageLayout'", ViewGroup.class);
    // The view is kept so unbind can remove its click listener later.
    messageLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actionClick();
      }
    });
    target.leftImage = Utils.findRequiredViewAsType(source, R.id.fly_left_image, "field 'leftImage'", ImageView.class);
    target.rightImage = Utils.findRequiredViewAsType(source, R.id.fly_right_image, "field 'rightImage'", ImageView.class);
    target.messageText = Utils.findRequiredViewAsType(source, R.id.fly_message_text, "field 'messageText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FlyMessageViewContainer target = this.target;
    // A second unbind throws; target is nulled first so later calls see the cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageLayout = null;
    target.leftImage = null;
    target.rightImage = null;
    target.messageText = null;

    // Removing the listener stops a later click from calling actionClick on a view that is no
    // longer bound.
    messageLayoutView.setOnClickListener(null);
    messageLayoutView = null;
  }
}
