package unnamed;

/**
 * The result of a collStats command: the stats document, read by field name (ns, count, size ...).
 */
public class CollectionStats extends DocumentNode {

  /** Copies the fields of the stats document; a null document gives empty stats. */
  public CollectionStats(DocumentNode stats) {
    super(stats == null ? new DocumentNode() : stats);
  }
}
