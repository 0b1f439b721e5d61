package com.gallavia.yage.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's fragments: inflates the layout named by getContentView, binds its views and
 * keeps the fragment's requests in mSubscriptions, cancelled when the fragment is destroyed.
 */
public abstract class BaseFragment extends Fragment {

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
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        mSubscriptions.unsubscribe();
        super.onDestroy();
    }
}
