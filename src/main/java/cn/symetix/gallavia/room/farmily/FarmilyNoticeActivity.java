/*
 * Lets the user edit a club's welcome notice and save it. onCreate takes the club from the session
 * account, or from LiveRoomShareObject if the account has none, and closes with a toast if neither
 * has one. Otherwise initView fills the editor from that club and initData asks the club to
 * refresh. Saving writes the text onto the club's room and calls editClub. The listener attached
 * to that request publishes the club back to both holders. A separate helper watches the window's
 * layout passes and reports soft-keyboard visibility changes to a callback.
 */
package cn.symetix.gallavia.room.farmily;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.ui.BaseSwipeBackActivity;
import cn.symetix.gallavia.utils.DisplayUtils;
import cn.symetix.gallavia.utils.KeyboardUtils;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Club;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;

public class FarmilyNoticeActivity extends BaseSwipeBackActivity implements
		View.OnClickListener {
	/**
	 * In this class the limit only feeds the counter label: remaining equals maxNum minus the text
	 * length, e.g. 500 - 12 = 488.
	 */
	private int maxNum = 500;
	private EditText inputTextEt;
	private TextView textLenthTv;
	private String familyName;
	private String familyNotice;
	private Room room;
	private Club mClub;
	private boolean initData = false;

	public static void launch(Context context) {
		Intent mIntent = new Intent(context, FarmilyNoticeActivity.class);
		context.startActivity(mIntent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_notice);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// The account's club is tried first and the shared room object second; without a club
		// there is nothing to show or save, so the screen closes.
		mClub = Session.getCurrentAccount().mClub;
		if (mClub == null) {
			mClub = LiveRoomShareObject.getInstance().mClub;
		}

		if (mClub == null) {
			Toaster.showLongToast("家族房间参数错误");
			finish();
		} else {
			initView();
			initData();
		}
	}

	/**
	 * The attached listener overrides nothing, so this class adds no handling of the refresh
	 * result.
	 */
	private void initData() {
		mClub.setListener(new SimpleRequestListener() {
		});
		mClub.refresh();
	}

	/**
	 * Values are read from mClub once, at creation. The counter is set here once and afterwards
	 * kept current by the watcher.
	 */
	protected void initView() {

		headInitView();

		textLenthTv = (TextView) findViewById(R.id.text_length);
		inputTextEt = (EditText) findViewById(R.id.et_notice_text);
		KeyboardUtils.showSoftInput(this, inputTextEt);

		familyName = mClub.mName;
		familyNotice = mClub.welcome;
		// A null or empty notice falls back to a default greeting built from the club name.
		if (!TextUtils.isEmpty(familyNotice)) {
			inputTextEt.setText(familyNotice);
		} else {
			inputTextEt.setText("欢迎来到" + familyName + "!");
		}
		textLenthTv.setText("剩余：" + (maxNum - inputTextEt.getText().length())
				+ "字");

		// Puts the cursor after the prefilled text so that typing appends to it.
		inputTextEt.setSelection(inputTextEt.getText().length());
		inputTextEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Recomputed on every edit from the full text length, so pasting or deleting a
				// block updates the count in one step.
				textLenthTv.setText("剩余：" + (maxNum - s.length()) + "字");
			}
		});

	}

	/**
	 * Sets up the header: back and a visible save button both go to onClick. It also starts a
	 * getMyClub request, and that request's result is only logged.
	 */
	public void headInitView() {
		findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(
				this);
		((TextView) findViewById(com.kuaiyuhudong.djshow.R.id.head_title)).setText("公告");
		Button save = (Button) findViewById(com.kuaiyuhudong.djshow.R.id.head_right);
		save.setOnClickListener(this);
		save.setVisibility(View.VISIBLE);
		save.setText("  保存  ");
		Club club = new Club(Club.ClubType.Info);
		club.getMyClub(true);
		club.setListener(new SimpleRequestListener() {
			@Override
			public void onRequestFinished(RequestObj robj) {
				super.onRequestFinished(robj);
				ULog.d("====mgetmyclub=", robj.toString());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.kuaiyuhudong.djshow.R.id.head_back:
			KeyboardUtils.hideSoftInput(this, inputTextEt);
			finish();
			break;
		case com.kuaiyuhudong.djshow.R.id.head_right:
			KeyboardUtils.hideSoftInput(this, inputTextEt);
			// The edited text is stored on the club's room object before editClub is called.
			mClub.mRoom.welcome = inputTextEt.getText().toString();
			mClub.editClub();
			mClub.setListener(new SimpleRequestListener() {
				@Override
				public void onRequestFinished(RequestObj robj) {
					super.onRequestFinished(robj);
					// Writes the same club object into both places onCreate reads from, so the
					// next launch starts from the edited club.
					Session.getCurrentAccount().mClub = mClub;
					LiveRoomShareObject.getInstance().setClub(mClub);
					ULog.d("====FarmilyNoticeAcitivy=", mClub.welcome
							+ "robj" + robj.toString());
				}

				@Override
				public void onRequestFailed(RequestObj robj) {
					KShareUtil.showToastJsonStatus(FarmilyNoticeActivity.this,
							robj);
					finish();
				}
			});
			// The activity closes right after starting the request; the listener's callbacks run
			// without waiting for the screen.
			finish();
			break;
		}
	}

	/**
	 * Callback for keyboard visibility changes; t is the hidden height plus any recorded offset.
	 */
	interface IKeyBoardVisibleListener {
		public void onSoftKeyBoardVisible(boolean visible, int t);
	}

	/**
	 * Last state reported; only changes from it reach the listener.
	 */
	boolean isVisiableForLast = false;
	/**
	 * Offset recorded from the first negative height difference and added to every later report.
	 */
	int deltaHeight = 0;

	/**
	 * Registers a global layout listener on the decor view. On each layout pass it compares the
	 * visible window frame with the decor height minus the status bar.
	 */
	public void addOnSoftKeyBoardVisibleListener(Activity context,
			IKeyBoardVisibleListener listener) {

		final View decorView = context.getWindow().getDecorView();
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						Rect r = new Rect();
						decorView.getWindowVisibleDisplayFrame(r);
						int visibleHeight = r.bottom - r.top;
						int contentHeight = decorView.getHeight()
								- DisplayUtils.getStatusBarHeight(FarmilyNoticeActivity.this);
						// Hidden height. For example, content 1800 and visible 1000 give t = 800
						// and a ratio of about 0.56, which counts as the keyboard being shown.
						int t = contentHeight - visibleHeight;

						// Set at most once, while it is still zero. For example, t = -60 stores
						// 60, and later reports add 60 to t.
						if (t < 0 && deltaHeight == 0) {
							deltaHeight = -t;
						}

						// the keyboard counts as shown once less than 80% of the content is visible
						boolean tempVisiable;
						if ((double) visibleHeight / contentHeight < 0.8) {
							tempVisiable = true;
						} else {
							tempVisiable = false;
						}
						if (tempVisiable != isVisiableForLast) {
							listener.onSoftKeyBoardVisible(tempVisiable, t
									+ deltaHeight);

						}
						isVisiableForLast = tempVisiable;
					}

				});

	}

}
