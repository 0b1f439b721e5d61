/*
 * Auth check result: is_auth flag and check interval, both zero by default.
 */
package cn.gallavia.blackbeauty.base.bean

class IsAuthResult : BaseModel() {

    var auth_check_interval: Int = 0
    var is_auth: Int = 0

}
