package cn.symetix.gallavia.room.card.api

import cn.symetix.gallavia.room.card.model.CardRes
import cn.symetix.gallavia.room.card.model.CardSetting
import cn.symetix.gallavia.room.card.model.GameConfig

import org.dortevel.fastapi.anno.Cache
import org.dortevel.fastapi.extension.SimpleObservable
import org.dortevel.fastapi.i.CachePolicy

import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Declares Retrofit endpoints for card resources, a room's card setting and a room's game config,
 * each returned as a SimpleObservable of its model.
 */
interface CardApi {
    @POST("common_zpresconfig")
    fun getCardResource(): SimpleObservable<CardRes>

    /**
     * Only this endpoint carries the library's Cache annotation. The room id goes in the rid query
     * parameter.
     */
    @GET("livegame_zpstatus")
    @Cache(CachePolicy.USE_ALL)
    fun getCardSetting(@Query("rid") rid: String): SimpleObservable<CardSetting>

    @POST("live_siggameserver")
    fun getConfig(@Query("rid") rid: String): SimpleObservable<GameConfig>
}
