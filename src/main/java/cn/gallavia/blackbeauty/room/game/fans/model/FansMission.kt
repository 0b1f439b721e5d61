package cn.gallavia.blackbeauty.room.game.fans.model

class FansMission {
    /**
     * name	任务头名称
    current	贡献, 可能为负值
    joined	是否加入粉丝团
    missions	任务列表
     */
    var name: String? = null
    /**
     * Contribution shared by every item in missions; it may be negative.
     */
    var current: Int = 0
    var joined: Int = 0
    var missions: List<FansMissionItem>? = null


}
