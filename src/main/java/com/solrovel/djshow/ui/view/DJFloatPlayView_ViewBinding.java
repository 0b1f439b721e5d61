/*
 * Connects DJFloatPlayView's annotated fields to the child views of a source view and routes
 * clicks on the play button, playlist button, next button and layout root to its onViewClicked.
 * ButterKnife.bind(target) finds this class by its name and uses the one-argument constructor, so
 * the target itself is the source. unbind undoes this once: it nulls the four target fields,
 * removes the four click listeners and throws if called again.
 */
package com.solrovel.djshow.ui.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.view.CircleImageView;

public class DJFloatPlayView_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private DJFloatPlayView target;
    /**
     * The clickable views are kept so unbind can remove their listeners.
     */
    private View floatPlayerPlayView;
    private View songListView;
    private View nextView;
    private View layoutView;

    public DJFloatPlayView_ViewBinding(DJFloatPlayView target) {
        this(target, target);
    }

    public DJFloatPlayView_ViewBinding(final DJFloatPlayView target, View source) {
        this.target = target;

        // A missing id or a view of another type fails here with a message that names the field.
        target.floatPlayerSongTitle = Utils.findRequiredViewAsType(source, R.id.float_player_song_title, "field 'floatPlayerSongTitle'", TextView.class);
        target.floatPlayerProgressbar = Utils.findRequiredViewAsType(source, R.id.float_player_progressbar, "field 'floatPlayerProgressbar'", ProgressBar.class);
        target.floatPlayerSongFaceIv = Utils.findRequiredViewAsType(source, R.id.float_player_song_face_iv, "field 'floatPlayerSongFaceIv'", CircleImageView.class);
        View view;
        // The play button is both a field and a click target, so it is found once, cast for the
        // field and reused for the listener.
        view = Utils.findRequiredView(source, R.id.float_player_play, "field 'floatPlayerPlay' and method 'onViewClicked'");
        target.floatPlayerPlay = Utils.castView(view, R.id.float_player_play, "field 'floatPlayerPlay'", AppCompatImageButton.class);
        floatPlayerPlayView = view;
        // The debouncing listener ignores a click that comes right after another one before
        // forwarding to onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // These three views only carry click handling and fill no field.
        view = Utils.findRequiredView(source, R.id.float_player_song_list, "method 'onViewClicked'");
        songListView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.float_player_next, "method 'onViewClicked'");
        nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout, "method 'onViewClicked'");
        layoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        DJFloatPlayView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before its fields, so any later call hits the exception above.
        this.target = null;

        target.floatPlayerSongTitle = null;
        target.floatPlayerProgressbar = null;
        target.floatPlayerSongFaceIv = null;
        target.floatPlayerPlay = null;

        // Removing the listeners drops the references to the target that the anonymous listeners
        // hold.
        floatPlayerPlayView.setOnClickListener(null);
        floatPlayerPlayView = null;
        songListView.setOnClickListener(null);
        songListView = null;
        nextView.setOnClickListener(null);
        nextView = null;
        layoutView.setOnClickListener(null);
        layoutView = null;
    }
}
