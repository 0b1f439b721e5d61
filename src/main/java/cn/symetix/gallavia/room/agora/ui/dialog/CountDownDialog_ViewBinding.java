package cn.symetix.gallavia.room.agora.ui.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

/**
 * Binds the title, countdown text and both action TextViews of CountDownDialog to its fields, and
 * clears them on unbind.
 */
public class CountDownDialog_ViewBinding implements Unbinder {
  private CountDownDialog target;

  public CountDownDialog_ViewBinding(CountDownDialog target, View source) {
    this.target = target;

    // All four lookups are required, so a missing id or a non-TextView throws while binding and
    // names the field.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.dialog_up_title, "field 'tvTitle'", TextView.class);
    target.tvCountDown = Utils.findRequiredViewAsType(source, R.id.mic_count_down, "field 'tvCountDown'", TextView.class);
    target.tvQuit = Utils.findRequiredViewAsType(source, R.id.mic_give_up, "field 'tvQuit'", TextView.class);
    target.btnBegin = Utils.findRequiredViewAsType(source, R.id.btn_mode_start, "field 'btnBegin'", TextView.class);
  }

  @Override
  public void unbind() {
    CountDownDialog target = this.target;
    // A second unbind throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvCountDown = null;
    target.tvQuit = null;
    target.btnBegin = null;
  }
}
