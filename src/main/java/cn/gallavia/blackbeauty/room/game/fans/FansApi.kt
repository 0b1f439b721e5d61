/*
 * Declares the Retrofit calls for the fan-group feature: fetching the host's fan-group order
 * options, fetching the current user's fan-group tasks, and buying into a group. Each call
 * identifies the host by the host_uid parameter and returns a SimpleObservable. The order call is
 * tagged with FansOrderParser through OnCustomParse.
 */
package cn.gallavia.blackbeauty.room.game.fans

import cn.gallavia.blackbeauty.base.bean.BaseModel
import cn.gallavia.blackbeauty.room.game.fans.model.FansGameTask
import cn.gallavia.blackbeauty.room.game.fans.model.FansOrder
import cn.gallavia.blackbeauty.room.game.fans.model.FansOrderParser

import org.dortevel.fastapi.anno.OnCustomParse
import org.dortevel.fastapi.extension.SimpleObservable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface FansApi {

    /**
     * 所有粉丝团设置
     */
    @GET("live_fansgroup_order")
    @OnCustomParse(FansOrderParser::class)
    fun getFansOrder(@Query("host_uid") hid: String?): SimpleObservable<FansOrder>

    /**
     * 我的粉丝团任务
     */
    @GET("live_fansgroup")
    fun getFansTask(@Query("host_uid") hid: String?): SimpleObservable<FansGameTask>

    /**
     * 报名粉丝团
     */
    @POST("live_buy_fansgroup")
    @FormUrlEncoded
    fun joinFansGroup(@Field("gid") gid: String, @Field("host_uid") hid: String?): SimpleObservable<BaseModel>
}
