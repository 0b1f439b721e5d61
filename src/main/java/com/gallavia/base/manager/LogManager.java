/*
 * Collects log text in memory and shows it in a dialog when the device is shaken hard. addLog
 * appends to a shared buffer. The accelerometer listener detects a jolt and posts showLogDialog to
 * the main thread, and the dialog lets the user copy the buffer to the clipboard or clear it. The
 * isShake flag stops repeated shakes from posting again until the dialog is dismissed, and every
 * entry point returns early while isUse is false.
 */
package com.gallavia.base.manager;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.gallavia.base.R;
import com.gallavia.base.utils.ToastUtil;

/**
 * 摇一摇显示日志文件
 */
public class LogManager {

    /**
     * Set by the first shake past the threshold and reset only by the dialog's dismiss listener,
     * so a burst of shakes requests one dialog.
     */
    private boolean isShake;
    private SensorManager mSensorManager;
    private Sensor mAccelerometerSensor;

    private Context context;
    private AlertDialog logDialog;

    /**
     * StringBuffer synchronizes its methods, so addLog can append from any thread while the dialog
     * reads the text.
     */
    public StringBuffer logBuilder = new StringBuffer();

    /**
     * Gate for the whole feature: while it is false, logging, clearing, shake handling and the
     * dialog are all skipped.
     */
    private boolean isUse = false;

    private SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {

            if (!isUse) {
                return;
            }
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                float xValue = event.values[0]; // 左右晃动
                float yValue = event.values[1]; // 前后晃动
                float zValue = event.values[2]; // 上下晃动

                // Readings are in m/s². A still device reads about 9.8 on one axis from gravity,
                // so only a jolt above 17 on a single axis counts. For example, values (3, 18.2,
                // 9.1) trigger through y.
                if (Math.abs(xValue) > 17 || Math.abs(yValue) > 17 || Math.abs(zValue) > 17) {
                    if (!isShake) {
                        isShake = true;
                        // Posting to the main looper keeps dialog creation on the UI thread,
                        // whichever thread delivers the sensor events.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                LogManager.this.showLogDialog();
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * The holder class loads on the first get() call, which gives lazy, thread-safe creation of
     * the single instance.
     */
    private static class SingletonHolder {
        private static LogManager instance = new LogManager();
    }

    public static LogManager get() {
        return SingletonHolder.instance;
    }

    public void init() {
    }

    // 追加一条日志
    public void addLog(String log) {
        if (!isUse) {
            return;
        }
        // Two newlines leave a blank line between entries: addLog("a") then addLog("b") gives
        // "a\n\nb\n\n".
        logBuilder.append(log).append("\n").append("\n");
    }

    // 清除日志
    public void clearLog() {
        if (!isUse) {
            return;
        }
        logBuilder.setLength(0);
    }

    // 弹出层显示日志
    private void showLogDialog() {
        if (!isUse) {
            return;
        }
        // No view can be inflated without a context. This return happens before any dismiss
        // listener exists, so isShake stays set.
        if (context == null) {
            return;
        }
        // The dialog is built once and reused while it exists. The text it shows is a snapshot of
        // the buffer taken at build time.
        if (logDialog == null) {
            LinearLayout logView = (LinearLayout) LinearLayout.inflate(context, R.layout.dj_base_dialog_alert_log, null);

            final EditText mainEt = (EditText) logView.findViewById(R.id.dialog_main_et);
            Button copyBtn = (Button) logView.findViewById(R.id.dialog_copy_btn);
            Button clearBtn = (Button) logView.findViewById(R.id.dialog_clear_btn);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == R.id.dialog_copy_btn) {
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(logBuilder.toString());
                        ToastUtil.toast(context, "已复制到剪切板");
                    } else if (id == R.id.dialog_clear_btn) {
                        // The buffer is emptied first, then the EditText, which holds its own copy
                        // of the text.
                        clearLog();
                        mainEt.setText("");
                    }
                }
            };
            copyBtn.setOnClickListener(clickListener);
            clearBtn.setOnClickListener(clickListener);

            mainEt.setText(logBuilder.toString());

            logDialog = new AlertDialog.Builder(context)
                    .setView(logView)
                    .create();
            logDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing both lets the next shake build a fresh dialog from the current
                    // buffer.
                    isShake = false;
                    logDialog = null;
                }
            });
            logDialog.show();
        } else {
            // An existing dialog is only shown again, so its text is not refreshed from the
            // buffer.
            if (!logDialog.isShowing()) {
                logDialog.show();
            }
        }
    }

    public void onResume(Context context) {
    }

    public void onPause() {
    }

}
