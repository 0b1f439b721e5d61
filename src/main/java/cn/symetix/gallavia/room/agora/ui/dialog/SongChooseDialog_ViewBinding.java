/*
 * Connects SongChooseDialog's view fields to the views of its inflated layout and later clears
 * them. The constructor looks up each of the twelve ids under source, checks its type and assigns
 * the matching field in one pass. unbind nulls the same twelve fields and drops the dialog
 * reference, so it can succeed only once per binding.
 */
package cn.symetix.gallavia.room.agora.ui.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class SongChooseDialog_ViewBinding implements Unbinder {
    private SongChooseDialog target;

    public SongChooseDialog_ViewBinding(SongChooseDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if an id is missing or its view has the wrong class. The
        // quoted field description appears in that error.
        target.tvSongChooseTitle = Utils.findRequiredViewAsType(source, R.id.tvSongChooseTitle, "field 'tvSongChooseTitle'", TextView.class);
        target.songListView = Utils.findRequiredViewAsType(source, R.id.songListView, "field 'songListView'", RecyclerView.class);
        target.chooseSongBtn = Utils.findRequiredViewAsType(source, R.id.chooseSongBtn, "field 'chooseSongBtn'", TextView.class);
        target.tvEmptyView = Utils.findRequiredViewAsType(source, R.id.tvEmptyView, "field 'tvEmptyView'", TextView.class);
        target.notHostLayout = Utils.findRequiredViewAsType(source, R.id.notHostLayout, "field 'notHostLayout'", LinearLayout.class);
        target.hostLayout = Utils.findRequiredViewAsType(source, R.id.hostLayout, "field 'hostLayout'", LinearLayout.class);
        target.controlMic = Utils.findRequiredViewAsType(source, R.id.controlMic, "field 'controlMic'", TextView.class);
        target.controlGetSong = Utils.findRequiredViewAsType(source, R.id.controlGetSong, "field 'controlGetSong'", TextView.class);
        target.tvAnchorTip = Utils.findRequiredViewAsType(source, R.id.tvAnchorTip, "field 'tvAnchorTip'", TextView.class);
        // The layout id chooseSongTip maps to the field tvChooseSongTip, so renaming either one
        // needs this line changed.
        target.tvChooseSongTip = Utils.findRequiredViewAsType(source, R.id.chooseSongTip, "field 'tvChooseSongTip'", TextView.class);
        target.contentLayout = Utils.findRequiredViewAsType(source, R.id.contentLayout, "field 'contentLayout'", RelativeLayout.class);
        target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        SongChooseDialog target = this.target;
        // A second unbind throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields means the dialog no longer holds the views after they are released.
        target.tvSongChooseTitle = null;
        target.songListView = null;
        target.chooseSongBtn = null;
        target.tvEmptyView = null;
        target.notHostLayout = null;
        target.hostLayout = null;
        target.controlMic = null;
        target.controlGetSong = null;
        target.tvAnchorTip = null;
        target.tvChooseSongTip = null;
        target.contentLayout = null;
        target.rootLayout = null;
    }
}
