/*
 * Holds a titled list of users from a list response.
 */
package cn.gallavia.blackbeauty.base.bean

/**
 * 联系人列表
 * */
class UserList : BaseListModel() {
    var title: String? = null
    var ac_users: List<User>? = null

    override fun toString(): String {
        return "UserList(title=$title, ac_users=$ac_users)"
    }

}
