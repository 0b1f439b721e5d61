package com.gallavia.yage.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.gallavia.base.bean.KSong;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.service.OnAudioPlayerListener;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's fragments: inflates the layout named by getContentView, binds its views and
 * keeps the fragment's requests in mSubscriptions, cancelled when the fragment is destroyed. While
 * its view exists the fragment hears the player's events; the on-Audio methods do nothing here,
 * fragments override those they show.
 */
public abstract class BaseFragment extends Fragment implements OnAudioPlayerListener {

    /**
     * One set holds all of the fragment's requests. clear() cancels them and leaves the set
     * usable.
     */
    protected CompositeSubscription mSubscriptions = new CompositeSubscription();
    private Unbinder unbinder;

    /**
     * @return the layout resource of this fragment
     */
    public abstract int getContentView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getContentView(), container, false);
        unbinder = ButterKnife.bind(this, view);
        // The fragment registers with the player once per view. The matching removal is in
        // onDestroyView, so each new view adds exactly one registration.
        AudioPlayer.getInstance().addOnPlayEventListener(this);
        return view;
    }

    @Override
    public void onAudioChange(KSong music) {
    }

    @Override
    public void onAudioStart() {
    }

    @Override
    public void onAudioPause() {
    }

    @Override
    public void onAudioProgress(long position, long duration) {
    }

    @Override
    public void onAudioBufferingUpdate(int percent) {
    }

    @Override
    public void onAudioLoading(boolean isLoading) {
    }

    @Override
    public void onDestroyView() {
        // The fragment unregisters first, so no player event arrives after the bound views are
        // cleared below.
        AudioPlayer.getInstance().removeOnPlayEventListener(this);
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        // Requests are cancelled only here, after the view is gone. Their callbacks must therefore
        // cope with bound fields that are already null.
        mSubscriptions.clear();
        super.onDestroy();
    }
}
