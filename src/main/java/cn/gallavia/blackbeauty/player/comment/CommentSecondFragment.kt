/*
 * Shows the reply thread of one comment: a post header, a reply-count header, an optional load-all
 * header and a list of replies, with pull-to-refresh and load-more. Loading goes through the
 * presenter. refresh() and onLoadMore ask it for data, and it answers through onCommentData, whose
 * Option says whether to replace, append or prepend the list, or through onError. The first
 * Refresh result builds the comment input, and selectedWeibo decides which weibo a sent text is
 * written to; SecondCommentItemClick events move that target. Deletions go to the presenter and
 * come back through onCommentDeleted, which trims the list and posts SecondCommentChanged. The
 * fragment registers with EventBus in onCreate and unregisters in onDestroy.
 */
package cn.gallavia.blackbeauty.player.comment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.gallavia.blackbeauty.base.bean.Comment
import cn.gallavia.blackbeauty.base.bean.CommentList
import cn.gallavia.blackbeauty.base.ui.BaseMvpFragment
import cn.gallavia.blackbeauty.base.util.setOnClickWithThrottle
import cn.gallavia.blackbeauty.player.comment.event.CommentDelete
import cn.gallavia.blackbeauty.player.comment.event.SecondCommentChanged
import cn.gallavia.blackbeauty.player.comment.event.SecondCommentItemClick
import cn.gallavia.blackbeauty.player.comment.presenter.CommentSecondPresenter
import cn.gallavia.blackbeauty.player.comment.segments.LoadAllSegment
import cn.gallavia.blackbeauty.player.comment.segments.NoMoreDataSegment
import cn.gallavia.blackbeauty.player.comment.uii.CommentSecondUII
import cn.gallavia.blackbeauty.player.comment.uii.Option
import cn.gallavia.blackbeauty.player.comment.util.PlayerCommentUtil
import cn.symetix.gallavia.R
import cn.symetix.gallavia.input.KeyBoardPhizFragment
import cn.symetix.gallavia.input.input.CommentInputFragment
import cn.symetix.gallavia.input.input.CommonInputFragment
import cn.symetix.gallavia.player.PlayerFragmentActivity
import com.garretra.kshare.KShareApplication
import com.garretra.kshare.Session
import com.garretra.kshare.requestobjs.RequestObj
import com.garretra.kshare.requestobjs.SimpleRequestListener
import com.garretra.kshare.requestobjs.WeiBo
import com.garretra.kshare.utils.KShareUtil
import com.garretra.kshare.utils.Toaster
import com.garretra.kshare.utils.ULog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlin.math.pow
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.dortevel.fastapi.model.Error
import org.dortevel.viewdsl.RecyclerViewAdpt
import org.dortevel.viewdsl.SegmentInfo
import org.dortevel.viewdsl.SegmentScope
import org.dortevel.viewdsl.SegmentSets
import org.dortevel.viewdsl.TypeInfo
import org.dortevel.viewdsl.data
import org.dortevel.viewdsl.dataHeader
import org.dortevel.viewdsl.footer
import org.dortevel.viewdsl.getData
import org.dortevel.viewdsl.headerRemove

