/*
 * Collects a new password for a phone number, checks it locally and hands type, phone and the
 * typed password to VerificationActivity. The type and phone fields must be set before the view is
 * created, because onViewCreated and goNext both read them. A receiver registered in onCreate and
 * unregistered in onDestroy closes the host activity when any of its three actions is broadcast.
 * The view setup wires the title, the back button, the password visibility toggle and the next
 * button, and the keyboard's editor action leads to the same goNext check.
 */
package cn.gallavia.blackbeauty.login.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import cn.gallavia.blackbeauty.login.activity.VerificationActivity
import cn.symetix.gallavia.R
import cn.symetix.gallavia.input.BaseFragment
import cn.symetix.gallavia.utils.sp.ISp
import cn.symetix.gallavia.utils.sp.LoginSp

import com.garretra.kshare.KShareApplication
import com.garretra.kshare.utils.Toaster

class PasswordFragment : BaseFragment() {

    companion object {

        /**
         * Creates the fragment through Fragment.instantiate with the application context and puts
         * type (as a Serializable) and phone into its arguments bundle.
         */
        fun getInstance (type: EnterPhoneFragment.Type, phone: String) : PasswordFragment {
            return PasswordFragment::class.qualifiedName?.let {
                Fragment.instantiate(KShareApplication.getInstance(),
                    it,
                    Bundle().apply {
                        putSerializable("type", type)
                        putString("phone", phone)
                    })
            } as PasswordFragment
        }

    }

    /**
     * Reading either field before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var type: EnterPhoneFragment.Type
    lateinit var phone : String

    /**
     * Finishes the host activity whatever the intent holds, so any of the actions registered in
     * onCreate closes the whole screen.
     */
    private val finishBroadcast = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            activity?.finish()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration is on the activity, and the matching unregister call sits in onDestroy.
        val filter = IntentFilter("BROADCAST_LOGIN")
        filter.addAction("BROADCAST_PASSWORD_CHANGED")
        filter.addAction("BROADCAST_PHONE_BINDED")
        activity?.registerReceiver(finishBroadcast, filter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with a null parent, so layout params on the XML root are not resolved against a
        // container.
        return inflater.inflate(R.layout.frag_password_input, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Only the two password types change the title. CHANGE_PASSWORD also resets the stored
        // LoginSp values, and every other type keeps the layout's default title.
        when (type) {
            EnterPhoneFragment.Type.FORGOT_PASSWORD -> {
                requireView().findViewById<TextView>(R.id.head_title).text = getText(R.string.login_forget_password)
            }
            EnterPhoneFragment.Type.CHANGE_PASSWORD -> {
                requireView().findViewById<TextView>(R.id.head_title).text = getText(R.string.login_change_password)
                ISp.BaseSp.getSp(activity, LoginSp::class.java).reset()
            }
            else -> {
            }
        }
        requireView().findViewById<ImageView>(R.id.head_back).setOnClickListener {
            activity?.finish()
        }

        requireView().findViewById<ImageView>(R.id.iv_show_password).setOnClickListener {
            // A selected state means the password is shown in plain text. Afterwards the cursor is
            // placed again at the end of the current text.
            it.isSelected = !it.isSelected
            if (it.isSelected) {
                requireView().findViewById<EditText>(R.id.et_password).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            } else {
                requireView().findViewById<EditText>(R.id.et_password).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
            requireView().findViewById<EditText>(R.id.et_password).setSelection(requireView().findViewById<EditText>(R.id.et_password).length())
        }
        //显示软键盘
        requireView().findViewById<EditText>(R.id.et_password).requestFocus()

        // Any editor action clicks the next button, and its return value tells the editor whether
        // that click was handled.
        requireView().findViewById<EditText>(R.id.et_password).setOnEditorActionListener { _, _, _ -> requireView().findViewById<TextView>(R.id.btn_next).performClick()
        }

        //下一步
        requireView().findViewById<TextView>(R.id.btn_next).setOnClickListener {
            goNext()
        }
    }

    private fun goNext() {
        // The trim removes every character up to and including a space, so control characters go
        // as well as blanks.
        val password = requireView().findViewById<EditText>(R.id.et_password).text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(password)) {
            activity?.let { Toaster.showLongAtCenter(it, R.string.password_edit_hint)}
            return
        }
        // The length is counted after trimming, so "  abc12  " becomes "abc12" with 5 characters
        // and is rejected.
        if (password.length < 6) {
            activity?.let { Toaster.showLongAtCenter(it, R.string.password_no_allow_tip)}
            return
        }
        // The untrimmed field text is passed on, so leading or trailing spaces reach
        // VerificationActivity.
        VerificationActivity.launch(activity, type, phone, requireView().findViewById<EditText>(R.id.et_password).text.toString())
    }

    override fun onDestroy() {
        super.onDestroy()
        activity?.let {
            it.unregisterReceiver(finishBroadcast)
        }
    }
}
