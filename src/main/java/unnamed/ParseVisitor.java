/*
 * Visitor contract for the parse tree with one visit overload per context class. Each context's
 * accept casts the visitor to this interface and calls visit(this), so overload resolution on the
 * static type of this selects the matching method, and its Object result becomes the result of
 * accept. A concrete implementation must define every overload, while a visitor that does not
 * implement this interface is still accepted by the contexts but only gets visitChildren.
 */
package unnamed;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public interface ParseVisitor extends ParseTreeVisitor {

  /**
   * Because ParseTreeVisitor also declares visit(ParseTree), a context type lacking its own
   * overload here would have visit(this) resolve to that generic method instead of a typed one, so
   * each new context class needs a matching overload.
   */
  Object visit(ContextA contextA);

  Object visit(ElementContext elementContext);

  Object visit(ContextC contextC);

  Object visit(ContextD contextD);

  Object visit(ContextE contextE);

  Object visit(ContextF contextF);

  Object visit(ContextG contextG);

  Object visit(ContextH contextH);

  Object visit(ContextI contextI);

  Object visit(ContextJ contextJ);

  Object visit(ContextK contextK);

  Object visit(ContextL contextL);

  Object visit(ContextM contextM);

  Object visit(ContextN contextN);

  Object visit(QueryContext queryContext);

  Object visit(AliasContext aliasContext);

  Object visit(TableContext tableContext);

  Object visit(OrderContext orderContext);

  Object visit(SelectItemContext selectItemContext);

  Object visit(ParenContext parenContext);

  Object visit(LimitContext limitContext);

  Object visit(ContextV contextV);

  Object visit(ContextW contextW);

  Object visit(ContextX contextX);

  Object visit(ContextY contextY);

  Object visit(ContextZ contextZ);

  Object visit(ContextAa contextAa);

  Object visit(ContextAb contextAb);

  Object visit(ContextAc contextAc);

  Object visit(ContextAd contextAd);

  Object visit(ContextAe contextAe);

  Object visit(ContextAf contextAf);

  Object visit(ContextAg contextAg);

  Object visit(ContextAh contextAh);

  /**
   * SelectStatementContext and SelectQueryContext have separate overloads although their accessors
   * overlap, so a visitor can treat the two rules differently.
   */
  Object visit(SelectStatementContext selectStatementContext);

  Object visit(SelectQueryContext selectQueryContext);

  Object visit(EndMarkerContext endMarkerContext);

  Object visit(ContextAl contextAl);

  Object visit(BodyContext bodyContext);

  Object visit(ContextAn contextAn);

  Object visit(ContextAo contextAo);

  Object visit(WhereClauseContext whereClauseContext);

  Object visit(ContextAq contextAq);

  Object visit(ContextAr contextAr);

  Object visit(ContextAs contextAs);

  Object visit(ContextAt contextAt);

  Object visit(ContextAu contextAu);

  Object visit(ContextAv contextAv);

  Object visit(ContextAw contextAw);

  Object visit(ContextAx contextAx);

  Object visit(ContextAy contextAy);

  Object visit(ContextAz contextAz);

  Object visit(ContextBa contextBa);

  Object visit(ContextBb contextBb);

  Object visit(ContextBc contextBc);

  Object visit(ContextBd contextBd);

  Object visit(ContextBe contextBe);

  Object visit(ContextBf contextBf);

  Object visit(ContextBg contextBg);

  Object visit(ContextBh contextBh);

  Object visit(ContextBi contextBi);

  Object visit(ContextBj contextBj);

  Object visit(ContextBk contextBk);

  Object visit(ContextBl contextBl);

  Object visit(ContextBm contextBm);

  Object visit(ContextBn contextBn);

  Object visit(ListClauseContext listClauseContext);

  Object visit(SourceContext sourceContext);

  Object visit(ContextBq contextBq);

  Object visit(AliasRefContext aliasRefContext);

  Object visit(ContextBs contextBs);

  Object visit(ContextBt contextBt);

  Object visit(ContextBu contextBu);

  Object visit(ContextBv contextBv);

  /**
   * BoolExprContext nodes can contain further BoolExprContext children, so an implementation that
   * wants the nested ones must call accept or visit on them itself.
   */
  Object visit(BoolExprContext boolExprContext);

  Object visit(ContextBx contextBx);

  Object visit(ContextBy contextBy);

  Object visit(ContextBz contextBz);

  Object visit(ContextCa contextCa);

  Object visit(ContextCb contextCb);

  Object visit(ContextCc contextCc);

  Object visit(ContextCd contextCd);

  Object visit(MarkerContext markerContext);

  Object visit(ContextCf contextCf);

  Object visit(ArgContext argContext);

  Object visit(ContextCh contextCh);

  Object visit(ContextCi contextCi);

  Object visit(ContextCj contextCj);

  Object visit(ContextCk contextCk);

  Object visit(ExpressionContext expressionContext);

  Object visit(ContextCm contextCm);

  Object visit(ContextCn contextCn);

  Object visit(ContextCo contextCo);

  Object visit(ContextCp contextCp);

  Object visit(ContextCq contextCq);

  Object visit(ColumnContext columnContext);

  Object visit(ContextCs contextCs);

  Object visit(ContextCt contextCt);

  Object visit(ContextCu contextCu);

  Object visit(ItemContext itemContext);

  Object visit(ExprAltContext exprAltContext);

  Object visit(ContextCx contextCx);

  Object visit(ContextCy contextCy);

  Object visit(ContextCz contextCz);

  Object visit(ContextDa contextDa);

  Object visit(StatementEndContext statementEndContext);

  Object visit(ContextDc contextDc);

  /**
   * WrappedContext is the child returned by getBody in several contexts, such as ContextCn,
   * ItemContext and StatementEndContext; an implementation reaches this overload only by visiting
   * that child.
   */
  Object visit(WrappedContext wrappedContext);
}
