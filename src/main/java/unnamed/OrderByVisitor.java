package unnamed;

import java.util.stream.Collectors;

import unnamed.SqlGrammarParser.OrderByContext;
import unnamed.SqlGrammarParser.OrderTermContext;

/**
 * Listens to 'order-by' subtrees for {@link QueryDocument}
 * objects or an {@link #orderList(OrderByContext)} of these
 * objects.
 */
public class OrderByVisitor extends ExpressionVisitor {
	public OrderByVisitor(String source) {
		super(source);
	}
	
	/**
	 * Parses an order term: an expression with an optional descending marker.
	 * COLLATE is not supported.
	 */
	public Expression orderTerm(OrderTermContext ctx) {
		// expression
		Expression nodeOne = (Expression) this.visit(ctx.expr());
		
		// COLLATE clause not supported
		if(ctx.K_COLLATE() != null) {
			throw new ExpressionException(this, ctx, "COLLATION not supported here");
		}
		// The direction is stored as a numeric sign paired with the expression: -1 for DESC, 1
		// otherwise.
		try {
			// descending gives -1, otherwise 1
			return QueryDocument.forKey(nodeOne, SqlValue.fromObject(ctx.desc() != null ? -1 : 1));
		} 
		catch (Exception e) {
			throw new ExpressionException(this, ctx, e);
		}
	}
	
	/**
	 * Parses a list of order terms
	 */
	public Expression orderList(OrderByContext ctx) {
		// n ordering columns
		return QueryDocument.ofCollection(ctx.orderTerm().stream()
				.map(this::visit)
				.map(QueryDocument.class::cast)
				.collect(Collectors.toList())
		);		
	}
	
	@Override
	public Expression visitOrderBy(OrderByContext ctx) {
		return this.orderList(ctx);		
	}	
	
	@Override
	public Expression visitOrderTerm(OrderTermContext ctx) {
		return this.orderTerm(ctx);		
	}
}
