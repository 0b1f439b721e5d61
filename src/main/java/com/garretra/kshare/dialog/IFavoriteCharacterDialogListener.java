package com.garretra.kshare.dialog;

/**
 * Callback for an item picked in FavoriteCharacterDialogFragment.
 */
public interface IFavoriteCharacterDialogListener {
	/**
	 * @param selected : 选中的项
	 * @param which : 选中项的位置
	 */
	public void onListItemSelected(String selected, int which);
}
