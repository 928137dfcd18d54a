package unnamed;

/**
 * A partition scanner that can hand out the text of the partition it is scanning, so a rule that
 * resumes inside a partition can see what came before.
 */
public interface PartitionTextProvider {

  /** The text of the current partition scanned so far. */
  String getPartitionText();
}
