package com.garretra.kshare.utils;

/** Something that plays sound and is told by AudioFocusHelper when audio focus comes and goes. */
public interface MusicFocusable {
    /** Focus was gained: full volume may be used again. */
    void onGainedAudioFocus();

    /** Focus was lost; canDuck tells whether playing on at a low volume is allowed. */
    void onLostAudioFocus(boolean canDuck);
}
