/*
 * A User with an integer score added for fan listings.
 */
package cn.gallavia.blackbeauty.room.game.fans.model

import cn.gallavia.blackbeauty.base.bean.User

class FansUser : User() {
    var score: Int = 0
}
