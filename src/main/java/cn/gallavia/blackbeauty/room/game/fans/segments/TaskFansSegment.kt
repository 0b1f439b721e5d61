/*
 * Binds one FansMissionItem row in the fans task list: it shows the task name, a current/value
 * progress text and bar, and the reward icon and name. Its send-gift button checks, in order,
 * whether the viewer is the room owner, whether the room has a host id, and whether the viewer has
 * joined the fan group through the TaskFansFragment argument, showing a toast at the first failed
 * check. Only after all checks pass does it close the task view and open gift sending for the host
 * on whichever live room fragment is found.
 */
package cn.gallavia.blackbeauty.room.game.fans.segments

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import cn.gallavia.blackbeauty.room.game.fans.fragment.TaskFansFragment
import cn.gallavia.blackbeauty.room.game.fans.model.FansMissionItem
import cn.symetix.gallavia.R
import cn.symetix.gallavia.room.message.User
import cn.symetix.gallavia.room.utils.LiveGameUtil

import com.garretra.kshare.GlideApp
import com.garretra.kshare.utils.Toaster

import org.dortevel.viewdsl.BindingContext
import org.dortevel.viewdsl.Segment
import org.dortevel.viewdsl.anno.Argument
import org.dortevel.viewdsl.anno.BindAuto
import org.dortevel.viewdsl.anno.BindRoot

@BindAuto
class TaskFansSegment : Segment<FansMissionItem>() {
    @BindRoot
    lateinit var itemView: View

    lateinit var ll_reward: View
    lateinit var ll_task: View
    lateinit var pb: ProgressBar

    lateinit var iv_reward: ImageView

    lateinit var tv_name: TextView
    lateinit var tv_progress: TextView
    lateinit var tv_action: TextView

    lateinit var tv_reward: TextView

    /**
     * Supplied by the list's owner; its isUserJoin flag gates gift sending.
     */
    @Argument
    lateinit var taskFansFragment: TaskFansFragment

    override fun onBind(bindCtx: BindingContext<FansMissionItem>) {
        val context = itemView.context
        ll_reward.visibility = View.VISIBLE
        tv_action.text = "送礼"
        bindCtx.data.run {
            val task = this?.task
            task?.run {
                tv_name.text = task.name
                tv_progress.text = "${task.current}/${task.value}"
                // The bar takes the percent of value reached, truncated: current 30 of value 40
                // gives 75.
                pb.setProgress(((task.current.toFloat() / task.value.toFloat()) * 100).toInt())
            }
            val reward = this.reward
            reward?.run {
                GlideApp.with(iv_reward)
                        .load(this?.icon)
                        .into(iv_reward)
                tv_reward.text = "奖励:" + reward.name
            }

        }

        tv_action.setOnClickListener {
            val isOwner = LiveGameUtil.isOwner(context)
            val zhuboId = LiveGameUtil.getZhuboId(context)
            // isHasZhubo is true when the host id is empty or null, and that leads to the no-host
            // toast below.
            val isHasZhubo = TextUtils.isEmpty(zhuboId)
            if (isOwner) {
                //主播
                Toaster.showLongToast(context.getString(R.string.fans_zhubo_cant_buy))
            } else {
                if (isHasZhubo) {
                    Toaster.showLongToast(context.getString(R.string.fans_zhubo_no_mic))
                } else {
                    if (!taskFansFragment.isUserJoin) {
                        Toaster.showLongToast(context.getString(R.string.fans_join_tip2))
                    } else {

                        //飞聊
                        LiveGameUtil.getSimpleLiveRoomFragment(context)
                                ?.run {
                                    val giftPackage = User()
                                    giftPackage.mUid = LiveGameUtil.getZhuboId(context)
                                    removeTaskFragment()
                                    sendGift(giftPackage)
                                }
                        //全民
                        LiveGameUtil.getFullShowLiveRoomFragment(context)
                                ?.run {
                                    val giftPackage = User()
                                    giftPackage.mUid = LiveGameUtil.getZhuboId(context)
                                    removeTaskFragment()
                                    sendGift(giftPackage)
                                }
                    }
                }
            }
        }

    }

    override fun onCreateView(): Int {
        return R.layout.item_fans_task
    }

}
