package unnamed;

/**
 * The sections of the preferences dialog that can be opened directly.
 */
public enum PreferenceSection {
  /**
   * Each value names one section of the dialog that callers can ask to open.
   */
  GENERAL, MEGA_SHELL, MONGODUMP, MONGORESTORE, LEGACY_UUID, UPDATES
}
