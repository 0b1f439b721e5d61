/*
 * Looks up each view of the category screen by id in the inflated source and stores it in the
 * fragment's public fields; unbind clears them again. head_back and head_title take ids from
 * com.kuaiyuhudong.djshow.R and the rest from cn.symetix.gallavia.R, so the layout must hold ids
 * from both. Each required lookup throws when the id is missing or the view has another type.
 */
package cn.symetix.gallavia.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kuaiyuhudong.djshow.R;

public class BanzouCategoryFragment_ViewBinding implements Unbinder {
  private BanzouCategoryFragment target;

  @UiThread
  public BanzouCategoryFragment_ViewBinding(BanzouCategoryFragment target, View source) {
    this.target = target;

    // head_back is a plain View field, so no type check is made.
    target.head_back = Utils.findRequiredView(source, R.id.head_back, "field 'head_back'");
    target.head_title = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'head_title'", TextView.class);
    target.rcv_outter = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.rcv_outter, "field 'rcv_outter'", RecyclerView.class);
    target.noResultView = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.no_result_layout, "field 'noResultView'", LinearLayout.class);
    target.no_result_icon = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.no_result_icon, "field 'no_result_icon'", ImageView.class);
    target.no_result_text_tip = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.no_result_text_tip, "field 'no_result_text_tip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BanzouCategoryFragment target = this.target;
    // Only one unbind per binding: the target is dropped first, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.head_back = null;
    target.head_title = null;
    target.rcv_outter = null;
    target.noResultView = null;
    target.no_result_icon = null;
    target.no_result_text_tip = null;
  }
}
