/*
 * Adds abstract operations on top of ConnectionManager5: looking up connections by name,
 * discovering a replica set while reporting through a ProgressListener, and building connection
 * URIs for one or many connections.
 */
package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Future;

public abstract class ConnectionManager2 extends ConnectionManager5 {
    abstract Future discoverReplicaSet(final ConnectionInfo ci, final ProgressListener progressListener);

    abstract ConnectionInfo findConnectionByName(String name);

    abstract List findConnectionsByName(String name);

    abstract String buildUris(Collection connections, boolean resolveSrv, boolean resolveSrvForStandaloneServers);

    abstract String buildUri(ConnectionInfo connection, boolean resolveSrv, boolean doNotUseSrvOptions, String overrideDefaultDb);

}
