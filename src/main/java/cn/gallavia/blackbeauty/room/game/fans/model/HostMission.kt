/*
 * All three fields start null and stay null until assigned.
 */
package cn.gallavia.blackbeauty.room.game.fans.model

/**
 * 主播任务：任务头名称、任务列表和完成后的奖励
 */
class HostMission {
    var name: String? = null
    var tasks: List<Task>? = null
    var reward: Reward? = null
}
