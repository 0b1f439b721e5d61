/*
 * Shows a fan-mission task list in a RecyclerView held by a fragment. setData finds the list view
 * by id and optionally stores the missions on it. It then builds an adapter whose segment set
 * reads the rows, header map and footer map back from view tags, and renders each row with
 * TaskFansSegment, which receives this fragment. setData needs the fragment's view to exist
 * already. The companion getter creates new instances through Fragment.instantiate using the
 * application context.
 */
package cn.gallavia.blackbeauty.room.game.fans.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.gallavia.blackbeauty.room.game.fans.model.FansMission
import cn.gallavia.blackbeauty.room.game.fans.segments.TaskFansSegment
import cn.symetix.gallavia.R
import cn.symetix.gallavia.input.BaseFragment

import com.garretra.kshare.KShareApplication
import com.garretra.kshare.utils.ULog

import org.dortevel.viewdsl.RecyclerViewAdpt
import org.dortevel.viewdsl.SegmentSets
import org.dortevel.viewdsl.TypeInfo
import org.dortevel.viewdsl.data

class TaskFansFragment:BaseFragment() {
    var isUserJoin = false
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated with no parent, so its root layout attributes are not resolved
        // against container.
        return inflater.inflate(R.layout.frag_task_fans, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ULog.out("TaskFansFragment.rcv_task=${getView()!!.findViewById<RecyclerView>(R.id.rcv_task)}")

    }
    /**
     * Must be called after onViewCreated, because view!! throws a NullPointerException while the
     * view is absent; a null fansMission still rebuilds the adapter.
     */
    fun setData(fansMission: FansMission?){
        ULog.out("TaskFansFragment.rcv_task=${view!!.findViewById<RecyclerView>(R.id.rcv_task)},getView=${getView()}")
        val v = view!!.findViewById<RecyclerView>(R.id.rcv_task)
        v?.run {
            if (fansMission != null && fansMission.missions != null) {
               // Missions replace the rows held only when both the mission object and its list are
               // non-null; otherwise the adapter is built over whatever the view tags already
               // hold.
               data(fansMission.missions!!)
            }
            // Each call creates a fresh adapter and replaces the previous one.
            adapter = RecyclerViewAdpt<Any> {
                SegmentSets(context).apply {
                    item { withArgs(TaskFansSegment::class.java, this@TaskFansFragment) }

                    // data, header and footer are kept in view tags starting at 2^30
                    val data = getTag(Math.pow(2.0, 30.0).toInt())
                    val head = getTag(Math.pow(2.0, 30.0).toInt() + 1)
                    val foot = getTag(Math.pow(2.0, 30.0).toInt() + 2)

                    // The tag value is assigned only when it holds a mutable list (or map, below);
                    // any other tag value leaves the segment set's own defaults in place.
                    if (data is MutableList<*>) {
                        @Suppress("UNCHECKED_CAST")
                        this.data = data as MutableList<Any>
                    }

                    if (head is MutableMap<*, *>) {
                        @Suppress("UNCHECKED_CAST")
                        dataHeader = head as MutableMap<Int, Any>
                    }

                    if (foot is MutableMap<*, *>) {
                        @Suppress("UNCHECKED_CAST")
                        dataFooter = foot as MutableMap<Int, Any>
                    }

                    // The posted block runs later on the view's message queue, after the
                    // layoutManager assignment at the end of setData, so it inspects whichever
                    // manager is set by then.
                    post {
                        when (val manager = layoutManager) {
                            is GridLayoutManager -> {
                                manager.spanSizeLookup =
                                    object : GridLayoutManager.SpanSizeLookup() {
                                        override fun getSpanSize(pos: Int): Int {
                                            return when {
                                                // Headers and footers take a full row; any other
                                                // position maps to a data index after the headers.
                                                // For example, with one header, position 4 reads
                                                // data[3].
                                                isHeader(pos) || isFooter(pos) -> {
                                                    manager.spanCount
                                                }
                                                else -> {
                                                    val span = spanBlock
                                                    if (span != null) {
                                                        val index = pos - headerSize()
                                                        val info = TypeInfo(index, this@apply.data[index])
                                                        // If spanBlock is set but typeBlock is null, the row
                                                        // still spans a single column.
                                                        typeBlock?.let { span(it(info)) } ?: 1
                                                    } else 1
                                                }
                                            }
                                        }
                                    }
                            }
                            else -> {
                            }
                        }
                    }
                }
            }
            // This is assigned after the adapter; the grid span setup above only takes effect if
            // the manager is a GridLayoutManager when the posted block runs.
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }
    }
    companion object{
        val instance:  TaskFansFragment
            get() {
                // Every read of instance builds a new fragment with no arguments rather than
                // returning a cached one.
                return TaskFansFragment::class.qualifiedName?.let {
                    Fragment.instantiate(KShareApplication.getInstance(), it, null)
                } as TaskFansFragment
            }
    }
}
