/*
 * Login response with a new flag, the User and sig.
 */
package cn.gallavia.blackbeauty.base.bean

class LoginResult : BaseModel() {
        var new: Int = 0
        var result: User? = null
        var sig: String? = null

}
