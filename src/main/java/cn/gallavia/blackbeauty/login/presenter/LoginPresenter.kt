/*
 * Turns LoginApi requests for SMS codes, phone login, password change, phone binding and phone
 * auth into calls on the LoginUII returned by getUIImpletation. Phone login adds a second step:
 * the account built from the result gets the returned sig as its token, is set on the default
 * Session API and refreshed. Only when that refresh finishes is it added to the shared session and
 * reported to the UI. Code requests send the phone as an encoded, timestamped query, and the
 * change and bind requests send a JSON token that holds an MD5 hash.
 */
package cn.gallavia.blackbeauty.login.presenter

import android.content.Context

import cn.gallavia.blackbeauty.base.bean.BaseModel
import cn.gallavia.blackbeauty.base.bean.LoginResult
import cn.gallavia.blackbeauty.base.bean.VerifiCodeResult
import cn.gallavia.blackbeauty.base.presenter.BasePresenter
import cn.gallavia.blackbeauty.login.api.LoginApi
import cn.gallavia.blackbeauty.login.uii.LoginUII

import com.garretra.kshare.Session
import com.garretra.kshare.requestobjs.RequestObj
import com.garretra.kshare.requestobjs.SimpleRequestListener
import com.garretra.kshare.utils.MD5
import com.garretra.kshare.utils.QueryEnCode

import org.json.JSONException
import org.json.JSONObject
import org.dortevel.fastapi.extension.SimpleObservable

class LoginPresenter(ctx: Context): BasePresenter<LoginUII>(ctx) {

    private val loginApi: LoginApi = getApi(LoginApi::class.java)

    /**
     * 发送验证码
     */
    fun getVerifiCode(phone : String) :  SimpleObservable<VerifiCodeResult> {
        // Success, failure and completion each go to their own UI callback, and toastError is
        // chained last.
        return loginApi.verifiCode(encryptPhone(phone))
                .success { getUIImpletation().onVerifiResult(it) }
                .faild { error -> getUIImpletation().onVerfiFaild(error) }
                .over { getUIImpletation().onVerifiComplete() }
                .toastError()
    }

    /**
     * 登录
     */
    fun loginByPhone(phone: String, smsId: String, code: String) {
        // hideLoading is called on API failure and from both methods of the account refresh
        // listener.
        getUIImpletation().showLoading()
        loginApi.loginByPhone(phone, smsId, code)
                .success {
                    (it.result?.toAccount())?.apply {
                        // The sig is used both as the account token and as the session token.
                        mToken = it.sig
                    }?.also { account ->
                        Session.getDefaultAPI().setAuth(account.userName, account.passwordMd5)
                        Session.getDefaultAPI().setToken(it.sig, true)
                        account.refresh()
                        account.setListener(object : SimpleRequestListener() {
                            override fun onRequestFailed(rObj: RequestObj?) {
                                getUIImpletation().hideLoading()
                            }

                            override fun onRequestFinished(rObj: RequestObj?) {
                                // The listener is cleared first, so a later refresh of the same
                                // account does not repeat the login callbacks.
                                account.setListener(null)
                                Session.getSharedSession().addAccount(account, true)
                                getUIImpletation().onLoginSuccess(it)
                                getUIImpletation().hideLoading()
                            }

                        })
                    }
                }
                .faild {
                    getUIImpletation().onLoginFaild(it)
                    getUIImpletation().hideLoading()
                }.toastError()
    }

    /**
     * 手机号修改密码
     */
    fun changePassword(phone: String, smsId: String, code: String, newPwd: String) {
        // No loading indicator or toastError is attached here, so failures reach only
        // onChangePasswordFaild.
        loginApi.changePassword(getOpenToken(phone, newPwd), phone, smsId, code)
                .success { getUIImpletation().onChangePasswordSuccess() }
                .faild { getUIImpletation().onChangePasswordFaild(it) }
    }

    fun bindPhone(phone: String, smsId: String, code: String) {
        // The current time in milliseconds stands in as the password, so the token holds the MD5
        // of that timestamp.
        loginApi.bindPhone(getOpenToken(phone, System.currentTimeMillis().toString()), phone, smsId, code)
                .success { getUIImpletation().onBindPhoneSuccess() }
                .faild { getUIImpletation().onBindPhoneFaild(it) }
    }

    fun authPhone(phone: String, smsId: String, code: String) {
        loginApi.auth(phone, smsId, code)
                .success { getUIImpletation().onAuthPhoneSuccess() }
                .faild { getUIImpletation().onAuthPhoneFaild(it) }.toastError()
    }

    /**
     * 加密手机号
     */
    private fun encryptPhone(phone : String) : String {
        // Builds "phone=<phone>&ts=<millis>" before encoding it, so the same phone gives a
        // different string on each request.
        return QueryEnCode.base64_encode_xor(String.format("phone=%s&ts=%d", phone, System.currentTimeMillis()), "")
    }

    /**
     * 获取修改密码token
     */
    private fun getOpenToken(phone: String, password: String): String {
        // Produces {"token": md5(password), "phone": phone}, or an empty string if JSONObject
        // throws.
        try {
            val tokenJson = JSONObject()
            tokenJson.put("token", MD5.md5sum(password))
            tokenJson.put("phone", phone)
            return tokenJson.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            return ""
        }
    }
}
