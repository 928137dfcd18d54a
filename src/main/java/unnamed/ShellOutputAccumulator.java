/*
 * Merges shell output chunks, received as a Function, into one ShellOutput. append and
 * toShellOutput are synchronized on this object, so their calls never interleave.
 */
package unnamed;

import com.google.common.base.Strings;

import java.util.function.Function;

/**
 * A mutable class to accummulate ShellOutput objects.
 */
final class ShellOutputAccumulator implements Function {

    private ShellOutput accumulated = new ShellOutput("", 0);

    public synchronized Void append(ShellOutput output) {
        // Null or blank text adds nothing; other text is trimmed and ended with '\n'. The status
        // always becomes the latest one, and once a start failure is seen it stays.
        accumulated = new ShellOutput((Strings.nullToEmpty(output.getText()).trim().isEmpty()) ?
                accumulated.getText() :
                accumulated.getText() + Strings.nullToEmpty(output.getText()).trim() + '\n',
                -1, output.getStatus(),
                accumulated.isProcessFailedToStart() || output.isProcessFailedToStart());

        return null;
    }

    public synchronized ShellOutput toShellOutput() {
        int lineCount = 1, idx = 0;
        String text = accumulated.getText();
        // Counts the newlines plus one, so "a\nb\n" gives 3 and empty text gives 1.
        while (idx < text.length())
            if (text.charAt(idx++) == '\n') ++lineCount;
        return new ShellOutput(text, lineCount, accumulated.getStatus(), accumulated.isProcessFailedToStart());
    }

    @Override
    public Object apply(Object args) {
        return append((ShellOutput) args);
    }

}
