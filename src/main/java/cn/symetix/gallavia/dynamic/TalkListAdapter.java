/*
 * Builds list rows for Talk items in code, with no layout file, and fills them on each getView
 * call. A recycled row is reused through its ViewHolder tag; otherwise createRow builds the view
 * tree and stores its text and image views in a new holder. The holder's views are then filled
 * from the item, with the face picture loaded through ImageLoaderUtil. formatTime picks a shorter
 * date pattern the closer the time is to now, and hasLine, fixed at construction, decides whether
 * every row gets a divider.
 */
package cn.symetix.gallavia.dynamic;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.symetix.gallavia.message.model.Talk;
import cn.symetix.gallavia.utils.DisplayUtils;
import cn.symetix.gallavia.utils.ImageLoaderUtil;

import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.utils.ImageUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Rows of the private talk list: the other side's face and name, the last message, its time and
 * a badge with the unread count.
 */
public class TalkListAdapter extends ArrayListAdapter<Talk> {

	/**
	 * Read only in createRow; being final, it applies in the same way to every row this adapter
	 * builds.
	 */
	private final boolean hasLine;

	/**
	 * Rows built through this constructor get the divider.
	 */
	public TalkListAdapter(Activity context) {
		this(context, true);
	}

	/**
	 * @param hasLine whether each row has a divider line under it
	 */
	public TalkListAdapter(Activity context, boolean hasLine) {
		super(context);
		this.hasLine = hasLine;
	}

	/**
	 * Holds the views createRow made for one row and is stored as the row's tag, so a recycled row
	 * is refilled without searching its view tree.
	 */
	public static class ViewHolder {
		public ImageView face;
		public TextView name;
		public TextView summary;
		public TextView time;
		public TextView messagenum;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Talk talk = (Talk) getItem(position);
		ViewHolder holder;
		// A recycled view whose tag is not a ViewHolder was not built here, so a new row is built
		// instead of reusing it.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			holder = new ViewHolder();
			convertView = createRow(holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null item returns the row unfilled, so its views keep whatever they showed before.
		if (talk == null) {
			return convertView;
		}
		holder.name.setText(talk.getName());
		// nonNull stops a missing summary from appearing as the word null, which string
		// concatenation would give; a failed talk gets a fixed prefix before its summary.
		holder.summary.setText(talk.isFailed() ? "[发送失败] " + nonNull(talk.getSummary()) : nonNull(talk.getSummary()));
		holder.time.setText(formatTime(talk.getLastTime()));
		int unread = talk.getUnread();
		// The badge shows the count up to 99 and 99+ above it, e.g. 5 gives "5" and 150 gives
		// "99+"; zero or a negative count hides it with GONE, so it takes no space.
		if (unread > 0) {
			holder.messagenum.setVisibility(View.VISIBLE);
			holder.messagenum.setText(unread > 99 ? "99+" : String.valueOf(unread));
		} else {
			holder.messagenum.setVisibility(View.GONE);
		}
		ImageLoaderUtil.getInstance().displayImage(talk.getFaceUrl(), holder.face, ImageUtil.getOvalDefaultOption());
		return convertView;
	}

	private View createRow(ViewHolder holder) {
		// Padding in px converted from 12dp, also reused for the text column's margins and the
		// divider's indent.
		int pad = DisplayUtils.dip2px(mContext, 12);
		LinearLayout row = new LinearLayout(mContext);
		row.setOrientation(LinearLayout.VERTICAL);
		row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout content = new LinearLayout(mContext);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setGravity(Gravity.CENTER_VERTICAL);
		content.setPadding(pad, pad, pad, pad);
		row.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		int faceSize = DisplayUtils.dip2px(mContext, 48);
		holder.face = new ImageView(mContext);
		holder.face.setScaleType(ImageView.ScaleType.CENTER_CROP);
		content.addView(holder.face, new LinearLayout.LayoutParams(faceSize, faceSize));

		LinearLayout texts = new LinearLayout(mContext);
		texts.setOrientation(LinearLayout.VERTICAL);
		// Width 0 with weight 1 makes the name and summary column take all space left between the
		// face and the time column, so long text gets cut instead of pushing the time out.
		LinearLayout.LayoutParams textsLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		textsLp.leftMargin = pad;
		textsLp.rightMargin = pad;
		content.addView(texts, textsLp);
		holder.name = newText(16, 0xff333333);
		texts.addView(holder.name);
		holder.summary = newText(13, 0xff999999);
		texts.addView(holder.summary);

		LinearLayout side = new LinearLayout(mContext);
		side.setOrientation(LinearLayout.VERTICAL);
		side.setGravity(Gravity.END);
		content.addView(side);
		holder.time = newText(12, 0xff999999);
		side.addView(holder.time);
		holder.messagenum = newText(11, 0xffffffff);
		holder.messagenum.setGravity(Gravity.CENTER);
		holder.messagenum.setBackgroundColor(0xffff4c4c);
		int badgePad = DisplayUtils.dip2px(mContext, 4);
		holder.messagenum.setPadding(badgePad, 0, badgePad, 0);
		LinearLayout.LayoutParams badgeLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		badgeLp.topMargin = badgePad;
		badgeLp.gravity = Gravity.END;
		side.addView(holder.messagenum, badgeLp);

		if (hasLine) {
			View line = new View(mContext);
			line.setBackgroundColor(0x1a000000);
			LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
			// The divider starts under the text column, after padding, face and margin, e.g. 12 +
			// 48 + 12 = 72dp converted to px.
			lineLp.leftMargin = pad + faceSize + pad;
			row.addView(line, lineLp);
		}
		return row;
	}

	private TextView newText(int sp, int color) {
		TextView tv = new TextView(mContext);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setTextColor(color);
		// One line with an ellipsis at the end, so long names and summaries end in an ellipsis
		// instead of wrapping and changing the row height.
		tv.setSingleLine(true);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		return tv;
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	/** Today's times as HH:mm, older ones as MM-dd, earlier years as yyyy-MM-dd. */
	private static String formatTime(Long time) {
		// A missing or non-positive time gives an empty string, so the time view shows nothing.
		if (time == null || time <= 0) {
			return "";
		}
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		Calendar now = Calendar.getInstance();
		String pattern;
		if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
			pattern = "yyyy-MM-dd";
		} else if (then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
			pattern = "MM-dd";
		} else {
			pattern = "HH:mm";
		}
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
	}
}
