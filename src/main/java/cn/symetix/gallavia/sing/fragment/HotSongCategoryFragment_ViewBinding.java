/*
 * Binds the fragment's rcv and refresh_layout fields to views found by id in a given root view.
 * unbind clears them again.
 */
package cn.symetix.gallavia.sing.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kuaiyuhudong.djshow.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class HotSongCategoryFragment_ViewBinding implements Unbinder {

	private HotSongCategoryFragment target;
	
	@UiThread
	public HotSongCategoryFragment_ViewBinding(HotSongCategoryFragment target, View source) {
		this.target = target;

		// findRequiredViewAsType throws if the id is missing or the view has another type, so the
		// binding fails fast.
		target.rcv = Utils.findRequiredViewAsType(source, R.id.rcv, "field 'rcv'", RecyclerView.class);
		target.refresh_layout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refresh_layout'", SmartRefreshLayout.class);

	}

	@Override
	public void unbind() {
		HotSongCategoryFragment target = this.target;
		if (target == null) {
			// A second unbind is rejected, because target has already been set to null.
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.rcv = null;
		target.refresh_layout = null;

	}
}