class CommentSecondFragment : BaseMvpFragment<CommentSecondPresenter>(), CommentSecondUII, OnRefreshListener,
    OnLoadMoreListener {
    /**
     * Thread id passed to every presenter.getData call and to SecondCommentChanged. onCreate fills
     * it from the arguments and throws if it is missing.
     */
    lateinit var topTid: String
        set
    /**
     * Weibo that the next sent text is written to. initInput sets it to the post,
     * replyToChildComment moves it to a reply, and cancelling the input resets it to the post.
     */
    internal var selectedWeibo: WeiBo? = null
        set
    /**
     * Passed with topTid to getData. onRefresh sets it to null, and a non-empty value at view
     * creation adds the LoadAllSegment header.
     */
    internal var commentTid: String? = null
        set
    var inputFragment: CommentInputFragment? = null
    /**
     * When true, the next Refresh result removes the load_all header; the LoadAllSegment header's
     * block sets it.
     */
    internal var needRemoveLoadAllHeader = false
    private lateinit var rootWeiBo: WeiBo
    /**
     * Weibo to reply to once the first Refresh result has built the input.
     */
    private var replyWeibo: WeiBo? = null
    private var showMainTopicBtn = false
    private fun gotoPlayer() {
        PlayerFragmentActivity.launch(context, rootWeiBo, topTid)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // the arguments written by getInstance
        requireArguments().let {
            rootWeiBo = it.getSerializable("rootWeiBo") as WeiBo
            topTid = it.getString("topTid")!!
            commentTid = it.getString("commentTid")
            // replyWeibo may be absent and then stays null. The next line reads showMainTopicBtn
            // the same serializable way getInstance wrote it, falling back to false.
            replyWeibo = it.getSerializable("replyWeibo") as WeiBo?
            showMainTopicBtn = it.getSerializable("showMainTopicBtn") as Boolean? ?: false
        }
        // Paired with unregister in onDestroy; the @Subscribe handlers below receive events only
        // between these two calls.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.frag_comment_second, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val headLine = requireView().findViewById<View>(R.id.head_line)
        headLine.visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.head_back).setOnClickListener { activity?.finish() }
        val headTitle = requireView().findViewById<TextView>(R.id.head_title)
        headTitle.text = getString(R.string.reply)
        // The fragment handles both pull-to-refresh and load-more itself, with auto load-more
        // enabled.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnLoadMoreListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableAutoLoadMore(true)
        showLoginInterceptViewIfNeed()

        val headRight = requireView().findViewById<Button>(R.id.head_right)
        // INVISIBLE rather than GONE keeps the button's space when showMainTopicBtn is false.
        headRight.visibility = if (showMainTopicBtn) View.VISIBLE else View.INVISIBLE
        headRight.text = "主贴"
        // A throttled click relaunches the player for rootWeiBo and topTid.
        headRight.setOnClickWithThrottle(1) { gotoPlayer() }

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rcv)
        if (recyclerView != null) {
            // The author and reply-count headers are registered in that order, the same order as
            // the dataHeader slots 0 and 1 filled in onCommentData. Replies use the comment item
            // segment.
            recyclerView.adapter = RecyclerViewAdpt<Any> {
                SegmentSets(recyclerView.context).apply {
                    header(AuthorSegmentScope)
                    header(ReplyCountSegmentScope)
                    item(CommentSegmentScope)
                    // A load-all header is added only when commentTid is set. Its block sets
                    // commentTid to "-1", flags the header for removal and requests data again.
                    if (!commentTid.isNullOrEmpty()) {
                        header {
                            withArgs(LoadAllSegment::class.java) {
                                commentTid = "-1"
                                needRemoveLoadAllHeader = true
                                presenter.getData(topTid, commentTid)
                            }
                        }
                    }
                    recyclerView.run {
                        // Take over data that was stored in the view's tags before the adapter existed
                        (getTag(2.0.pow(30).toInt()) as? MutableList<Any>)?.let {
                            data = it
                        }
                        (getTag(2.0.pow(30).toInt() + 1) as? MutableMap<Int, Any>)?.let {
                            dataHeader = it
                        }
                        (getTag(2.0.pow(30).toInt() + 2) as? MutableMap<Int, Any>)?.let {
                            dataFooter = it
                        }

                        // Posted, so it runs after the layout manager below is assigned; it
                        // changes nothing unless that manager is a GridLayoutManager.
                        post {
                            (layoutManager as? GridLayoutManager)?.apply {
                                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                                    override fun getSpanSize(pos: Int): Int {
                                        // Headers and footers fill the whole row. An item's span
                                        // comes from spanBlock applied to typeBlock's result for
                                        // list index pos - headerSize(), so pos 5 with two headers
                                        // reads data[3]. It falls back to 1 if either block is
                                        // null.
                                        return if (isHeader(pos) || isFooter(pos)) {
                                            spanCount
                                        } else spanBlock?.let { span ->
                                            val index = pos - headerSize()
                                            val info = TypeInfo(index, data[index])
                                            typeBlock?.let { type -> span(type(info)) }
                                        } ?: 1
                                    }
                                }
                            }
                        }
                    }
                }
            }
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        }
        // The first load uses the commentTid taken from the arguments.
        refresh()
    }

    private fun showLoginInterceptViewIfNeed() {
        requireView().findViewById<View>(R.id.v_input_intercept).run {
            val currentAccount = Session.getCurrentAccount()
            // Anonymous accounts see an overlay over the input that opens the login dialog on tap.
            // onResume calls this again, so the overlay follows account changes made while the
            // fragment was away.
            visibility = if (currentAccount.isAnonymous) View.VISIBLE else View.GONE
            setOnClickListener { KShareUtil.tipLoginDialog(this.context); }
        }
    }

    override fun onCommentData(commentList: CommentList, option: Option) {
        // Both spinners are stopped whatever the option, since this one callback ends both
        // refreshes and load-mores.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
        when (option) {
            Option.Refresh -> {
                if (needRemoveLoadAllHeader) {
                    requireView().findViewById<RecyclerView>(R.id.rcv)?.also { recyclerView ->
                        recyclerView.headerRemove("load_all")
                    }
                }
                // The input is built only once, from the first result that carries a post. A
                // pending replyWeibo is opened 500 ms later through replyToChildComment, which
                // only sets the target while inputFragment is null.
                if (inputFragment == null) {
                    commentList.post?.let { initInput(it.toWeibo()) }
                    replyWeibo?.let {
                        view?.postDelayed({
                            replyToChildComment(it)
                        }, 500)
                    }
                }
                requireView().findViewById<RecyclerView>(R.id.rcv)?.also { recyclerView ->
                    commentList.post?.also {
                        // Header slot 0 holds the post and slot 1 the reply count, which
                        // onCommentDeleted later decrements.
                        recyclerView.dataHeader(0, it)
                        replyCount = it.reply
                        recyclerView.dataHeader(1, replyCount)
                    }
                    commentList.posts?.let {
                        recyclerView.data(it)
                    }
                }
            }
            // Next pages are appended at the end and Previows results are inserted at the head; a
            // null posts list leaves the list untouched.
            Option.Next -> {
                commentList.posts?.let {
                    requireView().findViewById<RecyclerView>(R.id.rcv)?.data(it) {
                        append = true
                    }
                }
            }
            Option.Previows -> {
                commentList.posts?.let {
                    requireView().findViewById<RecyclerView>(R.id.rcv)?.data(it) {
                        appendToHead = true
                    }
                }
            }
        }
    }

    override fun onError(error: Error) {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()

        // NO_MORE_DATA adds the no_more_data footer once; a non-null footer lookup means it is
        // already there.
        if (error.code == Error.Code.NO_MORE_DATA.code) {
            if (requireView().findViewById<RecyclerView>(R.id.rcv)?.footer("no_more_data") == null) {
                requireView().findViewById<RecyclerView>(R.id.rcv)?.apply {
                    if (adapter != null) {
                        // Insert the "no more data" footer segment
                        (adapter as RecyclerViewAdpt<*>).segmentSets.run {
                            // Each footer takes a fresh type key from footerTypeIndex, counting
                            // down. Once the index is at -201 or below this throws, and the
                            // message shows 200 / 2 = 100.
                            if (footerTypeIndex <= -200 - 1) {
                                throw RuntimeException("footer max support count ${200 / 2}")
                            }
                            var keys = mSegmentsFooter.keys.toList()
                            var pos = 0
                            // Both branches give 0. The loops therefore copy no footers before the
                            // new one and all existing footers after it, putting no_more_data
                            // first.
                            if (footerSize() > 0) pos = 0 else pos = footerSize()
                            val temp = mutableMapOf<Int, SegmentInfo<out Any>>()
                            (0 until pos).forEach {
                                temp[keys[it]] = mSegmentsFooter[keys[it]]!!
                            }
                            // The post-decrement uses the current key for this footer and leaves
                            // the next lower key for the next one. The info is named no_more_data,
                            // which is the name the lookup above checks.
                            temp[footerTypeIndex--] = newSegmentInfoDataNullable<Any>(NoMoreDataSegment::class.java)
                                .apply {
                                    val scope = SegmentScope().apply {
                                        name = "no_more_data"
                                    }
                                    if (!scope.name.isNullOrEmpty()) {
                                        name = scope.name
                                    }
                                    args = scope.args
                                } as SegmentInfo<out Any>
                            (pos until keys.size).forEach {
                                temp[keys[it]] = mSegmentsFooter[keys[it]]!!
                            }
                            // Replacing the map and calling notifyDataSetChanged makes the adapter
                            // show the new footer order.
                            mSegmentsFooter = temp
                        }
                        adapter?.notifyDataSetChanged()
                    }
                }
            }
        }

        // Code 106 shows the server message and closes the screen.
        if (error.code == 106) {
            Toaster.showShortToast(error.msg)
            activity?.finish()
        }
    }


    fun refresh() {
        // The presenter answers through onCommentData or onError.
        presenter.getData(topTid, commentTid)
    }

    override fun onResume() {
        super.onResume()
        showLoginInterceptViewIfNeed()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Pull-to-refresh drops the load_all header and clears commentTid, so the request is sent
        // with a null commentTid.
        requireView().findViewById<RecyclerView>(R.id.rcv)?.run { headerRemove("load_all") }
        commentTid = null
        refresh()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Paging state lives in the presenter; this only asks for the next page.
        presenter.nextPage()
    }

    private fun initInput(weibo: WeiBo) {
        val view = requireView().findViewById<View>(R.id.v_input_holder)
        // selectedWeibo starts as the post, so text sent before any reply click goes to the post.
        inputFragment = CommentInputFragment.getInstance(weibo)
        selectedWeibo = weibo
        inputFragment?.run {
            setOnCancelListener {
                setBlankEnable(false)
                selectedWeibo = weibo
                initHint()
            }
            setBoardListener(object : KeyBoardPhizFragment.BoardListener {
                override fun onBoardHeightChange(height: Int) {
                    ULog.out("onBoardHeightChange:" + height + ",getExtraHeight=" + this@run.extraHeight + ",holderView=" + view)
                    view?.apply {
                        // The holder height follows the board height plus the input fragment's
                        // extra height. Assigning layoutParams back makes the view lay out again
                        // at that height.
                        layoutParams.height = height + this@run.extraHeight
                        layoutParams = layoutParams
                    }
                }

                override fun onBoardStatusChanged(status: KeyBoardPhizFragment.BoardStatus) {
                    // The blank area is enabled whenever the board status is anything but NONE.
                    this@run.setBlankEnable(status != KeyBoardPhizFragment.BoardStatus.NONE)
                }
            })
            setInputListener(object : CommonInputFragment.InputListener {
                override fun onSend(content: String) {
                    // With no target, the send is ignored.
                    if (selectedWeibo == null) {
                        return
                    }
                    selectedWeibo!!.content = content
                    // The text is written to whichever weibo is selected. When the request
                    // finishes, a toast shows, and 200 ms later the list reloads and
                    // SecondCommentChanged is posted.
                    selectedWeibo!!.writeComment()
                    selectedWeibo!!.setListener(object : SimpleRequestListener() {
                        override fun onRequestFinished(rObj: RequestObj) {
                            Toaster.showLong(this@run.activity, "评论成功")
                            view.postDelayed({
                                this@CommentSecondFragment.refresh()
                                EventBus.getDefault().post(SecondCommentChanged(topTid))
                            }, 200)
                        }
                    })
                    // The board closes right after the send starts, without waiting for the
                    // result.
                    this@run.closeBoard()
                }
            })
            prepare(childFragmentManager, R.id.fl_input)
        }
    }

    internal fun replyToChildComment(weibo: WeiBo) {
        // Moves the send target to this weibo and shows the input for it. If inputFragment has not
        // been built yet, only the target changes.
        selectedWeibo = weibo
        inputFragment?.apply {
            show(weibo)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentClick(event: SecondCommentItemClick) {
        event.type?.run {
            when (this) {
                SecondCommentItemClick.Type.click -> {
                    // Anonymous users get the login dialog instead of a reply.
                    if (Session.getCurrentAccount().isAnonymous) {
                        KShareUtil.tipLoginDialog(context)
                        return
                    }
                    replyToChildComment(event.comment.toWeibo())
                    val pos = event.pos
                    // After 500 ms the clicked row is scrolled to the top. The view is looked up
                    // again because the fragment's view may be gone by then, and the cast assumes
                    // a LinearLayoutManager.
                    requireView().findViewById<RecyclerView>(R.id.rcv)?.postDelayed({
                        val recyclerView = view?.findViewById<RecyclerView>(R.id.rcv) ?: return@postDelayed
                        val manager = recyclerView.layoutManager as LinearLayoutManager
                        ULog.out("scrollToPosition.pos=$pos,manager=$manager")
                        manager.scrollToPositionWithOffset(pos, 0)
                    }, 500)
                }
                SecondCommentItemClick.Type.longclick -> {
                    activity?.apply {
                        // A long press opens the comment menu for the clicked reply, with
                        // rootWeiBo passed alongside it.
                        PlayerCommentUtil.showPlayerCommentMenu(this, rootWeiBo, event.comment.toWeibo(), false)
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentNeedDelete(event: CommentDelete) {
        // Only deletions that are not top-level are sent to the presenter here.
        if (!event.isTopLevel) {
            presenter.deleteComment(event.commentTid)
        }
    }

    override fun onCommentDeleted(tid: String) {
        // Deleting the thread's own comment closes the screen and tells listeners the thread
        // changed.
        if (tid == topTid) {
            activity?.run { finish() }
            EventBus.getDefault().post(SecondCommentChanged(topTid))
            return
        }
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rcv)
        if (recyclerView != null) {
            recyclerView.getData {
                // Only the first Comment with a matching tid is removed, then the loop stops.
                for (item in this) {
                    if (item is Comment && tid == item.tid) {
                        remove(item)
                        recyclerView.adapter?.notifyDataSetChanged()
                        break
                    }
                }
            }
            // The count is lowered and written back into header slot 1.
            replyCount--
            recyclerView.dataHeader(1, replyCount)
            EventBus.getDefault().post(SecondCommentChanged(topTid))
        }
    }

    /**
     * Reply count shown in header slot 1, taken from post.reply on each Refresh.
     */
    private var replyCount: Int = 0

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * Arguments are stored under the same keys onCreate reads. The fragment is built by class
         * name through Fragment.instantiate with the application instance as context.
         */
        fun getInstance(
            rootWeiBo: WeiBo, topTid: String, commentTid: String?,
            replyWeibo: WeiBo?, showMainTopicBtn: Boolean
        ): CommentSecondFragment {
            val bundle = Bundle().apply {
                putSerializable("rootWeiBo", rootWeiBo)
                putString("topTid", topTid)
                putString("commentTid", commentTid)
                putSerializable("replyWeibo", replyWeibo)
                putSerializable("showMainTopicBtn", showMainTopicBtn)
            }
            return CommentSecondFragment::class.qualifiedName?.let {
                Fragment.instantiate(KShareApplication.getInstance(), it, bundle)
            } as CommentSecondFragment
        }
    }
}
