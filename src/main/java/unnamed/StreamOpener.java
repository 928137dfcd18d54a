/*
 * Deferred stream opening, called once each time an item is read.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

@FunctionalInterface
public interface StreamOpener {
	InputStream openStream() throws IOException;
}
