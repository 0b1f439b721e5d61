/*
 * Response model carrying a single default zone string, null until set.
 */
package cn.gallavia.blackbeauty.base.bean

class DefaultZone : BaseModel() {
    var default_zone: String? = null//默认专区
}
