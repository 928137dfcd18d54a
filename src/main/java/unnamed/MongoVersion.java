/*
 * Tool versions the user can pick, each with a display label, a version string and a prefix used
 * in saved tool specs.
 */
package unnamed;

import com.google.common.base.Strings;

public enum MongoVersion {

    /**
     * AUTO has no version string, so getVersionString returns null for it, and its prefix is
     * "AUTO".
     */
    AUTO("Autodetect version", null, "AUTO"),
    V34("3.4.x or later", "version 3.4"),
    V32("3.2.x", "version 3.2"),
    V30("3.0.x", "version 3.0"),
    V26("2.6.x", "version 2.6");

    private final String label;
    private final String versionString;
    private final String prefix;

    MongoVersion(String label, String versionString) {
        this(label, versionString, versionString);
    }

    MongoVersion(String label, String versionString, String prefix) {
        this.label = label;
        this.versionString = versionString;
        this.prefix = prefix;

    }

    public String getLabel() {
        return label;
    }

    public String getVersionString() {
        return versionString;
    }

    String getPrefix() {
        return this.prefix;
    }

    public static MongoVersion fromPrefix(String prefix) {
        // Matches in declaration order by prefix: "version 3.4.1" starts with "version 3.4" and
        // gives V34. Anything unmatched, including "AUTO", gives AUTO.
        if (Strings.isNullOrEmpty(prefix)) return MongoVersion.AUTO;
        for(MongoVersion v : MongoVersion.values()) {
            if (v != AUTO && prefix.startsWith(v.getPrefix()))
                return v;
        }
        return MongoVersion.AUTO;
    }

    public static MongoVersion fromLabel(String label) {
        // Labels must match exactly; null, empty or unknown labels give AUTO.
        if (Strings.isNullOrEmpty(label)) return MongoVersion.AUTO;
        for(MongoVersion v : MongoVersion.values()) {
            if (v.getLabel().equals(label))
                return v;
        }
        return MongoVersion.AUTO;
    }
}
