/*
 * Provides a listener whose every hook does nothing, so a subclass overrides only the callbacks it
 * needs. A ParseTreeWalker drives it. For each rule node the walker calls enterEveryRule, then the
 * node's enterRule, walks the children in order, then calls the node's exitRule and finally
 * exitEveryRule. Tokens go to visitTerminal and error tokens to visitErrorNode. Nothing is
 * returned and no state is held here, so results must be gathered in fields of a subclass.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ErrorNode;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Concrete and implementing ParseListener in full, so each method declared there, including the
 * four from ParseTreeListener, needs a body here. An abstract method added to the interface
 * without one here breaks compilation of this class.
 */
public class EmptyParseListener implements ParseListener {
  /**
   * Enter and exit calls nest like brackets when each context's enterRule and exitRule route to
   * its own hooks. For a root with one statement-list child the order is enterRootContext,
   * enterStatementListContext, exitStatementListContext, exitRootContext.
   */
  @Override public void enterRootContext(RootContext ctx) { }
  @Override public void exitRootContext(RootContext ctx) { }
  @Override public void enterStatementListContext(StatementListContext ctx) { }
  @Override public void exitStatementListContext(StatementListContext ctx) { }
  /**
   * A subclass that keeps a stack should push in an enter hook and pop in the matching exit hook.
   * The walker calls exit for every rule node it entered unless a hook throws, so the stack ends
   * the walk at its starting depth.
   */
  @Override public void enterStatementContext(StatementContext ctx) { }
  @Override public void exitStatementContext(StatementContext ctx) { }
  /**
   * Overriding only an exit hook is enough when the result depends on the children, since by then
   * every child has been entered and exited.
   */
  @Override public void enterSelectStatementContext(SelectStatementContext ctx) { }
  @Override public void exitSelectStatementContext(SelectStatementContext ctx) { }
  @Override public void enterSelectCoreContext(SelectCoreContext ctx) { }
  @Override public void exitSelectCoreContext(SelectCoreContext ctx) { }
  @Override public void enterSelectClauseContext(SelectClauseContext ctx) { }
  @Override public void exitSelectClauseContext(SelectClauseContext ctx) { }
  @Override public void enterSelectListContext(SelectListContext ctx) { }
  @Override public void exitSelectListContext(SelectListContext ctx) { }
  @Override public void enterFromClauseContext(FromClauseContext ctx) { }
  @Override public void exitFromClauseContext(FromClauseContext ctx) { }
  @Override public void enterJoinClauseContext(JoinClauseContext ctx) { }
  @Override public void exitJoinClauseContext(JoinClauseContext ctx) { }
  @Override public void enterJoinConditionContext(JoinConditionContext ctx) { }
  @Override public void exitJoinConditionContext(JoinConditionContext ctx) { }
  /**
   * Hooks receive only their own context. Anything a subclass needs from an ancestor, such as
   * which clause a node sits under, has to be recorded on the way down in that ancestor's enter
   * hook.
   */
  @Override public void enterWhereClauseContext(WhereClauseContext ctx) { }
  @Override public void exitWhereClauseContext(WhereClauseContext ctx) { }
  @Override public void enterGroupByClauseContext(GroupByClauseContext ctx) { }
  @Override public void exitGroupByClauseContext(GroupByClauseContext ctx) { }
  @Override public void enterHavingClauseContext(HavingClauseContext ctx) { }
  @Override public void exitHavingClauseContext(HavingClauseContext ctx) { }
  @Override public void enterOrderByClauseContext(OrderByClauseContext ctx) { }
  @Override public void exitOrderByClauseContext(OrderByClauseContext ctx) { }
  @Override public void enterQueryContext(QueryContext ctx) { }
  @Override public void exitQueryContext(QueryContext ctx) { }
  @Override public void enterAliasContext(AliasContext ctx) { }
  @Override public void exitAliasContext(AliasContext ctx) { }
  @Override public void enterTableContext(TableContext ctx) { }
  @Override public void exitTableContext(TableContext ctx) { }
  @Override public void enterOrderContext(OrderContext ctx) { }
  @Override public void exitOrderContext(OrderContext ctx) { }
  @Override public void enterSelectItemContext(SelectItemContext ctx) { }
  @Override public void exitSelectItemContext(SelectItemContext ctx) { }
  @Override public void enterParenContext(ParenContext ctx) { }
  @Override public void exitParenContext(ParenContext ctx) { }
  @Override public void enterLimitContext(LimitContext ctx) { }
  @Override public void exitLimitContext(LimitContext ctx) { }
  @Override public void enterOffsetContext(OffsetContext ctx) { }
  @Override public void exitOffsetContext(OffsetContext ctx) { }
  @Override public void enterTableSourceContext(TableSourceContext ctx) { }
  @Override public void exitTableSourceContext(TableSourceContext ctx) { }
  /**
   * Hooks cannot skip a subtree, because the walker descends into every child whatever a hook
   * does. A subclass that must ignore nested parts tracks that itself. A depth counter raised in
   * enter and lowered in exit works: at depth 2 inside a subquery it is 2, and it falls back to 0
   * after the outer exit.
   */
  @Override public void enterSubqueryContext(SubqueryContext ctx) { }
  @Override public void exitSubqueryContext(SubqueryContext ctx) { }
  @Override public void enterJoinTypeContext(JoinTypeContext ctx) { }
  @Override public void exitJoinTypeContext(JoinTypeContext ctx) { }
  @Override public void enterSortDirectionContext(SortDirectionContext ctx) { }
  @Override public void exitSortDirectionContext(SortDirectionContext ctx) { }
  /**
   * At enter time no hook for the node's children has run yet. Anything a subclass derives from
   * those children is ready only in exit.
   */
  @Override public void enterInsertStatementContext(InsertStatementContext ctx) { }
  @Override public void exitInsertStatementContext(InsertStatementContext ctx) { }
  @Override public void enterUpdateStatementContext(UpdateStatementContext ctx) { }
  @Override public void exitUpdateStatementContext(UpdateStatementContext ctx) { }
  @Override public void enterDeleteStatementContext(DeleteStatementContext ctx) { }
  @Override public void exitDeleteStatementContext(DeleteStatementContext ctx) { }
  @Override public void enterColumnListContext(ColumnListContext ctx) { }
  @Override public void exitColumnListContext(ColumnListContext ctx) { }
  @Override public void enterValueListContext(ValueListContext ctx) { }
  @Override public void exitValueListContext(ValueListContext ctx) { }
  @Override public void enterAssignmentContext(AssignmentContext ctx) { }
  @Override public void exitAssignmentContext(AssignmentContext ctx) { }
  @Override public void enterAssignmentListContext(AssignmentListContext ctx) { }
  @Override public void exitAssignmentListContext(AssignmentListContext ctx) { }
  @Override public void enterSetClauseContext(SetClauseContext ctx) { }
  @Override public void exitSetClauseContext(SetClauseContext ctx) { }
  @Override public void enterCreateStatementContext(CreateStatementContext ctx) { }
  @Override public void exitCreateStatementContext(CreateStatementContext ctx) { }
  @Override public void enterDropStatementContext(DropStatementContext ctx) { }
  @Override public void exitDropStatementContext(DropStatementContext ctx) { }
  @Override public void enterColumnDefinitionContext(ColumnDefinitionContext ctx) { }
  @Override public void exitColumnDefinitionContext(ColumnDefinitionContext ctx) { }
  @Override public void enterDataTypeContext(DataTypeContext ctx) { }
  @Override public void exitDataTypeContext(DataTypeContext ctx) { }
  @Override public void enterConstraintContext(ConstraintContext ctx) { }
  @Override public void exitConstraintContext(ConstraintContext ctx) { }
  @Override public void enterIndexContext(IndexContext ctx) { }
  @Override public void exitIndexContext(IndexContext ctx) { }
  @Override public void enterKeyContext(KeyContext ctx) { }
  @Override public void exitKeyContext(KeyContext ctx) { }
  @Override public void enterOptionContext(OptionContext ctx) { }
  @Override public void exitOptionContext(OptionContext ctx) { }
  /**
   * An exception thrown from any hook propagates out of the walker and ends the walk. The exit
   * hooks of the ancestors still open at that moment are never called.
   */
  @Override public void enterConditionContext(ConditionContext ctx) { }
  @Override public void exitConditionContext(ConditionContext ctx) { }
  @Override public void enterOrConditionContext(OrConditionContext ctx) { }
  @Override public void exitOrConditionContext(OrConditionContext ctx) { }
  @Override public void enterAndConditionContext(AndConditionContext ctx) { }
  @Override public void exitAndConditionContext(AndConditionContext ctx) { }
  @Override public void enterNotConditionContext(NotConditionContext ctx) { }
  @Override public void exitNotConditionContext(NotConditionContext ctx) { }
  @Override public void enterComparisonContext(ComparisonContext ctx) { }
  @Override public void exitComparisonContext(ComparisonContext ctx) { }
  @Override public void enterBetweenContext(BetweenContext ctx) { }
  @Override public void exitBetweenContext(BetweenContext ctx) { }
  @Override public void enterInListContext(InListContext ctx) { }
  @Override public void exitInListContext(InListContext ctx) { }
  @Override public void enterLikeContext(LikeContext ctx) { }
  @Override public void exitLikeContext(LikeContext ctx) { }
  @Override public void enterIsNullContext(IsNullContext ctx) { }
  @Override public void exitIsNullContext(IsNullContext ctx) { }
  @Override public void enterExistsContext(ExistsContext ctx) { }
  @Override public void exitExistsContext(ExistsContext ctx) { }
  @Override public void enterComparisonOperatorContext(ComparisonOperatorContext ctx) { }
  @Override public void exitComparisonOperatorContext(ComparisonOperatorContext ctx) { }
  @Override public void enterPredicateContext(PredicateContext ctx) { }
  @Override public void exitPredicateContext(PredicateContext ctx) { }
  /**
   * Tokens under a rule node reach visitTerminal between that node's enter and exit hooks. A
   * subclass can take the token text there or read it from the context in exit.
   */
  @Override public void enterBooleanLiteralContext(BooleanLiteralContext ctx) { }
  @Override public void exitBooleanLiteralContext(BooleanLiteralContext ctx) { }
  @Override public void enterNullLiteralContext(NullLiteralContext ctx) { }
  @Override public void exitNullLiteralContext(NullLiteralContext ctx) { }
  @Override public void enterNumberLiteralContext(NumberLiteralContext ctx) { }
  @Override public void exitNumberLiteralContext(NumberLiteralContext ctx) { }
  @Override public void enterStringLiteralContext(StringLiteralContext ctx) { }
  @Override public void exitStringLiteralContext(StringLiteralContext ctx) { }
  @Override public void enterDateLiteralContext(DateLiteralContext ctx) { }
  @Override public void exitDateLiteralContext(DateLiteralContext ctx) { }
  @Override public void enterIntervalContext(IntervalContext ctx) { }
  @Override public void exitIntervalContext(IntervalContext ctx) { }
  @Override public void enterParameterContext(ParameterContext ctx) { }
  @Override public void exitParameterContext(ParameterContext ctx) { }
  @Override public void enterLiteralContext(LiteralContext ctx) { }
  @Override public void exitLiteralContext(LiteralContext ctx) { }
  @Override public void enterFunctionCallContext(FunctionCallContext ctx) { }
  @Override public void exitFunctionCallContext(FunctionCallContext ctx) { }
  @Override public void enterAggregateCallContext(AggregateCallContext ctx) { }
  @Override public void exitAggregateCallContext(AggregateCallContext ctx) { }
  @Override public void enterCastContext(CastContext ctx) { }
  @Override public void exitCastContext(CastContext ctx) { }
  @Override public void enterCaseContext(CaseContext ctx) { }
  @Override public void exitCaseContext(CaseContext ctx) { }
  @Override public void enterWhenClauseContext(WhenClauseContext ctx) { }
  @Override public void exitWhenClauseContext(WhenClauseContext ctx) { }
  @Override public void enterElseClauseContext(ElseClauseContext ctx) { }
  @Override public void exitElseClauseContext(ElseClauseContext ctx) { }
  @Override public void enterFunctionNameContext(FunctionNameContext ctx) { }
  @Override public void exitFunctionNameContext(FunctionNameContext ctx) { }
  @Override public void enterAliasRefContext(AliasRefContext ctx) { }
  @Override public void exitAliasRefContext(AliasRefContext ctx) { }
  @Override public void enterStarContext(StarContext ctx) { }
  @Override public void exitStarContext(StarContext ctx) { }
  @Override public void enterQualifiedStarContext(QualifiedStarContext ctx) { }
  @Override public void exitQualifiedStarContext(QualifiedStarContext ctx) { }
  @Override public void enterIdentifierContext(IdentifierContext ctx) { }
  @Override public void exitIdentifierContext(IdentifierContext ctx) { }
  @Override public void enterQualifiedNameContext(QualifiedNameContext ctx) { }
  @Override public void exitQualifiedNameContext(QualifiedNameContext ctx) { }
  /**
   * The walker follows the tree's nesting only. Any evaluation a subclass performs in exit hooks
   * inherits whatever grouping the parse tree already has.
   */
  @Override public void enterAndContext(AndContext ctx) { }
  @Override public void exitAndContext(AndContext ctx) { }
  @Override public void enterOrContext(OrContext ctx) { }
  @Override public void exitOrContext(OrContext ctx) { }
  @Override public void enterNotContext(NotContext ctx) { }
  @Override public void exitNotContext(NotContext ctx) { }
  @Override public void enterXorContext(XorContext ctx) { }
  @Override public void exitXorContext(XorContext ctx) { }
  @Override public void enterUnionContext(UnionContext ctx) { }
  @Override public void exitUnionContext(UnionContext ctx) { }
  @Override public void enterUnionAllContext(UnionAllContext ctx) { }
  @Override public void exitUnionAllContext(UnionAllContext ctx) { }
  @Override public void enterIntersectContext(IntersectContext ctx) { }
  @Override public void exitIntersectContext(IntersectContext ctx) { }
  @Override public void enterExceptContext(ExceptContext ctx) { }
  @Override public void exitExceptContext(ExceptContext ctx) { }
  @Override public void enterDistinctContext(DistinctContext ctx) { }
  @Override public void exitDistinctContext(DistinctContext ctx) { }
  @Override public void enterTopContext(TopContext ctx) { }
  @Override public void exitTopContext(TopContext ctx) { }
  @Override public void enterArgContext(ArgContext ctx) { }
  @Override public void exitArgContext(ArgContext ctx) { }
  @Override public void enterArgListContext(ArgListContext ctx) { }
  @Override public void exitArgListContext(ArgListContext ctx) { }
  /**
   * A subclass that evaluates expressions can push each operand's value in its exit hook and pop
   * operands in the operator's exit. If the operand hooks pushed 2 and 3, the stack holds 2 and 3
   * before exitAddContext and 5 after it.
   */
  @Override public void enterUnaryMinusContext(UnaryMinusContext ctx) { }
  @Override public void exitUnaryMinusContext(UnaryMinusContext ctx) { }
  @Override public void enterUnaryPlusContext(UnaryPlusContext ctx) { }
  @Override public void exitUnaryPlusContext(UnaryPlusContext ctx) { }
  @Override public void enterMultiplyContext(MultiplyContext ctx) { }
  @Override public void exitMultiplyContext(MultiplyContext ctx) { }
  @Override public void enterExpressionContext(ExpressionContext ctx) { }
  @Override public void exitExpressionContext(ExpressionContext ctx) { }
  @Override public void enterDivideContext(DivideContext ctx) { }
  @Override public void exitDivideContext(DivideContext ctx) { }
  @Override public void enterModuloContext(ModuloContext ctx) { }
  @Override public void exitModuloContext(ModuloContext ctx) { }
  @Override public void enterAddContext(AddContext ctx) { }
  @Override public void exitAddContext(AddContext ctx) { }
  @Override public void enterSubtractContext(SubtractContext ctx) { }
  @Override public void exitSubtractContext(SubtractContext ctx) { }
  @Override public void enterConcatContext(ConcatContext ctx) { }
  @Override public void exitConcatContext(ConcatContext ctx) { }
  @Override public void enterColumnContext(ColumnContext ctx) { }
  @Override public void exitColumnContext(ColumnContext ctx) { }
  @Override public void enterEqualsContext(EqualsContext ctx) { }
  @Override public void exitEqualsContext(EqualsContext ctx) { }
  @Override public void enterNotEqualsContext(NotEqualsContext ctx) { }
  @Override public void exitNotEqualsContext(NotEqualsContext ctx) { }
  @Override public void enterLessThanContext(LessThanContext ctx) { }
  @Override public void exitLessThanContext(LessThanContext ctx) { }
  @Override public void enterLessOrEqualContext(LessOrEqualContext ctx) { }
  @Override public void exitLessOrEqualContext(LessOrEqualContext ctx) { }
  @Override public void enterGreaterThanContext(GreaterThanContext ctx) { }
  @Override public void exitGreaterThanContext(GreaterThanContext ctx) { }
  @Override public void enterGreaterOrEqualContext(GreaterOrEqualContext ctx) { }
  @Override public void exitGreaterOrEqualContext(GreaterOrEqualContext ctx) { }
  @Override public void enterInContext(InContext ctx) { }
  @Override public void exitInContext(InContext ctx) { }
  @Override public void enterIsContext(IsContext ctx) { }
  @Override public void exitIsContext(IsContext ctx) { }
  @Override public void enterBitAndContext(BitAndContext ctx) { }
  @Override public void exitBitAndContext(BitAndContext ctx) { }
  @Override public void enterBitOrContext(BitOrContext ctx) { }
  @Override public void exitBitOrContext(BitOrContext ctx) { }
  @Override public void enterSubscriptContext(SubscriptContext ctx) { }
  @Override public void exitSubscriptContext(SubscriptContext ctx) { }
  @Override public void enterAllContext(AllContext ctx) { }
  @Override public void exitAllContext(AllContext ctx) { }

  /**
   * The walker calls this for every rule node before that node's own enterRule. An override sees
   * each context, whatever its type, ahead of the type-specific enter hook.
   */
  @Override public void enterEveryRule(ParserRuleContext ctx) { }
  /**
   * Runs after the node's exitRule, so it follows the type-specific exit hook and comes after
   * every descendant has been walked.
   */
  @Override public void exitEveryRule(ParserRuleContext ctx) { }
  /**
   * Receives each token leaf. The walker checks for ErrorNode first, so error tokens go to
   * visitErrorNode instead and never reach here.
   */
  @Override public void visitTerminal(TerminalNode node) { }
  /**
   * Left empty, so tokens the parser marked as errors pass silently. A subclass that must fail or
   * report on bad input overrides this.
   */
  @Override public void visitErrorNode(ErrorNode node) { }
}
