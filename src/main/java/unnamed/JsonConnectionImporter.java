/*
 * Base for importers that read connections from a JSON document. parseConnections gets the entry
 * list from getConnectionEntries and passes each entry to the subclass's parseConnectionEntry. Any
 * result that does not fit the expected schema becomes an ImportFormatException. The static lookup
 * helpers walk nested maps and lists and return null instead of failing when a path is missing.
 */
package unnamed;

import com.mongodb.util.JSON;
import com.mongodb.util.JSONParseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

import lombok.SneakyThrows;
import org.pmw.tinylog.Logger;

public abstract class JsonConnectionImporter extends ConnectionImporter {
    @Override
    @SneakyThrows
    public List parseConnections(String content) {
        List connections = new ArrayList<>();

        try {
            // Each entry may give zero or more connections. Their results are concatenated in
            // entry order.
            getConnectionEntries(content).forEach((jsonConnection) -> connections.addAll(parseConnectionEntry((Map) jsonConnection)));
        } catch (ClassCastException | JSONParseException | NullPointerException ex) {
            // Unexpected schema
            throw new ImportFormatException(ex);
        }

        // Drop null entries
        connections.removeIf((Predicate<ConnectionInfo>) Objects::isNull);
        // An empty result is returned as Collections.emptyList(), so callers cannot add to it.
        if (!connections.isEmpty()) {
            Logger.debug("Found " + connections.size() + " connections for import");
            return connections;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Extract the connection JSON objects from the JSON file
     *
     * @param content JSON file contents
     * @return List of JSON objects
     */
    protected List getConnectionEntries(String content) {
        Object js = JSON.parse(content);
        // Expects a top-level object with a "connections" array. A non-object root throws
        // ClassCastException. A missing key returns null, which makes forEach in parseConnections
        // throw a NullPointerException. Both become ImportFormatException there.
        return (List) (((Map) js).get("connections"));
    }

    /**
     * Parse JSON objects to ConnectionInfo objects
     *
     * @param root A JSON object retrieved with getConnectionEntries()
     * @return List of ConnectionInfo objects parsed from root
     */
    protected abstract List parseConnectionEntry(Map root);

    // -------- JSON Helper functions --------

    @SuppressWarnings("unchecked")
    static Object lookup(Object obj, Object... paths) {
        try {
            Object ret = obj;
            for (Object p : paths) {
                // Integer steps index into lists and any other step is a map key. For example,
                // (root, "uri", "hosts", 0, "host") reads root.uri.hosts[0].host.
                if (p instanceof Integer) {
                    ret = ((List) ret).get((Integer) p);
                } else {
                    ret = ((Map) ret).get(TextUtils.asString(p));
                }
                // A missing step stops the walk early with null instead of failing on the next
                // cast.
                if (ret == null) {
                    return null;
                }
            }
            return ret;
        } catch (ClassCastException | IndexOutOfBoundsException ex) {
            // A step of the wrong type or an index past the end is logged and treated as "not
            // found".
            Logger.warn(ex, "Unexpected schema: Not found: {0}", Arrays.asList(paths));
        }
        return null;
    }

    static Boolean lookupBoolean(Object obj, Object... path) {
        Object o = lookup(obj, path);
        if (o instanceof Boolean) {
            return (Boolean) o;
        }
        // Never returns null. A missing value gives false. A non-Boolean value gives true only
        // when its text is "true" in any letter case.
        return o != null && Boolean.parseBoolean(o.toString());
    }

    static String lookupString(Object obj, Object... path) {
        return TextUtils.asString(lookup(obj, path));
    }

    static Integer lookupInteger(Object obj, Object... path) {
        Object o = lookup(obj, path);
        if (o instanceof Integer) {
            return (Integer) o;
        }
        try {
            // Numbers stored as text are accepted after trimming, so " 42 " gives 42. A missing
            // value (NullPointerException) or non-numeric text gives null.
            return Integer.parseInt(o.toString().trim());
        } catch (NumberFormatException | NullPointerException ex) {
            return null;
        }
    }

}
