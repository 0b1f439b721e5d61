package cn.gallavia.blackbeauty.room.game.fans.model

import cn.gallavia.blackbeauty.base.bean.BaseModel

/**
 * host_mission	主播任务,有此值时才显示疯狂刷任务
rule_url	规则链接
fans	粉丝用户
fans_count	显示在聊天框头上的粉丝数
fans_mission	粉丝任务
・・・name
	当前任务名
・・・current
	粉丝贡献值
 */
class FansGameTask : BaseModel() {

    /**
     * Null when no host mission is sent; the frenzy task is only shown when this is set.
     */
    var host_mission: HostMission? = null
    var fans_mission: FansMission? = null
    var rule_url: String? = null
    var fans: List<FansUser>? = null
    /**
     * Fan count shown above the chat box; stays 0 if absent.
     */
    var fans_count = 0
}
