/*
 * Plain data for one table-of-contents line; setEntries clamps depth to 0..8.
 */
package unnamed;

class TocEntry {
    public String text;
    public int depth;
    public String anchorId;
}
