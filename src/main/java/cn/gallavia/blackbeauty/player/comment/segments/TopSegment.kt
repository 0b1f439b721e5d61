/*
 * Binds one Comment to a player comment row. It fills in the name, content, avatar, label, like
 * count and time, and wires clicks that post CommentItemClick events on the default EventBus. A
 * row click and the empty-reply button post Reply, a long press posts a long-click event, and the
 * reply-count row posts SecondPage. Nested replies from data.comments are shown in a child
 * RecyclerView whose adapter renders each entry with CommentChildSegment. Before the count row
 * posts either reply event, it copies the comment's tid into its ptid.
 */
package cn.gallavia.blackbeauty.player.comment.segments

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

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

import org.dortevel.viewdsl.BindingContext
import org.dortevel.viewdsl.Config
import org.dortevel.viewdsl.RecyclerViewAdpt
import org.dortevel.viewdsl.Segment
import org.dortevel.viewdsl.SegmentSets
import org.dortevel.viewdsl.TypeInfo
import org.dortevel.viewdsl.anno.BindAuto
import org.dortevel.viewdsl.anno.BindRoot

@BindAuto
class TopSegment : Segment<Comment>() {

    override fun onCreateView(): Int = R.layout.layout_player_comment_item



    /**
     * Each view reference is nullable, so every bind step below goes through ?. or let and quietly
     * skips any view the layout lacks.
     */
    @BindRoot
    var root:View? = null
    var pv:PendantView? = null
    var iv_head:ImageView? = null
    var iv_label:ImageView? = null
    var tv_name:TextView? = null
    var tv_content:TextView? = null
    var tv_like_count:TextView? = null
    var tv_time:TextView? = null
    var rcv:RecyclerView? = null
    var tv_reply_count: TextView? = null
    var ll_reply_count: View? = null
    var tv_reply: View? = null
    var iv_like:ImageView? = null

    override fun onBind(bindCtx: BindingContext<Comment>) {
        val data = bindCtx.data

        // Returning true consumes the long press, so the plain click listener set just below does
        // not also fire.
        root?.setOnLongClickListener { v ->
            val event = CommentItemClick.longclick(data)
            org.greenrobot.eventbus.EventBus.getDefault().post(event)
            true

        }

        root?.setOnClickListener { v ->
            org.greenrobot.eventbus.EventBus.getDefault().post(CommentItemClick.click(CommentItemClick.ClickOp.Reply, data))
        }

        iv_head?.let {
            TitleController.getInstance("播放器评论",null).pendant(pv,data.user?.extension?.convert())
            // circleCrop makes the avatar round, and tapping the avatar opens the author's zone by
            // uid.
            GlideApp.with(it).load(data.user?.face).circleCrop().into(iv_head!!)
            it.setOnClickListener { v->
                PlayerCommentUtil.goZone(v.context,data.uid)
            }
        }

        iv_label?.let {
            ULog.out(data.author.toString())
            GlideApp.with(it).load(data.author).into(it)

        }
        tv_name?.text = data.user?.nickname

        tv_content?.text = data.content

        tv_like_count?.text = data.like.toLikeCountStr()

        tv_time?.text = data.time

        rcv?.let {
            it.adapter = RecyclerViewAdpt<Any> {
                SegmentSets(it.context).apply {
                    item { CommentChildSegment::class.java }

                    // data set before the adapter existed is parked in view tags
                    val data = it.getTag(Math.pow(2.0, 30.0).toInt())
                    // The tag keys are 2^30 = 1073741824 for the item list, that plus 1 for the
                    // header map and plus 2 for the footer map. Each tag is used only if it holds
                    // the expected collection type.
                    val dataH = it.getTag(Math.pow(2.0, 30.0).toInt() + 1)
                    val dataF = it.getTag(Math.pow(2.0, 30.0).toInt() + 2)

                    if (data is MutableList<*>) {
                        this.data = data as MutableList<Any>
                    }
                    if (dataH is MutableMap<*, *>) {
                        this.dataHeader = dataH as MutableMap<Int,Any>
                    }
                    if (dataF is MutableMap<*, *>) {
                        this.dataFooter = dataF as MutableMap<Int,Any>
                    }

                    // The span lookup is installed in a posted runnable, so it reads whatever
                    // layout manager the view holds when the runnable runs. It takes effect only
                    // when that manager is a GridLayoutManager.
                    it.post {
                        val lm = it.layoutManager
                        if (lm is GridLayoutManager) {
                            lm.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup(){
                                override fun getSpanSize(pos: Int): Int {
                                    // Headers and footers fill the whole row. Other positions
                                    // subtract headerSize, so with one header, position 3 maps to
                                    // item 2. They fall back to span 1 when spanBlock or typeBlock
                                    // is null.
                                    return if (isHeader(pos) || isFooter(pos)) {
                                        lm.spanCount
                                    } else {
                                        spanBlock?.let { span ->
                                            val info = TypeInfo(pos - headerSize(), this@apply.data[pos - headerSize()])
                                            typeBlock?.let { span(it(info)) }
                                        } ?: 1
                                    }
                                }
                            }
                        }
                    }
                }
            }

            val comments = data.comments
            if(comments != null) {
                // Unless appendToHead forces appendPos to 0, a negative appendPos leaves append
                // false. The existing list is then cleared, the comments are added at its end, and
                // the adapter is notified only when notify is set.
                val config = Config(false, false, -1, true)
                if (config.appendToHead) {
                    config.appendPos = 0
                }
                if (config.appendPos >= 0) {
                    config.append = true
                }
                if (it.adapter == null) {
                    // With no adapter yet, the list is parked under tag key 2^30, where the
                    // adapter block picks it up.
                    it.setTag(Math.pow(2.0, 30.0).toInt(), comments)
                } else {
                    val adpt = it.adapter as RecyclerViewAdpt<*>
                    if (!config.append) {
                        adpt.segmentSets.data.clear()
                    }
                    val pos = if (config.appendPos < 0) adpt.segmentSets.data.size else config.appendPos
                    adpt.segmentSets.data.addAll(pos, comments)
                    if (config.notify) {
                        adpt.notifyDataSetChanged()
                    }
                }
            }
            it.layoutManager = LinearLayoutManager(it.context)
        }

        iv_like?.let {
            it.like(data,tv_like_count)
        }

        ll_reply_count?.let {

            // INVISIBLE keeps the count row's space in the layout while the separate reply prompt
            // is shown in its place.
            if(data.comments.isNullOrEmpty()){
                it.visibility = View.INVISIBLE
                tv_reply?.visibility = View.VISIBLE
                it.setOnClickListener { view ->
                    data.ptid = data.tid
                    org.greenrobot.eventbus.EventBus.getDefault().post(CommentItemClick.click(CommentItemClick.ClickOp.Reply, data))
                }
            }else {
                it.visibility = View.VISIBLE
                tv_reply?.visibility = View.INVISIBLE
                it.setOnClickListener { v ->
                    data.ptid = data.tid
                    org.greenrobot.eventbus.EventBus.getDefault().post(CommentItemClick.click(CommentItemClick.ClickOp.SecondPage, data))

                }
                // The shown count comes from data.reply, not from the size of data.comments.
                tv_reply_count?.let { tv ->
                    tv.text = String.format(it.context.getString(R.string.player_comment_count), data.reply)
                }
            }
        }
    }
}
