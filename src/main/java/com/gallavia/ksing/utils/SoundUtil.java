/*
 * Plays short sound effects from files through one SoundPool, loading each file once and reusing
 * its sample id afterwards. playSound(Context, String, SoundType) keys a file by MD5.md5sum of its
 * path argument. On the first call for a file it starts an asynchronous load and queues the new
 * id. The load-complete listener set up in initSound then marks the sample loaded and plays it if
 * it is still queued. The three maps are shared between playSound and that listener, and once
 * clean has released the pool both playSound methods return without doing anything.
 */
package com.gallavia.ksing.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;

import com.garretra.kshare.utils.MD5;

import java.io.File;
import java.util.HashMap;

public class SoundUtil {
    
    private static final String TAG = "SoundUtil";
    /**
     * Created in initSound with room for 5 simultaneous streams on the music stream; set to null
     * by clean.
     */
    private SoundPool mSoundPool = null;
    private int mSoundHits[] = new int[3];//just 3 type now
    /**
     * Ids whose first playSound call arrived before loading finished; the listener plays and
     * removes each one once its load succeeds. Created lazily on the first new load.
     */
    private HashMap<String,String> mWillPlaySound;
    /**
     * MD5 key to sample id and loaded flag; an entry is added as soon as a load starts, so a
     * second call during loading finds a not-yet-loaded entry.
     */
    private HashMap<String, SoundHitObject> mSoundHitsMap;
    /**
     * Keyed by the id string from getSoundIdStr, valued by the MD5 key, so the listener can get
     * from a sampleId back to its entry in mSoundHitsMap.
     */
    private HashMap<String, String> mSoundHitPerMap; // kind of reverse maps mSoundHitsMap
    
    public SoundUtil(){
        initSound();
    }
    
    /**
     * Only the constructor calls this, when mSoundPool is still null; the release branch matters
     * only if a pool already exists.
     */
    private void initSound() {
        if(null != mSoundPool){//recleanup first
            mSoundPool.release();
            mSoundPool = null;
            mSoundHitsMap.clear();
            mSoundHitsMap = null;
            mSoundHitPerMap.clear();
            mSoundHitPerMap = null;
        }
        mSoundHitPerMap = new HashMap<String, String>();
        mSoundHitsMap = new HashMap<String, SoundHitObject>();
        mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        if(null == mSoundPool){
            return;
        }
        
        // SoundPool reports each finished load here with the sample id that load returned and a
        // status, where 0 means success.
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId,int status) {
                if(null != mSoundHitPerMap){
                    // The value looked up here is the MD5 key stored by playSound, not a file
                    // path.
                    String filepath = mSoundHitPerMap.get(getSoundIdStr(sampleId));
                    
                    ULog.d(TAG, "onLoadComplete: "+filepath+"; id: "+sampleId+"; "+status);
                    if(TextUtils.isEmpty(filepath) || null == mSoundHitsMap){
                        return;
                    }
                    // On success the entry is flagged loaded and a queued first request is played
                    // at half volume on both channels, with no loop and normal rate.
                    if(status == 0){
                        SoundHitObject hit = mSoundHitsMap.get(filepath);
                        if(null != hit){
                            hit.setloaded(true);
                            mSoundHitsMap.put(filepath, hit);
                            
                            if(null != mWillPlaySound && mWillPlaySound.containsKey(getSoundIdStr(sampleId))){
                                mSoundPool.play(sampleId, 0.5f, 0.5f, 0,0, 1.0f);
                                mWillPlaySound.remove(getSoundIdStr(sampleId));
                            }
                        }
                    }else{
                        // A failed load drops the entry, so the next playSound for that file
                        // starts a fresh load.
                        mSoundHitsMap.remove(filepath);
                    }
                }
            }
        });
    }
    
    public void playSound(SoundType type){
        if(null != type && null != mSoundPool){
            type.value();
        }
    }
    
    /**
     * Turns a sample id into the string key used by mSoundHitPerMap and mWillPlaySound, e.g. 7
     * becomes "7".
     */
    public String getSoundIdStr(int id){
        return id + "";
    }
    
    /**
     * Three cases: the file is missing, so the call falls back to the SoundType overload; it has
     * never been loaded, so a load starts and playback waits for the listener; or it is loaded, so
     * it plays at once. A call made while the file's first load is still running does nothing,
     * because the entry exists but is not loaded yet.
     */
    public void playSound(Context context, String filepath, SoundType type){
        if(null == mSoundPool || null == mSoundHitsMap || null == mSoundHitPerMap){
            return;
        }
        File f = new File(filepath);
        
        if(f.exists()) {
            String filemd5 = MD5.md5sum(filepath);
            SoundHitObject hit = mSoundHitsMap.get(filemd5);
            ULog.d(TAG, "file: "+f);
            if(null == hit || !hit.isloadedOk()){
                if(null == hit){
                    if(null == mWillPlaySound){
                        mWillPlaySound = new HashMap<String,String>();
                    }
                    
                    // load returns the sample id at once, before loading completes, so all three
                    // maps are filled here before the listener can look them up.
                    int soundId = mSoundPool.load(filepath, 1);
                    hit = new SoundHitObject(soundId);
                    mSoundHitsMap.put(filemd5, hit);
                    mSoundHitPerMap.put(getSoundIdStr(soundId), filemd5);
                    mWillPlaySound.put(getSoundIdStr(soundId), getSoundIdStr(soundId));
                }
            }else{
                // Left and right volume 0.5, priority 0, loop 0 (play once) and rate 1.0.
                mSoundPool.play(hit.getSoundId(), 0.5f, 0.5f, 0,0, 1.0f);
            }
        }else {
            playSound(type);
        }
    }
    
    /**
     * Only the pool is released; the maps keep their entries, but every later playSound call
     * returns early because mSoundPool is null.
     */
    public void clean(){
        if(null != mSoundPool){
            mSoundPool.release();
            mSoundPool = null;    
        }
    }
    
    /**
     * Pairs a SoundPool sample id with whether its load has completed; loaded starts false and
     * only the load listener sets it.
     */
    private class SoundHitObject{
        private int soundid;
        private boolean loaded;
        
        public SoundHitObject(int soundid){
            this.soundid = soundid;
            this.loaded = false;
        }
        
        public int getSoundId(){
            return this.soundid;
        }
        
        public boolean isloadedOk(){
            return this.loaded;
        }
        
        public void setloaded(boolean loaded){
            this.loaded = loaded;
        }
    }
    
    /**
     * Each constant carries a fixed int code: ZhangSheng 0, ShangMai 1, Kiss 2.
     */
    public enum SoundType{
        ZhangSheng(0), ShangMai(1), Kiss(2);
        
        int mType = 0;
        
        SoundType(int type){
            mType = type;
        }
        
        public int value(){
            return mType;
        }
        
        /**
         * Null-tolerant form of value(): returns -1 for null, otherwise the constant's code.
         */
        public static int IntValue(SoundType type){
            if(null != type){
                return type.value();
            }
            return -1;
        }
    }
    
}
