/*
 * Maps each SqlType to an Oracle column type name for SqlType.valueFrom; every interface method
 * returns the name from its matching string method. No DatabaseType is held, so the results never
 * depend on the server version.
 */
package unnamed;

class OracleTypes implements TypeValueMapper {
  final SqlType type;

  OracleTypes(SqlType type) {
    this.type = type;
  }

  public String stringType() {
    return "CLOB";
  }

  public String boolType() {
    // Booleans are stored in a CHAR column in this mapping.
    return "CHAR";
  }

  public String binaryType() {
    return "BLOB";
  }

  public String objectIdType() {
    return "RAW (12)";
  }

  public String timestampType() {
    return "TIMESTAMP";
  }

  public String doubleType() {
    return "BINARY_DOUBLE";
  }

  public String int32Type() {
    return "NUMBER(10,0)";
  }

  public String jsonType() {
    // JSON content and plain text both map to CLOB.
    return "CLOB";
  }

  public String int64Type() {
    // NUMBER(19,0) holds the 19 digits of any 64-bit long, and NUMBER(10,0) the 10 digits of any
    // 32-bit int.
    return "NUMBER(19,0)";
  }

  @Override
  public Object int64Value() {
    return int64Type();
  }

  @Override
  public Object jsonValue() {
    return jsonType();
  }

  @Override
  public Object int32Value() {
    return int32Type();
  }

  @Override
  public Object doubleValue2() {
    return doubleType();
  }

  @Override
  public Object timestampValue() {
    return timestampType();
  }

  @Override
  public Object objectIdValue() {
    return objectIdType();
  }

  @Override
  public Object binaryValue() {
    return binaryType();
  }

  @Override
  public Object boolValue() {
    return boolType();
  }

  @Override
  public Object textValue() {
    return stringType();
  }
}
