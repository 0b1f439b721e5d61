/*
 * Shows report menus and dialogs for a user, a room and an accompaniment track, and opens a report
 * web page. The user and room menus either send the chosen item's text as the reason through a
 * Report request, or pass their last item to showReportDialog, where the reason is typed by hand.
 * That dialog files a report for whichever of uid and rid is non-empty. The song menu sends each
 * item with its own APIKey constant, and goWebReport builds a query suffix and opens the signed
 * URL in SimpleWebView.
 */
package cn.symetix.gallavia.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.ui.SimpleWebView;
import cn.symetix.gallavia.ui.UIUtils;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Report;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.widget.MMAlert;

public class ReportUtil {
    /**
     * 举报用户
     */
    public static void showPopupWindow(final Activity activity, final String uid, final String nickname) {
        // Nothing is shown for a missing or finishing activity, or when uid or nickname is empty,
        // so the callback below can use both values without further checks.
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(uid) || TextUtils.isEmpty(nickname)) return;
        final String[] items = {"政治或色情内容", "歌曲来源（引用原唱.非手机录制）", "侵权（盗用他人作品和肖像）", "人身攻击.辱骂类文字", "发表垃圾评论进行骚扰", "其它原因"};
        MMAlert.showAlertListView(activity, null, items, null, true, new MMAlert.OnAlertSelectId() {
            @Override
            public void onClick(int whichButton) {
                // Index 5, the last item, opens the free-text dialog with rid null, so only a user
                // report is filed. Index 101 does nothing. Any other index sends its own item text
                // as the reason.
                if (whichButton == 5 || whichButton == 101) {
                    if (whichButton == 5) {
                        ReportUtil.showReportDialog(activity, uid, null, nickname);
                    }
                } else {
                    // With no current account the selection is dropped: no request is sent and no
                    // thanks toast is shown.
                    if (Session.getCurrentAccount() != null) {
                        new Report().report(uid, nickname, items[whichButton]);
                        Toaster.showLong(activity, "感谢举报!");
                    }
                }
            }
        });

    }

    public static void showRoomPopupWindow(final Activity activity, final String rid, final String nickname) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(rid) || TextUtils.isEmpty(nickname)) return;
        final String[] items = {"房间包含色情暴力内容", "房间包含政治反动内容", "房间包含言语攻击和辱骂", "其它"};
        MMAlert.showAlertListView(activity, null, items, null, true, new MMAlert.OnAlertSelectId() {
            @Override
            public void onClick(int whichButton) {
                // Same split as the user menu, but the free-text item is at index 3, and the
                // dialog gets uid null so only reportRoom is sent.
                if (whichButton == 3 || whichButton == 101) {
                    if (whichButton == 3) {
                        showReportDialog(activity, null, rid, nickname);
                    }
                } else {
                    if (Session.getCurrentAccount() != null) {
                        new Report().reportRoom(rid, nickname, items[whichButton]);
                        Toaster.showLong(activity, "感谢举报");
                    }
                }
            }
        });

    }

    /**
     * Either uid or rid may be null. The send button files one report for each one that is
     * non-empty, so passing both sends two requests with the same text.
     */
    public static void showReportDialog(final Activity activity, final String uid, final String rid, final String nickname) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.white);
        LayoutInflater inflater = dialog.getLayoutInflater();
        final View view = inflater.inflate(R.layout.zone_report_dialog, null);
        final EditText edittext = (EditText) view.findViewById(R.id.report_edittext);
        edittext.setSelection(0);
        dialog.setContentView(view);
        if (dialog.isShowing()) {
            dialog.cancel();
        } else {

            view.findViewById(R.id.report_send_btn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    EditText edittext = (EditText) view.findViewById(R.id.report_edittext);
                    // Non-empty text sends the report, thanks the user, hides the keyboard and
                    // closes the dialog. Empty text only shows a warning toast and leaves the
                    // dialog open for another try.
                    if (!TextUtils.isEmpty(edittext.getText())) {
                        if (!TextUtils.isEmpty(uid)) {
                            new Report().report(uid, nickname, edittext.getText().toString());
                        }
                        if (!TextUtils.isEmpty(rid)) {
                            new Report().reportRoom(rid, nickname, edittext.getText().toString());
                        }
                        Toaster.showLong(activity, "感谢举报!");
                        KShareUtil.hideSoftInputFromWindow(activity, edittext);
                        dialog.cancel();
                    } else {
                        Toaster.showLong(activity, "举报內容不能为空");
                    }
                }
            });

            view.findViewById(R.id.report_cancel_btn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cancel sends nothing; it only hides the soft keyboard from the field and
                    // closes the dialog.
                    KShareUtil.hideSoftInputFromWindow(activity, edittext);
                    dialog.cancel();
                }
            });

            dialog.show();
        }
    }


    /**
     * Each of the three items is sent with its own text and a distinct APIKey constant, so item
     * position and key must stay in step if the array is reordered.
     */
    public static void showReportSongDialog(final Activity activity, final String bzid, final String songName) {

        final String[] items = {"反馈伴奏质量", "反馈歌词错误", "反馈歌词错拍"};
        MMAlert.showAlertListView(activity, null, items, null, true, new MMAlert.OnAlertSelectId() {


            @Override
            public void onClick(int whichButton) {
                // Case 101 returns before the thanks toast. Indices 0 to 2 each send one request
                // and then fall through to the toast.
                switch (whichButton) {
                    case 101:
                        return;
                    case 0:
                        new Report().reportBanZou(bzid, songName, items[whichButton], APIKey.APIKey_Report_Banzou_Lowquality);
                        break;
                    case 1:
                        new Report().reportBanZou(bzid, songName, items[whichButton], APIKey.APIKey_Report_Lyrc_Error);
                        break;
                    case 2:
                        new Report().reportBanZou(bzid, songName, items[whichButton], APIKey.APIKey_Report_Lyrc_Unalign);
                        break;

                }
                Toaster.showShort(activity, "感谢反馈");
            }
        });

    }


    /**
     * 打开网页举报
     *
     * @param rid     房间id
     * @param tid     消息id
     * @param cuid    消息发送者id
     * @param replyid 举报内容id
     */
    public static void goWebReport(Context mcontext, String rid, String tid, String replyid, String cuid, String toUid) {
        // Each non-empty argument adds one "&key=value" pair, always with a leading "&". For
        // example, rid "12" and toUid "7" give "&rid=12&toUid=7". Note that cuid is sent under the
        // name fromUid.
        StringBuilder param = new StringBuilder();
        if (!TextUtils.isEmpty(rid)) {
            param.append("&");
            param.append("rid=" + rid);
        }
        if (!TextUtils.isEmpty(tid)) {
            param.append("&");
            param.append("tid=" + tid);
        }
        if (!TextUtils.isEmpty(replyid)) {
            param.append("&");
            param.append("replyid=" + replyid);
        }
        if (!TextUtils.isEmpty(cuid)) {
            param.append("&");
            param.append("fromUid=" + cuid);
        }
        if (!TextUtils.isEmpty(toUid)) {
            param.append("&");
            param.append("toUid=" + toUid);
        }
        // The signature is added to the base URL alone, before the parameter suffix is appended.
        String url = UIUtils.addSigToUrl(UrlConfig.urlForApiKey(APIKey.APIKey_Reprot_Url)) + param;
        SimpleWebView.launch(mcontext, new SimpleWebView.SimpleWebViewParams().title(KShareApplication.getInstance().getResources().getString(R.string.report)).url(url).showTitle(true));
    }

}
