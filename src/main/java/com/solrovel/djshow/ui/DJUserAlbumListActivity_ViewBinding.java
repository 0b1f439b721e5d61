/*
 * Butter Knife style binding that finds the refresh layout and the RecyclerView inside a source
 * view and assigns them to the activity's package-private fields. unbind clears both fields and
 * the stored target before calling the base unbind.
 */
package com.solrovel.djshow.ui;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.gallavia.yage.ui.BaseActivity_ViewBinding;
import com.kuaiyuhudong.djshow.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class DJUserAlbumListActivity_ViewBinding extends BaseActivity_ViewBinding {
    private DJUserAlbumListActivity target;

    @UiThread
    public DJUserAlbumListActivity_ViewBinding(DJUserAlbumListActivity target) {
        // With no explicit source, the search runs over the whole window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DJUserAlbumListActivity_ViewBinding(DJUserAlbumListActivity target, View source) {
        super(target, source);

        this.target = target;

        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.mainRv = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        DJUserAlbumListActivity target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.mainRv = null;

        super.unbind();
    }
}
