/*
 * Fills FullShowLiveRoomFragment's guessController field from a Provider of
 * FullRoomGuessController. injectMembers asks the provider for an instance and writes it straight
 * into the fragment. The static create and injectGuessController let callers build the injector or
 * set the field directly.
 */
package cn.symetix.gallavia.room.fullshow;

import cn.symetix.gallavia.room.game.guess.FullRoomGuessController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FullShowLiveRoomFragment_MembersInjector implements MembersInjector<FullShowLiveRoomFragment> {
  private final Provider<FullRoomGuessController> guessControllerProvider;

  public FullShowLiveRoomFragment_MembersInjector(
      Provider<FullRoomGuessController> guessControllerProvider) {
    this.guessControllerProvider = guessControllerProvider;
  }

  public static MembersInjector<FullShowLiveRoomFragment> create(
      Provider<FullRoomGuessController> guessControllerProvider) {
    return new FullShowLiveRoomFragment_MembersInjector(guessControllerProvider);
  }

  @Override
  public void injectMembers(FullShowLiveRoomFragment instance) {
    // get() is called on every injection, so whether two fragments share one controller depends on
    // the provider.
    injectGuessController(instance, guessControllerProvider.get());
  }

  public static void injectGuessController(FullShowLiveRoomFragment instance,
      FullRoomGuessController guessController) {
    instance.guessController = guessController;
  }
}
