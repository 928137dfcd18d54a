package unnamed;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.mongodb.BasicDBObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.ParseTreeWalker;
import org.antlr.v4.runtime.tree.TerminalNode;
import org.bson.BasicBSONObject;
import org.pmw.tinylog.Logger;

/**
 * Processes commands as presented or executed by a user.
 */
public class ShellCommandProcessor {

  /**
   * Sets matched against a node's whole text, so "show collections" is not a match; only a bare
   * help, show or use node starts a help group.
   */
  private final static Set helpCommands = ImmutableSet.of("help", "show", "use");

  /**
   * Methods allowed after find in a chain; any other chained name makes the node an ordinary text
   * command rather than a pulled-out find.
   */
  private final static Set findMethods =
      ImmutableSet.of("_addSpecial", "addOption", "batchSize", "hint", "limit", "max", "maxTimeMS",
          "min", "pretty", "readPref", "showDiskLoc", "skip", "snapshot", "sort");

  /**
   * Only pretty may follow aggregate; anything else keeps the call as plain shell text.
   */
  private final static Set aggregateMethods = ImmutableSet.of("pretty");

  private final JsonToBsonParser jsonParser = new JsonToBsonParser();

  private final TreeChecker treeChecker;

  private final FunctionRegistry shellEvaluator;

  public ShellCommandProcessor(FunctionRegistry shellEvaluator, TreeChecker treeChecker) {
    this.shellEvaluator = shellEvaluator;
    this.treeChecker = treeChecker;
  }


  // Generic methods


  /**
   * Collects the <b>top level</b> nodes of the Antlr javascript grammar abstract syntax tree that represent a
   * mongo shell command, for the given javascript. Nested nodes are ignored.
   * 
   * @param rawCommandsText the original, un-merged or filtered text for the commands
   * @return the top level nodes that represents command statements
   */
  public static List collectTopLevelNodes(String rawCommandsText) {
    // Filled by the walker; stays empty when the text has no statements, so callers get an empty
    // list, not null.
    List topLevelNodes = new ArrayList<>();
    CommandParser parser = new CommandParser(rawCommandsText);
    CommandFileContext file = parser.parseFile();
    ParseTree statements = file.getStatements();
    ParseTreeWalker.DEFAULT.walk(new TopLevelNodeCollector(topLevelNodes), statements);
    return topLevelNodes;
  }


  /**
   * Parse the command text and split into logical units.
   * 
   * @param rawText the raw text of the commands
   * @return the groups of top level nodes, one group per logical command
   */
  public static List groupCommands(String rawText) {
    List groups = new ArrayList<>();

    // build command ranges of top level elements
    List topLevelNodes = collectTopLevelNodes(rawText);

    // group together the help commands and commands that follow on lines
    // help commands end at the line end
    final int size = topLevelNodes.size();
    // The loop index is advanced inside the body to skip nodes already placed in a group; every
    // node lands in exactly one group.
    for (int l = 0; l < size; l++) {
      CommandContext firstNode = (CommandContext) topLevelNodes.get(l);

      if (isHelpCommand(firstNode)) {
        // include any subsequent nodes that follow immediately on the same line
        int continuationNodes = countContinuationNodes(l, firstNode, topLevelNodes, rawText);

        List r = new ArrayList<>();
        // The bound is inclusive: with no continuation nodes the group holds the help node alone,
        // so r is never empty here.
        for (int k = l, end = l + continuationNodes; k <= end; k++) {
          r.add(topLevelNodes.get(k));
        }
        if (r.isEmpty() == false)
          groups.add(new CommandSpan(r, rawText));

        // skip the additional nodes
        l += continuationNodes;
      } else {
        // gather any trailing empty statements
        int emptyNodes = 0;
        // Empty statements (stray semicolons) right after a command are folded into its span so
        // they never form a group of their own.
        for (int k = l + 1; k < size; k++) {
          CommandContext node = (CommandContext) topLevelNodes.get(k);
          if (isEmptyStatement(node)) {
            emptyNodes++;
          } else {
            break;
          }
        }

        List r = new ArrayList<>();
        for (int k = l, end = l + emptyNodes; k <= end; k++) {
          r.add(topLevelNodes.get(k));
        }
        if (r.isEmpty() == false)
          groups.add(new CommandSpan(r, rawText));

        // skip the empty statements
        l += emptyNodes;
      }
    }

    return groups;
  }

