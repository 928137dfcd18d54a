package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.ErrorNode;
import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.TerminalNode;
import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Helpers for reading the trees of CommandFileContext: arguments, elements and properties, the
 * source text of a node, and the plain Java value of a literal.
 */
public final class ParseTreeUtils {

  private ParseTreeUtils() {
  }

  /** The argument expressions of a call; empty for a call without arguments. */
  public static List<ExpressionNode> getArguments(MethodCallExpressionContext call) {
    ArgumentsContext args = call.getArguments();
    // Both nulls give Collections.emptyList(), which cannot be modified, so callers must not add
    // to the result.
    if (args == null || args.getArgumentExpressions() == null) {
      return Collections.emptyList();
    }
    return args.getArgumentExpressions().getExpressions();
  }

  public static List<ExpressionNode> getElements(ArrayLiteralExpressionContext array) {
    return array.getElements();
  }

  /**
   * The named properties of an object literal, in source order; spreads and computed names are
   * left out. The source of each is the original text of its value, comments included.
   */
  public static List<ObjectProperty> getProperties(ObjectLiteralExpressionContext object, String source) {
    List<ObjectProperty> properties = new ArrayList<>();
    for (PropertyAssignmentContext property : object.getProperties()) {
      String name = getPropertyName(property);
      ExpressionNode value = property.getExpression();
      // A property lacking a name or a value expression is skipped, so positions here need not
      // match object.getProperties().
      if (name != null && value != null) {
        properties.add(new ObjectProperty(name, getText(value, source), property));
      }
    }
    return properties;
  }

  /** The name of a property without quotes, or null for spreads and computed names. */
  public static String getPropertyName(PropertyAssignmentContext property) {
    String name = property.getName();
    return name == null ? null : unquote(name);
  }

  /**
   * The original text of a node, from its first to its last token, with the whitespace and
   * comments between them. Null for a null node; empty when the node holds no tokens.
   */
  public static String getText(ParserRuleContext ctx, String source) {
    if (ctx == null) {
      return null;
    }
    // A rule that matched no tokens can have its stop before its start; it gives an empty string
    // instead of a failing substring.
    if (ctx.start == null || ctx.stop == null || ctx.stop.getStopIndex() < ctx.start.getStartIndex()) {
      return "";
    }
    // Token indexes are inclusive, hence the +1; min() guards a stop index past the end of source
    // when source is shorter than the parsed text.
    return source.substring(ctx.start.getStartIndex(), Math.min(source.length(), ctx.stop.getStopIndex() + 1));
  }

  /**
   * The rule index of the place a function stands in (parentheses around it do not count): a
   * function that initialises a declared variable gives CommandFileContext.RULE_variableDeclaration.
   */
  public static int getRuleIndex(FunctionExpressionNode function) {
    ParserRuleContext parent = function.getParent();
    // Skips parentheses and the argument list inside them, so in var f = (function() {}) the node
    // found is the declaration.
    while (parent instanceof ParenthesizedExpressionContext || parent instanceof ArgumentListContext
        && parent.getParent() instanceof ParenthesizedExpressionContext) {
      parent = parent.getParent();
    }
    // -1 for a function at the root of the tree.
    return parent == null ? -1 : parent.getRuleIndex();
  }

  /** The inner expression of (possibly nested) parentheses holding one expression. */
  public static ExpressionNode unwrap(ExpressionNode expression) {
    ExpressionNode e = expression;
    // Stops at parentheses holding zero or several expressions, since those have no single inner
    // expression.
    while (e instanceof ParenthesizedExpressionContext && ((ParenthesizedExpressionContext) e).getInner() != null) {
      e = ((ParenthesizedExpressionContext) e).getInner();
    }
    return e;
  }

  /** The value of a quoted JavaScript string; text without quotes is returned as it is. */
  public static String unquote(String text) {
    // At least two characters are needed, so a lone quote is not taken as an empty string.
    if (text != null && text.length() >= 2) {
      char first = text.charAt(0);
      char last = text.charAt(text.length() - 1);
      // Double, single and backtick quotes are accepted; the same character must open and close
      // the text.
      if ((first == '"' || first == '\'' || first == '`') && last == first) {
        return StringEscapeUtils.unescapeEcmaScript(text.substring(1, text.length() - 1));
      }
    }
    return text;
  }

