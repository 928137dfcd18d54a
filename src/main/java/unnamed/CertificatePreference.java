package unnamed;

/**
 * Where the root CA certificates for an SSL connection come from: the JVM defaults, a file, the
 * operating system store, or none (any server certificate is accepted).
 */
public enum CertificatePreference {
  DEFAULT("default"),
  FROM_FILE("fromFile"),
  FROM_OS("fromOs"),
  ACCEPT_ANY("acceptAny");

  private final String name;

  CertificatePreference(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    // Gives the stored name, which fromString reads back.
    return name;
  }

  /** Reads the stored name (case-insensitive, enum constant names accepted); unknown names give DEFAULT. */
  public static CertificatePreference fromString(String s) {
    if (s != null) {
      for (CertificatePreference p : values()) {
        // Both the stored name ("fromFile") and the constant name ("FROM_FILE") match, with
        // surrounding spaces ignored.
        if (p.name.equalsIgnoreCase(s.trim()) || p.name().equalsIgnoreCase(s.trim())) {
          return p;
        }
      }
    }
    // Null and unknown names fall back to DEFAULT instead of failing.
    return DEFAULT;
  }
}
