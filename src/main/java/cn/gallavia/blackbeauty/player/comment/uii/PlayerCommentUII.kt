/*
 * Callback contract a comment view implements: a total count, comment lists tagged with an Option,
 * deletions identified by tid and top tid, reply counts, errors, and notice of a first added
 * comment or a successful item update.
 */
package cn.gallavia.blackbeauty.player.comment.uii

import cn.gallavia.blackbeauty.base.bean.CommentList
import cn.gallavia.blackbeauty.base.presenter.view.UIInterface
import org.dortevel.fastapi.model.Error

interface PlayerCommentUII : UIInterface {
    fun onSumData(sum:Int)
    fun onCommentData(data: CommentList, option: Option)
    fun onUpdateSpecifiedItemSuccess()
    fun onCommentDeleted(tid: String,topTid: String)
    fun onFirstCommentAdded()
    fun onError(error: Error)
    fun onReplyCount(count:Int)
}
