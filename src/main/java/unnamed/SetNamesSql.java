/*
 * Statement that always yields the same fixed SET NAMES text and does not use the stored dialect.
 */
package unnamed;

class SetNamesSql implements SqlStatement {

	final PostgresDialect context;

	SetNamesSql(PostgresDialect context) {
		this.context = context;
	}

	@Override
	public String toSqlString() {
		return "SET NAMES 'utf8';\n\n";
	}
}
