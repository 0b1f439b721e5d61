/*
 * Runs a USB copy flow as a chain of non-cancelable dialogs: check which of the selected songs
 * need copying, show the result, copy the needed ones, and show an error dialog on failure. There
 * are two parallel chains. The "Special" chain uses UsbSpecialUtil and asks for device permission
 * before copying. The "Normal" chain uses UsbNormalUtil with a target root directory. Callers
 * start a chain with one of the two public check methods, and every later step is opened from a
 * listener callback or a button of the previous dialog. All steps share the constructor's song
 * list, activity, user, from and source for progress text, server logs and Umeng events.
 */
package com.solrovel.djshow.utils;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.manager.UmengManager;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.solrovel.djshow.ui.DJNoUsbTipActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds one copy session; the list is fixed at construction with no setter, so checking a
 * different selection needs a new instance.
 */
public class DJCopyDialogUtil {
	private Activity mActivity;
	/**
	 * Read once at construction and may be null; in that case every server log is sent with an
	 * empty uid.
	 */
	private KUser user;
	/**
	 * Put into every server log and every Umeng event.
	 */
	private String from;
	/**
	 * Added to Umeng events only when non-empty, and never to server logs.
	 */
	private String source;
	/**
	 * The constructor overwrites this initial list with its argument, so the argument must not be
	 * null. Every dialog reads its size as the check total and as the "sel" value.
	 */
	private List<KSong> mCheckCopyUsbSongList = new ArrayList<>();
	public DJCopyDialogUtil(List<KSong> mCheckCopyUsbSongList, Activity mActivity, String from, String source) {
		this.mCheckCopyUsbSongList = mCheckCopyUsbSongList;
		this.mActivity = mActivity;
		// Captured now, so later logs use this session even if the session changes while dialogs
		// are open.
		user = SessionUtil.getSession(mActivity);
		this.from = from;
		this.source = source;
	}

