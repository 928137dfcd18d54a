package unnamed;

/**
 * The result view a documents view starts in (saved as the "resultViewMode" preference).
 */
public enum ExecutionContext {
  /**
   * One constant per result view. The saved preference selects one of them.
   */
  TREE_VIEW,
  TABLE_VIEW,
  JSON_VIEW
}