  /**
   * Counts how many nodes that follow {@code helpNode} are on the same line.
   * 
   * @param helpIndex the index at which {@code node} appears in the list of nodes
   * @param helpNode the node which must be a help command
   * @param nodes the nodes to use
   * @param rawCommandsText the full text of the commands that was used to generate the nodes
   * @return how many following nodes have no line break between them
   */
  public static int countContinuationNodes(int helpIndex, CommandContext helpNode, List nodes,
      String rawCommandsText) {
    // Only the gap between neighbouring nodes is inspected, so a newline inside a node does not
    // end the run.
    int continuationNodes = 0;
    CommandContext previousHelpNode = helpNode;
    for (int k = helpIndex + 1; k < nodes.size(); k++) {
      CommandContext node = (CommandContext) nodes.get(k);
      String whitespace = whitespaceBetween(previousHelpNode.stop, node.start, rawCommandsText);
      // A newline in the gap ends the help command; nodes on the next line start a new command.
      if (whitespace.contains("\n")) {
        break;
      }
      // inc to end node index
      continuationNodes++;
      previousHelpNode = node;
    }
    return continuationNodes;
  }


  // Command parsing methods.


  /**
   * Parses a command as presented to or by the user for display and subsequent execution.
   *
   * @param command the command
   * @return the list {@link ShellCommand}s parsed from the command
   */
  public List parseCommand(ExecuteCommand command) {
    return parseCommandNodes(command, true);
  }

  /**
   * Parses a command as presented to or by the user for display and subsequent execution.
   *
   * @param command the command
   * @param considerAsTopLevelOnly whether method arguments are evaluated by the shell; otherwise
   *        they are parsed locally as json
   * @return the list {@link ShellCommand}s parsed from the command
   */
  public List parseCommandNodes(ExecuteCommand command, boolean considerAsTopLevelOnly) {
    // One ShellCommand per logical command; empty statements add nothing, and help nodes on one
    // line add one entry.
    List intellijCommands = new ArrayList<>();

    // build commands of top level elements
    List topLevelNodes = collectTopLevelNodes(command.getRawText());

    // Starts at the raw node count and is reduced for skipped and empty nodes, so the final value
    // matches the commands produced.
    int totalNumberOfCommands = topLevelNodes.size();

    // 1-based: incremented before each command is built, so the first command gets index 1.
    int commandIndex = 0;
    for (int i = 0, n = topLevelNodes.size(); i < n; i++) {
      CommandContext node = (CommandContext) topLevelNodes.get(i);

      if (isHelpCommand(node)) {
        commandIndex++;

        // total number of commands already includes this top level command and must exclude the
        // nodes being skipped, as sequential help statements on the same line count as a single
        // command
        int[] continuationNodes = new int[] {0};
        intellijCommands.add(createHelpCommand(node, i, topLevelNodes, continuationNodes, command,
            commandIndex));

        // Example: "show dbs; help" on one line is two nodes but one command, so the total drops
        // by one.
        totalNumberOfCommands -= continuationNodes[0];

        // Skips the continuation nodes already consumed by the help command.
        i += continuationNodes[0];
      } else if (isFindCall(node)) {
        commandIndex++;
        intellijCommands.add(createFindCommand(node, command, commandIndex, considerAsTopLevelOnly));
      } else if (isAggregateCall(node)) {
        commandIndex++;
        intellijCommands.add(createAggregateCommand(node, command, commandIndex,
            considerAsTopLevelOnly));
      } else if (isEmptyStatement(node)) {
        totalNumberOfCommands--;
      } else {
        commandIndex++;
        intellijCommands.add(createTextCommand(node, command, commandIndex));
      }
    }

    // Set afterwards because the total is only known once all nodes, including skipped ones, have
    // been seen.
    for (ShellCommand ign : (List<ShellCommand>) intellijCommands) {
      ign.setTotalNumberOfCommands(totalNumberOfCommands);
    }

    return intellijCommands;
  }


