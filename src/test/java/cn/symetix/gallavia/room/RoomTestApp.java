package cn.symetix.gallavia.room;

import com.garretra.kshare.KShareApplication;

/**
 * The room tests' application: the app's base application, so that code reaching for
 * KShareApplication.getInstance() (sessions, preferences, storage) finds it, without the start-up
 * work of onAppCreate (its native signing library, ACkey, cannot load on the JVM).
 */
public class RoomTestApp extends KShareApplication {
    /**
     * Must stay empty. The base application's start-up is what this class exists to skip.
     */
    @Override
    public void onAppCreate() {
    }
}
