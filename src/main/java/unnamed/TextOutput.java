/*
 * Minimal text output: writes a string or a line break, and either call may throw IOException.
 */
package unnamed;

import java.io.IOException;

public interface TextOutput {
    void write(String text) throws IOException;
    void newLine() throws IOException;
}
