/*
 * Binds one FansUser row in a list: it loads the user's face as a circle-cropped image, and marks
 * the first three positions with rank badges.
 */
package cn.gallavia.blackbeauty.room.game.fans.segments

import android.view.View
import android.widget.ImageView

import cn.gallavia.blackbeauty.room.game.fans.model.FansUser
import cn.symetix.gallavia.R

import com.garretra.kshare.GlideApp

import org.dortevel.viewdsl.BindingContext
import org.dortevel.viewdsl.Segment
import org.dortevel.viewdsl.anno.BindAuto
import org.dortevel.viewdsl.anno.BindRoot

@BindAuto
class FansUserIconSegment : Segment<FansUser>() {
    @BindRoot
    lateinit var itemView: View

    lateinit var iv_user_face: ImageView
    lateinit var iv_mask: ImageView

    override fun onBind(bindCtx: BindingContext<FansUser>) {
        bindCtx.data.run {
            GlideApp.with(itemView.context)
                    .load(this.face)
                    .circleCrop()
                    .into(iv_user_face)
        }
        // Visibility is set on every bind so that a reused view at position 3 or later hides a
        // badge left from an earlier top-three row; position 5 matches no branch below and keeps
        // its old image, but hidden.
        iv_mask.visibility = if (bindCtx.pos < 3) View.VISIBLE else View.GONE
        when (bindCtx.pos) {
            0 -> iv_mask.setImageResource(R.drawable.weiboliu_gift_one_icon)
            1 -> iv_mask.setImageResource(R.drawable.weiboliu_gift_two_icon)
            2 -> iv_mask.setImageResource(R.drawable.weiboliu_gift_three_icon)
        }
    }

    override fun onCreateView(): Int {
        return R.layout.item_fans_user
    }

}
