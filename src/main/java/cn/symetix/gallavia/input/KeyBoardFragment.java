/*
 * Creates a fresh KeyboardProvider each time the view is created, after closing any previous one,
 * and registers itself as its observer. It starts the provider in a post after onCreateView
 * returns and closes it in onDestroy. Both observer callbacks do nothing here, for subclasses to
 * override.
 */
package cn.symetix.gallavia.input;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class KeyBoardFragment extends BaseFragment implements KeyboardProvider.KeyboarObserver {

    private KeyboardProvider mProvider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mProvider != null) {
            mProvider.close();
        }
        mProvider = new KeyboardProvider(getActivity());
        mProvider.setKeyboardObserver(this);
        new Handler().post(() -> mProvider.start());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mProvider.close();
    }

    @Override
    public void onKeyboardShow(int keyboardHeight, int displayHeight) {
    }

    @Override
    public void onKeyboardHide() {

    }

}
