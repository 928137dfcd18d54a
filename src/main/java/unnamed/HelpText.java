package unnamed;

/**
 * Marker texts that completion proposals carry as additional info when they have no help; the
 * help listeners compare against them to hide the "Press F1" hint.
 */
final class HelpText {

  static final String NO_DOCUMENTATION = "No documentation available.";
  /**
   * Both markers hold the same text, so a check against either one matches.
   */
  static final String NO_ADDITIONAL_INFO = NO_DOCUMENTATION;

  private HelpText() {
  }
}