  // Database collection method calls e.g. db.collection.find(...).limit(1).pretty()


  /**
   * Checks if the node is a database collection method call, e.g. db.collection.find(...).
   * 
   * @param forbiddenMethodName the name of the method that determines a positive result
   * @param allowedMethodNames the method names that are allowed to be chained after the
   *        forbidden method name
   * @param node the node to check
   * @return whether this node is a call to, for example, db.collection.find(...) or
   *         db.collection.aggregate(...)
   */
  public static boolean isDbCollectionCall(String forbiddenMethodName, Set allowedMethodNames,
      CommandContext node) {
    /*
     * db.col.find().limit(1).pretty()
     * MethodCallExpressionContext (3)
     * /ExpressionContext
     * /\DotExpressionContext
     * / \MethodCallExpressionContext(3)
     * / \IdentifierContext("pretty")
     * / /DotExpressionContext
     * / / \MethodCallExpressionContext (2)
     * / / \IdentifierContext ("limit")
     * / /DotExpressionContext
     * / / \MethodCallExpressionContext (1)
     * / / \IdentifierContext ("find")
     * / /DotExpressionContext
     * / / \IdentifierContext ("col")
     * / / \DbIdentifierContext ("db")
     * / / \DbIdentifierContext ("db.getCollection")
     * /DotExpressionContext
     * \IdentifierContext ("col")
     */
    CommandExpressionContext commandExpressionContext = node.getCommandExpression();
    // Each null check returns false rather than throwing, since most statements are not collection
    // calls.
    if (commandExpressionContext != null) {
      ChainExpressionContext expressionContext = commandExpressionContext.getChainExpression();
      if (expressionContext != null) {
        ArgumentListContext argumentListContext = expressionContext.getArgumentList();
        if (argumentListContext != null) {
          List expressions = argumentListContext.getExpressions();
          // Only a single-expression statement qualifies; comma-separated expressions fall through
          // to false.
          if (expressions.size() == 1) {
            ExpressionNode tempExpression = (ExpressionNode) expressions.get(0);
            if (tempExpression instanceof MethodCallExpressionContext) {
              MethodCallExpressionContext mce = (MethodCallExpressionContext) tempExpression;
              // Walks the chain outward to inward, from the last call such as pretty() down to
              // find(); each allowed method moves mce one call deeper.
              while (true) {
                ExpressionNode expressionNode = mce.getExpression();
                if (!(expressionNode instanceof DotExpressionContext))
                  return false;
                DotExpressionContext dec = (DotExpressionContext) expressionNode;
                Logger.debug("aec: " + mce.getText());
                Logger.debug("mde: " + dec.getText());
                MemberNameContext identifierContext = dec.getMemberName();
                if (identifierContext != null) {
                  TerminalNode id = identifierContext.getIdentifier();
                  if (id != null) {
                    // Reached the target method; it qualifies only if the receiver is db.name,
                    // db['name'] or db.getCollection(...).
                    if (forbiddenMethodName.equals(id.getText())) {
                      ExpressionNode lowerExpression = null;
                      ExpressionNode exp = dec.getExpression();
                      if (exp instanceof DotExpressionContext) {
                        lowerExpression = ((DotExpressionContext) exp).getExpression();
                      } else if (exp instanceof IndexExpressionContext) {
                        lowerExpression = ((IndexExpressionContext) exp).getExpression();
                      }

                      if (lowerExpression instanceof DbIdentifierContext) {
                        TerminalNode dbIdentifierContext =
                            ((DbIdentifierContext) lowerExpression).getIdentifier();
                        return dbIdentifierContext != null && "db".equals(dbIdentifierContext.getText());
                      } else if (exp instanceof MethodCallExpressionContext) {
                        MethodCallExpressionContext methodCallExpressionContext =
                            (MethodCallExpressionContext) exp;
                        if (methodCallExpressionContext.getExpression() instanceof DotExpressionContext) {
                          String qualifiedCollectionMethod =
                              ((DotExpressionContext) methodCallExpressionContext.getExpression()).getText();
                          // Compares the callee's source text exactly, so spacing such as "db .
                          // getCollection" does not match.
                          return "db.getCollection".equals(qualifiedCollectionMethod);
                        }
                      }
                      return false;
                    } else {
                      if (allowedMethodNames.contains(id.getText())) {
                        ExpressionNode expressionContext1 = dec.getExpression();
                        if (expressionContext1 instanceof MethodCallExpressionContext) {
                          mce = (MethodCallExpressionContext) expressionContext1;
                          // keep going round for the chained calls
                        } else {
                          return false;
                        }
                      } else {
                        // An unlisted method in the chain disqualifies the whole statement.
                        return false;
                      }
                    }
                  } else {
                    break;
                  }
                } else {
                  break;
                }
              }
            }
          }
        }
      }
    }
    return false;
  }

