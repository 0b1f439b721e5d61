/*
 * Fills the five fields of ScoreDialogViewController from the inflated score layout, casting each
 * to its declared class. unbind nulls them and throws if called twice.
 */
package cn.symetix.gallavia.game.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class ScoreDialogViewController_ViewBinding implements Unbinder {
  private ScoreDialogViewController target;

  /**
   * Runs from ButterKnife.bind in createView; a missing id or type makes ButterKnife throw here.
   */
  public ScoreDialogViewController_ViewBinding(ScoreDialogViewController target, View source) {
    this.target = target;

    target.scoreStar = Utils.findRequiredViewAsType(source, R.id.score_star, "field 'scoreStar'", ImageView.class);
    target.score = Utils.findRequiredViewAsType(source, R.id.score, "field 'score'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.giftScore = Utils.findRequiredViewAsType(source, R.id.giftScore, "field 'giftScore'", TextView.class);
    target.jiaoHaoScore = Utils.findRequiredViewAsType(source, R.id.jiaoHaoScore, "field 'jiaoHaoScore'", TextView.class);
  }

  @Override
  public void unbind() {
    ScoreDialogViewController target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scoreStar = null;
    target.score = null;
    target.avatar = null;
    target.giftScore = null;
    target.jiaoHaoScore = null;
  }
}
