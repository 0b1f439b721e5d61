/*
 * When run, shows the fragment's floating game container and then its floating activities
 * container, reading both fields at that moment.
 */
package cn.symetix.gallavia.room.fullshow;

class ShowFloatViewsRunnable implements Runnable {
    private final FullShowLiveRoomFragment fragment;

    ShowFloatViewsRunnable(FullShowLiveRoomFragment fullShowLiveRoomFragment) {
        fragment = fullShowLiveRoomFragment;
    }

    @Override
    public void run() {
        fragment.floatGameViewContainer.show();
        fragment.floatActivitiesViewContainer.show();
    }
}
