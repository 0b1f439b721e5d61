/*
 * Connects a DJMainAlbumListFragmentXiaomi to its inflated layout. The constructor finds the
 * refresh layout and the list by id in the source view and assigns them to the fragment. It also
 * hooks the history button and the toolbar search text so that a tap on either reaches the
 * fragment's single onClick. unbind reverses all of it and may run only once per binding.
 */
package com.solrovel.djshow.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kuaiyuhudong.djshow.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class DJMainAlbumListFragmentXiaomi_ViewBinding implements Unbinder {
    private DJMainAlbumListFragmentXiaomi target;

    /**
     * Kept so unbind can detach the history button's click listener; the search text view below is
     * kept for the same reason.
     */
    private View view7f0904af;
    private View view7f090ce4;

    public DJMainAlbumListFragmentXiaomi_ViewBinding(final DJMainAlbumListFragmentXiaomi target, View source) {
        this.target = target;

        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.mainRv = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.main_video_rv, "field 'mainRv'", RecyclerView.class);
        view7f0904af =  Utils.findRequiredView(source, cn.symetix.gallavia.R.id.history_btn, "method 'onClick'");
        // The debouncing listener drops rapid repeat taps. Both views feed one onClick, which must
        // tell them apart by the view it receives.
        view7f0904af.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view7f090ce4 =  Utils.findRequiredView(source, cn.symetix.gallavia.R.id.toolbar_search_tv, "method 'onClick'");
        view7f090ce4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        DJMainAlbumListFragmentXiaomi target = this.target;
        // A null target means unbind already ran, so a second call throws instead of doing
        // nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.refreshLayout = null;
        target.mainRv = null;

        view7f0904af.setOnClickListener(null);
        view7f0904af = null;
        view7f090ce4.setOnClickListener(null);
        view7f090ce4 = null;
    }
}
