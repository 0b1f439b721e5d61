/*
 * ButterKnife view binding for AlbumActivity: it finds the header title, back view, right button
 * and fragment container and assigns them to the activity's fields. The one-argument constructor
 * searches the window's decor view, so it needs the layout to be set first. unbind clears the
 * fields again.
 */
package cn.symetix.gallavia.zone.album;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kuaiyuhudong.djshow.R;

public class AlbumActivity_ViewBinding implements Unbinder {
  private AlbumActivity target;

  public AlbumActivity_ViewBinding(AlbumActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AlbumActivity_ViewBinding(AlbumActivity target, View source) {
    this.target = target;

    // findRequiredView methods throw when a view is absent, so a layout without these ids fails at
    // bind time.
    target.headTitle = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'headTitle'", TextView.class);
    target.headBack = Utils.findRequiredView(source, R.id.head_back, "field 'headBack'");
    target.headRight = Utils.findRequiredViewAsType(source, R.id.head_right, "field 'headRight'", Button.class);
    // The container id comes from the app's own R, while the header ids come from
    // com.kuaiyuhudong.djshow.R, matching the activity's @BindView annotations.
    target.fragmentContainer = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    AlbumActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headTitle = null;
    target.headBack = null;
    target.headRight = null;
    target.fragmentContainer = null;
  }
}
