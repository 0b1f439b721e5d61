/*
 * Declares the Retrofit GET endpoints used by the comment screens: top-level comments of an item,
 * replies under a comment, one comment with its replies, liking, deleting and reloading a topic.
 * The three list calls return SimpleListObservable and are tagged with CommentCondition, whose
 * maps carry the id_max and id_min cursors. The other calls return a single SimpleObservable.
 */
package cn.gallavia.blackbeauty.player.comment.api

import cn.gallavia.blackbeauty.base.bean.BaseModel
import cn.gallavia.blackbeauty.base.bean.CommentList
import cn.gallavia.blackbeauty.base.bean.Topic
import cn.gallavia.blackbeauty.player.comment.page.CommentCondition
import org.dortevel.fastapi.anno.Page
import org.dortevel.fastapi.anno.Param
import org.dortevel.fastapi.anno.Params
import org.dortevel.fastapi.extension.SimpleListObservable
import org.dortevel.fastapi.extension.SimpleObservable
import retrofit2.http.GET
import retrofit2.http.Query

interface PlayerApi {

    @GET("weibo_song_comments")
    @Page(CommentCondition::class)
    fun getComment(@Query("id") id: String, @Query("id_max") commentTid: String?): SimpleListObservable<CommentList>

    @GET("weibo_song_post_reply")
    @Page(CommentCondition::class)
    fun getCommentSecond(@Query("tid") topTid: String, @Query("id_max") commentTid: String?): SimpleListObservable<CommentList>


    /**
     * The presenters read post from this result as the comment itself and posts as its replies.
     */
    @GET("weibo_song_post_reply")
    @Param("simple", "1")
    @Page(CommentCondition::class)
    fun getCommentSimple(@Query("tid") id: String): SimpleListObservable<CommentList>

    @GET("weibo_add_like")
    fun addLike(@Query("tid") tid: String): SimpleObservable<BaseModel>

    @GET("weibo_del")
    @Params(Param("mod", "topic"), Param("code", "delete"))
    fun commentDelete(@Query("id") tid: String): SimpleObservable<BaseModel>

    @GET("weibo_show_with_combined")
    fun refreshWeiBo(@Query("id") tid: String): SimpleObservable<Topic>
}
