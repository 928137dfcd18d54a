package unnamed;

/**
 * How date values are displayed: as ISO-8601 text or in the format of the current locale.
 */
public enum DateFormatMode {
  /**
   * ISO gives the same text on every machine; CURRENT_LOCALE depends on the user's locale.
   */
  ISO, CURRENT_LOCALE
}
