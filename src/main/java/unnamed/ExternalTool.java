/*
 * Models an external tool executable reached in one of three ways, with concrete subclasses
 * supplying getPath. resolve picks the tool to use: the default stored in application settings,
 * otherwise the bundled copy if it can be prepared, otherwise a PATH lookup with version
 * autodetection. Tools are written to a one-line spec by toConfigString and rebuilt by parse.
 * Equality covers class, name, location and version.
 */
package unnamed;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Representation of an external tool (such as mongo, mongodump or mongorestore). It is either bundled,
 * found on the PATH or located at a path specified by the user.
 */
public abstract class ExternalTool {

    /**
     * Filled by the BundledTool constructor, keyed by tool name.
     */
    static final Map REGISTRY;
    private final static Pattern SPEC_PATTERN;

    static {
        REGISTRY = new HashMap();
        // Name and location contain no colons. The version part runs up to the first '|', and the
        // path takes everything after it, colons included, possibly nothing.
        SPEC_PATTERN = Pattern.compile("^([^:]+):([^:]+):([^|]*)\\|(.*)$");
    }

    /**
     * Version given to a bundled tool when it is created; names not listed fall back to V34 as
     * well.
     */
    private static Map DEFAULT_VERSIONS = new ImmutableMap.Builder()
            .put("mongo", MongoVersion.V34)
            .put("mongodump", MongoVersion.V34)
            .put("mongorestore", MongoVersion.V34)
            .build()
    ;

    protected final String name;
    protected final ConnectionMode2 location;

    private final MongoVersion version;

    // ------------  Constructors and factory methods

    public static ExternalTool create(String name, MongoVersion version) {
        return new PathTool(name, version);
    }

    public static ExternalTool getBundled(String name) {
        // Bundled tools take their version from DEFAULT_VERSIONS rather than from the caller.
        return (ExternalTool) REGISTRY.getOrDefault(name, new BundledTool(name, name + ".exe", name, (MongoVersion) DEFAULT_VERSIONS.getOrDefault(name, MongoVersion.V34)));
    }

    public static ExternalTool createUserSpecified(String name, String path, MongoVersion version) {
        return new UserSpecifiedTool(name, path, version);
    }

    // ------------  Convenience

    public static ExternalTool mongo() {
        return resolve("mongo");
    }

    public static ExternalTool mongodump() {
        return resolve("mongodump");
    }

    public static ExternalTool mongorestore() {
        return resolve("mongorestore");
    }

    /**
     * A bundled tool is chosen only if isAvailable succeeds, which may unpack it; the PATH
     * fallback is returned without checking that its executable exists.
     */
    public static ExternalTool resolve(String name) {
        ExternalTool tool = AppSettings.getInstance().getDefaultTool(name);
        if (tool == null) {
            tool = ExternalTool.getBundled(name);
            if (!tool.isAvailable()) {
                tool = ExternalTool.create(name, MongoVersion.AUTO);
            }
        }
        return tool;
    }

    // ------------  Constructors

    protected ExternalTool(String name, ConnectionMode2 location, MongoVersion version) {
        this.name = Objects.requireNonNull(name);
        this.version = (version != null ? version : MongoVersion.AUTO);
        this.location = location;
    }

    // ------------  Basic Accessors

    public String getName() {
        return this.name;
    }

    private static String findBundleLibraryPath() {
        String path = System.getProperty("java.library.path");
        if (path != null) {
            // Takes the first library path entry ending in /Contents/Java, splitting on ':'; the
            // result is null when no entry matches.
            path = Arrays.stream(path.split(":")).filter(e -> e.endsWith("/Contents/Java")).findFirst().orElse(null);
        }
        return path;
    }

    /**
     * Base answer; of the subclasses shown, only BundledTool overrides it.
     */
    public boolean isAvailable() {
        return false;
    }

    public String getVersionString() {
        return this.version.getVersionString();
    }

