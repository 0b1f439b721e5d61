/*
 * Callback contract through which a view receives the loaded fan-group task data.
 */
package cn.gallavia.blackbeauty.room.game.fans.UII

import cn.gallavia.blackbeauty.base.presenter.view.UIInterface
import cn.gallavia.blackbeauty.room.game.fans.model.FansGameTask

interface FansTaskUII: UIInterface {

    // 粉丝团任务数据回调
    fun onFansGameTaskData(data: FansGameTask)
}
