/*
 * Maps each SqlType to a PostgreSQL column type name for SqlType.valueFrom; every interface method
 * returns the name from its matching string method. Only the JSON choice reads the held context,
 * so it alone can change with the server version.
 */
package unnamed;

class PostgresTypes implements TypeValueMapper {
    final SqlType type;
    final DatabaseType context;

    PostgresTypes(SqlType type, DatabaseType context) {
        this.type = type;
        this.context = context;
    }

    public String stringType() {
        return "TEXT";
    }

    public String boolType() {
        return "BOOLEAN";
    }

    public String binaryType() {
        return "BYTEA";
    }

    public String objectIdType() {
        // ObjectIds map to UUID here, not to a twelve-byte binary column as in the MySQL and SQL
        // Server mappers.
        return "UUID";
    }

    public String timestampType() {
        return "TIMESTAMP";
    }

    public String doubleType() {
        return "DOUBLE PRECISION";
    }

    public String int32Type() {
        return "INT";
    }

    public String jsonType() {
        // Example: a latest-version context gives JSON; any other context gets TEXT.
        return context.isLatestVersion() ? "JSON" : "TEXT";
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
