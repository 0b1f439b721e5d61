/*
 * Binds the views of the ChatMessageDialog layout to the dialog's fields with ButterKnife and
 * clears them again. The constructor looks up each view in the given root view and assigns it to a
 * field. unbind() then sets every one of those fields back to null. unbind() may be called once
 * per binding; a second call throws.
 */
package cn.symetix.gallavia.room.agora.ui.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class ChatMessageDialog_ViewBinding implements Unbinder {
  private ChatMessageDialog target;

  /**
   * Each lookup is required, so a missing id or a view of the wrong type throws while binding,
   * naming the field in the error message. Every field is therefore set before the constructor
   * returns.
   */
  public ChatMessageDialog_ViewBinding(ChatMessageDialog target, View source) {
    this.target = target;

    target.chatUserName = Utils.findRequiredViewAsType(source, R.id.chatUserName, "field 'chatUserName'", TextView.class);
    target.messageListView = Utils.findRequiredViewAsType(source, R.id.public_items_listview, "field 'messageListView'", ListView.class);
    target.mSendLoading = Utils.findRequiredViewAsType(source, R.id.send_message_loading, "field 'mSendLoading'", ProgressBar.class);
    target.smsLayout = Utils.findRequiredViewAsType(source, R.id.sms_layout, "field 'smsLayout'", RelativeLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.topContainer = Utils.findRequiredViewAsType(source, R.id.topContainer, "field 'topContainer'", LinearLayout.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", ViewGroup.class);
    target.flInputLayout = Utils.findRequiredViewAsType(source, R.id.fl_input, "field 'flInputLayout'", FrameLayout.class);
    // This id comes from a different R class than the other lookups, and the view is kept as a
    // plain View with no cast.
    target.vInputHolder = Utils.findRequiredView(source, com.kuaiyuhudong.djshow.R.id.v_input_holder, "field 'vInputHolder'");
    target.attentionLayout = Utils.findRequiredViewAsType(source, R.id.attentionLayout, "field 'attentionLayout'", FrameLayout.class);
    target.followBtn = Utils.findRequiredViewAsType(source, R.id.followBtn, "field 'followBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatMessageDialog target = this.target;
    // The cleared target field marks a binding that is already released, so a second unbind fails
    // fast instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chatUserName = null;
    target.messageListView = null;
    target.mSendLoading = null;
    target.smsLayout = null;
    target.ivBack = null;
    target.topContainer = null;
    target.rootLayout = null;
    target.flInputLayout = null;
    target.vInputHolder = null;
    target.attentionLayout = null;
    target.followBtn = null;
  }
}
