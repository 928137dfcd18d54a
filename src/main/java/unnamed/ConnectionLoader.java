/*
 * Gathers connection entries from three sources into one list: saved connections first, then the
 * two import sources, in that order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.pmw.tinylog.Logger;

import t3.utils.connman.MongoVueImportSource;

public final class ConnectionLoader {

    private ConnectionLoader() {
        /*NOP*/
    }
    
    public static List<ConnectionInfo> getAllConnections() {

        List<ConnectionInfo> conns = new ArrayList<>();

        Stream.of(new ConnectionSource2[]{
        SavedConnectionSource.getInstance(),
        MongoBoosterImporter.getInstance(),
        MongoVueImportSource.getInstance()
        }).forEach(ccs -> {
            // Each source is tried on its own, so a failure in one is logged and the others still
            // contribute. Each entry gets setSslMode called with the source that produced it
            // before it is added.
            try {
                List<ConnectionInfo> importedConns = ccs.getConnections();
                importedConns.forEach(c -> c.setSslMode(ccs));
                conns.addAll(importedConns);
            } catch (Throwable t) {
                Logger.error(t, "Unexpected error");
            }
        });

        return conns;
    }
    
}
