/*
 * Turns aggregate calls in a parsed script into stage lists for its AggregationParser. For each
 * method call it skips db.runCommand and calls with no collection name, then reads the arguments
 * in one of three accepted shapes. Each stage object becomes an enabled ChangeSummary, disabled
 * stages stored under a special property are spliced in, and the result goes to handleAggregate.
 * Any exception is wrapped in an AggregationException for logError, so one bad call does not stop
 * the walk.
 */
package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.antlr.v4.runtime.ParserRuleContext;
import org.pmw.tinylog.Logger;

public class AggregationWalker extends ShellScriptListener {

    final AggregationParser parser;

    AggregationWalker(AggregationParser p) {
        super(p.source);
        this.parser = p;
    }

    @Override
    protected void onMethodCall(MethodCallExpressionContext min) {
        if (min.getCallee().getText().equals("db.runCommand")) {

            Logger.warn("found a db.runCommand call(.) ignoring...");
            return;
        }

        // An empty name ends handling without logging an error.
        String collName = TextUtils.asString(findCollectionName(min, "aggregate"));

        if (collName.isEmpty()) {
            return;
        }

        try {
            List args = (List) ParseTreeUtils.getArguments(min).stream()
                    .map(this::unwrap).collect(Collectors.toList());

            List<ObjectLiteralExpressionContext> stages = null;
            Map options = Collections.emptyMap();

            // No arguments gives an empty pipeline, accepted even when allowsEmptyPipeline is
            // false.
            if (args.isEmpty()) {
                Logger.debug("empty aggregate command");
                stages = Collections.emptyList();
            } else if (args.get(0) instanceof ArrayLiteralExpressionContext) {
                Logger.debug("db.{0}.aggregate( [array], <possible options>)", collName);

                // Only the second argument is read as options; a second argument that is not an
                // object surfaces as an IllegalArgumentException.
                if (args.size() > 1) {
                    try {
                        options = toOptionsMap((ObjectLiteralExpressionContext) args.get(1));
                        Logger.debug("aggregate options found");
                    } catch (ClassCastException cc) {
                        throw new IllegalArgumentException("2nd argument (options) should be an object literal", cc);
                    }
                }

                List stages2 = (List) ParseTreeUtils.getElements((ArrayLiteralExpressionContext) args.get(0)).stream()
                        .map(this::unwrap).collect(Collectors.toList());

                // Rejects an empty array unless the parser allows an empty pipeline.
                if (!this.parser.allowsEmptyPipeline && stages2.isEmpty()) {
                    throw new IllegalArgumentException("query has no stages");
                }
                // The cast runs inside collect, so an element that is not an object throws here,
                // within this try.
                try {
                    stages = (List) stages2.stream().map(ObjectLiteralExpressionContext.class::cast)
                                    .collect(Collectors.toList());
                } catch (ClassCastException e) {
                    throw new IllegalArgumentException("all stages must be object literals", e);
                }

                if (args.size() > 2) {
                    Logger.warn("db.{0}.aggregate([stages], {options}, more args): extra args ignored", collName);
                }
            } else if (args.stream().allMatch(ObjectLiteralExpressionContext.class::isInstance)) {
                Logger.debug("db.{0}.aggregate({stage 1 obj}, {stage 2 obj}...", collName);

                stages = (List) args.stream().map(ObjectLiteralExpressionContext.class::cast)
                             .collect(Collectors.toList());
            } else {
                // Reached when the first argument is not an array and some argument is not an
                // object literal.
                throw new IllegalArgumentException("invalid aggregate call signature, wrong arguments");
            }

            if (stages == null) {
                throw new NullPointerException("no stages found");
            }

            // Explicit stages are always enabled; a stage object without exactly one property
            // throws from convertStage.
            List parsedStageContexts =
                    stages.stream().map(w -> convertStage(w, true)).collect(Collectors.toList());

            // Runs after the enabled stages are converted, because the stored positions of
            // disabled stages index into this list.
            addDisabledStages(parsedStageContexts);

            this.parser.handleAggregate(collName, parsedStageContexts, convertOptions(options));

        } catch (Exception ex) {
            this.parser.logError(new AggregationException(this.parser, collName, ex));
        }
    }

