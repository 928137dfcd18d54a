package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import unnamed.SqlGrammarParser.ColumnsContext;
import unnamed.SqlGrammarParser.ResultColumnContext;

public class SelectColumnVisitor extends ExpressionVisitor {
	public SelectColumnVisitor(String source) {
		super(source);
	}
	
	/**
	 * Builds a list of the result columns, each paired with 1,
	 * or null if any column has no expression.
	 */
	public Expression valueList(ColumnsContext ctx) {
		List<Expression> nodes = ctx.resultColumn().stream()
				.map(this::resultColumn)
				.collect(Collectors.toList());
		
		// Any column without an expression?
		if(nodes.stream().anyMatch(Objects::isNull)) {
			return null;
		}
		
		List<Expression> valueList = new ArrayList<>(nodes.size() + 1);
		// Each column is paired with 1, the same ascending marker that order terms use.
		nodes.stream().map(node -> QueryDocument.forKey(node, SqlValue.fromObject(1)))
			.forEach(valueList::add);	
		return QueryDocument.ofCollection(valueList);
	}
	

	
	
	/**
	 * Returns the expression of a result column, or null if it has none.
	 */
	public Expression resultColumn(ResultColumnContext ctx) {		
		// Table name notation 
		if(ctx.tableName() != null) {
			// Table-qualified result columns such as t.* are rejected rather than skipped.
			throw new ExpressionException(this, ctx, "No support for result column by table name"); 
		}
		
		// other expressions;
		if(ctx.expr() != null) {
			// column aliases such as SELECT n AS n1 are not supported
			if(ctx.columnAlias() != null) {				
				throw new ExpressionException(this, ctx, "column aliases are not supported");
			}			
			return (Expression) this.visit(ctx.expr());
		}

		// Reached when a column has neither a table name nor an expression.
		return null;
	}
	
	@Override
	public Expression visitResultColumn(ResultColumnContext ctx) {
		return this.resultColumn(ctx);
	}
		
	@Override
	public Expression visitColumns(ColumnsContext ctx) {
		return this.valueList(ctx);
	}

}
