/*
 * Declares an enter and an exit callback for each parse-tree context type, on top of the four
 * generic callbacks of ANTLR's ParseTreeListener. A ParseTreeWalker drives implementations. It
 * calls enterEveryRule and exitEveryRule itself and leaves the typed callbacks to each context's
 * enterRule and exitRule. EmptyParseListener gives every method an empty body, so extending it
 * spares a listener from writing callbacks it ignores.
 */
package unnamed;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * Every method is abstract, so any non-abstract implementing class must define all of them. Adding
 * or renaming a pair here means updating EmptyParseListener and every other concrete
 * implementation in step.
 */
public interface ParseListener extends ParseTreeListener {
  /**
   * Names differ per context type. A context reaches its own pair through an explicit call from
   * its enterRule or exitRule, not through overloading on the argument type.
   */
  void enterRootContext(RootContext ctx);
  void exitRootContext(RootContext ctx);
  void enterStatementListContext(StatementListContext ctx);
  void exitStatementListContext(StatementListContext ctx);
  void enterStatementContext(StatementContext ctx);
  void exitStatementContext(StatementContext ctx);
  /**
   * For each rule node, the enter method runs before any method for its descendants, and the exit
   * method runs after all of them.
   */
  void enterSelectStatementContext(SelectStatementContext ctx);
  void exitSelectStatementContext(SelectStatementContext ctx);
  void enterSelectCoreContext(SelectCoreContext ctx);
  void exitSelectCoreContext(SelectCoreContext ctx);
  void enterSelectClauseContext(SelectClauseContext ctx);
  void exitSelectClauseContext(SelectClauseContext ctx);
  void enterSelectListContext(SelectListContext ctx);
  void exitSelectListContext(SelectListContext ctx);
  void enterFromClauseContext(FromClauseContext ctx);
  void exitFromClauseContext(FromClauseContext ctx);
  void enterJoinClauseContext(JoinClauseContext ctx);
  void exitJoinClauseContext(JoinClauseContext ctx);
  void enterJoinConditionContext(JoinConditionContext ctx);
  void exitJoinConditionContext(JoinConditionContext ctx);
  void enterWhereClauseContext(WhereClauseContext ctx);
  void exitWhereClauseContext(WhereClauseContext ctx);
  void enterGroupByClauseContext(GroupByClauseContext ctx);
  void exitGroupByClauseContext(GroupByClauseContext ctx);
  void enterHavingClauseContext(HavingClauseContext ctx);
  void exitHavingClauseContext(HavingClauseContext ctx);
  void enterOrderByClauseContext(OrderByClauseContext ctx);
  void exitOrderByClauseContext(OrderByClauseContext ctx);
  /**
   * Every callback returns void, so values cannot pass up the tree through these calls. Results
   * built in exit methods must be stored in the implementing object, for example keyed by context.
   */
  void enterQueryContext(QueryContext ctx);
  void exitQueryContext(QueryContext ctx);
  void enterAliasContext(AliasContext ctx);
  void exitAliasContext(AliasContext ctx);
  void enterTableContext(TableContext ctx);
  void exitTableContext(TableContext ctx);
  void enterOrderContext(OrderContext ctx);
  void exitOrderContext(OrderContext ctx);
  void enterSelectItemContext(SelectItemContext ctx);
  void exitSelectItemContext(SelectItemContext ctx);
  void enterParenContext(ParenContext ctx);
  void exitParenContext(ParenContext ctx);
  void enterLimitContext(LimitContext ctx);
  void exitLimitContext(LimitContext ctx);
  void enterOffsetContext(OffsetContext ctx);
  void exitOffsetContext(OffsetContext ctx);
  void enterTableSourceContext(TableSourceContext ctx);
  void exitTableSourceContext(TableSourceContext ctx);
  void enterSubqueryContext(SubqueryContext ctx);
  void exitSubqueryContext(SubqueryContext ctx);
  void enterJoinTypeContext(JoinTypeContext ctx);
  void exitJoinTypeContext(JoinTypeContext ctx);
  void enterSortDirectionContext(SortDirectionContext ctx);
  void exitSortDirectionContext(SortDirectionContext ctx);
  /**
   * Every clause or expression callback for a node inside a statement runs between that
   * statement's enter and exit, so state set in the statement's enter is visible to all of them.
   */
  void enterInsertStatementContext(InsertStatementContext ctx);
  void exitInsertStatementContext(InsertStatementContext ctx);
  void enterUpdateStatementContext(UpdateStatementContext ctx);
  void exitUpdateStatementContext(UpdateStatementContext ctx);
  void enterDeleteStatementContext(DeleteStatementContext ctx);
  void exitDeleteStatementContext(DeleteStatementContext ctx);
  void enterColumnListContext(ColumnListContext ctx);
  void exitColumnListContext(ColumnListContext ctx);
  void enterValueListContext(ValueListContext ctx);
  void exitValueListContext(ValueListContext ctx);
  void enterAssignmentContext(AssignmentContext ctx);
  void exitAssignmentContext(AssignmentContext ctx);
  void enterAssignmentListContext(AssignmentListContext ctx);
  void exitAssignmentListContext(AssignmentListContext ctx);
  void enterSetClauseContext(SetClauseContext ctx);
  void exitSetClauseContext(SetClauseContext ctx);
  void enterCreateStatementContext(CreateStatementContext ctx);
  void exitCreateStatementContext(CreateStatementContext ctx);
  void enterDropStatementContext(DropStatementContext ctx);
  void exitDropStatementContext(DropStatementContext ctx);
  void enterColumnDefinitionContext(ColumnDefinitionContext ctx);
  void exitColumnDefinitionContext(ColumnDefinitionContext ctx);
  void enterDataTypeContext(DataTypeContext ctx);
  void exitDataTypeContext(DataTypeContext ctx);
  void enterConstraintContext(ConstraintContext ctx);
  void exitConstraintContext(ConstraintContext ctx);
  void enterIndexContext(IndexContext ctx);
  void exitIndexContext(IndexContext ctx);
  void enterKeyContext(KeyContext ctx);
  void exitKeyContext(KeyContext ctx);
  void enterOptionContext(OptionContext ctx);
  void exitOptionContext(OptionContext ctx);
  /**
   * Nested nodes of the same type each get their own pair of calls. With three ConditionContext
   * levels nested inside one another, enterConditionContext runs three times before the first
   * exitConditionContext.
   */
  void enterConditionContext(ConditionContext ctx);
  void exitConditionContext(ConditionContext ctx);
  void enterOrConditionContext(OrConditionContext ctx);
  void exitOrConditionContext(OrConditionContext ctx);
  void enterAndConditionContext(AndConditionContext ctx);
  void exitAndConditionContext(AndConditionContext ctx);
  void enterNotConditionContext(NotConditionContext ctx);
  void exitNotConditionContext(NotConditionContext ctx);
  void enterComparisonContext(ComparisonContext ctx);
  void exitComparisonContext(ComparisonContext ctx);
  void enterBetweenContext(BetweenContext ctx);
  void exitBetweenContext(BetweenContext ctx);
  void enterInListContext(InListContext ctx);
  void exitInListContext(InListContext ctx);
  void enterLikeContext(LikeContext ctx);
  void exitLikeContext(LikeContext ctx);
  void enterIsNullContext(IsNullContext ctx);
  void exitIsNullContext(IsNullContext ctx);
  void enterExistsContext(ExistsContext ctx);
  void exitExistsContext(ExistsContext ctx);
  void enterComparisonOperatorContext(ComparisonOperatorContext ctx);
  void exitComparisonOperatorContext(ComparisonOperatorContext ctx);
  void enterPredicateContext(PredicateContext ctx);
  void exitPredicateContext(PredicateContext ctx);
  void enterBooleanLiteralContext(BooleanLiteralContext ctx);
  void exitBooleanLiteralContext(BooleanLiteralContext ctx);
  void enterNullLiteralContext(NullLiteralContext ctx);
  void exitNullLiteralContext(NullLiteralContext ctx);
  void enterNumberLiteralContext(NumberLiteralContext ctx);
  void exitNumberLiteralContext(NumberLiteralContext ctx);
  void enterStringLiteralContext(StringLiteralContext ctx);
  void exitStringLiteralContext(StringLiteralContext ctx);
  void enterDateLiteralContext(DateLiteralContext ctx);
  void exitDateLiteralContext(DateLiteralContext ctx);
  void enterIntervalContext(IntervalContext ctx);
  void exitIntervalContext(IntervalContext ctx);
  void enterParameterContext(ParameterContext ctx);
  void exitParameterContext(ParameterContext ctx);
  void enterLiteralContext(LiteralContext ctx);
  void exitLiteralContext(LiteralContext ctx);
  /**
   * Behaviour shared across many context types fits in enterEveryRule and exitEveryRule, which
   * receive every rule node as a ParserRuleContext. That avoids repeating it in dozens of typed
   * methods.
   */
  void enterFunctionCallContext(FunctionCallContext ctx);
  void exitFunctionCallContext(FunctionCallContext ctx);
  void enterAggregateCallContext(AggregateCallContext ctx);
  void exitAggregateCallContext(AggregateCallContext ctx);
  void enterCastContext(CastContext ctx);
  void exitCastContext(CastContext ctx);
  void enterCaseContext(CaseContext ctx);
  void exitCaseContext(CaseContext ctx);
  void enterWhenClauseContext(WhenClauseContext ctx);
  void exitWhenClauseContext(WhenClauseContext ctx);
  void enterElseClauseContext(ElseClauseContext ctx);
  void exitElseClauseContext(ElseClauseContext ctx);
  void enterFunctionNameContext(FunctionNameContext ctx);
  void exitFunctionNameContext(FunctionNameContext ctx);
  void enterAliasRefContext(AliasRefContext ctx);
  void exitAliasRefContext(AliasRefContext ctx);
  void enterStarContext(StarContext ctx);
  void exitStarContext(StarContext ctx);
  void enterQualifiedStarContext(QualifiedStarContext ctx);
  void exitQualifiedStarContext(QualifiedStarContext ctx);
  void enterIdentifierContext(IdentifierContext ctx);
  void exitIdentifierContext(IdentifierContext ctx);
  void enterQualifiedNameContext(QualifiedNameContext ctx);
  void exitQualifiedNameContext(QualifiedNameContext ctx);
  void enterAndContext(AndContext ctx);
  void exitAndContext(AndContext ctx);
  void enterOrContext(OrContext ctx);
  void exitOrContext(OrContext ctx);
  void enterNotContext(NotContext ctx);
  void exitNotContext(NotContext ctx);
  void enterXorContext(XorContext ctx);
  void exitXorContext(XorContext ctx);
  void enterUnionContext(UnionContext ctx);
  void exitUnionContext(UnionContext ctx);
  void enterUnionAllContext(UnionAllContext ctx);
  void exitUnionAllContext(UnionAllContext ctx);
  void enterIntersectContext(IntersectContext ctx);
  void exitIntersectContext(IntersectContext ctx);
  void enterExceptContext(ExceptContext ctx);
  void exitExceptContext(ExceptContext ctx);
  void enterDistinctContext(DistinctContext ctx);
  void exitDistinctContext(DistinctContext ctx);
  void enterTopContext(TopContext ctx);
  void exitTopContext(TopContext ctx);
  void enterArgContext(ArgContext ctx);
  void exitArgContext(ArgContext ctx);
  void enterArgListContext(ArgListContext ctx);
  void exitArgListContext(ArgListContext ctx);
  /**
   * Operator callbacks carry no operand values. An implementation that computes results reads them
   * from state its earlier exit calls left behind, since every child's exit precedes the parent's
   * exit.
   */
  void enterUnaryMinusContext(UnaryMinusContext ctx);
  void exitUnaryMinusContext(UnaryMinusContext ctx);
  void enterUnaryPlusContext(UnaryPlusContext ctx);
  void exitUnaryPlusContext(UnaryPlusContext ctx);
  void enterMultiplyContext(MultiplyContext ctx);
  void exitMultiplyContext(MultiplyContext ctx);
  void enterExpressionContext(ExpressionContext ctx);
  void exitExpressionContext(ExpressionContext ctx);
  void enterDivideContext(DivideContext ctx);
  void exitDivideContext(DivideContext ctx);
  void enterModuloContext(ModuloContext ctx);
  void exitModuloContext(ModuloContext ctx);
  void enterAddContext(AddContext ctx);
  void exitAddContext(AddContext ctx);
  void enterSubtractContext(SubtractContext ctx);
  void exitSubtractContext(SubtractContext ctx);
  void enterConcatContext(ConcatContext ctx);
  void exitConcatContext(ConcatContext ctx);
  void enterColumnContext(ColumnContext ctx);
  void exitColumnContext(ColumnContext ctx);
  void enterEqualsContext(EqualsContext ctx);
  void exitEqualsContext(EqualsContext ctx);
  void enterNotEqualsContext(NotEqualsContext ctx);
  void exitNotEqualsContext(NotEqualsContext ctx);
  void enterLessThanContext(LessThanContext ctx);
  void exitLessThanContext(LessThanContext ctx);
  void enterLessOrEqualContext(LessOrEqualContext ctx);
  void exitLessOrEqualContext(LessOrEqualContext ctx);
  void enterGreaterThanContext(GreaterThanContext ctx);
  void exitGreaterThanContext(GreaterThanContext ctx);
  void enterGreaterOrEqualContext(GreaterOrEqualContext ctx);
  void exitGreaterOrEqualContext(GreaterOrEqualContext ctx);
  void enterInContext(InContext ctx);
  void exitInContext(InContext ctx);
  void enterIsContext(IsContext ctx);
  void exitIsContext(IsContext ctx);
  void enterBitAndContext(BitAndContext ctx);
  void exitBitAndContext(BitAndContext ctx);
  void enterBitOrContext(BitOrContext ctx);
  void exitBitOrContext(BitOrContext ctx);
  void enterSubscriptContext(SubscriptContext ctx);
  void exitSubscriptContext(SubscriptContext ctx);
  /**
   * Token leaves arrive through visitTerminal and visitErrorNode from ParseTreeListener. Text
   * these context callbacks do not expose is available there, between the owning node's enter and
   * exit.
   */
  void enterAllContext(AllContext ctx);
  void exitAllContext(AllContext ctx);
}
