package unnamed;

/**
 * The view opened when the user opens a collection.
 */
public enum DefaultViewMode {
  /**
   * Labels are matched by fromLabel, so renaming one sends stored choices back to COLLECTION_VIEW.
   */
  COLLECTION_VIEW("Collection Tab"),
  INTELLISHELL("IntelliShell"),
  SQL("SQL Query"),
  AGGREGATION_BUILDER("Aggregation Editor");

  private final String label;

  DefaultViewMode(String label) {
    this.label = label;
  }

  /** The mode whose label is given; COLLECTION_VIEW for an unknown label. */
  public static DefaultViewMode fromLabel(String label) {
    for (DefaultViewMode mode : values()) {
      // A null label matches nothing and so also gives COLLECTION_VIEW.
      if (mode.label.equals(label)) {
        return mode;
      }
    }
    return COLLECTION_VIEW;
  }

  /** The label shown in the preferences. */
  @Override
  public String toString() {
    return label;
  }
}
