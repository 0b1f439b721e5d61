/*
 * Connects the eight buttons in the test layout to TestDataFragment's click handlers and later
 * disconnects them. The constructor looks up each button by id in the inflated view, keeps a
 * reference to it and gives it a listener that calls the matching onBtnNClick method on the
 * fragment. unbind reverses this: it drops the fragment reference and clears every listener and
 * view field, and it can succeed only once.
 */
package cn.symetix.gallavia.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class TestDataFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and a null value marks the bindings as already cleared.
   */
  private TestDataFragment target;

  /**
   * Each button is kept in a field so unbind can remove its listener later.
   */
  private View testGetDatas1View;

  private View testGetDatas2View;

  private View testGetDatas3View;

  private View testGetDatas4View;

  private View testGetDatas5View;

  private View testGetDatas6View;

  private View testGetDatas7View;

  private View testGetDatas8View;

  public TestDataFragment_ViewBinding(final TestDataFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source; the description string names the
    // handler in that error message.
    view = Utils.findRequiredView(source, R.id.testGetDatas1, "method 'onBtn1Click'");
    testGetDatas1View = view;
    // DebouncingOnClickListener drops further clicks until the main thread has finished with the
    // current one, so rapid repeated taps do not each reach the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls through the captured constructor parameter, not the field, so clearing the field
        // alone would not stop clicks; the listeners are therefore removed in unbind.
        target.onBtn1Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.testGetDatas2, "method 'onBtn2Click'");
    testGetDatas2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtn2Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.testGetDatas3, "method 'onBtn3Click'");
    testGetDatas3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtn3Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.testGetDatas4, "method 'onBtn4Click'");
    testGetDatas4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtn4Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.testGetDatas5, "method 'onBtn5Click'");
    testGetDatas5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtn5Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.testGetDatas6, "method 'onBtn6Click'");
    testGetDatas6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtn6Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.testGetDatas7, "method 'onBtn7Click'");
    testGetDatas7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtn7Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.testGetDatas8, "method 'onBtn8Click'");
    testGetDatas8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtn8Click();
      }
    });
  }

  @Override
  public void unbind() {
    // A second call fails here rather than throwing on the view fields that were already set to
    // null below.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing each listener releases the anonymous listener that holds the fragment, so the views
    // no longer keep it reachable.
    this.testGetDatas1View.setOnClickListener(null);
    this.testGetDatas1View = null;
    this.testGetDatas2View.setOnClickListener(null);
    this.testGetDatas2View = null;
    this.testGetDatas3View.setOnClickListener(null);
    this.testGetDatas3View = null;
    this.testGetDatas4View.setOnClickListener(null);
    this.testGetDatas4View = null;
    this.testGetDatas5View.setOnClickListener(null);
    this.testGetDatas5View = null;
    this.testGetDatas6View.setOnClickListener(null);
    this.testGetDatas6View = null;
    this.testGetDatas7View.setOnClickListener(null);
    this.testGetDatas7View = null;
    this.testGetDatas8View.setOnClickListener(null);
    this.testGetDatas8View = null;
  }
}
