/*
 * Looks up the ten bound views of McRankingView by resource id under a source view and assigns
 * them to its public fields, then nulls them all again on unbind.
 */
package cn.symetix.gallavia.room;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.widget.RunningNumbers;

public class McRankingView_ViewBinding implements Unbinder {
  private McRankingView target;

  /**
   * With no separate source, the target's own hierarchy is searched, so it must already hold every
   * id below.
   */
  public McRankingView_ViewBinding(McRankingView target) {
    this(target, target);
  }

  public McRankingView_ViewBinding(McRankingView target, View source) {
    this.target = target;

    // A missing id or a view of another class throws here and names the field in the message.
    // Every layout bound this way must therefore contain all ten ids.
    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", ViewGroup.class);
    target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iv_icon'", ImageView.class);
    target.ll_score = Utils.findRequiredViewAsType(source, R.id.ll_score, "field 'll_score'", ViewGroup.class);
    target.tv_level = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tv_level'", TextView.class);
    target.numbers = Utils.findRequiredViewAsType(source, R.id.numbers, "field 'numbers'", RunningNumbers.class);
    target.bar2 = Utils.findRequiredViewAsType(source, R.id.bar2, "field 'bar2'", ViewGroup.class);
    target.tv_first = Utils.findRequiredViewAsType(source, R.id.tv_first, "field 'tv_first'", TextView.class);
    target.iv_icon2 = Utils.findRequiredViewAsType(source, R.id.iv_icon2, "field 'iv_icon2'", ImageView.class);
    target.ll_score2 = Utils.findRequiredViewAsType(source, R.id.ll_score2, "field 'll_score2'", ViewGroup.class);
    target.numbers2 = Utils.findRequiredViewAsType(source, R.id.numbers2, "field 'numbers2'", RunningNumbers.class);
  }

  @Override
  public void unbind() {
    McRankingView target = this.target;
    // Clears target before the fields so that a repeated unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bar = null;
    target.iv_icon = null;
    target.ll_score = null;
    target.tv_level = null;
    target.numbers = null;
    target.bar2 = null;
    target.tv_first = null;
    target.iv_icon2 = null;
    target.ll_score2 = null;
    target.numbers2 = null;
  }
}
