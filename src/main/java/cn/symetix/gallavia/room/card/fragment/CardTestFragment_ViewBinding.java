package cn.symetix.gallavia.room.card.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.card.view.CardDesk;
import cn.symetix.gallavia.room.card.view.CardView;

/**
 * Binds CardTestFragment's views and click handlers to the ids in source; unbind undoes all of it.
 */
public class CardTestFragment_ViewBinding implements Unbinder {
  private CardTestFragment target;

  private View viewBtnSendCard;
  private View viewBtnOpenClose;
  private View viewBtnShow;
  private View viewBtnDispatch;
  private View viewBtnSetting;
  private View viewBtnDownload;
  private View viewBtnShowRes;
  private View viewBtnLayoutImage;

  public CardTestFragment_ViewBinding(final CardTestFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when source lacks the id, so every id bound here must be in the
    // layout.
    target.ll_container = Utils.findRequiredView(source, R.id.ll_container, "field 'll_container'");
    target.ll_square = Utils.findRequiredView(source, R.id.ll_square, "field 'll_square'");
    target.pv1 = Utils.findRequiredViewAsType(source, R.id.pv1, "field 'pv1'", CardView.class);
    target.pv2 = Utils.findRequiredViewAsType(source, R.id.pv2, "field 'pv2'", CardView.class);
    target.pv3 = Utils.findRequiredViewAsType(source, R.id.pv3, "field 'pv3'", CardView.class);
    target.cardDesk = Utils.findRequiredViewAsType(source, R.id.cardDesk, "field 'cardDesk'", CardDesk.class);
    target.iv_test = Utils.findRequiredViewAsType(source, R.id.iv_test, "field 'iv_test'", ImageView.class);
    // Each button is kept in a field so unbind can take its listener off.
    // DebouncingOnClickListener drops clicks that come in quick succession.
    view = Utils.findRequiredView(source, R.id.btn_send_card, "method 'onSendCardClick'");
    viewBtnSendCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendCardClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_open_close, "method 'onOpenCloseClick'");
    viewBtnOpenClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_show, "method 'onShowClick'");
    viewBtnShow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_dispatch, "method 'onDispatchClick'");
    viewBtnDispatch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDispatchClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_setting, "method 'onSettingClick'");
    viewBtnSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_download, "method 'onDownloadClick'");
    viewBtnDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownloadClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_show_res, "method 'onShowResClick'");
    viewBtnShowRes = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowResClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_layout_image, "method 'onLayoutImageClick'");
    viewBtnLayoutImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayoutImageClick();
      }
    });
  }

  /**
   * May run only once; a second call throws. The target's view fields are cleared and the
   * listeners removed, so neither side keeps the other reachable once the view is gone.
   */
  @Override
  public void unbind() {
    CardTestFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_container = null;
    target.ll_square = null;
    target.pv1 = null;
    target.pv2 = null;
    target.pv3 = null;
    target.cardDesk = null;
    target.iv_test = null;

    viewBtnSendCard.setOnClickListener(null);
    viewBtnSendCard = null;
    viewBtnOpenClose.setOnClickListener(null);
    viewBtnOpenClose = null;
    viewBtnShow.setOnClickListener(null);
    viewBtnShow = null;
    viewBtnDispatch.setOnClickListener(null);
    viewBtnDispatch = null;
    viewBtnSetting.setOnClickListener(null);
    viewBtnSetting = null;
    viewBtnDownload.setOnClickListener(null);
    viewBtnDownload = null;
    viewBtnShowRes.setOnClickListener(null);
    viewBtnShowRes = null;
    viewBtnLayoutImage.setOnClickListener(null);
    viewBtnLayoutImage = null;
  }
}
