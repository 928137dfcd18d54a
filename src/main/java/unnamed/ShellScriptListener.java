package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ErrorNode;

/**
 * Base listener for reading shell scripts: hands every call to onMethodCall, keeps the syntax
 * error messages met on the way (getSyntaxErrors) and offers helpers to read collection names,
 * object literals and values assigned to names anywhere in the walked tree.
 */
public abstract class ShellScriptListener extends CommandListener {

  protected final String source;

  /** Messages of the syntax errors met during the walk. */
  private final List<String> errors = new ArrayList<>();

  /** The node the current walk started at, searched by findProperty. */
  private ParserRuleContext root;

  protected ShellScriptListener(String source) {
    this.source = source;
  }

  protected abstract void onMethodCall(MethodCallExpressionContext call);

  /** The syntax error messages of the walked script; empty when it parsed cleanly. */
  public List<String> getSyntaxErrors() {
    // The live list is returned, so later walks change what callers hold.
    return errors;
  }

  @Override
  protected void visitCall(MethodCallExpressionContext call) {
    onMethodCall(call);
  }

  @Override
  public void visitErrorNode(ErrorNode node) {
    // Errors pile up across walks because the list is never cleared.
    errors.add(ParseTreeUtils.describe(node));
  }

  @Override
  public void enterEveryRule(ParserRuleContext ctx) {
    // The first node entered is where the walk starts; nested rules entered later do not replace
    // it.
    if (root == null) {
      root = ctx;
    }
  }

  @Override
  public void exitEveryRule(ParserRuleContext ctx) {
    // Leaving the start node ends the walk, so findProperty returns null after it and the next
    // walk sets a new root.
    if (ctx == root) {
      root = null;
    }
  }

  /**
   * The collection of a call to the given method, e.g. "c" for db.c.aggregate(...) and method
   * "aggregate"; null for calls of other methods or on other receivers.
   */
  protected String findCollectionName(MethodCallExpressionContext call, String method) {
    // method must not be null; the name found on the call may be.
    if (!method.equals(ParseTreeUtils.getMethodName(call))) {
      return null;
    }
    return ParseTreeUtils.getCollectionName(call);
  }

  protected ExpressionNode unwrap(ExpressionNode expression) {
    return ParseTreeUtils.unwrap(expression);
  }

  /** The properties of an object literal by name, each with its value node. */
  protected Map<String, ParserRuleContext> toOptionsMap(ObjectLiteralExpressionContext object) {
    Map<String, ParserRuleContext> map = new LinkedHashMap<>();
    for (ObjectProperty property : ParseTreeUtils.getProperties(object, source)) {
      // A repeated property name keeps its first position in the map but takes the later value.
      map.put(property.propertyName, property.value.getExpression());
    }
    return map;
  }

  /** Options with their value nodes turned into plain values (maps, lists, strings, numbers ...). */
  protected Map<String, Object> convertOptions(Map options) {
    Map<String, Object> converted = new LinkedHashMap<>();
    ((Map<String, Object>) options).forEach((name, value) -> converted.put(name,
        value instanceof ParserRuleContext ? ParseTreeUtils.toValue((ParserRuleContext) value, source) : value));
    return converted;
  }

  /** The value assigned to the name anywhere in the walked script, or null. */
  protected ParserRuleContext findProperty(String name) {
    return root == null ? null : unwrapNullable(ParseTreeUtils.findAssignedValue(root, name));
  }

  private ExpressionNode unwrapNullable(ExpressionNode e) {
    return e == null ? null : unwrap(e);
  }

  /** A property name without its quotes. */
  protected String cleanPropertyName(String name) {
    return ParseTreeUtils.unquote(name);
  }
}
