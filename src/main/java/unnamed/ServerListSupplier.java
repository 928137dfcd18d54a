/*
 * A single-method source of a server list, so it can be supplied as a lambda.
 */
package unnamed;

import java.util.List;

@FunctionalInterface
public interface ServerListSupplier {
    List getServers();
}
