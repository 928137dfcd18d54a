/*
 * A ConnectionSource2 that yields an empty list and an empty source name, replacing the
 * interface's class-name default.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * A no-op ConnectionSource2
 *
 */
final class EmptyConnectionProvider implements ConnectionSource2 {
    @Override
    public List getConnections() {
        return Collections.emptyList();
    }

    @Override
    public String getSourceName() {
        return "";
    }
}
