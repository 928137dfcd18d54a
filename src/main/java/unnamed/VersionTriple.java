package unnamed;

/**
 * Three values, e.g. the major, minor and patch numbers of a version.
 */
public final class VersionTriple<A, B, C> {
  public final A first;
  public final B second;
  public final C third;

  public VersionTriple(A first, B second, C third) {
    this.first = first;
    this.second = second;
    this.third = third;
  }

  @Override
  public String toString() {
    // Parts are joined with dots: (4, 2, 1) prints 4.2.1, and a null part prints as null.
    return first + "." + second + "." + third;
  }
}