  /**
   * Creates a {@link CommandFactory} that is used by a single {@link PulledOutCommand} to create
   * the method calls needed to retrieve database documents from a cursor.
   * 
   * @param forbiddenMethodName the method name at which the collection name is looked up
   * @param commandContext the node to check
   * @param rawCommandsText the full original command's text; <em>make sure to pass the raw version,
   *        not the safe version</em>
   * @param considerAsTopLevelOnly whether arguments are evaluated by the shell; otherwise they are
   *        parsed locally as json
   * @return the factory that creates a {@link CollectionMethodCall}
   */
  public CommandFactory createCollectionCallCreator(String forbiddenMethodName, CommandContext commandContext,
      String rawCommandsText, boolean considerAsTopLevelOnly) {
    // Deferred: arguments are evaluated, possibly through the shell, only when the factory's
    // create is called, not when the command is parsed.
    return () -> {

      String collectionName = null;
      /*
       * db.col.find().limit(1).pretty()
       * /\ DbIdentifierContext, IdentifierContext
       * /\ DotExpressionContext
       * /\ MethodCallExpressionContext
       * /\ IdentifierContext ("find") MemberNameContext and arguments (none)
       * /\ DotExpressionContext
       * /\ MethodCallExpressionContext
       * /\ IdentifierContext ("limit") MemberNameContext and arguments (one)
       * /\ MethodCallExpressionContext
       * /DotExpressionContext
       * \IdentifierContext ("pretty") MemberNameContext and arguments (go backwards)
       */
      List calls = new LinkedList<>();
      // Safe to cast and dereference without checks only because callers first pass the node
      // through isDbCollectionCall.
      MethodCallExpressionContext methodCallExpressionContext =
          (MethodCallExpressionContext) commandContext.getCommandExpression()
              .getChainExpression().getArgumentList().getExpressionAt(0);
      while (methodCallExpressionContext.getExpression() instanceof DotExpressionContext) {
        DotExpressionContext dotExpressionContext =
            (DotExpressionContext) methodCallExpressionContext.getExpression();
        String methodName = dotExpressionContext.getMemberName().getText();

        ArgumentsContext argumentsContext = methodCallExpressionContext.getArguments();
        if (argumentsContext != null) {
          List<String> argumentTexts = new ArrayList<>();
          ArgumentExpressionsContext argumentExpressionsContext =
              argumentsContext.getArgumentExpressions();
          if (argumentExpressionsContext != null) {
            argumentTexts.addAll(argumentExpressionsContext.getExpressions()
                .stream()
                .map(t -> textBetween(t.start, t.stop, rawCommandsText))
                .collect(Collectors.toList()));
          }

          Logger.debug("\'" + methodName + "\' method argument texts: \'" + argumentTexts
              + "\'");

          List mappedArgs = null;
          Object[] argValues;
          // With considerAsTopLevelOnly the shell evaluates the arguments; otherwise they are
          // parsed locally, and unparsable ones become null.
          if (considerAsTopLevelOnly) {
            argValues = evaluateArgsAsJson(argumentTexts);
          } else {
            mappedArgs =
                (List) argumentTexts.stream().map(this::parseJsonArg)
                    .collect(Collectors.toList());
            argValues = mappedArgs.toArray();
          }

          Logger.debug("\'" + methodName + "\' method argument values: \'"
              + Arrays.toString(argValues) + "\'");

          // Inserted at the front because the walk runs from the last call to the first, so the
          // list ends up in call order (find, limit, pretty).
          calls.add(0, new MethodCallParams(methodName, argValues));

          if (forbiddenMethodName.equals(methodName)) {
            if (dotExpressionContext.getExpression() instanceof DotExpressionContext) {
              MemberNameContext memberName =
                  ((DotExpressionContext) dotExpressionContext.getExpression()).getMemberName();
              if (memberName != null && memberName.getIdentifier() != null) {
                collectionName = memberName.getIdentifier().getText();
              }
              // A missing member name leaves collectionName null; the walk still stops here.
              break;
            } else if (dotExpressionContext.getExpression() instanceof IndexExpressionContext) {
              IndexExpressionContext indexExpressionContext =
                  (IndexExpressionContext) dotExpressionContext.getExpression();
              ArgumentListContext indexArgListContext = indexExpressionContext.getArgumentList();
              // For db[...], only the first index expression is used.
              if (indexArgListContext != null && !indexArgListContext.isEmpty()) {
                ExpressionNode indexArgExp = indexArgListContext.getExpressionAt(0);
                String indexTextArgument = indexArgExp.getText();
                Logger.debug("index argument text: " + '\'' + indexTextArgument
                    + "\', class: " + indexArgExp.getClass());
                if (indexArgExp instanceof LiteralExpressionContext) {
                  collectionName = TextUtils.stripQuotes(indexTextArgument);
                  Logger.debug("Literal expression, collection name: " + '\''
                      + collectionName + "\'.");
                  break;
                } else {
                  boolean quoteText = false;
                  if (indexArgExp instanceof AdditiveExpressionContext) {
                    if (((AdditiveExpressionContext) indexArgExp).getExpressions().stream()
                        .anyMatch(o -> o instanceof LiteralExpressionContext)) {
                      // A concatenation with a literal, e.g. 'a' + x, is wrapped in single quotes
                      // with inner quotes escaped, and quoteText makes the evaluated result be
                      // taken as text.
                      indexTextArgument = '\'' + indexTextArgument.replace("\'", "\\\'") + '\'';
                      quoteText = true;
                      Logger.debug("Additive expression containing literal expression, argument text now: "
                          + '\'' + indexTextArgument + "\'.");
                    }
                  }

                  Object collectionNameValue;
                  if (considerAsTopLevelOnly) {
                    collectionNameValue = evaluateArg(indexTextArgument, quoteText);
                  } else {
                    collectionNameValue = parseJsonArg(indexTextArgument);
                  }

                  Logger.debug("index value: " + collectionNameValue);
                  // An evaluated or parsed index value is turned into the collection name key; it
                  // may be null if evaluation gave no value.
                  collectionName = TextUtils.toIndexKey(collectionNameValue);
                }
              }
              break;
            } else if (dotExpressionContext.getExpression() instanceof MethodCallExpressionContext) {
              MethodCallExpressionContext methodCallExpressionContext1 =
                  (MethodCallExpressionContext) dotExpressionContext.getExpression();

              ArgumentsContext argsContext = methodCallExpressionContext1.getArguments();
              if (argsContext != null) {
                ArgumentExpressionsContext argumentExpressionsContext1 =
                    argsContext.getArgumentExpressions();
                if (argumentExpressionsContext1 != null) {

                  // db.getCollection() with no arguments gives a null argument-expressions node
                  // and is skipped; only the first argument names the collection.
                  ExpressionNode getCollectionArgExp =
                      argumentExpressionsContext1.getExpressionAt(0);
                  String collectionTextArgument = getCollectionArgExp.getText();
                  Logger.debug("getCollection argument text: " + '\'' + collectionTextArgument
                      + "\', class: " + getCollectionArgExp.getClass());
                  if (getCollectionArgExp instanceof LiteralExpressionContext) {
                    collectionName = TextUtils.stripQuotes(collectionTextArgument);
                    Logger.debug("Literal expression, collection name: " + '\''
                        + collectionName + "\'.");
                    break;
                  } else {
                    boolean quoteText = false;
                    if (getCollectionArgExp instanceof AdditiveExpressionContext) {
                      if (((AdditiveExpressionContext) getCollectionArgExp)
                          .getExpressions().stream()
                          .anyMatch(o -> o instanceof LiteralExpressionContext)) {
                        collectionTextArgument =
                            '\'' + collectionTextArgument.replace("\'", "\\\'") + '\'';
                        quoteText = true;
                        Logger.debug("Additive expression containing literal expression, argument text now: "
                            + '\'' + collectionTextArgument + "\'.");
                      }
                    }

                    Object collectionNameValue;
                    if (considerAsTopLevelOnly) {
                      collectionNameValue = evaluateArg(collectionTextArgument, quoteText);
                    } else {
                      collectionNameValue = parseJsonArg(collectionTextArgument);
                    }

                    Logger.debug("index value: " + collectionNameValue);
                    collectionName = TextUtils.toIndexKey(collectionNameValue);
                  }
                }
              }
              break;
            }
            // Stops at the target method whatever its receiver form, so calls before it such as db
            // are not added.
            break;
          }
        }
        // Cast holds while the chain consists of method calls; the loop ends once the receiver is
        // not a dot expression.
        methodCallExpressionContext =
            (MethodCallExpressionContext) dotExpressionContext.getExpression();
      }

      // collectionName may be null if no name could be resolved.
      return new CollectionMethodCall(collectionName, calls);
    };
  }

