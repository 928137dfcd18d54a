package unnamed;

/**
 * What the current file selection of a GridFS browser allows.
 */
public class ListFlags {
  /**
   * All flags start false, so a selection allows nothing until they are set.
   */
  public boolean canAdd;
  public boolean canView;
  public boolean canRename;
  public boolean canEditMetaData;
  public boolean canSave;
  public boolean canRemove;
}
