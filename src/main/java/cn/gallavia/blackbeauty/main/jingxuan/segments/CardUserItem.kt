/*
 * Binds a User into a fixed-width card. The card shows the nickname, an optional label, a
 * Glide-loaded avatar and a room-state line. Each bind resizes the root and a square avatar from
 * PickFullKtFragment.screenW and padding. Clicking the root opens the user's room.
 */
package cn.gallavia.blackbeauty.main.jingxuan.segments

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.gallavia.blackbeauty.base.bean.User
import cn.gallavia.blackbeauty.base.util.dp2px
import cn.gallavia.blackbeauty.main.jingxuan.PickFullKtFragment
import cn.gallavia.blackbeauty.main.jingxuan.getRoomTypeStateIcon
import cn.gallavia.blackbeauty.main.jingxuan.getRoomTypeStateTxt
import cn.symetix.gallavia.R
import cn.symetix.gallavia.room.test.LiveRoomShareObject

import com.garretra.kshare.GlideApp
import com.garretra.kshare.requestobjs.ConvertClass

import org.dortevel.viewdsl.BindingContext
import org.dortevel.viewdsl.Segment
import org.dortevel.viewdsl.anno.BindAuto
import org.dortevel.viewdsl.anno.BindRoot
import org.dortevel.viewdsl.anno.OnClick

@BindAuto
class CardUserItem : Segment<User>() {
    var tv_name: TextView? = null
        private set
    var tv_label: TextView? = null
        private set
    var iv_icon: ImageView? = null
        private set
    var iv_online_video:ImageView? = null
        private set
    var tv_song_name:TextView? = null
        private set
    @BindRoot
    @OnClick("itemClick")
    var root: View? = null
        private set

    override fun onCreateView(): Int = R.layout.bb_item_user_card_item

    override fun onBind(bindCtx: BindingContext<User>) {
        tv_name?.text = bindCtx.data.nickname
        tv_label?.let {
            if (TextUtils.isEmpty(bindCtx.data.label)) {
                // INVISIBLE rather than GONE keeps the label's space, so cards stay the same
                // height whether or not they have a label.
                it.visibility = View.INVISIBLE
            } else {
                it.visibility = View.VISIBLE
                it.text = bindCtx.data.label
            }

        }

        iv_icon?.let {
            // The default_my drawable shows while the face loads and also replaces it when the
            // load fails.
            GlideApp.with(it)
                .load(bindCtx.data.face)
                .placeholder(R.drawable.default_my)
                .error(R.drawable.default_my)
                .into(it)
        }
        // The video indicator is hidden on every bind.
        iv_online_video?.visibility = View.INVISIBLE

        // Room state text and icon are set only when the user has a room; otherwise they are
        // cleared.
        if (bindCtx.data.room != null) {
            tv_song_name?.apply {
                text = bindCtx.data.getRoomTypeStateTxt()
                // The state icon goes in the start slot, 4dp from the text.
                compoundDrawablePadding = 4.dp2px()
                setCompoundDrawablesRelativeWithIntrinsicBounds(bindCtx.data.getRoomTypeStateIcon(), 0, 0, 0)
            }
        } else {
            tv_song_name?.apply {
                text = ""
                setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            }
        }

        // The card width is screenW divided by 3.5. For example, screenW 1080 gives 308.57, so the
        // card is 308 px wide. If 40.dp2px() is 120 and padding is 20, the avatar is 168 px.
        val realWidth = PickFullKtFragment.screenW / 3.5f
        val ivWidth = (realWidth - 40.dp2px() - PickFullKtFragment.padding)

        root?.apply {
            layoutParams.width = realWidth.toInt()
            setPadding(PickFullKtFragment.padding / 2, 0, PickFullKtFragment.padding / 2, 0)
            // Reassigning layoutParams makes the view apply the changed width; mutating the object
            // alone does not request a new layout.
            layoutParams = layoutParams
        }
        iv_icon?.apply {
            layoutParams.width = ivWidth.toInt()
            // The height copies the width, so the avatar stays square.
            layoutParams.height = layoutParams.width
            layoutParams = layoutParams
        }
    }
    fun itemClick() {
        getData {
            LiveRoomShareObject.launch(ctx, ConvertClass.convertRoomObj(data.room))
        }
    }
}
