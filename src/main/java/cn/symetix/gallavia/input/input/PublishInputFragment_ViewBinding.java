/*
 * Binds the publish input fragment's three views and click handlers for ButterKnife. The
 * constructor looks up each view in the source hierarchy, assigns it to the fragment's public
 * field and routes its clicks to the matching handler method. unbind reverses all of it, and the
 * stored view references exist so that it can remove the listeners.
 */
package cn.symetix.gallavia.input.input;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class PublishInputFragment_ViewBinding implements Unbinder {
  private PublishInputFragment target;

  private View btnForwardAtView;

  private View btnHotHuatiView;

  private View ivStateView;

  public PublishInputFragment_ViewBinding(final PublishInputFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and uses the description string in its
    // message; castView likewise reports a view of the wrong type.
    view = Utils.findRequiredView(source, R.id.btn_forward_at, "field 'btn_forward_at' and method 'onAtClick'");
    target.btn_forward_at = Utils.castView(view, R.id.btn_forward_at, "field 'btn_forward_at'", TextView.class);
    btnForwardAtView = view;
    // DebouncingOnClickListener drops further clicks that arrive before the pending one is
    // handled, so a quick double tap does not run onAtClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAtClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_hot_huati, "field 'btn_hot_huati' and method 'onTopicClick'");
    target.btn_hot_huati = Utils.castView(view, R.id.btn_hot_huati, "field 'btn_hot_huati'", TextView.class);
    btnHotHuatiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTopicClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_state, "field 'iv_state' and method 'onIvStateClick'");
    target.iv_state = Utils.castView(view, R.id.iv_state, "field 'iv_state'", ImageView.class);
    ivStateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvStateClick();
      }
    });
  }

  @Override
  public void unbind() {
    PublishInputFragment target = this.target;
    // A second unbind fails fast. target is cleared right after this check, so any later call hits
    // it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_forward_at = null;
    target.btn_hot_huati = null;
    target.iv_state = null;

    btnForwardAtView.setOnClickListener(null);
    btnForwardAtView = null;
    btnHotHuatiView.setOnClickListener(null);
    btnHotHuatiView = null;
    ivStateView.setOnClickListener(null);
    ivStateView = null;
  }
}
