/*
 * Shows a dialog listing the given strings, reports the tapped item's text and index to a
 * listener, and then closes; the cancel button only closes it. show() packs the title and items
 * into the fragment arguments, attaches the listener and adds the fragment under TAG.
 */
package com.garretra.kshare.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.fragment.app.FragmentActivity;

import cn.symetix.gallavia.R;

import eu.inmite.android.lib.dialogs.BaseDialogFragment;

public class FavoriteCharacterDialogFragment extends BaseDialogFragment {

	private static String ARG_TITLE = "title";
	private static String ARG_ITEMS = "items";

	/**
	 * Kept in a field rather than the arguments bundle, so a fragment recreated from its arguments
	 * has no listener. Without one, item taps neither report nor dismiss.
	 */
	IFavoriteCharacterDialogListener mListener;

	public static FavoriteCharacterDialogFragment show(
			FragmentActivity activity, String title, String[] items,
			IFavoriteCharacterDialogListener l) {
		FavoriteCharacterDialogFragment list = new FavoriteCharacterDialogFragment();
		Bundle argument = new Bundle();
		argument.putString(ARG_TITLE, title);
		argument.putStringArray(ARG_ITEMS, items);
		list.setListener(l);
		list.setArguments(argument);
		list.show(activity.getSupportFragmentManager(), FavoriteCharacterDialogFragment.TAG);
		return list;
	}

	public static String TAG = "list";

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void setListener(IFavoriteCharacterDialogListener l) {
		this.mListener = l;
	}

	private String[] getItems() {
		return this.getArguments().getStringArray(ARG_ITEMS);
	}

	private String getTitle() {
		// Returns a fixed prompt; the ARG_TITLE value is not read here.
		return "温馨提示";
	}

	@Override
	public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
		builder.setTitle(getTitle());
		builder.setItems(
				new ArrayAdapter<String>(getActivity(),
						R.layout.item_list, R.id.list_item_text,
						getItems()), 0, new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						if (mListener != null) {
							// Items are read again from the arguments, the same array given to the
							// adapter, so position indexes it directly.
							mListener.onListItemSelected(
									getItems()[position], position);
							dismiss();
						}
					}
				});

		builder.setPositiveButton(R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return builder;
	}
}