  /**
   * Wraps the text as a document field so scalars, arrays and documents parse alike; returns null
   * when parsing fails, never throws.
   */
  public Object parseJsonArg(String argumentText) {
    // Example: "5" becomes "{result:5}" and yields the value 5.
    String jsonDocPart = "{result:" + argumentText + "}";
    try {
      BasicDBObject parsedValue = jsonParser.parse(jsonDocPart);
      return parsedValue.get("result");
    } catch (JsonParseException e) {
      Logger.debug(e, "Unable to parse \'" + argumentText + "\'.");
      return null;
    }
  }


  // Help command methods e.g. show collections, help ...


  /**
   * Checks if the node is a help command, e.g. show.
   * 
   * @param node the node to check
   * @return whether this node is a help command
   */
  public static boolean isHelpCommand(CommandContext node) {
    // Exact whole-text comparison, without trimming or case folding.
    return helpCommands.contains(node.getText());
  }


  /**
   * Creates a command representing a help command e.g. show.
   */
  public ShellCommand createHelpCommand(CommandContext helpNode, int helpNodeIndex, List allNodes, int[] nextTopLevelIndex, ExecuteCommand command, int commandIndex) {
    // The help command becomes invalidating if any node on its line is.
    boolean invalidating = this.treeChecker.isInvalidating(helpNode);

    // careful, if node is invalidating, so will whole command text
    int continuationNodes = 0;
    CommandContext previousHelpNode = helpNode;
    for (int k = helpNodeIndex + 1; k < allNodes.size(); k++) {
      CommandContext node = (CommandContext) allNodes.get(k);
      String whitespace = whitespaceBetween(previousHelpNode.stop, node.start, command.getRawText());
      if (whitespace.contains("\n")) {
        break;
      }
      // inc to end node index
      continuationNodes++;
      previousHelpNode = node;
      if (!invalidating) {
        invalidating = this.treeChecker.isInvalidating(node);
      }
    }

    nextTopLevelIndex[0] = nextTopLevelIndex[0] + continuationNodes;

    // The text spans the help node through the last node on its line, including the whitespace
    // between them.
    String text = textBetween(helpNode.start, previousHelpNode.stop, command.getRawText());
    return new ShellCommand(text, command, commandIndex, invalidating);
  }


