package unnamed;

/**
 * Display text attached to a field in place of its formatted value (e.g. a byte count as "12 MB").
 */
@FunctionalInterface
public interface HumanReadable {
  /**
   * Its result stands in for the formatted value of the field.
   */
  String getHumanReadableDisplayString();
}
