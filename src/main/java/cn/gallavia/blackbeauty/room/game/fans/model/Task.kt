package cn.gallavia.blackbeauty.room.game.fans.model

/**
 * One task step: name, the contribution reached so far (current) and the target (value).
 */
class Task {
    var name: String? = null
    /**
     * Both default to 0, and nothing here keeps current at or below value.
     */
    var current: Int = 0
    var value: Int = 0
}
