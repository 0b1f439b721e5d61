/*
 * Finds eighteen views in a source view by resource id and stores each one in the matching field
 * of a TiBaoLayout, then nulls them all on unbind. Each lookup checks that the view is there and
 * has the expected class. A layout missing an id or holding another widget class therefore fails
 * when binding runs, and the quoted field name appears in the error. The target field records
 * whether bindings are live, so unbind can run once per binding.
 */
package cn.symetix.gallavia.room.game.tibao.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class TiBaoLayout_ViewBinding implements Unbinder {
  private TiBaoLayout target;

  /**
   * Searches the target itself, for when TiBaoLayout is the root that holds every id below.
   */
  public TiBaoLayout_ViewBinding(TiBaoLayout target) {
    this(target, target);
  }

  /**
   * All lookups happen right away in this constructor. source must be a view whose subtree
   * contains every id.
   */
  public TiBaoLayout_ViewBinding(TiBaoLayout target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not an instance of the
    // given class; the quoted string names the field in that message.
    target.ivTi = Utils.findRequiredViewAsType(source, R.id.ivTi, "field 'ivTi'", TextView.class);
    target.ivBao = Utils.findRequiredViewAsType(source, R.id.ivBao, "field 'ivBao'", TextView.class);
    target.tiOuterLayout = Utils.findRequiredViewAsType(source, R.id.tiOuterLayout, "field 'tiOuterLayout'", FrameLayout.class);
    target.baoOuterLayout = Utils.findRequiredViewAsType(source, R.id.baoOuterLayout, "field 'baoOuterLayout'", FrameLayout.class);
    target.tiInnerLayout = Utils.findRequiredViewAsType(source, R.id.tiInnerLayout, "field 'tiInnerLayout'", FrameLayout.class);
    target.baoInnerLayout = Utils.findRequiredViewAsType(source, R.id.baoInnerLayout, "field 'baoInnerLayout'", FrameLayout.class);
    target.tiScoreView = Utils.findRequiredViewAsType(source, R.id.tiScoreView, "field 'tiScoreView'", TextView.class);
    target.baoScoreView = Utils.findRequiredViewAsType(source, R.id.baoScoreView, "field 'baoScoreView'", TextView.class);
    target.hostMicControl = Utils.findRequiredViewAsType(source, R.id.hostMicControl, "field 'hostMicControl'", LinearLayout.class);
    target.hostTiView = Utils.findRequiredViewAsType(source, R.id.hostTiView, "field 'hostTiView'", TextView.class);
    target.hostNextView = Utils.findRequiredViewAsType(source, R.id.hostNextView, "field 'hostNextView'", TextView.class);
    target.hostBaoView = Utils.findRequiredViewAsType(source, R.id.hostBaoView, "field 'hostBaoView'", TextView.class);
    // The ti and bao RecyclerViews come in parallel pairs: a main list and a highest-score list
    // for each side.
    target.tiRView = Utils.findRequiredViewAsType(source, R.id.tiRView, "field 'tiRView'", RecyclerView.class);
    target.baoRView = Utils.findRequiredViewAsType(source, R.id.baoRView, "field 'baoRView'", RecyclerView.class);
    target.tiHighestRView = Utils.findRequiredViewAsType(source, R.id.tiHighestRView, "field 'tiHighestRView'", RecyclerView.class);
    target.baoHighestRView = Utils.findRequiredViewAsType(source, R.id.baoHighestRView, "field 'baoHighestRView'", RecyclerView.class);
    target.pkLayout = Utils.findRequiredViewAsType(source, R.id.pkLayout, "field 'pkLayout'", RelativeLayout.class);
    target.hostNextJuView = Utils.findRequiredViewAsType(source, R.id.hostNextJuView, "field 'hostNextJuView'", TextView.class);
  }

  @Override
  public void unbind() {
    TiBaoLayout target = this.target;
    // A second call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this binding stops holding the layout even though the fields
    // are reset next.
    this.target = null;

    // Once reset, these fields read as null, and the views can be collected when nothing else
    // holds them.
    target.ivTi = null;
    target.ivBao = null;
    target.tiOuterLayout = null;
    target.baoOuterLayout = null;
    target.tiInnerLayout = null;
    target.baoInnerLayout = null;
    target.tiScoreView = null;
    target.baoScoreView = null;
    target.hostMicControl = null;
    target.hostTiView = null;
    target.hostNextView = null;
    target.hostBaoView = null;
    target.tiRView = null;
    target.baoRView = null;
    target.tiHighestRView = null;
    target.baoHighestRView = null;
    target.pkLayout = null;
    target.hostNextJuView = null;
  }
}
