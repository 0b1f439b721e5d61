/*
 * ButterKnife binding for TiBaoAnimFragment. The constructor looks up six views by id in the
 * inflated layout and assigns them to the fragment's package-visible fields, and unbind clears
 * them again. findRequiredViewAsType fails when an id is missing or its view has another type, so
 * the layout must contain all six.
 */
package cn.symetix.gallavia.room.game.tibao;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.gift.CircleImageView;

public class TiBaoAnimFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound; unbind sets it to null to mark the bindings as cleared.
     */
    private TiBaoAnimFragment target;

    public TiBaoAnimFragment_ViewBinding(TiBaoAnimFragment target, View source) {
        this.target = target;

        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", CircleImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.baoLayout = Utils.findRequiredViewAsType(source, R.id.baoLayout, "field 'baoLayout'", RelativeLayout.class);
        target.tiLayout = Utils.findRequiredViewAsType(source, R.id.tiLayout, "field 'tiLayout'", RelativeLayout.class);
        target.ivTiAvatar = Utils.findRequiredViewAsType(source, R.id.ivTiAvatar, "field 'ivTiAvatar'", CircleImageView.class);
        target.rocketLayout = Utils.findRequiredViewAsType(source, R.id.rocketLayout, "field 'rocketLayout'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        TiBaoAnimFragment target = this.target;
        // A second call to unbind throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivAvatar = null;
        target.tvName = null;
        target.baoLayout = null;
        target.tiLayout = null;
        target.ivTiAvatar = null;
        target.rocketLayout = null;
    }
}
