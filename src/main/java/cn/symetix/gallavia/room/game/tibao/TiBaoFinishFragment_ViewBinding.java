/*
 * ButterKnife binding for TiBaoFinishFragment. The constructor resolves five views by id and type
 * and stores them in the fragment's fields. unbind nulls those fields so the fragment holds no
 * views once its layout is torn down. Every lookup is required, so the layout must provide each id
 * with a matching view type.
 */
package cn.symetix.gallavia.room.game.tibao;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.gift.CircleImageView;

public class TiBaoFinishFragment_ViewBinding implements Unbinder {
    /**
     * Cleared on unbind, so a second unbind call throws IllegalStateException.
     */
    private TiBaoFinishFragment target;

    public TiBaoFinishFragment_ViewBinding(TiBaoFinishFragment target, View source) {
        this.target = target;

        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", CircleImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.tvScore = Utils.findRequiredViewAsType(source, R.id.tvScore, "field 'tvScore'", TextView.class);
        target.tiLayout = Utils.findRequiredViewAsType(source, R.id.tiLayout, "field 'tiLayout'", LinearLayout.class);
        target.tvCountDown = Utils.findRequiredViewAsType(source, R.id.tvCountDown, "field 'tvCountDown'", TextView.class);
    }

    @Override
    public void unbind() {
        TiBaoFinishFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivAvatar = null;
        target.tvName = null;
        target.tvScore = null;
        target.tiLayout = null;
        target.tvCountDown = null;
    }
}
