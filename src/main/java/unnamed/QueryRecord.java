/*
 * Holds one saved query (filter, projection, sort, skip, limit, plus name, database and
 * collection) and two lazily loaded static lists: query history and bookmarks. Each list is read
 * from its own settings file on first get, changed in memory, and written back only when a save or
 * clear method is called. Records convert to and from flat string maps, with limit and skip stored
 * as strings. History is kept most-recent-first, deduplicated by sameAs and trimmed on add and
 * save.
 */
package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.apache.commons.lang3.math.NumberUtils;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

public class QueryRecord {

    /**
     * Written into every saved entry as "version"; fromMap does not read it.
     */
    private static final String VERSION = "1";
    private static final int MAX_HISTORY_SIZE = 500;

    // not loaded until first needed

    private static List<QueryRecord> history = null;
    private static List<QueryRecord> bookmarks = null;

    /**
     * The map this record was loaded from, or built by toMap; toMap writes into it, so keys this
     * class does not set stay in the saved entry.
     */
    private Map<String, Object> cachedMap = null;

    /**
     * Each new record gets a random id; fromMap replaces it with the stored one when present.
     */
    public UUID id = UUID.randomUUID();
    public String name = "";
    public String database = "";
    public String collection = "";
    public String query = "";
    public String projection = "";
    public String sort = "";
    public int limit = 0;
    public int skip = 0;

    /**
     * Compares only trimmed query, projection and sort plus limit and skip; id, name, database and
     * collection are ignored, so " {a:1}" with limit 10 equals "{a:1}" with limit 10.
     */
    public boolean sameAs(QueryRecord obj) {
        if (obj == null) {
            return false;
        }
        return query.trim().equals(obj.query.trim()) &&
                projection.trim().equals(obj.projection.trim()) &&
                sort.trim().equals(obj.sort.trim()) &&
                limit == obj.limit &&
                skip == obj.skip;
    }

    @Override
    public String toString() {
        // Named records display their name, others their describe() text.
        if (hasName()) {
            return name;
        }
        return describe();
    }

    /**
     * Concatenates fields without separators: query {a:1}, empty projection and sort, skip 0,
     * limit 10 gives {a:1}010. HistoryPresenter tokenizes this text for search.
     */
    public String key() {
        StringBuilder b = new StringBuilder();
        b.append(query);
        b.append(projection);
        b.append(sort);
        b.append(skip);
        b.append(limit);
        return b.toString();
    }

    /**
     * Example: Query: {a:1} Projection:  Sort:  Skip: 0 Limit: 10.
     */
    public String describe() {
        StringBuilder b = new StringBuilder();
        b.append("Query: ");
        b.append(query);
        b.append(" Projection: ");
        b.append(projection);
        b.append(" Sort: ");
        b.append(sort);
        b.append(" Skip: ");
        b.append(skip);
        b.append(" Limit: ");
        b.append(limit);
        return b.toString();
    }

    private static Path historyFile() {
        return AppLicenseManager.getAppRoamingFile("query-history.settings");
    }

    private static Path bookmarksFile() {
        return AppLicenseManager.getAppRoamingFile("bookmarks.settings");
    }

    
    /**
     * Builds a record from a stored map, keeping that map as cachedMap. Missing keys leave field
     * defaults; a value of the wrong type or a malformed id makes the result empty instead of
     * failing the whole load.
     */
    private static Optional fromMap(Map from) {
        QueryRecord obj = new QueryRecord();
        obj.cachedMap = from;
        try {

            if (from.containsKey("id")) {
                obj.id = UUID.fromString((String) from.get("id"));
            }
            if (from.containsKey("name")) {
                obj.name = (String) from.get("name");
            }
            if (from.containsKey("collection")) {
                obj.collection = (String) from.get("collection");
            }

            if (from.containsKey("query")) {
                obj.query = (String) from.get("query");
            }
            if (from.containsKey("projection")) {
                obj.projection = (String) from.get("projection");
            }
            if (from.containsKey("sort")) {
                obj.sort = (String) from.get("sort");
            }
            // NumberUtils.toInt gives 0 for a missing or non-numeric value, so limit and skip fall
            // back to 0.
            obj.limit = NumberUtils.toInt((String) from.get("limit"), 0);
            obj.skip = NumberUtils.toInt((String) from.get("skip"), 0);
        } catch (Exception e) {
            return Optional.empty();
        }
        return Optional.of(obj);

    }

    private Map<String, Object> toMap() {
        if (cachedMap == null) {
            cachedMap = new HashMap<>();
        }
        cachedMap.put("version", VERSION);
        cachedMap.put("id", id.toString());
        cachedMap.put("name", name);
        cachedMap.put("collection", collection);
        cachedMap.put("query", query);
        cachedMap.put("projection", projection);
        cachedMap.put("sort", sort);
        cachedMap.put("limit", Integer.toString(limit));
        cachedMap.put("skip", Integer.toString(skip));
        return cachedMap;
    }

