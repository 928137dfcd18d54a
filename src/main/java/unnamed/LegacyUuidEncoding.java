package unnamed;

/**
 * Byte order of legacy UUIDs (binary subtype 0x03), named after the driver that writes it.
 */
public enum LegacyUuidEncoding {
  CSUUID("Legacy .NET / C# Encoding"),
  JUUID("Legacy Java Encoding"),
  PYUUID("Legacy Python Encoding"),
  RAW("No Encoding / Raw Data");

  private final String label;

  LegacyUuidEncoding(String label) {
    this.label = label;
  }

  /** The label shown in the preferences. */
  @Override
  public String toString() {
    // Since toString gives the label, name() is the form that valueOf reads back.
    return label;
  }
}