  // Find command methods e.g. db.collection.limit(value).pretty()


  /**
   * Checks if the node is a db.collection.find(...) call
   * 
   * @param node the node to check
   * @return whether it's a db.collection.find(...) call
   */
  public static boolean isFindCall(CommandContext node) {
    return isDbCollectionCall("find", findMethods, node);
  }

  /**
   * Creates a {@link FindCommand} for the mongo shell find query method from db.collection.find().
   */
  public FindCommand createFindCommand(CommandContext commandContext, ExecuteCommand command, int commandIndex, boolean considerAsTopLevelOnly) {
    CommandFactory collectionMethodCallCreator =
        createCollectionCallCreator("find", commandContext, command.getRawText(), considerAsTopLevelOnly);

    String findText = textBetween(commandContext.start, commandContext.stop, command.getRawText());
    return new FindCommand(collectionMethodCallCreator, findText, command, commandIndex);
  }


  // Aggregate methods methods e.g. db.collection.aggregate({..}, {...})


  /**
   * Checks if the node is a db.collection.aggregate(...) call
   * 
   * @param node the node to check
   * @return whether it's a db.collection.aggregate(...) call
   */
  public static boolean isAggregateCall(CommandContext node) {
    return isDbCollectionCall("aggregate", aggregateMethods, node);
  }

