/*
 * The three kinds a collection entry can be classified as.
 */
package unnamed;

public enum CollectionType {
    COLLECTION, VIEW, OTHER;
}
