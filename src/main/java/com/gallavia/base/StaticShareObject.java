/*
 * Holds process-wide audio totals and the last inner-ad time in one shared instance. The holder
 * class is loaded on the first getInstance call, so the instance is created then, once, by class
 * initialization.
 */
package com.gallavia.base;

public class StaticShareObject {

    /**
     * Plain fields with no locking; each getter returns what the last setter stored, or 0 before
     * any set.
     */
    private long totalAudioCount;
    private long totalAudioDuration;

    private long lastShowInnerADTime;

    private static class SingletonHolder{
        private static StaticShareObject instance = new StaticShareObject();
    }

    public static StaticShareObject getInstance(){
        return SingletonHolder.instance;
    }

    private StaticShareObject() {
        super();
    }

    public long getTotalAudioCount() {
        return totalAudioCount;
    }

    public void setTotalAudioCount(long totalAudioCount) {
        this.totalAudioCount = totalAudioCount;
    }

    public long getTotalAudioDuration() {
        return totalAudioDuration;
    }

    public void setTotalAudioDuration(long totalAudioDuration) {
        this.totalAudioDuration = totalAudioDuration;
    }

    public long getLastShowInnerADTime() {
        return lastShowInnerADTime;
    }

    public void setLastShowInnerADTime(long lastShowInnerADTime) {
        this.lastShowInnerADTime = lastShowInnerADTime;
    }

}
