/*
 * Shows a problem-report menu for a song. On selection it sends a server report for some choices,
 * shows a confirmation toast, and runs an optional follow-up callback.
 */
package cn.symetix.gallavia.record;

import android.content.Context;

import cn.symetix.gallavia.utils.DialogManager;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.requestobjs.Report;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.utils.Toaster;

import java.util.ArrayList;

public class ReportUtils {
    
    public static void ReportProblem(final Context context,final Song song) {
        // Convenience overload with no follow-up callback.
        ReportProblem(context, song, null);
    }

    public static void ReportProblem(final Context context, final Song song, final Runnable itemclick) {

        // Item ids 0 to 5 are the values onItemClick switches on. The null entry sits between the
        // last option and cancel and is passed to DialogManager as is.
        ArrayList<DialogManager.ItemInfo> dialogItem = new ArrayList<DialogManager.ItemInfo>() {
            {
                add(new DialogManager.ItemInfo(0, "伴奏质量差", 0));
                add(new DialogManager.ItemInfo(1, "伴奏与人声对不齐", 0));
                add(new DialogManager.ItemInfo(2, "歌词错误", 0));
                add(new DialogManager.ItemInfo(3, "耳返有杂音，延迟", 0));
                add(new DialogManager.ItemInfo(4, "其他", 0));

                add(null);
                add(new DialogManager.ItemInfo(5, "取消", 0));
            }
        };

        DialogManager.showSelectGroupDialog(context, dialogItem, 1 ,new DialogManager.OnClickListener() {
            @Override
            public void onItemClick(int id,String message) {
                boolean isReport = true;
                // Only ids 0 and 2 send a report, each with its own APIKey and only when song is
                // non-null. Ids 1, 3 and 4 send nothing but still count as reported.
                switch (id) {
                    case 0:
                        // 伴奏质量差
                        if (song != null) {
                            Report reportobj = new Report();
                            reportobj.reportBanZou(song.bzid,song.name,message,APIKey.APIKey_Report_Banzou_Lowquality);
                        }
                        break;
                    case 1:
                        // 伴奏与人声对不齐
                        break;
                    case 2:
                        // 歌词错误
                        if (song != null) {
                            Report reportobj = new Report();
                            reportobj.reportBanZou(song.bzid,song.name,message,APIKey.APIKey_Report_Lyrc_Error);
                        }
                        break;
                    case 3:
                        // 耳返有杂音，延迟
                        break;
                    case 4:
                        // 其他
                        break;
                    case 5:
                        // 取消
                        isReport = false;
                        break;
                }
                // Every id except 5 shows the toast.
                if (isReport) {
                    Toaster.showShortToast("反馈成功!");
                }
                // Runs after any item, including cancel, but not from onCancel, which does
                // nothing.
                if (itemclick != null) {
                    itemclick.run();
                }
            }
            
            @Override
            public void onCancel() {
                
            }
        });
    }
}
