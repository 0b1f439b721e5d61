/*
 * Wraps a song category row. For a non-null root, the constructor keeps the root as a ViewGroup
 * and calls ButterKnife.bind, though the class declares no @BindView fields.
 */
package cn.symetix.gallavia.sing.holder;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

/**
 * 歌曲分类 视图holder
 */
public class SongCategoryHolder extends RecyclerView.ViewHolder {

    private ViewGroup container;

    public SongCategoryHolder(View rootView) {
        super(rootView);
        if (rootView == null) {
            return;
        }

        this.container = (ViewGroup)rootView;

        ButterKnife.bind(this, rootView);


    }
}
