/*
 * Loads and pages the replies under one top-level comment, deletes replies, and reports each
 * outcome to CommentSecondUII. getData must run before nextPage because it assigns the lateinit
 * commentOb that nextPage continues from; calling nextPage first throws
 * UninitializedPropertyAccessException. Each getData call replaces commentOb, so paging then
 * follows the latest query.
 */
package cn.gallavia.blackbeauty.player.comment.presenter

import android.content.Context
import cn.gallavia.blackbeauty.base.bean.BaseModel
import cn.gallavia.blackbeauty.base.bean.CommentList
import cn.gallavia.blackbeauty.base.presenter.BasePresenter
import cn.gallavia.blackbeauty.player.comment.api.PlayerApi
import cn.gallavia.blackbeauty.player.comment.uii.CommentSecondUII
import cn.gallavia.blackbeauty.player.comment.uii.Option
import org.dortevel.fastapi.extension.SimpleListObservable
import org.dortevel.fastapi.extension.SimpleObservable
import org.dortevel.fastapi.model.Error

class CommentSecondPresenter(ctx: Context) : BasePresenter<CommentSecondUII>(ctx) {

    lateinit var commentOb: SimpleListObservable<CommentList>
    var playerApi: PlayerApi = getApi(PlayerApi::class.java)
    var topTid: String = ""

    fun getData(topTid: String, commentTid: String?) {
        commentOb = playerApi.getCommentSecond(topTid, commentTid)
        commentOb.success(object : SimpleObservable.Success<CommentList> {
                override fun onSuccess(it: CommentList) {
                    getUIImpletation().onCommentData(it, Option.Refresh)
                }
            })
            .faild(object : SimpleObservable.Faild {
                override fun onFaild(it: Error) {
                    getUIImpletation().onError(it)
                }
            })
    }

    fun nextPage() {
        commentOb.nextPage().success(object : SimpleObservable.Success<CommentList> {
                override fun onSuccess(it: CommentList) {
                    // Later reply pages are tagged Option.Previows, while the first load uses
                    // Option.Refresh, so the UI gets a tag telling the two kinds of batch apart.
                    getUIImpletation().onCommentData(it, Option.Previows)
                }
            })
            .faild(object : SimpleObservable.Faild {
                override fun onFaild(it: Error) {
                    getUIImpletation().onError(it)
                }
            })
    }

    /**
     * onCommentDeleted fires only when the server accepts the delete; on failure, toastError only
     * shows a toast and the UI is not told.
     */
    fun deleteComment(tid: String) {
        playerApi.commentDelete(tid).success(object : SimpleObservable.Success<BaseModel> {
                override fun onSuccess(it: BaseModel) {
                    getUIImpletation().onCommentDeleted(tid)
                }

            }).toastError()
    }
}
