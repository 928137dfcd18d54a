/*
 * Three scope constants that UpdateDialog maps to combo indexes: ALL to 0, SEARCH_QUERY to 1,
 * SELECTION to 2.
 */
package unnamed;

public enum UpdateScope
{
    SEARCH_QUERY,
    ALL,
    SELECTION
}
