/*
 * Pairs a template with the SQL text produced by binding its placeholders; toString wraps that
 * text in brackets.
 */
package unnamed;

class BoundSqlQuery implements SqlStatement {

	final StringBuilder builder;
	final SqlTemplate template;
	
	BoundSqlQuery(SqlTemplate template, StringBuilder builder) {
		this.template = template;
		this.builder = builder;
	}
	
	@Override
	public String toSqlString() {
		return builder.toString();
	}

	@Override
	public String toString()  {
		return "[" + toSqlString() + "]";
	}

}
