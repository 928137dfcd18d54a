/*
 * Visitor that SqlType.getSqlType hands to DatabaseType.visit. Whichever visit method runs, it
 * returns the column type text for the held SqlType by calling that dialect's method on SqlType
 * with the held context. The four public helpers do that delegation, and each visit override just
 * routes to one of them.
 */
package unnamed;

class MySqlTypeResolver implements DialectVisitor {
    final SqlType type;
    final DatabaseType context;

    MySqlTypeResolver(SqlType type, DatabaseType context) {
        this.type = type;
        this.context = context;
    }

    public String mySqlType() {
        return type.mySqlType(context);
    }

    public String sqlServerType() {
        return type.sqlServerType(context);
    }

    public String oracleType() {
        return type.oracleType(context);
    }

    public String postgresType() {
        return type.postgresType(context);
    }

    @Override
    public Object visitPostgre() {
        return postgresType();
    }

    @Override
    public Object visitOracle() {
        return oracleType();
    }

    @Override
    public Object visitMssql() {
        return sqlServerType();
    }

    @Override
    public Object visitMysql() {
        return mySqlType();
    }
}
