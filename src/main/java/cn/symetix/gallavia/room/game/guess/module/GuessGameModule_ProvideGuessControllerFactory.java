/*
 * Adapts GuessGameModule to Dagger's Factory: get and the static provideGuessController both call
 * the module's method. A null result is rejected with a NullPointerException carrying the message
 * shown. The component uses the static method directly, so no factory instance is created there.
 */
package cn.symetix.gallavia.room.game.guess.module;

import cn.symetix.gallavia.room.game.guess.GuessController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GuessGameModule_ProvideGuessControllerFactory implements Factory<GuessController> {
    private final GuessGameModule module;

    

    public GuessGameModule_ProvideGuessControllerFactory(GuessGameModule module) {
        this.module = module;
    }

    @Override
    public GuessController get() {
        return provideGuessController(module);
    }

    public static GuessGameModule_ProvideGuessControllerFactory create(GuessGameModule module) {
        return new GuessGameModule_ProvideGuessControllerFactory(module);
    }

    public static GuessController provideGuessController(GuessGameModule instance) {
        return Preconditions.checkNotNull(instance.provideGuessController(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
