/*
 * Shows a host mission in a fragment, with a title, a reward icon and name, a help icon that opens
 * a rule page, and a task list. The host calls setData once the view exists. setData stores the
 * rule URL and mission, hands the tasks to setRcvData, then builds a RecyclerViewAdpt whose
 * SegmentSets renders each task with TaskMcSegment. The task list reaches the adapter through a
 * view tag when no adapter exists yet. If an adapter already exists, the tasks are written
 * straight into its data instead.
 */
package cn.gallavia.blackbeauty.room.game.fans.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.databinding.ViewDataBinding

import cn.gallavia.blackbeauty.room.game.fans.model.HostMission
import cn.gallavia.blackbeauty.room.game.fans.segments.TaskMcSegment
import cn.symetix.gallavia.R
import cn.symetix.gallavia.input.BaseFragment
import cn.symetix.gallavia.ui.SimpleWebView

import com.garretra.kshare.GlideApp
import com.garretra.kshare.KShareApplication
import com.garretra.kshare.utils.ULog

import kotlin.math.pow

import org.dortevel.viewdsl.Config
import org.dortevel.viewdsl.RecyclerViewAdpt
import org.dortevel.viewdsl.SegmentSets
import org.dortevel.viewdsl.TypeInfo

open class TaskMcFragment : BaseFragment() {
    /**
     * The click listener reads this when the icon is tapped, so a later setData changes which page
     * opens; while it is null, tapping does nothing.
     */
    var ruleUrl:String?=null
    var hostMission:HostMission?=null
    var isUserJoin: Boolean=false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated without a parent, so its root layout params come only from the
        // XML.
        return View.inflate(context, R.layout.frag_task_mc, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // getView() is non-null here because onViewCreated has just been called.
        ULog.out("TaskMcFragment.rcv_task=${getView()!!.findViewById<RecyclerView>(R.id.rcv_task)}")
        getView()!!.findViewById<ImageView>(R.id.iv_question).setOnClickListener {
            ruleUrl?.let {
                SimpleWebView.launch(context,SimpleWebView.SimpleWebViewParams().url(it))
            }
        }
    }
    /**
     * Must run after onViewCreated, since the log line dereferences getView() with !! and throws
     * before the view exists.
     */
    fun setData(ruleUrl:String?,hostMission: HostMission?){
        ULog.out("TaskMcFragment.rcv_task=${getView()!!.findViewById<RecyclerView>(R.id.rcv_task)},getView=${getView()}")
        this.ruleUrl=ruleUrl
        this.hostMission=hostMission
        getView()?.findViewById<RecyclerView>(R.id.rcv_task)?.run {
            if(hostMission!=null){
                // On the first call no adapter exists yet, so setRcvData parks the tasks in a tag
                // that the SegmentSets block below reads.
                hostMission?.tasks?.let { setRcvData(it) }


            }
            // A new adapter replaces any previous one on every call.
            adapter= RecyclerViewAdpt<ViewDataBinding> {
                SegmentSets(context).also {
                    it.item(){
                        // Each task row is built by TaskMcSegment, which receives this fragment as
                        // its argument.
                        withArgs(TaskMcSegment::class.java,arrayOf<Any>(this@TaskMcFragment))
                    }

                    // data, header and footer are handed over through view tags
                    val data = getTag(2.0.pow(30).toInt())
                    val data2 = getTag(2.0.pow(30).toInt()+1)
                    val data3 = getTag(2.0.pow(30).toInt()+2)

                    // The type checks guard the unchecked casts, and a missing tag leaves the
                    // SegmentSets default untouched.
                    if (data is MutableList<*>) {
                        it.data = data as MutableList<Any>
                    }
                    if (data2 is MutableMap<*, *>) {
                        it.dataHeader = data2 as MutableMap<Int, Any>
                    }
                    if (data3 is MutableMap<*, *>) {
                        it.dataFooter = data3 as MutableMap<Int, Any>
                    }
                    // Posting defers the span setup until after this call, so it sees the layout
                    // manager assigned at the end of the block.
                    post {
                        layoutManager?.let { manager ->
                            if (manager is GridLayoutManager) {
                                manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                                    //设置每个Item跨度
                                    override fun getSpanSize(position: Int): Int {
                                        // Header and footer rows take the full span count. For
                                        // other rows, with one header, position 3 maps to data
                                        // index 2.
                                        return if (it.isHeader(position) || it.isFooter(position)) {
                                            (manager as GridLayoutManager).spanCount
                                        } else {
                                            val spanBlock: ((Int) -> Int)? = it.spanBlock
                                            if (spanBlock != null) {
                                                val pos = position - it.headerSize()
                                                val t: TypeInfo<Any> = TypeInfo(pos, it.data.get(pos))
                                                // Without a typeBlock, a spanBlock alone cannot
                                                // apply, so the row spans 1.
                                                it.typeBlock?.let { typeBlock -> spanBlock(typeBlock(t)) } ?: 1
                                            } else 1
                                        }

                                    }

                                }
                            }
                        }
                    }
                }
            }
            // The list scrolls vertically and is not reversed.
            layoutManager = LinearLayoutManager(context,RecyclerView.VERTICAL,false)
        }

        // A null mission leaves the title empty.
        view?.findViewById<TextView>(R.id.tv_title1)?.let {
            it.text=hostMission?.name
        }
        view?.findViewById<ImageView>(R.id.iv_reward)?.let { iv ->
            context?.let {
                // The reward icon is loaded only while a context exists, that is, while the
                // fragment is attached.
                GlideApp.with(it).load(hostMission?.reward?.icon).into(iv)
            }
        }
        view?.findViewById<TextView>(R.id.tv_reward)?.let {
            it.text=hostMission?.reward?.name
        }
    }

    /**
     * Either parks data in the list's tag for an adapter yet to be built, or edits the live
     * adapter's data in place.
     */
    private fun setRcvData(data: List<Any>) {
        val config = Config(false, false, -1, true)
        if (config.appendToHead) {
            config.appendPos = 0
        }
        // A negative appendPos leaves append as the Config constructor set it.
        var pos = config.appendPos
        if (pos >= 0) {
            config.append = true
        }
        if (getView()!!.findViewById<RecyclerView>(R.id.rcv_task).adapter == null) {
            getView()!!.findViewById<RecyclerView>(R.id.rcv_task).setTag(2.0.pow(30).toInt(), data)
        } else {
            (getView()!!.findViewById<RecyclerView>(R.id.rcv_task).adapter as RecyclerViewAdpt<*>).run {
                // When not appending, the existing rows are dropped first, so the new data
                // replaces them.
                if (!config.append) {
                    (this.segmentSets.data as MutableList<Any>).clear()
                }
                pos = config.appendPos
                // A negative position means add at the end. For example, with 3 rows present, the
                // new data is inserted at index 3.
                if (pos < 0) pos =
                        this.segmentSets.data.size
                (this.segmentSets.data as MutableList<Any>).addAll(pos, data)
                if (config.notify) {
                    notifyDataSetChanged()
                }
            }
        }
    }
    companion object {
        /**
         * Instantiated by class name through the application context with no arguments, then cast
         * back to this type.
         */
        fun getInstance(): TaskMcFragment {
            return TaskMcFragment::class.qualifiedName?.let {
                Fragment.instantiate(KShareApplication.getInstance(), it, null)
            } as TaskMcFragment
        }
    }

}
