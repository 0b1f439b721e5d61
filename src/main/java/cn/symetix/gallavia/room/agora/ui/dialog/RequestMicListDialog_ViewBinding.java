/*
 * Binds RequestMicListDialog's six view fields to views found by id under a given root, and clears
 * them again on unbind.
 */
package cn.symetix.gallavia.room.agora.ui.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class RequestMicListDialog_ViewBinding implements Unbinder {
  private RequestMicListDialog target;

  /**
   * Each required lookup throws an error naming the field when the view is absent or has the wrong
   * type.
   */
  public RequestMicListDialog_ViewBinding(RequestMicListDialog target, View source) {
    this.target = target;

    target.tvRequestMicTitle = Utils.findRequiredViewAsType(source, R.id.tvRequestMicTitle, "field 'tvRequestMicTitle'", TextView.class);
    target.tvEmptyView = Utils.findRequiredViewAsType(source, R.id.tvEmptyView, "field 'tvEmptyView'", TextView.class);
    target.requestMicBtn = Utils.findRequiredViewAsType(source, R.id.requestMicBtn, "field 'requestMicBtn'", TextView.class);
    target.micUserListView = Utils.findRequiredViewAsType(source, R.id.micUserListView, "field 'micUserListView'", RecyclerView.class);
    target.listLayout = Utils.findRequiredViewAsType(source, R.id.listLayout, "field 'listLayout'", ViewGroup.class);
    target.mirrorContainerLayout = Utils.findRequiredViewAsType(source, R.id.mirrorContainerLayout, "field 'mirrorContainerLayout'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    RequestMicListDialog target = this.target;
    // A second unbind throws, because the first call drops the target reference before clearing
    // the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRequestMicTitle = null;
    target.tvEmptyView = null;
    target.requestMicBtn = null;
    target.micUserListView = null;
    target.listLayout = null;
    target.mirrorContainerLayout = null;
  }
}
