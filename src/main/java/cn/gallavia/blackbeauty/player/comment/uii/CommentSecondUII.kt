/*
 * Callback contract a view implements to receive a CommentList tagged with an Option, an Error, or
 * the tid of a deleted comment.
 */
package cn.gallavia.blackbeauty.player.comment.uii

import cn.gallavia.blackbeauty.base.bean.CommentList
import cn.gallavia.blackbeauty.base.presenter.view.UIInterface
import org.dortevel.fastapi.model.Error

interface CommentSecondUII:UIInterface{
    fun onCommentData(data:CommentList,option:Option)
    fun onError(error: Error)
    fun onCommentDeleted(tid:String)
}
