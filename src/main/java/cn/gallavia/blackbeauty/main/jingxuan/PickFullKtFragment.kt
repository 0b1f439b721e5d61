/*
 * Shows a two-column feed of room lists, user lists, top rooms and topics with banner headers,
 * backed by a presenter that calls back into this fragment. onViewCreated wires pull-to-refresh
 * and load-more to the presenter and builds a segment adapter that maps each data class to an item
 * type and a span width. The presenter's callbacks onItemData and onBannerData fill the adapter
 * or, before it exists, stash the list in a view tag. Every callback first stops both refresh
 * indicators.
 */
package cn.gallavia.blackbeauty.main.jingxuan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.gallavia.blackbeauty.base.bean.GCList
import cn.gallavia.blackbeauty.base.bean.Room
import cn.gallavia.blackbeauty.base.bean.RoomList
import cn.gallavia.blackbeauty.base.bean.Topic
import cn.gallavia.blackbeauty.base.bean.TopicList
import cn.gallavia.blackbeauty.base.bean.UserList
import cn.gallavia.blackbeauty.base.ui.BaseMvpFragment
import cn.gallavia.blackbeauty.base.util.addSafe
import cn.gallavia.blackbeauty.main.jingxuan.segments.BannerHeader
import cn.gallavia.blackbeauty.main.jingxuan.segments.CardRoomsItem
import cn.gallavia.blackbeauty.main.jingxuan.segments.CardUsersItem
import cn.gallavia.blackbeauty.main.jingxuan.segments.EmptyHeader
import cn.gallavia.blackbeauty.main.jingxuan.segments.TopRoom
import cn.gallavia.blackbeauty.main.jingxuan.segments.TopTopic
import cn.gallavia.blackbeauty.main.jingxuan.segments.TopicItem
import cn.gallavia.blackbeauty.main.presenter.PickFullPresenter
import cn.gallavia.blackbeauty.main.presenter.view.PickFullUII
import cn.symetix.gallavia.R
import com.gallavia.yage.utils.LooperUtils

import com.garretra.kshare.KShareApplication
import com.garretra.kshare.requestobjs.WeiBo
import com.garretra.kshare.utils.UIUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlin.math.pow

import org.dortevel.fastapi.model.Error
import org.dortevel.viewdsl.Config
import org.dortevel.viewdsl.RecyclerViewAdpt
import org.dortevel.viewdsl.SegmentSets
import org.dortevel.viewdsl.TypeInfo
import org.dortevel.viewdsl.dataHeader
import org.dortevel.viewdsl.index

