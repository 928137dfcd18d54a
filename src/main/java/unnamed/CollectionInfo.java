/*
 * Holds a collection's name and kind, plus an optional filter that starts as null.
 */
package unnamed;

public class CollectionInfo {
    /**
     * collection name
     */
    public String name;

    /**
     * collection type
     */
    public CollectionType kind;

    public DocumentNode filter = null;
}
