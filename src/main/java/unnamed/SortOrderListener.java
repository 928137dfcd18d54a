/*
 * Callback that receives the new sort order each time the sort menu changes it.
 */
package unnamed;

interface SortOrderListener {
	public void update(SortOrder sortOption);
}
