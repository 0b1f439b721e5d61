/*
 * Unbinder for the song list fragment that fills its back control, list and title fields from the
 * fragment view and clears them on unbind.
 */
package cn.symetix.gallavia.main;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kuaiyuhudong.djshow.R;

public class BanzouListInCategoryFragment_ViewBinding implements Unbinder {
  private BanzouListInCategoryFragment target;

  public BanzouListInCategoryFragment_ViewBinding(BanzouListInCategoryFragment target, View source) {
    this.target = target;

    // The back control is looked up as a plain View with no type check, since only its click
    // listener is used.
    target.head_back = Utils.findRequiredView(source, R.id.head_back, "field 'head_back'");
    target.rcv_outter = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.rcv_outter, "field 'rcv_outter'", RecyclerView.class);
    target.head_title = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'head_title'", TextView.class);
  }

  @Override
  public void unbind() {
    BanzouListInCategoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a repeated unbind throw IllegalStateException instead of
    // running silently.
    this.target = null;

    target.head_back = null;
    target.rcv_outter = null;
    target.head_title = null;
  }
}
