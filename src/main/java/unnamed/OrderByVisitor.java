package unnamed;

import java.util.stream.Collectors;

/**
 * Listens to 'order-by' subtrees for {@link ExpressionOperations}
 * objects or an {@link #orderList(AliasRefContext)} of these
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
		if(ctx.collate() != null) {
			throw new ExpressionException(this, ctx, "COLLATION not supported here");
		}
		// The direction is stored as a numeric sign paired with the expression: -1 for DESC, 1
		// otherwise.
		try {
			// descending gives -1, otherwise 1
			return ExpressionOperations.of(nodeOne, SqlValue.fromObject(ctx.desc() != null ? -1 : 1));
		} 
		catch (Exception e) {
			throw new ExpressionException(this, ctx, e);
		}
	}
	
	/**
	 * Parses a list of order terms
	 */
	public Expression orderList(AliasRefContext ctx) {
		// n ordering columns
		return ExpressionOperations.ofList(ctx.orderTerms().stream()
				.map(this::visit)
				.map(ExpressionOperations.class::cast)
				.collect(Collectors.toList())
		);		
	}
	
	@Override
	public Object visitOrderList(AliasRefContext ctx) {
		return this.orderList(ctx);		
	}	
	
	@Override
	public Object visitOrderTerm(OrderTermContext ctx) {
		return this.orderTerm(ctx);		
	}
}
