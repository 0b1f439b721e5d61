/*
 * Dagger component stating that a FullShowLiveRoomFragment gets its guess controller from
 * FullRoomGuessGameModule.
 */
package cn.symetix.gallavia.room.game.guess.component;

import cn.symetix.gallavia.room.fullshow.FullShowLiveRoomFragment;
import cn.symetix.gallavia.room.game.guess.module.FullRoomGuessGameModule;

import dagger.Component;

@Component(modules = FullRoomGuessGameModule.class)
public interface FullRoomGuessModuleInject {
    void inject(FullShowLiveRoomFragment fragment);

}
