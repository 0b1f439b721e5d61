/*
 * A test screen with six buttons that add or remove floating game icons in a
 * RoomFloatGameViewContainer. Buttons 01 and 02 add the BOX and GUESS types, and buttons 04 and 05
 * delete them. Buttons 03 and 06 also get this listener, but no branch handles them, so their
 * clicks do nothing. Every call goes through the nullable container, so clicks are ignored while
 * it is unset.
 */
package cn.gallavia.blackbeauty.room.game.fans.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import cn.gallavia.blackbeauty.room.game.fans.views.RoomFloatGameViewContainer
import cn.symetix.gallavia.R
import cn.symetix.gallavia.input.BaseFragment
import cn.symetix.gallavia.room.message.LiveGameMessage

import com.garretra.kshare.KShareApplication

open class TestGameFloatIconFragment : BaseFragment(), View.OnClickListener {
    var container: RoomFloatGameViewContainer? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frag_test_float_icon,null)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The container id comes from the base module's R class, not from this app's R.
        container=view.findViewById(com.gallavia.base.R.id.container)
        view.findViewById<View>(R.id.btn_01).setOnClickListener(this)
        view.findViewById<View>(R.id.btn_02).setOnClickListener(this)
        view.findViewById<View>(R.id.btn_03).setOnClickListener(this)
        view.findViewById<View>(R.id.btn_04).setOnClickListener(this)
        view.findViewById<View>(R.id.btn_05).setOnClickListener(this)
        view.findViewById<View>(R.id.btn_06).setOnClickListener(this)
    }
    override fun onClick(v: View?) {
        // A null view or an unmatched id falls through the when without any action.
        when(v?.id){
            R.id.btn_01->{
                container?.add(LiveGameMessage.GameType.BOX)
            }
            R.id.btn_02->{
                container?.add(LiveGameMessage.GameType.GUESS)
            }
            R.id.btn_04->{
                container?.delete(LiveGameMessage.GameType.BOX)
            }
            R.id.btn_05->{
                container?.delete(LiveGameMessage.GameType.GUESS)
            }
        }
    }

    companion object {
        /**
         * Instantiated by class name with the application context and no arguments, then cast to
         * this type.
         */
        fun getInstance(): TestGameFloatIconFragment {
            return TestGameFloatIconFragment::class.qualifiedName?.let {
                Fragment.instantiate(KShareApplication.getInstance(), it, null)
            } as TestGameFloatIconFragment
        }
    }

}
