package unnamed;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * Listener that collects the values given to names in a script (var/let/const declarations and
 * plain assignments) and offers helpers to turn option nodes into values. Subclasses read the
 * calls of interest in visitCall.
 */
public class OptionsCollector extends CommandListener {

  protected final String source;

  /** Value node of every declared or assigned name, by name; a later one replaces an earlier one. */
  protected final Map<String, ParserRuleContext> options = new LinkedHashMap<>();

  public OptionsCollector(String source) {
    this.source = source;
  }

  @Override
  public void enterEveryRule(ParserRuleContext ctx) {
    if (ctx instanceof VariableDeclarationContext) {
      VariableDeclarationContext d = (VariableDeclarationContext) ctx;
      if (d.getName() != null && d.getInitialiser() != null) {
        options.put(d.getName(), d.getInitialiser());
      }
    } else if (ctx instanceof ExpressionNode && ctx.getChildCount() == 3
        && ctx.getChild(0) instanceof DbIdentifierContext && "=".equals(ctx.getChild(1).getText())
        && ctx.getChild(2) instanceof ExpressionNode) {
      options.put(ctx.getChild(0).getText(), (ExpressionNode) ctx.getChild(2));
    }
  }

  @Override
  protected void visitCall(MethodCallExpressionContext call) {
  }

  /**
   * The value of the option for a call: for option "mapReduce" and a call
   * db.c.mapReduce(...), the collection name "c". Null when the call is not that method.
   */
  protected Object findOption(MethodCallExpressionContext call, String option) {
    if (!option.equals(ParseTreeUtils.getMethodName(call))) {
      return null;
    }
    return ParseTreeUtils.getCollectionName(call);
  }

  /** An argument node with parentheses removed and a reference to a collected name resolved. */
  protected Object convertArgument(ExpressionNode argument) {
    return resolve(argument);
  }

  private ParserRuleContext resolve(ParserRuleContext node) {
    ParserRuleContext n = node;
    // follow name references, at most a few steps so that cycles end
    for (int i = 0; i < 8; i++) {
      if (n instanceof ExpressionNode) {
        n = ParseTreeUtils.unwrap((ExpressionNode) n);
      }
      if (n instanceof DbIdentifierContext && options.containsKey(n.getText()) && options.get(n.getText()) != n) {
        n = options.get(n.getText());
      } else {
        break;
      }
    }
    return n;
  }

  /** The properties of an object literal by name, each with its value node. */
  protected Map parseObjectLiteral(ObjectLiteralExpressionContext object) {
    Map<String, ParserRuleContext> map = new LinkedHashMap<>();
    for (ObjectProperty property : ParseTreeUtils.getProperties(object, source)) {
      map.put(property.propertyName, property.value.getExpression());
    }
    return map;
  }

  /**
   * Options with their nodes turned into values: a reference to a collected name stands for that
   * name's value; strings, numbers, booleans and null give their value, an object literal for
   * "out" a Map, and everything else (functions, query documents ...) its source text. A plain
   * string out means replacing that collection.
   */
  protected Map normalizeOptions(Map raw) {
    Map<String, Object> normalized = new HashMap<>();
    ((Map<String, Object>) raw).forEach((key, value) -> {
      if (value instanceof ParserRuleContext) {
        ParserRuleContext node = resolve((ParserRuleContext) value);
        if (node instanceof LiteralExpressionContext || "out".equals(key)
            || ParseTreeUtils.toValue(node, source) instanceof Number) {
          normalized.put(key, ParseTreeUtils.toValue(node, source));
        } else {
          normalized.put(key, textOf(node));
        }
      } else {
        normalized.put(key, value);
      }
    });
    if (normalized.get("out") instanceof String && !normalized.containsKey("outAction")) {
      normalized.put("outAction", OutAction.REPLACE);
    }
    return normalized;
  }

  /** The source text of a node. */
  protected String textOf(ParserRuleContext node) {
    return ParseTreeUtils.getText(node, source);
  }

  /** The value of a quoted string; other text unchanged. */
  protected String parseQuoted(String text) {
    return ParseTreeUtils.unquote(text);
  }
}
