/*
 * Runs the native runFFmpeg on a background thread and treats exit code 0 as success. The outcome
 * goes to the handler as onSuccess or onFailure, then onFinish; with a null handler nothing is
 * reported.
 */
package cn.gallavia.ffmpeg;

import android.os.AsyncTask;

public class FFcommandExecuteAsyncTask extends AsyncTask<Void, String, CommandResult> {

    private String output = "";
    private final String[] cmd;
    private final FFcommandExecuteResponseHandler ffmpegExecuteResponseHandler;

    FFcommandExecuteAsyncTask(String[] cmd, FFcommandExecuteResponseHandler ffmpegExecuteResponseHandler) {
        this.cmd = cmd;
        this.ffmpegExecuteResponseHandler = ffmpegExecuteResponseHandler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected CommandResult doInBackground(Void... params) {

        try {
            // Any exception from the native call becomes a failed result instead of propagating.
            boolean ok = FFMpegRun.runFFmpeg(cmd) == 0;
            return new CommandResult(ok, "result");
        } catch (Exception e) {
            return new CommandResult(false, "error");
        }
    }

    @Override
    protected void onPostExecute(CommandResult commandResult) {
        if (ffmpegExecuteResponseHandler != null) {
            // The message is the fixed word "result" or "error", not ffmpeg's own output.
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
