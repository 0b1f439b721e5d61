/*
 * Keeps a map from token to task (file name, URL, overwrite flag) and runs each started download
 * on a shared cached thread pool with one shared OkHttp client. Callers first call init with a
 * folder and listener, add tasks to get tokens, then start them by token. A download streams into
 * a ".tmp" file beside the target and renames it only after the whole body is read. Any failure
 * deletes the temporary file and reports connectionLost instead of completed and finished.
 */
package com.lorlelia.majid.core;

import android.content.Context;

import com.gallavia.ksing.interfaces.DownloadManagerListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads files into one directory, one task per file, and reports to a listener: started,
 * progress, completed and finished, or connectionLost when a download fails. Callbacks come on
 * the download thread.
 */
public class DownloadManagerPro {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * A cached pool gives each running download its own thread, so several downloads proceed at
     * once.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Static, so tokens are unique across all manager instances and start at 1.
     */
    private static final AtomicInteger NEXT_TOKEN = new AtomicInteger(1);

    private final Context context;
    private String saveDir;
    private int maxChunks;
    private DownloadManagerListener listener;
    /**
     * Accessed only inside synchronized(tasks), because addTask and startDownload may run on
     * different threads. Tasks stay in the map after their download ends.
     */
    private final Map<Integer, Task> tasks = new HashMap<>();

    private static class Task {
        String name;
        String url;
        boolean overwrite;
        boolean priority;
    }

    public DownloadManagerPro(Context context) {
        this.context = context;
    }

    /**
     * saveDir: where the files go; maxChunks: parts per download (downloads here run whole).
     */
    public void init(String saveDir, int maxChunks, DownloadManagerListener listener) {
        // Must run before startDownload, which throws IOException while saveDir is still null.
        this.saveDir = saveDir;
        this.maxChunks = maxChunks;
        this.listener = listener;
    }

    /**
     * Adds a task and returns its token, used by startDownload and passed to the listener.
     */
    public int addTask(String saveName, String url, boolean overwrite, boolean priority) {
        Task task = new Task();
        task.name = saveName;
        task.url = url;
        task.overwrite = overwrite;
        task.priority = priority;
        int token = NEXT_TOKEN.getAndIncrement();
        synchronized (tasks) {
            tasks.put(token, task);
        }
        return token;
    }

    /**
     * Throws for an unknown token or a missing init. A target that already exists without
     * overwrite is reported as completed and finished at once, on the caller's thread, with no
     * download started.
     */
    public void startDownload(final int token) throws IOException {
        final Task task;
        synchronized (tasks) {
            task = tasks.get(token);
        }
        if (task == null) {
            throw new IOException("no download task " + token);
        }
        if (saveDir == null) {
            throw new IOException("download manager not initialised");
        }
        final File file = new File(saveDir, task.name);
        if (file.exists() && !task.overwrite) {
            if (listener != null) {
                listener.OnDownloadCompleted(token);
                listener.OnDownloadFinished(token);
            }
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                download(token, task, file);
            }
        });
    }

    /**
     * On success the listener sees started, zero or more progress calls, completed and finished,
     * in that order. On any exception it sees started and then connectionLost.
     */
    private void download(long token, Task task, File file) {
        // The listener is read once, so a later init call does not switch listeners in the middle
        // of a download.
        DownloadManagerListener l = listener;
        if (l != null) {
            l.OnDownloadStarted(token);
        }
        // Writing to a temporary file means an interrupted download never leaves a partial file
        // under the final name.
        File temp = new File(file.getPath() + ".tmp");
        Request request = new Request.Builder().url(task.url).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            // When the server sends no length, contentLength is -1, so no progress is reported but
            // the file is still saved.
            long total = body.contentLength();
            long done = 0;
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (l != null && total > 0) {
                        // Progress is a percentage plus bytes done. Example: 50,000 of 200,000
                        // bytes gives 25.0.
                        l.onDownloadProcess(token, done * 100.0 / total, done);
                    }
                }
            }
            // An existing target, present only when overwrite is set, is removed so the rename has
            // a free destination.
            if (file.exists()) {
                file.delete();
            }
            if (!temp.renameTo(file)) {
                throw new IOException("cannot move " + temp + " to " + file);
            }
            if (l != null) {
                l.OnDownloadCompleted(token);
                l.OnDownloadFinished(token);
            }
        } catch (Exception e) {
            // Runs for HTTP errors, stream errors and a failed rename alike.
            temp.delete();
            if (l != null) {
                l.connectionLost(token);
            }
        }
    }
}
