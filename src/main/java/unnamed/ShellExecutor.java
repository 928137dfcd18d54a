/*
 * Runs user shell input against a database connection, choosing for each command between the
 * external shell, reached through CommandExecutor, and direct driver calls. Input marked for
 * direct passing goes to the shell whole. Otherwise ShellCommandProcessor splits it, and each part
 * becomes a live find result, a driver-side aggregation or a shell query. The shared interpreted
 * flag, once set, sends every later command through the shell. A one-permit semaphore makes the
 * parts take turns, and results reach the caller only through the originating command's result
 * function.
 */
package unnamed;

import com.google.common.collect.Lists;
import com.mongodb.AggregationOptions;
import com.mongodb.BasicDBObject;
import com.mongodb.CommandResult;
import com.mongodb.Cursor;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.antlr.v4.runtime.tree.ParseTree;
import org.bson.BSONObject;
import org.bson.BasicBSONObject;
import org.pmw.tinylog.Logger;

public class ShellExecutor {

    private final ServerConnection dbContext;
    private final CommandExecutor commandExecutor;
    /**
     * Shared by the splitter and checkInterpretable, so both judge connection-invalidating
     * commands with the same listener.
     */
    private final InvalidatingCallListener interpreter = new InvalidatingCallListener();
    private final ShellCommandProcessor splitter;
    /**
     * One-way latch: only ever set to true in this class, so after the first invalidating command,
     * this call and all later calls run through the shell.
     */
    private boolean interpreted;
    /**
     * Used as the database name for driver-side aggregations; it starts as the executor id until
     * setProcessText replaces it.
     */
    private String processText;

    public ShellExecutor(final ServerConnection dbContext, final String executorId, final Consumer<ShellOutput> outputProcessor, final Runnable onRemove, String mongoShellRelease, final ShellOutputSupplier mongoShellSupplier) {
        this.dbContext = dbContext;
        this.commandExecutor = new CommandExecutor(dbContext, executorId, outputProcessor, onRemove, mongoShellRelease, mongoShellSupplier);
        this.splitter = new ShellCommandProcessor(commandExecutor, interpreter);
        this.processText = executorId;
    }

    public void setProcessText(String processText) {
        this.processText = processText;
    }

    // Run the command, this can be run on a interactive shell depending on the
    // type of command.
    public void execute(final ExecuteCommand executeCommand) {

        // Do nothing if command is not filled in.
        if (executeCommand.getRawText().isEmpty()) {
            return;
        }

        // The whole raw text goes to the shell at once. The invalidation check runs after the
        // shell run has been started, so it only changes how later calls to execute are routed.
        if (executeCommand.isPassDirectlyToShell()) {
            executeOnDatabase(executeCommand);
            checkInterpretable(executeCommand);
        } else {
            final List<ShellCommand> parts = splitter.parseCommand(executeCommand);

            // Nothing was parsed, answer with an empty text part.
            if (parts.isEmpty()) {
                // The result function still receives one part, built from a null command and empty
                // shell output.
                executeDirect(executeCommand);
                return;
            }

            // One permit shared by all parts of this call, so each part must acquire it in turn;
            // runQuery holds it across its asynchronous callback.
            final Semaphore semaphore = new Semaphore(1);

            for (ShellCommand part : parts) {
                // The interpreted check comes first, so once it is set, finds and aggregations are
                // also sent to the shell instead of the driver.
                if (interpreted) {
                    runQuery(part, semaphore);
                } else if (part instanceof FindCommand) {
                    runCallCommand((FindCommand) part, semaphore);
                } else if (part instanceof AggregateShellCommand) {
                    runAggregate((AggregateShellCommand) part, semaphore);
                } else {
                    runQuery(part, semaphore);
                }

                // Updated after the part has run, so an invalidating part is still routed by its
                // own type. For parts [A, B] where A may invalidate the connection, A runs as
                // usual and B goes through runQuery.
                updateInterpreted(part);
            }
        }
    }

