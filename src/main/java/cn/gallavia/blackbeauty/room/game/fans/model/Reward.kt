package cn.gallavia.blackbeauty.room.game.fans.model

/**
 * What finishing a task gives: its name and icon url.
 */
class Reward {
    /**
     * Both stay null until set; icon holds a url string, not a resource id.
     */
    var name: String? = null
    var icon: String? = null
}
