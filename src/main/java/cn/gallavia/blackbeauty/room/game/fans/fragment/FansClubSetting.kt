/*
 * Screen that lists the fan-group purchase options for a host and lets the user buy one. On view
 * creation it sets up the header, with a back button that finishes the activity and a top-up
 * button, then loads the options. Each loaded gift becomes a SettingAdapter row that keeps the
 * Gift in its tag. Tapping a row asks for confirmation through showAlert and then calls
 * joinFansGroup. A successful purchase calls initData again, which rebuilds the list and the
 * expiry line.
 */
package cn.gallavia.blackbeauty.room.game.fans.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.gallavia.blackbeauty.base.bean.BaseModel
import cn.gallavia.blackbeauty.room.game.fans.FansApi
import cn.gallavia.blackbeauty.room.game.fans.model.FansOrder
import cn.symetix.gallavia.R
import cn.symetix.gallavia.input.BaseFragment
import cn.symetix.gallavia.pay.ChargeCashActivity
import cn.symetix.gallavia.room.card.adapter.SettingAdapter

import com.garretra.kshare.requestobjs.Gift
import com.garretra.kshare.utils.Toaster
import com.garretra.kshare.utils.ULog

import kotlinx.android.synthetic.main.frag_setting_fans.*

import org.dortevel.fastapi.API
import org.dortevel.fastapi.extension.SimpleObservable

class FansClubSetting: BaseFragment() {

    /**
     * Host id used both to load the options and to buy; when it is null or empty, buying is
     * refused with a toast.
     */
    val zhuboId: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.frag_setting_fans, null)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.head_title).text = getString(R.string.fans_join2)
        view.findViewById<ImageView>(R.id.head_back).setOnClickListener { this@FansClubSetting.activity?.finish() }
        view.findViewById<Button>(R.id.head_right).visibility = View.VISIBLE
        view.findViewById<Button>(R.id.head_right).text = "充值"
        view.findViewById<Button>(R.id.head_right).setOnClickListener { ChargeCashActivity.launch(context) }
        // Hidden until onItemData finds a non-empty expiry time.
        view.findViewById<TextView>(R.id.tv_overtime).visibility = View.GONE
        initData()
    }

    /**
     * Called on view creation and again after each successful purchase, so each load builds a new
     * adapter.
     */
    fun initData() {
        API.get(activity,FansApi::class.java).getFansOrder(zhuboId).success(object : SimpleObservable.Success<FansOrder>{
            override fun onSuccess(model: FansOrder) {
                onItemData(model)
            }
        }).toastError()
    }

    private fun onItemData(orders: FansOrder) {
        // With no gifts, the list and the expiry text are left as they are.
        val gifts = orders.gifts ?: return
        val list:ArrayList<SettingAdapter.SettingItem> = ArrayList()
        gifts.forEach {
            val item = SettingAdapter.SettingItem(it.mTitle,it.mShowValue)
            // The Gift is kept in the tag so the click handler can recover it.
            item.tag = it
            list.add(item)
        }
        val adapter = SettingAdapter(context, object : SettingAdapter.ClickListener {
            override fun onClick(item: SettingAdapter.SettingItem) {
                // Only rows whose tag is a Gift react to a tap.
                if (item.tag is Gift){
                    val gift = item.tag as Gift
                    // A one-day option uses the single-day text with the price only; any other
                    // length also fills in the day count, e.g. 30 days at 100 fills "30" and
                    // "100".
                    val s = if (gift.days == 1){
                        String.format(getString(R.string.fans_order_1day), gift.price.toString())
                    }else{
                        String.format(getString(R.string.fans_order_many_day),
                                gift.days.toString(), gift.price.toString())
                    }
                    ULog.out("FansClubSetting.zhuboId:$zhuboId")
                    // Checked before the dialog, so no purchase request goes out without a host
                    // id.
                    if (zhuboId.isNullOrEmpty()){
                        Toaster.showLongToast(context?.getString(R.string.fans_zhubo_no_mic))
                        return
                    }
                    (this@FansClubSetting.context as Activity).showAlert(R.string.tip,s,R.string.buy, R.string.cancel,{
                        API.get(activity, FansApi::class.java).joinFansGroup(gift.gid,zhuboId).success(object : SimpleObservable.Success<BaseModel>{
                            override fun onSuccess(model: BaseModel) {
                                Toaster.showLongToast(R.string.fans_buy_success)
                                // Reloads so the list and the expiry date show the new membership.
                                initData()
                            }
                        }).toastError()
                    }, {})
                }
            }

        })
        adapter.addAll(list)
        rcv.adapter = adapter
        rcv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // The expiry line is shown only when the response carries a non-empty fans_etime.
        if(!orders.fans_etime.isNullOrEmpty()){
            tv_overtime.visibility = View.VISIBLE
            tv_overtime.text = String.format(getString(R.string.fans_order_overtime),orders.fans_etime)
        }
    }
}
