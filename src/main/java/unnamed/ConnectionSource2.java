package unnamed;

import java.util.List;

/**
 * Represents a source from which connections can be imported
 *
 */
public interface ConnectionSource2 {

    List getConnections();

    /**
     * @return A name corresponding to this Source
     */
    default String getSourceName() {
        // Defaults to the fully qualified class name of the implementation.
        return getClass().getName();
    }

    /**
     * Shared source that yields no connections.
     */
    ConnectionSource2 EMPTY = new EmptyConnectionProvider();
}
