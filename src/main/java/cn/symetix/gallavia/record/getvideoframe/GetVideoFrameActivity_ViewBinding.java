/*
 * Binds the frame-picking activity's views to its fields by looking up each ID under a root view,
 * and clears those fields again on unbind. Build it once after the activity's content is in place,
 * then call unbind once; a second unbind throws. Every lookup is required, so a missing ID or a
 * view of the wrong type fails at construction with a message that names the field.
 */
package cn.symetix.gallavia.record.getvideoframe;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.facebook.drawee.view.SimpleDraweeView;

public class GetVideoFrameActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields get filled; it is set to null on unbind, which is how a repeated unbind
   * is detected.
   */
  private GetVideoFrameActivity target;

  /**
   * Uses the window's decor view as the lookup root, so the activity's layout must already be set
   * when this runs.
   */
  public GetVideoFrameActivity_ViewBinding(GetVideoFrameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GetVideoFrameActivity_ViewBinding(GetVideoFrameActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the ID is absent or the view has another type; the quoted
    // text names the field in that error.
    target.framePreview = Utils.findRequiredViewAsType(source, R.id.video_frame_preview, "field 'framePreview'", SimpleDraweeView.class);
    target.smallFramePreview = Utils.findRequiredViewAsType(source, R.id.small_video_frame_preview, "field 'smallFramePreview'", ImageView.class);
    target.videoFramesViews = Utils.findRequiredViewAsType(source, R.id.video_frames, "field 'videoFramesViews'", RecyclerView.class);
    target.getWebLoading = Utils.findRequiredViewAsType(source, R.id.get_frame_loadding, "field 'getWebLoading'", ProgressBar.class);
    target.curentTimeTx = Utils.findRequiredViewAsType(source, R.id.video_currenttime, "field 'curentTimeTx'", TextView.class);
    target.coverLayout = Utils.findRequiredViewAsType(source, R.id.ll_cover_layout, "field 'coverLayout'", LinearLayout.class);
    target.coverView = Utils.findRequiredView(source, R.id.view_cover, "field 'coverView'");
    // The two header views are resolved through a different R class than the other IDs, so the
    // inflated layout must contain IDs from that resource set.
    target.headOKText = Utils.findRequiredViewAsType(source, com.kuaiyuhudong.djshow.R.id.head_right, "field 'headOKText'", Button.class);
    target.headTitle = Utils.findRequiredViewAsType(source, com.kuaiyuhudong.djshow.R.id.head_title, "field 'headTitle'", TextView.class);
    target.dragFrameLayout = Utils.findRequiredViewAsType(source, R.id.drag_layout, "field 'dragFrameLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    GetVideoFrameActivity target = this.target;
    // Clears the stored reference first, then nulls every bound field so the activity stops
    // holding its views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.framePreview = null;
    target.smallFramePreview = null;
    target.videoFramesViews = null;
    target.getWebLoading = null;
    target.curentTimeTx = null;
    target.coverLayout = null;
    target.coverView = null;
    target.headOKText = null;
    target.headTitle = null;
    target.dragFrameLayout = null;
  }
}
