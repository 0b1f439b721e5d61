/*
 * ButterKnife binding for the word list's row holder. The constructor finds the row's TextView and
 * assigns it to the holder, and unbind clears that field.
 */
package cn.symetix.gallavia.dynamic;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class CommonWordsFragment$WordsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CommonWordsFragment.WordsAdapter.ViewHolder target;

  public CommonWordsFragment$WordsAdapter$ViewHolder_ViewBinding(
      CommonWordsFragment.WordsAdapter.ViewHolder target, View source) {
    this.target = target;

    // This lookup throws if the row view has no view with this id or that view is not a TextView;
    // the string names the field in the error.
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    CommonWordsFragment.WordsAdapter.ViewHolder target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
