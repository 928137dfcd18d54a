/*
 * Interface for objects whose named string properties can be set or removed.
 */
package unnamed;

import java.io.IOException;

public interface Describable {
    void put(String propName, String value);

    void remove(String propName) throws IOException;
}