  /**
   * Creates a {@link AggregateShellCommand} for the mongo shell aggregate method from
   * db.collection.aggregate()
   */
  public AggregateShellCommand createAggregateCommand(CommandContext commandContext,
      ExecuteCommand command, int commandIndex, boolean considerAsTopLevelOnly) {
    CommandFactory collectionMethodCallCreator =
        createCollectionCallCreator("aggregate", commandContext, command.getRawText(),
            considerAsTopLevelOnly);

    String findText = textBetween(commandContext.start, commandContext.stop, command.getRawText());
    return new AggregateShellCommand(collectionMethodCallCreator, findText, command, commandIndex);
  }


  // Other statement methods.


  /**
   * Checks if the node represents an empty statement
   * 
   * @param node the node
   * @return whether the node is empty or not
   */
  public static boolean isEmptyStatement(CommandContext node) {
    // An empty statement is a lone semicolon or similar; a node without a command expression is
    // not treated as empty.
    return node.getCommandExpression() != null &&
        node.getCommandExpression().getEmptyStatement() != null;
  }

  /**
   * Creates a command that is just text, such as a json find query.
   */
  public ShellCommand createTextCommand(CommandContext commandContext, ExecuteCommand command,
      int commandIndex) {
    String commandText =
        textBetween(commandContext.start, commandContext.stop, command.getRawText());

    boolean mustNotAssist = treeChecker.isInvalidating(commandContext);

    return new ShellCommand(commandText, command, commandIndex, mustNotAssist);
  }


  // text extraction methods


  // e.g. textBetween(node.start, node.stop, rawCommandsText)
  public static String textBetween(Token nodeStart, Token nodeEnd,
      String rawCommandsText) {
    // ANTLR stop indexes are inclusive, hence the +1 for substring's exclusive end.
    return rawCommandsText.substring(nodeStart.getStartIndex(),
        nodeEnd.getStopIndex() + 1);
  }

  public static String whitespaceBetween(Token nodeStart, Token nodeEnd, String rawCommandsText) {
    // From the char after the first token to the start of the second; both tokens must be in order
    // or substring throws.
    return rawCommandsText.substring(nodeStart.getStopIndex() + 1, nodeEnd.getStartIndex());
  }


  /**
   * useArgumentAsTextValue makes the shell result be kept as escaped text rather than parsed as
   * JSON.
   */
  public Object evaluateArg(String argumentText, boolean useArgumentAsTextValue) {
    Object evaluatedValue;
    Object[] evaluatedValues =
        evaluateArgs(Lists.newArrayList(argumentText), useArgumentAsTextValue);
    if (evaluatedValues == null || evaluatedValues.length == 0) {
      evaluatedValue = null;
    } else {
      evaluatedValue = evaluatedValues[0];
    }
    return evaluatedValue;
  }


  public Object[] evaluateArgsAsJson(List argTexts) {
    return evaluateArgs(argTexts, false);
  }

