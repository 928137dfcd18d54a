/*
 * Value holder for one result from the shell: the text, its line count, a status and whether the
 * process failed to start, plus a duration that can be set later. The shorter constructors fill
 * the gaps with defaults. The line count comes from TextUtils.countLines, the status is a
 * ShellStatus built from false and nulls, and the start-failure flag is false.
 */
package unnamed;

import java.time.Duration;

/**
 * Output of the shell process: the text, its line count, the shell status
 * and whether the shell process failed to start.
 */
public class ShellOutput {
    private final String text;
    private final int lineCount;
    private final ShellStatus status;
    private final boolean processFailedToStart;
    /**
     * The only mutable field: it stays null until setDuration is called and is left out of
     * toString.
     */
    private Duration duration;
    public ShellOutput(String text) {
        this(text, TextUtils.countLines(text), new ShellStatus(false, null, null, null, null, null, null));
    }
    public ShellOutput(String text, boolean processFailedToStart) {
        this(text, TextUtils.countLines(text), new ShellStatus(false, null, null, null, null, null, null), processFailedToStart);
    }
    public ShellOutput(String text, int lineCount) {
        this(text, lineCount, new ShellStatus(false, null, null, null, null, null, null));
    }
    public ShellOutput(String text, int lineCount, boolean processFailedToStart) {
        this(text, lineCount, new ShellStatus(false, null, null, null, null, null, null), processFailedToStart);
    }
    /**
     * This constructor always records a successful process start; marking a failure needs the
     * four-argument form.
     */
    public ShellOutput(String text, int lineCount, ShellStatus status) {
        this.text = text;
        this.lineCount = lineCount;
        this.status = status;
        this.processFailedToStart = false;
    }
    public ShellOutput(String text, int lineCount, ShellStatus status, boolean processFailedToStart) {
        this.text = text;
        this.lineCount = lineCount;
        this.status = status;
        this.processFailedToStart = processFailedToStart;
    }

    public String getText() {
        return text;
    }

    public int getLineCount() {
        return lineCount;
    }

    public ShellStatus getStatus() {
        return status;
    }

    public boolean isProcessFailedToStart() {
        return processFailedToStart;
    }

    public void setDuration(Duration duration) {
        this.duration = duration;
    }

    public Duration getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        return "ShellOutput{" +
                "text='" + text + '\'' +
                ", lineCount=" + lineCount +
                ", shellStatus=" + status +
                ", shellProcessFailedToStart=" + processFailedToStart +
                '}';
    }
}
