package unnamed;

/**
 * Stored names of the certificate preferences; CertificatePreference.fromString reads them back.
 */
final class CertificatePreferenceNames {
  private CertificatePreferenceNames() {
  }

  static String toName(CertificatePreference preference) {
    // Null is stored as the default name, the same value fromString gives for unknown input.
    return (preference == null ? CertificatePreference.DEFAULT : preference).toString();
  }
}
