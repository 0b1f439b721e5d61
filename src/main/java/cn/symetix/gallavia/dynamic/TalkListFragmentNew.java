package cn.symetix.gallavia.dynamic;

/**
 * The messages tab of the main screen: the private talk pages (friends and strangers) of
 * TalkListFragmentSiXin, under the tab's notify and refresh calls.
 */
public class TalkListFragmentNew extends TalkListFragmentSiXin {

	/**
	 * Each call builds a new fragment; this class adds no state of its own.
	 */
	public static TalkListFragmentNew newInstance() {
		return new TalkListFragmentNew();
	}
}
