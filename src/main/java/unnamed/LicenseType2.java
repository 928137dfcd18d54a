package unnamed;

/**
 * The license models the user can choose in the license wizard.
 */
public enum LicenseType2 {
  /**
   * The order here sets ordinal() and the spelling sets name().
   */
  Registered, Trial, NonCommercial
}
