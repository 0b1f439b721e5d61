/*
 * Binds one Comment to a second-level comment row, filling the avatar, pendant, label image, name,
 * text, like count and time, and wiring the like button. A quoted-reference block is shown only
 * when the comment's totid differs from its ptid. Taps and long presses on the row, or on the
 * reference, become SecondCommentItemClick events posted to the default EventBus, so whoever
 * subscribes decides what happens. The click annotations name handlers as strings, so renaming a
 * handler means changing those strings too.
 */
package cn.gallavia.blackbeauty.player.comment.segments

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.gallavia.blackbeauty.base.bean.Comment
import cn.gallavia.blackbeauty.player.comment.event.SecondCommentItemClick
import cn.gallavia.blackbeauty.player.comment.util.PlayerCommentUtil
import cn.gallavia.blackbeauty.player.comment.util.PlayerCommentUtil.Companion.like
import cn.gallavia.blackbeauty.player.comment.util.PlayerCommentUtil.Companion.toLikeCountStr
import cn.symetix.gallavia.R
import cn.symetix.gallavia.utils.TitleController
import cn.symetix.gallavia.widget.PendantView

import com.garretra.kshare.GlideApp
import com.garretra.kshare.KShareApplication
import com.garretra.kshare.utils.ULog

import org.greenrobot.eventbus.EventBus
import org.dortevel.viewdsl.BindingContext
import org.dortevel.viewdsl.Segment
import org.dortevel.viewdsl.anno.BindAuto
import org.dortevel.viewdsl.anno.BindRoot
import org.dortevel.viewdsl.anno.OnClick
import org.dortevel.viewdsl.anno.OnLongClick

@BindAuto
class SecondCommentSegment : Segment<Comment>() {
    var iv_label: ImageView? = null
    var iv_head: ImageView? = null
    var pv: PendantView? = null
    var tv_name: TextView? = null
    var tv_content: TextView? = null
    var tv_like_count: TextView? = null
    var iv_like: ImageView? = null
    var tv_time: TextView? = null
    /**
     * A tap on the reply count is sent to the same handler as a tap on the row, so both post the
     * row's own comment.
     */
    @OnClick("onItemClick")
    var tv_reply_count: TextView? = null
    @BindRoot
    @OnClick("onItemClick")
    @OnLongClick("onItemLongClick")
    var root: View? = null
    var ll_reference: View? = null
    @OnClick("onRefClick")
    @OnLongClick("onRefLongClick")
    var tv_reference: TextView? = null
    override fun onBind(bindCtx: BindingContext<Comment>) {
        iv_head?.run {
            // The pendant is drawn into pv, not into the avatar view; running this inside
            // iv_head's block means it is skipped when there is no avatar view.
            TitleController.getInstance("播放器评论", null).pendant(pv, bindCtx.data.user?.extension?.convert())
            GlideApp.with(this).load(bindCtx.data.user?.face).circleCrop().into(iv_head!!)
            // The avatar opens the zone of the comment's uid instead of raising the row click
            // event.
            setOnClickListener { v ->
                PlayerCommentUtil.goZone(v.context, bindCtx.data.uid)
            }
        }
        iv_label?.run {
            ULog.out(bindCtx.data.author.toString())
            GlideApp.with(this).load(bindCtx.data.author).into(iv_label!!)
        }
        tv_name?.text = bindCtx.data.user?.nickname
        tv_content?.text = bindCtx.data.content
        tv_like_count?.text = bindCtx.data.like.toLikeCountStr()
        tv_time?.text = bindCtx.data.time
        // like gets the count view as well as the comment, so the like button and its count are
        // handled together.
        iv_like?.let {
            it.like(bindCtx.data, tv_like_count)
        }

        // Both branches set the visibility outright, so it never depends on an earlier state of
        // the view.
        if (bindCtx.data.totid == bindCtx.data.ptid) {
            ll_reference?.let {
                it.visibility = View.GONE
            }
        } else {
            ll_reference?.let {
                it.visibility = View.VISIBLE
            }
            var des: String? = ""
            var name: String? = ""
            var uid: String? = ""
            // Without to_topic, the quote shows the default_weibo_delete text with the touser's
            // name and uid; otherwise it shows the topic's own content and author.
            if (bindCtx.data.to_topic == null) {
                des = KShareApplication.getInstance().getString(R.string.default_weibo_delete)
                name = bindCtx.data.touser?.nickname
                uid = bindCtx.data.touser?.uid
            } else {
                des = bindCtx.data.to_topic?.content
                name = bindCtx.data.to_topic?.user?.nickname
                uid = bindCtx.data.to_topic?.user?.uid
            }
            // The fourth argument is always empty and the colour is fixed.
            PlayerCommentUtil.showReplyContent(des, name, uid, tv_reference, "", Color.parseColor("#4288DA"))
        }
    }

    override fun onCreateView(): Int {
        return R.layout.layout_player_comment_second_item
    }

    fun onItemClick() {
        getData {
            EventBus.getDefault().post(SecondCommentItemClick(SecondCommentItemClick.Type.click, data, pos))
        }
    }

    fun onItemLongClick() {
        getData {
            EventBus.getDefault().post(SecondCommentItemClick(SecondCommentItemClick.Type.longclick, data, pos))
        }
    }
    /**
     * Clicks on the quote post the quoted to_topic instead of the row's comment, with the same
     * pos; to_topic may be null here.
     */
    fun onRefClick() {
        getData {
            EventBus.getDefault().post(SecondCommentItemClick(SecondCommentItemClick.Type.click, data.to_topic, pos))
        }
    }

    fun onRefLongClick() {
        getData {
            EventBus.getDefault().post(SecondCommentItemClick(SecondCommentItemClick.Type.longclick, data.to_topic, pos))
        }
    }
}
