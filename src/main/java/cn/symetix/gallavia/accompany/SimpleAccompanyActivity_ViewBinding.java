/*
 * Binds each view field of SimpleAccompanyActivity to its view by resource id, and clears those
 * fields again on unbind. The lookups use Utils.findRequiredViewAsType, which throws with the
 * field name in its message when an id is missing or the view has a different type. unbind may be
 * called only once, because it nulls target and a second call then throws IllegalStateException.
 */
package cn.symetix.gallavia.accompany;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.sing.view.StickyNavScrollView;
import cn.symetix.gallavia.widget.TabPageIndicator;

public class SimpleAccompanyActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. It becomes null in unbind, which marks the bindings as
   * cleared.
   */
  private SimpleAccompanyActivity target;

  public SimpleAccompanyActivity_ViewBinding(SimpleAccompanyActivity target) {
    // Searches the window's decor view, so the activity must have set its content view before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public SimpleAccompanyActivity_ViewBinding(SimpleAccompanyActivity target, View source) {
    this.target = target;

    // Ids come from two R classes. head_title, head_back and vp_content are taken from the R class
    // named by its full package, and the rest come from the imported R.
    target.head_layout = Utils.findRequiredViewAsType(source, R.id.head_layout, "field 'head_layout'", ViewGroup.class);
    target.head_title = Utils.findRequiredViewAsType(source, com.kuaiyuhudong.djshow.R.id.head_title, "field 'head_title'", TextView.class);
    target.head_back = Utils.findRequiredViewAsType(source, com.kuaiyuhudong.djshow.R.id.head_back, "field 'head_back'", ImageView.class);
    target.iv_song_image = Utils.findRequiredViewAsType(source, R.id.iv_song_image, "field 'iv_song_image'", ImageView.class);
    target.iv_user_face = Utils.findRequiredViewAsType(source, R.id.iv_user_face, "field 'iv_user_face'", ImageView.class);
    target.tv_song_name = Utils.findRequiredViewAsType(source, R.id.tv_song_name, "field 'tv_song_name'", TextView.class);
    target.tv_user_name = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tv_user_name'", TextView.class);
    target.tv_hechang_number = Utils.findRequiredViewAsType(source, R.id.tv_hechang_number, "field 'tv_hechang_number'", TextView.class);
    target.tv_chang_type = Utils.findRequiredViewAsType(source, R.id.tv_chang_type, "field 'tv_chang_type'", TextView.class);
    target.song_has_pitch = Utils.findRequiredViewAsType(source, R.id.song_has_pitch, "field 'song_has_pitch'", TextView.class);
    target.mPager = Utils.findRequiredViewAsType(source, com.kuaiyuhudong.djshow.R.id.vp_content, "field 'mPager'", ViewPager.class);
    target.sv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'sv'", StickyNavScrollView.class);
    target.ll_nav_container = Utils.findRequiredViewAsType(source, R.id.ll_nav_container, "field 'll_nav_container'", LinearLayout.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", TabPageIndicator.class);
    target.navLayout = Utils.findRequiredViewAsType(source, R.id.rl_nav_layout, "field 'navLayout'", ViewGroup.class);
    target.ll_float_nav_container = Utils.findRequiredViewAsType(source, R.id.ll_float_nav_container, "field 'll_float_nav_container'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SimpleAccompanyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later unbind call fails at the null check above.
    this.target = null;

    // Every field assigned in the constructor is nulled here, so the activity holds no view
    // references after unbinding.
    target.head_layout = null;
    target.head_title = null;
    target.head_back = null;
    target.iv_song_image = null;
    target.iv_user_face = null;
    target.tv_song_name = null;
    target.tv_user_name = null;
    target.tv_hechang_number = null;
    target.tv_chang_type = null;
    target.song_has_pitch = null;
    target.mPager = null;
    target.sv = null;
    target.ll_nav_container = null;
    target.indicator = null;
    target.navLayout = null;
    target.ll_float_nav_container = null;
  }
}
