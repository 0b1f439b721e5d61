/*
 * Fills PMShareActivity's nine annotated view fields by finding each id under a root view, and
 * clears them again in unbind. The one-argument constructor uses the window's decor view as that
 * root. findRequiredViewAsType throws when an id is missing or its view has another type, and
 * names the quoted field in its message.
 */
package cn.symetix.gallavia.share;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.widget.BaseRecyclerView;
import cn.symetix.gallavia.widget.PMInterceptLayout;

public class PMShareActivity_ViewBinding implements Unbinder {
    private PMShareActivity target;

    /**
     * Needs setContentView to have run first, so the decor view already holds the layout.
     */
    public PMShareActivity_ViewBinding(PMShareActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PMShareActivity_ViewBinding(PMShareActivity target, View source) {
        this.target = target;

        target.btnShare = Utils.findRequiredViewAsType(source, R.id.btnShare, "field 'btnShare'", TextView.class);
        target.contentLayout = Utils.findRequiredViewAsType(source, R.id.contentLayout, "field 'contentLayout'", PMInterceptLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", BaseRecyclerView.class);
        target.btnSearchClose = Utils.findRequiredViewAsType(source, R.id.search_close_btn, "field 'btnSearchClose'", ImageView.class);
        target.btnSearch = Utils.findRequiredViewAsType(source, R.id.search_btn, "field 'btnSearch'", TextView.class);
        target.btnSearchCancel = Utils.findRequiredViewAsType(source, R.id.iv_search_cancel, "field 'btnSearchCancel'", ImageView.class);
        target.searchEditText = Utils.findRequiredViewAsType(source, R.id.search_edit_text, "field 'searchEditText'", EditText.class);
        target.searchView = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'searchView'", ViewGroup.class);
        target.headLayout = Utils.findRequiredViewAsType(source, R.id.head_title_linearLayout, "field 'headLayout'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        PMShareActivity target = this.target;
        // Works once: target is nulled before the fields are cleared, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnShare = null;
        target.contentLayout = null;
        target.recyclerView = null;
        target.btnSearchClose = null;
        target.btnSearch = null;
        target.btnSearchCancel = null;
        target.searchEditText = null;
        target.searchView = null;
        target.headLayout = null;
    }
}
