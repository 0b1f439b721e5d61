/*
 * Fills the four status TextViews of AccountManagerActivity by looking each up by id under a root
 * view, which defaults to the window's decor view; a missing view or a view of the wrong type
 * throws. unbind clears the fields again.
 */
package cn.symetix.gallavia.login;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class AccountManagerActivity_ViewBinding implements Unbinder {
  private AccountManagerActivity target;

  public AccountManagerActivity_ViewBinding(AccountManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AccountManagerActivity_ViewBinding(AccountManagerActivity target, View source) {
    this.target = target;

    target.account_qq = Utils.findRequiredViewAsType(source, R.id.add_qq_account_text, "field 'account_qq'", TextView.class);
    target.account_weixin = Utils.findRequiredViewAsType(source, R.id.add_weixin_account_text, "field 'account_weixin'", TextView.class);
    target.account_sina = Utils.findRequiredViewAsType(source, R.id.add_sina_account_text, "field 'account_sina'", TextView.class);
    target.account_phone = Utils.findRequiredViewAsType(source, R.id.account_phone_change_btn, "field 'account_phone'", TextView.class);
  }

  @Override
  public void unbind() {
    AccountManagerActivity target = this.target;
    // target serves as the bound flag, and it is nulled before the fields, so a second unbind
    // fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.account_qq = null;
    target.account_weixin = null;
    target.account_sina = null;
    target.account_phone = null;
  }
}
