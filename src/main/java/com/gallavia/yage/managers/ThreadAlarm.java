/*
 * Runs one background thread for the process that waits until a scheduled wall-clock time and then
 * posts a single job to the main looper. setAlarmAtTime and cancelAlarm change the shared fire
 * time and job under the thread object's monitor, which the worker also holds while it reads them
 * and waits.
 */
package com.gallavia.yage.managers;

import android.os.Handler;
import android.os.Looper;

public class ThreadAlarm {
    static ThreadAlarm singleton = new ThreadAlarm();

    public static ThreadAlarm getInstance() {
        return singleton;
    }

    Handler handler = new Handler(Looper.getMainLooper());
    Thread thread = new Thread() {
        @Override
        public void run() {
            // Each pass recomputes the delay, so an alarm set during a wait takes effect once
            // notifyAll wakes it; e.g. fire time 5000 and now 4200 give an 800 ms timed wait.
            for (; ; ) {
                synchronized (thread) {
                    try {
                        long delay = absoluteFireTime - System.currentTimeMillis();
                        if (delay <= 0)
                            if (alarmJob != null) {
                                handler.post(alarmJob);
                                // Clearing the job makes the alarm fire once; the next pass finds
                                // no job and waits untimed.
                                alarmJob = null;
                            } else {
                                thread.wait();
                            }
                        else {
                            thread.wait(delay);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    };

    /**
     * Zero leaves the delay negative, so with no job set the worker waits without a timeout.
     */
    long absoluteFireTime = 0;
    Runnable alarmJob;

    private ThreadAlarm() {
        thread.start();
    }

    void setAlarmAtTime(long milliseconds, Runnable run) {
        synchronized (thread) {
            absoluteFireTime = System.currentTimeMillis() + milliseconds;
            alarmJob = run;
            thread.notifyAll();
        }
    }

    void cancelAlarm() {
        synchronized (thread) {
            alarmJob = null;
            absoluteFireTime = 0;
        }
    }
}
