/*
 * A text source that yields a Reader and reports its size.
 */
package unnamed;

import java.io.Reader;

public interface ReadableSource {

	Reader getReader();

	long getSize();

}
