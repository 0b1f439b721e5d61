/*
 * Binds NewSongListFragment's annotated fields to views in its inflated layout, wires three click
 * listeners, and undoes both in unbind. The constructor looks up each view by id, failing if one
 * is missing or of the wrong type, and assigns it to the fragment field. The header back and right
 * views and the cover image forward clicks to close, create and selectCover. Those three views are
 * also kept here so unbind can remove their listeners after clearing every field.
 */
package cn.symetix.gallavia.songlist.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class NewSongListFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private NewSongListFragment target;

  /**
   * Kept only so unbind can remove the listener from this clickable view; the two fields below
   * serve the same purpose.
   */
  private View view2131297394;

  private View view2131297814;

  private View view2131297428;

  /**
   * Reached through ButterKnife.bind(this, v) in onCreateView; source is the inflated layout root.
   */
  public NewSongListFragment_ViewBinding(final NewSongListFragment target, View source) {
    this.target = target;

    View view;
    target.ll_cover = Utils.findRequiredViewAsType(source, R.id.ll_cover, "field 'll_cover'", ViewGroup.class);
    target.iv_bg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'iv_bg'", ImageView.class);
    // One lookup serves both the field and the click binding, so the error message names both.
    view = Utils.findRequiredView(source, R.id.iv_cover, "field 'iv_cover' and method 'selectCover'");
    target.iv_cover = Utils.castView(view, R.id.iv_cover, "field 'iv_cover'", ImageView.class);
    view2131297814 = view;
    // DebouncingOnClickListener ignores clicks that follow too quickly after an accepted one, so
    // one tap opens the cover picker only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectCover();
      }
    });
    target.tv_cover = Utils.findRequiredViewAsType(source, R.id.tv_cover, "field 'tv_cover'", TextView.class);
    target.head_title = Utils.findRequiredViewAsType(source, com.kuaiyuhudong.djshow.R.id.head_title, "field 'head_title'", TextView.class);
    view = Utils.findRequiredView(source, com.kuaiyuhudong.djshow.R.id.head_back, "field 'head_back' and method 'close'");
    target.head_back = Utils.castView(view, com.kuaiyuhudong.djshow.R.id.head_back, "field 'head_back'", ImageView.class);
    view2131297394 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    // Same pattern for the header's right button, which sends the create or update request.
    view = Utils.findRequiredView(source, com.kuaiyuhudong.djshow.R.id.head_right, "field 'head_right' and method 'create'");
    target.head_right = Utils.castView(view, com.kuaiyuhudong.djshow.R.id.head_right, "field 'head_right'", Button.class);
    view2131297428 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.create();
      }
    });
    target.head_line = Utils.findRequiredView(source, com.kuaiyuhudong.djshow.R.id.head_line, "field 'head_line'");
    target.head_layout = Utils.findRequiredViewAsType(source, R.id.head_layout, "field 'head_layout'", ViewGroup.class);
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
    target.tv_name_length = Utils.findRequiredViewAsType(source, R.id.tv_name_length, "field 'tv_name_length'", TextView.class);
    target.et_desc = Utils.findRequiredViewAsType(source, R.id.et_desc, "field 'et_desc'", EditText.class);
    target.tv_desc_length = Utils.findRequiredViewAsType(source, R.id.tv_desc_length, "field 'tv_desc_length'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview_content_layout, "field 'mScrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    NewSongListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_cover = null;
    target.iv_bg = null;
    target.iv_cover = null;
    target.tv_cover = null;
    target.head_title = null;
    target.head_back = null;
    target.head_right = null;
    target.head_line = null;
    target.head_layout = null;
    target.et_name = null;
    target.tv_name_length = null;
    target.et_desc = null;
    target.tv_desc_length = null;
    target.mScrollView = null;

    view2131297814.setOnClickListener(null);
    view2131297814 = null;
    view2131297394.setOnClickListener(null);
    view2131297394 = null;
    view2131297428.setOnClickListener(null);
    view2131297428 = null;
  }
}
