/*
 * Declares one method that maps a path string to a File.
 */
package unnamed;

import java.io.File;

public interface FileResolver {
    File resolveFile(String path);
}
