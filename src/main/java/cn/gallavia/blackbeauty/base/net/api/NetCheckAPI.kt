/*
 * Declares Retrofit endpoints for network diagnostics: a GET on common_debug that fetches a check
 * command as Str, and a form-encoded POST to common_debug_put that sends a uid and an info string.
 */
package cn.gallavia.blackbeauty.base.net.api

import org.dortevel.fastapi.extension.SimpleObservable
import org.dortevel.fastapi.model.Str

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * 网络dns dig/ping ip routes等检查相关api
 */
interface NetCheckAPI {
    @GET("common_debug")
    fun getNetCheckCmd(
    ): SimpleObservable<Str>

    @POST("common_debug_put")
    @FormUrlEncoded
    fun uploadNetLog(@Field("uid") uid: String, // UID
                     @Field("info") info: String // 报给服务端的信息
    ): SimpleObservable<Str>
}
