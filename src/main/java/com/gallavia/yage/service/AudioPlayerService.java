/*
 * Background service that hosts music playback: onCreate sets up the shared player, media session
 * and notification and listens for Bluetooth changes while the service lives. Adapter and link
 * events are only logged or reported with the session's user id, while A2DP connection changes
 * tell the player whether Bluetooth output is active and may resume playback. Callers send
 * commands through startCommand, of which only the stop action is handled, and bound clients reach
 * the service through PlayBinder.
 */
package com.gallavia.yage.service;

import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.gallavia.base.bean.KUser;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.yage.ui.view.Notifier;
import com.solrovel.djshow.mananger.CommonDataManager;

/**
 * 播放后台服务
 */
public class AudioPlayerService extends Service {
    public static final String ACTION_STOP = "audioplayer.action.stop";
    private final String TAG = "AudioPlayerService";
    private Handler handler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
        // The player singleton receives this service as its context here; the Bluetooth handlers
        // below call into it.
        AudioPlayer.getInstance().init(this);
        MediaSessionManager.get().init(this);
        Notifier.get().init(this);
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(blueToothValueReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Unregistering pairs with the registration in onCreate so the receiver does not outlive
        // the service.
        unregisterReceiver(blueToothValueReceiver);
        super.onDestroy();
    }

    //蓝牙状态接收
    BroadcastReceiver blueToothValueReceiver = new BroadcastReceiver() {
        // Fallback for missing int extras; it equals none of the state constants, so an adapter
        // change without an extra logs as unknown.
        public final int DEFAULT_VALUE_BULUETOOTH = 1000;

        @Override
        public void onReceive(Context context, Intent intent) {
            String state = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(state)) {
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, DEFAULT_VALUE_BULUETOOTH);
                switch (blueState) {
                    case BluetoothAdapter.STATE_TURNING_ON:
                        LogUtil.d("BLUETOOTH 正在打开蓝牙");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        LogUtil.d("BLUETOOTH 蓝牙已打开");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        LogUtil.d("BLUETOOTH 正在关闭蓝牙");
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        LogUtil.d("BLUETOOTH 蓝牙已关闭");
                        break;
                    default:
                        LogUtil.d("BLUETOOTH 未知状态");
                        break;
                }
            } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(state)) {
                //蓝牙设备已连接
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                LogUtil.d("BLUETOOTH 蓝牙已连接：" + bluetoothDevice.getName());
                KUser user = SessionUtil.getSession(getApplicationContext());
                // With no session the event is still reported, with a null user id.
                LogUtil.sendLogToServerGet(user != null ? user.getUid() : null, "bluetooth_connected", bluetoothDevice.getName());
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(state)) {
                //蓝牙设备已断开
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                LogUtil.d("BLUETOOTH 蓝牙已断开：" + bluetoothDevice.getName());
                KUser user = SessionUtil.getSession(getApplicationContext());
                LogUtil.sendLogToServerGet(user != null ? user.getUid() : null, "bluetooth_disconnected", bluetoothDevice.getName());
            } else if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(state)) {
                int connectionState = intent.getIntExtra(
                        BluetoothProfile.EXTRA_STATE, DEFAULT_VALUE_BULUETOOTH);
                int preConnectionState = intent.getIntExtra(
                        BluetoothProfile.EXTRA_PREVIOUS_STATE, DEFAULT_VALUE_BULUETOOTH);
                LogUtil.d("BLUETOOTH BluetoothHeadset：state=" + connectionState + ", previous_state=" + preConnectionState);
                switch (connectionState) {
                    // Only connected and disconnected reach the player; connecting and
                    // disconnecting states are just logged.
                    case BluetoothProfile.STATE_CONNECTED:
                        //有蓝牙设备连接
                        AudioPlayer.getInstance().setBluetooth(true);
                        // After 500 ms on this service's handler, playback resumes only if the
                        // auto-play setting is on and nothing is playing, so playPause here can
                        // only start playback, never pause it.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (CommonDataManager.getInstance().isBlueToothAuto() && !AudioPlayer.getInstance().isPlaying()) {
                                    AudioPlayer.getInstance().playPause();
                                }
                            }
                        }, 500);
                        break;
                    case BluetoothProfile.STATE_DISCONNECTED:
                        AudioPlayer.getInstance().setBluetooth(false);
                        break;
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder, but every one leads back to this same service instance.
        return new PlayBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {

            String action = intent.getAction();
            switch (action) {
                case ACTION_STOP:
                    stop();
                    break;
            }
        }
        // START_NOT_STICKY tells the system not to recreate the service after killing it.
        return Service.START_NOT_STICKY;
    }

    /**
     * Releases the player and clears every notification; the service itself is not stopped here.
     */
    private void stop() {
        AudioPlayer.getInstance().release();
        Notifier.get().cancelAll();
    }


    /**
     * Any exception from startService is swallowed, so a command that cannot start the service is
     * dropped without notice.
     */
    public static void startCommand(Context context, String action) {
        try {
            Intent intent = new Intent(context, AudioPlayerService.class);
            intent.setAction(action);
            context.startService(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Gives bound clients in the same process direct access to this service object.
     */
    public class PlayBinder extends Binder {
        public AudioPlayerService getService() {
            return AudioPlayerService.this;
        }
    }

}
