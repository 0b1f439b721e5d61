/*
 * Update prompt dialog: onCreate inflates the layout, looks up the views, fills the text and then
 * sizes the window to 80% of screen width. Which buttons show depends on force and showNever; each
 * button dismisses the dialog first and then, if a listener was set, calls its matching method.
 * The listener can be set any time before a click, since the handlers read the field only when
 * clicked.
 */
package cn.symetix.gallavia.updateapk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.symetix.gallavia.R;

import com.garretra.kshare.utils.UIUtil;

public class UpdateDialog extends Dialog {

	private String updateContent;
	private boolean force;
	
	private Button cancel_btn;
	private Button ok_button;
	private Button never_button;
	private boolean showNever = false;
	private TextView update_content;
	/**
	 * The four-argument form shows the never button unless force is set.
	 */
	public UpdateDialog(Context context, int theme, String updateContent, boolean force) {
		super(context, theme);
		this.updateContent = updateContent;
		this.force = force;
		this.showNever = true;
	}

	public UpdateDialog(Context context, int theme, String updateContent, boolean force,boolean showNever) {
		super(context, theme);
		this.updateContent = updateContent;
		this.force = force;
		this.showNever = showNever;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// R.layout.update_apk_dialog
		View contentView = LayoutInflater.from(getContext()).inflate(
				R.layout.update_apk_dialog, null);

		setContentView(contentView);

		initView(contentView);

		initData();
		
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// For example, a reported screen width of 1080 gives (int)(1080 * 0.8) = 864 pixels; the
		// height keeps its existing value.
		params.width = (int)((double)UIUtil.getInstance().getmScreenWidth() * 0.8);  
		getWindow().setAttributes(params);
	}

	private void initView(View contentView) {
		update_content = (TextView) contentView
				.findViewById(R.id.update_content);
		cancel_btn = (Button) contentView.findViewById(R.id.cancel_btn);
		never_button = (Button) contentView.findViewById(R.id.never_button);
		ok_button = (Button) contentView.findViewById(R.id.ok_button);
		
		// Force hides both cancel and never, leaving only ok; without force, never shows only when
		// showNever is true.
		never_button.setVisibility(showNever && !force ? View.VISIBLE : View.GONE);
		cancel_btn.setVisibility(force ? View.GONE : View.VISIBLE);
	}

	private void initData() {
		update_content.setText(updateContent);
		
		// Dismissal happens even when no listener is set.
		cancel_btn.setOnClickListener(v -> {
			UpdateDialog.this.dismiss();
			if (clickListenerInterface != null) {
				clickListenerInterface.cancel();
			}
		});
		
		never_button.setOnClickListener(v -> {
			UpdateDialog.this.dismiss();
			if (clickListenerInterface != null) {
				clickListenerInterface.never();
			}
		});
		
		ok_button.setOnClickListener(v -> {
			UpdateDialog.this.dismiss();
			if (clickListenerInterface != null) {
				clickListenerInterface.ok();
			}
		});
	}

	public void setClickListenerInterface(
			ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}

	/**
	 * Null until setClickListenerInterface is called; while null, the buttons only close the
	 * dialog.
	 */
	private ClickListenerInterface clickListenerInterface;

	public interface ClickListenerInterface {

		public void cancel();

		public void ok();
		
		public void never();
	}
}
