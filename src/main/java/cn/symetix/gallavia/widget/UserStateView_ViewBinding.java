/*
 * Butter Knife binding for UserStateView. It looks up the three views by id in the source view,
 * casts them to their types and stores them in the target's fields. It also makes taps on
 * rl_userstate call gotoRoom through a debouncing listener. unbind clears all of this once.
 */
package cn.symetix.gallavia.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class UserStateView_ViewBinding implements Unbinder {
    private UserStateView target;

    private View rl_userstateView;

    public UserStateView_ViewBinding(UserStateView target) {
        this(target, target);
    }

    public UserStateView_ViewBinding(final UserStateView target, View source) {
        this.target = target;

        View view;
        // A missing rl_userstate makes the lookup throw, with the field and method names in the
        // message.
        view = Utils.findRequiredView(source, R.id.rl_userstate, "field 'rl_userstate' and method 'gotoRoom'");
        target.rl_userstate = Utils.castView(view, R.id.rl_userstate, "field 'rl_userstate'", RelativeLayout.class);
        rl_userstateView = view;
        // The debouncing listener drops a tap that comes while an earlier one is still being
        // handled, so gotoRoom is not run twice from one quick double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gotoRoom();
            }
        });
        target.iv_play = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'iv_play'", ImageView.class);
        target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
    }

    @Override
    public void unbind() {
        UserStateView target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rl_userstate = null;
        target.iv_play = null;
        target.tv_tip = null;

        // The listener is removed from the stored view, not from the target's field, which was
        // nulled just above.
        rl_userstateView.setOnClickListener(null);
        rl_userstateView = null;
    }
}
