/*
 * Loads fan task data for a host through FansApi, adjusts the mission progress, and hands the
 * result to the bound FansTaskUII view.
 */
package cn.gallavia.blackbeauty.room.game.fans.presenter

import android.content.Context

import cn.gallavia.blackbeauty.base.presenter.BasePresenter
import cn.gallavia.blackbeauty.room.game.fans.FansApi
import cn.gallavia.blackbeauty.room.game.fans.UII.FansTaskUII
import cn.gallavia.blackbeauty.room.game.fans.model.FansGameTask

import org.dortevel.fastapi.extension.SimpleObservable

class FansTaskPresenter(context: Context) : BasePresenter<FansTaskUII>(context) {
    private val fansApi = getApi(FansApi::class.java)

    fun getFansTaskData(hostId: String) {
        fansApi.getFansTask(hostId).success(object : SimpleObservable.Success<FansGameTask> {
            override fun onSuccess(data: FansGameTask) {

                // Copies the group-wide fans_mission.current onto every mission's task, so each
                // row shows the same contribution against its own target; for example current 30
                // shows as 30/100 on one row and 30/50 on another.
                data.fans_mission?.missions?.forEach { mission ->
                    val current = data.fans_mission?.current  //当前的
                    if (current != null) {
                        mission.task?.current = current
                    }
                }

                getUIImpletation().onFansGameTaskData(data)
            }
        }).toastError()
    }
}
