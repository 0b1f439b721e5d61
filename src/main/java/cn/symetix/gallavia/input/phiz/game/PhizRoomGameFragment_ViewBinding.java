/*
 * Binds the fragment's rcv grid from the given view and clears it again. The constructor fails if
 * the view is missing. unbind nulls the field, and a second call throws.
 */
package cn.symetix.gallavia.input.phiz.game;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kuaiyuhudong.djshow.R;

public class PhizRoomGameFragment_ViewBinding implements Unbinder {
  private PhizRoomGameFragment target;

  public PhizRoomGameFragment_ViewBinding(PhizRoomGameFragment target, View source) {
    this.target = target;

    target.rcv = Utils.findRequiredViewAsType(source, R.id.rcv, "field 'rcv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PhizRoomGameFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind throw.
    this.target = null;

    target.rcv = null;
  }
}
