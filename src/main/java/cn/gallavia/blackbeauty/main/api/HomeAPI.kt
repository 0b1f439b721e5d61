/*
 * Declares home-page endpoints for a Retrofit-style client: banners, today's selected topics,
 * topics by zone, tab rooms, a screen ad, hot rooms and hot users. Each method returns a fastapi
 * observable, either for one object or for a list. Both banner calls are marked with
 * CachePolicy.USE_ALL, and every topic-list call names TopicListParser in OnAfterParse. The topic
 * endpoints come in GET and POST pairs on the same path. The zone pair sends zone either as a
 * query parameter or as a form-encoded field.
 */
package cn.gallavia.blackbeauty.main.api

import cn.gallavia.blackbeauty.base.bean.GC
import cn.gallavia.blackbeauty.base.bean.GCList
import cn.gallavia.blackbeauty.base.bean.RoomList
import cn.gallavia.blackbeauty.base.bean.TabRoom
import cn.gallavia.blackbeauty.base.bean.TopicList
import cn.gallavia.blackbeauty.base.bean.UserList
import cn.gallavia.blackbeauty.base.net.parser.TopicListParser
import org.dortevel.fastapi.anno.Cache
import org.dortevel.fastapi.anno.OnAfterParse
import org.dortevel.fastapi.extension.SimpleListObservable
import org.dortevel.fastapi.extension.SimpleObservable
import org.dortevel.fastapi.i.CachePolicy
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 获取首页api
 */
interface HomeAPI {
    //大家都在听
    @Cache(CachePolicy.USE_ALL)
    @GET("common_banner")
    fun getDJBanner() : SimpleObservable<GCList>


    //全部话题搜集
    @Cache(CachePolicy.USE_ALL)
    @GET("common_banner_v8")
    fun getHotToicBanner() : SimpleObservable<GCList>

    //话题搜  今日精选
    @OnAfterParse(TopicListParser::class)
    @GET("hot_today_selected")
    fun getHotTopic(): SimpleListObservable<TopicList>

    /**
     * Same path and parser as getHotTopic, but sent as a POST with no fields.
     */
    @OnAfterParse(TopicListParser::class)
    @POST("hot_today_selected")
    fun getHotTopicPost(): SimpleListObservable<TopicList>

    //话题搜  乐坛
    @OnAfterParse(TopicListParser::class)
    @FormUrlEncoded
    @POST("hot_zone_topics")
    fun getZoneTopsPost(@Field("zone")zone:String): SimpleListObservable<TopicList>
    //话题搜  乐坛
    @OnAfterParse(TopicListParser::class)
    @GET("hot_zone_topics")
    fun getZoneTops(@Query("zone")zone:String): SimpleListObservable<TopicList>

    //获取tab列表
    @GET("live_tab_hotroom")
    fun getTabRooms(): SimpleListObservable<TabRoom>

    //今日热门热门房间title 排行激榜
    @GET("common_screen_ad")
    fun getScreenAd():SimpleObservable<GC>
    //话题搜  热门房间
    @GET("live_hotroom")
    fun getHotRoom():SimpleListObservable<RoomList>
    //话题搜  热门房间
    @GET("live_hotsingerroom")
    fun getHotTopicRoom():SimpleListObservable<RoomList>
    //话题搜 红人
    @GET("live_hotdaren")
    fun getHotTopicUser():SimpleListObservable<UserList>

}
