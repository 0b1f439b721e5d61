/*
 * Adds an Activity extension that shows a confirm dialog through MMAlert. The title is resolved
 * from application resources, and the chosen button runs either okRun or cancelRun. Closing the
 * dialog by cancelling it also runs cancelRun.
 */
@file:JvmName("FansClubSettingKt")

package cn.gallavia.blackbeauty.room.game.fans.fragment

import android.app.Activity

import androidx.annotation.StringRes

import com.garretra.kshare.KShareApplication
import com.garretra.kshare.widget.MMAlert

fun Activity?.showAlert(@StringRes titleRes:Int, msg: String, @StringRes okRes:Int, @StringRes cancelRes:Int, okRun:()->Unit,cancelRun: ()->Unit){
    // A null receiver shows no dialog and runs neither callback.
    if(this == null){
        return
    }
    // A titleRes of 0 gives a dialog with no title.
    val title = if (titleRes == 0) null else KShareApplication.getInstance().getString(titleRes)
    MMAlert.showMyAlertDialog(this,title, msg, okRes,cancelRes,MMAlert.OnAlertSelectId { id ->
        // 102 为确认按钮，其余都按取消处理
        if (id != 102) {
            cancelRun()
        }else{
            okRun()
        }
    }).setOnCancelListener { cancelRun() }
}
