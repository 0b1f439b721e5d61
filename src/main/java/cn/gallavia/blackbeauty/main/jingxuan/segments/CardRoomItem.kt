/*
 * Binds a Room into a horizontal card showing its name, cover image, user count and mic count, and
 * sizes the card so three and a half cards span the screen. Each view is null-checked, so a layout
 * lacking a view just skips that field. Tapping the card launches the live room from a converted
 * share object, and taps on the first four positions are also recorded.
 */
package cn.gallavia.blackbeauty.main.jingxuan.segments

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.gallavia.blackbeauty.base.bean.Room
import cn.gallavia.blackbeauty.main.jingxuan.PickFullKtFragment
import cn.symetix.gallavia.R

import com.garretra.kshare.GlideApp
import com.garretra.kshare.requestobjs.ConvertClass
import cn.symetix.gallavia.room.test.LiveRoomShareObject
import cn.symetix.gallavia.umeng.JingxuanRecoder

import org.dortevel.viewdsl.BindingContext
import org.dortevel.viewdsl.Segment
import org.dortevel.viewdsl.anno.Bind
import org.dortevel.viewdsl.anno.BindAuto
import org.dortevel.viewdsl.anno.BindRoot

@BindAuto
class CardRoomItem : Segment<Room>() {
    override fun onCreateView(): Int {
        return R.layout.bb_item_room_card_item
    }

    @BindRoot
    var root: View? = null

    var tv_name: TextView? = null

    var tv_person_count: TextView? = null

    var tv_mic_count: TextView? = null

    var iv_icon: ImageView? = null

    @Bind(id = R.id.ccl)
    var ll_ccl: View? = null

    override fun onBind(bindCtx: BindingContext<Room>) {
        if (tv_name != null) {
            tv_name!!.text = bindCtx.data.name
        }
        if (iv_icon != null) {
            GlideApp.with(iv_icon!!.context)
                    .load(bindCtx.data.img_path_m)
                    .placeholder(R.drawable.default_my)
                    .error(R.drawable.default_my)
                    .into(iv_icon!!)
        }
        if (tv_person_count != null) {
            tv_person_count!!.text = bindCtx.data.usercount.toString()
        }
        if (tv_mic_count != null) {
            tv_mic_count!!.text = bindCtx.data.micnt.toString()
        }

        // 3.5 cards visible across the screen
        val w = (PickFullKtFragment.screenW - PickFullKtFragment.padding * 4).toFloat() / 3.5f
        val itemW = w + PickFullKtFragment.padding
        if (root != null) {
            root!!.layoutParams.width = itemW.toInt()
            root!!.setPadding(PickFullKtFragment.padding, 0, 0, 0)
            // Reassigning the params applies the new width.
            root!!.layoutParams = root!!.layoutParams
            root!!.setOnClickListener { v ->
                LiveRoomShareObject.launch(v.context, ConvertClass.convertRoomObj(bindCtx.data))
                // Only positions 0 to 3 are reported to JingxuanRecoder.
                if (bindCtx.pos < 4) {
                    JingxuanRecoder.on_room_click(v.context, bindCtx.pos)
                }
            }
        }
        if (ll_ccl != null) {
            // ccl is kept square at the card's inner width, without the padding.
            ll_ccl!!.layoutParams.width = w.toInt()
            ll_ccl!!.layoutParams.height = w.toInt()
            ll_ccl!!.layoutParams = ll_ccl!!.layoutParams
        }
    }
}
