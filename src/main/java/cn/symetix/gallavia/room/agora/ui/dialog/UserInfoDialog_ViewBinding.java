/*
 * Connects UserInfoDialog's view fields to the views of its inflated layout and later clears them.
 * The constructor looks up all twenty-two ids under source, type-checks each one, including the
 * app's own PendantView, DrawableCenterTextView and CircleImageView, and assigns the fields.
 * unbind nulls the same fields and forgets the dialog, so a second unbind call throws.
 */
package cn.symetix.gallavia.room.agora.ui.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.gift.CircleImageView;
import cn.symetix.gallavia.widget.DrawableCenterTextView;
import cn.symetix.gallavia.widget.PendantView;

public class UserInfoDialog_ViewBinding implements Unbinder {
    private UserInfoDialog target;

    /**
     * Each lookup fails with an error naming the quoted field if the id is absent from the layout
     * or the view is of another class, so layout and field types must stay in step.
     */
    public UserInfoDialog_ViewBinding(UserInfoDialog target, View source) {
        this.target = target;

        // Many ids differ from the field names, for example close_btn feeds ivClose,
        // face_pager_nickname feeds tvNameAndGender and sms_talk_btn feeds tvPrivateChat. Renaming
        // a layout id means editing the matching line here.
        target.ivClose = Utils.findRequiredViewAsType(source, R.id.close_btn, "field 'ivClose'", ImageView.class);
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.user_head_image, "field 'ivAvatar'", ImageView.class);
        target.tvNameAndGender = Utils.findRequiredViewAsType(source, R.id.face_pager_nickname, "field 'tvNameAndGender'", TextView.class);
        target.facePagerSex = Utils.findRequiredViewAsType(source, R.id.face_pager_sex, "field 'facePagerSex'", ImageView.class);
        target.ivWarnBtn = Utils.findRequiredViewAsType(source, R.id.iv_warn_btn, "field 'ivWarnBtn'", ImageView.class);
        // The view with id pv must be a PendantView in the layout, or binding fails.
        target.pv = Utils.findRequiredViewAsType(source, R.id.pv, "field 'pv'", PendantView.class);
        target.ll_title = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'll_title'", LinearLayout.class);
        target.facePagerSignature = Utils.findRequiredViewAsType(source, R.id.face_pager_signature, "field 'facePagerSignature'", TextView.class);
        target.authIcon = Utils.findRequiredViewAsType(source, R.id.face_page_user_authicon, "field 'authIcon'", ImageView.class);
        target.authText = Utils.findRequiredViewAsType(source, R.id.face_page_user_authtext, "field 'authText'", TextView.class);
        // follow_btn must be declared as a DrawableCenterTextView, not a plain TextView, for the
        // type check to pass.
        target.mFollowBtn = Utils.findRequiredViewAsType(source, R.id.follow_btn, "field 'mFollowBtn'", DrawableCenterTextView.class);
        target.dynamicRightBtn = Utils.findRequiredViewAsType(source, R.id.dynamicRightBtn, "field 'dynamicRightBtn'", TextView.class);
        target.tvPrivateChat = Utils.findRequiredViewAsType(source, R.id.sms_talk_btn, "field 'tvPrivateChat'", TextView.class);
        target.tvAlbum = Utils.findRequiredViewAsType(source, R.id.user_photos_btn, "field 'tvAlbum'", TextView.class);
        target.tvMore = Utils.findRequiredViewAsType(source, R.id.more_btn, "field 'tvMore'", TextView.class);
        target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", ViewGroup.class);
        target.realLayout = Utils.findRequiredViewAsType(source, R.id.realLayout, "field 'realLayout'", RelativeLayout.class);
        target.tvConnectMic = Utils.findRequiredViewAsType(source, R.id.connect_mic_btn, "field 'tvConnectMic'", TextView.class);
        target.skip_to_rank_rl = Utils.findRequiredViewAsType(source, R.id.skip_to_rank_rl, "field 'skip_to_rank_rl'", RelativeLayout.class);
        target.rank_info_rl = Utils.findRequiredViewAsType(source, R.id.rank_info_rl, "field 'rank_info_rl'", RelativeLayout.class);
        // rank_photo_iv must be the CircleImageView from the gift package for this cast to
        // succeed.
        target.rank_photo_iv = Utils.findRequiredViewAsType(source, R.id.rank_photo_iv, "field 'rank_photo_iv'", CircleImageView.class);
        target.peer_rod_iv = Utils.findRequiredViewAsType(source, R.id.peer_rod_iv, "field 'peer_rod_iv'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Reads target into a local before clearing the field, so the nulling below still reaches
        // the dialog.
        UserInfoDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // All twenty-two fields are reset in the same set as the constructor, so the dialog stops
        // holding views that are no longer in use.
        target.ivClose = null;
        target.ivAvatar = null;
        target.tvNameAndGender = null;
        target.facePagerSex = null;
        target.ivWarnBtn = null;
        target.pv = null;
        target.ll_title = null;
        target.facePagerSignature = null;
        target.authIcon = null;
        target.authText = null;
        target.mFollowBtn = null;
        target.dynamicRightBtn = null;
        target.tvPrivateChat = null;
        target.tvAlbum = null;
        target.tvMore = null;
        target.rootLayout = null;
        target.realLayout = null;
        target.tvConnectMic = null;
        target.skip_to_rank_rl = null;
        target.rank_info_rl = null;
        target.rank_photo_iv = null;
        target.peer_rod_iv = null;
    }
}
