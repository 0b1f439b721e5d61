/*
 * Turns media-button broadcasts from headsets into player commands, acting only on key release so
 * one press gives one command. Play, pause, play/pause and the headset hook all toggle playback;
 * previous and next skip tracks.
 */
package com.gallavia.yage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.gallavia.yage.service.AudioPlayer;

/**
 * 重写耳机线控广播
 */
public class RemoteControlReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Ignoring ACTION_DOWN keeps a single press from toggling playback twice.
        if (keyEvent == null || keyEvent.getAction() != KeyEvent.ACTION_UP) {
            return;
        }
        //获取按钮的键码
        int keyCode = keyEvent.getKeyCode();
        // Any other key code matches no case and has no effect.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE://暂停或开始
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                AudioPlayer.getInstance().playPause();
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS://上一首
                AudioPlayer.getInstance().prev();
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT://下一首
                AudioPlayer.getInstance().next();
                break;
        }
    }
}