    /**
     * Builds a ChangeSummary from an object literal that has exactly one property, using its
     * cleaned name, its de-indented source text and the defaultEnabled flag.
     */
    protected ChangeSummary convertStage(ObjectLiteralExpressionContext w, boolean defaultEnabled) {
        List sourceElements = ParseTreeUtils.getProperties(w, this.source);
        if (sourceElements.size() != 1) {
            throw new IllegalStateException("all stages should have exactly one element");
        }

        ObjectProperty el = (ObjectProperty) sourceElements.get(0);
        return new ChangeSummary(cleanPropertyName(el.propertyName), AggregationParser.dedent(el.source), defaultEnabled);
    }

    /**
     * Collect disabled stages stored in a special field of the script and
     * insert them at their original location.
     *
     * @param stages Stages in the currently parsed aggregation pipeline.
     */
    protected void addDisabledStages(List stages) {
        // Looks up each disabled-stage key and keeps a non-null match; when neither key is present
        // the list is left unchanged.
        Optional<ParserRuleContext> disabledStagesMaybe =
                AggregationParser.disabledStageKeys.stream()
                .map(this::findProperty)
                .filter(Objects::nonNull)
                .findAny();

        if (!disabledStagesMaybe.isPresent()) {
            return;
        }

        ParserRuleContext ctx = disabledStagesMaybe.get();
        // A value that is not an array is logged at debug level and ignored.
        if (!(ctx instanceof ArrayLiteralExpressionContext)) {
            Logger.debug("{0} is expected to be of type ArrayLiteralExpressionContext but is {1} Ignoring...\n{2}",
                         AggregationParser.DISABLED_STAGES_FIELD,
                         ctx.getClass(), ParseTreeUtils.getText(ctx, this.source));
            return;
        }

        // Elements that are not object literals are skipped without a message.
        ParseTreeUtils.getElements((ArrayLiteralExpressionContext) ctx).stream()
            .map(this::unwrap)
            .filter(ObjectLiteralExpressionContext.class::isInstance)
            .map(ObjectLiteralExpressionContext.class::cast)
            .map(w -> { // parse data fields into map
                // Maps each property name to its value expression; a repeated name makes toMap
                // throw IllegalStateException, which the catch in onMethodCall turns into a
                // dropped aggregate call.
                Map<String, ParserRuleContext> disabledStageData
                        = ParseTreeUtils.getProperties(w, this.source).stream()
                             .collect(Collectors.toMap(el -> el.propertyName, el -> el.value.getExpression()));

                Logger.debug("Parsing disabled stage: {0}",
                        ParseTreeUtils.getText(disabledStageData.get(AggregationParser.SOURCE_KEY), this.source));
                return disabledStageData;
            })
            .filter(disabledStageData -> disabledStageData.containsKey(AggregationParser.STAGE_KEY))
            .filter(disabledStageData -> disabledStageData.get(AggregationParser.SOURCE_KEY) instanceof ObjectLiteralExpressionContext)
            .forEach(disabledStageData -> {
                try {
                    // The stored number is 1-based and is clamped into 0..size: with three stages,
                    // 2 inserts at index 1, 0 or -5 insert at the front, and 9 appends at index 3.
                    // Entries go in array order and each insertion grows the list, so later
                    // entries clamp against the larger size.
                    int index = Integer.parseInt(ParseTreeUtils.getText(disabledStageData.get(AggregationParser.STAGE_KEY), this.source)) - 1;

                    index = Math.max(index, 0);
                    index = Math.min(stages.size(), index);

                    stages.add(index, convertStage((ObjectLiteralExpressionContext) disabledStageData.get(AggregationParser.SOURCE_KEY), false));
                } catch (NumberFormatException e) {
                    Logger.debug("Error while parsing disabled stages, 'index' is not a parsable integer {0}", e);
                }
            });
    }

}
