/*
 * Wires a holder's rank-row views by looking up each id in the source view with
 * findRequiredViewAsType, which throws when the id is absent or the view has another type, and
 * assigns the result straight into the holder's fields. unbind nulls those fields and the stored
 * target, so it may run only once per binding and must follow the constructor.
 */
package cn.symetix.gallavia.accompany;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class WeiBoBanzouRankHolder_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  private WeiBoBanzouRankHolder target;

  public WeiBoBanzouRankHolder_ViewBinding(WeiBoBanzouRankHolder target, View source) {
    this.target = target;

    // The quoted field name only shows up in the exception message when a lookup fails.
    target.mListen = Utils.findRequiredViewAsType(source, R.id.weibo_song_listen_num, "field 'mListen'", TextView.class);
    target.mLike = Utils.findRequiredViewAsType(source, R.id.weibo_song_like_num, "field 'mLike'", TextView.class);
    target.mReply = Utils.findRequiredViewAsType(source, R.id.weibo_song_reply_num, "field 'mReply'", TextView.class);
    target.tv_rank = Utils.findRequiredViewAsType(source, R.id.tv_rank, "field 'tv_rank'", TextView.class);
    target.iv_rank = Utils.findRequiredViewAsType(source, R.id.iv_rank, "field 'iv_rank'", ImageView.class);
    target.ll_title = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'll_title'", LinearLayout.class);
    target.mWeiboUserImage = Utils.findRequiredViewAsType(source, R.id.weibo_user_head, "field 'mWeiboUserImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    WeiBoBanzouRankHolder target = this.target;
    // A second unbind lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListen = null;
    target.mLike = null;
    target.mReply = null;
    target.tv_rank = null;
    target.iv_rank = null;
    target.ll_title = null;
    target.mWeiboUserImage = null;
  }
}
