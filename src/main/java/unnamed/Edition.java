package unnamed;

import java.util.EnumSet;

/**
 * The product editions a license can unlock, from the smallest to the largest. Each edition holds
 * the licensed features it offers.
 */
public enum Edition {
  CORE("Core", 1, EnumSet.noneOf(LicensedFeature.class)),
  /**
   * Pro has every feature except Kerberos/LDAP authentication and the enterprise URI, so a feature
   * added to LicensedFeature is in Pro and Enterprise automatically.
   */
  PRO("Pro", 2, EnumSet.complementOf(EnumSet.of(LicensedFeature.KERBEROS_AND_LDAP_AUTH, LicensedFeature.ENTERPRISE_URI))),
  /**
   * allOf keeps Enterprise complete as features are added.
   */
  ENTERPRISE("Enterprise", 3, EnumSet.allOf(LicensedFeature.class));

  private final String displayName;
  /**
   * Levels rise with declaration order; compare editions by level, not by name.
   */
  private final int level;
  private final EnumSet<LicensedFeature> features;

  Edition(String displayName, int level, EnumSet<LicensedFeature> features) {
    this.displayName = displayName;
    this.level = level;
    this.features = features;
  }

  /** A user-facing name of the edition. */
  public String getDisplayName() {
    return displayName;
  }

  /** The rank of the edition; a larger edition has a higher level. */
  public int getLevel() {
    return level;
  }

  public boolean hasFeature(LicensedFeature feature) {
    // Checks only this edition's own set; a larger edition's set is not derived from a smaller
    // one's.
    return features.contains(feature);
  }
}
