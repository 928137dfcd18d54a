/*
 * Enumerates the column kinds used to map BSON values to SQL column types, and turns each kind
 * into a dialect-specific type name. fromType groups BSON types into these kinds. getSqlType lets
 * the DatabaseType visit a MySqlTypeResolver, which calls back into one of the four per-dialect
 * methods; each builds that dialect's TypeValueMapper and runs valueFrom on it. valueFrom is the
 * single switch that picks a mapper method for each constant, so a new constant needs a case there
 * and a method in TypeValueMapper.
 */
package unnamed;

public enum SqlType {
    TEXT, BYTES, OBJECTID, TIMESTAMP, BOOL, JSON, DOUBLE, INT32, INT64;

    public Object valueFrom(TypeValueMapper mapper) {
        switch(this) {
            case TEXT:
                return mapper.textValue();
            case BYTES:
                return mapper.binaryValue();
            case OBJECTID:
                return mapper.objectIdValue();
            case TIMESTAMP:
                return mapper.timestampValue();
            case BOOL:
                return mapper.boolValue();
            case JSON:
                return mapper.jsonValue();
            case DOUBLE:
                return mapper.doubleValue2();
            case INT32:
                return mapper.int32Value();
            case INT64:
                return mapper.int64Value();
        }
        // Every constant has a case above, so this is reached only if a constant is added without
        // one; it also gives the method its required ending.
        throw new IllegalArgumentException();
    }

    public static SqlType fromType(BsonType type) {
        switch(type) {
            case STRING:
            case CODE:
            case SYMBOL:
                return TEXT;
            case OBJECT_ID:
                return OBJECTID;
            case DATE:
            case TIMESTAMP:
                return TIMESTAMP;
            case BOOLEAN:
                return BOOL;
            case NUMBER_INT:
                return INT32;
            case NUMBER_LONG:
                return INT64;
            case BINARY:
                return BYTES;
            // Plain numbers and decimals both become DOUBLE.
            case NUMBER:
            case NUMBER_DECIMAL:
                return DOUBLE;
        }
        // all other types are stored as JSON
        return JSON;
    }

    public String getSqlType(DatabaseType context) {
        // The cast relies on the visitor returning a String, which all four visit methods of
        // MySqlTypeResolver do.
        return (String)context.visit(new MySqlTypeResolver(this, context));
    }

    final String sqlServerType(DatabaseType context) {
        // The SQL Server and Oracle mappers take no context; MySQL and Postgres receive it for
        // their JSON choice.
        return (String)valueFrom(new SqlServerTypes(this));
    }

    final String mySqlType(DatabaseType context) {
        return (String)valueFrom(new MySqlTypes(this, context));
    }

    final String oracleType(DatabaseType context) {
        return (String)valueFrom(new OracleTypes(this));
    }

    final String postgresType(DatabaseType context) {
        return (String)valueFrom(new PostgresTypes(this, context));
    }
}
