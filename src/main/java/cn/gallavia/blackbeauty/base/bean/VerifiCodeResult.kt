/*
 * Carries bind info and the smssid value from a verification-code response.
 */
package cn.gallavia.blackbeauty.base.bean

/**
 * 发送登陆获取验证码响应实体类
 * */
class VerifiCodeResult : BaseModel() {
    var bindinfo: BindInfo? = null
    var smssid:String? = null
}
