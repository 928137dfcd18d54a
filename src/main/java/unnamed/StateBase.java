package unnamed;

/**
 * Saved state of a schema node: the counts, ratios and comment that every node kind has.
 */
public class StateBase {
  public long count;
  public long documentCount;
  public double totalRatio;
  public double frequency;
  public String description;

  /** Copies the fields of this state into the given one. */
  public void copyInto(StateBase target) {
    target.count = count;
    target.documentCount = documentCount;
    target.totalRatio = totalRatio;
    target.frequency = frequency;
    target.description = description;
  }
}
