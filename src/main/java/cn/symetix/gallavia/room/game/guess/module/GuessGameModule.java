/*
 * Dagger module that keeps the Activity and Fragment given at construction and passes both to a
 * new GuessController on each provideGuessController call.
 */
package cn.symetix.gallavia.room.game.guess.module;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import cn.symetix.gallavia.room.game.guess.GuessController;

import dagger.Provides;

@dagger.Module
public class GuessGameModule {
    private Activity mActivity;
    private Fragment mFragment;

    public GuessGameModule(Activity activity, Fragment fragment) {
        mActivity = activity;
        mFragment = fragment;
    }

    /**
     * Has no scope annotation, so each request builds a new controller.
     */
    @Provides
    public GuessController provideGuessController() {
        return new GuessController(mActivity, mFragment);
    }
}
