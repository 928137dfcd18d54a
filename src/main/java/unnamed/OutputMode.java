package unnamed;

/**
 * How the JSON writers write values that have a short display form: PORTABLE writes the full
 * shell form, e.g. Timestamp(100, 2) and MaxKey.
 */
public enum OutputMode {
  /**
   * The only mode, so writers always use the full shell form, never a short display form.
   */
  PORTABLE
}