class PickFullKtFragment : BaseMvpFragment<PickFullPresenter>(), PickFullUII,
    OnRefreshListener, OnLoadMoreListener {
    companion object {
        /**
         * Read once from application resources when the companion object is first touched, not per
         * fragment.
         */
        val padding = KShareApplication.getInstance().resources.getDimension(
            R.dimen.bb_all_medium_merge
        ).toInt()
        val screenW = UIUtil.getInstance().getmScreenWidth()
        /**
         * Uses the class's qualified name with Fragment.instantiate and no arguments bundle, then
         * casts the result.
         */
        fun getIntance(): PickFullKtFragment {
            return PickFullKtFragment::class.qualifiedName?.let {
                Fragment.instantiate(KShareApplication.getInstance(), it, null)
            } as PickFullKtFragment
        }
    }

    /**
     * Inflated once in onCreate and returned from every onCreateView, so a recreated view
     * hierarchy reuses the same root.
     */
    private var inflate: View? = null
    /**
     * Guards onViewCreated so listeners and the adapter are set up only the first time for this
     * fragment instance.
     */
    private var isViewCreated = false
    /**
     * Topics in arrival order, used by isLeft for column parity, so it must stay in step with the
     * topics shown.
     */
    var mTopicList = mutableListOf<Topic>()
    var mWeiboList = mutableListOf<WeiBo>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inflate = LayoutInflater.from(context).inflate(
            R.layout.bb_frg_pickfull, null, false
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflate
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (isViewCreated) {
            return
        }
        isViewCreated = true

        // The same refresh layout gets the refresh listener, the load-more listener and auto
        // load-more, so scrolling near the end calls onLoadMore.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshListener(
            this
        )
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnLoadMoreListener(
            this
        )
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            ?.setEnableAutoLoadMore(true)

        requireView().findViewById<RecyclerView>(R.id.rcv)?.apply {
            adapter = RecyclerViewAdpt<Any> {
                val rcv = this@apply
                SegmentSets(rcv.context).apply {
                    // Header order matters: EmptyHeader comes first and the named "ad_banner"
                    // header second, which onBannerData looks up by name.
                    header {
                        EmptyHeader::class.java
                    }

                    header {
                        name = "ad_banner"
                        BannerHeader::class.java
                    }

                    type {
                        // Topics split by is_top: a topic marked as recommended in onItemData gets
                        // is_top = 1 and so becomes type 4, not 5.
                        when (data) {
                            is RoomList -> 1
                            is UserList -> 2
                            is Room -> 3
                            is Topic -> if ((data as Topic).is_top > 0) 4 else 5
                            else -> 0
                        }
                    }

                    span {
                        // In the 2-column grid, types 1 to 4 fill the whole row and type 5 topics
                        // take one column, so plain topics sit two per row.
                        if (it in 1..4) 2 else 1
                    }

                    item(1) { CardRoomsItem::class.java }

                    item(2) { withArgs(CardUsersItem::class.java, presenter) }

                    item(3) { TopRoom::class.java }

                    item(4) { withArgs(TopTopic::class.java, this@PickFullKtFragment) }

                    item(5) { withArgs(TopicItem::class.java, this@PickFullKtFragment) }

                    // data, header and footer may have been stored as tags before the adapter existed
                    rcv.getTag(2.0.pow(30.0).toInt())?.let {
                        if (it is MutableList<*>) {
                            data = it as MutableList<Any>
                        }
                    }

                    rcv.getTag(2.0.pow(30.0).toInt() + 1)?.let {
                        if (it is MutableMap<*, *>) {
                            dataHeader = it as MutableMap<Int, Any>
                        }
                    }

                    rcv.getTag(2.0.pow(30.0).toInt() + 2)?.let {
                        if (it is MutableMap<*, *>) {
                            dataFooter = it as MutableMap<Int, Any>
                        }
                    }

                    // Posted so it runs after the GridLayoutManager assigned below the adapter is
                    // in place.
                    rcv.post {
                        rcv.layoutManager?.apply {
                            if (this is GridLayoutManager) {
                                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                                    override fun getSpanSize(pos: Int): Int {
                                        var width = 1
                                        // Headers and footers span the full row; other positions
                                        // subtract the header count to index into data and reuse
                                        // the type and span blocks above.
                                        if (isHeader(pos) || isFooter(pos)) {
                                            width = spanCount
                                        } else {
                                            spanBlock?.let {
                                                val i = pos - headerSize()
                                                val info = TypeInfo(i, data[i])
                                                typeBlock?.let { type ->
                                                    width = it.invoke(type.invoke(info))
                                                }
                                            }
                                        }

                                        return width
                                    }
                                }
                            }
                        }
                    }
                }
            }

            layoutManager = GridLayoutManager(context, 2)
        }

        // The first load is requested through LooperUtils rather than directly in onViewCreated.
        LooperUtils.delayRunWhenUiIdle {
            presenter.refresh()
        }
    }

    /**
     * True when the topic's index in mTopicList is even; for example the third topic (index 2) is
     * on the left. An absent topic gives -1, whose remainder is -1, so false.
     */
    fun isLeft(topic: Topic): Boolean {
        return mTopicList.indexOf(topic) % 2 == 0
    }

    /**
     * On a refresh (isLoadmore false) the first block below replaces the adapter's data and resets
     * both lists, then the second block appends the new page. On load-more only the appending
     * runs.
     */
    override fun onItemData(data: MutableList<Any>?, isLoadmore: Boolean, topicList: TopicList?) {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.apply {
            finishRefresh()
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.apply {
            finishLoadMore()
        }

        if (!isLoadmore) {
            requireView().findViewById<RecyclerView>(R.id.rcv)?.apply {
                val config = Config(false, false, -1, true)
                // When appendToHead holds, appendPos becomes 0; any non-negative appendPos forces
                // append. If append stays false, the adapter's data is emptied before the list is
                // added.
                if (config.appendToHead) {
                    config.appendPos = 0
                }
                if (config.appendPos >= 0) {
                    config.append = true
                }
                val list = config.clear()
                if (adapter == null) {
                    // No adapter yet, so the list is kept under the tag that the adapter setup
                    // reads.
                    setTag(2.0.pow(30.0).toInt(), list)
                } else {
                    val adpt = adapter as RecyclerViewAdpt<*>
                    if (!config.append) {
                        adpt.segmentSets.data.clear()
                    }
                    // A negative appendPos means the end: with 10 items present, the list is
                    // inserted at 10.
                    val pos = if (config.appendPos < 0) adpt.segmentSets.data.size else config.appendPos
                    adpt.segmentSets.data.addAll(pos, list)
                    if (config.notify) {
                        adpt.notifyDataSetChanged()
                    }
                }
            }

            mTopicList.clear()
            mWeiboList.clear()
        }

        var topic: Topic? = null
        topicList?.topics?.apply {
            forEach {
                // Weibo entries are collected before the recommended topic is removed, so
                // mWeiboList keeps it while mTopicList does not.
                mWeiboList.add(it.weiBo)
            }

            // Only on a refresh whose page flags withrecommend == 1: the first topic is taken out
            // and marked is_top, so it renders full width instead of in the grid.
            if (!isLoadmore && topicList.withrecommend == 1 && size > 0) {
                topic = removeAt(0)
                topic?.is_top = 1
            }

            forEach {
                mTopicList.add(it)
            }
        }

        // 整理top_room topic
        if (data != null) {
            (data.firstOrNull { it is RoomList } as RoomList?)?.apply {
                if (top_room != null) {
                    top_room?.topTitleTxt = toptitle ?: ""

                    // The top room goes in at the RoomList's own index, pushing the RoomList down
                    // one. If the RoomList sits at 0, the top room takes 0 and the RoomList moves
                    // to 1.
                    data.indexOf(this).apply {
                        data.addSafe(this, top_room!!)
                    }
                }

                topic?.let {
                    // The index is looked up again after that insert, so the recommended topic
                    // lands right after the RoomList; in the example above, at 2.
                    data.addSafe(data.indexOf(this) + 1, it)
                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rcv)?.apply {
            val config = Config(false, false, -1, true)
            if (config.appendToHead) {
                config.appendPos = 0
            }
            if (config.appendPos >= 0) {
                config.append = true
            }
            // Forced to true, so this block always appends the page after whatever the adapter
            // already holds.
            config.append = true
            // A null page still follows the same path with an empty list.
            val list: List<Any> = data ?: emptyList()
            if (adapter == null) {
                setTag(2.0.pow(30.0).toInt(), list)
            } else {
                val adpt = adapter as RecyclerViewAdpt<*>
                if (!config.append) {
                    adpt.segmentSets.data.clear()
                }
                val pos = if (config.appendPos < 0) adpt.segmentSets.data.size else config.appendPos
                adpt.segmentSets.data.addAll(pos, list)
                if (config.notify) {
                    adpt.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * On failure only the indicators are stopped, and the shown data is left as it was.
     */
    override fun onFaild(error: Error?) {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.apply {
            finishRefresh()
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.apply {
            finishLoadMore()
        }
    }

    override fun onBannerData(data: GCList?) {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.apply {
            finishRefresh()
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.apply {
            finishLoadMore()
        }

        data?.items?.apply {
            for (groupItem in this) {
                // The type is checked for null first; it is matched against "adv" ignoring case,
                // so "ADV" also counts.
                if (groupItem.type != null && "adv".equals(groupItem.type, ignoreCase = true)) {
                    groupItem.getGuangchangItems().let {
                        requireView().findViewById<RecyclerView>(R.id.rcv)?.apply {
                            // Looks up the header index by the name given in onViewCreated, so
                            // renaming it there breaks this lookup.
                            dataHeader(index("ad_banner"), it)
                        }
                    }
                }
            }
        }
    }

    /**
     * Pull-to-refresh and load-more map directly to the presenter's refresh and next page, and
     * results come back through onItemData.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        presenter.refresh()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        presenter.nextPage()
    }

    /**
     * Starts the refresh animation programmatically. SmartRefreshLayout then calls onRefresh, so
     * the reload goes through the same path as a manual pull.
     */
    override fun refreshData() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.apply {
            autoRefresh()
        }
    }
}
