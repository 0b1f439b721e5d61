/*
 * Fills the view fields of a holder that shows three repeated work slots, numbered 1 to 3, from
 * the layout passed in as source. Each slot has a container, an image, a tag icon, a top icon, and
 * name, grade, listen-count and private text views. ccl1 to ccl3 are looked up as well. The
 * constructor looks up every id and saves the holder. unbind clears all twenty-seven fields
 * exactly once, and a second call throws. Adding a field to the holder needs a matching lookup
 * here and a matching null assignment in unbind.
 */
package cn.symetix.gallavia.dynamic;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class MultiItemAdapterForZone$SimpleAdapterViewHolder$ZuoPingHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null signals that the bindings are gone.
   */
  private MultiItemAdapterForZone.SimpleAdapterViewHolder.ZuoPingHolder target;

  public MultiItemAdapterForZone$SimpleAdapterViewHolder$ZuoPingHolder_ViewBinding(MultiItemAdapterForZone.SimpleAdapterViewHolder.ZuoPingHolder target,
      View source) {
    this.target = target;

    // The three slot containers are bound as plain View with no cast, so any view type with these
    // ids is accepted.
    target.ll_zuoping1 = Utils.findRequiredView(source, R.id.ll_zuoping1, "field 'll_zuoping1'");
    target.ll_zuoping2 = Utils.findRequiredView(source, R.id.ll_zuoping2, "field 'll_zuoping2'");
    target.ll_zuoping3 = Utils.findRequiredView(source, R.id.ll_zuoping3, "field 'll_zuoping3'");
    // ccl1 is found without a type, so it is stored as whatever type the holder field declares; it
    // is not cast to a particular widget here.
    target.ccl1 = Utils.findRequiredView(source, R.id.ccl1, "field 'ccl1'");
    // From here each lookup casts to ImageView or TextView, and a view of another class under that
    // id makes binding fail.
    target.iv_img1 = Utils.findRequiredViewAsType(source, R.id.iv_img1, "field 'iv_img1'", ImageView.class);
    target.iv_img2 = Utils.findRequiredViewAsType(source, R.id.iv_img2, "field 'iv_img2'", ImageView.class);
    target.iv_img3 = Utils.findRequiredViewAsType(source, R.id.iv_img3, "field 'iv_img3'", ImageView.class);
    target.ccl2 = Utils.findRequiredView(source, R.id.ccl2, "field 'ccl2'");
    // The tag images are bound in slot order 1, 2, 3, the same as the image and top rows.
    target.iv_tag1 = Utils.findRequiredViewAsType(source, R.id.iv_tag1, "field 'iv_tag1'", ImageView.class);
    target.iv_tag2 = Utils.findRequiredViewAsType(source, R.id.iv_tag2, "field 'iv_tag2'", ImageView.class);
    target.iv_tag3 = Utils.findRequiredViewAsType(source, R.id.iv_tag3, "field 'iv_tag3'", ImageView.class);
    target.ccl3 = Utils.findRequiredView(source, R.id.ccl3, "field 'ccl3'");
    target.iv_top1 = Utils.findRequiredViewAsType(source, R.id.iv_top1, "field 'iv_top1'", ImageView.class);
    target.iv_top2 = Utils.findRequiredViewAsType(source, R.id.iv_top2, "field 'iv_top2'", ImageView.class);
    target.iv_top3 = Utils.findRequiredViewAsType(source, R.id.iv_top3, "field 'iv_top3'", ImageView.class);
    // The text views keep the same suffix scheme, so index n of every row belongs to slot n.
    target.tv_name1 = Utils.findRequiredViewAsType(source, R.id.tv_name1, "field 'tv_name1'", TextView.class);
    target.tv_name2 = Utils.findRequiredViewAsType(source, R.id.tv_name2, "field 'tv_name2'", TextView.class);
    target.tv_name3 = Utils.findRequiredViewAsType(source, R.id.tv_name3, "field 'tv_name3'", TextView.class);
    target.tv_grade1 = Utils.findRequiredViewAsType(source, R.id.tv_grade1, "field 'tv_grade1'", TextView.class);
    target.tv_grade2 = Utils.findRequiredViewAsType(source, R.id.tv_grade2, "field 'tv_grade2'", TextView.class);
    target.tv_grade3 = Utils.findRequiredViewAsType(source, R.id.tv_grade3, "field 'tv_grade3'", TextView.class);
    target.tv_listen_count1 = Utils.findRequiredViewAsType(source, R.id.tv_listen_count1, "field 'tv_listen_count1'", TextView.class);
    target.tv_listen_count2 = Utils.findRequiredViewAsType(source, R.id.tv_listen_count2, "field 'tv_listen_count2'", TextView.class);
    target.tv_listen_count3 = Utils.findRequiredViewAsType(source, R.id.tv_listen_count3, "field 'tv_listen_count3'", TextView.class);
    // The private labels are the last fields bound; unbind clears the fields in this same order.
    target.tv_private1 = Utils.findRequiredViewAsType(source, R.id.tv_private1, "field 'tv_private1'", TextView.class);
    target.tv_private2 = Utils.findRequiredViewAsType(source, R.id.tv_private2, "field 'tv_private2'", TextView.class);
    target.tv_private3 = Utils.findRequiredViewAsType(source, R.id.tv_private3, "field 'tv_private3'", TextView.class);
  }

  @Override
  public void unbind() {
    MultiItemAdapterForZone.SimpleAdapterViewHolder.ZuoPingHolder target = this.target;
    // Throws when the bindings were already cleared, so each binding object is released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind call fail the check above.
    this.target = null;

    // After this the holder's view fields are all null, and code that reads them after unbind gets
    // null.
    target.ll_zuoping1 = null;
    target.ll_zuoping2 = null;
    target.ll_zuoping3 = null;
    target.ccl1 = null;
    target.iv_img1 = null;
    target.iv_img2 = null;
    target.iv_img3 = null;
    target.ccl2 = null;
    target.iv_tag1 = null;
    target.iv_tag2 = null;
    target.iv_tag3 = null;
    target.ccl3 = null;
    target.iv_top1 = null;
    target.iv_top2 = null;
    target.iv_top3 = null;
    target.tv_name1 = null;
    target.tv_name2 = null;
    target.tv_name3 = null;
    target.tv_grade1 = null;
    target.tv_grade2 = null;
    target.tv_grade3 = null;
    target.tv_listen_count1 = null;
    target.tv_listen_count2 = null;
    target.tv_listen_count3 = null;
    target.tv_private1 = null;
    target.tv_private2 = null;
    target.tv_private3 = null;
  }
}
