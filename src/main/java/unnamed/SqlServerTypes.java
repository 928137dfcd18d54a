/*
 * Maps each SqlType to a SQL Server column type name for SqlType.valueFrom; every interface method
 * returns the name from its matching string method. No DatabaseType is held, so the results are
 * the same for every server version.
 */
package unnamed;

class SqlServerTypes implements TypeValueMapper {
    final SqlType type;

    SqlServerTypes(SqlType type) {
        this.type = type;
    }

    public String stringType() {
        return "NVARCHAR(MAX)";
    }

    public String boolType() {
        return "BIT";
    }

    public String binaryType() {
        return "VARBINARY(MAX)";
    }

    public String objectIdType() {
        // Twelve-byte binary for ObjectIds, as in the MySQL mapper.
        return "VARBINARY(12)";
    }

    public String timestampType() {
        // DATETIME2(3) keeps millisecond precision.
        return "DATETIME2(3)";
    }

    public String doubleType() {
        return "DOUBLE PRECISION";
    }

    public String int32Type() {
        return "INTEGER";
    }

    public String jsonType() {
        // JSON has no separate type here and shares NVARCHAR(MAX) with text.
        return "NVARCHAR(MAX)";
    }

    public String int64Type() {
        return "BIGINT";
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
