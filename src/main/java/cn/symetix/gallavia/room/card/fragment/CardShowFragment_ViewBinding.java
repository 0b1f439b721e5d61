/*
 * Connects CardShowFragment's fields and click handlers to views in its layout, and undoes that in
 * unbind. The constructor finds each required view in source, casts it where a field needs a
 * specific type and stores it in the fragment. Clickable views get a DebouncingOnClickListener
 * that forwards to onClick, testDDZ, testLRS or testSSWD. Each clickable view is also kept in a
 * field here so unbind can detach its listener.
 */
package cn.symetix.gallavia.room.card.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.card.view.CardView;

public class CardShowFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private CardShowFragment target;

  private View view2131297810;

  private View view2131296633;

  private View view2131296630;

  private View view2131296653;

  private View view2131296652;

  private View view2131296654;

  private View view2131296804;

  private View view2131298971;

  public CardShowFragment_ViewBinding(final CardShowFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException that quotes this description when the id is
    // not in source, so a layout that lacks any of these views fails at bind time.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'iv_close' and method 'onClick'");
    target.iv_close = Utils.castView(view, R.id.iv_close, "field 'iv_close'", ImageView.class);
    view2131297810 = view;
    // The debouncing listener drops extra taps that arrive before clicks are enabled again on the
    // main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a handler are only looked up and cast into their typed fields.
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_play_or_show, "field 'btn_play_or_show' and method 'onClick'");
    target.btn_play_or_show = Utils.castView(view, R.id.btn_play_or_show, "field 'btn_play_or_show'", Button.class);
    view2131296633 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_pass, "field 'btn_pass' and method 'onClick'");
    target.btn_pass = Utils.castView(view, R.id.btn_pass, "field 'btn_pass'", Button.class);
    view2131296630 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ll_btn is stored as a plain View, so no cast is needed.
    target.ll_btn = Utils.findRequiredView(source, R.id.ll_btn, "field 'll_btn'");
    // The test buttons have no field on the fragment; only their click methods are wired.
    view = Utils.findRequiredView(source, R.id.btn_test_ddz, "method 'testDDZ'");
    view2131296652 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.testDDZ();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_test_lrs, "method 'testLRS'");
    view2131296653 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.testLRS();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_test_sswd, "method 'testSSWD'");
    view2131296654 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.testSSWD();
      }
    });
    // container and room_kongbai_layout are bound only as click targets that forward to onClick.
    view = Utils.findRequiredView(source, R.id.container, "method 'onClick'");
    view2131296804 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.room_kongbai_layout, "method 'onClick'");
    view2131298971 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CardShowFragment target = this.target;
    // A second call to unbind fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_close = null;
    target.cardView = null;
    target.tv_title = null;
    target.btn_play_or_show = null;
    target.btn_pass = null;
    target.ll_btn = null;

    // Removing each listener drops the anonymous listener's reference to the fragment held by that
    // view.
    view2131297810.setOnClickListener(null);
    view2131297810 = null;
    view2131296633.setOnClickListener(null);
    view2131296633 = null;
    view2131296630.setOnClickListener(null);
    view2131296630 = null;
    view2131296652.setOnClickListener(null);
    view2131296652 = null;
    view2131296653.setOnClickListener(null);
    view2131296653 = null;
    view2131296654.setOnClickListener(null);
    view2131296654 = null;
    view2131296804.setOnClickListener(null);
    view2131296804 = null;
    view2131298971.setOnClickListener(null);
    view2131298971 = null;
  }
}
