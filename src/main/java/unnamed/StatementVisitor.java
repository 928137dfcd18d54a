/*
 * SELECT nodes are checked for clauses a find query cannot hold. The core node then builds a
 * FindQuery from the table, column and WHERE sub-visitors, and the enclosing SELECT node wraps it
 * in another FindQuery that receives LIMIT/OFFSET and ORDER BY. The require helpers check the type
 * of each sub-visitor result before it is stored. wrapException keeps any GrammarException as it
 * is and wraps other failures in a StatementException for the node being built.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.apache.commons.math3.util.Pair;

import unnamed.SqlGrammarParser.AlterTableContext;
import unnamed.SqlGrammarParser.AnalyzeContext;
import unnamed.SqlGrammarParser.AttachContext;
import unnamed.SqlGrammarParser.BeginContext;
import unnamed.SqlGrammarParser.CommitContext;
import unnamed.SqlGrammarParser.CompoundSelectContext;
import unnamed.SqlGrammarParser.CreateIndexContext;
import unnamed.SqlGrammarParser.CreateTableContext;
import unnamed.SqlGrammarParser.CreateTriggerContext;
import unnamed.SqlGrammarParser.CreateViewContext;
import unnamed.SqlGrammarParser.CreateVirtualTableContext;
import unnamed.SqlGrammarParser.DeleteContext;
import unnamed.SqlGrammarParser.DeleteLimitContext;
import unnamed.SqlGrammarParser.DetachContext;
import unnamed.SqlGrammarParser.DropIndexContext;
import unnamed.SqlGrammarParser.DropTableContext;
import unnamed.SqlGrammarParser.DropTriggerContext;
import unnamed.SqlGrammarParser.DropViewContext;
import unnamed.SqlGrammarParser.InsertContext;
import unnamed.SqlGrammarParser.LimitContext;
import unnamed.SqlGrammarParser.OrderByContext;
import unnamed.SqlGrammarParser.PragmaContext;
import unnamed.SqlGrammarParser.ReindexContext;
import unnamed.SqlGrammarParser.ReleaseContext;
import unnamed.SqlGrammarParser.RollbackContext;
import unnamed.SqlGrammarParser.SavepointContext;
import unnamed.SqlGrammarParser.SelectContext;
import unnamed.SqlGrammarParser.SelectCoreContext;
import unnamed.SqlGrammarParser.SelectOrderedContext;
import unnamed.SqlGrammarParser.SelectSingleContext;
import unnamed.SqlGrammarParser.SelectUnionContext;
import unnamed.SqlGrammarParser.UpdateContext;
import unnamed.SqlGrammarParser.UpdateLimitContext;
import unnamed.SqlGrammarParser.VacuumContext;

/**
 * Turns a parsed statement into a FindQuery. Each clause goes to its own sub-visitor, and
 * every statement kind except a single-table SELECT throws.
 */
public class StatementVisitor extends SqlVisitor<FindQuery> {

    /**
     * Field initializers run after super(sql) returns, so every sub-visitor is built with the same
     * text that SqlVisitor holds as sql.
     */
    protected TableVisitor tableVisitor = new TableVisitor(sql);
    protected OrderByVisitor orderVisitor = new OrderByVisitor(sql);
    protected ExpressionVisitor filterVisitor = new ExpressionVisitor(sql);
    protected SelectColumnVisitor projectionVisitor = new SelectColumnVisitor(sql);
    protected LimitVisitor limitVisitor = new LimitVisitor(sql);

    public StatementVisitor(String sql) {
        super(sql);
    }

    /**
     * A null ctx2 means there is no LIMIT clause. The pair holds the limit, then the offset, each
     * null when absent; only the parts present are set, the offset as the query's skip.
     */
    protected void applyLimit(FindQuery stmt, LimitContext ctx2) {
        if (ctx2 != null) {
            Pair<Long, Long> limit = limitVisitor.validateLimit(
                    limitVisitor.limitAndOffset(ctx2));
            if (limit.getFirst() != null) {
                stmt.setLimit(limit.getFirst());
            }
            if (limit.getSecond() != null) {
                stmt.setSkip(limit.getSecond());
            }
        }
    }

    /**
     * ORDER BY must yield a QueryDocument, which becomes the sort; a null result is allowed and
     * stored as it is.
     */
    protected void applyOrderBy(FindQuery stmt, OrderByContext ctx2) {
        if (ctx2 != null) {
            Expression r = this.orderVisitor.visit(ctx2);
            QueryDocument sort = requireOperator(ctx2, r, true, "sort");
            stmt.setSort(sort);
        }
    }

