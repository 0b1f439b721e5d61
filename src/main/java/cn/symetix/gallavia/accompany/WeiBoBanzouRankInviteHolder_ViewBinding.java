/*
 * Resolves the six annotated views of WeiBoBanzouRankInviteHolder from the row view, writes them
 * into its fields, and clears them again on unbind. Each lookup uses findRequiredViewAsType, so a
 * missing id or a view of the wrong class stops binding with an exception that names the field.
 * Each construction must be paired with exactly one unbind.
 */
package cn.symetix.gallavia.accompany;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class WeiBoBanzouRankInviteHolder_ViewBinding implements Unbinder {
  private WeiBoBanzouRankInviteHolder target;

  public WeiBoBanzouRankInviteHolder_ViewBinding(WeiBoBanzouRankInviteHolder target, View source) {
    this.target = target;

    target.mWeiboUserImage = Utils.findRequiredViewAsType(source, R.id.weibo_user_head, "field 'mWeiboUserImage'", ImageView.class);
    // Typed as ViewGroup, so any layout container at ll_invite_info passes the type check.
    target.llInviteSong = Utils.findRequiredViewAsType(source, R.id.ll_invite_info, "field 'llInviteSong'", ViewGroup.class);
    target.llSongBtn = Utils.findRequiredViewAsType(source, R.id.song_item_btn_layout, "field 'llSongBtn'", ViewGroup.class);
    target.song_item_btn = Utils.findRequiredViewAsType(source, R.id.song_item_btn, "field 'song_item_btn'", Button.class);
    target.song_item_hechang_count = Utils.findRequiredViewAsType(source, R.id.song_item_hechang_count, "field 'song_item_hechang_count'", TextView.class);
    target.ll_title = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'll_title'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    WeiBoBanzouRankInviteHolder target = this.target;
    // Calling unbind again throws instead of silently nulling the fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWeiboUserImage = null;
    target.llInviteSong = null;
    target.llSongBtn = null;
    target.song_item_btn = null;
    target.song_item_hechang_count = null;
    target.ll_title = null;
  }
}
