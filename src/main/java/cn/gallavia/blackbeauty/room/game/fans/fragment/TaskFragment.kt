/*
 * Shows a two-page fans-club task screen for the current live room's owner. A ViewPager holds
 * TaskMcFragment and TaskFansFragment, and the tab headers are restyled whenever the page changes.
 * On resume the presenter is asked for task data by owner uid, and onFansGameTaskData sends the
 * result to the fans list, both pages, the fans count and the join button label. A
 * UserRelationship loaded in onViewCreated decides whether join follows the owner first, after an
 * alert, or opens FansClubSetting directly.
 */
package cn.gallavia.blackbeauty.room.game.fans.fragment

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import butterknife.ButterKnife
import butterknife.OnClick

import cn.gallavia.blackbeauty.base.ui.BaseMvpFragment
import cn.gallavia.blackbeauty.room.game.fans.FansEvent
import cn.gallavia.blackbeauty.room.game.fans.UII.FansTaskUII
import cn.gallavia.blackbeauty.room.game.fans.model.FansGameTask
import cn.gallavia.blackbeauty.room.game.fans.presenter.FansTaskPresenter
import cn.gallavia.blackbeauty.room.game.fans.views.FansRecyclerView
import cn.symetix.gallavia.R
import cn.symetix.gallavia.room.utils.LiveGameUtil
import cn.symetix.gallavia.ui.SimpleWebView
import cn.symetix.gallavia.ui.SimpleWebViewFragment

import com.garretra.kshare.API.APIKey
import com.garretra.kshare.CommonFragmentActivity
import com.garretra.kshare.KShareApplication
import com.garretra.kshare.requestobjs.RequestObj
import com.garretra.kshare.requestobjs.SimpleRequestListener
import com.garretra.kshare.requestobjs.UrlConfig
import com.garretra.kshare.requestobjs.UserRelationship
import com.garretra.kshare.utils.KShareUtil
import com.garretra.kshare.utils.Toaster

import kotlinx.android.synthetic.main.frag_task.*

import org.greenrobot.eventbus.EventBus

class TaskFragment : BaseMvpFragment<FansTaskPresenter>(), FansTaskUII {

