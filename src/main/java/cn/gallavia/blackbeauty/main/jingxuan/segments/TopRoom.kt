/*
 * Binds a Room to a large room card. The height is derived from screen width at a fixed 343:220
 * ratio, and the cover image, name, user and mic counts, state text, media-type icon, label and
 * top title are filled in. Tapping the image converts the bound Room with
 * ConvertClass.convertRoomObj and opens it through LiveRoomShareObject.launch. Each step skips its
 * view when the view field is null, except the image load, which dereferences imageView directly.
 */
package cn.gallavia.blackbeauty.main.jingxuan.segments

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.gallavia.blackbeauty.base.bean.Room
import cn.gallavia.blackbeauty.base.util.dp2px
import cn.gallavia.blackbeauty.main.jingxuan.PickFullKtFragment
import cn.gallavia.blackbeauty.main.jingxuan.getRoomTypeLabelRes
import cn.gallavia.blackbeauty.main.jingxuan.getRoomTypeStateTxt
import cn.symetix.gallavia.R
import cn.symetix.gallavia.room.test.LiveRoomShareObject
import cn.symetix.gallavia.utils.ImageLoaderUtil

import com.garretra.kshare.requestobjs.ConvertClass
import com.garretra.kshare.requestobjs.Room.RoomOnMicMediaType
import com.garretra.kshare.utils.ImageUtil

import org.dortevel.viewdsl.BindingContext
import org.dortevel.viewdsl.Segment
import org.dortevel.viewdsl.anno.Bind
import org.dortevel.viewdsl.anno.BindAuto
import org.dortevel.viewdsl.anno.BindRoot

@BindAuto
class TopRoom : Segment<Room>() {
    @BindRoot
    var root: View? = null

    @Bind(id = R.id.tv_name)
    var topTitle: TextView? = null

    var hot_item_01: View? = null


    @Bind(id = R.id.hot_item_image_01)
    var imageView: ImageView? = null

    @Bind(id = R.id.hot_item_text_01)
    var roomName: TextView? = null

    @Bind(id = R.id.tv_room_type_01)
    var roomLable: TextView? = null

    @Bind(id = R.id.hot_item_num_01)
    var roomUsers: TextView? = null

    @Bind(id = R.id.tv_micnt_num_01)
    var roomMicUser: TextView? = null


    @Bind(id = R.id.tv_status_01)
    var roomStatus: TextView? = null


    @Bind(id = R.id.hot_item_type_01)
    var roomType: ImageView? = null


    /**
     * Width and height of the aspect ratio used to size hot_item_01.
     */
    private val HEAD_WIDTH = 343
    private val HEAD_HEIGHT = 220


    override fun onBind(bindCtx: BindingContext<Room>) {
        hot_item_01?.run {
            // Multiplies before the integer divide to keep precision. For example, screenW 1080
            // with 32dp as 96px gives (1080 - 96) * 220 / 343 = 631.
            layoutParams.height =  (PickFullKtFragment.screenW - 32.dp2px()) * HEAD_HEIGHT / HEAD_WIDTH
            // Assigning layoutParams back makes the view lay out again with the new height.
            // Changing the field alone does not.
            layoutParams = layoutParams
        }


        imageView?.run {
            setOnClickListener {
                // Uses the Room captured at this bind, so a recycled view opens whichever room was
                // bound last.
                LiveRoomShareObject.launch(it.context, ConvertClass.convertRoomObj(bindCtx.data))
            }
        }

        bindCtx.data.apply {

            roomName?.apply { text = name }

            ImageLoaderUtil.getInstance().let {
                it.displayImage(
                    img_path_m,
                    imageView!!,
                    ImageUtil.getDefaultPlayerImageAminOption(2)
                )
            }
        }
        // Both counts are shown as their plain decimal strings.
        roomUsers?.apply {  text = bindCtx.data.usercount.toString()}
        roomMicUser?.apply { text = bindCtx.data.micnt.toString() }
        roomStatus?.run { text = bindCtx.data.getRoomTypeStateTxt() }
        val resId = getRoomTypeLabelRes(RoomOnMicMediaType.getType(bindCtx.data.onmic_media_type))
        roomType?.run {
            // A resource id of 0 means this media type has no icon, so the view is hidden.
            visibility= if (resId==0){
                View.GONE
            }else{
                View.VISIBLE
            }
        }
        roomType?.setImageResource(resId)
        // 房间标签
        val label = bindCtx.data.label
        // Hidden only for a non-null empty label. A null label takes the else branch, leaving the
        // view visible with null text.
        if (label != null && label.isEmpty()) {
            roomLable?.run { visibility = View.GONE }
        } else {
            roomLable?.run {  visibility = View.VISIBLE }
            roomLable?.run { text = bindCtx.data.label }
        }

        // Header text above the card, taken from the room's topTitleTxt.
        topTitle?.run { text = bindCtx.data.topTitleTxt }
    }

    override fun onCreateView(): Int {
        return R.layout.bb_item_tuijian_room_first
    }

}
