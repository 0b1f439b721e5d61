/*
 * Binds the fragment's list and refresh views by id from a given view and sets them back to null
 * on unbind; unbind works once, and a second call throws.
 */
package cn.symetix.gallavia.accompany;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kuaiyuhudong.djshow.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class AccompanyRankFragment_ViewBinding implements Unbinder {
  private AccompanyRankFragment target;

  public AccompanyRankFragment_ViewBinding(AccompanyRankFragment target, View source) {
    this.target = target;

    // Fails with an exception if the id is missing or the view has another type, instead of
    // leaving the field null.
    target.rcv = Utils.findRequiredViewAsType(source, R.id.rcv, "field 'rcv'", RecyclerView.class);
    target.refresh_layout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refresh_layout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    AccompanyRankFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcv = null;
    target.refresh_layout = null;
  }
}