  /**
   * The plain Java value of an expression: object literals give a Map, arrays a List, strings,
   * numbers, true/false and null their value. Anything else gives its source text.
   */
  public static Object toValue(ParserRuleContext node, String source) {
    if (node instanceof ExpressionNode) {
      ExpressionNode e = unwrap((ExpressionNode) node);
      if (e instanceof ObjectLiteralExpressionContext) {
        // LinkedHashMap keeps source order; a repeated name keeps its first position but takes the
        // last value.
        Map<String, Object> map = new LinkedHashMap<>();
        for (ObjectProperty property : getProperties((ObjectLiteralExpressionContext) e, source)) {
          map.put(property.propertyName, toValue(property.value.getExpression(), source));
        }
        return map;
      }
      if (e instanceof ArrayLiteralExpressionContext) {
        List<Object> list = new ArrayList<>();
        for (ExpressionNode element : getElements((ArrayLiteralExpressionContext) e)) {
          list.add(toValue(element, source));
        }
        return list;
      }
      if (e instanceof LiteralExpressionContext) {
        // A literal is a single token, so its first token holds the whole value.
        Token t = e.start;
        String text = t.getText();
        if (t.getType() == ScriptLexer.STRING) {
          return unquote(text);
        }
        // A number that toNumber cannot read falls through and ends up as its source text.
        if (t.getType() == ScriptLexer.NUMBER) {
          Number number = toNumber(text);
          if (number != null) {
            return number;
          }
        } else if ("true".equals(text) || "false".equals(text)) {
          return Boolean.valueOf(text);
        } else if ("null".equals(text)) {
          // Java null, which the map and list above store as an entry with a null value.
          return null;
        }
      }
      // a negative number
      if (e.getChildCount() == 2 && e.getChild(0) instanceof TerminalNode && "-".equals(e.getChild(0).getText())
          && e.getChild(1) instanceof LiteralExpressionContext) {
        // The literal gives an Integer, Long or Double; anything else, such as -'a', falls through
        // to the source text.
        Object value = toValue((LiteralExpressionContext) e.getChild(1), source);
        if (value instanceof Integer) {
          // Negation keeps the type of the literal: -2147483648 stays a Long, because 2147483648
          // is outside int range before it is negated.
          return -(Integer) value;
        } else if (value instanceof Long) {
          return -(Long) value;
        } else if (value instanceof Double) {
          return -(Double) value;
        }
      }
    }
    return getText(node, source);
  }

  private static Number toNumber(String text) {
    try {
      // Underscore separators are dropped first: 1_000 reads as 1000.
      String t = text.replace("_", "");
      if (t.matches("[0-9]+")) {
        // Digits beyond Long's range make parseLong throw, so the result is null and the literal
        // gives its source text.
        long l = Long.parseLong(t);
        // Integer when the value fits, else Long: 5000000000 gives a Long.
        return l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE ? (Number) (int) l : (Number) l;
      }
      if (t.startsWith("0x") || t.startsWith("0X")) {
        // Hex always gives a Long, even 0x10; a value beyond Long's range gives null.
        return Long.decode(t);
      }
      // Everything else, e.g. 1.5 or 1e3, becomes a Double; 1e3 gives 1000.0.
      return Double.valueOf(t);
    } catch (NumberFormatException e) {
      return null;
    }
  }

