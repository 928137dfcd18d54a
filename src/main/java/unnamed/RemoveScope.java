/*
 * Declares three scope constants in this order: search query, all, and selection.
 */
package unnamed;

public enum RemoveScope
{
    SEARCH_QUERY,
    ALL,
    SELECTION
}
