/*
 * Output modes of a map-reduce job, each carrying the key written into the command's out document
 * and a help text. toString returns the key, so MERGE gives "merge", and fromKey maps a key back
 * to its constant.
 */
package unnamed;

public enum OutAction {
    INLINE("inline", "Perform the map-reduce operation in memory and return the result. Nothing will be modified "
            + "MongoDB constraint: The result must fit within the maximum size of a BSON document."),
    REPLACE("replace", "Replace the contents of output collection if it exists"),
    MERGE("merge", "Merge the new result with the existing result if the output collection already " +
            "exists. If an existing document has the same key as the new result, overwrite that existing document."),
    REDUCE("reduce", "Merge the new result with the existing result if the output " +
            "collection already exists. If an existing document has the same key as the new result, apply the reduce " +
            "function to both the new and the existing documents and overwrite the existing document with the result.");

    private final String key, help;

    private OutAction(String key, String help) {
        this.key = key;
        this.help = help;
    }

    public String getHelp() {
        return help;
    }

    @Override
    public String toString() {
        return key;
    }

    /**
     * Matching is exact and case-sensitive, so "Merge", an unknown key or null all return null.
     */
    public static OutAction fromKey(String searchKey) {
        for (OutAction e : values()) {
            if (e.key.equals(searchKey))
                return e;
        }
        return null;
    }
}
