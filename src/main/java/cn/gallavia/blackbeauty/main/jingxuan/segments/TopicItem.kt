/*
 * Binds a Topic to one tile of a two-column grid inflated from bb_item_hot_topic. onBind sizes the
 * tile from screenW and padding and pads it by the column that frag.isLeft reports. It sets a
 * click that opens PlayerFragmentActivity with the topic's weiBo and frag.mWeiboList, then fills
 * the title row, cover image, name and video badge. frag is a lateinit argument and must be set
 * before the first bind.
 */
package cn.gallavia.blackbeauty.main.jingxuan.segments

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.gallavia.blackbeauty.base.bean.Topic
import cn.gallavia.blackbeauty.main.jingxuan.PickFullKtFragment
import cn.gallavia.blackbeauty.main.jingxuan.PickFullKtFragment.Companion.padding
import cn.gallavia.blackbeauty.main.jingxuan.PickFullKtFragment.Companion.screenW
import cn.gallavia.blackbeauty.main.jingxuan.displaySongBg
import cn.symetix.gallavia.R
import cn.symetix.gallavia.player.PlayerFragmentActivity
import cn.symetix.gallavia.utils.TitleController
import cn.symetix.gallavia.utils.VideoUtils

import com.garretra.kshare.requestobjs.WeiBo

import org.dortevel.viewdsl.BindingContext
import org.dortevel.viewdsl.Segment
import org.dortevel.viewdsl.anno.Argument
import org.dortevel.viewdsl.anno.BindAuto

/**
 * 热门话题
 */
@BindAuto
class TopicItem : Segment<Topic>() {
    override fun onCreateView(): Int {
        return R.layout.bb_item_hot_topic
    }

    @Argument
    lateinit var frag: PickFullKtFragment
    var ll_content: View? = null
    var ll_title: View? = null

    var tv_name: TextView? = null
    var iv_image: ImageView? = null
    var iv_video: ImageView? = null

    override fun onBind(bindCtx: BindingContext<Topic>) {
        ll_content?.apply {
            // With screenW 1080 and padding 30 the tile is 540 wide and 525 high. After 30+15
            // horizontal and 15+15 vertical padding, either column keeps a 495 by 495 content
            // area.
            layoutParams.height = screenW / 2 - padding / 2
            layoutParams.width = screenW / 2
            layoutParams = layoutParams
            // The listener is replaced on each bind, so it always launches the topic bound last.
            setOnClickListener {
                PlayerFragmentActivity.launch(context, bindCtx.data.weiBo, frag.mWeiboList);
            }

            // the left column gets the full outer padding on its left side, the right column on its right side
            val p = if (frag.isLeft(bindCtx.data)) padding else padding / 2
            val right = if (frag.isLeft(bindCtx.data)) padding / 2 else padding
            setPadding(p, padding / 2, right, padding / 2)
        }

        // A topic without an extension binds with both lowkey flags off (0).
        TitleController.getInstance("首页精选", ll_title)
                .lowKey(bindCtx.data.extension?.lowkey ?: 0, bindCtx.data.extension?.peerage_lowkey ?: 0)
                .title(bindCtx.data.fullName, R.style.bb_hot_item_small_text).auth(bindCtx.data.icon)
        // The WebP source goes along with face_original only when VideoUtils allows it for a topic
        // that has WebP; otherwise face_original is shown alone over the same placeholder.
        if (VideoUtils.isUseCoverAnimal(bindCtx.data.hasWebP())) {
            displaySongBg(iv_image, bindCtx.data.webP, bindCtx.data.face_original, R.drawable.default_room_touxiang_zheng)
        } else {
            displaySongBg(iv_image, bindCtx.data.face_original, R.drawable.default_room_touxiang_zheng)
        }

        tv_name?.text = bindCtx.data.song_name

        // Visibility is set in both branches, so a non-video topic hides a badge left from an
        // earlier bind.
        iv_video?.apply {
            if (bindCtx.data.mediaType == WeiBo.MediaType.Video) {
                visibility = View.VISIBLE
                setImageResource(R.drawable.weibo_type_video_icon)
            } else {
                visibility = View.GONE
            }
        }
    }

}
