package unnamed;

/**
 * Receives one restored collection: its source database and collection names, then the target
 * database and collection names it is restored as.
 */
@FunctionalInterface
public interface NodeVisitor {

  /**
   * Source names come before target names; swapping them restores into the wrong collection.
   */
  void accept(String sourceDatabase, String sourceCollection, String targetDatabase, String targetCollection);
}
