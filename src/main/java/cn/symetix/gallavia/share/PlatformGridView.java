package cn.symetix.gallavia.share;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gallavia.blackbeauty.utils.ThemeUtils;
import cn.symetix.gallavia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The share sheet's grid of targets: WeChat, Moments, QQ, Qzone and Weibo always; the app's own
 * feed when forwarding there is possible, private message when it is allowed, and copying the
 * link for web pages. Tapping a target hands it to the sheet (OnekeyShare.share).
 */
public class PlatformGridView extends LinearLayout {

	/** A share target; its value is the platform name a Platform carries. */
	public enum SharePlatformType {
		WeChat("Wechat"), WeChatMoments("WechatMoments"),
		QQ_QZONE("qq_qzone"), QQSSO("qq"), Sina("sina"),
		SheJiao("shejiao"), GallaVia("gallavia"),
		PrivateMessage("private_message"), CopyUrl("copy_url");

		private final String mValue;

		SharePlatformType(String value) {
			mValue = value;
		}

		public String getValue() {
			return mValue;
		}

		/** Matches case-insensitively; null, empty or unknown names give SheJiao. */
		public static SharePlatformType getType(String type) {
			if (!TextUtils.isEmpty(type)) {
				for (SharePlatformType item : values()) {
					if (type.equalsIgnoreCase(item.mValue)) {
						return item;
					}
				}
			}
			// Unknown names fall back to SheJiao rather than failing.
			return SheJiao;
		}
	}

	private static final int COLUMNS = 4;

	private final Activity mActivity;
	private final boolean isWeiboLiu;
	private final List<Platform> mPlatforms = new ArrayList<Platform>();
	private final List<String> mLabels = new ArrayList<String>();
	private OnekeyShare mParent;
	private HashMap<String, Object> mReqMap;
	private boolean mSilent;

	/**
	 * @param isWeiboLiu all targets in one row (the feed's compact sheet) instead of rows of four
	 */
	public PlatformGridView(Activity activity, boolean hasGallavia, boolean isWeiboLiu, boolean hasPrivateMessage,
			boolean isWebPage) {
		super(activity);
		mActivity = activity;
		this.isWeiboLiu = isWeiboLiu;
		setOrientation(VERTICAL);
		// The order of these calls is the grid order, left to right and then row by row.
		add(SharePlatformType.WeChat, "微信");
		add(SharePlatformType.WeChatMoments, "朋友圈");
		add(SharePlatformType.QQSSO, "QQ");
		add(SharePlatformType.QQ_QZONE, "QQ空间");
		add(SharePlatformType.Sina, "微博");
		if (hasGallavia) {
			add(SharePlatformType.GallaVia, "转发");
		}
		if (hasPrivateMessage) {
			add(SharePlatformType.PrivateMessage, "私信");
		}
		if (isWebPage) {
			add(SharePlatformType.CopyUrl, "复制链接");
		}
		buildRows();
	}

	/** The request parameters of the share and whether it runs without further prompts. */
	public void setData(HashMap<String, Object> reqMap, boolean silent) {
		mReqMap = reqMap;
		mSilent = silent;
	}

	public void setParent(OnekeyShare parent) {
		mParent = parent;
	}

	public HashMap<String, Object> getReqMap() {
		return mReqMap;
	}

	public boolean isSilent() {
		return mSilent;
	}

	private void add(SharePlatformType type, String label) {
		// Every target gets the same default icon.
		Platform platform = new Platform(type.getValue());
		platform.iconId = R.drawable.dj_share_ic_default;
		// mPlatforms and mLabels are parallel lists; buildRows reads both at the same index.
		mPlatforms.add(platform);
		mLabels.add(label);
	}

	private void buildRows() {
		// columns is never 0, as five targets are always added; with isWeiboLiu, i % columns is 0
		// only at i == 0, so one row holds all.
		int columns = isWeiboLiu ? mPlatforms.size() : COLUMNS;
		int pad = dp(10);
		LinearLayout row = null;
		for (int i = 0; i < mPlatforms.size(); i++) {
			// A new row starts every COLUMNS cells; e.g. 7 targets give rows of 4 and 3.
			if (i % columns == 0) {
				row = new LinearLayout(mActivity);
				row.setOrientation(HORIZONTAL);
				addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			final Platform platform = mPlatforms.get(i);
			LinearLayout cell = new LinearLayout(mActivity);
			cell.setOrientation(VERTICAL);
			cell.setGravity(Gravity.CENTER);
			cell.setPadding(pad, pad, pad, pad);
			ImageView icon = new ImageView(mActivity);
			icon.setImageResource(platform.iconId);
			cell.addView(icon, new LayoutParams(dp(48), dp(48)));
			TextView text = new TextView(mActivity);
			text.setText(mLabels.get(i));
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			// The colour follows the theme at build time; a later theme change needs a new grid.
			text.setTextColor(mActivity.getResources().getColor(ThemeUtils.getInstance().isLightTheme() ? R.color.wb_text_dark_light : R.color.bb_text_dark_light));
			text.setGravity(Gravity.CENTER);
			cell.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			// Taps before setParent do nothing.
			cell.setOnClickListener(v -> {
				if (mParent != null) {
					mParent.share(platform);
				}
			});
			// Width 0 with weight 1 splits the row evenly between its cells.
			row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// The last row keeps cells the same width as full rows.
		if (row != null && !isWeiboLiu) {
			// e.g. 7 targets leave 3 in the last row, so one empty cell is added; a full last row
			// gets none.
			for (int i = mPlatforms.size() % columns; i > 0 && i < columns; i++) {
				row.addView(new LinearLayout(mActivity), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
		}
	}

	private int dp(int value) {
		// Uses the current display density; e.g. 48 dp at density 3 is 144 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}
}