    public void updateInterpreted(final ShellCommand command) {
        if (!interpreted) {
            if (command.isConnectionPotentiallyInvalid()) {
                interpreted = true;
            }
        }
    }

    public void checkInterpretable(final ExecuteCommand executeCommand) {
        CommandParser commandParser = new CommandParser(executeCommand.getRawText());
        ParseTree tree = (ParseTree) commandParser.getParser().getTree();

        if (interpreter.isInvalidating(tree)) {
            // From now on every command is run through the shell.
            interpreted = true;
        }
    }

    public void runCallCommand(FindCommand shellCommand, Semaphore semaphore) {
        // No query runs here: the find command is wrapped in a live output and handed to the
        // result function while the permit is held, and the finally block returns the permit after
        // that call.
        try {
            semaphore.acquire();

            LiveDocumentCollectionOutput result = new LiveDocumentCollectionOutput(shellCommand);
            shellCommand.getOriginatingCommand().getOnResultFunction().apply(result);
        } catch (InterruptedException e) {
            Logger.debug(e, "Unable to execute '" + shellCommand + "', interrupted.");
        } finally {
            semaphore.release();
        }
    }

    public void runAggregate(AggregateShellCommand shellCommand, Semaphore semaphore) {
        // These checks run before the permit is acquired, so an invalid chain fails without
        // touching the semaphore.
        if (shellCommand == null) {
            throw new IllegalArgumentException("Aggregate command cannot be null.");
        }

        List<MethodCallParams> callChain = shellCommand.getCollectionMethodCall().getMethodCallChain();
        if (callChain == null) {
            throw new IllegalArgumentException("Method call chain cannot be null.");
        } else if(callChain.isEmpty()) {
            throw new IllegalArgumentException("Method call chain cannot be empty.");
        }

        // The first call's arguments define the pipeline and any options; the calls after it are
        // checked further down.
        MethodCallParams aggregateCall = callChain.get(0);
        if (!"aggregate".equals(aggregateCall.getMethodName())) {
            throw new IllegalArgumentException("Method call chain must start with aggregate command.");
        }

        try {
            semaphore.acquire();
            MongoClient client = (MongoClient) dbContext.getClient();
            // The database comes from processText, not from the command text.
            DB db = client.getDB(processText);
            DBCollection dbColl = db.getCollection(shellCommand.getCollectionMethodCall().getCollectionName());

            Logger.debug("Aggregation pull out db.coll: '" + db.getName() + "." + dbColl.getName() + "'");

            Cursor aggregateOutput;
            List<DBObject> pipeline = null;
            AggregationOptions.Builder optionsBuilder = AggregationOptions.builder().outputMode(AggregationOptions.OutputMode.CURSOR);
            boolean explain = false;

            // No arguments gives an empty pipeline, and one argument is either a list of stage
            // documents or a single stage. With more arguments, a leading list is followed by a
            // settings document, while a leading document makes every argument a stage. E.g.
            // aggregate({$match: m}, {$group: g}) yields two stages.
            int argNum = aggregateCall.getArgumentValues().size();
            if (argNum < 1) {
                pipeline = Collections.emptyList();
            } else if (argNum == 1) {
                Object arg0 = aggregateCall.getArgumentValues().get(0);
                // Each list element is copied into a BasicDBObject; any element that is not a
                // BasicBSONObject aborts the call with an IllegalArgumentException.
                if (arg0 instanceof List) {
                    List param0 = (List) arg0;
                    pipeline = new ArrayList<DBObject>(param0.size());
                    for (Object pipelinePart : param0) {
                        if (pipelinePart instanceof BasicBSONObject) {
                            BasicDBObject dbObject = new BasicDBObject((BasicBSONObject) pipelinePart);
                            pipeline.add(dbObject);
                        } else {
                            throw new IllegalArgumentException("Unsupported pipeline type '" + pipelinePart.getClass() + "', should be document.");
                        }
                    }
                } else if (arg0 instanceof DBObject) {
                    pipeline = Lists.newArrayList((DBObject) arg0);
                } else {
                    throw new IllegalArgumentException("Unsupported type '" + arg0.getClass() + "' of aggregate pipeline parameter.");
                }
            } else {
                Object arg0 = aggregateCall.getArgumentValues().get(0);
                if (arg0 instanceof List) {
                    List param0 = (List) arg0;
                    pipeline = new ArrayList<DBObject>(param0.size());
                    for (Object pipelinePart : param0) {
                        if (pipelinePart instanceof BasicBSONObject) {
                            BasicDBObject dbObject = new BasicDBObject((BasicBSONObject) pipelinePart);
                            pipeline.add(dbObject);
                        } else {
                            throw new IllegalArgumentException("Unsupported pipeline type '" + pipelinePart.getClass() + "', should be document.");
                        }
                    }

                    // Only the second argument is read as settings; further arguments after a
                    // leading list are not examined.
                    Object arg1 = aggregateCall.getArgumentValues().get(1);
                    if (arg1 instanceof DBObject) {
                        DBObject settings = (DBObject) arg1;

                        // Explain is switched on only when the value equals Boolean.TRUE; false or
                        // absent runs the aggregation normally.
                        if (settings.containsField("explain")) {
                            Boolean explainVal = (Boolean) settings.get("explain");
                            if (Boolean.TRUE.equals(explainVal)) {
                                explain = true;
                            }
                        }

                        if (settings.containsField("allowDiskUse")) {
                            Object allowDiskUse = settings.get("allowDiskUse");
                            optionsBuilder.allowDiskUse((Boolean) allowDiskUse);
                        }

                        if (settings.containsField("cursor")) {
                            Object cursorVal = settings.get("cursor");
                            if (cursorVal instanceof BSONObject) {
                                BSONObject cursorOptions = (BSONObject) cursorVal;

                                // A string batch size is parsed with TextUtils.parseNumber first.
                                // A Number is truncated by intValue, e.g. 2.7 becomes 2; anything
                                // else leaves batchSizeVal null, which is still passed to the
                                // builder.
                                if (cursorOptions.containsField("batchSize")) {
                                    Object batchSize = cursorOptions.get("batchSize");
                                    if (batchSize instanceof String) {
                                        batchSize = TextUtils.parseNumber((String) batchSize);
                                    }

                                    Integer batchSizeVal = null;
                                    if (batchSize instanceof Number) {
                                        batchSizeVal = ((Number)batchSize).intValue();
                                    }

                                    optionsBuilder.batchSize(batchSizeVal);
                                }
                            }
                        }
                    }
                } else if (arg0 instanceof DBObject) {
                    pipeline = Lists.newArrayList((DBObject) arg0);

                    // The remaining arguments become further stages in order, each of which must
                    // be a BasicBSONObject.
                    for (int i = 1; i < aggregateCall.getArgumentValues().size(); i++) {
                        Object pipelinePart = aggregateCall.getArgumentValues().get(i);
                        if (pipelinePart instanceof BasicBSONObject) {
                            BasicDBObject dbObject = new BasicDBObject((BasicBSONObject) pipelinePart);
                            pipeline.add(dbObject);
                        } else {
                            throw new IllegalArgumentException("Unsupported pipeline type '" + pipelinePart.getClass() + "', should be document.");
                        }
                    }
                }
            }

            // Only pretty() may follow the aggregate call.
            for (int i = 1; i < callChain.size(); i++) {
                MethodCallParams cursorMethod = callChain.get(i);
                if (!"pretty".equals(cursorMethod.getMethodName())) {
                    throw new IllegalArgumentException("Invalid cursor method '" + cursorMethod.getMethodName() + "'.");
                }
            }

            if (explain) {
                // The single explain result is wrapped in a one-element list, mapped through
                // DocumentKeyPaths.findKeyPath with an empty path and delivered as a DocumentsPart
                // titled Aggregate.
                Instant start = Instant.now();
                final CommandResult result = dbColl.explainAggregate(pipeline, optionsBuilder.build());
                Instant end = Instant.now();

                List documents = Lists.newArrayList(result).stream()
                                    .map(doc -> DocumentKeyPaths.findKeyPath(doc, ""))
                                    .collect(Collectors.toList());

                DocumentsPart documentsPart = new DocumentsPart(documents, "Aggregate", shellCommand, false, null);
                documentsPart.setDuration(java.time.Duration.between(start, end));
                shellCommand.getOriginatingCommand().getOnResultFunction().apply(documentsPart);
            } else {
                Instant start = Instant.now();
                // A null or empty pipeline falls back to find() with no filter, so aggregate()
                // with no arguments yields every document of the collection as a cursor.
                if (pipeline == null || pipeline.isEmpty()) {
                    aggregateOutput = dbColl.find();
                } else {
                    aggregateOutput = dbColl.aggregate(pipeline, optionsBuilder.build());
                }
                Instant end = Instant.now();

                LiveCursorOutput result = new LiveCursorOutput(aggregateOutput, "Aggregate", shellCommand, false, null);
                // The duration covers only the call that returns the cursor; documents read from
                // the cursor afterwards are not included.
                result.setDuration(java.time.Duration.between(start, end));
                shellCommand.getOriginatingCommand().getOnResultFunction().apply(result);
            }
        } catch (InterruptedException e) {
            Logger.debug(e, "Unable to execute '" + shellCommand + "', interrupted.");
        } finally {
            // Also runs when an IllegalArgumentException is thrown after the acquire, so a
            // rejected pipeline does not keep the permit.
            semaphore.release();
        }
    }

