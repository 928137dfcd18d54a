package unnamed;

import com.google.common.collect.ImmutableList;

/**
 * The outcome of comparing two documents: the fields found only in the first, those found only in
 * the second, the pairs of fields present in both, and the two documents.
 */
public class ConnectionDescriptor {

  /**
   * Fields listed here have no counterpart in second, and secondOnly is the reverse.
   */
  public final ImmutableList<Field2> firstOnly;
  public final ImmutableList<Field2> secondOnly;
  /**
   * Each pair links a field of first with the matching field of second.
   */
  public final ImmutableList<SourceTargetFieldPair> pairs;
  public final DocumentNode first;
  public final DocumentNode second;

  public ConnectionDescriptor(ImmutableList<Field2> firstOnly, ImmutableList<Field2> secondOnly,
      ImmutableList<SourceTargetFieldPair> pairs, DocumentNode first, DocumentNode second) {
    this.firstOnly = firstOnly;
    this.secondOnly = secondOnly;
    this.pairs = pairs;
    this.first = first;
    this.second = second;
  }
}
