package unnamed;

/**
 * Maps each SqlType to a MySQL column type name. SqlType.valueFrom calls one of the
 * TypeValueMapper methods, and each returns the name from its matching string method above. Only
 * the JSON choice reads the held context.
 */
class MySqlTypes implements TypeValueMapper {
    final SqlType type;
    final DatabaseType context;

    MySqlTypes(SqlType type, DatabaseType context) {
        this.type = type;
        this.context = context;
    }

    public String stringType() {
        return "LONGTEXT";
    }

    public String boolType() {
        return "BIT";
    }

    public String binaryType() {
        return "LONGBLOB";
    }

    public String objectIdType() {
        // A BSON ObjectId is twelve bytes, hence a twelve-byte binary column.
        return "VARBINARY(12)";
    }

    public String timestampType() {
        // DATETIME(3) keeps millisecond precision, matching BSON dates.
        return "DATETIME(3)";
    }

    public String doubleType() {
        return "DOUBLE";
    }

    public String int32Type() {
        return "INTEGER";
    }

    public String jsonType() {
        // Example: a latest-version context gives JSON; any other context gets LONGTEXT, so JSON
        // content is stored as text.
        return context.isLatestVersion() ? "JSON" : "LONGTEXT";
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
