/*
 * Drives the top-level comment list of one item: it loads and pages comments, and it edits the
 * caller's MutableList of rows in place when a single comment is added, refreshed or found gone,
 * then tells PlayerCommentUII. getData assigns the lateinit commentOb that nextPage continues
 * from, so getData must run first. addNewCommentToHead and updateSpecifiedItem follow one pattern:
 * fetch the comment through getCommentSimple, attach its posts as its replies, then change the
 * list.
 */
package cn.gallavia.blackbeauty.player.comment.presenter

import android.content.Context
import cn.gallavia.blackbeauty.base.bean.BaseModel
import cn.gallavia.blackbeauty.base.bean.Comment
import cn.gallavia.blackbeauty.base.bean.CommentList
import cn.gallavia.blackbeauty.base.bean.Topic
import cn.gallavia.blackbeauty.base.presenter.BasePresenter
import cn.gallavia.blackbeauty.player.comment.api.PlayerApi
import cn.gallavia.blackbeauty.player.comment.uii.Option
import cn.gallavia.blackbeauty.player.comment.uii.PlayerCommentUII
import com.garretra.kshare.utils.ULog
import org.dortevel.fastapi.extension.SimpleListObservable
import org.dortevel.fastapi.extension.SimpleObservable
import org.dortevel.fastapi.model.Error

class PlayerCommentPresenter(ctx: Context) : BasePresenter<PlayerCommentUII>(ctx) {

    val api: PlayerApi = getApi(PlayerApi::class.java)
    lateinit var commentOb: SimpleListObservable<CommentList>

    fun getData(id: String, commenttid: String?) {
        commentOb = api.getComment(id, commenttid)
        commentOb.reset().success(object : SimpleObservable.Success<CommentList> {
                override fun onSuccess(it: CommentList) {
                    ULog.out(it)
                    getUIImpletation().onCommentData(it, Option.Refresh)
                }
            })
            .faild(object : SimpleObservable.Faild {
                override fun onFaild(it: Error) {
                    getUIImpletation().onError(it)
                }
            })
    }

    /**
     * Inserts the fetched comment at index 0 of the caller's list, and only when post is present.
     * Failures are dropped by the empty handler, so the list and UI stay as they were.
     */
    fun addNewCommentToHead(commenttid: String,mutableList: MutableList<Any>){
        api.getCommentSimple(commenttid).success(object : SimpleObservable.Success<CommentList> {
            override fun onSuccess(it: CommentList) {
                if (it.post == null) {
                    return
                }
                // The replies from posts are attached to the comment, so the inserted row carries
                // its own reply list.
                val topic: Comment? = it.post
                if (topic != null) {
                    topic.comments = it.posts
                }
                if (topic != null) {
                    mutableList.add(0,topic)
                    getUIImpletation().onFirstCommentAdded()
                }
            }
        }).faild() {  }

    }

    fun updateSpecifiedItem(commenttid: String, mutableList: MutableList<Any>) {
        //获取改变后的评论数据
        api.getCommentSimple(commenttid).success(object : SimpleObservable.Success<CommentList> {
            override fun onSuccess(it: CommentList) {
                if (it.post == null) {
                    return
                }
                val topic: Comment? = it.post
                if (topic != null) {
                    topic.comments = it.posts
                }
                //查找指定评论并替换
                topic?.let { newTopic ->
                    mutableList.forEach {
                        if (it is Comment && it.tid.equals(newTopic.tid)) {
                            mutableList.set(mutableList.indexOf(it), newTopic)
                            getUIImpletation().onUpdateSpecifiedItemSuccess()
                        }
                    }
                }
            }
        }).faild(object : SimpleObservable.Faild {
            override fun onFaild(it: Error) {
                // Error code 106 is marked in the code as a deleted comment. The first row whose
                // tid equals commenttid is removed through the iterator, which keeps the loop
                // valid, and then the loop stops. Any other error code leaves the list unchanged.
                if (it.code == 106) { //该评论已被删除
                    val iterator = mutableList.iterator()
                    while (iterator.hasNext()){
                        val item: Any? = iterator.next()
                        if(item is Comment && item.tid == commenttid){
                            iterator.remove()
                            getUIImpletation().onUpdateSpecifiedItemSuccess()
                            break
                        }
                    }
                }
            }
        })
    }

    /**
     * Reloads the topic and hands its replys count to the UI; there is no failure handler, so on
     * error the count is simply not updated.
     */
    fun updateReplyCount(tid: String) {
        api.refreshWeiBo(tid).success(object : SimpleObservable.Success<Topic> {
            override fun onSuccess(it: Topic) {
                getUIImpletation().onReplyCount(it.replys)
            }

        })
    }

    fun nextPage() {
        commentOb.nextPage().success(object : SimpleObservable.Success<CommentList> {
            override fun onSuccess(it: CommentList) {
                // Pages after the first are tagged Option.Next here, while CommentSecondPresenter
                // tags its later pages Option.Previows.
                getUIImpletation().onCommentData(it, Option.Next)
            }
        })
            .faild(object : SimpleObservable.Faild {
                override fun onFaild(it: Error) {
                    getUIImpletation().onError(it)
                }
            })
    }


    /**
     * Only tid is sent to the server; topTid is passed back with it to onCommentDeleted, so the UI
     * receives both ids once the delete succeeds.
     */
    fun deleteComment(tid: String, topTid: String) {
        api.commentDelete(tid).success(object : SimpleObservable.Success<BaseModel> {
            override fun onSuccess(it: BaseModel) {
                getUIImpletation().onCommentDeleted(tid, topTid)
            }

        }).toastError()
    }
}
