/*
 * Builds a vertical strip in code, a one-line label over a 4dp horizontal progress bar. Both
 * update methods end in show, which writes the label and passes the clamped ratio to the helper as
 * a progress change from the bar's current value. A null FansGroup clears the strip directly,
 * without the helper.
 */
package cn.symetix.gallavia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.gallavia.blackbeauty.room.game.fans.model.FansGroup;
import cn.symetix.gallavia.room.message.FansProgressMessage;
import cn.symetix.gallavia.utils.AnimatorHelper;

/**
 * Fans group task strip of the live room: the current mission's name and fan count over a
 * progress bar of 1000 steps. A negative completion ratio (mission not completed) shows as an
 * empty bar.
 */
public class FansView extends LinearLayout {

	private ProgressBar pb;
	private TextView tvMission;
	private AnimatorHelper pbHelper;

	public FansView(Context context) {
		super(context);
		initView(context);
	}

	public FansView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		tvMission = new TextView(context);
		tvMission.setSingleLine(true);
		tvMission.setTextSize(10);
		tvMission.setTextColor(0xffffffff);
		addView(tvMission, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		pb = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		pb.setMax(1000);
		pb.setProgress(0);
		// 4dp to pixels, rounded. Example: density 2.75 gives 11.5, cut to 11 px.
		int barHeight = (int) (4 * context.getResources().getDisplayMetrics().density + 0.5f);
		addView(pb, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
		// Progress changes go through this helper for pb, with 300 passed as its second argument;
		// show does not set the bar's progress itself.
		pbHelper = AnimatorHelper.obtain(pb, 300);
	}

	public void updateProgress(FansGroup value) {
		if (value == null) {
			pb.setProgress(0);
			tvMission.setText("");
			return;
		}
		show(value.getCurrent_mission_name(), value.getFans_count(), value.getCompleted_ratio());
	}

	/** A null message leaves the strip as it is. */
	public void updateProgress(FansProgressMessage value) {
		if (value == null) {
			return;
		}
		show(value.current_mission_name, value.fans_count, value.completed_ratio);
	}

	private void show(String missionName, int fansCount, float ratio) {
		String name = missionName == null ? "" : missionName;
		// The fan count is appended only when positive. Example: "Task" and 12 give "Task 12",
		// while 0 leaves "Task".
		tvMission.setText(fansCount > 0 ? name + " " + fansCount : name);
		// The ratio is clamped to 0..1 and scaled to the 1000 steps, with the cast dropping the
		// fraction. Example: 0.4567 gives 456; -1 gives 0; 1.3 gives 1000.
		float progress = Math.max(0f, Math.min(1f, ratio));
		pbHelper.updateProp(new AnimatorHelper.PropHolder("progress", pb.getProgress(), (int) (progress * 1000)));
	}
}
