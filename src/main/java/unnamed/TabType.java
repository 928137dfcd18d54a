package unnamed;

/**
 * Kind of data source an editor tab shows; its tool tip names it.
 */
public enum TabType {
  COLLECTION,
  VIEW,
  GRID_FS,
  INDEX
}
