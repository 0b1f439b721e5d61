package com.bralefen;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Follows the accelerometer to tell which way the device is held, for rotating camera frames
 * before face detection. getDirection gives the last direction seen by any started instance:
 * 0 upright, 1 turned left (landscape), 2 upside down, 3 turned right.
 */
public class Accelerometer {

    /**
     * The direction is static so every instance shares it. It is volatile so any thread reads the
     * last value written. It keeps that value after stop.
     */
    private static volatile int direction = 0;

    private final SensorManager sensorManager;
    private boolean started = false;

    private final SensorEventListener listener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
                return;
            }
            float x = event.values[0];
            float y = event.values[1];
            // The axis carrying more gravity decides. For example, x = 9.5 and y = 1 give 1,
            // turned left.
            if (Math.abs(x) > Math.abs(y)) {
                direction = x > 0 ? 1 : 3;
            } else {
                // A tie goes to the y axis, so a device lying flat reads 0 or 2 by the sign of y.
                direction = y > 0 ? 0 : 2;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public Accelerometer(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public static int getDirection() {
        return direction;
    }

    public void start() {
        // Starting twice does nothing. Without an accelerometer, nothing is registered and the
        // direction stays at its last value, 0 at first.
        if (started || sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            started = true;
        }
    }

    public void stop() {
        if (!started) {
            return;
        }
        sensorManager.unregisterListener(listener);
        started = false;
    }
}
