/*
 * Events that drive the fan-group flow in the live room.
 */
package cn.gallavia.blackbeauty.room.game.fans

enum class FansEvent {

    //点击关注
    ON_ATTENTION_CLICK,

    //刷新直播间数据
    REFRESH_LIVE_INFO,

    //刷新粉丝团数据
    REFRESH_FANS_INFO,

    // 跳转到粉丝团任务
    GOTO_FANS_TASK_PAGE
}