    /**
     * Narrowing helper over requireType: operator results must be QueryDocuments, and requireField
     * below demands LiteralValues.
     */
    protected QueryDocument requireOperator(ParserRuleContext ctx, Expression expr, boolean nullable, String type) {
        return (QueryDocument) requireType(ctx, expr, QueryDocument.class, nullable, type);
    }

    protected LiteralValue requireField(ParserRuleContext ctx, Expression expr, boolean nullable, String type) {
        return (LiteralValue) requireType(ctx, expr, LiteralValue.class, nullable, type);
    }

    /**
     * Null passes only when nullable, otherwise it throws "<type> cannot be null". Any other class
     * throws "<type>: wrong type", so a filter that is not a QueryDocument gives "filter: wrong
     * type". Both errors point at ctx, the clause node.
     */
    protected Expression requireType(ParserRuleContext ctx, Expression expr, Class expected, boolean nullable, String type) {
        if (expr == null) {
            if (!nullable) {
                throw new StatementException(this, ctx, type + " cannot be null");
            }
            return null;
        }
        if (!expected.isInstance(expr)) {
            throw new StatementException(this, ctx, type + ": wrong type");
        }
        return (Expression) expected.cast(expr);
    }

    /**
     * An error that already carries its position is passed on unchanged; any other error is tied
     * to ctx.
     */
    protected GrammarException wrapException(ParserRuleContext ctx, Exception e) {
        if (e instanceof GrammarException) {
            return (GrammarException) e;
        }
        return new StatementException(this, ctx, e);
    }