    companion object {
        /**
         * Creates the fragment through Fragment.instantiate with the application context and no
         * arguments; qualifiedName is null only for local or anonymous classes, so the cast gets a
         * real instance here.
         */
        fun getInstance():TaskFragment{
            val cls = TaskFragment::class.qualifiedName
            var f =if (cls != null) {Fragment.instantiate(KShareApplication.getInstance(),cls,null)} else null
            return f as TaskFragment
        }
    }
    /**
     * Both pages are created with this fragment and handed to the adapter, so onFansGameTaskData
     * reaches the same instances through adapter.getItem.
     */
    private val taskMcFragment = TaskMcFragment.getInstance()
    private val taskFansFragment = TaskFansFragment.instance
    private var taskData:FansGameTask? = null
    private var adapter: TaskPageAdapter? =null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The list order fixes the positions: 0 is TaskMcFragment and 1 is TaskFansFragment, which
        // tab_head_1/2, onPageSelect and onFansGameTaskData all rely on. The child fragment
        // manager makes this fragment the owner of the pages.
        adapter = TaskPageAdapter(childFragmentManager, mutableListOf<Fragment>(taskMcFragment,taskFansFragment))
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return View.inflate(context, R.layout.frag_task ,null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ButterKnife.bind(this, view)
        view.findViewById<FansRecyclerView>(R.id.rcv_fans).canScroll = false
        view.findViewById<ViewPager>(R.id.vp_content).adapter = adapter
        view.findViewById<ViewPager>(R.id.vp_content).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                onPageSelect(position)
            }
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        }
        )
        // ViewPager does not report the initial page to a newly added listener, so tab 1 is styled
        // by hand.
        onPageSelect(0)

        // Runs after the view exists because it changes btn_join through view.
        initRelationShip()
    }

    override fun onResume() {
        super.onResume()
        // ownerUid is set in initRelationShip during onViewCreated; if the owner uid is null, no
        // request is made.
        ownerUid?.apply {
            presenter.getFansTaskData(this)
        }
    }

    private var isSelf:Boolean = false
    private var ownerUid:String? = null;
    val ship = UserRelationship()
    private fun initRelationShip(){
        isSelf = LiveGameUtil.isOwner(context)
        ownerUid = LiveGameUtil.getOwnerUid(context)
        // The owner needs no relationship, so the join button stays enabled and ship is never
        // loaded.
        if (isSelf) return
        ship.getRelationShipWithMe(ownerUid)
        // Join stays disabled until the relationship request finishes, so ship.isFollow is loaded
        // before join reads it.
        view?.findViewById<TextView>(R.id.btn_join)?.isEnabled = false
        ship.setListener(object:SimpleRequestListener(){
            override fun onRequestFinished(rObj: RequestObj?) {
                 view?.findViewById<TextView>(R.id.btn_join)?.isEnabled = true
            }
        })
    }

    @OnClick(
            R.id.tab_head_1,
            R.id.tab_head_2,
            R.id.card_fans,
            R.id.room_kongbai_layout,
            R.id.btn_join,
            2131296622
    )
    fun onClick(v: View) {
        when (v.id) {
            // Tapping the blank area closes this fragment, the same as back.
            R.id.room_kongbai_layout -> KShareUtil.pop(this, fragmentManager)
            R.id.btn_join -> join()
            // Setting currentItem fires onPageSelected, which restyles the headers.
            R.id.tab_head_1 -> vp_content.currentItem = 0
            R.id.tab_head_2 -> vp_content.currentItem = 1
            R.id.card_fans ->{
                var url = UrlConfig.urlForApiKey(APIKey.APIKey_FANS_LIST_URL)
                // Builds the fans list URL with uid set to ownerUid and jumpto set to 50. The web
                // fragment then slides up into R.id.container of the parent fragment manager.
                url = SimpleWebView.appendParam(url, "uid", ownerUid)
                url = SimpleWebView.appendParam(url,"jumpto","50")
                var params = SimpleWebView.SimpleWebViewParams().url(url).directFragment(true).titleTransparent(true)
                var f = SimpleWebViewFragment.newInstance(params)
                KShareUtil.pushFromBottom(fragmentManager, f,R.id.container)
            }
        }
    }

    private fun join() {
        if (isSelf) {
            Toaster.showLongToast(context?.getString(R.string.fans_zhubo_cant_join))
        } else {
            // Reads the owner uid again; inside apply, this is that uid string, and an empty value
            // ends join without any action.
            LiveGameUtil.getOwnerUid(context)?.apply {
                if (TextUtils.isEmpty(this)) return
                // When not following, the alert's confirm action follows the owner, and cancel
                // does nothing. Once the follow request finishes it shows a toast, opens
                // FansClubSetting and posts REFRESH_LIVE_INFO so the live info refreshes.
                if (!ship.isFollow  ) {
                    (context as Activity).showAlert(
                            R.string.tip
                            ,getString(R.string.fans_join_tip)
                            ,R.string.fans_attention_join
                            ,R.string.cancel
                            ,{ship.follow(this)
                    ship.setListener(object :SimpleRequestListener(){
                        override fun onRequestFinished(rObj: RequestObj?) {
                            Toaster.showLongToast(R.string.fans_attention_ok)
                            var b=Bundle()
                            // this@apply is needed because a plain this here would be the listener
                            // object, not the uid.
                            b.putString("zhuboId", this@apply)
                            CommonFragmentActivity.launch(context,FansClubSetting::class.java,b)
                            EventBus.getDefault().post(FansEvent.REFRESH_LIVE_INFO)
                        }
                    })}
                            ,{})
                } else {
                    var b=Bundle()
                    b.putString("zhuboId", this)
                    CommonFragmentActivity.launch(context,FansClubSetting::class.java,b)
                }
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // Returning true after popping tells the caller the back press was handled here.
        KShareUtil.pop(this@TaskFragment,fragmentManager)
        return true
    }

    /**
     * The selected tab gets 18sp accent text and a visible underline, and the other gets 14sp
     * white text. INVISIBLE keeps the hidden underline's space, so the headers don't shift. Any
     * position other than 0 or 1 changes nothing.
     */
    private fun onPageSelect(pos:Int){
        when(pos){
            0->{
                tv_head_tab1.textSize = 18f
                tv_head_tab1.setTextColor(ContextCompat.getColor(tv_head_tab1.context ,R.color.bb_accent))
                bottom_line_tab1.visibility = View.VISIBLE
                tv_head_tab2.textSize = 14f
                tv_head_tab2.setTextColor(ContextCompat.getColor(tv_head_tab2.context ,R.color.white))
                bottom_line_tab2.visibility = View.INVISIBLE
            }
            1->{
                tv_head_tab1.textSize = 14f
                tv_head_tab1.setTextColor(ContextCompat.getColor(tv_head_tab1.context ,R.color.white))
                bottom_line_tab1.visibility = View.INVISIBLE

                tv_head_tab2.textSize = 18f
                tv_head_tab2.setTextColor(ContextCompat.getColor(tv_head_tab2.context ,R.color.bb_accent))
                bottom_line_tab2.visibility = View.VISIBLE
            }
        }
    }
    
    override fun onFansGameTaskData(data: FansGameTask) {
        // Kept so refreshJoinBtn can read the joined state.
        taskData = data
        view?.findViewById<FansRecyclerView>(R.id.rcv_fans)?.setData(data.fans)
        (adapter?.getItem(0) as? TaskMcFragment)?.apply { 
            setData(data.rule_url,data.host_mission)
            // isUserJoin is true when fans_mission.joined is above zero; for example, joined = 2
            // gives true and 0 gives false.
            isUserJoin = data.fans_mission?.joined!!>0
        }
        (adapter?.getItem(1) as? TaskFansFragment)?.apply {
            setData(data.fans_mission)
            isUserJoin = data.fans_mission?.joined!!>0
        }
        view?.findViewById<TextView>(R.id.tv_fansclub_count)?.text = data.fans_count.toString()
        refreshJoinBtn()
    }
    private fun refreshJoinBtn(){
        // A joined count above zero shows the fans_xufei text, and otherwise fans_join.
        if (taskData!!.fans_mission?.joined!!>0 ){
            view?.findViewById<TextView>(R.id.btn_join)?.setText(R.string.fans_xufei)
        } else {
            view?.findViewById<TextView>(R.id.btn_join)?.setText(R.string.fans_join)
        }
    }
}
