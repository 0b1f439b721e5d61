/*
 * Static-style helpers for comment UI, all in the companion object. Two like-button extensions
 * take their initial state from a per-user local record in PlayerSp keyed by uid and tid. On click
 * they call PlayerApi.addLike and, on success, update the counter text and write the record back.
 * showReplyContent builds reply text whose target name is clickable and opens ZoneActivity through
 * goZone. showPlayerCommentMenu only offers copy, report and delete: a delete choice is broadcast
 * as a CommentDelete event on EventBus and carried out by whoever listens.
 */
package cn.gallavia.blackbeauty.player.comment.util

import android.content.ClipboardManager
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

import cn.gallavia.blackbeauty.base.bean.Comment
import cn.gallavia.blackbeauty.base.util.getActivity
import cn.gallavia.blackbeauty.player.comment.api.PlayerApi
import cn.gallavia.blackbeauty.player.comment.event.CommentDelete
import cn.gallavia.blackbeauty.player.comment.event.SecondCommentChanged
import cn.gallavia.blackbeauty.utils.AttrsUtils
import cn.symetix.gallavia.R
import cn.symetix.gallavia.login.LoginByThirdActivity
import cn.symetix.gallavia.utils.DialogManager
import cn.symetix.gallavia.utils.ReportUtil
import cn.symetix.gallavia.utils.sp.ISp
import cn.symetix.gallavia.utils.sp.PlayerSp
import cn.symetix.gallavia.zone.ZoneActivity

import com.garretra.kshare.Session
import com.garretra.kshare.requestobjs.Account
import com.garretra.kshare.requestobjs.WeiBo
import com.garretra.kshare.utils.Toaster
import com.garretra.kshare.utils.ULog

import org.greenrobot.eventbus.EventBus
import org.dortevel.fastapi.API

/**
 * 等同于 类的 static 方法
 */
class PlayerCommentUtil {

