/*
 * Dagger module that keeps the Activity and Fragment given at construction and passes both to a
 * new FullRoomGuessController on each provideGuessController call.
 */
package cn.symetix.gallavia.room.game.guess.module;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import cn.symetix.gallavia.room.game.guess.FullRoomGuessController;

import dagger.Provides;

@dagger.Module
public class FullRoomGuessGameModule {
    private Activity mActivity;
    private Fragment mFragment;

    public FullRoomGuessGameModule(Activity activity, Fragment fragment) {
        mActivity = activity;
        mFragment = fragment;
    }

    /**
     * Has no scope annotation, so each request builds a new controller.
     */
    @Provides
    public FullRoomGuessController provideGuessController() {
        return new FullRoomGuessController(mActivity, mFragment);
    }
}
