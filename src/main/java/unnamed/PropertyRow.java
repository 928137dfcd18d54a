package unnamed;

/**
 * One "property / value" row of the comparison overview table.
 */
public class PropertyRow {
  private final String key;
  private final String value;

  public PropertyRow(String key, String value) {
    this.key = key;
    this.value = value;
  }

  public String getKey() {
    return key;
  }

  public String getValue() {
    return value;
  }
}