  /**
   * Blocks until every registered evaluation has reported back; with an empty list the latch is
   * zero and it returns at once.
   */
  public Object[] evaluateArgs(List argTexts, boolean wrapInDoubleQuotes) {
    Object[] evaluatedValues = new Object[argTexts.size()];
    String[] evaluationErrors = new String[argTexts.size()];
    // Arrays let the callbacks, which may run on other threads, write results back from the
    // lambda.
    boolean[] foundError = new boolean[] {false};

    CountDownLatch latch = new CountDownLatch(argTexts.size());

    for (int i = 0; i < evaluatedValues.length; i++) {
      final int index = i;
      String text = (String) argTexts.get(i);

      String evaluatableText =
          ScriptTextUtils.toEvalExpression(text);

      Logger.debug("arg text " + i + ": " + evaluatableText);
      shellEvaluator.register(evaluatableText,
          (Function<ShellOutput, Void>) shellOutput -> {
            String value = shellOutput.getText();

            // could be an error
            Optional option = findShellError(value);
            if (option.isPresent()) {
              foundError[0] = true;
              evaluationErrors[index] = (String) option.get();
            } else {
              if (wrapInDoubleQuotes) {
                evaluatedValues[index] = TextUtils.stripTrailingNewline(value);
                Logger.debug("Return text selected, arg value: " + evaluatedValues[index]);
              } else {
                // An empty result in JSON mode counts as an error, since there is nothing to
                // parse.
                if (Strings.nullToEmpty(value).trim().isEmpty()) {
                  foundError[0] = true;
                  evaluationErrors[index] = "Invalid argument \'" + argTexts.get(index) + "\'.";
                } else {
                  String jsonDocPart = "{result:" + value + "}";
                  try {
                    Logger.debug("Arg doc text: " + jsonDocPart);
                    BasicDBObject parse = jsonParser.parse(jsonDocPart);
                    Object result = parse.get("result");
                    // convert a plain BSON object to a BasicDBObject
                    if (result != null && BasicBSONObject.class.equals(result.getClass())) {
                      result = new BasicDBObject((BasicBSONObject) result);
                    }
                    evaluatedValues[index] = result;
                    Logger.debug("Arg value: " + evaluatedValues[index]
                        + (evaluatedValues[index] == null ? ""
                            : " " + evaluatedValues[index].getClass()));
                  } catch (JsonParseException e) {
                    // Output that is not valid JSON is kept as text rather than failing.
                    evaluatedValues[index] =
                        TextUtils.stripTrailingNewline(value);
                    Logger.debug(e, "Unable to parse arg {0} |{1}|.\n"
                        + "Returning as text, arg value: {2}", index, value, evaluatedValues[index]);
                  }
                }
              }
            }

            // Counted down on every path, error or not, so await cannot hang on a callback that
            // errors.
            latch.countDown();

            return null;
          },
          false);
    }

    try {
      latch.await();
    } catch (InterruptedException e) {
      Logger.debug(e, "Interrupted whilst waiting on arg evaluation to complete.");
    }

    // All errors are joined into a single exception, so one failing argument fails the whole call.
    if (foundError[0]) {
      int errorCount = 0;
      StringBuilder sb = new StringBuilder();
      for (String error : evaluationErrors) {
        if (error != null) {
          errorCount++;
          sb.append(error).append('\n');
        }
      }
      throw new RuntimeException("The following " + TextUtils.pluralize("error", errorCount)
          + " occurred while evaluating arguments:\n\n" + sb.toString().trim());
    }

    return evaluatedValues;
  }

  private java.util.Optional findShellError(final String output) {
    java.util.Optional option = Optional.empty();
    if (output != null) {
      // e.g. E QUERY [thread1] Error: ch is null :

      int queryIndex = output.indexOf("E QUERY");
      if (queryIndex >= 0) {
        int errorStartIndex = output.toLowerCase().indexOf("error");
        if (errorStartIndex >= 0) {
          int errorLocationIndex = output.indexOf("@(shell)");
          if (errorLocationIndex >= 0) {
            // Reports an error only when "E QUERY", then "error" (any case), then "@(shell)"
            // appear in that order; the whole output becomes the message.
            if (errorStartIndex > queryIndex && errorLocationIndex > errorStartIndex) {
              option = Optional.of(output);
            }
          }
        }
      }
    }
    return option;
  }
}
