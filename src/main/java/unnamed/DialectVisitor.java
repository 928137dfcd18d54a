/*
 * Each versioned visit method defaults to its base dialect's method, so implementers supply four
 * methods and override a versioned one only when it differs.
 */
package unnamed;

/**
 * Describes a visitor for {@link DatabaseType}.
 */
public interface DialectVisitor {
    Object visitMysql();

    default Object visitMysql57() {
        return visitMysql();
    }

    Object visitMssql();

    default Object visitMssql2016() {
        return visitMssql();
    }

    Object visitOracle();

    default Object visitOracle12c() {
        return visitOracle();
    }

    Object visitPostgre();

    default Object visitPostgre92() {
        return visitPostgre();
    }
}
