package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.apache.commons.math3.util.Pair;

/**
 * Turns a parsed statement into a SelectStatement. Each clause goes to its own sub-visitor, and
 * every statement kind except a single-table SELECT throws.
 */
public class StatementVisitor extends SqlVisitor<SelectStatement> {

    protected TableVisitor tableVisitor = new TableVisitor(sql);
    protected OrderByVisitor orderVisitor = new OrderByVisitor(sql);
    protected FilterVisitor filterVisitor = new FilterVisitor(sql);
    protected SelectColumnVisitor projectionVisitor = new SelectColumnVisitor(sql);
    protected LimitVisitor limitVisitor = new LimitVisitor(sql);

    public StatementVisitor(String sql) {
        super(sql);
    }

    /**
     * Limit and offset are set separately, so either one may be missing and leave the earlier
     * value unchanged.
     */
    protected void applyLimit(SelectStatement stmt, LimitContext ctx2) {
        if (ctx2 != null) {
            Pair<Long, Long> limit = limitVisitor.validateLimit(
                    limitVisitor.limitAndOffset(ctx2));
            if (limit.getFirst() != null) {
                stmt.setLimit(limit.getFirst());
            }
            if (limit.getSecond() != null) {
                stmt.setOffset(limit.getSecond());
            }
        }
    }

    protected void applyOrderBy(SelectStatement stmt, OrderByContext ctx2) {
        if (ctx2 != null) {
            Expression r = this.orderVisitor.visit(ctx2);
            // ORDER BY may yield nothing, but whatever it yields must be an operator expression.
            OperationExpression sort = requireOperator(ctx2, r, true, "sort");
            stmt.setOrderBy(sort);
        }
    }

    protected OperationExpression requireOperator(ParserRuleContext ctx, Expression expr, boolean nullable, String type) {
        return (OperationExpression) requireType(ctx, expr, OperationExpression.class, nullable, type);
    }

    protected LiteralValue requireField(ParserRuleContext ctx, Expression expr, boolean nullable, String type) {
        return (LiteralValue) requireType(ctx, expr, LiteralValue.class, nullable, type);
    }

