/*
 * Walks an expression parse tree and builds query expressions. Comparisons become $eq, $ne,
 * $lt-style operators. AND, OR and NOT become $and, $or and $not documents. LIKE, REGEXP and GLOB
 * become pattern values keyed by their field, and BETWEEN and IN become range and list
 * expressions. Literals and column names are the leaves, and buildBinary moves a field reference
 * to the left of each comparison. Clauses the query form cannot express throw ExpressionException,
 * and builder errors go through wrapException so they are tied to the node that failed.
 */
package unnamed;

import com.google.common.collect.ImmutableMap;

import java.util.stream.Collectors;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTree;

import unnamed.SqlGrammarParser.AndContext;
import unnamed.SqlGrammarParser.BetweenContext;
import unnamed.SqlGrammarParser.BindParamContext;
import unnamed.SqlGrammarParser.CaseContext;
import unnamed.SqlGrammarParser.CollateContext;
import unnamed.SqlGrammarParser.ColumnExprContext;
import unnamed.SqlGrammarParser.ColumnNameContext;
import unnamed.SqlGrammarParser.ComparisonContext;
import unnamed.SqlGrammarParser.EqualityContext;
import unnamed.SqlGrammarParser.ExprListContext;
import unnamed.SqlGrammarParser.FunctionCallContext;
import unnamed.SqlGrammarParser.FunctionNameContext;
import unnamed.SqlGrammarParser.GroupContext;
import unnamed.SqlGrammarParser.InContext;
import unnamed.SqlGrammarParser.IsContext;
import unnamed.SqlGrammarParser.LikeContext;
import unnamed.SqlGrammarParser.LiteralContext;
import unnamed.SqlGrammarParser.LiteralTokenContext;
import unnamed.SqlGrammarParser.OperationContext;
import unnamed.SqlGrammarParser.OrContext;
import unnamed.SqlGrammarParser.QualifiedColumnContext;
import unnamed.SqlGrammarParser.RaiseContext;
import unnamed.SqlGrammarParser.SubqueryContext;
import unnamed.SqlGrammarParser.UnaryContext;

public class ExpressionVisitor extends SqlVisitor<Expression> {

    /**
     * Maps each SQL comparison token to its operator name; both spellings of equality, and both of
     * inequality, share one name.
     */
    static final ImmutableMap OPERATORS = new ImmutableMap.Builder()
            .put("=", "$eq")
            .put("==", "$eq")
            .put("!=", "$ne")
            .put("<>", "$ne")
            .put("<", "$lt")
            .put("<=", "$lte")
            .put(">", "$gt")
            .put(">=", "$gte")
            .build();
    /**
     * Gives the operator that keeps a comparison true when its operands trade places: 5 < age
     * means age > 5, so $lt maps to $gt, while $eq and $ne map to themselves.
     */
    static final ImmutableMap REVERSED_OPERATORS = new ImmutableMap.Builder()
            .put("$eq", "$eq")
            .put("$ne", "$ne")
            .put("$lt", "$gt")
            .put("$gte", "$lte")
            .put("$gt", "$lt")
            .put("$lte", "$gte")
            .build();

    public ExpressionVisitor(String sql) {
        super(sql);
    }

    /**
     * Builds a function-call expression from the visited function name and its arguments; args is
     * null for a call with no argument list.
     */
    protected Expression combineExpressions(Expression a, Expression b) {
        return SqlFunctions.call(a, b);
    }

    /**
     * A literal counts as a string unless it is an identifier, any other expression counts only if
     * it holds a String, and null never counts.
     */
    protected boolean isStringLiteral(Expression e) {
        if (e == null) return false;
        if (e instanceof LiteralValue) {
            return !((LiteralValue) e).isIdentifier();
        }
        return e.isInstance(String.class);
    }

    /**
     * Visits both operands, then makes sure a field reference ends up on the left so the
     * comparison is keyed by it. right may be null, as for IS NULL, and is then not visited. Two
     * field references throw, since one side must be a value.
     */
    protected Expression buildBinary(ParserRuleContext ctx, ParseTree left, String op, ParseTree right) {
        Expression l = visit(left);
        Expression r = right != null
                ? visit(right)
                : null;
        if (SqlValue.isIdentifierValue(r)) {
            if (SqlValue.isIdentifierValue(l)) {
                throw new ExpressionException(this, ctx,
                        "Expressions referencing more than one fields are not yet supported");
            }
            // "swap" operands: turn -> <-
            Expression temp = r;
            r = l;
            l = temp;

            // Keeps the meaning after the swap: for 5 < age, l=5, r=age and op=$lt become l=age,
            // r=5 and op=$gt.
            op = (String)REVERSED_OPERATORS.get(op);
        }
        // Errors from the comparison builder become grammar errors tied to this node.
        try {
            return QueryDocument.comparison(l, op, r);
        } catch (Exception e) {
            throw wrapException(ctx, e);
        }
    }