  /**
   * The value given to a name anywhere in the tree: the initialiser of var/let/const name, the
   * right side of an assignment "name = ...", or the value of a property "name: ...". The first
   * one in source order wins; null if there is none.
   */
  public static ExpressionNode findAssignedValue(ParseTree tree, String name) {
    if (tree instanceof VariableDeclarationContext) {
      VariableDeclarationContext d = (VariableDeclarationContext) tree;
      // A declaration without an initialiser does not count, so the search goes on into later
      // nodes.
      if (name.equals(d.getName()) && d.getInitialiser() != null) {
        return d.getInitialiser();
      }
    } else if (tree instanceof PropertyAssignmentContext) {
      PropertyAssignmentContext pa = (PropertyAssignmentContext) tree;
      // Only "name: value" counts; the second child must be the colon, so other property forms are
      // skipped.
      if (name.equals(getPropertyName(pa)) && pa.getChildCount() > 1 && ":".equals(pa.getChild(1).getText())) {
        return pa.getExpression();
      }
    } else if (tree instanceof ExpressionNode && tree.getChildCount() == 3
        && tree.getChild(0) instanceof DbIdentifierContext && "=".equals(tree.getChild(1).getText())
        && name.equals(tree.getChild(0).getText())) {
      // Only "=" matches, so compound forms like name += 1 are skipped, and the left side must be
      // a plain identifier.
      return (ExpressionNode) tree.getChild(2);
    }
    // Children are searched depth first in order, so the first match in source order wins and a
    // node's own match comes before its children's.
    for (int i = 0; i < tree.getChildCount(); i++) {
      ExpressionNode found = findAssignedValue(tree.getChild(i), name);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /**
   * The collection a call is made on: "c" for db.c.method(...), db['c'].method(...) or
   * db.getCollection('c').method(...). Null when the receiver is none of these or the name is not
   * a literal.
   */
  public static String getCollectionName(MethodCallExpressionContext call) {
    // Only member calls like x.method() have a receiver to take the collection from.
    if (!(call.getCallee() instanceof DotExpressionContext)) {
      return null;
    }
    ExpressionNode receiver = unwrap(((DotExpressionContext) call.getCallee()).getReceiver());
    if (receiver instanceof DotExpressionContext) {
      DotExpressionContext dot = (DotExpressionContext) receiver;
      // db.c: the member name is the collection name.
      if ("db".equals(dot.getReceiver().getText()) && dot.getMemberName() != null) {
        return dot.getMemberName().getText();
      }
    } else if (receiver instanceof IndexExpressionContext) {
      IndexExpressionContext index = (IndexExpressionContext) receiver;
      // db['c']: only the first index expression is used, and only when it is a literal; a number
      // literal is returned as its text.
      if ("db".equals(index.getExpression().getText()) && index.getArgumentList() != null
          && index.getArgumentList().getExpressionAt(0) instanceof LiteralExpressionContext) {
        return unquote(index.getArgumentList().getExpressionAt(0).getText());
      }
    } else if (receiver instanceof MethodCallExpressionContext) {
      MethodCallExpressionContext inner = (MethodCallExpressionContext) receiver;
      List<ExpressionNode> args = getArguments(inner);
      // Compares the callee's token text, so only a direct db.getCollection member call matches.
      if ("db.getCollection".equals(inner.getCallee().getText()) && !args.isEmpty()
          && args.get(0) instanceof LiteralExpressionContext) {
        return unquote(args.get(0).getText());
      }
    }
    return null;
  }

  /** The name of the method a call invokes ("find" for db.c.find()), or null for other callees. */
  public static String getMethodName(MethodCallExpressionContext call) {
    if (call.getCallee() instanceof DotExpressionContext) {
      MemberNameContext name = ((DotExpressionContext) call.getCallee()).getMemberName();
      return name == null ? null : name.getText();
    }
    return null;
  }

  /** A message for an error node, e.g. "line 3:4 missing ';'" or "line 1:0 unexpected ')'". */
  public static String describe(ErrorNode node) {
    Token t = node.getSymbol();
    String text = t.getText();
    // ANTLR gives 1-based line numbers and 0-based columns.
    String where = "line " + t.getLine() + ":" + t.getCharPositionInLine() + " ";
    // ANTLR names a token inserted during error recovery "<missing X>"; the brackets are dropped,
    // giving "missing ';'".
    if (text != null && text.startsWith("<missing ") && text.endsWith(">")) {
      return where + text.substring(1, text.length() - 1);
    }
    return where + "unexpected input '" + text + "'";
  }
}
