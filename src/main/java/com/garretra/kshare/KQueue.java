/*
 * Runs background tasks on a thread pool that can be paused, and reports progress to a listener. A
 * worker passes each task through beforeExecute, where it waits while the pause flag is set and
 * the first task fires onQueueStarted. It then passes through afterExecute, which counts finished
 * tasks and reports the fraction done. Callers either submit work directly, or collect tasks with
 * add and run them together with go, which blocks until all of them complete. onQueueFinished
 * fires from terminated, so it comes only after a shutdown has drained the pool.
 */
package com.garretra.kshare;

import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class KQueue extends ThreadPoolExecutor {
    public static String TAG = "KQueue";

    private boolean isPaused = false;
    private ReentrantLock pauseLock = new ReentrantLock();
    private Condition unpaused = pauseLock.newCondition();

    /**
     * With 8 processors, the shared pool keeps 9 core threads and can grow to 17, and the extra
     * threads exit after 1 idle second.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE = 1;
    private boolean isStarted = false;

    /**
     * Holds the tasks collected by add, wrapped for invokeAll in go; nothing clears the list, so
     * each call to go reruns every task added so far.
     */
    private ArrayList<Callable<Object>> allTasks = new ArrayList<>();
    private ArrayList<Runnable> allRunTasks = new ArrayList<>();

    /**
     * The default listener only logs; its task callbacks run on pool worker threads, not on the
     * thread that submitted the task.
     */
    public KQueueListener mListener = new KQueueListener() {
        @Override
        public void onTaskFinished(Runnable runnable, float rate) {
            ULog.d(TAG, "onTaskFinished");
        }

        @Override
        public void onQueueStarted(KQueue queue) {
            ULog.d(TAG, "onQueueStarted");
        }

        @Override
        public void onQueueFinished(KQueue queue) {
            ULog.d(TAG, "onQueueFinished");
        }
    };

    private int taskFinishedCount = 0;

    public KQueueListener getListener() {
        return mListener;
    }

    public void setListener(KQueueListener listener) {
        if(listener != null) {
            this.mListener = listener;
        }
    }

    /**
     * Shared pool with a queue of 128. Once the queue is full and all 9 threads (on 4 processors)
     * are busy, the oldest queued task is dropped to make room; a dropped Future is cancelled.
     */
    private static KQueue instance = new KQueue(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(128), Executors
            .defaultThreadFactory(), new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                    // Once the pool is shut down, the rejected task is discarded silently rather
                    // than resubmitted.
                    if (!e.isShutdown()) {
                        Runnable dropped = e.getQueue().poll();
                        if (dropped instanceof Future) {
                            ((Future<?>) dropped).cancel(false);
                        }
                        e.execute(r);
                    }
                }
            });

    public static KQueue defaultInstance() {
        return instance;
    }

    public static KQueue createInstance() {
        // A ThreadPoolExecutor adds threads past its core count only when the queue refuses a
        // task, so with this unbounded queue the pool stays at 5 threads.
        return new KQueue(5, 10, 0L,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory(),
                new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    private KQueue(int corePoolSize, int maximumPoolSize,
                   long keepAliveTime, TimeUnit unit,
                   BlockingQueue<Runnable> workQueue,
                   ThreadFactory threadFactory,
                   RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
                threadFactory, handler);
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        System.out.println("开始任务:" + r.hashCode());
        // Block the worker while the queue is paused
        pauseLock.lock();
        try {
            while (isPaused) unpaused.await();
        } catch (InterruptedException ie) {
            t.interrupt();
        } finally {
            pauseLock.unlock();
        }
        if(!isStarted) {
            mListener.onQueueStarted(this);
            isStarted = true;
        }
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        System.out.println("结束任务:" + r.hashCode());
        super.afterExecute(r, t);
        int finished;
        // Workers finish concurrently, so the count is raised under a lock, and the value read
        // there is the one reported.
        synchronized (this) {
            finished = ++taskFinishedCount;
        }
        // The float cast avoids integer division, so 3 finished of 4 scheduled gives 0.75;
        // getTaskCount is approximate and grows with each submission, so the rate can drop when
        // tasks arrive later.
        mListener.onTaskFinished(r, (float)finished/getTaskCount());
    }

    /**
     * Only workers about to start a task block; tasks already running keep going.
     */
    public void pause() {
        pauseLock.lock();
        try {
            isPaused = true;
        } finally {
            pauseLock.unlock();
        }
    }

    public void resume() {
        pauseLock.lock();
        try {
            isPaused = false;
            unpaused.signalAll();
        } finally {
            pauseLock.unlock();
        }
    }

    public void removeAllTask() {

        System.out.println("当前线程数:" + getPoolSize() + "已完成执行近似任务数:" + getCompletedTaskCount() + "曾计划任务:" + getTaskCount());
        try {
            BlockingQueue<Runnable> queue = getQueue();
            // The queue's iterator tolerates removal during the loop, and only queued tasks are
            // dropped while running ones finish; purge then clears cancelled futures.
            for (Runnable runnable : queue) {
                queue.remove(runnable);
                remove(runnable);
            }

            purge();

            System.out.println("当前线程数:" + getPoolSize() + "已完成执行近似任务数:" + getCompletedTaskCount() + "曾计划任务:" + getTaskCount());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void destory() {
        System.out.println("线程池回收!");
    }

    @Override
    public void terminated() {
        super.terminated();
        mListener.onQueueFinished(this);
    }

    public void add(Runnable runnable) {
        // Wraps the runnable as a callable with a null result; it does not run until go is called.
        Callable<Object> callable = Executors.callable(runnable);
        allTasks.add(callable);
        allRunTasks.add(runnable);
    }

    public void go() {
        try {
            // Blocks the caller until every collected task finishes; if the caller is interrupted
            // while waiting, the unfinished tasks are cancelled.
            invokeAll(allTasks);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public interface KQueueListener {
        void onTaskFinished(Runnable runnable, float rate);
        void onQueueStarted(KQueue queue);
        void onQueueFinished(KQueue queue);
    }
}
