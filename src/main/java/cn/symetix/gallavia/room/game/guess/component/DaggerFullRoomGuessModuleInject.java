/*
 * Implements the FullRoomGuessModuleInject component. A builder takes the required
 * FullRoomGuessGameModule, and inject asks that module for a FullRoomGuessController and sets it
 * on the fragment through its members injector. build must get the module first, and nothing is
 * cached, so each inject call makes a fresh controller.
 */
package cn.symetix.gallavia.room.game.guess.component;

import cn.symetix.gallavia.room.fullshow.FullShowLiveRoomFragment;
import cn.symetix.gallavia.room.fullshow.FullShowLiveRoomFragment_MembersInjector;
import cn.symetix.gallavia.room.game.guess.module.FullRoomGuessGameModule;
import cn.symetix.gallavia.room.game.guess.module.FullRoomGuessGameModule_ProvideGuessControllerFactory;

import dagger.internal.Preconditions;

public final class DaggerFullRoomGuessModuleInject implements FullRoomGuessModuleInject {
    private final FullRoomGuessGameModule fullRoomGuessGameModule;

    /**
     * The builder has already checked that the module is non-null.
     */
    private DaggerFullRoomGuessModuleInject(Builder builder) {
        this.fullRoomGuessGameModule = builder.fullRoomGuessGameModule;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void inject(FullShowLiveRoomFragment fragment) {
        injectFullShowLiveRoomFragment(fragment);
    }

    /**
     * Returns the same fragment for chaining; inject ignores the result.
     */
    private FullShowLiveRoomFragment injectFullShowLiveRoomFragment(FullShowLiveRoomFragment instance) {
        FullShowLiveRoomFragment_MembersInjector.injectGuessController(instance, FullRoomGuessGameModule_ProvideGuessControllerFactory.provideGuessController(fullRoomGuessGameModule));
        return instance;
    }

    public static final class Builder {
        private FullRoomGuessGameModule fullRoomGuessGameModule;

        private Builder() {
        }

        public Builder fullRoomGuessGameModule(FullRoomGuessGameModule fullRoomGuessGameModule) {
            this.fullRoomGuessGameModule = Preconditions.checkNotNull(fullRoomGuessGameModule);
            return this;
        }


        public FullRoomGuessModuleInject build() {
            // Fails if fullRoomGuessGameModule was never called on this builder.
            Preconditions.checkBuilderRequirement(fullRoomGuessGameModule, FullRoomGuessGameModule.class);
            return new DaggerFullRoomGuessModuleInject(this);
        }
    }
}
