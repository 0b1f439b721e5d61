/*
 * Declares the results a login view is told of: login, verification code, password change, phone
 * binding and phone authorization each report failure with an Error, beside their success or
 * result callbacks.
 */
package cn.gallavia.blackbeauty.login.uii

import cn.gallavia.blackbeauty.base.bean.LoginResult
import cn.gallavia.blackbeauty.base.bean.VerifiCodeResult
import cn.gallavia.blackbeauty.base.presenter.view.UIInterface
import org.dortevel.fastapi.model.Error

interface LoginUII: UIInterface {

    fun onLoginSuccess(result: LoginResult)
    fun onLoginFaild(error: Error)
    fun onVerifiResult(data: VerifiCodeResult)
    fun onVerifiComplete()
    fun onVerfiFaild(error: Error)
    fun onChangePasswordSuccess()
    fun onChangePasswordFaild(error: Error)
    fun onBindPhoneSuccess()
    fun onBindPhoneFaild(error: Error)
    fun onAuthPhoneSuccess()
    fun onAuthPhoneFaild(error: Error)

}
