package cn.gallavia.ffmpeg;

/**
 * Outcome of one ffmpeg command run: whether it succeeded and its output text.
 */
public class CommandResult {

    public final boolean success;
    /**
     * Stored as given; the constructor does not reject null.
     */
    public final String output;

    public CommandResult(boolean success, String output) {
        this.success = success;
        this.output = output;
    }
}
