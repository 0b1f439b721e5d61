/*
 * Plain holder of three nullable family fields: fid, name and owner.
 */
package cn.gallavia.blackbeauty.base.bean

class Family {
    var fid: String? = null
    var family_name: String? = null
    var family_owner: String? = null
}
