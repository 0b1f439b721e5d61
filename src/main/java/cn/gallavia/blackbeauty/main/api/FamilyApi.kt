package cn.gallavia.blackbeauty.main.api

import cn.gallavia.blackbeauty.base.bean.FamilyNoticeResult
import org.dortevel.fastapi.extension.SimpleObservable
import org.dortevel.fastapi.model.Str
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 家族
 */
interface FamilyApi {
    //家族公告剩余数
    @GET("family_notice_allowance")
    fun getFamilyNoticeRemain() : SimpleObservable<FamilyNoticeResult>

    //家族公告发送
    @GET("family_send_notice")
    fun sendFamilyNotice(@Query("rid")rid:String,@Query("text")text:String) : SimpleObservable<Str>
}
