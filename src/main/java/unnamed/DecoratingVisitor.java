package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

/**
 * Records the body span of the target function and the spans of statements directly inside it.
 * Then rebuilds the source with prefix, suffix and statement wrappers spliced in.
 */
public class DecoratingVisitor extends CommandListener {

    protected int bodyStart = -1;
    protected int bodyStop = -1;
    protected String prefix;
    protected String suffix;
    protected String source;
    // rule index of the function whose body gets decorated
    protected int targetRuleIndex = 9;
    protected int depth = 0;
    /**
     * Stays -1 until the target function is entered. Statements are collected only at exactly this
     * depth, so those inside nested functions or nesting blocks are skipped.
     */
    protected int targetDepth = -1;

    protected List statements = new ArrayList();

    public DecoratingVisitor(String source, String prefix, String suffix) {
        this.source = source;
        this.prefix = prefix;
        this.suffix = suffix;
    }

    protected String wrapStatement(String statement) {
        // Each return statement becomes a block that runs suffix first. For example, suffix "S;"
        // and statement "return x;" give "{ S; return x; }".
        return "{ " + suffix + " " + statement + " }";
    }

    //region navigation
    @Override
    public void enterFunction(FunctionExpressionNode ctx) {
        super.enterFunction(ctx);
        ++depth;

        // only the outermost such function is the target; functions nested in it stay as they are
        if (targetDepth < 0 && ParseTreeUtils.getRuleIndex(ctx) == targetRuleIndex) {
            targetDepth = depth;
            // Token offsets are inclusive, so the body text is source[bodyStart..bodyStop].
            bodyStart = ctx.functionBody().getStart().getStartIndex();
            bodyStop = ctx.functionBody().getStop().getStopIndex();

            Logger.debug("start: " + bodyStart + " stop: " + bodyStop + " total: " + source.length() + "\n" +
                    "functionBody: " + ParseTreeUtils.getText(ctx.functionBody(), source));
        }

    }

    @Override
    public void exitFunction(FunctionExpressionNode ctx) {
        super.exitFunction(ctx);
        if (depth == targetDepth)
            targetDepth = Integer.MAX_VALUE;
        --depth;
    }


    @Override
    public void enterNesting(NestingContext ctx) {
        super.enterNesting(ctx);
        ++depth;
    }

    @Override
    public void exitNesting(NestingContext ctx) {
        super.exitNesting(ctx);
        --depth;
    }

    @Override
    public void enterNode(CommandContext ctx) {
        super.enterNode(ctx);

        if (depth == targetDepth) {
            int start = ctx.getStart().getStartIndex();
            int stop = ctx.getStop().getStopIndex();

            // Only return statements are wrapped, so that suffix also runs when the body leaves
            // early; wrapping the others would run suffix before they do.
            if (!source.substring(start, stop + 1).matches("(?s)return\\b.*")) {
                return;
            }

            // Both offsets are inclusive character positions in source.
            statements.add(new Pair(start, stop));

            Logger.debug("start: " + start + " stop: " + stop + " total: " + source.length() + "\n" +
                    "statement: " + ParseTreeUtils.getText(ctx, source));
        }
    }
    //endregion

    public String getDecoratedSource() {

        // An offset still at -1 means no target function was entered.
        if (bodyStart > 0 && bodyStop > 0) {
            StringBuilder builder = new StringBuilder();

            // handle preceding part with injected prefix
            builder.append(source.substring(0, bodyStart));
            if (null != prefix)
                builder.append(prefix);

            // sort statements by position
            statements.sort((o1, o2) -> ((Integer)((Pair<Integer, Integer>)o1).getFirst()).compareTo((Integer)((Pair<Integer, Integer>)o2).getFirst()));

            // inject suffix before each statement
            int cursor = bodyStart;
            for (Pair<Integer, Integer> statement : (List<Pair<Integer, Integer>>)statements) { // for each statement inside body
                builder.append(source.substring(cursor, statement.getFirst()));
                builder.append(wrapStatement(source.substring(statement.getFirst(), statement.getSecond() + 1)));

                // The +1 is needed because stop is inclusive.
                cursor = statement.getSecond() + 1;
            }

            // Appends whatever follows the last statement, up to and including bodyStop.
            builder.append(source.substring(cursor, bodyStop + 1));

            if (null != suffix)
                builder.append(suffix);

            builder.append(source.substring(bodyStop + 1));

            Logger.debug("Decorated source:\n" + builder.toString());

            return builder.toString();
        } else
            return null;
    }
}
