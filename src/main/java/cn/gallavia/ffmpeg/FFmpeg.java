/*
 * Provides a shared entry point that runs ffmpeg commands or format dumps off the calling thread.
 * execute prepends "ffmpeg" to the arguments, logs the full line and hands it to
 * FFcommandExecuteAsyncTask on AsyncTask's thread pool; dumpFileFormat runs the native format dump
 * in DumpFileTask. Both report to the handler with onSuccess or onFailure followed by onFinish.
 */
package cn.gallavia.ffmpeg;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.garretra.kshare.utils.ULog;

import java.lang.reflect.Array;

public class FFmpeg {

    private static FFmpeg instance = null;

    /**
     * First argument placed before every command, matching the leading "ffmpeg" token that
     * JxRunFFmpeg's command strings carry.
     */
    private static String[] ffmpegCmd =  {"ffmpeg"};
    /**
     * The context argument is ignored; the first call creates the shared instance.
     */
    public static FFmpeg getInstance(Context context) {

        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    public FFmpeg() {
    }

    public boolean isSupported() {
        return true;
    }

    /**
     * The result array takes A's component type, so two String arrays give a String array:
     * {"ffmpeg"} and {"-i","a.mp4"} give {"ffmpeg","-i","a.mp4"}.
     */
    private static <T> T[] concatenate (T[] A, T[] B) {
        int aLen = A.length;
        int bLen = B.length;
        @SuppressWarnings("unchecked")
        T[] C = (T[]) Array.newInstance(A.getClass().getComponentType(), aLen+bLen);
        System.arraycopy(A, 0, C, 0, aLen);
        System.arraycopy(B, 0, C, aLen, bLen);
        return C;
    }

    public void execute(String[] cmd, FFcommandExecuteResponseHandler ffmpegExecuteResponseHandler) {

        // Checked before prepending, since the combined array would never be empty.
        if (cmd.length==0)
            throw new IllegalArgumentException("shell command cannot be empty");

        cmd = concatenate(ffmpegCmd, cmd);

        {
            String s = "";
            for (int i = 0; i < cmd.length; i++) {
                s = String.format("%s %s", s, cmd[i]);
            }
            ULog.d("FFMpegRun", "cmd: " + s);
        }

        FFcommandExecuteAsyncTask task = new FFcommandExecuteAsyncTask(cmd, ffmpegExecuteResponseHandler);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void dumpFileFormat(String filename, FFcommandExecuteResponseHandler ffmpegExecuteResponseHandler) {

        if (TextUtils.isEmpty(filename)) {
            throw new IllegalArgumentException("input file error");
        }

        DumpFileTask task = new DumpFileTask(filename, ffmpegExecuteResponseHandler);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Same reporting flow as FFcommandExecuteAsyncTask, but on success the message is the format
     * text itself.
     */
    private class DumpFileTask extends AsyncTask<Void, String, CommandResult> {

        private String output = "";
        private final String file;
        private final FFcommandExecuteResponseHandler ffmpegExecuteResponseHandler;

        DumpFileTask(String file, FFcommandExecuteResponseHandler ffmpegExecuteResponseHandler) {
            this.file = file;
            this.ffmpegExecuteResponseHandler = ffmpegExecuteResponseHandler;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected CommandResult doInBackground(Void... params) {

            try {
                String s = FFMpegRun.dumpFileFormat(file);
                // An empty dump counts as failure, reported with the word "result".
                if (TextUtils.isEmpty(s)) {
                    return new CommandResult(false, "result");
                } else {
                    return new CommandResult(true, s);
                }
            } catch (Exception e) {
                return new CommandResult(false, "error");
            }
        }

        @Override
        protected void onPostExecute(CommandResult commandResult) {
            if (ffmpegExecuteResponseHandler != null) {
                output += commandResult.output;
                if (commandResult.success) {
                    ffmpegExecuteResponseHandler.onSuccess(output);
                } else {
                    ffmpegExecuteResponseHandler.onFailure(output);
                }
                ffmpegExecuteResponseHandler.onFinish();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            if (values != null && values[0] != null) {
                if (ffmpegExecuteResponseHandler != null) {
                    ffmpegExecuteResponseHandler.onProgress(values[0]);
                }
            }
        }

    }
}
