/*
 * Looks up thirteen views of a SaveMicStateDialog and stores them in the dialog's fields: five
 * text views, five image views and three plain views. No listeners are set, so binding here is
 * only field assignment. unbind sets the same thirteen fields back to null and can run only once.
 * Each lookup is required, so any missing id makes the constructor throw before later fields are
 * assigned.
 */
package cn.symetix.gallavia.room.savemic;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class SaveMicStateDialog_ViewBinding implements Unbinder {
    private SaveMicStateDialog target;

    /**
     * Searches the window's decor view, so the dialog's content must already be set or the
     * required lookups throw.
     */
    public SaveMicStateDialog_ViewBinding(SaveMicStateDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    public SaveMicStateDialog_ViewBinding(SaveMicStateDialog target, View source) {
        this.target = target;

        target.tv_state = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tv_state'", TextView.class);
        target.tv_mic_username = Utils.findRequiredViewAsType(source, R.id.tv_mic_username, "field 'tv_mic_username'", TextView.class);
        target.tv_info = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tv_info'", TextView.class);
        target.iv_stars = Utils.findRequiredViewAsType(source, R.id.iv_stars, "field 'iv_stars'", ImageView.class);
        target.iv_head_mic_user = Utils.findRequiredViewAsType(source, R.id.iv_head_mic_user, "field 'iv_head_mic_user'", ImageView.class);
        target.iv_head_save = Utils.findRequiredViewAsType(source, R.id.iv_head_save, "field 'iv_head_save'", ImageView.class);
        target.iv_head_kill = Utils.findRequiredViewAsType(source, R.id.iv_head_kill, "field 'iv_head_kill'", ImageView.class);
        target.iv_crown = Utils.findRequiredViewAsType(source, R.id.iv_crown, "field 'iv_crown'", ImageView.class);
        target.tv_name_save = Utils.findRequiredViewAsType(source, R.id.tv_name_save, "field 'tv_name_save'", TextView.class);
        target.tv_name_kill = Utils.findRequiredViewAsType(source, R.id.tv_name_kill, "field 'tv_name_kill'", TextView.class);
        // rl_users, ll_user1 and ll_user2 are kept as plain View with no cast, so a view of any
        // type with these ids is accepted.
        target.rl_users = Utils.findRequiredView(source, R.id.rl_users, "field 'rl_users'");
        target.ll_user1 = Utils.findRequiredView(source, R.id.ll_user1, "field 'll_user1'");
        target.ll_user2 = Utils.findRequiredView(source, R.id.ll_user2, "field 'll_user2'");
    }

    @Override
    public void unbind() {
        SaveMicStateDialog target = this.target;
        // Clearing target first means a repeated unbind is caught here instead of nulling the
        // fields a second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, dialog code that dereferences these fields gets a NullPointerException, so
        // it must not run after unbind.
        target.tv_state = null;
        target.tv_mic_username = null;
        target.tv_info = null;
        target.iv_stars = null;
        target.iv_head_mic_user = null;
        target.iv_head_save = null;
        target.iv_head_kill = null;
        target.iv_crown = null;
        target.tv_name_save = null;
        target.tv_name_kill = null;
        target.rl_users = null;
        target.ll_user1 = null;
        target.ll_user2 = null;
    }
}
