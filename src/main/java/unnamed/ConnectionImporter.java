/*
 * Imports connections by reading candidate files in the order getImportFiles gives. It returns the
 * non-null connections parsed from the first file that yields any. Missing files are skipped
 * silently, unparsable ones are logged at debug level, and other read failures are logged as
 * warnings or errors before moving on. An empty immutable list means nothing was found.
 */
package unnamed;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.pmw.tinylog.Logger;

/**
 * Base for importers that read connections from files.
 */
public abstract class ConnectionImporter implements ConnectionSource2 {

    protected abstract Iterable<Path> getImportFiles();

    public abstract List<ConnectionInfo> parseConnections(String data) throws ImportFormatException;

    @Override
    public List<ConnectionInfo> getConnections() {
        final List<ConnectionInfo> connections = new ArrayList<>();
        for (Path conFile : getImportFiles()) {
            try {
                // Lines are read with the platform default charset and joined again with newline
                // separators.
                String content = String.join("\n", Files.readAllLines(conFile, Charset.defaultCharset()));
                try {
                    connections.addAll(parseConnections(content));
                    // Nulls are dropped, so a file that produces only nulls counts as empty and
                    // the next file is tried.
                    connections.removeIf(conn -> conn == null);
                    if (!connections.isEmpty()) {
                        Logger.debug("Found " + connections.size() + " connections for import in " + conFile);
                        return connections;
                    }
                } catch (ImportFormatException e) {
                    Logger.debug(e, "Invalid file format:\n{0}\n", content);
                }
            } catch (FileNotFoundException | NoSuchFileException e) {
                // suppress
            } catch (IOException | SecurityException e) {
                Logger.warn(e);
            } catch (Throwable e) {
                Logger.error(e, "Unexpected error");
            }
        }
        Logger.debug("No connections found here");
        return Collections.emptyList();
    }
}