    /**
     * An error that already carries its position is passed on unchanged; any other error is tied
     * to ctx.
     */
    protected GrammarException wrapException(ParserRuleContext ctx, Exception e) {
        if (e instanceof GrammarException) {
            return (GrammarException) e;
        }
        return new ExpressionException(this, ctx, e);
    }

    /**
     * The name of a called function, looked up by SqlFunctions.
     */
    @Override
    public Expression visitFunctionName(FunctionNameContext ctx) {
        return SqlValue.fromObject(ctx.getText());
    }

    @Override
    public Expression visitColumnName(ColumnNameContext ctx) {
        // A dotted name goes to visitQualifiedColumn, a plain column keeps its text, and any other
        // form is passed whole to Identifier.bracketed.
        if (ctx.qualifiedColumn() != null) {
            return visitQualifiedColumn(ctx.qualifiedColumn());
        }
        if (ctx.column() != null) {
            return new Identifier(ctx.getText());
        }
        return Identifier.bracketed(ctx.getText());
    }

    @Override
    public Expression visitColumnExpr(ColumnExprContext ctx) {
        return visitColumnName(ctx.columnName());
    }

    @Override
    public Expression visitQualifiedColumn(QualifiedColumnContext ctx) {
        try {
            // The column is the head of the dotted name and columnName the rest, so "a.b.c" is
            // "a" + "." + "b.c".
            Identifier table = ctx.columnName() != null
                    ? (Identifier) visitColumnName(ctx.columnName())
                    : null;
            // column[.rest]
            if (table != null && ctx.column() != null) {
                // For "a.b.c", table is the identifier for "b.c", and this nests it under the head
                // "a".
                return new Identifier(ctx.column().getText(), table);
            }
            // Only the rest of the name was present, so it stands alone.
            if (table != null) {
                return table;
            }
            if (ctx.column() != null) {
                return new Identifier(ctx.column().getText());
            }
            // Neither part was found, so the whole text becomes one identifier.
            return new Identifier(ctx.getText());
        } catch (Exception e) {
            // Any failure, including the Identifier cast above, is tied to this node.
            throw wrapException(ctx, e);
        }
    }

    @Override
    public Expression visitExprList(ExprListContext ctx) {
        // A single expression is returned bare rather than as a one-element list, so "(x)" and "x"
        // give the same result; two or more become an ExpressionList in source order.
        if (ctx.expr().size() == 1) {
            return visit(ctx.expr(0));
        }
        return new ExpressionList(ctx.expr()
                .stream()
                .map(this::visit)
                .collect(Collectors.toList()));
    }

    @Override
    public Expression visitIs(IsContext ctx) {
        // Both NOT NULL and NOTNULL select $ne; only ISNULL maps to $eq. The right operand is
        // always null.
        if (ctx.not() != null || ctx.K_NOTNULL() != null) {
            return buildBinary(ctx, ctx.expr(), "$ne", null);
        }
        return buildBinary(ctx, ctx.expr(), "$eq", null);
    }

    @Override
    public Expression visitCase(CaseContext ctx) {
        throw new ExpressionException(this, ctx, "CASE clause not supported");
    }

    @Override
    public Expression visitUnary(UnaryContext ctx) {
        // The operand is visited first. A sign applies only to a numeric operand: "-5" becomes the
        // value -5 through NumberDetector.negate and "+5" stays 5, while a sign on a field or a
        // string throws.
        Expression operand = visit(ctx.expr());
        if (ctx.op() != null) {
            String op = ctx.op().getText();
            if (operand.isInstance(Number.class)) {
                if ("+".equals(op)) {
                    return operand;
                }
                if ("-".equals(op)) {
                    Number n = (Number) operand.getValue();
                    return SqlValue.fromObject(NumberDetector.negate(n));
                }
            }
            throw new ExpressionException(this, ctx,
                    "operator '" + op + "' is not supported in this context");
        }
        // With no sign operator present, NOT wraps the operand in a $not document.
        if (ctx.not() != null) {
            return QueryDocument.create("$not", operand);
        }

        throw new ExpressionException(this, ctx, "Unknown unary operator");
    }

