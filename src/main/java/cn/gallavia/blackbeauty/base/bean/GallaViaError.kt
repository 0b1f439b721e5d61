/*
 * Error payload holding a numeric code, starting at 0, and two nullable message strings.
 */
package cn.gallavia.blackbeauty.base.bean

class GallaViaError {
    var code: Int = 0
    var errmsg: String? = null
    var error: String? = null
}
