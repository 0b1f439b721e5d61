/*
 * Declares the Retrofit calls behind phone-number sign-in: requesting an SMS code, logging in,
 * binding a phone, the common_exchangephone call and phone authorisation, each returning a
 * SimpleObservable of its result bean. Apart from verifiCode and hasAuth, the calls send the phone
 * together with the sid and code.
 */
package cn.gallavia.blackbeauty.login.api

import cn.gallavia.blackbeauty.base.bean.BaseModel
import cn.gallavia.blackbeauty.base.bean.IsAuthResult
import cn.gallavia.blackbeauty.base.bean.LoginResult
import cn.gallavia.blackbeauty.base.bean.VerifiCodeResult

import org.dortevel.fastapi.anno.Param
import org.dortevel.fastapi.extension.SimpleObservable

import retrofit2.http.GET
import retrofit2.http.Query

interface LoginApi {
    /**
     * 手机号登录  使用验证码登录
     */
    @GET("user_register_phone")
    fun loginByPhone(@Query("phone") phone: String, @Query("sid") sid: String, @Query("code") code: String):
            SimpleObservable<LoginResult>

    /**
     * 第三方登录
     */
    @GET("user_bindphone")
    @Param("opentype", "phone")
    fun bindPhone(@Query("opentoken") opentoken: String, @Query("openkey") phone: String, @Query("sid") sid: String, @Query("code") code: String):
            SimpleObservable<LoginResult>

    /**
     * 更换密码
     */
    @GET("common_exchangephone")
    @Param("opentype", "phone")
    fun changePassword(@Query("opentoken") opentoken: String, @Query("openkey") phone: String, @Query("sid") sid: String, @Query("code") code: String):
            SimpleObservable<LoginResult>

    /**
     *  获取验证码
     */
    @Param("sig", "")
    @GET("common_smscode_v2")
    fun verifiCode(@Query("phone") phone: String):
            SimpleObservable<VerifiCodeResult>

    fun hasAuth(): SimpleObservable<IsAuthResult>

    /**
     * Takes the same phone, sid and code as loginByPhone, but yields only a BaseModel, so the
     * caller gets no login data back.
     */
    fun auth(@Query("phone") phone: String, @Query("sid") sid: String, @Query("code") code: String): SimpleObservable<BaseModel>

}
