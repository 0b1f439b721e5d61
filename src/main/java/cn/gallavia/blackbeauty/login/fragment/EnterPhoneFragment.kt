/*
 * Shows one phone-number entry screen that serves login, password reset, binding, registration and
 * authorisation, choosing its title, tips and visible controls from the Type it was created with.
 * The Next button strips spaces from the entry, rejects an empty or non-matching number with a
 * toast, and passes a valid number to goNext. goNext records the number in LoginSp and opens the
 * verification or password screen. A receiver registered in onCreate and removed in onDestroy
 * finishes the host activity when any of its login-related actions arrives.
 */
package cn.gallavia.blackbeauty.login.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import cn.gallavia.blackbeauty.base.util.dp2px
import cn.gallavia.blackbeauty.login.activity.PasswordActivity
import cn.gallavia.blackbeauty.login.activity.VerificationActivity
import cn.gallavia.blackbeauty.login.view.EmtpyCallBack
import cn.gallavia.blackbeauty.login.view.PhoneEditText
import cn.symetix.gallavia.R
import cn.symetix.gallavia.input.BaseFragment
import cn.symetix.gallavia.login.LoginByPhoneActivity
import cn.symetix.gallavia.utils.sp.ISp
import cn.symetix.gallavia.utils.sp.LoginSp

import com.garretra.kshare.KShareApplication
import com.garretra.kshare.utils.Toaster

import java.util.regex.Pattern

/**
 *  输入手机号
 */
class EnterPhoneFragment : BaseFragment() {

    /**
     * Read by onViewCreated and goNext; since it is lateinit, reading it before it is assigned
     * throws.
     */
    lateinit var type: Type
    /**
     * Created in onCreate, so it exists before onViewCreated calls reset on it.
     */
    lateinit var loginSp: LoginSp

    /**
     * CHANGE_PASSWORD has no branch in onViewCreated or goNext, so it falls into the empty else
     * cases there.
     */
    enum class Type {
        LOGIN,
        FORGOT_PASSWORD,
        CHANGE_PASSWORD,
        BIND,
        REGIST,
        AUTH
    }

    companion object {
        /**
         * Stores type as a Serializable under the "type" argument key; if qualifiedName were null,
         * let would yield null and the cast would throw.
         */
        fun getInstance(type: Type) = EnterPhoneFragment::class.qualifiedName?.let {
            Fragment.instantiate(KShareApplication.getInstance(), it,
                    Bundle().apply {
                        putSerializable("type", type)
                    })
        } as EnterPhoneFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loginSp = ISp.BaseSp.getSp(activity, LoginSp::class.java)
        // Listens for five actions, BROADCAST_LOGIN from the constructor plus the four added. Any
        // of them ends the host activity through finishBroadcast. Registration is on the activity,
        // and onDestroy unregisters through the activity as well.
        activity?.registerReceiver(finishBroadcast, IntentFilter("BROADCAST_LOGIN").apply {
            addAction("LOGIN")
            addAction("BROADCAST_PASSWORD_CHANGED")
            addAction("BROADCAST_PHONE_BINDED")
            addAction("BROADCAST_PHONE_AUTHED")
        })
    }

