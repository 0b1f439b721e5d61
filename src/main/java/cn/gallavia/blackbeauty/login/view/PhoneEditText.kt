/*
 * Formats a phone number while it is typed into groups of three, four and the rest, so 13812345678
 * shows as 138 1234 5678, and keeps the cursor beside the edited digit. Each text change strips
 * the spaces, rebuilds the string, and picks a cursor index from the change's start and deleted
 * count. It then writes the result back with the watcher detached. After every change, the
 * optional callBack is told whether the field is empty.
 */
package cn.gallavia.blackbeauty.login.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.garretra.kshare.utils.ULog

class PhoneEditText(ctx: Context, attr: AttributeSet) : AppCompatEditText(ctx, attr) {

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                ULog.out("onTextChanged:charSequence=$charSequence start=$i before=$i1 ${"count=$i2"}")
                if (charSequence!= null && charSequence.isNotEmpty()) {
                    // Spaces are removed first so the groups are rebuilt from bare digits on every
                    // edit, including deletes.
                    val str = charSequence.toString().replace(" ", "")
                    val b = StringBuilder()
                    // format as "xxx xxxx xxxx"
                    for (i3 in str.indices) {
                        if (i3 == 3 || i3 == 8 || str[i3] != ' ') {
                            b.append(str[i3])
                            // A space goes before the 4th and 9th characters: "1381" becomes "138
                            // 1", and "138 12345" becomes "138 1234 5".
                            if (b.length == 4 || b.length == 9) {
                                if (b[b.length - 1] != ' ') {
                                    b.insert(b.length - 1, ' ')
                                }
                            }
                        }
                    }

                    var index = 0
                    try {
                        // Typing "1" after "138" gives start 3 and before 0; b[3] is a space, so
                        // the cursor goes to 5, just after the new digit.
                        if (b[i] == ' ') {
                            if (i1 == 0) {
                                index = i + 2
                            } else {
                                index = i
                            }
                        } else {
                            if (i1 == 1) {
                                index = i
                            } else {
                                index = i + 1
                            }
                        }
                    } catch (e: Exception) {
                        // b[i] throws when start is past the rebuilt text, for example after
                        // deleting at the end, so the cursor goes to the end.
                        index = b.length
                    }


                    // The watcher is detached during setText, or this rewrite would call
                    // onTextChanged again and recurse.
                    this@PhoneEditText.removeTextChangedListener(this)
                    this@PhoneEditText.setText(b.toString())
                    this@PhoneEditText.setSelection(index)
                    this@PhoneEditText.addTextChangedListener(this)
                }
            }

            override fun afterTextChanged(editable: Editable?) {
                if(callBack != null) {
                    // The callback sees the text after any reformatting, so "empty" means no
                    // characters at all.
                    if(editable.toString().isEmpty()) {
                        callBack?.onEmtpy()
                    } else {
                        callBack?.onNotEmtpy()
                    }

                }

            }
        })
    }

    var callBack: EmtpyCallBack? = null
}
