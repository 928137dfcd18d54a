package unnamed;

/**
 * One entry of a database's namespace listing (listCollections): its name, its kind and its
 * options (for a view: viewOn and pipeline).
 */
public class NamedConnectionEntry {
  public String name;
  /**
   * OTHER until the listing says what kind the entry is.
   */
  public CollectionType kind = CollectionType.OTHER;
  public DocumentNode filter;
}
