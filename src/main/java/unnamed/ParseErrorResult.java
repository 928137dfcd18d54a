/*
 * Stands in for a query that failed to parse. It has no shell command, and asking it for a SQL
 * query rethrows the recorded cause as a SqlQueryException that carries the cause's stack trace.
 */
package unnamed;

import lombok.SneakyThrows;

import org.antlr.v4.runtime.ParserRuleContext;

public class ParseErrorResult extends ParseResult2 {

	private final Throwable cause;

	public ParseErrorResult(String command, ParserRuleContext ctx, Throwable cause) {
		super(command, ctx);

		this.cause = cause;
	}
	
	public ParseErrorResult(String command, GrammarException grammarException) {
		super (command, grammarException.getContext());
		
		this.cause = grammarException;
	}

	public String toShellCommand() {
		return null;
	}
	
	/**
	 * SneakyThrows lets the exception leave without a throws clause.
	 */
	@SneakyThrows
	public SqlQuery2 toSqlQuery() {
		if (cause != null) {
			SqlQueryException e = new SqlQueryException(cause.getMessage(), cause);
			e.setStackTrace(cause.getStackTrace());
			throw e;
		} else {
			throw new SqlQueryException("no query parsed");
		}
	}

	
	public Throwable getCause() {
		return cause;
	}
	
	public String toString() {
		return "Error with SQL '''" + sqlQueryText +"''' : " + cause;
	}

}
