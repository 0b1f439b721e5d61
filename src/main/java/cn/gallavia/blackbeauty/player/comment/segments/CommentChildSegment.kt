/*
 * Binds one reply comment into the inner comment row: avatar, label image, name, content, like
 * count, time and like button all come from the bound Comment. Every view field is nullable, and
 * each view step runs only when its view is present. The final step passes the content, the
 * replied-to user and the localized reply word to PlayerCommentUtil.showReplyContent, which runs
 * after the plain content text has been set. Tapping the row or its text posts a CommentItemClick
 * with the SecondPage op to EventBus. Tapping the avatar opens the author's zone through
 * PlayerCommentUtil.goZone with the comment's uid.
 */
package cn.gallavia.blackbeauty.player.comment.segments

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.gallavia.blackbeauty.base.bean.Comment
import cn.gallavia.blackbeauty.player.comment.event.CommentItemClick
import cn.gallavia.blackbeauty.player.comment.util.PlayerCommentUtil
import cn.gallavia.blackbeauty.player.comment.util.PlayerCommentUtil.Companion.like
import cn.gallavia.blackbeauty.player.comment.util.PlayerCommentUtil.Companion.toLikeCountStr
import cn.symetix.gallavia.R
import cn.symetix.gallavia.utils.TitleController
import cn.symetix.gallavia.widget.PendantView
import com.garretra.kshare.GlideApp
import com.garretra.kshare.utils.ULog
import org.greenrobot.eventbus.EventBus
import org.dortevel.viewdsl.BindingContext
import org.dortevel.viewdsl.Segment
import org.dortevel.viewdsl.anno.BindAuto
import org.dortevel.viewdsl.anno.BindRoot

@BindAuto
class CommentChildSegment : Segment<Comment>() {
    // 视图
    @BindRoot
    var root: View? = null
    var iv_head: ImageView? = null
    var iv_label: ImageView? = null
    var tv_name: TextView? = null
    var tv_content: TextView? = null
    var tv_time: TextView? = null
    var tv_like_count: TextView? = null
    var iv_like: ImageView? = null
    var pv: PendantView? = null;

    /**
     * The listeners set here capture this binding's data, so binding the row to another comment
     * replaces them with listeners for the new item.
     */
    override fun onBind(bindCtx: BindingContext<Comment>) {
        // 数据
        val data = bindCtx.data

        // 点击事件
        root?.setOnLongClickListener {
            // Returning true consumes the long press, so it does nothing and no click fires after
            // it.
            true
        }
        root?.setOnClickListener {
            EventBus.getDefault().post(CommentItemClick.click(CommentItemClick.ClickOp.SecondPage, data, false))
        }
        tv_content?.setOnClickListener {
            // Forwards taps on the content to the row's listener, so both post the same event.
            root?.performClick()
        }
        // 头像
        iv_head?.let {
            // ##########挂件########
            TitleController.getInstance("播放器评论", null).pendant(
                pv, data.user?.extension?.convert())
            // The face URL is cropped to a circle before it is shown.
            GlideApp.with(it).load(data.user?.face).circleCrop().into(iv_head!!)
            // 去个人空间
            it.setOnClickListener {
                PlayerCommentUtil.goZone(it.context, data.uid)
            }
        }
        // 角标
        iv_label?.let {
            ULog.out(data.author.toString())
            GlideApp.with(iv_label!!).load(data.author).into(iv_label!!)
        }
        // 名字
        tv_name?.let {
            it.text = data.user?.nickname
        }
        // 回复内容
        tv_content?.let {
            it.text = data.content
        }
        // 点赞数
        tv_like_count?.let {
            it.text = data.like.toLikeCountStr()
        }
        // 时间
        tv_time?.let {
            it.text = data.time
        }
        // 点赞
        iv_like?.let {
            // The count view is passed along with the comment so the like helper can reach it as
            // well as the icon.
            iv_like!!.like(data, tv_like_count)
        }
        // 回复人
        PlayerCommentUtil.showReplyContent(
            data.content, data.touser?.nickname, data.touser?.uid, tv_content, tv_content?.context?.getString(
                R.string.reply
            ) ?: "", Color.parseColor("#a8a8a8"))
    }

    override fun onCreateView(): Int {
        // Supplies the layout resource for this row.
        return R.layout.layout_player_comment_item_inner
    }
}
