/*
 * Declares one endpoint, live_hongrenplay, returning a list of live play states.
 */
package cn.gallavia.blackbeauty.main.api

import cn.gallavia.blackbeauty.base.bean.LivePlayState
import org.dortevel.fastapi.anno.Cache
import org.dortevel.fastapi.extension.SimpleListObservable
import org.dortevel.fastapi.i.CachePolicy
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 点歌台api
 */
interface MvRoomAPI {

    /**
     * Caching is off here; Retrofit leaves out a null uid query.
     */
    @Cache(CachePolicy.NONE)
    //是否在播MV
    @GET("live_hongrenplay")
    fun getLivePlayingState(@Query("uid")uid:String?):SimpleListObservable<LivePlayState>

}