    /**
     * Inflated with no parent, so the root's layout attributes are not resolved against a
     * container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.frag_phone_number_input, null)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        loginSp.reset()
        // Defaults for every type: the clear icon stays hidden until text is typed, the back arrow
        // is shown and the right button is hidden. AUTH overrides the last two.
        requireView().findViewById<ImageView>(R.id.clean_input).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.head_back).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.head_right).visibility = View.GONE
        when (type) {
            Type.LOGIN -> {
                requireView().findViewById<TextView>(R.id.head_title).setText(getText(R.string.login_from_phone))
                requireView().findViewById<TextView>(R.id.tv_tip1).setText(getText(R.string.login_from_phone2))
                requireView().findViewById<TextView>(R.id.tv_tip2).setText(getText(R.string.login_auto_create_account_tip))
                requireView().findViewById<TextView>(R.id.btn_next).setText(getText(R.string.login_get_code))
                requireView().findViewById<TextView>(R.id.tv_tip2).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_login_from_password).visibility = View.VISIBLE
            }
            Type.FORGOT_PASSWORD -> {
                requireView().findViewById<TextView>(R.id.head_title).setText(getText(R.string.login_forget_password))
                requireView().findViewById<TextView>(R.id.tv_tip1).setText(getText(R.string.login_input_phone))
                requireView().findViewById<TextView>(R.id.btn_next).setText(getText(R.string.login_next_step))
                requireView().findViewById<TextView>(R.id.tv_tip2).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tv_login_from_password).visibility = View.INVISIBLE
            }
            Type.BIND -> {
                requireView().findViewById<TextView>(R.id.head_title).setText(getText(R.string.login_bind_phone))
                requireView().findViewById<TextView>(R.id.tv_tip1).setText(getText(R.string.login_input_phone))
                requireView().findViewById<TextView>(R.id.btn_next).setText(getText(R.string.login_get_code))
                requireView().findViewById<TextView>(R.id.tv_tip2).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tv_login_from_password).visibility = View.INVISIBLE
            }
            Type.REGIST -> {
                // REGIST shows an empty title and keeps only the registration tip.
                requireView().findViewById<TextView>(R.id.head_title).setText("")
                requireView().findViewById<TextView>(R.id.tv_tip1).setText(getText(R.string.login_regist_tip))
                requireView().findViewById<TextView>(R.id.btn_next).setText(getText(R.string.login_get_code))
                requireView().findViewById<TextView>(R.id.tv_tip2).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tv_login_from_password).visibility = View.INVISIBLE
            }
            Type.AUTH -> {
                // AUTH replaces the back arrow with a 30dp close button. requestLayout is needed
                // because the width and height were changed on the existing layoutParams.
                requireView().findViewById<ImageView>(R.id.head_back).visibility = View.GONE
                requireView().findViewById<Button>(R.id.head_right).visibility = View.VISIBLE
                requireView().findViewById<Button>(R.id.head_right).setBackgroundResource(R.drawable.close_login_tip_btn)
                requireView().findViewById<Button>(R.id.head_right).layoutParams.width = 30.dp2px()
                requireView().findViewById<Button>(R.id.head_right).layoutParams.height = 30.dp2px()
                requireView().findViewById<Button>(R.id.head_right).requestLayout()
                requireView().findViewById<TextView>(R.id.head_title).setText(getText(R.string.login_auth_phone))
                requireView().findViewById<TextView>(R.id.tv_tip1).setText(getText(R.string.login_input_phone))
                requireView().findViewById<TextView>(R.id.btn_next).setText(getText(R.string.login_get_code))
                requireView().findViewById<TextView>(R.id.tv_tip2).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tv_login_from_password).visibility = View.INVISIBLE
            }
            else -> {}
        }
        // Both header buttons just finish the activity, so in every mode closing leaves the flow.
        requireView().findViewById<ImageView>(R.id.head_back).setOnClickListener { activity?.finish() }
        requireView().findViewById<Button>(R.id.head_right).setOnClickListener { activity?.finish() }
        requireView().findViewById<PhoneEditText>(R.id.et_phone_num).requestFocus()
        // Shows the clear icon only while the field has text, following the empty and non-empty
        // callbacks.
        requireView().findViewById<PhoneEditText>(R.id.et_phone_num).callBack = object : EmtpyCallBack {
            override fun onNotEmtpy() {
                requireView().findViewById<ImageView>(R.id.clean_input).visibility = View.VISIBLE
            }

            override fun onEmtpy() {
                requireView().findViewById<ImageView>(R.id.clean_input).visibility = View.GONE
            }
        }
        // The keyboard action runs the same check as tapping Next. The listener returns
        // performClick's result, which is true because Next has a click listener.
        requireView().findViewById<PhoneEditText>(R.id.et_phone_num).setOnEditorActionListener { _, _, _ -> requireView().findViewById<TextView>(R.id.btn_next).performClick() }
        requireView().findViewById<TextView>(R.id.btn_next).setOnClickListener {
            val phone = requireView().findViewById<PhoneEditText>(R.id.et_phone_num).text.toString()
            // Spaces are removed, so a formatted entry like "138 1234 5678" becomes 13812345678
            // before validation. On either failure the field is cleared.
            phone.trim().replace(" ", "").let {
                when {
                    it == "" -> {
                        requireView().findViewById<PhoneEditText>(R.id.et_phone_num).setText("")
                        Toaster.showShortToast("手机号不能为空")
                    }
                    !isValidPhone(it) -> {
                        requireView().findViewById<PhoneEditText>(R.id.et_phone_num).setText("")
                        Toaster.showShortToast("手机号不正确")
                    }
                    else -> goNext(it)
                }
            }
        }
        requireView().findViewById<ImageView>(R.id.clean_input).setOnClickListener { requireView().findViewById<PhoneEditText>(R.id.et_phone_num).setText("") }
        requireView().findViewById<TextView>(R.id.tv_login_from_password).setOnClickListener {
            LoginByPhoneActivity.launch(activity)
        }
    }

    fun goNext(phone: String) {
        // A number different from the last saved one turns on auto-get-code. Re-entering the same
        // number leaves the flag as it was. Either way the number is then saved as the last phone.
        if (phone != loginSp.getLastPhone()) {
            loginSp.setAutoGetVerifiCode(true)
        }
        loginSp.saveLastPhone(phone)
        // LOGIN, REGIST, AUTH and BIND all open VerificationActivity with their type,
        // FORGOT_PASSWORD opens PasswordActivity, and any other type stops after saving the
        // number.
        when (type) {
            Type.LOGIN, EnterPhoneFragment.Type.REGIST, EnterPhoneFragment.Type.AUTH ->
                VerificationActivity.launch(activity, type, phone)
            Type.BIND ->
                VerificationActivity.launch(activity, Type.BIND, phone)
            Type.FORGOT_PASSWORD ->
                PasswordActivity.launch(activity, type, phone)
            else -> {
            }
        }
    }

    fun isValidPhone(str: String): Boolean {
        // Needs exactly eleven digits: a 1, then 3–9, then nine more. 13812345678 passes,
        // 12812345678 fails at the second digit, and a ten-digit number fails on length. Because
        // matches() tests the whole string, the trailing $ adds nothing.
        val regExp = "1[3-9]\\d{9}$"
        return Pattern.compile(regExp).matcher(str).matches()
    }

    /**
     * Ignores which action arrived and finishes the host activity; if the fragment is no longer
     * attached, activity is null and nothing happens.
     */
    private val finishBroadcast = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            activity?.finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate, which also went through the host activity.
        activity?.unregisterReceiver(finishBroadcast)
    }

}
