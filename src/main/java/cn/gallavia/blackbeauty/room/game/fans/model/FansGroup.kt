package cn.gallavia.blackbeauty.room.game.fans.model

import cn.gallavia.blackbeauty.base.bean.BaseModel

/**
 * rule_url	规则链接
fans	粉丝用户
fans_count	显示在聊天框头上的粉丝数
current_mission_name	当前任务名
completed_ratio	负值为未完成任务, 可以为 0。


"code":0,"fans":[],"fans_count":0,"rule_url":"","message":"","current_mission_name":"","completed_ratio":-1,
 */
class FansGroup : BaseModel() {
    /**
     * Fans of the group, null when the field is absent.
     */
    var fans: List<FansUser>? = null
    var fans_count = 0
    var current_mission_name: String = ""
    /**
     * Negative means the mission is not completed; 0 is a valid ratio.
     */
    var completed_ratio: Float = 0.0f
}
