/*
 * Binds seven views of a SingGridFragment from a source view by resource id and clears them again.
 * The constructor sets each field right away, so the fragment's views are usable once the binding
 * exists. unbind() releases them and can succeed only once.
 */
package cn.symetix.gallavia.sing.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class SingGridFragment_ViewBinding implements Unbinder {
  private SingGridFragment target;

  public SingGridFragment_ViewBinding(SingGridFragment target, View source) {
    this.target = target;

    // findRequiredView throws when an id is absent from source, so a layout missing any of these
    // parents fails here and leaves only the earlier fields set.
    target.ll_geshou_parent = Utils.findRequiredView(source, R.id.ll_geshou_parent, "field 'll_geshou_parent'");
    target.ll_yidian_parent = Utils.findRequiredView(source, R.id.ll_yidian_parent, "field 'll_yidian_parent'");
    target.ll_category_parent = Utils.findRequiredView(source, R.id.ll_category_parent, "field 'll_category_parent'");
    target.ll_hechang_parent = Utils.findRequiredView(source, R.id.ll_hechang_parent, "field 'll_hechang_parent'");
    target.ll_qingchang_parent = Utils.findRequiredView(source, R.id.ll_qingchang_parent, "field 'll_qingchang_parent'");
    target.ll_climax_parent = Utils.findRequiredView(source, R.id.ll_climax_parent, "field 'll_climax_parent'");
    // This is the only lookup with a class check: a view under this id that is not a Button fails
    // at bind time rather than at first use.
    target.notify_count_middle_2 = Utils.findRequiredViewAsType(source, R.id.notify_count_middle_2, "field 'notify_count_middle_2'", Button.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field nulled first, which makes unbind one-shot: a
    // second call sees null and throws IllegalStateException.
    SingGridFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_geshou_parent = null;
    target.ll_yidian_parent = null;
    target.ll_category_parent = null;
    target.ll_hechang_parent = null;
    target.ll_qingchang_parent = null;
    target.ll_climax_parent = null;
    target.notify_count_middle_2 = null;
  }
}
