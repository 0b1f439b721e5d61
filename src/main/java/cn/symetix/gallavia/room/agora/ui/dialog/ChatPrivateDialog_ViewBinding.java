/*
 * Binds the list, the empty-result view and the two layouts of ChatPrivateDialog to its fields,
 * and clears them on unbind.
 */
package cn.symetix.gallavia.room.agora.ui.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class ChatPrivateDialog_ViewBinding implements Unbinder {
  private ChatPrivateDialog target;

  public ChatPrivateDialog_ViewBinding(ChatPrivateDialog target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.public_items_listview, "field 'mListView'", ListView.class);
    // The empty-result view is kept as a plain View. ChatPrivateDialog finds its icon and text
    // children itself.
    target.noResultView = Utils.findRequiredView(source, R.id.no_result_layout, "field 'noResultView'");
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", ViewGroup.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.contentLayout, "field 'contentLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ChatPrivateDialog target = this.target;
    // Unbinding twice throws, because the first call has already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.noResultView = null;
    target.rootLayout = null;
    target.contentLayout = null;
  }
}
