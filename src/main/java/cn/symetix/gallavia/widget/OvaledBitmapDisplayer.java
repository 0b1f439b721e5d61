package cn.symetix.gallavia.widget;

/**
 * Image loader displayer that shows the loaded bitmap as a plain oval (no inset line) at the
 * ImageView's current size.
 */
public class OvaledBitmapDisplayer extends OvaledCornerBitmapDisplayer {

	public OvaledBitmapDisplayer() {
		// Zero passed to the parent leaves out the inset line.
		super(0);
	}
}
