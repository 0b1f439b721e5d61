package cn.symetix.gallavia.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Limits an input to a number of half-width units: a Chinese character counts as two, any other
 * character as one. A listener hears the length after each accepted change (in full-width
 * characters, units rounded up by half) and when an insertion is refused for being too long.
 */
public class NameLengthFilter implements InputFilter {

	public interface NameFilterListener {
		void outOfLength();

		void showLength(int length);
	}

	private final int maxUnits;
	private NameFilterListener listener;

	public NameLengthFilter(int maxUnits) {
		this.maxUnits = maxUnits;
	}

	public void setNameFilterListener(NameFilterListener listener) {
		this.listener = listener;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String inserted = source.subSequence(start, end).toString();
		// The text without the range dstart..dend, so a replacement is measured without the
		// characters it replaces.
		String kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString();
		// With a limit of 10, "ab" plus four Chinese characters is 2 + 8 = 10 units and passes;
		// one more character is refused.
		int total = units(kept) + units(inserted);
		if (total > maxUnits) {
			if (listener != null) {
				listener.outOfLength();
			}
			// The whole insertion is refused.
			return "";
		}
		if (listener != null) {
			// 7 units show as 4.
			listener.showLength((total + 1) / 2);
		}
		// null keeps the inserted text as typed.
		return null;
	}

	private static int units(String s) {
		return s.length() + StringUtil.getChineseCount(s);
	}
}
