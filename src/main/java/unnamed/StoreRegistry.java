package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.SystemUtils;

/**
 * Creates the list of storages for the deployed environment. See {@link #createProbes(Edition)}.
 * 
 * 
 */
public final class StoreRegistry {
    private StoreRegistry() {}

    /**
     * Creates the storages to probe on the current operating system.
     * 
     * @param licenseType passed to the preferences storage
     * @return list of storages for the current environment
     */
    public static List createProbes( Edition licenseType ) {
        // Capacity 2 is only a starting size; the list grows to as many as nine stores on Windows.
        List roots = new ArrayList<>(2);

        // Preferences come first, then the application directory stores, then stores specific to
        // the operating system.
        roots.add(new PreferencesSettings(licenseType));

        roots.add(new T3DirFileStore(new SettingsFileLocator()));
        roots.add(new T3DirFileStore(new DiskCacheLocator()));
        if (SystemUtils.IS_OS_WINDOWS) {
            roots.add(new T3DirFileStore(new AppDataFileLocator2()));
            roots.add(new T3DirFileStore(new TempLogFileLocator()));
            roots.add(new T3DirFileStore(new TempFileFactory()));
            roots.add(new T3DirFileStore(new AppDataFileLocator()));
            roots.add(new T3DirFileStore(new UserCacheFileResolver()));
        } else if (SystemUtils.IS_OS_MAC_OSX) {
            roots.add(new T3DirFileStore(new TempFileResolver()));
            roots.add(new T3DirFileStore(new MacSettingsLocator()));
        }

        return roots;
    }

}
