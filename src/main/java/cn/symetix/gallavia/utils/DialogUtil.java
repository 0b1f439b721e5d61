/*
 * Builds and shows the app's dialogs and starts recording. showMyAlertDialog wraps a caller's view
 * in an untitled white dialog that cancels on a tap. The showRecordDialog overloads all lead to
 * one that copies the song and launches RecordFragmentActivity. showEditTextDialog opens a
 * text-entry dialog through MMAlert, pre-filled from a TextView. It then writes the result back to
 * that TextView or hands it to a callback.
 */
package cn.symetix.gallavia.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.record.RecordFragmentActivity;

import com.garretra.kshare.object.ClimaxSegment;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.widget.MMAlert;

public class DialogUtil {

	public static Dialog showMyAlertDialog(Activity ctx, View contentView, DialogInterface.OnCancelListener onCancelListener) {
		final Dialog dialog = new Dialog(ctx);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(R.color.white);
		dialog.setContentView(contentView);
		// A tap outside and, below, a tap on the content view both cancel the dialog, so
		// onCancelListener runs in either case.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(onCancelListener);

		if (dialog.isShowing()) {
			dialog.cancel();
		} else {
			contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			dialog.show();
		}

		return dialog;
	}
	
	
	public static void showRecordDialog(Song song, Activity activity) {
		showRecordDialog(song, activity, true);
	}
	
	public static void showRecordDialog(Song song, Activity ctx, boolean isCamera) {
		
		showRecordDialog(song, ctx, true, false);
	}

	public static void showRecordDialog(Song song, Activity ctx, boolean isCamera, boolean isMei) {

		showRecordDialog(song, ctx, isCamera, isMei, null);
	}
	/**
	 * Works on a clone so the launched screen gets its own Song. If cloning throws, the error is
	 * only logged and nothing is launched.
	 */
	public static void showRecordDialog(Song song, Activity ctx, boolean isCamera, boolean isMei, ClimaxSegment climax) {

        KShareUtil.hideSoftInputFromActivity(ctx);

        try {
            Song copySong = (Song)song.clone();
            // For an invite, fcid and userId are set on the copy straight from the original.
            if( song.is_invite ) {
                copySong.fcid = song.fcid;
                copySong.userId = song.userId;
            }
            // 跳转录音页面
            RecordFragmentActivity.launch(ctx, copySong, isCamera, isMei,climax);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Receives the edited text in place of it being written to the TextView.
	 */
	public interface EditTextDialogEnd {
		void onTextOk(String text);
	}
	
	public static void showEditTextDialog(final Activity ctx, String title, final TextView tv, int maxchar, final EditTextDialogEnd cb) {
		showEditTextDialog(ctx, title, tv, maxchar, cb, -1);
	}
	public static void showEditTextDialog(final Activity ctx, String title, final TextView tv, int maxchar, final EditTextDialogEnd cb, int type) {
		final InputFilter filter = new InputFilter.LengthFilter(maxchar);
		final LayoutInflater factory = LayoutInflater.from(ctx);
        final View textEntryView = factory.inflate(R.layout.dialog_editview, null);
        final EditText et = (EditText) textEntryView.findViewById(R.id.dialog_edittext);
        // Only a positive type overrides the input type. The default -1 from the shorter overload
        // keeps the layout's own input type.
        if(type > 0) {
        	et.setInputType(type);
        }
        et.setText(tv.getText());
        et.setSelection(tv.getText().length());
        // The length filter is set after the text is copied in. Pre-filled text longer than
        // maxchar therefore stays whole, and only later edits are capped.
        et.setFilters(new InputFilter[] { filter });

        KShareUtil.showSoftInput(ctx);
        MMAlert.showViewDialog(ctx, title, textEntryView, R.string.save, R.string.cancel, new MMAlert.OnAlertSelectId() {
			@Override
			public void onClick(int whichButton) {
				// Id 102 writes the text to tv when cb is null, or else passes it to cb. Id 101
				// only hides the keyboard, and any other id does nothing.
				if (whichButton == 102) {
					if(cb == null) {
						tv.setText(et.getText());
					} else {
						cb.onTextOk(et.getText().toString());
					}
                    KShareUtil.hideSoftInputFromWindow(ctx, textEntryView);
				} else if( whichButton == 101 ){
                    KShareUtil.hideSoftInputFromWindow(ctx, textEntryView);
                }
			}
		});
	}

}
