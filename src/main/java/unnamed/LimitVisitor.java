/*
 * Turns a LIMIT clause into a pair of expressions and checks that both hold whole numbers.
 * limitAndOffset visits the first expression as the limit and the second, if present, as the
 * offset; validateLimit then converts them into a pair of longs.
 */
package unnamed;

import org.apache.commons.math3.util.Pair;

import unnamed.SqlGrammarParser.LimitContext;

/**
 * Listens to LIMIT and OFFSET clauses 
 */
public class LimitVisitor extends BaseVisitor {
	// internal expression visitor
	protected ExpressionVisitor visitor = new ExpressionVisitor(source);
	
	public LimitVisitor(String source) {
		super(source);
	}
	
	public Pair limitAndOffset(LimitContext ctx) {
		final Expression limit = (Expression) this.visitor.visit(ctx.expr(0));
		// A null offset stands for a clause with a single expression.
		final Expression offset =  ctx.expr().size() > 1 
				? (Expression) this.visitor.visit(ctx.expr(1))
					: null; 
		return new Pair(limit, offset);		
	}
	
	public Pair validateLimit(Pair limitAndOffset) {
		final Expression limit = (Expression) limitAndOffset.getFirst();
		final Expression offset = (Expression) limitAndOffset.getSecond();
		
		if(limit.isInstance(Number.class)) {
			Number value = (Number) limit.rawValue();
			// Only Long and Integer count as whole numbers, so a Double such as 10.0 is rejected.
			if(value instanceof Long || value instanceof Integer) {
				if(offset == null)
					return new Pair(((Number) limit.rawValue()).longValue(), null);
				else if(offset.isInstance(Number.class)) {
					Number offsetValue = (Number) offset.rawValue();
					// The offset follows the same whole-number rule as the limit.
					if(offsetValue instanceof Long || offsetValue instanceof Integer) {
						return new Pair(((Number) limit.rawValue()).longValue(), ((Number) offset.rawValue()).longValue());
					} else throw new IllegalArgumentException("OFFSET not a whole number: " + offset);
				} else throw new IllegalArgumentException("OFFSET not a whole number: " + offset);				 
			} else throw new IllegalArgumentException("LIMIT not a whole number: " + limit);
		}
		else throw new IllegalArgumentException("LIMIT not a whole number: " + limit);		
	}
	
	@Override 
	public Object visitLimit(LimitContext ctx) {
		return this.limitAndOffset(ctx);		
	}
}
