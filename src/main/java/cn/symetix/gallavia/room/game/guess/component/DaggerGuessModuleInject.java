/*
 * Implements the GuessModuleInject component. A builder takes the required GuessGameModule, and
 * inject asks that module for a GuessController and sets it on the fragment through its members
 * injector. build must get the module first, and each inject call makes a new controller because
 * none is cached.
 */
package cn.symetix.gallavia.room.game.guess.component;

import cn.symetix.gallavia.room.game.guess.module.GuessGameModule;
import cn.symetix.gallavia.room.game.guess.module.GuessGameModule_ProvideGuessControllerFactory;
import cn.symetix.gallavia.room.test.SimpleLiveRoomFragment;
import cn.symetix.gallavia.room.test.SimpleLiveRoomFragment_MembersInjector;

import dagger.internal.Preconditions;

public final class DaggerGuessModuleInject implements GuessModuleInject {
    private final GuessGameModule guessGameModule;

    private DaggerGuessModuleInject(Builder builder) {
        this.guessGameModule = builder.guessGameModule;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void inject(SimpleLiveRoomFragment fragment) {
        injectSimpleLiveRoomFragment(fragment);
    }

    /**
     * Returns the same fragment for chaining; inject ignores the result.
     */
    private SimpleLiveRoomFragment injectSimpleLiveRoomFragment(SimpleLiveRoomFragment instance) {
        SimpleLiveRoomFragment_MembersInjector.injectGuessController(instance, GuessGameModule_ProvideGuessControllerFactory.provideGuessController(guessGameModule));
        return instance;
    }

    public static final class Builder {
        private GuessGameModule guessGameModule;

        private Builder() {
        }

        public Builder guessGameModule(GuessGameModule guessGameModule) {
            this.guessGameModule = Preconditions.checkNotNull(guessGameModule);
            return this;
        }

        public GuessModuleInject build() {
            // Fails if guessGameModule was never called on this builder.
            Preconditions.checkBuilderRequirement(guessGameModule, GuessGameModule.class);
            return new DaggerGuessModuleInject(this);
        }
    }
}
