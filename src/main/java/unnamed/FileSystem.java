/*
 * Abstracts the file operations the program needs: creating directories, checking existence,
 * reading text, replacing a file's bytes and reading modification times.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Path;
import java.util.Date;

public interface FileSystem {
    Path createDirectories(Path path) throws IOException;
    boolean exists(File file);
    String readFileToString(File file, Charset encoding);
    void writeBytesSafely(File output, byte[] data);
    Date getLastModified(File file);
}