    @Override
    public FindQuery visitAlterTable(AlterTableContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "ALTER TABLE");
    }

    @Override
    public FindQuery visitAnalyze(AnalyzeContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "ANALYZE");
    }

    @Override
    public FindQuery visitAttach(AttachContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "ATTACH");
    }

    @Override
    public FindQuery visitBegin(BeginContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "BEGIN");
    }

    @Override
    public FindQuery visitCommit(CommitContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "COMMIT/END");
    }

    @Override
    public FindQuery visitCompoundSelect(CompoundSelectContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "Compound SELECT");
    }

    @Override
    public FindQuery visitCreateIndex(CreateIndexContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "CREATE INDEX");
    }

    @Override
    public FindQuery visitCreateTable(CreateTableContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "CREATE TABLE");
    }

    @Override
    public FindQuery visitCreateTrigger(CreateTriggerContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "CREATE TRIGGER");
    }

    @Override
    public FindQuery visitCreateView(CreateViewContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "CREATE VIEW");
    }

    @Override
    public FindQuery visitCreateVirtualTable(CreateVirtualTableContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "CREATE VIRTUAL TABLE");
    }

    @Override
    public FindQuery visitDelete(DeleteContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "DELETE");
    }

    /**
     * The LIMIT variant reports the same name as plain DELETE.
     */
    @Override
    public FindQuery visitDeleteLimit(DeleteLimitContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "DELETE");
    }

    @Override
    public FindQuery visitDetach(DetachContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "DETACH");
    }

    @Override
    public FindQuery visitDropIndex(DropIndexContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "DROP INDEX");
    }

    @Override
    public FindQuery visitDropTable(DropTableContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "DROP TABLE");
    }

    @Override
    public FindQuery visitDropTrigger(DropTriggerContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "DROP TRIGGER");
    }

    @Override
    public FindQuery visitDropView(DropViewContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "DROP VIEW");
    }

    @Override
    public FindQuery visitInsert(InsertContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "INSERT/REPLACE");
    }

    @Override
    public FindQuery visitPragma(PragmaContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "PRAGMA");
    }

    @Override
    public FindQuery visitReindex(ReindexContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "REINDEX");
    }

    @Override
    public FindQuery visitRelease(ReleaseContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "RELEASE");
    }

    @Override
    public FindQuery visitRollback(RollbackContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "ROLLBACK");
    }

    @Override
    public FindQuery visitSavepoint(SavepointContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "SAVEPOINT");
    }

    @Override
    public FindQuery visitSelect(SelectContext ctx) {
        // WITH and compound cores are rejected before anything is built: a compound form as an
        // unsupported statement, WITH as a plain statement error.
        if (ctx.with() != null) {
            throw new StatementException(this, ctx, "WITH clause not supported");
        }
        if (ctx.core().size() > 1) {
            throw new UnsupportedStatementException(this, ctx, "Compound SELECT");
        }
        try {
            // The core's FindQuery is wrapped in a new FindQuery for the whole SELECT, and LIMIT
            // and ORDER BY are set on that outer object.
            FindQuery select = new FindQuery(visit(ctx.core(0)), sourceText(ctx), ctx);
            applyLimit(select, ctx.limit());
            applyOrderBy(select, ctx.orderBy());

            return select;

        } catch (Exception e) {
            throw wrapException(ctx, e);
        }
    }

    @Override
    public FindQuery visitSelectCore(SelectCoreContext ctx) {
        // Checks run in this order, so a query that has both a JOIN and no FROM reports the JOIN.
        if (ctx.join() != null) {
            throw new StatementException(this, ctx, "JOIN clause not supported");
        }
        if (ctx.from() == null) {
            throw new StatementException(this, ctx, "FROM clause is required");
        }
        if (ctx.groupBy() != null) {
            throw new StatementException(this, ctx, "GROUP BY clause not supported");
        }
        if (ctx.distinct() != null) {
            throw new StatementException(this, ctx, "DISTINCT not supported");
        }
        try {
            // Built from this core's text and node alone; the enclosing SELECT adds the limit and
            // the sort.
            FindQuery select = new FindQuery(sourceText(ctx), ctx);

            // The table must give a non-null LiteralValue, while the projection may be null.
            select.setCollection(requireField(
                    ctx.table(),
                    tableVisitor.visit(ctx.table()),
                    false,
                    "collection name"));
            select.setProjection(requireOperator(
                    ctx.columns(),
                    projectionVisitor.visit(ctx.columns()),
                    true, "projection"));

            // WHERE is optional, but when present the ExpressionVisitor must turn it into a
            // non-null QueryDocument.
            if (ctx.where() != null) {
                select.setFilter(
                        requireOperator(
                                ctx.where(),
                                filterVisitor.visit(ctx.where()),
                                false, "filter"));
            }

            return select;

        } catch (Exception e) {
            // Sub-visitor errors that are already GrammarExceptions pass through; any other error
            // is tied to this core.
            throw wrapException(ctx, e);
        }
    }

    @Override
    public FindQuery visitSelectOrdered(SelectOrderedContext ctx) {
        try {
            // Wraps the inner select's FindQuery and adds this node's LIMIT and ORDER BY.
            FindQuery select = new FindQuery(visit(ctx.select()), sourceText(ctx), ctx);

            applyLimit(select, ctx.limit());
            applyOrderBy(select, ctx.orderBy());

            return select;

        } catch (Exception e) {
            throw wrapException(ctx, e);
        }
    }

    @Override
    public FindQuery visitSelectSingle(SelectSingleContext ctx) {
        // Same checks as visitSelectCore plus the one-table rule; table() is a list here, and
        // table(0) is used only once its size is known to be 1.
        if (ctx.join() != null) {
            throw new StatementException(this, ctx, "JOIN clause not supported");
        }
        if (ctx.from() == null) {
            throw new StatementException(this, ctx, "missing FROM clause");
        }
        if (ctx.groupBy() != null) {
            throw new StatementException(this, ctx, "GROUP BY clause not supported");
        }
        if (ctx.table().size() != 1) {
            throw new StatementException(this, ctx, "Only SELECT from a single table is supported");
        }
        if (ctx.distinct() != null) {
            throw new StatementException(this, ctx, "DISTINCT not supported");
        }
        try {
            FindQuery select = new FindQuery(sourceText(ctx), ctx);

            select.setCollection(requireField(
                    ctx.table(0),
                    tableVisitor.visit(ctx.table(0)),
                    false,
                    "collection name"));
            select.setProjection(requireOperator(
                    ctx.columns(),
                    projectionVisitor.visit(ctx.columns()),
                    true, "projection"));

            if (ctx.where() != null) {
                select.setFilter(
                        requireOperator(
                                ctx.where(),
                                filterVisitor.visit(ctx.where()),
                                false, "filter"));
            }

            return select;

        } catch (Exception e) {
            throw wrapException(ctx, e);
        }
    }

    @Override
    public FindQuery visitSelectUnion(SelectUnionContext ctx) {
        // A union node with one member is a plain SELECT; more than one member makes a compound
        // query, which is rejected.
        if (ctx.select().size() > 1) {
            throw new UnsupportedStatementException(this, ctx, "Compound SELECT");
        }
        try {
            FindQuery select = new FindQuery(visit(ctx.select(0)), sourceText(ctx), ctx);

            applyLimit(select, ctx.limit());
            applyOrderBy(select, ctx.orderBy());

            return select;

        } catch (Exception e) {
            throw wrapException(ctx, e);
        }
    }

    @Override
    public FindQuery visitUpdate(UpdateContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "UPDATE");
    }

    /**
     * The LIMIT variant reports the same name as plain UPDATE.
     */
    @Override
    public FindQuery visitUpdateLimit(UpdateLimitContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "UPDATE");
    }

    @Override
    public FindQuery visitVacuum(VacuumContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "VACUUM");
    }
}
