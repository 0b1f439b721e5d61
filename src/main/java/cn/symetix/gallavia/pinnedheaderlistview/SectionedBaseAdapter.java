/*
 * Maps a flat ListView position onto sections, where each section takes its item count plus one
 * position, the header first. Subclasses answer per section, and the final getCount, getItem,
 * getItemId and getView turn a list position into section and in-section index before calling
 * them. Lookups walk the sections from the start and cache answers per position; the counts are
 * cached too, and every cache is cleared in notifyDataSetChanged and notifyDataSetInvalidated, so
 * subclasses must call one of them after their data changes. For example, sections of 2 and 3
 * items give count 7, headers at 0 and 3.
 */
package cn.symetix.gallavia.pinnedheaderlistview;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * List adapter made of sections: each section is a header row followed by its items. Subclasses
 * answer per section; this class maps list positions to (section, position in section).
 */
public abstract class SectionedBaseAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedSectionedHeaderAdapter {

	/**
	 * Two view types let the ListView recycle header and item views separately; getViewTypeCount
	 * must stay 2 to match.
	 */
	private static final int HEADER_VIEW_TYPE = 0;
	private static final int ITEM_VIEW_TYPE = 1;

	/** Cached per-position answers, cleared whenever the data changes. */
	private final SparseIntArray mSectionCache = new SparseIntArray();
	/**
	 * Uses -2 as its missing mark because -1 is a real answer, the header row.
	 */
	private final SparseIntArray mSectionPositionCache = new SparseIntArray();
	/**
	 * -1 means not yet computed; the section lookups fill them on demand.
	 */
	private int mCount = -1;
	private int mSectionCount = -1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public void notifyDataSetChanged() {
		// Caches cleared before super, so observers that re-query right away get fresh answers.
		clearCaches();
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		clearCaches();
		super.notifyDataSetInvalidated();
	}

	private void clearCaches() {
		mSectionCache.clear();
		mSectionPositionCache.clear();
		mCount = -1;
		mSectionCount = -1;
	}

	private int sectionCount() {
		if (mSectionCount < 0) {
			mSectionCount = getSectionCount();
		}
		return mSectionCount;
	}

	@Override
	public final int getCount() {
		if (mCount >= 0) {
			return mCount;
		}
		int count = 0;
		for (int i = 0; i < sectionCount(); i++) {
			// Plus one for each section's header row.
			count += getCountForSection(i) + 1;
		}
		mCount = count;
		return count;
	}

	@Override
	public final Object getItem(int position) {
		return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public final long getItemId(int position) {
		return getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (isSectionHeader(position)) {
			return getSectionHeaderView(getSectionForPosition(position), convertView, parent);
		}
		return getItemView(getSectionForPosition(position), getPositionInSectionForPosition(position), convertView, parent);
	}

	@Override
	public int getItemViewType(int position) {
		return isSectionHeader(position) ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows cannot be tapped; areAllItemsEnabled returning false is needed for the
		// ListView to ask this per position.
		return !isSectionHeader(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public final int getSectionForPosition(int position) {
		// -1 never clashes with a real section, which is always 0 or more.
		int cached = mSectionCache.get(position, -1);
		if (cached != -1) {
			return cached;
		}
		int sectionStart = 0;
		for (int i = 0; i < sectionCount(); i++) {
			int sectionEnd = sectionStart + getCountForSection(i) + 1;
			if (position >= sectionStart && position < sectionEnd) {
				mSectionCache.put(position, i);
				return i;
			}
			sectionStart = sectionEnd;
		}
		return 0;
	}

	/** Index within its section of the item at position; -1 for a header row. */
	public int getPositionInSectionForPosition(int position) {
		int cached = mSectionPositionCache.get(position, -2);
		if (cached != -2) {
			return cached;
		}
		int sectionStart = 0;
		for (int i = 0; i < sectionCount(); i++) {
			int sectionEnd = sectionStart + getCountForSection(i) + 1;
			if (position >= sectionStart && position < sectionEnd) {
				// Minus one for the header, so the header gives -1; e.g. with sections of 2 and 3,
				// position 4 gives 4 - 3 - 1 = 0.
				int positionInSection = position - sectionStart - 1;
				mSectionPositionCache.put(position, positionInSection);
				return positionInSection;
			}
			sectionStart = sectionEnd;
		}
		return 0;
	}

	@Override
	public final boolean isSectionHeader(int position) {
		// Not cached; walks section starts and stops early once they pass the position.
		int sectionStart = 0;
		for (int i = 0; i < sectionCount(); i++) {
			if (position == sectionStart) {
				return true;
			} else if (position < sectionStart) {
				return false;
			}
			sectionStart += getCountForSection(i) + 1;
		}
		return false;
	}
}