    companion object {
        /**
         * Zero or negative gives an empty string, and 1 to 9999 are shown as is. Above 9999 the
         * value is divided by 10000, formatted with two decimals in the default locale and
         * suffixed with w, so 12345 becomes "1.23w" and 10000 becomes "1.00w".
         */
        fun Int.toLikeCountStr(): String {
            return if (this <= 0) ""
            else if (this > 9999) "${String.format("%.2f", this * 1.0f / 10000)}w"
            else "$this"
        }

        /**
         * Meant to be called while binding a view: it sets the selected state and counter colour,
         * then installs the click listener. If weiBo.tid is null nothing is set, not even the
         * listener.
         */
        fun ImageView.like(weiBo: WeiBo, tvLikeCount: TextView?) {
            weiBo.tid?.let { tid ->
                val sp = ISp.BaseSp.getSp(context, PlayerSp::class.java)
                val uid = Session.getCurrentAccount().uid
                // The selected state comes only from the local record for this uid and tid, not
                // from the server.
                this.isSelected = sp.isLike(uid, tid)
                if (isSelected)
                    tvLikeCount?.setTextColor(ContextCompat.getColor(context, R.color.color_ec2d64))
                else tvLikeCount?.setTextColor(AttrsUtils.getValueOfColorAttr(context, R.attr.player_comment_like_count_text_color, R.color.color_a8a8a8))
                ULog.out("like." + tid)
                this.setOnClickListener {
                    val currentAccount = Session.getCurrentAccount()
                    // Anonymous accounts are sent to login instead of sending a like request.
                    if (currentAccount.isAnonymous()) {
                        LoginByThirdActivity.launch(context)
                        return@setOnClickListener
                    } else if (weiBo.root_topic == null) {
                        Toaster.showShortToast("原作品已删除")
                        return@setOnClickListener
                    }
                    API.get(getActivity(), PlayerApi::class.java)
                            .addLike(tid)
                            .success {
                                isSelected = true
                                // 将当前数值转换成数字，再＋1，再转出字符串
                                try {
                                    // weiBo.like is a string, so it is parsed, incremented and
                                    // reformatted, for example "41" becomes "42". An empty or
                                    // already formatted value such as "1.23w" makes toInt throw;
                                    // the exception is swallowed and the text keeps its old value.
                                    weiBo.like = weiBo.like.toInt().plus(1).toLikeCountStr()
                                } catch (e: Exception) {
                                }
                                tvLikeCount?.text = weiBo.like
                                tvLikeCount?.setTextColor(ContextCompat.getColor(context, R.color.color_ec2d64))
                                sp.setLike(uid, tid)
                                ULog.out("like.success:" + tid)
                            }
                            .faild {
                                // On failure code 118 the local record, selected state and colour
                                // are set as on success, but the count is not changed.
                                if (it.code == 118) {
                                    sp.setLike(uid, tid)
                                    isSelected = true
                                    tvLikeCount?.setTextColor(ContextCompat.getColor(context, R.color.color_ec2d64))
                                }
                            }
                            .toastError()
                }
            }
        }


        /**
         * Same flow as the WeiBo overload, except that there is no root_topic check and like is an
         * Int that is incremented directly. A success can also notify the parent comment's
         * listeners.
         */
        fun ImageView.like(comment: Comment, tvLikeCount: TextView?) {
            comment.tid?.let { tid ->
                val sp = ISp.BaseSp.getSp(context, PlayerSp::class.java)
                val uid = Session.getCurrentAccount().uid
                this.isSelected = sp.isLike(uid, tid)
                if (isSelected)
                    tvLikeCount?.setTextColor(ContextCompat.getColor(context, R.color.color_ec2d64))
                else tvLikeCount?.setTextColor(AttrsUtils.getValueOfColorAttr(context, R.attr.player_comment_like_count_text_color, R.color.color_a8a8a8))
                ULog.out("like." + tid)
                this.setOnClickListener {
                    val currentAccount = Session.getCurrentAccount()
                    if (currentAccount.isAnonymous()) {
                        LoginByThirdActivity.launch(context)
                        return@setOnClickListener
                    }
                    API.get(getActivity(), PlayerApi::class.java)
                            .addLike(tid)
                            .success {
                                isSelected = true
                                comment.like = comment.like + 1
                                tvLikeCount?.text = comment.like.toLikeCountStr()
                                tvLikeCount?.setTextColor(ContextCompat.getColor(context, R.color.color_ec2d64))
                                sp.setLike(uid, tid)
                                ULog.out("like.success:" + tid)

                                try {
                                    ULog.out("like.success:ptid=" + comment.ptid)
                                    // A null ptid maps to 0 and sends no event. A non-numeric ptid
                                    // throws inside the try, so the event is skipped silently.
                                    val pTid = comment.ptid?.toInt() ?: 0
                                    if (pTid > 0) {
                                        // SecondCommentChanged carries the parent tid and is
                                        // posted 500 ms later on this view's handler.
                                        this.postDelayed({
                                            EventBus.getDefault().post(SecondCommentChanged(pTid.toString()))
                                        }, 500)
                                    }
                                } catch (e: Exception) {
                                }
                            }
                            .faild {
                                if (it.code == 118) {
                                    sp.setLike(uid, tid)
                                    isSelected = true
                                    tvLikeCount?.setTextColor(ContextCompat.getColor(context, R.color.color_ec2d64))
                                }
                            }
                            .toastError()
                }
            }
        }



        /**
         * Returns without touching the view when content, to or view is null. A null uid is
         * allowed, and clicking the name then does nothing because goZone ignores it.
         */
        fun showReplyContent(content: String?, to: String?, uid: String?, view: TextView?, prefix: String, @ColorInt prefixColor: Int) {
            if (content == null) return
            if (to == null) return


            if(view == null) return
            val str = "$prefix $to: $content"
            val sp = SpannableStringBuilder(str)
            // The span starts right after the prefix and covers the space, the name, the colon and
            // the following space, hence to.length + 3. For prefix "Re", to "Ann" and text "Re
            // Ann: hi", the span is [2, 8), covering " Ann: ".
            val startIndex = prefix.length

            // 可点击区域覆盖 " 对象名: "
            sp.setSpan(object : ClickableSpan(){
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // The clickable name is drawn in prefixColor and without the default link
                    // underline.
                    ds.color = prefixColor
                    ds.isUnderlineText=false
                }
                override fun onClick(widget: View) {
                    goZone(widget.context,uid)
                }
            },startIndex, startIndex+to.length+3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            // Without LinkMovementMethod the TextView does not deliver clicks to ClickableSpan.
            view.movementMethod = LinkMovementMethod.getInstance()
            view.text = sp
        }
        /**
         * No-op for a null context or a null or empty uid. The Account passed to ZoneActivity has
         * only its uid set.
         */
        fun goZone(ctx:Context?, uid: String?){
            if(ctx==null) return
            if(uid.isNullOrEmpty()) return
            val account = Account()
            account.uid = uid
            ZoneActivity.launch(ctx,account)
        }


        /**
         * Item ids are 0 for cancel, 1 for report, 2 for delete and 3 for copy, and onItemClick
         * switches on these ids. Copy is always offered. Delete is offered when the current user
         * wrote either the root or this comment, and report only when this comment is not theirs.
         */
        fun showPlayerCommentMenu(ctx: Context, rootWeiBo: WeiBo, weiBo: WeiBo, isTopLevel:Boolean) {
            var list = ArrayList<DialogManager.ItemInfo?>()
            // 菜单项编号：0 取消，1 举报，2 删除，3 复制
            list.add(DialogManager.ItemInfo(3, ctx.getString(R.string.copy)))

            if (Session.getCurrentAccount().uid == rootWeiBo.uid || Session.getCurrentAccount().uid == weiBo.uid)
                list.add(DialogManager.ItemInfo(2, ctx.getString(R.string.delete)))
            if (Session.getCurrentAccount().uid != weiBo.uid) // 自己的评论不显示举报
                list.add(DialogManager.ItemInfo(1, ctx.getString(R.string.report)))

            list.add(null)
            list.add(DialogManager.ItemInfo(0, ctx.getString(R.string.cancel)))

            DialogManager.showSelectGroupDialog(ctx, list, 1, object : DialogManager.OnClickListener {
                override fun onItemClick(index: Int, result: String) {
                    when (index) {
                        // The report carries the root tid, the comment tid, the reporter's uid and
                        // the comment author's uid.
                        1 -> ReportUtil.goWebReport(ctx, null, rootWeiBo.tid, weiBo.tid, Session.getCurrentAccount().uid, weiBo.uid)
                        3 -> {
                            var clipboard = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            clipboard.setText(weiBo.content)
                            Toaster.showShortToast("已经复制到剪贴板了！")
                        }
                        2 -> {
                            // If ptid cannot be parsed as a Long it stays 0, so the event carries
                            // "0".
                            var ptid = 0L
                            try {
                                ptid = weiBo.ptid.toLong()
                            } catch (e: Exception) {
                            }
                            // Nothing is deleted here; CommentDelete subscribers receive the tid,
                            // the parent tid and isTopLevel and perform the removal.
                            EventBus.getDefault().post(CommentDelete(weiBo.tid, ptid.toString(),isTopLevel))
                        }
                    }
                }
                // Cancelling the dialog has no effect.
                override fun onCancel() {
                }
            })
        }
    }
}
