/*
 * Supplies a visitor over the parse tree in which every rule-context handler recurses into its
 * children through ANTLR's visitChildren. A subclass overrides only the handlers it cares about
 * and inherits plain traversal for the rest. Traversal starts at visit(tree), which calls the
 * node's accept. visitChildren then visits each child left to right, and by the library default
 * the last child's result becomes the parent's result. The class holds no fields, so nothing is
 * shared between calls except what a subclass adds.
 */
package unnamed;

import org.antlr.v4.runtime.tree.AbstractParseTreeVisitor;

/**
 * Extends the raw AbstractParseTreeVisitor, so the result type is Object and subclasses cast
 * results themselves. Because the class is concrete and implements ParseVisitor, each abstract
 * method of that interface needs a body here. A method added there without a default body needs a
 * matching delegating line below.
 */
public class BaseParseVisitor extends AbstractParseTreeVisitor implements ParseVisitor {
  /**
   * With no override, the root's value is whatever its last child produced, because the default
   * aggregateResult keeps only the newest value. For children yielding null, "x", null in that
   * order the result is null, not "x". A node with no children returns defaultResult(), which is
   * null.
   */
  @Override public Object visitRootContext(RootContext ctx) { return visitChildren(ctx); }
  /**
   * A subclass whose override returns without calling visitChildren or visit on the children stops
   * the descent at that node. Nothing beneath it then reaches any other handler.
   */
  @Override public Object visitStatementListContext(StatementListContext ctx) { return visitChildren(ctx); }
  @Override public Object visitStatementContext(StatementContext ctx) { return visitChildren(ctx); }
  /**
   * Which handler runs for a node is decided by that node's accept. The library's default
   * RuleContext.accept calls visitChildren directly, so a handler here is reached only for
   * contexts whose accept routes to it.
   */
  @Override public Object visitSelectStatementContext(SelectStatementContext ctx) { return visitChildren(ctx); }
  @Override public Object visitSelectCoreContext(SelectCoreContext ctx) { return visitChildren(ctx); }
  @Override public Object visitSelectClauseContext(SelectClauseContext ctx) { return visitChildren(ctx); }
  @Override public Object visitSelectListContext(SelectListContext ctx) { return visitChildren(ctx); }
  @Override public Object visitFromClauseContext(FromClauseContext ctx) { return visitChildren(ctx); }
  @Override public Object visitJoinClauseContext(JoinClauseContext ctx) { return visitChildren(ctx); }
  @Override public Object visitJoinConditionContext(JoinConditionContext ctx) { return visitChildren(ctx); }
  @Override public Object visitWhereClauseContext(WhereClauseContext ctx) { return visitChildren(ctx); }
  @Override public Object visitGroupByClauseContext(GroupByClauseContext ctx) { return visitChildren(ctx); }
  @Override public Object visitHavingClauseContext(HavingClauseContext ctx) { return visitChildren(ctx); }
  @Override public Object visitOrderByClauseContext(OrderByClauseContext ctx) { return visitChildren(ctx); }
  /**
   * Recursion depth follows tree depth through visit, accept and visitChildren, so deeply nested
   * queries use a matching depth of Java stack.
   */
  @Override public Object visitQueryContext(QueryContext ctx) { return visitChildren(ctx); }
  @Override public Object visitAliasContext(AliasContext ctx) { return visitChildren(ctx); }
  @Override public Object visitTableContext(TableContext ctx) { return visitChildren(ctx); }
  @Override public Object visitOrderContext(OrderContext ctx) { return visitChildren(ctx); }
  @Override public Object visitSelectItemContext(SelectItemContext ctx) { return visitChildren(ctx); }
  /**
   * Terminal children count as children, and the inherited visitTerminal returns defaultResult(),
   * null unless overridden. A node whose last child is a token therefore yields null here even
   * when an earlier child produced a value.
   */
  @Override public Object visitParenContext(ParenContext ctx) { return visitChildren(ctx); }
  /**
   * visitChildren consults shouldVisitNextChild with the aggregate so far before each child.
   * Overriding it to return false, for example once a non-null result exists, ends the loop early
   * for every handler here.
   */
  @Override public Object visitLimitContext(LimitContext ctx) { return visitChildren(ctx); }
  @Override public Object visitOffsetContext(OffsetContext ctx) { return visitChildren(ctx); }
  @Override public Object visitTableSourceContext(TableSourceContext ctx) { return visitChildren(ctx); }
  @Override public Object visitSubqueryContext(SubqueryContext ctx) { return visitChildren(ctx); }
  @Override public Object visitJoinTypeContext(JoinTypeContext ctx) { return visitChildren(ctx); }
  @Override public Object visitSortDirectionContext(SortDirectionContext ctx) { return visitChildren(ctx); }
  @Override public Object visitInsertStatementContext(InsertStatementContext ctx) { return visitChildren(ctx); }
  @Override public Object visitUpdateStatementContext(UpdateStatementContext ctx) { return visitChildren(ctx); }
  @Override public Object visitDeleteStatementContext(DeleteStatementContext ctx) { return visitChildren(ctx); }
  @Override public Object visitColumnListContext(ColumnListContext ctx) { return visitChildren(ctx); }
  @Override public Object visitValueListContext(ValueListContext ctx) { return visitChildren(ctx); }
  @Override public Object visitAssignmentContext(AssignmentContext ctx) { return visitChildren(ctx); }
  @Override public Object visitAssignmentListContext(AssignmentListContext ctx) { return visitChildren(ctx); }
  @Override public Object visitSetClauseContext(SetClauseContext ctx) { return visitChildren(ctx); }
  @Override public Object visitCreateStatementContext(CreateStatementContext ctx) { return visitChildren(ctx); }
  @Override public Object visitDropStatementContext(DropStatementContext ctx) { return visitChildren(ctx); }
  @Override public Object visitColumnDefinitionContext(ColumnDefinitionContext ctx) { return visitChildren(ctx); }
  @Override public Object visitDataTypeContext(DataTypeContext ctx) { return visitChildren(ctx); }
  @Override public Object visitConstraintContext(ConstraintContext ctx) { return visitChildren(ctx); }
  @Override public Object visitIndexContext(IndexContext ctx) { return visitChildren(ctx); }
  @Override public Object visitKeyContext(KeyContext ctx) { return visitChildren(ctx); }
  @Override public Object visitOptionContext(OptionContext ctx) { return visitChildren(ctx); }
  /**
   * Condition handlers also return only the value of their last child. A subclass that evaluates
   * conditions must override each compound and leaf handler it depends on, or it gets that last
   * value instead of a computed one.
   */
  @Override public Object visitConditionContext(ConditionContext ctx) { return visitChildren(ctx); }
  @Override public Object visitOrConditionContext(OrConditionContext ctx) { return visitChildren(ctx); }
  @Override public Object visitAndConditionContext(AndConditionContext ctx) { return visitChildren(ctx); }
  @Override public Object visitNotConditionContext(NotConditionContext ctx) { return visitChildren(ctx); }
  @Override public Object visitComparisonContext(ComparisonContext ctx) { return visitChildren(ctx); }
  @Override public Object visitBetweenContext(BetweenContext ctx) { return visitChildren(ctx); }
  @Override public Object visitInListContext(InListContext ctx) { return visitChildren(ctx); }
  @Override public Object visitLikeContext(LikeContext ctx) { return visitChildren(ctx); }
  @Override public Object visitIsNullContext(IsNullContext ctx) { return visitChildren(ctx); }
  @Override public Object visitExistsContext(ExistsContext ctx) { return visitChildren(ctx); }
  @Override public Object visitComparisonOperatorContext(ComparisonOperatorContext ctx) { return visitChildren(ctx); }
  @Override public Object visitPredicateContext(PredicateContext ctx) { return visitChildren(ctx); }
  /**
   * At the default, a literal handler made only of tokens returns null from visitTerminal. A
   * subclass that needs the literal's value must override the handler and read the token text
   * itself.
   */
  @Override public Object visitBooleanLiteralContext(BooleanLiteralContext ctx) { return visitChildren(ctx); }
  @Override public Object visitNullLiteralContext(NullLiteralContext ctx) { return visitChildren(ctx); }
  @Override public Object visitNumberLiteralContext(NumberLiteralContext ctx) { return visitChildren(ctx); }
  @Override public Object visitStringLiteralContext(StringLiteralContext ctx) { return visitChildren(ctx); }
  @Override public Object visitDateLiteralContext(DateLiteralContext ctx) { return visitChildren(ctx); }
  @Override public Object visitIntervalContext(IntervalContext ctx) { return visitChildren(ctx); }
  @Override public Object visitParameterContext(ParameterContext ctx) { return visitChildren(ctx); }
  @Override public Object visitLiteralContext(LiteralContext ctx) { return visitChildren(ctx); }
  @Override public Object visitFunctionCallContext(FunctionCallContext ctx) { return visitChildren(ctx); }
  @Override public Object visitAggregateCallContext(AggregateCallContext ctx) { return visitChildren(ctx); }
  @Override public Object visitCastContext(CastContext ctx) { return visitChildren(ctx); }
  @Override public Object visitCaseContext(CaseContext ctx) { return visitChildren(ctx); }
  @Override public Object visitWhenClauseContext(WhenClauseContext ctx) { return visitChildren(ctx); }
  @Override public Object visitElseClauseContext(ElseClauseContext ctx) { return visitChildren(ctx); }
  @Override public Object visitFunctionNameContext(FunctionNameContext ctx) { return visitChildren(ctx); }
  @Override public Object visitAliasRefContext(AliasRefContext ctx) { return visitChildren(ctx); }
  @Override public Object visitStarContext(StarContext ctx) { return visitChildren(ctx); }
  @Override public Object visitQualifiedStarContext(QualifiedStarContext ctx) { return visitChildren(ctx); }
  @Override public Object visitIdentifierContext(IdentifierContext ctx) { return visitChildren(ctx); }
  @Override public Object visitQualifiedNameContext(QualifiedNameContext ctx) { return visitChildren(ctx); }
  @Override public Object visitAndContext(AndContext ctx) { return visitChildren(ctx); }
  @Override public Object visitOrContext(OrContext ctx) { return visitChildren(ctx); }
  @Override public Object visitNotContext(NotContext ctx) { return visitChildren(ctx); }
  @Override public Object visitXorContext(XorContext ctx) { return visitChildren(ctx); }
  @Override public Object visitUnionContext(UnionContext ctx) { return visitChildren(ctx); }
  @Override public Object visitUnionAllContext(UnionAllContext ctx) { return visitChildren(ctx); }
  @Override public Object visitIntersectContext(IntersectContext ctx) { return visitChildren(ctx); }
  @Override public Object visitExceptContext(ExceptContext ctx) { return visitChildren(ctx); }
  @Override public Object visitDistinctContext(DistinctContext ctx) { return visitChildren(ctx); }
  @Override public Object visitTopContext(TopContext ctx) { return visitChildren(ctx); }
  @Override public Object visitArgContext(ArgContext ctx) { return visitChildren(ctx); }
  @Override public Object visitArgListContext(ArgListContext ctx) { return visitChildren(ctx); }
  @Override public Object visitUnaryMinusContext(UnaryMinusContext ctx) { return visitChildren(ctx); }
  @Override public Object visitUnaryPlusContext(UnaryPlusContext ctx) { return visitChildren(ctx); }
  /**
   * Arithmetic handlers compute nothing at the default. An operator a subclass forgets to override
   * yields the value of its last child rather than raising an error, so missing cases fail
   * quietly.
   */
  @Override public Object visitMultiplyContext(MultiplyContext ctx) { return visitChildren(ctx); }
  @Override public Object visitExpressionContext(ExpressionContext ctx) { return visitChildren(ctx); }
  @Override public Object visitDivideContext(DivideContext ctx) { return visitChildren(ctx); }
  @Override public Object visitModuloContext(ModuloContext ctx) { return visitChildren(ctx); }
  @Override public Object visitAddContext(AddContext ctx) { return visitChildren(ctx); }
  @Override public Object visitSubtractContext(SubtractContext ctx) { return visitChildren(ctx); }
  @Override public Object visitConcatContext(ConcatContext ctx) { return visitChildren(ctx); }
  @Override public Object visitColumnContext(ColumnContext ctx) { return visitChildren(ctx); }
  @Override public Object visitEqualsContext(EqualsContext ctx) { return visitChildren(ctx); }
  @Override public Object visitNotEqualsContext(NotEqualsContext ctx) { return visitChildren(ctx); }
  @Override public Object visitLessThanContext(LessThanContext ctx) { return visitChildren(ctx); }
  @Override public Object visitLessOrEqualContext(LessOrEqualContext ctx) { return visitChildren(ctx); }
  @Override public Object visitGreaterThanContext(GreaterThanContext ctx) { return visitChildren(ctx); }
  @Override public Object visitGreaterOrEqualContext(GreaterOrEqualContext ctx) { return visitChildren(ctx); }
  @Override public Object visitInContext(InContext ctx) { return visitChildren(ctx); }
  @Override public Object visitIsContext(IsContext ctx) { return visitChildren(ctx); }
  @Override public Object visitBitAndContext(BitAndContext ctx) { return visitChildren(ctx); }
  @Override public Object visitBitOrContext(BitOrContext ctx) { return visitChildren(ctx); }
  @Override public Object visitSubscriptContext(SubscriptContext ctx) { return visitChildren(ctx); }
  /**
   * visitErrorNode is inherited unchanged and also returns defaultResult(), so error tokens inside
   * a subtree do not stop the default traversal. A subclass that must react to them overrides
   * visitErrorNode.
   */
  @Override public Object visitAllContext(AllContext ctx) { return visitChildren(ctx); }
}
