/*
 * Binds ScoreDialog's four view fields by id from a source view, and clears them on unbind. The
 * one-argument constructor uses the dialog window's decor view as the source. Each lookup requires
 * the view to exist and, for the typed fields, to be of the stated type.
 */
package cn.gallavia.blackbeauty.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class ScoreDialog_ViewBinding implements Unbinder {
  private ScoreDialog target;

  @UiThread
  public ScoreDialog_ViewBinding(ScoreDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScoreDialog_ViewBinding(ScoreDialog target, View source) {
    this.target = target;

    // ButterKnife's required lookup throws when the id is absent, naming the field in its message.
    target.iv_achievement = Utils.findRequiredViewAsType(source, R.id.iv_achievement, "field 'iv_achievement'", ImageView.class);
    target.tv_line_score = Utils.findRequiredViewAsType(source, R.id.tv_line_score, "field 'tv_line_score'", TextView.class);
    target.tv_score = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tv_score'", TextView.class);
    target.ll_score_shine = Utils.findRequiredView(source, R.id.ll_score_shine, "field 'll_score_shine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ScoreDialog target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding no longer refers to the dialog after unbinding.
    this.target = null;

    target.iv_achievement = null;
    target.tv_line_score = null;
    target.tv_score = null;
    target.ll_score_shine = null;
  }
}