    public void runQuery(final ShellCommand shellCommand, final Semaphore semaphore) {
        // The permit is released by the output callback rather than here, so the loop in execute
        // cannot start the next part until this query's output has been applied.
        try {
            semaphore.acquire();

            commandExecutor.run(shellCommand.getSafeSource(), shellOutput -> {
                applyResults(shellOutput, shellCommand);
                semaphore.release();

                return null;
            });
        } catch (InterruptedException e) {
            Logger.debug(e, "Unable to execute '" + shellCommand + "', interrupted.");
            semaphore.release();
        }
    }

    public void executeDirect(final ExecuteCommand executeCommand) {
        final ShellCommand shellCommand = ShellCommand.nullCommand(executeCommand);

        final TextOutputPart part = new TextOutputPart("", shellCommand, new ShellOutput("", 0));
        executeCommand.getOnResultFunction().apply(part);
    }

    public void applyResults(final ShellOutput shellOutput, final ShellCommand shellCommand) {
        // OutputSplitter turns one shell output into parts, each passed to the originating
        // command's result function in list order; the returned values are not used.
        final List<OutputPart> parts = OutputSplitter.splitOutput(shellOutput, shellCommand);

        parts.forEach(outputPart -> {
            Object applicationResult = shellCommand.getOriginatingCommand().getOnResultFunction().apply(outputPart);
        });
    }

    public void executeOnDatabase(final ExecuteCommand executeCommand) {
        // Sends the safe form of the raw text to the shell; the whole output is delivered later as
        // one raw part by runOnResult.
        commandExecutor.run(executeCommand.getSafeText(), shellOutput -> {
            runOnResult(shellOutput, executeCommand);
            return null;
        });
    }

    public void runOnResult(final ShellOutput shellOutput, final ExecuteCommand executeCommand) {
        // Treats the full raw text as the only command, index 1 of 1, and records the interpreted
        // flag as it stands when the output arrives.
        final ShellCommand shellCommand = new ShellCommand(executeCommand.getRawText(), executeCommand, 1, interpreted);
        shellCommand.setTotalNumberOfCommands(1);

        final RawShellOutputPart part = new RawShellOutputPart(shellOutput, shellCommand);
        executeCommand.getOnResultFunction().apply(part);
    }

    public void destroy() {
        commandExecutor.destroy();
    }

    public CommandExecutor getExecutor() {
        return commandExecutor;
    }

    public boolean isInterpreted() {
        return interpreted;
    }
}