    @Override
    public Expression visitBindParam(BindParamContext ctx) {
        throw new ExpressionException(this, ctx, "BIND_PARAM clause support not implemented yet");
    }

    @Override
    public Expression visitOperation(OperationContext ctx) {
        // Child 1 is the token between the two operands and is printed as the operator in the
        // message.
        throw new ExpressionException(this, ctx, "OPERATION clause not supported for op '" + ctx.getChild(1) + "'");
    }

    @Override
    public Expression visitAnd(AndContext ctx) {
        // Every operand of the AND node is visited in order, and all of them become the list of
        // one $and document.
        return QueryDocument.create("$and", ctx.expr().stream()
                .map(this::visit)
                .collect(Collectors.toList()));
    }

    @Override
    public Expression visitComparison(ComparisonContext ctx) {
        // Child 1 is the operator token; its text is translated through OPERATORS before the
        // operands are built.
        String op = (String) OPERATORS.get(ctx.getChild(1).getText());
        return buildBinary(ctx, ctx.expr(0), op, ctx.expr(1));
    }

    @Override
    public Expression visitLike(LikeContext ctx) {
        // The pattern is checked before anything else is visited, so a non-literal pattern is
        // reported at the pattern's own node.
        Expression pattern = visit(ctx.expr(1));
        if (!isStringLiteral(pattern)) {
            throw new ExpressionException(this, ctx.expr(1), "Only string literals supported for LIKE/REGEXP/MATCH clauses");
        }
        // expr(2) exists only with ESCAPE, and it must also be a string literal.
        Expression escape = ctx.K_ESCAPE() != null
                ? visit(ctx.expr(2))
                : null;
        if (escape != null && !isStringLiteral(escape)) {
            throw new ExpressionException(this, ctx.expr(2), "Only string literals supported for ESCAPE clauses");
        }
        try {
            // Both literals are read as plain strings; esc stays null when there is no ESCAPE
            // clause.
            final String pat = pattern.getValue().toString();
            final String esc = escape != null
                    ? escape.getValue().toString()
                    : null;

            PatternValue pv;
            if (ctx.K_LIKE() != null) {
                pv = PatternValue.likePattern(pat, esc);
            } else if (ctx.K_MATCH() != null) {
                // Because this is thrown inside the try, wrapException passes it on unchanged.
                throw new ExpressionException(this, ctx, "MATCH clause is not supported");
            } else if (ctx.K_REGEXP() != null) {
                pv = PatternValue.regexpPattern(pat, esc);
            } else if (ctx.K_GLOB() != null) {
                // GLOB: * any text, ? one character, [...] a set, matched case-sensitively.
                pv = PatternValue.similarToPattern(pat, esc);
            } else {
                throw new ExpressionException(this, ctx, "expression not supported");
            }
            // NOT wraps only the pattern, so the field from expr(0) stays the key of the result in
            // both branches.
            if (ctx.not() != null) {
                return QueryDocument.forKey(
                        visit(ctx.expr(0)),
                        QueryDocument.create("$not", pv));
            }
            return QueryDocument.forKey(
                    visit(ctx.expr(0)),
                    pv);

        } catch (Exception e) {
            throw wrapException(ctx, e);
        }
    }

    @Override
    public Expression visitEquality(EqualityContext ctx) {
        // A NOT in the node selects $ne, otherwise $eq. Both go through buildBinary, which moves a
        // field on the right over to the left.
        if (ctx.not() != null) {
            return buildBinary(ctx, ctx.expr(0), "$ne", ctx.expr(1));
        }
        return buildBinary(ctx, ctx.expr(0), "$eq", ctx.expr(1));
    }

    @Override
    public Expression visitOr(OrContext ctx) {
        // Every operand is visited in order and collected into one $or document.
        return QueryDocument.create("$or", ctx.expr().stream()
                .map(this::visit)
                .collect(Collectors.toList()));
    }

