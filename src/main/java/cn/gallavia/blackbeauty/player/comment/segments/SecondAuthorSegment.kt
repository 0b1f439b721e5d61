/*
 * Binds the main comment shown above its replies, hiding the whole row when no comment is bound.
 * Fields are filled the same way as in a reply row: avatar with its pendant, label image, name,
 * content, like count, time and like button. Taps and long presses on the root, and taps on the
 * avatar, are routed through the handler methods named in the annotations. The first two post a
 * SecondCommentItemClick with a click or longclick type; the avatar tap opens the author's zone.
 */
package cn.gallavia.blackbeauty.player.comment.segments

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
import com.garretra.kshare.utils.ULog
import org.greenrobot.eventbus.EventBus
import org.dortevel.viewdsl.BindingContextDataNullable
import org.dortevel.viewdsl.SegmentDataNullable
import org.dortevel.viewdsl.anno.BindAuto
import org.dortevel.viewdsl.anno.BindRoot
import org.dortevel.viewdsl.anno.OnClick
import org.dortevel.viewdsl.anno.OnLongClick

/**
 * 显示主楼信息
 */

@BindAuto
class SecondAuthorSegment : SegmentDataNullable<Comment>() {

    /**
     * The strings name the handler methods below, so renaming onItemLongClick or onItemClick must
     * be mirrored here.
     */
    @OnLongClick("onItemLongClick")
    @OnClick("onItemClick")
    @BindRoot
    var root: View? = null

    // 评论头像
    @OnClick("goZone")
    var iv_head: ImageView? = null

    // 评论人身份标签
    var iv_label: ImageView? = null

    // 评论人名字
    var tv_name: TextView? = null

    // 评论内容
    var tv_content: TextView? = null

    // 发表时间
    var tv_time: TextView? = null

    // 点赞数量
    var tv_like_count: TextView? = null

    // 评论点赞
    var iv_like: ImageView? = null;

    var pv: PendantView? = null;


    override fun onBind(bindCtx: BindingContextDataNullable<Comment>) {
        // 显示和隐藏
        root?.let {
            // INVISIBLE keeps the row's space in the layout while it is empty. On null, binding
            // stops right after this step, so the hidden views keep the values from the previous
            // comment.
            it.visibility = if (bindCtx.data == null) View.INVISIBLE else View.VISIBLE
        }
        // 数据
        val bindData = bindCtx.data ?: return
        // 头像
        iv_head?.let {
            // ##########挂件########
            TitleController.getInstance("播放器评论", null).pendant(
                pv, bindData.user?.extension?.convert())
            // The face URL is cropped to a circle before it is shown.
            GlideApp.with(it).load(bindData.user?.face).circleCrop().into(iv_head!!)
        }
        // 角标
        iv_label?.let {
            ULog.out(bindData.author.toString())
            GlideApp.with(iv_label!!).load(bindData.author).into(iv_label!!)
        }
        //名字
        tv_name?.let {
            it.text = bindData.user?.nickname
        }
        // 回复内容
        tv_content?.let {
            it.text = bindData.content
        }
        // 点赞数
        tv_like_count?.let {
            it.text = bindData.like.toLikeCountStr()
        }
        // 时间
        tv_time?.let {
            it.text = bindData.time
        }
        // 点赞
        iv_like?.let {
            // The count view is passed so the like helper can reach it as well as the icon.
            iv_like!!.like(bindData, tv_like_count)
        }
    }

    // 点击handler
    fun onItemClick() {
        // Inside getData, posts an event carrying data and pos; listeners tell it apart from a
        // long press by Type.click.
        getData {
            EventBus.getDefault().post(SecondCommentItemClick(SecondCommentItemClick.Type.click, data, pos))
        }
    }

    fun onItemLongClick() {
        getData {
            // Posts the same data and pos with Type.longclick.
            EventBus.getDefault().post(SecondCommentItemClick(SecondCommentItemClick.Type.longclick, data, pos))
        }
    }

    fun goZone() {
        getData {
            // Skips navigation when no comment is bound.
            data?.let {
                PlayerCommentUtil.goZone(ctx, it.uid)
            }
        }
    }

    override fun onCreateView(): Int {
        // Supplies the layout resource for the main comment row.
        return R.layout.layout_player_comment_second_author
    }
}
