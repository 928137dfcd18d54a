/*
 * Lists the three view modes: TREE, TABLE and JSON.
 */
package unnamed;

public enum ViewMode {
	TREE,
	TABLE,
	JSON
}
