/*
 * Reads the contents of a URL into a string.
 */
package unnamed;

import java.net.URL;

public interface ResourceReader
{
    String toString(URL url);
}