    /**
     * Removal uses equals, which this class does not override, so only this same instance is
     * removed; the result is always true.
     */
    public boolean removeFromHistory() {
        history.remove(this);
        return true;
    }

    /**
     * A history entry that is sameAs this record is moved to the front and kept, and this record
     * is not stored; otherwise this record goes first and the list is trimmed. Example: re-running
     * a query found at index 7 moves that old entry to index 0.
     */
    public void addToHistory() {

        for (int i = 0; i < history.size(); i++) {
            if (history.get(i).sameAs(this)) {
                QueryRecord existing = history.get(i);
                history.remove(i);
                history.add(0, existing);
                return;
            }
        }
        history.add(0, this);
        trimHistory();

    }

    /**
     * Drops entries from index MAX_HISTORY_SIZE onward, the oldest ones. The counter stops the
     * loop after 101 removals per call, so a list of 700 is left at 599 after one call.
     */
    private static void trimHistory() {
        int r = 0;
        // remove old history
        while (history.size() > MAX_HISTORY_SIZE) {
            history.remove(MAX_HISTORY_SIZE);
            // safety net
            r++;
            if (r > 100) {
                break;
            }
        }
    }

    /**
     * Trims first, then writes entries under keys "0", "1", ... in list order, which the
     * LinkedHashMap keeps.
     */
    public static boolean saveHistory() {
        Map<String, Object> objs = new LinkedHashMap<>();
        trimHistory();
        for (int i = 0; i < history.size(); i++) {
            objs.put("" + i, history.get(i).toMap());
        }
        return SettingsFile.saveSettings(historyFile(), objs);
    }

    public static boolean clearHistory() {
        history.clear();
        return saveHistory();
    }

    /**
     * Reads from disk only while no list is held; afterwards the same list is returned, so callers
     * see later in-memory changes.
     */
    public static List<QueryRecord> getHistory() {
        if (history != null) {
            return history;
        }
        return loadHistory();
    }

    /**
     * Replaces the list with a fresh one read from disk, dropping unsaved changes. Entries fromMap
     * rejects are skipped; any other exception ends the loop but keeps entries read so far.
     * Reading stops once MAX_HISTORY_SIZE entries are held.
     */
    public static List<QueryRecord> loadHistory() {
        history = new ArrayList<>();
        Map<String, Object> json = SettingsFile.loadSettings(historyFile(), (Shell) null);
        if (json != null) {
            try {
                for (String k : json.keySet()) {
                    fromMap((Map) json.get(k)).ifPresent(e -> {
                        history.add((QueryRecord) e);
                    });
                    if (history.size() >= MAX_HISTORY_SIZE) {
                        break;
                    }
                }
            } catch (Exception e) {
                Logger.error(e, "Could not deserialize history");
            }
        }
        return history;
    }

    /**
     * Same key layout as saveHistory, without trimming.
     */
    public static boolean saveBookmarks() {
        Map<String, Object> objs = new LinkedHashMap<>();
        for (int i = 0; i < bookmarks.size(); i++) {
            objs.put("" + i, bookmarks.get(i).toMap());
        }
        return SettingsFile.saveSettings(bookmarksFile(), objs);
    }

    public static boolean clearBookmarks() {
        bookmarks.clear();
        return saveBookmarks();
    }

    public void removeBookmark() {
        bookmarks.remove(this);
    }

    /**
     * Inserts at the front; unlike addToHistory there is no sameAs check and no size limit.
     */
    public void addBookmark() {
        bookmarks.add(0, this);
    }

    public static List<QueryRecord> getBookmarks() {
        if (bookmarks != null) {
            return bookmarks;
        }
        return loadBookmarks();
    }

    /**
     * Works like loadHistory but without the size limit.
     */
    public static List<QueryRecord> loadBookmarks() {
        bookmarks = new ArrayList<>();
        Map<String, Object> bs = SettingsFile.loadSettings(bookmarksFile(), (Shell) null);
        if (bs != null) {
            try {
                for (String k : bs.keySet()) {
                    fromMap((Map) bs.get(k)).ifPresent(e -> {
                        bookmarks.add((QueryRecord) e);
                    });
                }
            } catch (Exception e) {
                Logger.error(e, "Could not deserialize bookmarks");
            }
        }
        return bookmarks;
    }

    /**
     * A blank or whitespace-only name counts as unnamed.
     */
    public boolean hasName() {
        return !name.trim().isEmpty();
    }

}
