/*
 * Four namespace kinds: collection, view, GridFS and index.
 */
package unnamed;

enum NamespaceType2 {
	COLLECTION, VIEW, GRID_FS, INDEX;
}
