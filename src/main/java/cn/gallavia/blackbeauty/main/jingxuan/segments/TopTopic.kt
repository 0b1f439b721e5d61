/*
 * Binds a Topic to the header card inflated from bb_top_tuijian_weibo. On each bind, onBind sizes
 * the top container to a fixed share of the screen width, hides tv_sex, fills the title row
 * through TitleController, loads the cover into image01, shows song_name and sets the video badge.
 * A tap on root calls itemClick, which opens PlayerFragmentActivity with the topic's weiBo and the
 * list held by the frag argument. Views that are still null skip their step.
 */
package cn.gallavia.blackbeauty.main.jingxuan.segments

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.gallavia.blackbeauty.base.bean.Topic
import cn.gallavia.blackbeauty.base.util.dp2px
import cn.gallavia.blackbeauty.main.jingxuan.PickFullKtFragment
import cn.gallavia.blackbeauty.main.jingxuan.PickFullKtFragment.Companion.screenW
import cn.gallavia.blackbeauty.main.jingxuan.displaySongBg
import cn.symetix.gallavia.R
import cn.symetix.gallavia.player.PlayerFragmentActivity
import cn.symetix.gallavia.utils.TitleController
import cn.symetix.gallavia.utils.VideoUtils
import cn.symetix.gallavia.widget.AlignedImageView

import com.garretra.kshare.requestobjs.WeiBo

import org.dortevel.viewdsl.BindingContext
import org.dortevel.viewdsl.Segment
import org.dortevel.viewdsl.anno.Argument
import org.dortevel.viewdsl.anno.Bind
import org.dortevel.viewdsl.anno.BindAuto
import org.dortevel.viewdsl.anno.BindRoot
import org.dortevel.viewdsl.anno.OnClick

@BindAuto
class TopTopic : Segment<Topic>() {
    @Argument
    private lateinit var frag: PickFullKtFragment
    @BindRoot
    @OnClick("itemClick")
    var root: View? = null

    @Bind(id = R.id.hot_item_image_01)
    var image01: AlignedImageView? = null

    @Bind(id = R.id.hot_item_num_01)
    var peopleNum1: TextView? = null

    @Bind(id = R.id.weibo_video_icon_01)
    var videoIcon1: ImageView? = null

    @Bind(id = R.id.hot_item_top_line_image_01)
    var tv_sex: View? = null


    var ll_title1: View? = null
    var hot_item_layout_top: View? = null


    override fun onCreateView(): Int {
        return R.layout.bb_top_tuijian_weibo
    }

    /**
     * HEAD_WIDTH and HEAD_HEIGHT give the 327:184 width-to-height ratio of the header image area.
     */
    private val HEAD_WIDTH = 327
    private val HEAD_HEIGHT = 184
    override fun onBind(bindCtx: BindingContext<Topic>) {
        // Sets the root click listener to open the item on every bind.
        root?.setOnClickListener { itemClick() }
        hot_item_layout_top?.apply {
            // Multiplying before dividing keeps integer precision; e.g. screenW 1080 with
            // 32.dp2px() at 96 gives 984 * 184 / 327 = 553 px.
            layoutParams.height = (screenW - 32.dp2px()) * HEAD_HEIGHT / HEAD_WIDTH
            // Assigning layoutParams back makes the view request a new layout, which changing
            // height alone would not do.
            layoutParams = layoutParams
        }
        tv_sex?.visibility = View.GONE
        // A topic without an extension binds with both lowkey flags off (0).
        TitleController.getInstance("首页榜单", ll_title1)
                .lowKey(bindCtx.data.extension?.lowkey ?: 0, bindCtx.data.extension?.peerage_lowkey ?: 0)
                .title(bindCtx.data.fullName, R.style.bb_hot_item_small_text).auth(bindCtx.data.icon)

        image01?.apply {
            scaleType = ImageView.ScaleType.MATRIX
            alignType = AlignedImageView.AlignType.TOP

            // The WebP source is passed along with face_original only when VideoUtils approves it
            // for a topic that has WebP; otherwise face_original is used alone, with the same
            // placeholder drawable.
            if (VideoUtils.isUseCoverAnimal(bindCtx.data.hasWebP())) {
                displaySongBg(this, bindCtx.data.webP, bindCtx.data.face_original, R.drawable.default_room_touxiang_zheng)
            } else {
                displaySongBg(this, bindCtx.data.face_original, R.drawable.default_room_touxiang_zheng)
            }
        }
        peopleNum1?.apply {
            textSize = 20f
            text = bindCtx.data.song_name
        }

        videoIcon1?.apply {
            // Both branches set visibility, so the badge never keeps its state from an earlier
            // bind.
            if (bindCtx.data.mediaType == WeiBo.MediaType.Video) {
                visibility = View.VISIBLE
                setImageResource(R.drawable.weibo_type_video_icon)
            } else {
                visibility = View.GONE
            }
        }

    }

    fun itemClick() {
        getData {
            // Runs inside getData with the bound topic; because frag is lateinit, reading it here
            // throws if the argument was never set.
            PlayerFragmentActivity.launch(ctx, data.weiBo, frag.mWeiboList)
        }
    }
}
