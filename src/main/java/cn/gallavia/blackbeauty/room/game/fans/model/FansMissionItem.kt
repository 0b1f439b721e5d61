package cn.gallavia.blackbeauty.room.game.fans.model

/**
 * One entry of the fans mission list: the task and its reward.
 */
class FansMissionItem {
    /**
     * Both fields stay null until set, so readers must handle an item with no task or no reward.
     */
    var task: Task? = null
    var reward: Reward? = null
}
