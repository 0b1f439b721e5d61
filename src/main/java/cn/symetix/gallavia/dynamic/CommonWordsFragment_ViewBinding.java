/*
 * ButterKnife binding for CommonWordsFragment. It assigns the RecyclerView and the add-word
 * TextView from the inflated layout and sends that TextView's clicks to addWord through a
 * debouncing listener. unbind nulls both fields and removes the listener, and it can run only
 * once.
 */
package cn.symetix.gallavia.dynamic;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class CommonWordsFragment_ViewBinding implements Unbinder {
  private CommonWordsFragment target;

  private View viewAddWord;

  public CommonWordsFragment_ViewBinding(final CommonWordsFragment target, View source) {
    this.target = target;

    View view;
    target.rcv_words = Utils.findRequiredViewAsType(source, R.id.rcv_words, "field 'rcv_words'", RecyclerView.class);
    // The add-word view is looked up once and used three ways: for the typed cast, for the click
    // hookup, and as the stored reference unbind needs to remove the listener.
    view = Utils.findRequiredView(source, R.id.tv_add_word, "field 'tv_add_word' and method 'addWord'");
    target.tv_add_word = Utils.castView(view, R.id.tv_add_word, "field 'tv_add_word'", TextView.class);
    viewAddWord = view;
    // DebouncingOnClickListener ignores clicks that come too close together, so a burst of taps
    // does not call addWord repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addWord();
      }
    });
  }

  @Override
  public void unbind() {
    CommonWordsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcv_words = null;
    target.tv_add_word = null;

    // Removing the listener drops the anonymous class's hold on the fragment along with the view
    // reference.
    viewAddWord.setOnClickListener(null);
    viewAddWord = null;
  }
}
