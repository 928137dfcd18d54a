/*
 * Collects optional criteria on operation fields (op, ns, client, secs_running, waitingForLock,
 * active, numYields, $all) and renders them in toMap as a map of MongoDB-style query conditions.
 * Each criterion has a value field and a companion Set flag. The setters store the value and raise
 * the flag, and toMap emits only flagged entries, so unset criteria are left out rather than sent
 * as defaults. Range criteria hold either a bare number or a one-entry $gt or $lt map. A repeated
 * setter overwrites, except op names, which accumulate.
 */
package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class QueryFilter {
    protected boolean all;
    protected boolean allSet = false;

    protected String database = "";
    protected String collection = "";
    /**
     * Shared by the database and collection setters; a non-blank value from either turns on the ns
     * pattern.
     */
    protected boolean nsSet = false;

    protected boolean waitingForLock;
    protected boolean waitingForLockSet = false;

    protected boolean active;
    protected boolean activeSet = false;

    protected Object numYields;
    protected boolean numYieldsSet = false;

    /**
     * Order matters: addOpByIndex maps 0 to none, 1 to update and so on, up to 6 for killcursors.
     */
    public static final String[] OP_NAMES = new String[]{"none", "update", "insert", "query", "getmore", "remove", "killcursors"};
    protected Set ops;
    protected boolean opsSet = false;

    protected Object secsRunning;
    protected boolean secsRunningSet = false;

    protected String client = "";
    protected boolean clientSet = false;

    /**
     * Builds a mutable one-entry map; it wraps the $gt, $lt and $in operators.
     */
    public static Map singleEntryMap(String key, Object value) {
        Map map = new HashMap<String, Object>();
        map.put(key, value);
        return map;
    }

    public QueryFilter() {
        ops = new HashSet<String>(4);
    }

    public void setAll(boolean all) {
        this.all = all;
        this.allSet  = true;
    }

    protected void setClient(String client) {
        // The value is trimmed, and only non-blank text sets the flag. A blank call after a
        // non-blank one leaves clientSet true with an empty prefix.
        this.client = client.trim();
        if (!this.client.isEmpty()) {
            clientSet = true;
        }
    }

    public void addOpByIndex(int index) {
        // Out-of-range indexes such as -1 or 7 are ignored without error.
        if (index >= 0 && index < OP_NAMES.length) {
            addOp(OP_NAMES[index]);
        }
    }

    protected void addOp(String op) {
        // ops is a set, so adding the same op twice keeps one entry.
        ops.add(op);
        opsSet = true;
    }

    public void setOpNone() {
        addOp("none");
    }

    public void setOpUpdate() {
        addOp("update");
    }

    public void setOpInsert() {
        addOp("insert");
    }

    public void setOpQuery() {
        addOp("query");
    }

    public void setOpGetMore() {
        addOp("getmore");
    }

    public void setOpRemove() {
        addOp("remove");
    }

    public void setOpKillCursors() {
        addOp("killcursors");
    }

    protected void setNumYields(Object v) {
        numYields = v;
        numYieldsSet = true;
    }

    public void setNumYieldsExact(int i) {
        // Autoboxed to Integer, so the map holds a plain number that requires an exact match.
        setNumYields(i);
    }

    public void setNumYieldsGreaterThan(int i) {
        setNumYields(singleEntryMap("$gt", i));
    }

    public void setNumYieldsLessThan(int i) {
        setNumYields(singleEntryMap("$lt", i));
    }

    public void setDatabase(String db) {
        // Same trimming rule as the client: blank text leaves nsSet as it was.
        database = db.trim();
        if (!database.isEmpty()) {
            nsSet = true;
        }
    }

    public void setCollection(String c) {
        collection = c.trim();
        if (!collection.isEmpty()) {
            nsSet = true;
        }
    }

    public void setWaitingForLock(boolean val) {
        waitingForLock = val;
        waitingForLockSet = true;
    }

    public void setActive(boolean active) {
        this.active = active;
        activeSet = true;
    }

    protected void setSecsRunning(Object v) {
        secsRunning = v;
        secsRunningSet = true;
    }

    public void setSecsRunningExact(int sec) {
        setSecsRunning(sec);
    }

    public void setSecsRunningGreaterThan(int sec) {
        setSecsRunning(singleEntryMap("$gt", sec));
    }

    public void setSecsRunningLessThan(int sec) {
        setSecsRunning(singleEntryMap("$lt", sec));
    }

    public Map toMap() {
        Map map = new HashMap<String, Object>();
        if (allSet) {
            map.put("$all", all);
        }
        if (nsSet) {
            // Example: database app and no collection gives ^app\..*; collection users alone gives
            // ^[^.]*\.users.
            map.put("ns", Pattern.compile("^" + (database.isEmpty() ? "[^.]*" : database) + "\\." + (collection.isEmpty() ? ".*" : collection)));
        }
        if (secsRunningSet) {
            map.put("secs_running", secsRunning);
        }
        if (waitingForLockSet) {
            map.put("waitingForLock", waitingForLock);
        }
        if (activeSet) {
            map.put("active", active);
        }
        if (numYieldsSet) {
            map.put("numYields", numYields);
        }
        if (opsSet) {
            // Yields op: {$in: ops}, so any one of the chosen op names matches.
            map.put("op", singleEntryMap("$in", ops));
        }
        if (clientSet) {
            // Prefix match, e.g. client abc matches abc:1234.
            map.put("client", Pattern.compile("^" + client + ".*"));
        }
        return map;
    }

    @Override
    public String toString() {
        // Delegates to toMap, so each call builds a new map.
        return toMap().toString();
    }
}
