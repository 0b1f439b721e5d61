package cn.symetix.gallavia.game.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Game progress row: the player's avatar, a progress bar with a star at its goal, the texts at
 * its two ends and the level. Its child views are bound by ProgressLayout_ViewBinding from the
 * layout it is inflated with.
 */
public class ProgressLayout extends FrameLayout {

	/**
	 * These fields are package-private and not final so that ProgressLayout_ViewBinding can assign
	 * them. They stay null until that binding has run.
	 */
	ImageView avatar;
	ProgressBar progressBar;
	ImageView star;
	TextView tipStart;
	TextView tvLevel;
	TextView tipEnd;

	public ProgressLayout(Context context) {
		super(context);
	}

	public ProgressLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
