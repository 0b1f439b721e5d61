/*
 * Holds an order's gift list and fans_etime value, filled by FansOrderParser.
 */
package cn.gallavia.blackbeauty.room.game.fans.model

import cn.gallavia.blackbeauty.base.bean.BaseModel

import com.garretra.kshare.requestobjs.Gift

class FansOrder : BaseModel() {
    var gifts: List<Gift>? = null
    var fans_etime: String? = null
}
