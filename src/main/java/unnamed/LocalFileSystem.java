/*
 * Implements FileSystem over the local disk with java.nio and Commons IO. IOExceptions from
 * reading and writing are rethrown unchecked, so callers see them without a throws clause. Writes
 * go through a temporary file and a backup so a failed replace can restore the old content.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

public class LocalFileSystem implements FileSystem
{
    @Override
    public Path createDirectories(Path path) throws IOException {
        return Files.createDirectories(path);
    }

    @Override
    public boolean exists(File file) { return file.exists(); }

    @Override
    public String readFileToString(File file, Charset charset) {
        try {
            return FileUtils.readFileToString(file, charset);
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    /**
     * Write bytes to a file safely - either successfully overwrites or preserves existing content.
     */
    @Override
    public void writeBytesSafely(File output, byte[] content) {
        try {
            String guid = UUID.randomUUID().toString();
            File backup = new File(output.getAbsolutePath() + "." + guid + ".backup");
            File temp = new File(output.getAbsolutePath() + "." + guid + ".tmp");
            try {
                // Skips the write when the file exists, is under 10,000,000 bytes and already
                // holds the same bytes; a file at or above that size is always rewritten without
                // being read.
                if (!output.exists() || output.length() >= 10000000 || !Arrays.equals(FileUtils.readFileToByteArray(output), content)) {
                    FileUtils.deleteQuietly(temp);
                    FileUtils.deleteQuietly(backup);
                    // The new content goes fully into the temp file before the original is
                    // touched, so a failed write leaves the original in place.
                    FileUtils.writeByteArrayToFile(temp, content);
                    if (output.exists()) {
                        FileUtils.moveFile(output, backup);
                    }
                    try {
                        FileUtils.moveFile(temp, output);
                    } catch (IOException ex) {
                        // If moving the temp file fails, the original is moved back from the
                        // backup before the error is rethrown.
                        FileUtils.deleteQuietly(output);
                        FileUtils.moveFile(backup, output); //try to preserve original content
                        throw ex;
                    }
                }
            } finally {
                // Runs on every path, so on success both the backup of the old content and any
                // leftover temp file are removed.
                FileUtils.deleteQuietly(temp);
                FileUtils.deleteQuietly(backup);
            }
        } catch (Throwable failure) {
            throw rethrow(failure);
        }
    }

    @Override
    public Date getLastModified(File file) {
        // A null file gives the epoch; a missing file also gives the epoch, since
        // File.lastModified returns 0 for it.
        if (null == file) return Date.from(Instant.EPOCH);
        return new Date(file.lastModified());
    }

    /** Rethrows any exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so checked exceptions pass through
        // unwrapped; the return type lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