    @Override
    public Expression visitBetween(BetweenContext ctx) {
        try {
            // The bounds are visited before the tested value and must both be values; a field used
            // as either bound throws at that bound's node.
            Expression left = visit(ctx.expr(1));
            Expression right = visit(ctx.expr(2));
            if (SqlValue.isIdentifierValue(left)) {
                throw new ExpressionException(this, ctx.expr(1),
                        "field references in BETWEEN expressions are not yet supported");
            }
            if (SqlValue.isIdentifierValue(right)) {
                throw new ExpressionException(this, ctx.expr(2),
                        "field references in BETWEEN expressions are not yet supported");
            }
            // expr(0) is the tested value: age BETWEEN 1 AND 9 gives a range over age with bounds
            // 1 and 9.
            RangeExpression e = new RangeExpression(visit(ctx.expr(0)), left, right);

            if (ctx.not() == null) {
                return e;
            }
            return e.getParent();

        } catch (Exception e) {
            throw wrapException(ctx, e);
        }
    }

    @Override
    public Expression visitGroup(GroupContext ctx) {
        // Parentheses add nothing to the query, so the inner expression is returned as it is.
        return visit(ctx.expr());
    }

    @Override
    public Expression visitSubquery(SubqueryContext ctx) {
        throw new ExpressionException(this, ctx, "Nested SELECT statements not supported here");
    }

    @Override
    public Expression visitFunctionCall(FunctionCallContext ctx) {
        if (ctx.distinct() != null) {
            throw new ExpressionException(this, ctx, "DISTINCT not supported here");
        }
        // A call with no argument list but four children is taken as the star form, such as
        // count(*) with name, '(', '*' and ')'; f() has only three children.
        if (ctx.exprList() == null && ctx.getChildCount() == 4) {
            throw new ExpressionException(this, ctx, "'*' operator not allowed in function calls");
        }
        // When there is no argument list, combineExpressions receives null args.
        Expression args = ctx.exprList() != null
                ? visit(ctx.exprList())
                : null;
        return combineExpressions(visit(ctx.functionName()), args);
    }

    @Override
    public Expression visitCollate(CollateContext ctx) {
        throw new ExpressionException(this, ctx, "COLLATE clause not supported");
    }

    @Override
    public Expression visitRaise(RaiseContext ctx) {
        throw new ExpressionException(this, ctx, "RAISE clauses not supported");
    }

    @Override
    public Expression visitIn(InContext ctx) {
        // Without an expression list the IN uses some other form, and that form is rejected.
        if (ctx.exprList() == null) {
            throw new ExpressionException(this, ctx, "expected expression list (alternatives not supported)");
        }
        try {
            // A one-value list arrives bare because visitExprList unwraps it. NOT wraps the whole
            // InExpression in $not.
            InExpression in = new InExpression(visit(ctx.expr()), visit(ctx.exprList()));
            if (ctx.not() == null) {
                return in;
            }
            return QueryDocument.create("$not", in);

        } catch (Exception e) {
            throw wrapException(ctx, e);
        }
    }

    @Override
    public Expression visitLiteral(LiteralContext ctx) {
        LiteralTokenContext value = ctx.literalToken();
        // Each literal kind is tested in turn, and the first one present decides the value.
        if (value.number() != null) {
            return SqlValue.fromObject(NumberParser.parse(value.getText()));
        }
        if (value.string() != null) {
            // String tokens are unescaped by SqlStrings before they become a value.
            return SqlValue.fromObject(SqlStrings.unescapeDoubleQuoted(value.getText()));
        }
        if (value.identifier() != null) {
            // An identifier used as a literal keeps its raw text as the value.
            return SqlValue.fromObject(ctx.getText());
        }
        if (value.null_() != null) {
            // NULL maps to one shared instance.
            return NullValue3.NULL_VALUE;
        }
        if (value.currentTime() != null) {
            return DateLiteral.parseWithFallbacks(null);
        }
        if (value.currentDate() != null) {
            return DateLiteral.parseWithFallbacks(null);
        }
        if (value.currentTimestamp() != null) {
            return DateLiteral.parseWithFallbacks(null);
        }
        if (value.blob() != null) {
            throw new ExpressionException(this, ctx, "BLOB not supported");
        }
        if (value.booleanLiteral() != null) {
            // Boolean.parseBoolean ignores case, so "TRUE" gives true, and any text other than
            // true gives false.
            return SqlValue.fromObject(Boolean.parseBoolean(value.getText()));
        }
        throw new ExpressionException(this, ctx, "unsupported literal");
    }
}
