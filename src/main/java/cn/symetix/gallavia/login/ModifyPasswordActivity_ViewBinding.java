/*
 * Binds the views of a screen with two steps and three password fields to fields on the activity,
 * then releases them. The constructor finds each view by id under a root view and groups related
 * views into lists in a fixed order. unbind nulls those same fields, and it may run only once
 * after construction.
 */
package cn.symetix.gallavia.login;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kuaiyuhudong.djshow.R;

public class ModifyPasswordActivity_ViewBinding implements Unbinder {
  private ModifyPasswordActivity target;

  public ModifyPasswordActivity_ViewBinding(ModifyPasswordActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set or
    // the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public ModifyPasswordActivity_ViewBinding(ModifyPasswordActivity target, View source) {
    this.target = target;

    // A required lookup throws if the id is absent, and the quoted text names the field in that
    // error.
    target.mBtnNext = Utils.findRequiredView(source, R.id.btn_next, "field 'mBtnNext'");
    target.mTvComplete = Utils.findRequiredView(source, cn.symetix.gallavia.R.id.tv_complete, "field 'mTvComplete'");
    // The list keeps id order, so index 0 is step one and index 1 is step two.
    target.mStepList = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.step_one, "field 'mStepList'", ViewGroup.class), 
        Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.step_two, "field 'mStepList'", ViewGroup.class));
    // Index 0 is the old password, 1 the new one and 2 the repeat.
    target.mPasswordEditList = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.password_old_edit, "field 'mPasswordEditList'", EditText.class), 
        Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.password_edit, "field 'mPasswordEditList'", EditText.class), 
        Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.password_edit_again, "field 'mPasswordEditList'", EditText.class));
    target.mShowPasswordList = Utils.listFilteringNull(
        Utils.findRequiredView(source, cn.symetix.gallavia.R.id.show_password_1, "field 'mShowPasswordList'"), 
        Utils.findRequiredView(source, cn.symetix.gallavia.R.id.show_password_2, "field 'mShowPasswordList'"), 
        Utils.findRequiredView(source, cn.symetix.gallavia.R.id.show_password_3, "field 'mShowPasswordList'"));
  }

  @Override
  public void unbind() {
    ModifyPasswordActivity target = this.target;
    // A second call throws because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnNext = null;
    target.mTvComplete = null;
    target.mStepList = null;
    target.mPasswordEditList = null;
    target.mShowPasswordList = null;
  }
}