	/**
	 * Entry point of the Special chain. It shows the progress dialog first and then starts the
	 * check at once. The dialog stays until the close view is tapped or the checker reports
	 * success or error.
	 */
	public void showSpecailCheckDialog(){
		//检查对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.dj_DJCopyUsbDialog);
		View dialogContent = LinearLayout.inflate(mActivity, R.layout.dj_dialog_status_copy_to_usb_analyse, null);
		TextView closeTextView = (TextView) dialogContent.findViewById(R.id.analyse_cancel_tv);
		TextView copyTextView = (TextView) dialogContent.findViewById(R.id.analyse_copy_tv);
		final TextView progressTextView = (TextView) dialogContent.findViewById(R.id.analyse_value_tv);
		// Progress is shown as checked/total, e.g. 3 of 10 songs gives "3/10".
		progressTextView.setText("0/" + mCheckCopyUsbSongList.size());
		builder.setView(dialogContent);
		// With back press and outside taps disabled, the only ways out are the close view and the
		// check callbacks.
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		final AlertDialog checkDialog = dialog;
		// The task is cancelled before the dialog is dismissed. Whether callbacks still arrive
		// after cancelling is decided inside UsbSpecialUtil.
		closeTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UsbSpecialUtil.getInstance().cancelCheckFileTask();
				// Guards both a dialog that was never shown, because the activity was finishing,
				// and one that a callback already dismissed.
				if (checkDialog != null && checkDialog.isShowing()) {
					checkDialog.dismiss();
				}

			}
		});
		// Showing is skipped on a finishing activity, but the check below is started either way.
		if (!mActivity.isFinishing()) {
			checkDialog.show();
		}

		// The singleton runs the check and reports through this listener, which captures the
		// dialog and the progress view.
		UsbSpecialUtil.getInstance().checkFileList(mCheckCopyUsbSongList, new UsbSpecialUtil.CheckFileListener() {
			@Override
			public void onCheckSuccess(List<KSong> resultList) {
				if (checkDialog != null && checkDialog.isShowing()) {
					checkDialog.dismiss();
				}
				showSpecailCheckResultDialog(resultList);
			}

			@Override
			public void onCheckProgressUpdate(int progress) {
				// progress is the count checked so far, over the fixed selection size.
				progressTextView.setText(progress + "/" + mCheckCopyUsbSongList.size());
			}

			@Override
			public void onCheckError(String errorMSg) {
				if (checkDialog != null && checkDialog.isShowing()) {
					checkDialog.dismiss();
				}
				// A null or empty message is logged as "". With 10 songs and no message, the query
				// starts "sel=10&error=&from=".
				LogUtil.sendLogToServerGet(user == null ? "" : user.getUid(), "usb_check_fail", String.format("sel=%s&error=%s&from=%s", "" + mCheckCopyUsbSongList.size(), TextUtils.isEmpty(errorMSg) ? "" : errorMSg, from));
				HashMap<String, String> eventMap = new HashMap<>();
				eventMap.put("from", from);
				eventMap.put("sel", "" + mCheckCopyUsbSongList.size());
				if (!TextUtils.isEmpty(source)) {
					eventMap.put("source", source);
				}
				UmengManager.get().onCopyUsbEvent("usb_check_fail", eventMap);
				showSpecailErrorDialog();
			}
		});

	}
	/**
	 * Shows how many songs were checked and how many still need copying. The copy button leads to
	 * the copy dialog only after the device check passes.
	 */
	private void showSpecailCheckResultDialog(List<KSong> needCopyFileList){
		//检查结果对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.dj_DJCopyUsbDialog);
		View dialogContent = LinearLayout.inflate(mActivity, R.layout.dj_dialog_status_copy_to_usb_analyse_result, null);
		TextView cancelTextView = (TextView) dialogContent.findViewById(R.id.analyse_result_cancel_tv);
		TextView copyTextView = (TextView) dialogContent.findViewById(R.id.analyse_result_copy_tv);
		TextView needTextView = (TextView) dialogContent.findViewById(R.id.analyse_result_exist_tv);
		String checkedString = String.format(mActivity.getString(R.string.dj_copy_usb_checked_tip), mCheckCopyUsbSongList.size());
		((TextView)dialogContent.findViewById(R.id.analyse_result_checked_tv)).setText(checkedString);
		// Null and empty lists both count as 0, so nothing below needs a null check on the count.
		int size = (needCopyFileList == null || needCopyFileList.size() == 0) ? 0 : needCopyFileList.size();
		String sourceString = String.format(mActivity.getString(R.string.dj_copy_usb_tip), size);
		SpannableStringBuilder spannable = new SpannableStringBuilder(sourceString);
		// Colours the count red, starting at index 2 and spanning as many characters as the count
		// has digits. For size 12 it covers indices 2 to 3, so the formatted tip must place the
		// count at the third character.
		spannable.setSpan(new ForegroundColorSpan(Color.RED), 2, 2 + String.valueOf(size).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		needTextView.setText(spannable);
		final LinearLayout buttonLl = (LinearLayout) dialogContent.findViewById(R.id.check_result_double_button_ll);
		final TextView knowBtn = (TextView) dialogContent.findViewById(R.id.check_result_know_tv);
		// With nothing to copy, only the single acknowledge button is shown; otherwise the
		// cancel/copy pair is shown.
		if(size == 0){
			buttonLl.setVisibility(View.GONE);
			knowBtn.setVisibility(View.VISIBLE);
		}else{
			buttonLl.setVisibility(View.VISIBLE);
			knowBtn.setVisibility(View.GONE);
		}

		builder.setView(dialogContent);
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		final AlertDialog checkResultDialog = dialog;
		cancelTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkResultDialog != null && checkResultDialog.isShowing()) {
					checkResultDialog.dismiss();
				}
			}
		});
		copyTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the device check returns false, the result dialog stays open so the user can
				// tap copy again. Anything else the check does happens inside UsbSpecialUtil.
				boolean permResult = UsbSpecialUtil.getInstance().discoverAndCheckPermDevice(mActivity);
				if (permResult) {
					if (checkResultDialog != null && checkResultDialog.isShowing()) {
						checkResultDialog.dismiss();
					}
					// The copy step receives the checked subset, not the original selection.
					showSpecailCopyDialog(needCopyFileList);
				}

			}
		});
		knowBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkResultDialog != null && checkResultDialog.isShowing()) {
					checkResultDialog.dismiss();
				}
			}
		});
		if (!mActivity.isFinishing()) {
			checkResultDialog.show();
		}
	}
	/**
	 * On success the copy dialog stays open in a completion state and is closed by the control
	 * view. On error it is replaced by the error dialog.
	 */
	private void showSpecailCopyDialog(List<KSong> needCopyFileList) {
		//复制对话框
		AlertDialog.Builder builder1 = new AlertDialog.Builder(mActivity, R.style.dj_DJCopyUsbDialog);
		View dialogContent1 = LinearLayout.inflate(mActivity, R.layout.dj_dialog_status_copy_to_usb, null);
		final TextView titleTextView = (TextView) dialogContent1.findViewById(R.id.copy_title_tv);
		final TextView controlTextView = (TextView) dialogContent1.findViewById(R.id.copy_control_tv);
		final TextView copyProgressTextView = (TextView) dialogContent1.findViewById(R.id.copy_value_tv);
		// The list's size is read directly here, so the list passed in must be non-null.
		copyProgressTextView.setText("0/" + needCopyFileList.size());

		builder1.setView(dialogContent1);
		builder1.setCancelable(false);
		AlertDialog dialog = builder1.create();
		final AlertDialog copyDialog = dialog;

		controlTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The task is cancelled only while the control still shows the literal compared
				// here. After onCopySuccess replaces the text, a tap just dismisses the dialog.
				if ("取消".equals(controlTextView.getText().toString())) {
					UsbSpecialUtil.getInstance().cancelCopyFileTask();
				}
				if (copyDialog != null && copyDialog.isShowing()) {
					copyDialog.dismiss();
				}
			}
		});
		if (!mActivity.isFinishing()) {
			copyDialog.show();
		}

		UsbSpecialUtil.getInstance().copyFileList(needCopyFileList, new UsbSpecialUtil.CopyFileListener() {
			@Override
			public void onCopySuccess(int successCount) {
				titleTextView.setText("拷入完成");
				controlTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.dj_color_0076FF));
				controlTextView.setText("完成");
				LogUtil.sendLogToServerGet(user == null ? "" : user.getUid(), "usb_copy_ok", String.format("sel=%s&need=%s&copied=%s&from=%s","" + mCheckCopyUsbSongList.size(),"" + needCopyFileList.size(), "" + successCount, from));
				HashMap<String, String> eventMap = new HashMap<>();
				eventMap.put("from", from);
				eventMap.put("need", "" + needCopyFileList.size());
				if (!TextUtils.isEmpty(source)) {
					eventMap.put("source", source);
				}
				UmengManager.get().onCopyUsbEvent("usb_copy_ok", eventMap);
			}

			@Override
			public void onCopyProgressUpdate(String failCount, String copyRate) {
				// The first argument is shown as the numerator over the needed count, followed by
				// the rate. For example, "4" with a rate of "1.2MB/s" and 10 needed shows 4/10
				// followed by the rate.
				copyProgressTextView.setText(failCount + "/" + needCopyFileList.size() + "      速度：" + copyRate);
			}

			@Override
			public void onCopyError(int successCount, Exception e) {
				if (copyDialog != null && copyDialog.isShowing()) {
					copyDialog.dismiss();
				}
				LogUtil.sendLogToServerGet(user == null ? "" : user.getUid(), "usb_copy_fail", String.format("sel=%s&need=%s&copied=%s&error=%s&from=%s", "" + mCheckCopyUsbSongList.size(), "" + needCopyFileList.size(), "" + successCount, e == null ? "" : e.toString(), from));
				HashMap<String, String> eventMap = new HashMap<>();
				eventMap.put("from", from);
				eventMap.put("need", "" + needCopyFileList.size());
				if (!TextUtils.isEmpty(source)) {
					eventMap.put("source", source);
				}
				UmengManager.get().onCopyUsbEvent("usb_copy_fail", eventMap);
				showSpecailErrorDialog();
			}

			@Override
			public void onCopyCancel(int successCount) {
				LogUtil.sendLogToServerGet(user == null ? "" : user.getUid(), "usb_copy_cancel", String.format("sel=%s&need=%s&copied=%s&from=%s","" + mCheckCopyUsbSongList.size(),"" + needCopyFileList.size(), "" + successCount, from));
				HashMap<String, String> eventMap = new HashMap<>();
				eventMap.put("from", from);
				eventMap.put("need", "" + needCopyFileList.size());
				if (!TextUtils.isEmpty(source)) {
					eventMap.put("source", source);
				}
				UmengManager.get().onCopyUsbEvent("usb_copy_cancel", eventMap);
			}
		});
	}

	/**
	 * Offers two exits: one just closes, and the other closes and then opens DJNoUsbTipActivity.
	 */
	private void showSpecailErrorDialog(){
		//失败对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.dj_DJCopyUsbDialog);
		View dialogContent = LinearLayout.inflate(mActivity, R.layout.dj_dialog_status_copy_to_usb_error, null);
		TextView link = (TextView) dialogContent.findViewById(R.id.copy_error_question);
		TextView know = (TextView) dialogContent.findViewById(R.id.copy_error_know);

		builder.setView(dialogContent);
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		final AlertDialog copyErrorDialog = dialog;
		link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (copyErrorDialog != null && copyErrorDialog.isShowing()) {
					copyErrorDialog.dismiss();
				}
				// The dialog is dismissed before the tip screen is opened from the same activity.
				DJNoUsbTipActivity.open(mActivity);
			}
		});
		know.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (copyErrorDialog != null && copyErrorDialog.isShowing()) {
					copyErrorDialog.dismiss();
				}
			}
		});
		if (!mActivity.isFinishing()) {
			copyErrorDialog.show();
		}
	}

	/**
	 * Entry point of the Normal chain. It works like showSpecailCheckDialog but drives
	 * UsbNormalUtil, and it first stores the target root directory on that singleton.
	 */
	public void showNormalCheckDialog(String targetRootDir){
		//检查对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.dj_DJCopyUsbDialog);
		View dialogContent = LinearLayout.inflate(mActivity, R.layout.dj_dialog_status_copy_to_usb_analyse, null);
		TextView closeTextView = (TextView) dialogContent.findViewById(R.id.analyse_cancel_tv);
		TextView copyTextView = (TextView) dialogContent.findViewById(R.id.analyse_copy_tv);
		final TextView progressTextView = (TextView) dialogContent.findViewById(R.id.analyse_value_tv);
		progressTextView.setText("0/" + mCheckCopyUsbSongList.size());
		builder.setView(dialogContent);
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		final AlertDialog checkDialog = dialog;
		closeTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel is sent to UsbNormalUtil, which runs the check started below.
				UsbNormalUtil.getInstance().cancelCheckFileTask();
				if (checkDialog != null && checkDialog.isShowing()) {
					checkDialog.dismiss();
				}

			}
		});
		if (!mActivity.isFinishing()) {
			checkDialog.show();
		}

		// setTargetRootDir returns the util, so the check chains onto it. The later copy step
		// calls the same singleton without setting the directory again.
		UsbNormalUtil.getInstance().setTargetRootDir(targetRootDir).checkFileList(mCheckCopyUsbSongList, new UsbNormalUtil.CheckFileListener() {

			@Override
			public void onCheckSuccess(List<KSong> resultList) {
				if (checkDialog != null && checkDialog.isShowing()) {
					checkDialog.dismiss();
				}
				showNormalCheckResultDialog(resultList);
			}

			@Override
			public void onCheckProgressUpdate(int progress) {
				progressTextView.setText(progress + "/" + mCheckCopyUsbSongList.size());
			}

			// Same failure reporting as the Special chain, but it opens the Normal error dialog.
			@Override
			public void onCheckError(String errorMsg) {
				if (checkDialog != null && checkDialog.isShowing()) {
					checkDialog.dismiss();
				}
				LogUtil.sendLogToServerGet(user == null ? "" : user.getUid(), "usb_check_fail", String.format("sel=%s&error=%s&from=%s", "" + mCheckCopyUsbSongList.size(), TextUtils.isEmpty(errorMsg) ? "" : errorMsg, from));
				HashMap<String, String> eventMap = new HashMap<>();
				eventMap.put("from", from);
				eventMap.put("sel", "" + mCheckCopyUsbSongList.size());
				if (!TextUtils.isEmpty(source)) {
					eventMap.put("source", source);
				}
				UmengManager.get().onCopyUsbEvent("usb_check_fail", eventMap);
				showNormalErrorDialog();
			}
		});
	}

	/**
	 * Same layout, counts and button choice as the Special result dialog. The only difference is
	 * that copy opens the copy dialog without a device permission check.
	 */
	private void showNormalCheckResultDialog(List<KSong> needCopyFileList){
		//检查结果对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.dj_DJCopyUsbDialog);
		View dialogContent = LinearLayout.inflate(mActivity, R.layout.dj_dialog_status_copy_to_usb_analyse_result, null);
		TextView cancelTextView = (TextView) dialogContent.findViewById(R.id.analyse_result_cancel_tv);
		TextView copyTextView = (TextView) dialogContent.findViewById(R.id.analyse_result_copy_tv);
		TextView needTextView = (TextView) dialogContent.findViewById(R.id.analyse_result_exist_tv);
		String checkedString = String.format(mActivity.getString(R.string.dj_copy_usb_checked_tip), mCheckCopyUsbSongList.size());
		((TextView)dialogContent.findViewById(R.id.analyse_result_checked_tv)).setText(checkedString);
		// A null or empty result gives 0, which shows only the acknowledge button.
		int size = (needCopyFileList == null || needCopyFileList.size() == 0) ? 0 : needCopyFileList.size();
		String sourceString = String.format(mActivity.getString(R.string.dj_copy_usb_tip), size);
		SpannableStringBuilder spannable = new SpannableStringBuilder(sourceString);
		// Same offset rule as the Special chain: the count must start at the third character of
		// the formatted tip.
		spannable.setSpan(new ForegroundColorSpan(Color.RED), 2, 2 + String.valueOf(size).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		needTextView.setText(spannable);
		final LinearLayout buttonLl = (LinearLayout) dialogContent.findViewById(R.id.check_result_double_button_ll);
		final TextView knowBtn = (TextView) dialogContent.findViewById(R.id.check_result_know_tv);
		if(size == 0){
			buttonLl.setVisibility(View.GONE);
			knowBtn.setVisibility(View.VISIBLE);
		}else{
			buttonLl.setVisibility(View.VISIBLE);
			knowBtn.setVisibility(View.GONE);
		}

		builder.setView(dialogContent);
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		final AlertDialog checkResultDialog = dialog;
		cancelTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkResultDialog != null && checkResultDialog.isShowing()) {
					checkResultDialog.dismiss();
				}
			}
		});
		copyTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkResultDialog != null && checkResultDialog.isShowing()) {
					checkResultDialog.dismiss();
				}
				// The result dialog is dismissed before the copy dialog is built, so only one
				// dialog of this chain is showing at a time.
				showNormalCopyDialog(needCopyFileList);
			}
		});
		knowBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkResultDialog != null && checkResultDialog.isShowing()) {
					checkResultDialog.dismiss();
				}
			}
		});
		if (!mActivity.isFinishing()) {
			checkResultDialog.show();
		}
	}

	/**
	 * Mirrors showSpecailCopyDialog through UsbNormalUtil, with the same progress text, control
	 * view behaviour and reporting.
	 */
	private void showNormalCopyDialog(List<KSong> needCopyFileList) {
		//复制对话框
		AlertDialog.Builder builder1 = new AlertDialog.Builder(mActivity, R.style.dj_DJCopyUsbDialog);
		View dialogContent1 = LinearLayout.inflate(mActivity, R.layout.dj_dialog_status_copy_to_usb, null);
		final TextView titleTextView = (TextView) dialogContent1.findViewById(R.id.copy_title_tv);
		final TextView controlTextView = (TextView) dialogContent1.findViewById(R.id.copy_control_tv);
		final TextView copyProgressTextView = (TextView) dialogContent1.findViewById(R.id.copy_value_tv);
		// As in the Special chain, the list must be non-null because its size is read directly.
		copyProgressTextView.setText("0/" + needCopyFileList.size());

		builder1.setView(dialogContent1);
		builder1.setCancelable(false);
		AlertDialog dialog = builder1.create();
		final AlertDialog copyDialog = dialog;

		controlTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After a successful copy the text no longer matches, so a tap only dismisses and
				// nothing is cancelled.
				if ("取消".equals(controlTextView.getText().toString())) {
					// This cancels through UsbNormalUtil, which started the copy below.
					UsbNormalUtil.getInstance().cancelCopyFileTask();
				}
				if (copyDialog != null && copyDialog.isShowing()) {
					copyDialog.dismiss();
				}
			}
		});
		if (!mActivity.isFinishing()) {
			copyDialog.show();
		}

		UsbNormalUtil.getInstance().copyFileList(needCopyFileList, new UsbNormalUtil.CopyFileListener() {
			@Override
			public void onCopySuccess(int successCount) {
				titleTextView.setText("拷入完成");
				controlTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.dj_color_0076FF));
				controlTextView.setText("完成");
				LogUtil.sendLogToServerGet(user == null ? "" : user.getUid(), "usb_copy_ok", String.format("sel=%s&need=%s&copied=%s&from=%s","" + mCheckCopyUsbSongList.size(),"" + needCopyFileList.size(), "" + successCount, from));
				HashMap<String, String> eventMap = new HashMap<>();
				eventMap.put("from", from);
				eventMap.put("need", "" + needCopyFileList.size());
				if (!TextUtils.isEmpty(source)) {
					eventMap.put("source", source);
				}
				UmengManager.get().onCopyUsbEvent("usb_copy_ok", eventMap);
			}

			@Override
			public void onCopyProgressUpdate(String failCount, String copyRate) {
				copyProgressTextView.setText(failCount + "/" + needCopyFileList.size() + "      速度：" + copyRate);
			}

			@Override
			public void onCopyError(int successCount, Exception e) {
				if (copyDialog != null && copyDialog.isShowing()) {
					copyDialog.dismiss();
				}
				LogUtil.sendLogToServerGet(user == null ? "" : user.getUid(), "usb_copy_fail", String.format("sel=%s&need=%s&copied=%s&error=%s&from=%s", "" + mCheckCopyUsbSongList.size(), "" + needCopyFileList.size(), "" + successCount, e == null ? "" : e.toString(), from));
				HashMap<String, String> eventMap = new HashMap<>();
				eventMap.put("from", from);
				eventMap.put("need", "" + needCopyFileList.size());
				if (!TextUtils.isEmpty(source)) {
					eventMap.put("source", source);
				}
				UmengManager.get().onCopyUsbEvent("usb_copy_fail", eventMap);
				showNormalErrorDialog();
			}

			@Override
			public void onCopyCancel(int successCount) {
				LogUtil.sendLogToServerGet(user == null ? "" : user.getUid(), "usb_copy_cancel", String.format("sel=%s&need=%s&copied=%s&from=%s","" + mCheckCopyUsbSongList.size(),"" + needCopyFileList.size(), "" + successCount, from));
				HashMap<String, String> eventMap = new HashMap<>();
				eventMap.put("from", from);
				eventMap.put("need", "" + needCopyFileList.size());
				if (!TextUtils.isEmpty(source)) {
					eventMap.put("source", source);
				}
				UmengManager.get().onCopyUsbEvent("usb_copy_cancel", eventMap);
			}
		});
	}

	/**
	 * Same layout and exits as showSpecailErrorDialog; it is kept separate so each chain opens its
	 * own error dialog.
	 */
	private void showNormalErrorDialog(){
		//失败对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.dj_DJCopyUsbDialog);
		View dialogContent = LinearLayout.inflate(mActivity, R.layout.dj_dialog_status_copy_to_usb_error, null);
		TextView link = (TextView) dialogContent.findViewById(R.id.copy_error_question);
		TextView know = (TextView) dialogContent.findViewById(R.id.copy_error_know);

		builder.setView(dialogContent);
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		final AlertDialog copyErrorDialog = dialog;
		link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (copyErrorDialog != null && copyErrorDialog.isShowing()) {
					copyErrorDialog.dismiss();
				}
				// The dialog closes first, then the tip screen opens from the session's activity.
				DJNoUsbTipActivity.open(mActivity);
			}
		});
		know.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (copyErrorDialog != null && copyErrorDialog.isShowing()) {
					copyErrorDialog.dismiss();
				}
			}
		});
		if (!mActivity.isFinishing()) {
			copyErrorDialog.show();
		}
	}
}
