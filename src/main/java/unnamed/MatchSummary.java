/*
 * Holds one map of match-field values alongside sets of source and target ids. The getters return
 * these sets themselves, so callers fill them directly. joinedKeysAndValues renders the map for
 * display, and countMultipleMatches totals the documents in one-to-many groups across many
 * summaries.
 */
package unnamed;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.math3.util.Pair;

public class MatchSummary {
    private Map map;
    private Set sourceIds;
    private Set targetIds;
    private BsonValueFormatter escaper = new BsonValueFormatter();

    public MatchSummary(Map map) {
        this.map = map;
        this.sourceIds = new HashSet();
        this.targetIds = new HashSet();
    }

    public Object get(String key) {
        return map.get(key);
    }

    public Set getSourceIds() {
        return sourceIds;
    }

    public Set getTargetIds() {
        return targetIds;
    }

    /**
     * Returns the keys and the values as two comma-separated strings in the map's iteration order,
     * each item quoted by the formatter and then Java-escaped; an empty map gives two empty
     * strings.
     */
    public Pair joinedKeysAndValues() {
        StringBuilder keys = new StringBuilder();
        StringBuilder values = new StringBuilder();
        boolean first = true;
        for (String mf : (Set<String>) map.keySet()) {
            if (!first) {
                keys.append(", ");
                values.append(", ");
            } else {
                first = false;
            }
            keys.append(StringEscapers.JAVA_ESCAPER.escape(escaper.formatValueQuoted(mf)));
            values.append(StringEscapers.JAVA_ESCAPER.escape(escaper.formatValueQuoted(map.get(mf))));
        }
        return new Pair(keys.toString(), values.toString());
    }

    /**
     * A summary with two target ids and one source id adds 1 to the first count. One with three
     * source ids and one target id adds 1 to the second. One id on each side adds nothing.
     */
    public static Pair countMultipleMatches(Collection matches) {
        int sourceMultiples = 0;
        int targetMultiples = 0;
        for (MatchSummary ms : (Collection<MatchSummary>) matches) {
            if (ms.getTargetIds().size() > 1) {
                sourceMultiples += ms.getSourceIds().size();
            }
            if (ms.getSourceIds().size() > 1) {
                targetMultiples += ms.getTargetIds().size();
            }
        }

        return new Pair(sourceMultiples, targetMultiples);
    }
}
