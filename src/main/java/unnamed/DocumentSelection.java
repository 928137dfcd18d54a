/*
 * Lists the ways documents can be chosen: all, first, last or random.
 */
package unnamed;

public enum DocumentSelection {
    ALL_DOCS,
    FIRST_DOCS,
    LAST_DOCS,
    RANDOM_DOCS
}
