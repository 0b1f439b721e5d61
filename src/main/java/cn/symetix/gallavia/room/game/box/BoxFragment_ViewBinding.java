/*
 * Connects BoxFragment's annotated fields and click handlers to the views inside a root view. The
 * constructor finds each view by id, assigns it to the fragment's field, and gives every clickable
 * view a DebouncingOnClickListener. That listener ignores a repeat click arriving right after one
 * is handled, then forwards to onClick, goPrizePage, btn_switch_page or btn_update_send_gift. Each
 * clickable view is also kept in a field of its own so unbind can detach its listener. unbind
 * nulls the fragment's fields and those views and may run only once.
 */
package cn.symetix.gallavia.room.game.box;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;
import com.airbnb.lottie.LottieAnimationView;

public class BoxFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. It is nulled by unbind, which is how a second unbind is detected.
   */
  private BoxFragment target;

  /**
   * Held only to remove their click listeners in unbind. Views that are bound without a click
   * handler need no field here.
   */
  private View viewBtnSendgift;
  private View viewIvClose;
  private View viewLlGiftrank;
  private View view2131298971;
  private View view2131296804;
  private View view2131296635;
  private View view2131298174;
  private View view2131298175;
  private View viewBtnSwitchPage;
  private View viewBtnUpdateSendGift;

  /**
   * Every lookup is required: Utils throws IllegalStateException, naming the field or method from
   * the message text, when the id is missing or the view has the wrong type. A changed layout
   * therefore fails at bind time rather than later.
   */
  public BoxFragment_ViewBinding(final BoxFragment target, View source) {
    this.target = target;

    View view;
    target.iv_box_anim = Utils.findRequiredViewAsType(source, R.id.iv_box_anim, "field 'iv_box_anim'", LottieAnimationView.class);
    // One lookup serves two uses: the view becomes the fragment's btn_sendgift field and also gets
    // the onClick handler. The message text names both uses.
    view = Utils.findRequiredView(source, R.id.btn_sendgift, "field 'btn_sendgift' and method 'onClick'");
    target.btn_sendgift = Utils.castView(view, R.id.btn_sendgift, "field 'btn_sendgift'", Button.class);
    viewBtnSendgift = view;
    // The same onClick receives clicks from several views, so the fragment tells them apart by the
    // view it is given.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_progress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tv_progress'", TextView.class);
    target.tv_rate = Utils.findRequiredViewAsType(source, R.id.tv_rate, "field 'tv_rate'", TextView.class);
    target.rl_game_info = Utils.findRequiredView(source, R.id.rl_game_info, "field 'rl_game_info'");
    target.rl_result_zhubo = Utils.findRequiredView(source, R.id.rl_result_zhubo, "field 'rl_result_zhubo'");
    target.rl_result_prize = Utils.findRequiredView(source, R.id.rl_result_prize, "field 'rl_result_prize'");
    target.rl_result_text = Utils.findRequiredView(source, R.id.rl_result_text, "field 'rl_result_text'");
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
    target.tv_result_prize = Utils.findRequiredViewAsType(source, R.id.tv_result_prize, "field 'tv_result_prize'", TextView.class);
    target.tv_result_text = Utils.findRequiredViewAsType(source, R.id.tv_result_text, "field 'tv_result_text'", TextView.class);
    target.iv_result_prize = Utils.findRequiredViewAsType(source, R.id.iv_result_prize, "field 'iv_result_prize'", ImageView.class);
    target.iv_entry_gift = Utils.findRequiredViewAsType(source, R.id.iv_entry_gift, "field 'iv_entry_gift'", ImageView.class);
    target.iv_prize_gift = Utils.findRequiredViewAsType(source, R.id.iv_prize_gift, "field 'iv_prize_gift'", ImageView.class);
    target.iv_spacial_gift = Utils.findRequiredViewAsType(source, R.id.iv_spacial_gift, "field 'iv_spacial_gift'", ImageView.class);
    target.iv_small_gift = Utils.findRequiredViewAsType(source, R.id.iv_small_gift, "field 'iv_small_gift'", ImageView.class);
    target.tv_prize_gift_count = Utils.findRequiredViewAsType(source, R.id.tv_prize_gift_count, "field 'tv_prize_gift_count'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'iv_close' and method 'onClick'");
    target.iv_close = Utils.castView(view, R.id.iv_close, "field 'iv_close'", ImageView.class);
    viewIvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_giftrank, "field 'll_giftrank' and method 'onClick'");
    // ll_giftrank is assigned without a cast, so the fragment's field is a plain View.
    target.ll_giftrank = view;
    viewLlGiftrank = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ll_special = Utils.findRequiredViewAsType(source, R.id.ll_special, "field 'll_special'", LinearLayout.class);
    target.fl_prize_info = Utils.findRequiredView(source, R.id.fl_prize_info, "field 'fl_prize_info'");
    // Bound by numeric id only, with no field in the fragment: the view exists in the layout just
    // to receive the onClick handler.
    view = Utils.findRequiredView(source, 2131298971, "method 'onClick'");
    view2131298971 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131296804, "method 'onClick'");
    view2131296804 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The three views bound here share goPrizePage, so any of them opens the prize page.
    view = Utils.findRequiredView(source, 2131296635, "method 'goPrizePage'");
    view2131296635 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goPrizePage(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131298174, "method 'goPrizePage'");
    view2131298174 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goPrizePage(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131298175, "method 'goPrizePage'");
    view2131298175 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goPrizePage(p0);
      }
    });
    // These handlers take no view argument, so the DebouncingOnClickListener drops the clicked
    // view when forwarding.
    view = Utils.findRequiredView(source, R.id.btn_switch_page, "method 'btn_switch_page'");
    viewBtnSwitchPage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_switch_page();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_update_send_gift, "method 'btn_update_send_gift'");
    viewBtnUpdateSendGift = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_update_send_gift();
      }
    });
  }

  @Override
  public void unbind() {
    BoxFragment target = this.target;
    // Calling unbind a second time throws, because the target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields lets the old views be released, so the fragment must not touch
    // these fields after unbind.
    target.iv_box_anim = null;
    target.btn_sendgift = null;
    target.tv_progress = null;
    target.tv_rate = null;
    target.rl_game_info = null;
    target.rl_result_zhubo = null;
    target.rl_result_prize = null;
    target.rl_result_text = null;
    target.pb = null;
    target.tv_desc = null;
    target.tv_result_prize = null;
    target.tv_result_text = null;
    target.iv_result_prize = null;
    target.iv_entry_gift = null;
    target.iv_prize_gift = null;
    target.iv_spacial_gift = null;
    target.iv_small_gift = null;
    target.tv_prize_gift_count = null;
    target.iv_close = null;
    target.ll_giftrank = null;
    target.ll_special = null;
    target.fl_prize_info = null;

    // Listeners are removed before the references are dropped, so a late click on a view that is
    // still alive cannot reach the fragment.
    viewBtnSendgift.setOnClickListener(null);
    viewBtnSendgift = null;
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
    viewLlGiftrank.setOnClickListener(null);
    viewLlGiftrank = null;
    view2131298971.setOnClickListener(null);
    view2131298971 = null;
    view2131296804.setOnClickListener(null);
    view2131296804 = null;
    view2131296635.setOnClickListener(null);
    view2131296635 = null;
    view2131298174.setOnClickListener(null);
    view2131298174 = null;
    view2131298175.setOnClickListener(null);
    view2131298175 = null;
    viewBtnSwitchPage.setOnClickListener(null);
    viewBtnSwitchPage = null;
    viewBtnUpdateSendGift.setOnClickListener(null);
    viewBtnUpdateSendGift = null;
  }
}
