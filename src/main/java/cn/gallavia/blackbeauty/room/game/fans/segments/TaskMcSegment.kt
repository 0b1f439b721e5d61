/*
 * Renders one Task row in the fans task list and turns its action button into a gift shortcut.
 * onBind fills the name, the progress text and the bar from the bound Task, and hides the reward
 * area. It also installs a click listener that checks room state through LiveGameUtil and then
 * hands off to whichever live-room fragment is present.
 */
package cn.gallavia.blackbeauty.room.game.fans.segments

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import cn.gallavia.blackbeauty.room.game.fans.fragment.TaskMcFragment
import cn.gallavia.blackbeauty.room.game.fans.model.Task
import cn.symetix.gallavia.R
import cn.symetix.gallavia.room.message.User
import cn.symetix.gallavia.room.utils.LiveGameUtil

import com.garretra.kshare.utils.Toaster

import org.dortevel.viewdsl.BindingContext
import org.dortevel.viewdsl.Segment
import org.dortevel.viewdsl.anno.Argument
import org.dortevel.viewdsl.anno.BindAuto
import org.dortevel.viewdsl.anno.BindRoot

@BindAuto
class TaskMcSegment: Segment<Task>() {
    /**
     * These lateinit fields must be assigned before onBind runs; reading any of them earlier
     * throws.
     */
    @BindRoot lateinit var itemView: View
    @Argument lateinit var taskMcFragment: TaskMcFragment
    lateinit var tv_action: TextView
    lateinit var tv_name: TextView
    lateinit var tv_progress: TextView
    lateinit var ll_reward: View
    lateinit var ll_task: View
    lateinit var pb: ProgressBar
    override fun onBind(bindCtx: BindingContext<Task>) {
        val ctx: Context = itemView.context
        // Set on every bind, so this row type never shows the reward area.
        ll_reward.visibility = View.GONE
        tv_action.text = "帮ta"
        tv_name.text = bindCtx.data.name
        // Shows raw counts, for example "3/8", while the bar below shows the same ratio as a
        // percentage.
        tv_progress.text = "${bindCtx.data.current}/${bindCtx.data.value}"
        // Float division keeps the fraction before scaling: current 3 and value 8 give 0.375 * 100
        // = 37.5, which truncates to 37.
        pb.progress = (bindCtx.data.current.toFloat()/bindCtx.data.value*100).toInt()
        tv_action.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Both checks run at click time rather than bind time, so they reflect the room
                // state when the button is tapped.
                val isOw = LiveGameUtil.isOwner(ctx)
                val no = LiveGameUtil.getZhuboId(ctx).isNullOrEmpty()
                // The owner check comes first, so an owner sees only the cant_buy toast, whether
                // or not a zhubo id exists.
                if (isOw){
                    Toaster.showLongToast(ctx.getString(R.string.fans_zhubo_cant_buy))
                    return
                }
                if (no){
                    Toaster.showLongToast(ctx.getString(R.string.fans_zhubo_no_mic))
                    return
                }
                // The two fragments are looked up independently, and each one found gets its task
                // fragment removed and a gift sent to a User carrying the zhubo id. If neither is
                // found, the click does nothing after passing the checks.
                val simpleLiveRoomFragment = LiveGameUtil.getSimpleLiveRoomFragment(ctx)
                if (simpleLiveRoomFragment != null){
                    val user = User()
                    user.mUid = LiveGameUtil.getZhuboId(ctx)
                    simpleLiveRoomFragment.removeTaskFragment()
                    simpleLiveRoomFragment.sendGift(user)
                }
                val fullShowLiveRoomFragment = LiveGameUtil.getFullShowLiveRoomFragment(ctx)
                if (fullShowLiveRoomFragment != null){
                    val user = User()
                    user.mUid = LiveGameUtil.getZhuboId(ctx)
                    fullShowLiveRoomFragment.removeTaskFragment()
                    fullShowLiveRoomFragment.sendGift(user)
                }
            }
        })
    }

    override fun onCreateView(): Int {
        return R.layout.item_fans_task
    }
}