    /**
     * A null expression throws unless nullable is set, in which case null is returned. A non-null
     * value of the wrong class always throws with the given label.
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

    @Override
    public SelectStatement visitAlterTable(AlterTableContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "ALTER TABLE");
    }

    @Override
    public SelectStatement visitAnalyze(AnalyzeContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "ANALYZE");
    }

    @Override
    public SelectStatement visitAttach(AttachContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "ATTACH");
    }

    @Override
    public SelectStatement visitBegin(BeginContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "BEGIN");
    }

    @Override
    public SelectStatement visitCommit(CommitContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "COMMIT/END");
    }

    @Override
    public SelectStatement visitCompoundSelect(CompoundSelectContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "Compound SELECT");
    }

    @Override
    public SelectStatement visitCreateIndex(CreateIndexContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "CREATE INDEX");
    }

    @Override
    public SelectStatement visitCreateTable(CreateTableContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "CREATE TABLE");
    }

    @Override
    public SelectStatement visitCreateTrigger(CreateTriggerContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "CREATE TRIGGER");
    }

    @Override
    public SelectStatement visitCreateView(CreateViewContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "CREATE VIEW");
    }

    @Override
    public SelectStatement visitCreateVirtualTable(CreateVirtualTableContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "CREATE VIRTUAL TABLE");
    }

    @Override
    public SelectStatement visitDelete(DeleteContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "DELETE");
    }

    @Override
    public SelectStatement visitDeleteLimit(DeleteLimitContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "DELETE");
    }

    @Override
    public SelectStatement visitDetach(DetachContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "DETACH");
    }

    @Override
    public SelectStatement visitDropIndex(DropIndexContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "DROP INDEX");
    }

    @Override
    public SelectStatement visitDropTable(DropTableContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "DROP TABLE");
    }

    @Override
    public SelectStatement visitDropTrigger(DropTriggerContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "DROP TRIGGER");
    }

    @Override
    public SelectStatement visitDropView(DropViewContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "DROP VIEW");
    }

    @Override
    public SelectStatement visitInsert(InsertContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "INSERT/REPLACE");
    }

    @Override
    public SelectStatement visitPragma(PragmaContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "PRAGMA");
    }

    @Override
    public SelectStatement visitReindex(ReindexContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "REINDEX");
    }

    @Override
    public SelectStatement visitRelease(ReleaseContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "RELEASE");
    }

    @Override
    public SelectStatement visitRollback(RollbackContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "ROLLBACK");
    }

    @Override
    public SelectStatement visitSavepoint(SavepointContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "SAVEPOINT");
    }

    @Override
    public SelectStatement visitSelect(SelectContext ctx) {
        if (ctx.with() != null) {
            throw new StatementException(this, ctx, "WITH clause not supported");
        }
        // Only one compound part is allowed, so UNION and similar forms are rejected here.
        if (ctx.compounds().size() > 1) {
            throw new UnsupportedStatementException(this, ctx, "Compound SELECT");
        }
        try {
            // The inner core is visited first and wrapped, and the outer limit and order are then
            // applied to the wrapper.
            SelectStatement select = new SelectStatement(visit(ctx.core(0)), columnsOf(ctx), ctx);
            applyLimit(select, ctx.limit());
            applyOrderBy(select, ctx.orderBy());

            return select;

        } catch (Exception e) {
            throw wrapException(ctx, e);
        }
    }

    @Override
    public SelectStatement visitSelectCore(SelectCoreContext ctx) {
        // The checks run before any visiting, so an unsupported clause throws without touching the
        // sub-visitors.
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
            SelectStatement select = new SelectStatement(columnsOf(ctx), ctx);

            // The source collection is required and must be a field literal; the projection may be
            // absent.
            select.setFrom(requireField(
                    ctx.table(0),
                    tableVisitor.visit(ctx.table(0)),
                    false,
                    "collection name"));
            select.setProjection(requireOperator(
                    ctx.columns(),
                    projectionVisitor.visit(ctx.columns()),
                    true, "projection"));

            // A WHERE clause is optional, but when present it must produce an operator expression.
            if (ctx.where() != null) {
                select.setWhere(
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
    public SelectStatement visitSelectOrdered(SelectOrderedContext ctx) {
        try {
            SelectStatement select = new SelectStatement(visit(ctx.select()), columnsOf(ctx), ctx);

            applyLimit(select, ctx.limit());
            applyOrderBy(select, ctx.orderBy());

            return select;

        } catch (Exception e) {
            throw wrapException(ctx, e);
        }
    }

    @Override
    public SelectStatement visitSelectSingle(SelectSingleContext ctx) {
        if (ctx.join() != null) {
            throw new StatementException(this, ctx, "JOIN clause not supported");
        }
        if (ctx.from() == null) {
            throw new StatementException(this, ctx, "missing FROM clause");
        }
        if (ctx.groupBy() != null) {
            throw new StatementException(this, ctx, "GROUP BY clause not supported");
        }
        // Unlike visitSelectCore, this form also rejects a FROM clause naming more than one table.
        if (ctx.tables().size() != 1) {
            throw new StatementException(this, ctx, "Only SELECT from a single table is supported");
        }
        if (ctx.distinct() != null) {
            throw new StatementException(this, ctx, "DISTINCT not supported");
        }
        try {
            SelectStatement select = new SelectStatement(columnsOf(ctx), ctx);

            select.setFrom(requireField(
                    ctx.table(0),
                    tableVisitor.visit(ctx.table(0)),
                    false,
                    "collection name"));
            select.setProjection(requireOperator(
                    ctx.columns(),
                    projectionVisitor.visit(ctx.columns()),
                    true, "projection"));

            if (ctx.where() != null) {
                select.setWhere(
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
    public SelectStatement visitSelectUnion(SelectUnionContext ctx) {
        if (ctx.compounds().size() > 1) {
            throw new UnsupportedStatementException(this, ctx, "Compound SELECT");
        }
        try {
            SelectStatement select = new SelectStatement(visit(ctx.select(0)), columnsOf(ctx), ctx);

            applyLimit(select, ctx.limit());
            applyOrderBy(select, ctx.orderBy());

            return select;

        } catch (Exception e) {
            throw wrapException(ctx, e);
        }
    }

    @Override
    public SelectStatement visitUpdate(UpdateContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "UPDATE");
    }

    @Override
    public SelectStatement visitUpdateLimit(UpdateLimitContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "UPDATE");
    }

    @Override
    public SelectStatement visitVacuum(VacuumContext ctx) {
        throw new UnsupportedStatementException(this, ctx, "VACUUM");
    }
}
