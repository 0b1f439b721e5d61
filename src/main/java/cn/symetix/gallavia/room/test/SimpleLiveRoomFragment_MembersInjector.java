/*
 * Sets a fragment's guessController field from a provider, in the form Dagger's members injection
 * expects: create wraps the provider, injectMembers draws one GuessController from it on each
 * call, and the static setter does the assignment and can also be called directly with a ready
 * instance.
 */
package cn.symetix.gallavia.room.test;

import cn.symetix.gallavia.room.game.guess.GuessController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SimpleLiveRoomFragment_MembersInjector implements MembersInjector<SimpleLiveRoomFragment> {
  private final Provider<GuessController> guessControllerProvider;

  public SimpleLiveRoomFragment_MembersInjector(Provider<GuessController> guessControllerProvider) {
    this.guessControllerProvider = guessControllerProvider;
  }

  public static MembersInjector<SimpleLiveRoomFragment> create(
      Provider<GuessController> guessControllerProvider) {
    return new SimpleLiveRoomFragment_MembersInjector(guessControllerProvider);
  }

  @Override
  public void injectMembers(SimpleLiveRoomFragment instance) {
    injectGuessController(instance, guessControllerProvider.get());
  }

  public static void injectGuessController(SimpleLiveRoomFragment instance,
      GuessController guessController) {
    instance.guessController = guessController;
  }
}
