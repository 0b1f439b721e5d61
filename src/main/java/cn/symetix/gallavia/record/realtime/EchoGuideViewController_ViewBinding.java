/*
 * Looks up the controller's four views by id inside the container passed to ButterKnife.bind and
 * stores them in its package-private fields. Each lookup throws if the id is missing, and the
 * radio group lookup also throws if the view has another type. unbind() nulls those fields, and a
 * second call throws because target is cleared first.
 */
package cn.symetix.gallavia.record.realtime;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class EchoGuideViewController_ViewBinding implements Unbinder {
  private EchoGuideViewController target;

  public EchoGuideViewController_ViewBinding(EchoGuideViewController target, View source) {
    this.target = target;

    target.mEchoRadioGroup = Utils.findRequiredViewAsType(source, R.id.echo_mod_group, "field 'mEchoRadioGroup'", RadioGroup.class);
    target.mClose = Utils.findRequiredView(source, R.id.echo_guide_close, "field 'mClose'");
    target.mNoEchoUse = Utils.findRequiredView(source, R.id.no_echo_can_use, "field 'mNoEchoUse'");
    target.mBottomView = Utils.findRequiredView(source, R.id.echo_guide_bottom, "field 'mBottomView'");
  }

  @Override
  public void unbind() {
    EchoGuideViewController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEchoRadioGroup = null;
    target.mClose = null;
    target.mNoEchoUse = null;
    target.mBottomView = null;
  }
}
