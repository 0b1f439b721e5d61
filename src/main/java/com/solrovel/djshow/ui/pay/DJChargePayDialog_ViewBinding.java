/*
 * ButterKnife binding for DJChargePayDialog. The constructor looks up each annotated view by id
 * under a root view and assigns it to the matching public field, and unbind sets those fields back
 * to null. Field names and ids must match the @BindView annotations; a missing view makes the
 * lookup throw with the quoted field description.
 */
package com.solrovel.djshow.ui.pay;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class DJChargePayDialog_ViewBinding implements Unbinder {
  private DJChargePayDialog target;

  public DJChargePayDialog_ViewBinding(DJChargePayDialog target) {
    // With only the dialog given, its window's decor view is the search root, so setContentView
    // must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public DJChargePayDialog_ViewBinding(DJChargePayDialog target, View source) {
    this.target = target;

    // findRequiredView returns a plain View. The AsType variant below also casts to the given
    // class and fails if the view is of another type.
    target.dialog = Utils.findRequiredView(source, R.id.dialog, "field 'dialog'");
    target.ll_content = Utils.findRequiredView(source, R.id.ll_content, "field 'll_content'");
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
    target.tv_weixin = Utils.findRequiredViewAsType(source, R.id.tv_weixin, "field 'tv_weixin'", TextView.class);
    target.tv_zhifubao = Utils.findRequiredViewAsType(source, R.id.tv_zhifubao, "field 'tv_zhifubao'", TextView.class);
    target.tv_qq = Utils.findRequiredViewAsType(source, R.id.tv_qq, "field 'tv_qq'", TextView.class);
    target.iv_weixin = Utils.findRequiredViewAsType(source, R.id.iv_weixin, "field 'iv_weixin'", ImageView.class);
    target.iv_zhifubao = Utils.findRequiredViewAsType(source, R.id.iv_zhifubao, "field 'iv_zhifubao'", ImageView.class);
    target.iv_qq = Utils.findRequiredViewAsType(source, R.id.iv_qq, "field 'iv_qq'", ImageView.class);
    target.cb_weixin = Utils.findRequiredViewAsType(source, R.id.cb_weixin, "field 'cb_weixin'", RadioButton.class);
    target.cb_zhifubao = Utils.findRequiredViewAsType(source, R.id.cb_zhifubao, "field 'cb_zhifubao'", RadioButton.class);
    target.cb_qq = Utils.findRequiredViewAsType(source, R.id.cb_qq, "field 'cb_qq'", RadioButton.class);
    target.rl_weixin = Utils.findRequiredView(source, R.id.rl_weixin, "field 'rl_weixin'");
    target.rl_zhifubao = Utils.findRequiredView(source, R.id.rl_zhifubao, "field 'rl_zhifubao'");
    target.rl_qq = Utils.findRequiredView(source, R.id.rl_qq, "field 'rl_qq'");
    target.btn_pay = Utils.findRequiredViewAsType(source, R.id.btn_pay, "field 'btn_pay'", Button.class);
    target.iv_close = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'iv_close'", ImageView.class);
  }

  @Override
  public void unbind() {
    DJChargePayDialog target = this.target;
    // A second unbind throws, since the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field releases the view references held by the dialog.
    target.dialog = null;
    target.ll_content = null;
    target.tv_price = null;
    target.tv_tip = null;
    target.tv_weixin = null;
    target.tv_zhifubao = null;
    target.tv_qq = null;
    target.iv_weixin = null;
    target.iv_zhifubao = null;
    target.iv_qq = null;
    target.cb_weixin = null;
    target.cb_zhifubao = null;
    target.cb_qq = null;
    target.rl_weixin = null;
    target.rl_zhifubao = null;
    target.rl_qq = null;
    target.btn_pay = null;
    target.iv_close = null;
  }
}
