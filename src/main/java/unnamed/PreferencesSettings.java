/*
 * Stores settings in a per-edition node of the user's Java preferences tree, and falls back to the
 * parent store for keys the node lacks. Each write or removal flushes the node at once, and a
 * failed flush comes out as an IOException thrown unchecked.
 */
package unnamed;

import java.io.IOException;
import java.util.Optional;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class PreferencesSettings
extends PreferencesStore {
    private final Preferences prefs;

    public PreferencesSettings(Edition edition) {
        // Only ENTERPRISE passes true to the parent store. A null edition gets past this check but
        // fails at the switch below with a NullPointerException.
        super(edition == Edition.ENTERPRISE);
        String path;
        switch (edition) {
            case CORE: {
                path = "core";
                break;
            }
            case PRO: {
                path = "";
                break;
            }
            case ENTERPRISE: {
                path = "enterprise";
                break;
            }
            default: {
                throw new IllegalArgumentException("Edition is unknown.");
            }
        }
        // PRO uses the base node itself; a node path must not end with a slash.
        this.prefs = Preferences.userRoot().node(path.isEmpty() ? "/examplevendor/dbclient" : "/examplevendor/dbclient/" + path);
    }

    @Override
    public String getValue(String key) {
        // orElse takes an already computed value, so super.getValue runs on every call, even when
        // the node holds the key.
        return Optional.ofNullable(this.prefs.get(key, null)).orElse(super.getValue(key));
    }

    @Override
    public void put(String key, String value) {
        try {
            // Preferences.put rejects a null key or value with NullPointerException, and that
            // exception passes through sneakyThrow unchanged.
            this.prefs.put(key, value);
            try {
                this.prefs.flush();
            }
            catch (BackingStoreException e) {
                IOException ioException = new IOException();
                ioException.initCause(e);
                throw ioException;
            }
        }
        catch (Throwable t) {
            // sneakyThrow never returns; the throw keyword here only lets the compiler see the
            // block as ending.
            throw sneakyThrow(t);
        }
    }

    @Override
    public void remove(String key) {
        try {
            super.remove(key);
            this.prefs.remove(key);
            try {
                this.prefs.flush();
            }
            catch (BackingStoreException e) {
                IOException ioException = new IOException();
                ioException.initCause(e);
                throw ioException;
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public String toString() {
        return this.getClass().getName();
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
