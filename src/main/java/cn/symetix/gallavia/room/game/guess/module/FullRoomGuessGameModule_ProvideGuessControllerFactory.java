/*
 * Adapts FullRoomGuessGameModule to Dagger's Factory: get and the static provideGuessController
 * both call the module's method. A null result is rejected with a NullPointerException carrying
 * the message shown. The component calls the static method directly, so an instance is only needed
 * where a Factory object is wanted.
 */
package cn.symetix.gallavia.room.game.guess.module;

import cn.symetix.gallavia.room.game.guess.FullRoomGuessController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FullRoomGuessGameModule_ProvideGuessControllerFactory implements Factory<FullRoomGuessController> {
    private final FullRoomGuessGameModule module;

    public FullRoomGuessGameModule_ProvideGuessControllerFactory(FullRoomGuessGameModule module) {
        this.module = module;
    }

    @Override
    public FullRoomGuessController get() {
        return provideGuessController(module);
    }

    public static FullRoomGuessGameModule_ProvideGuessControllerFactory create(FullRoomGuessGameModule module) {
        return new FullRoomGuessGameModule_ProvideGuessControllerFactory(module);
    }

    /**
     * Static so callers can obtain a controller without making a factory.
     */
    public static FullRoomGuessController provideGuessController(FullRoomGuessGameModule instance) {
        return Preconditions.checkNotNull(instance.provideGuessController(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
