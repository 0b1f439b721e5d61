/*
 * Binds SaveMicDurationFragment's views for ButterKnife. The constructor looks up head_title and
 * ll_content in the inflated view and wires head_back to onBackClick through a debouncing
 * listener. unbind undoes all of this. The lookups are required, so a layout missing any of these
 * ids fails at bind time.
 */
package cn.symetix.gallavia.room.savemic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kuaiyuhudong.djshow.R;

public class SaveMicDurationFragment_ViewBinding implements Unbinder {
  private SaveMicDurationFragment target;

  private View view2131297394;

  public SaveMicDurationFragment_ViewBinding(final SaveMicDurationFragment target, View source) {
    this.target = target;

    target.head_title = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'head_title'", TextView.class);
    target.ll_content = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.ll_content, "field 'll_content'", ViewGroup.class);
    View view;
    view = Utils.findRequiredView(source, R.id.head_back, "method 'onBackClick'");
    // The view is kept so unbind can remove the listener from the same view.
    view2131297394 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    SaveMicDurationFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.head_title = null;
    target.ll_content = null;

    // Removing the listener drops the listener's captured reference to the fragment.
    view2131297394.setOnClickListener(null);
    view2131297394 = null;
  }
}
