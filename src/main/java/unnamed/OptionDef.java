package unnamed;

/**
 * An aggregation stage operator offered in the stage editor: its name (e.g. "$match"), the
 * specification template put in the editor when it is chosen, and the oldest server version
 * (major, minor) that supports it.
 */
class OptionDef {
    final String name;
    final String defaultValue;
    /** Major server version the operator needs. */
    final int minLength;
    /** Minor server version the operator needs. */
    final int maxLength;

    /**
     * An operator of the original aggregation framework, available since server 2.2.
     */
    OptionDef(String name, String defaultValue) {
        this(name, defaultValue, 2, 2);
    }

    OptionDef(String name, String defaultValue, int majorVersion, int minorVersion) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.minLength = majorVersion;
        this.maxLength = minorVersion;
    }
}
