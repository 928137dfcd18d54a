package unnamed;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTree;

import unnamed.SqlGrammarParser.AliasContext;
import unnamed.SqlGrammarParser.CompoundContext;
import unnamed.SqlGrammarParser.StatementContext;
import unnamed.SqlGrammarParser.StatementsContext;
import unnamed.SqlGrammarParser.UnexpectedCharsContext;

/**
 * Visits compound SQL input and produces one {@link ParseResult2} per statement,
 * using {@link StatementVisitor} for the single statements. Statements that cannot
 * be parsed yield a {@link ParseErrorResult}.
 */
public class StatementVisitor2 extends BaseVisitor {
	/**
	 * Shares this visitor's source text so error results can quote the failing statement.
	 */
	private StatementVisitor visitor = new StatementVisitor(this.source);
	
	public StatementVisitor2(String source) {
		super(source);
	}
	
	/**
	 * Returns the parse results of the statements and aliased statements,
	 * sorted by their start index.
	 */
	public List<ParseResult2> compoundResults(CompoundContext ctx){
		// Statements and aliases are mapped separately, so the merged stream must be re-sorted to
		// restore source order.
		Stream ucommands  = ctx.statement().stream().map(this::statementResult).flatMap(List::stream);
		Stream aliases = ctx.alias().stream().map(this::aliasResult).flatMap(List::stream);
		
		// Concat statements and aliased statements
		return (List<ParseResult2>)
		Stream.concat(ucommands, aliases)
			.sorted(Comparator.comparing(ParseResult2::getStartIndex))
			.collect(Collectors.toList());	
	}

	/**
	 * Returns the parse results of all statements.
	 */
	public List<ParseResult2> statementsResults(StatementsContext ctx){		
		// Each visited node yields a list of results, so visit must return a List here or the
		// flatMap cast fails.
		return ctx.getRuleContexts(ParserRuleContext.class).stream()
			.map(node -> (List<ParseResult2>) visit(node)) // each visited statement yields a list of results
			.flatMap(List::stream)
			.collect(Collectors.toList());
	}
		
	/**
	 * Parses the aliased statement and applies the alias to its result.
	 */
	public List<ParseResult2> aliasResult(AliasContext ctx){
		// statementResult always returns exactly one element, so get(0) cannot be out of range.
		List<ParseResult2> results = statementResult(ctx.statement());
		ParseResult2 result = results.get(0).withAlias(ctx);
		return Collections.singletonList(result);
	}

	/**
	 * Returns the result of the {@link StatementVisitor}, or a {@link ParseErrorResult}
	 * when visiting fails or produces no result.
	 */
	public List<ParseResult2> statementResult(StatementContext ctx){
		ParseResult2 result = null;
		try {
			// A null return from the inner visitor is handled below, not here.
			result = (ParseResult2) this.visitor.visit(ctx);
		} catch (Throwable e) {
			// Wrap any failure in an erroneous parse result
			result = new ParseErrorResult(sourceText(ctx), ctx, e);
		}
		
		// No result means a syntax error or an unsupported statement
		if( result == null) {
			// The message quotes the full statement text after a blank line.
			final String errorMsg = "Syntax error or statement not supported:\n\n" + sourceText(ctx);
			result = new ParseErrorResult(sourceText(ctx), ctx, 
					new UnsupportedOperationException(errorMsg));
		}
		// Prefix and suffix flags are set on error results as well as on parsed results.
		result.setPrefixed(ctx.prefix() != null);
		result.setSuffixed(ctx.suffix() != null);
		
		return Collections.singletonList(result);
	}
	
	/**
	 * Returns an error result listing the unexpected characters.
	 */
	public List<ParseResult2> errorResult(UnexpectedCharsContext ctx){
		// The unexpected characters are joined with no separator, for example "@" and "#" give
		// "@#".
		ParseErrorResult result = new ParseErrorResult(sourceText(ctx), ctx,
				new RuntimeException("Unexpected character(s): "+
						String.join("", ctx.UNEXPECTED_CHAR().stream()
						.map(ParseTree::getText)
						.collect(Collectors.toList()))));
		
		return Collections.singletonList(result);
	}
	

	@Override 
	public Object visitUnexpectedChars(UnexpectedCharsContext ctx) {
		return this.errorResult(ctx); 
	}
	
	@Override 
	public Object visitStatement(StatementContext ctx) {
		return this.statementResult(ctx); 
	}
	
	@Override 
	public Object visitAlias(AliasContext ctx) { 
		return this.aliasResult(ctx); 
	}
	
	@Override 
	public Object visitStatements(StatementsContext ctx) {
		return this.statementsResults(ctx); 
	}
	
	@Override 
	public Object visitCompound(CompoundContext ctx) {
		return this.compoundResults(ctx); 
	}
	
}
