package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Shell;

/** Storage class for the list of SQL connections.
 */
public class SqlConnectionStore extends VersionedFileStore {

    public SqlConnectionStore() {
        // Without a shell, error and upgrade dialogs get a null parent.
        this(null);
    }

    public SqlConnectionStore(Shell shell) {
        super(shell, "SQLconnections.v", ".list");
    }

    @Override
    protected RecordCodec getCodec() {
        // A fresh codec per call; ConnectionFile has no instance state.
        return new ConnectionFile();
    }

    @Override
    protected String getUpgradeMessage() {
        return "The format of the SQL connection settings shared with other tools from your Acme suite "
                + "has changed. You may still use this application in the current version but you "
                + "won't be able to see any changes made with tools you already upgraded.";
    }

    @Override
    protected Map getLegacyFiles() {
        // Earlier versions in the current format; this range is currently empty
        LinkedHashMap result = new LinkedHashMap();
        for (int version = CURRENT_VERSION; version < CURRENT_VERSION; ++version) {
            result.put(AppLicenseManager.getHomeRoamingFile("SQLconnections.v" + version + ".list"), new ConnectionFile());
        }

        // v1 files are read with the legacy codec
        result.put(AppLicenseManager.getHomeRoamingFile("SQLconnections.v1.list"), new LegacyConnectionCodec());

        // Insertion order is the order loadConnections tries the files, so the v1 file is tried
        // last.
        return result;
    }
}
