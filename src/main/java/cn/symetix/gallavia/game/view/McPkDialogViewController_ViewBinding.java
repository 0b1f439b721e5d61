/*
 * Fills each bound field of McPkDialogViewController by looking up its id in the inflated view,
 * and unbind sets them back to null. Fields declared as ImageView, TextView, RunningNumbers or
 * ViewGroup are also cast to that class. Fields declared as plain View are only looked up. A
 * missing id or a wrong view type makes ButterKnife throw during construction, naming the field in
 * the given description.
 */
package cn.symetix.gallavia.game.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.widget.RunningNumbers;

public class McPkDialogViewController_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can clear the fields; null after unbind.
   */
  private McPkDialogViewController target;

  /**
   * Runs through ButterKnife.bind in createView, before initData touches any field.
   */
  public McPkDialogViewController_ViewBinding(McPkDialogViewController target, View source) {
    this.target = target;

    target.ll_left_user = Utils.findRequiredView(source, R.id.ll_left_user, "field 'll_left_user'");
    target.ll_right_user = Utils.findRequiredView(source, R.id.ll_right_user, "field 'll_right_user'");
    target.iv_head1 = Utils.findRequiredViewAsType(source, R.id.iv_head1, "field 'iv_head1'", ImageView.class);
    target.iv_head2 = Utils.findRequiredViewAsType(source, R.id.iv_head2, "field 'iv_head2'", ImageView.class);
    target.tv_name1 = Utils.findRequiredViewAsType(source, R.id.tv_name1, "field 'tv_name1'", TextView.class);
    target.tv_name2 = Utils.findRequiredViewAsType(source, R.id.tv_name2, "field 'tv_name2'", TextView.class);
    // These must be RunningNumbers because animNumber calls setAnimDuration and setNumber on them.
    target.numbers1 = Utils.findRequiredViewAsType(source, R.id.numbers1, "field 'numbers1'", RunningNumbers.class);
    target.numbers2 = Utils.findRequiredViewAsType(source, R.id.numbers2, "field 'numbers2'", RunningNumbers.class);
    target.ivMiddle = Utils.findRequiredViewAsType(source, R.id.ivMiddle, "field 'ivMiddle'", ImageView.class);
    target.v_head_ring = Utils.findRequiredView(source, R.id.v_head_ring, "field 'v_head_ring'");
    target.iv_winner_crown = Utils.findRequiredViewAsType(source, R.id.iv_winner_crown, "field 'iv_winner_crown'", ImageView.class);
    target.tv_name_winner = Utils.findRequiredViewAsType(source, R.id.tv_name_winner, "field 'tv_name_winner'", TextView.class);
    target.tv_winner = Utils.findRequiredViewAsType(source, R.id.tv_winner, "field 'tv_winner'", TextView.class);
    target.rl_users = Utils.findRequiredView(source, R.id.rl_users, "field 'rl_users'");
    target.ll_winner = Utils.findRequiredViewAsType(source, R.id.ll_winner, "field 'll_winner'", ViewGroup.class);
    target.iv_sender_winner = Utils.findRequiredViewAsType(source, R.id.iv_sender_winner, "field 'iv_sender_winner'", ImageView.class);
  }

  @Override
  public void unbind() {
    McPkDialogViewController target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any pending animation step that uses these fields would meet nulls.
    target.ll_left_user = null;
    target.ll_right_user = null;
    target.iv_head1 = null;
    target.iv_head2 = null;
    target.tv_name1 = null;
    target.tv_name2 = null;
    target.numbers1 = null;
    target.numbers2 = null;
    target.ivMiddle = null;
    target.v_head_ring = null;
    target.iv_winner_crown = null;
    target.tv_name_winner = null;
    target.tv_winner = null;
    target.rl_users = null;
    target.ll_winner = null;
    target.iv_sender_winner = null;
  }
}