    public MongoVersion getVersion() {
        return version;
    }

    public ConnectionMode2 getLocation() {
        return location;
    }

    /**
     * @return a fully qualified path or a path that's expected to be in PATH
     * @throws ToolException
     */
    public abstract String getPath() throws ToolException;

    public static Optional findMacBundlePath() {
        if (!Platform2.isMac()) return Optional.empty();
        // If either of these two system properties is set, the method reports no bundle path.
        boolean appstore = System.getProperty("T3Machine") != null || System.getProperty("3TMachine") != null;
        if (appstore) return Optional.empty();
        String path = findBundleLibraryPath();
        // A blank or missing entry also yields empty, so callers get a value only when a path was
        // found.
        boolean complete = !Strings.nullToEmpty(path).trim().isEmpty();
        if (complete) {
            return Optional.of(path);
        } else {
            return Optional.empty();
        }
    }

    public static boolean isInstalled(String name) {
        return ExternalTool.getBundled(name).isAvailable();
    }

    static String keyOf(String name, ConnectionMode2 location) {
        // For example, mongodump with USER_SPECIFIED gives "mongodump:user_specified".
        return name + ":" + location.getValue();
    }

    final String getKey() {
        return keyOf(name, location);
    }

    @Override
    public String toString() {
        return this.name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final ExternalTool that = (ExternalTool) o;
        if (!this.name.equals(that.name)) return false;
        if (this.location != that.location) return false;
        return this.version == that.version;
    }

    @Override
    public int hashCode() {
        int result = this.name.hashCode();
        result = 31 * result + this.location.hashCode();
        result = 31 * result + this.version.hashCode();
        return result;
    }

    // ------------  Config Storage

    /**
     * e.g., mongodump:user_specified:version 3.4|/usr/local/mongodb/bin/mongodump
     */
    String toConfigString() {
        String path = "";
        try {
            // getPath() throws ToolException without declaring it; this lets the catch below compile
            if (false) {
                throw (ToolException) null;
            }
            path = this.getPath();
        } catch (ToolException e) {
            // On failure the exception's detail stands in for the path, so a user-specified tool
            // whose file is missing still keeps its configured path in the saved string.
            path = Strings.nullToEmpty(e.getDetail());
        }
        // AUTO writes its prefix "AUTO", which parse maps back to AUTO because no other prefix
        // matches it.
        return String.format("%s:%s:%s|%s", name, location.getValue(), Strings.nullToEmpty(version.getPrefix()), path);
    }

    static ExternalTool parse(String spec) {
        if (Strings.isNullOrEmpty(spec)) return null;
        final Matcher m = SPEC_PATTERN.matcher(spec);
        // Example: "mongo:on_path:version 3.2|" gives name mongo, ON_PATH, V32 and an empty path,
        // ending in create("mongo", V32).
        if (m.find()) {
            final String name = m.group(1);
            ConnectionMode2 location = ConnectionMode2.fromValue(m.group(2));
            if (location == null) {
                // An unknown location is inferred: bundled if the bundled copy can be prepared
                // now, otherwise on-path.
                location = isInstalled(name) ? ConnectionMode2.BUNDLED : ConnectionMode2.ON_PATH;
            }
            final MongoVersion version = MongoVersion.fromPrefix(m.group(3));
            final String path = m.group(4);
            switch (location) {
                case BUNDLED:
                    // The version and path in the spec are ignored for bundled tools.
                    return ExternalTool.getBundled(name);
                case USER_SPECIFIED:
                    return ExternalTool.createUserSpecified(name, path, version);
                default:
                    return ExternalTool.create(name, version);
            }
        } else {
            return null;
        }
    }

    // ------------  Convenience

    public void setDefault(boolean asDefault) {
        // Delegates to application settings, which resolve consults first.
        AppSettings.getInstance().setDefaultTool(this, asDefault);
    }

}
