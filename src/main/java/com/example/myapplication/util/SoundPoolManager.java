/*
 * Loads three short sounds into a SoundPool and plays them on request, but only while FitnessApp
 * reports sound on. Loading is asynchronous: onLoadComplete sets a flag for each sound, and
 * playSound drops any sound whose flag is not yet set. onPause releases the pool, and onResume
 * builds a new pool and reloads all three sounds, so callers must keep the two in step.
 */
package com.example.myapplication.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.example.myapplication.R;
import com.example.myapplication.app.FitnessApp;

import java.util.HashSet;
import java.util.Set;

// 资源管理员
public class SoundPoolManager implements SoundPool.OnLoadCompleteListener {
    public enum Sound {
        Beep,
        Click,
        Tada;
    }

    /**
     * At most two streams play at once. SoundPool stops an existing stream to make room for a
     * third.
     */
    private static final int MAX_NUM_STREAMS = 2;
    private static final int LOAD_STATUS_SUCCESS = 0;

    private static final int SOUND_PRIORITY = 1;
    private static final int LOOP_MODE = 0;
    private static final int STREAM_PRIORITY = 0;
    private static final float PLAYBACK_RATE = 1.0f;

    static final float DEFAULT_VOLUME = 1.0f;

    private Context context;
    private SoundPool soundPool;

    private int beepSoundId = 0;
    private int clickSoundId = 0;
    private int tadaSoundId = 0;

    private boolean isBeepSoundLoaded = false;
    private boolean isTadaSoundLoaded = false;
    private boolean isClickSoundLoaded = false;

    /**
     * Holds every stream id returned by play so stopSounds can stop them. Ids are never removed
     * from the set.
     */
    private Set<Integer> streamIds = new HashSet<>(MAX_NUM_STREAMS);

    public SoundPoolManager(Context ctx) {
        context = ctx;
        createSoundPool();
    }

    private void createSoundPool() {
        soundPool = new SoundPool(MAX_NUM_STREAMS,
                AudioManager.STREAM_MUSIC,
                0);
        soundPool.setOnLoadCompleteListener(this);
        loadSounds();
    }

    // 载入这三个音乐的资源, 还要取名字
    private void loadSounds() {
        beepSoundId = soundPool.load(context, R.raw.fullbeep, SOUND_PRIORITY);
        clickSoundId = soundPool.load(context, R.raw.click1, SOUND_PRIORITY);
        tadaSoundId = soundPool.load(context, R.raw.tada, SOUND_PRIORITY);
    }

    private void playSound(int soundId) {
        int streamId = soundPool.play(soundId, DEFAULT_VOLUME, DEFAULT_VOLUME, STREAM_PRIORITY, LOOP_MODE, PLAYBACK_RATE);
        streamIds.add(streamId);
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // A failed load leaves that sound's flag false, so the sound is never played.
        if (status != LOAD_STATUS_SUCCESS)
            return;
        if (sampleId == beepSoundId) {
            isBeepSoundLoaded = true;
        }
        else if (sampleId == clickSoundId) {
            isClickSoundLoaded = true;
        }else if (sampleId == tadaSoundId) {
            isTadaSoundLoaded = true;
        }
    }

    public void onPause() {
        // After release the pool must not be used until onResume creates a new one.
        soundPool.release();
    }

    public void onResume() {
        createSoundPool();
    }

    public void playSound(Sound sound) {
        if(!FitnessApp.get().isSoundOn()){
            return;
        }

        switch (sound){
            case Beep:
                if (isBeepSoundLoaded) {
                    playSound(beepSoundId);
                }
                break;
            case Click:
                if (isClickSoundLoaded) {
                    playSound(clickSoundId);
                }
                break;
            case Tada:
                if (isTadaSoundLoaded) {
                    playSound(tadaSoundId);
                }
                break;
        }

    }

    public void stopSounds() {
        // Stopping a stream that has already ended has no effect.
        for (Integer i: streamIds) {
            soundPool.stop(i);
        }
    }
}
