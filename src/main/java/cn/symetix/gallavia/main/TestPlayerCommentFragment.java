/*
 * Shows a fixed test layout in a fragment, with no handlers, bindings or state.
 */
package cn.symetix.gallavia.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.livehall.BaseFragment;

public class TestPlayerCommentFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent and returned unattached.
        return (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.frag_test_player_comment, null);
    }
}
