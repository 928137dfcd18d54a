/*
 * Parse-tree node with single-child getters for many terminals and for TableRef, Expr and Where
 * subtrees. It also has list and indexed getters for repeated children: expressions, columns,
 * joins, groups, orders, sorts and token-106 terminals. Single getters return the first match or
 * null, and list getters return every match in child order, possibly an empty list. Indexed
 * getters count only children of the requested kind, so getColumnContext(1) is the second
 * ColumnContext child whatever other children lie between.
 */
package unnamed;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class QueryContext extends ParserRuleContext {
    public TerminalNode getToken51() {
        return getToken(51, 0);
    }

    public TerminalNode getToken137() {
        return getToken(137, 0);
    }

    /**
     * The single-subtree getters each return null when this match lacks that child.
     */
    public TableRefContext getTableRef() {
        return getRuleContext(TableRefContext.class,0);
    }

    public TerminalNode getToken108() {
        return getToken(108, 0);
    }

    public ExprContext getExpr() {
        return getRuleContext(ExprContext.class,0);
    }

    public TerminalNode getToken39() {
        return getToken(39, 0);
    }

    public TerminalNode getToken67() {
        return getToken(67, 0);
    }

    public TerminalNode getToken60() {
        return getToken(60, 0);
    }

    public TerminalNode getToken89() {
        return getToken(89, 0);
    }

    public TerminalNode getToken140() {
        return getToken(140, 0);
    }

    public TerminalNode getToken81() {
        return getToken(81, 0);
    }

    public TerminalNode getToken103() {
        return getToken(103, 0);
    }

    public TerminalNode getToken71() {
        return getToken(71, 0);
    }

    /**
     * The list has a raw type; its elements are ExpressionContext and callers must cast them.
     */
    public List getExpressionContexts() {
        return getRuleContexts(ExpressionContext.class);
    }

    /**
     * The index counts only ExpressionContext children, and an index past the last one returns
     * null rather than throwing.
     */
    public ExpressionContext getExpressionContext(int index) {
        return getRuleContext(ExpressionContext.class,index);
    }

    public TerminalNode getToken38() {
        return getToken(38, 0);
    }

    public TerminalNode getToken29() {
        return getToken(29, 0);
    }

    public TerminalNode getToken90() {
        return getToken(90, 0);
    }

    /**
     * Every terminal of type 106 is returned in source order; the list is empty if there are none.
     */
    public List getCommaTerminals() {
        return getTokens(106);
    }

    /**
     * getCommaTerminal(2) is the third such terminal, or null if there are fewer than three.
     */
    public TerminalNode getCommaTerminal(int index) {
        return getToken(106, index);
    }

    public TerminalNode getToken74() {
        return getToken(74, 0);
    }

    public TerminalNode getToken65() {
        return getToken(65, 0);
    }

    public TerminalNode getToken127() {
        return getToken(127, 0);
    }

    public TerminalNode getToken146() {
        return getToken(146, 0);
    }

    public WhereContext getWhere() {
        return getRuleContext(WhereContext.class,0);
    }

    public TerminalNode getToken132() {
        return getToken(132, 0);
    }

    public TerminalNode getToken133() {
        return getToken(133, 0);
    }

    /**
     * The column, join, group, order and sort list getters all return raw lists of that one child
     * class, in child order.
     */
    public List getColumnContexts() {
        return getRuleContexts(ColumnContext.class);
    }

    public ColumnContext getColumnContext(int index) {
        return getRuleContext(ColumnContext.class,index);
    }

    public List getJoinContexts() {
        return getRuleContexts(JoinContext.class);
    }

    public JoinContext getJoinContext(int index) {
        return getRuleContext(JoinContext.class,index);
    }

    public List getGroupContexts() {
        return getRuleContexts(GroupContext.class);
    }

    public GroupContext getGroupContext(int index) {
        return getRuleContext(GroupContext.class,index);
    }

    public List getOrderContexts() {
        return getRuleContexts(OrderContext.class);
    }

    public OrderContext getOrderContext(int index) {
        return getRuleContext(OrderContext.class,index);
    }

    public List getSortContexts() {
        return getRuleContexts(SortContext.class);
    }

    public SortContext getSortContext(int index) {
        return getRuleContext(SortContext.class,index);
    }

    public QueryContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }

    /**
     * The returned index must stay in step with the parser's rule tables.
     */
    @Override public int getRuleIndex() { return 14; }
    @Override
    public void enterRule(ParseTreeListener listener) {
        if ( listener instanceof ParseListener ) ((ParseListener)listener).enterQueryContext(this);
    }

    @Override
    public void exitRule(ParseTreeListener listener) {
        if ( listener instanceof ParseListener ) ((ParseListener)listener).exitQueryContext(this);
    }

    @Override
    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
        // Other visitors fall back to visitChildren.
        if ( visitor instanceof ParseVisitor ) return ((ParseVisitor<? extends T>)visitor).visitQueryContext(this);
        else return visitor.visitChildren(this);
    }
}
