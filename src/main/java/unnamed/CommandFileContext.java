/*
 * Parses mongo shell script text by recursive descent over the tokens of ScriptLexer. program()
 * and getExpression() each lex the text afresh through reset, then walk the token list with the
 * cursor p, caching their result so each parses at most once. Every rule opens a context at the
 * current token, attaches child contexts and consumed terminals, and closes it at the last
 * consumed token; operator nodes are built around an already parsed left operand through wrap.
 * Errors only add error nodes and raise syntaxErrors, and a missing semicolon is held in
 * missingSemicolon until the enclosing statement list records it. Both entry points share the
 * cursor and the error count, so the count always belongs to the latest parse.
 */
package unnamed;

import com.google.common.collect.ImmutableSet;

import java.util.List;
import java.util.Set;

import org.antlr.v4.runtime.CommonToken;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.ErrorNodeImpl;
import org.antlr.v4.runtime.tree.TerminalNode;
import org.antlr.v4.runtime.tree.TerminalNodeImpl;

/**
 * Parser of mongo shell JavaScript. It builds ANTLR parse trees (ParserRuleContext nodes with
 * start/stop tokens, terminal and error nodes) that ParseTreeWalker walks with a CommandListener.
 * It covers the JavaScript that shell scripts use: statements, functions (also arrow functions),
 * object and array literals, member access, calls and all operators, with automatic semicolon
 * insertion. Errors do not stop the parse: a missing token becomes an error node holding a
 * conjured "missing" token, an unexpected token an error node holding that token, and each counts
 * one syntax error.
 */
public class CommandFileContext {

  /**
   * Rule indices the context classes report from getRuleIndex, e.g. RULE_sourceElement for
   * CommandContext and RULE_statement for CommandExpressionContext.
   */
  public static final int RULE_program = 0;
  public static final int RULE_sourceElement = 1;
  public static final int RULE_statement = 2;
  public static final int RULE_block = 3;
  public static final int RULE_expressionStatement = 4;
  public static final int RULE_expressionSequence = 5;
  public static final int RULE_arguments = 6;
  public static final int RULE_argumentList = 7;
  public static final int RULE_variableStatement = 8;
  /** The declaration that holds the initialiser of a var/let/const. */
  public static final int RULE_variableDeclaration = 9;
  public static final int RULE_functionBody = 10;
  public static final int RULE_propertyAssignment = 11;
  public static final int RULE_identifierName = 12;
  public static final int RULE_singleExpression = 13;

  /**
   * Operators that turn the preceding conditional expression into an assignment; parseAssignment
   * recurses on the right, so "a = b += 1" groups as a = (b += 1).
   */
  private static final Set<String> ASSIGN_OPS = ImmutableSet.of("=", "+=", "-=", "*=", "/=", "%=",
      "**=", "<<=", ">>=", ">>>=", "&=", "|=", "^=", "&&=", "||=", "??=");

  /**
   * Tokens that cannot start an expression: where an expression is expected, one of them counts as
   * a missing expression without being consumed, and after yield or a prefix keyword it marks the
   * operand as absent.
   */
  private static final Set<String> CLOSERS = ImmutableSet.of(")", "]", "}", ";", ",", ":");

  /**
   * Never null: the constructor stores "" instead.
   */
  private final String text;
  /**
   * cur(), eof() and consume() expect this list to end with an EOF token, which the loops stop at.
   */
  private List<Token> tokens;
  /**
   * newline[i] is true when a line break comes before token i; it drives semicolon insertion and
   * the same-line rules.
   */
  private boolean[] newline;
  private int p;
  private int syntaxErrors;
  /**
   * Set by either entry point, so getNumberOfSyntaxErrors parses the script itself only when
   * neither has run.
   */
  private boolean parsed;
  /** Set when a statement lacked its semicolon; the statement list records the error after it. */
  private Token missingSemicolon;
  private ProgramContext program;
  private ExpressionNode expression;

  public CommandFileContext(String text) {
    this.text = text == null ? "" : text;
  }

  public String getText() {
    return text;
  }

  // entry points

  /** Parses the text as a script (once) and returns its root. */
  public ProgramContext program() {
    if (program == null) {
      // reset relexes and zeroes the count, so a program() call after getExpression() starts from
      // the first token again; the expression tree already cached is kept.
      reset();
      program = parseProgram();
      parsed = true;
    }
    return program;
  }

  public ProgramContext parse() {
    return program();
  }

  public ProgramContext getTree() {
    return program();
  }

  public ProgramContext getRoot() {
    return program();
  }

  public ProgramContext getStatements() {
    return program();
  }

  /**
   * Parses the whole text as one expression, e.g. a function expression. Anything after the
   * expression, other than one semicolon, is a syntax error. The error count then refers to this
   * parse.
   */
  public ExpressionNode getExpression() {
    if (expression == null) {
      reset();
      // noIn is false here, so "in" acts as an operator in the expression.
      expression = parseAssignment(false);
      if (is(";")) {
        consume();
      }
      // Example: for "function(){} foo" the "foo" remains, which counts as one error however many
      // tokens are left, each of them added as an error node.
      if (!eof()) {
        syntaxErrors++;
        while (!eof()) {
          expression.addErrorNode(new ErrorNodeImpl(consume()));
        }
      }
      parsed = true;
    }
    return expression;
  }

  /** Number of syntax errors of the last parse; parses the script if nothing was parsed yet. */
  public int getNumberOfSyntaxErrors() {
    if (!parsed) {
      program();
    }
    return syntaxErrors;
  }

  // token handling

  private void reset() {
    ScriptLexer lexer = new ScriptLexer(text).tokenize();
    tokens = lexer.getTokens();
    newline = lexer.getNewlineFlags();
    p = 0;
    syntaxErrors = 0;
    missingSemicolon = null;
  }

  private Token cur() {
    return tokens.get(p);
  }

  private Token la(int k) {
    // la(1) is the current token; lookahead past the end is clamped to the last token, the EOF, so
    // la(2) at the end of input is the EOF again.
    return tokens.get(Math.min(p + k - 1, tokens.size() - 1));
  }

  private static boolean isText(Token t, String s) {
    // Only punctuators and identifiers are compared by text, so a string literal such as "if"
    // never matches a keyword check.
    return (t.getType() == ScriptLexer.PUNCTUATOR || t.getType() == ScriptLexer.IDENTIFIER)
        && t.getText().equals(s);
  }

  private boolean is(String s) {
    return isText(cur(), s);
  }

  private boolean isIdentifier() {
    return cur().getType() == ScriptLexer.IDENTIFIER;
  }

  private boolean eof() {
    return cur().getType() == Token.EOF;
  }

  private boolean newlineBefore() {
    return newline[p];
  }

  private Token consume() {
    Token t = cur();
    // At EOF the cursor stays put and the EOF is returned again, so consuming at the end cannot
    // run past the list; callers detect lack of progress by comparing p.
    if (t.getType() != Token.EOF) {
      p++;
    }
    return t;
  }

  private TerminalNode take(ParserRuleContext ctx) {
    return ctx.addChild(new TerminalNodeImpl(consume()));
  }

  private void expect(ParserRuleContext ctx, String s) {
    if (is(s)) {
      take(ctx);
    } else {
      // Nothing is consumed, so parsing goes on as if the token had been there.
      missing(ctx, "'" + s + "'");
    }
  }

  /** Records a missing token as an error node carrying a conjured token at the current place. */
  private void missing(ParserRuleContext ctx, String what) {
    syntaxErrors++;
    // The copy keeps the position of the token where the one expected was absent; index -1 marks
    // it as not part of the token stream.
    CommonToken m = new CommonToken(cur());
    m.setText("<missing " + what + ">");
    m.setTokenIndex(-1);
    ctx.addErrorNode(new ErrorNodeImpl(m));
  }

  /** Records the current token as unexpected and skips it. */
  private void unexpected(ParserRuleContext ctx) {
    // At the end there is nothing to skip, so it becomes a missing-input error and the cursor is
    // unchanged.
    if (eof()) {
      missing(ctx, "input");
      return;
    }
    syntaxErrors++;
    ctx.addErrorNode(new ErrorNodeImpl(consume()));
  }

  private <T extends ParserRuleContext> T open(T ctx) {
    ctx.start = cur();
    return ctx;
  }

  private <T extends ParserRuleContext> T close(T ctx) {
    // stop is the last consumed token. A rule that consumed nothing gets the token before its
    // start, e.g. opened at p = 3 it stops at token 2, and at the very start stop is null.
    ctx.stop = p > 0 ? tokens.get(p - 1) : null;
    return ctx;
  }

  private static <T extends ParserRuleContext> T attach(ParserRuleContext parent, T child) {
    // Sets both directions of the link, so walkers can go up and down the tree.
    parent.addChild(child);
    child.setParent(parent);
    return child;
  }

  /** Makes left the first child of node, which starts where left starts. */
  private static <T extends ParserRuleContext> T wrap(T node, ParserRuleContext left) {
    // For forms parsed left operand first: the operator node is built after its left side, so it
    // takes that side's start instead of calling open; in "a.b" the dot node starts at "a".
    node.start = left.start;
    attach(node, left);
    return node;
  }

  // statements

  private ProgramContext parseProgram() {
    ProgramContext root = open(new ProgramContext(null, -1));
    sourceElements(root, false);
    // The EOF token is added without being consumed, so close sets stop to the last real token.
    root.addChild(new TerminalNodeImpl(cur()));
    return close(root);
  }

  private void sourceElements(ParserRuleContext parent, boolean inFunction) {
    // In a function body the loop stops at "}", which the caller expects; at top level a stray "}"
    // goes to parseStatement, which cannot consume it, and is then skipped as unexpected.
    while (!eof() && !(inFunction && is("}"))) {
      int before = p;
      CommandContext element = open(attach(parent, new CommandContext(parent, 0)));
      CommandExpressionContext statement = parseStatement(element);
      // Progress guard: a statement that consumed nothing gets the current token skipped as
      // unexpected, so the loop cannot spin on it.
      if (p == before) {
        unexpected(statement);
        close(statement);
      }
      close(element);
      // Checked after each element, so the semicolon error is placed in the statement list right
      // after the statement that lacked it.
      reportMissingSemicolon(parent);
    }
  }

  private CommandExpressionContext parseStatement(ParserRuleContext parent) {
    CommandExpressionContext st = open(attach(parent, new CommandExpressionContext(parent, 0)));
    Token t = cur();
    // Non-identifiers give "", so keyword checks below match only identifier tokens.
    String word = t.getType() == ScriptLexer.IDENTIFIER ? t.getText() : "";
    if (is("{")) {
      block(st);
    } else if (is(";")) {
      take(st);
    } else if (word.equals("var") || word.equals("const")
        || (word.equals("let") && (la(2).getType() == ScriptLexer.IDENTIFIER || isText(la(2), "[") || isText(la(2), "{")))) {
      take(st);
      variableDeclarations(st, false);
      eos(st);
    } else if (word.equals("function") || (word.equals("async") && isText(la(2), "function") && !newline[p + 1])) {
      attach(st, parseFunction());
    } else if (word.equals("class")) {
      attach(st, parseClass());
    } else if (word.equals("if")) {
      take(st);
      condition(st);
      parseStatement(st);
      if (is("else")) {
        take(st);
        parseStatement(st);
      }
    } else if (word.equals("for")) {
      take(st);
      if (is("await")) {
        take(st);
      }
      expect(st, "(");
      // The header's first part is parsed with noIn set, so in "for (k in obj)" the "in" ends the
      // expression and is then taken as the for-in keyword.
      if (is("var") || is("const") || is("let")) {
        take(st);
        variableDeclarations(st, true);
      } else if (!is(";")) {
        expressionSequence(st, true);
      }
      // for-in and for-of take one expression after the keyword; otherwise the classic header
      // follows, where the condition and update parts may be empty.
      if (is("in") || is("of")) {
        take(st);
        expressionSequence(st, false);
      } else {
        expect(st, ";");
        if (!is(";")) {
          expressionSequence(st, false);
        }
        expect(st, ";");
        if (!is(")")) {
          expressionSequence(st, false);
        }
      }
      expect(st, ")");
      parseStatement(st);
    } else if (word.equals("while")) {
      take(st);
      condition(st);
      parseStatement(st);
    } else if (word.equals("do")) {
      take(st);
      parseStatement(st);
      expect(st, "while");
      condition(st);
      // The semicolon after do-while is optional and its absence is not an error.
      if (is(";")) {
        take(st);
      }
    } else if (word.equals("continue") || word.equals("break")) {
      take(st);
      // A label after break/continue counts only on the same line.
      if (isIdentifier() && !newlineBefore()) {
        take(st);
      }
      eos(st);
    } else if (word.equals("return") || word.equals("throw")) {
      take(st);
      // The operand must start on the same line: "return" followed by a line break and "x" returns
      // nothing, and x becomes the next statement.
      if (!is(";") && !is("}") && !eof() && !newlineBefore()) {
        expressionSequence(st, false);
      }
      eos(st);
    } else if (word.equals("try")) {
      take(st);
      block(st);
      // catch, its parameter and finally are each optional; a lone try block parses without
      // errors.
      if (is("catch")) {
        take(st);
        if (is("(")) {
          take(st);
          bindingTarget(st);
          expect(st, ")");
        }
        block(st);
      }
      if (is("finally")) {
        take(st);
        block(st);
      }
    } else if (word.equals("switch")) {
      take(st);
      condition(st);
      switchBlock(st);
    } else if (word.equals("debugger")) {
      take(st);
      eos(st);
    } else if (t.getType() == ScriptLexer.IDENTIFIER && isText(la(2), ":")) {
      // labelled statement
      take(st);
      // Takes the label and its colon, then parses the labelled statement.
      take(st);
      parseStatement(st);
    } else {
      // Any other statement is an expression statement wrapped in ChainExpressionContext.
      ChainExpressionContext es = open(attach(st, new ChainExpressionContext(st, 0)));
      expressionSequence(es, false);
      eos(es);
      close(es);
    }
    return close(st);
  }

  /** End of a statement: a semicolon, or a place where one is inserted automatically. */
  private void eos(ParserRuleContext ctx) {
    // No error before "}", at the end or when the next token is on a new line, where a semicolon
    // is inserted. Otherwise the following token is remembered, only the first one until reported;
    // for "show dbs" that is "dbs", which then parses as a statement of its own.
    if (is(";")) {
      take(ctx);
    } else if (!is("}") && !eof() && !newlineBefore() && missingSemicolon == null) {
      // Kept out of the statement, so that its text stays as written (e.g. "show" of "show dbs").
      missingSemicolon = cur();
    }
  }

  /** Adds the error of a statement that lacked its semicolon to the statement list. */
  private void reportMissingSemicolon(ParserRuleContext list) {
    if (missingSemicolon != null) {
      syntaxErrors++;
      // The error token copies the token that followed, so it points where the semicolon was
      // expected.
      CommonToken m = new CommonToken(missingSemicolon);
      m.setText("<missing ';'>");
      m.setTokenIndex(-1);
      list.addErrorNode(new ErrorNodeImpl(m));
      missingSemicolon = null;
    }
  }

  private void condition(ParserRuleContext st) {
    expect(st, "(");
    expressionSequence(st, false);
    expect(st, ")");
  }

  private void block(ParserRuleContext parent) {
    NestingContext b = open(attach(parent, new NestingContext(parent, 0)));
    expect(b, "{");
    // Same progress guard as in sourceElements: a statement that consumed nothing has its token
    // skipped.
    while (!eof() && !is("}")) {
      int before = p;
      CommandExpressionContext st = parseStatement(b);
      if (p == before) {
        unexpected(st);
        close(st);
      }
      reportMissingSemicolon(b);
    }
    expect(b, "}");
    close(b);
  }

  private void switchBlock(ParserRuleContext parent) {
    NestingContext b = open(attach(parent, new NestingContext(parent, 0)));
    expect(b, "{");
    while (!eof() && !is("}")) {
      // Case and default labels are terminals of the switch block; the statements after them are
      // siblings, not children of the label.
      if (is("case")) {
        take(b);
        expressionSequence(b, false);
        expect(b, ":");
      } else if (is("default")) {
        take(b);
        expect(b, ":");
      } else {
        int before = p;
        CommandExpressionContext st = parseStatement(b);
        if (p == before) {
          unexpected(st);
          close(st);
        }
        reportMissingSemicolon(b);
      }
    }
    expect(b, "}");
    close(b);
  }

  private void variableDeclarations(ParserRuleContext st, boolean noIn) {
    while (true) {
      // Each declarator gets its own context; the commas between them belong to the statement.
      VariableDeclarationContext d = open(attach(st, new VariableDeclarationContext(st, 0)));
      bindingTarget(d);
      if (is("=")) {
        take(d);
        // noIn is passed on so that an initialiser in a for header stops at "in".
        attach(d, parseAssignment(noIn));
      }
      close(d);
      if (!is(",")) {
        return;
      }
      take(st);
    }
  }

  /** A declared name or a destructuring pattern. */
  private void bindingTarget(ParserRuleContext parent) {
    // Destructuring patterns are parsed as array or object literals.
    if (is("[") || is("{")) {
      attach(parent, parsePrimary());
    } else if (isIdentifier()) {
      attach(parent, identifier());
    } else {
      missing(parent, "identifier");
    }
  }

  // expressions

  private ArgumentListContext expressionSequence(ParserRuleContext parent, boolean noIn) {
    // The result is an ArgumentListContext even for a single expression.
    ArgumentListContext list = open(attach(parent, new ArgumentListContext(parent, 0)));
    while (true) {
      attach(list, parseAssignment(noIn));
      if (!is(",")) {
        break;
      }
      take(list);
    }
    return close(list);
  }

  private ExpressionNode parseAssignment(boolean noIn) {
    // Arrow functions are found first by scanning ahead without consuming, since "(a, b)" only
    // becomes a parameter list once the "=>" after it is seen.
    int arrow = arrowAhead();
    if (arrow >= 0) {
      return parseArrow(arrow, noIn);
    }
    // The yield operand is optional: it is absent after a line break, at the end, or before a
    // closer.
    if (is("yield")) {
      ExpressionNode y = open(new ExpressionNode());
      take(y);
      if (is("*")) {
        take(y);
      }
      if (!newlineBefore() && !eof() && !CLOSERS.contains(cur().getText())) {
        attach(y, parseAssignment(noIn));
      }
      return close(y);
    }
    ExpressionNode left = parseConditional(noIn);
    if (cur().getType() == ScriptLexer.PUNCTUATOR && ASSIGN_OPS.contains(cur().getText())) {
      ExpressionNode a = wrap(new ExpressionNode(), left);
      take(a);
      attach(a, parseAssignment(noIn));
      return close(a);
    }
    return left;
  }

  /** Index of the "=>" of an arrow function starting here, or -1. */
  private int arrowAhead() {
    int i = p;
    // An "async" followed on the same line by a name or "(" is stepped over, so "async x => ..."
    // and "async (x) => ..." are both found.
    if (isText(tokens.get(i), "async") && i + 1 < tokens.size() && !newline[i + 1]
        && (tokens.get(i + 1).getType() == ScriptLexer.IDENTIFIER || isText(tokens.get(i + 1), "("))) {
      i++;
    }
    Token t = tokens.get(i);
    if (t.getType() == ScriptLexer.IDENTIFIER) {
      return i + 1 < tokens.size() && isText(tokens.get(i + 1), "=>") && !newline[i + 1] ? i + 1 : -1;
    }
    if (!isText(t, "(")) {
      return -1;
    }
    // Tracks bracket depth; the ")" that returns it to 0 must be followed on the same line by
    // "=>". "(a, [b]) => a" gives depths 1, 2, 1, 0 and is an arrow; "(a + b) * c" gives -1, as
    // does an unbalanced list that reaches the EOF.
    int depth = 0;
    for (int j = i; j < tokens.size(); j++) {
      Token u = tokens.get(j);
      if (u.getType() == Token.EOF) {
        return -1;
      }
      if (isText(u, "(") || isText(u, "[") || isText(u, "{")) {
        depth++;
      } else if (isText(u, ")") || isText(u, "]") || isText(u, "}")) {
        depth--;
        if (depth == 0) {
          return j + 1 < tokens.size() && isText(tokens.get(j + 1), "=>") && !newline[j + 1] ? j + 1 : -1;
        }
      }
    }
    return -1;
  }

  /**
   * An arrow function. With a block body it is a FunctionExpressionNode; with an expression body
   * a plain ExpressionNode, since it has no function body to hold statements.
   */
  private ExpressionNode parseArrow(int arrowIndex, boolean noIn) {
    // The body kind is chosen by the token after "=>": "x => ({a: 1})" has an expression body,
    // since "(" follows.
    boolean blockBody = arrowIndex + 1 < tokens.size() && isText(tokens.get(arrowIndex + 1), "{");
    ExpressionNode f = open(blockBody ? new FunctionExpressionNode(null, 0) : new ExpressionNode());
    if (is("async")) {
      take(f);
    }
    if (is("(")) {
      parameters(f);
    } else {
      attach(f, identifier());
    }
    expect(f, "=>");
    if (blockBody) {
      // Takes the "{" already checked by blockBody.
      take(f);
      functionBody(f);
      expect(f, "}");
    } else {
      attach(f, parseAssignment(noIn));
    }
    return close(f);
  }

  private ExpressionNode parseConditional(boolean noIn) {
    // The test is parsed from the lowest binary precedence; the middle branch passes noIn false,
    // so "in" is allowed there even in a for header.
    ExpressionNode test = parseBinary(1, noIn);
    if (!is("?")) {
      return test;
    }
    ExpressionNode c = wrap(new ExpressionNode(), test);
    take(c);
    attach(c, parseAssignment(false));
    expect(c, ":");
    attach(c, parseAssignment(noIn));
    return close(c);
  }

  /**
   * A higher number binds tighter; -1 means the token is not a binary operator, so "in" under noIn
   * ends the expression.
   */
  private int precedence(Token t, boolean noIn) {
    if (t.getType() != ScriptLexer.PUNCTUATOR && t.getType() != ScriptLexer.IDENTIFIER) {
      return -1;
    }
    switch (t.getText()) {
      case "??": return 1;
      case "||": return 2;
      case "&&": return 3;
      case "|": return 4;
      case "^": return 5;
      case "&": return 6;
      case "==": case "!=": case "===": case "!==": return 7;
      case "<": case ">": case "<=": case ">=": case "instanceof": return 8;
      case "in": return noIn ? -1 : 8;
      case "<<": case ">>": case ">>>": return 9;
      case "+": case "-": return 10;
      case "*": case "/": case "%": return 11;
      case "**": return 12;
      default: return -1;
    }
  }

  /**
   * Precedence climbing: operators at or above minPrecedence are taken, and the right side is
   * parsed from prec + 1 for left association. "1 - 2 - 3": the right side of the first "-" stops
   * at the second (10 < 11), giving ((1 - 2) - 3); "**" passes prec, so "2 ** 3 ** 2" groups as 2
   * ** (3 ** 2).
   */
  private ExpressionNode parseBinary(int minPrecedence, boolean noIn) {
    ExpressionNode left = parseUnary();
    while (true) {
      int prec = precedence(cur(), noIn);
      if (prec < 0 || prec < minPrecedence) {
        return left;
      }
      boolean rightAssociative = is("**");
      // Addition and subtraction get AdditiveExpressionContext nodes; all other binary operators
      // plain ExpressionNodes.
      ExpressionNode node = is("+") || is("-") ? new AdditiveExpressionContext(null, 0) : new ExpressionNode();
      wrap(node, left);
      take(node);
      attach(node, parseBinary(rightAssociative ? prec : prec + 1, noIn));
      left = close(node);
    }
  }

  private ExpressionNode parseUnary() {
    Token t = cur();
    // A keyword prefix needs an operand after it: before "=>", ".", "=" or a closer, a word like
    // typeof or await is parsed as a plain identifier, e.g. "await = 1".
    boolean prefix = t.getType() == ScriptLexer.PUNCTUATOR
        ? ImmutableSet.of("!", "~", "+", "-", "++", "--").contains(t.getText())
        : t.getType() == ScriptLexer.IDENTIFIER
            && ImmutableSet.of("typeof", "void", "delete", "await").contains(t.getText())
            && !isText(la(2), "=>") && !CLOSERS.contains(la(2).getText()) && !isText(la(2), ".")
            && !isText(la(2), "=");
    if (prefix) {
      ExpressionNode u = open(new ExpressionNode());
      take(u);
      attach(u, parseUnary());
      return close(u);
    }
    ExpressionNode e = parseCallMember();
    // Postfix ++ or -- binds only on the same line; after a line break it starts the next
    // statement as a prefix operator.
    if ((is("++") || is("--")) && !newlineBefore()) {
      ExpressionNode u = wrap(new ExpressionNode(), e);
      take(u);
      return close(u);
    }
    return e;
  }

  private ExpressionNode parseCallMember() {
    return parseCallMember(false);
  }

  /** With newCallee set, stops before an argument list, which then belongs to the "new". */
  private ExpressionNode parseCallMember(boolean newCallee) {
    ExpressionNode e;
    // "new." is left to the primary path, so new.target does not start a new expression.
    if (is("new") && !isText(la(2), ".")) {
      ExpressionNode n = open(new ExpressionNode());
      take(n);
      // The callee stops before "(", so in "new Foo(1).bar()" the arguments go to Foo inside the
      // new node, and the loop below then applies .bar() to that new node.
      ExpressionNode callee = parseCallMember(true);
      if (is("(")) {
        // A call node, as InvalidatingCallListener looks for new Mongo(...) as a call.
        MethodCallExpressionContext c = wrap(new MethodCallExpressionContext(null, 0), callee);
        arguments(c);
        callee = close(c);
      }
      attach(n, callee);
      e = close(n);
    } else {
      e = parsePrimary();
    }
    while (true) {
      // "?." followed by "(" or "[" is an optional call or index; before a name it falls to the
      // dot branch below.
      if (is("?.") && isText(la(2), "(")) {
        MethodCallExpressionContext c = wrap(new MethodCallExpressionContext(null, 0), e);
        take(c);
        arguments(c);
        e = close(c);
      } else if (is("?.") && isText(la(2), "[")) {
        IndexExpressionContext ix = wrap(new IndexExpressionContext(null, 0), e);
        take(ix);
        take(ix);
        expressionSequence(ix, false);
        expect(ix, "]");
        e = close(ix);
      } else if (is(".") || is("?.")) {
        DotExpressionContext d = wrap(new DotExpressionContext(null, 0), e);
        take(d);
        MemberNameContext name = open(attach(d, new MemberNameContext(d, 0)));
        if (is("#")) {
          take(name);
        }
        if (isIdentifier()) {
          take(name);
        } else {
          // "a." without a name records a missing name, yet the dot node is still built.
          missing(name, "name");
        }
        close(name);
        e = close(d);
      } else if (is("[")) {
        IndexExpressionContext ix = wrap(new IndexExpressionContext(null, 0), e);
        take(ix);
        expressionSequence(ix, false);
        expect(ix, "]");
        e = close(ix);
      } else if (is("(") && !newCallee) {
        MethodCallExpressionContext c = wrap(new MethodCallExpressionContext(null, 0), e);
        arguments(c);
        e = close(c);
      } else if (cur().getType() == ScriptLexer.TEMPLATE) {
        ExpressionNode tagged = wrap(new ExpressionNode(), e);
        take(tagged);
        e = close(tagged);
      } else {
        return e;
      }
    }
  }

  private void arguments(ParserRuleContext call) {
    ArgumentsContext a = open(attach(call, new ArgumentsContext(call, 0)));
    expect(a, "(");
    // Empty parentheses produce no ArgumentExpressionsContext child.
    if (!is(")") && !eof()) {
      ArgumentExpressionsContext list = open(attach(a, new ArgumentExpressionsContext(a, 0)));
      while (true) {
        if (is("...")) {
          attach(list, spread());
        } else {
          attach(list, parseAssignment(false));
        }
        if (!is(",")) {
          break;
        }
        take(list);
        // A trailing comma as in "f(a,)" ends the list without an error.
        if (is(")")) {
          break;
        }
      }
      close(list);
    }
    expect(a, ")");
    close(a);
  }

  private ExpressionNode spread() {
    ExpressionNode s = open(new ExpressionNode());
    take(s);
    attach(s, parseAssignment(false));
    return close(s);
  }

  private DbIdentifierContext identifier() {
    DbIdentifierContext id = open(new DbIdentifierContext(null, 0));
    take(id);
    return close(id);
  }

  private ExpressionNode parsePrimary() {
    Token t = cur();
    String s = t.getText();
    switch (t.getType()) {
      case ScriptLexer.IDENTIFIER:
        // Function and class expressions get their own rules; true, false and null become
        // literals, and any other identifier a DbIdentifierContext.
        if (s.equals("function") || (s.equals("async") && isText(la(2), "function") && !newline[p + 1])) {
          return parseFunction();
        }
        if (s.equals("class")) {
          return parseClass();
        }
        if (s.equals("true") || s.equals("false") || s.equals("null")) {
          return literal();
        }
        return identifier();
      case ScriptLexer.NUMBER:
      case ScriptLexer.STRING:
      case ScriptLexer.REGEX:
        return literal();
      case ScriptLexer.TEMPLATE: {
        ExpressionNode template = open(new ExpressionNode());
        take(template);
        return close(template);
      }
      case ScriptLexer.PUNCTUATOR:
        if (s.equals("(")) {
          ParenthesizedExpressionContext paren = open(new ParenthesizedExpressionContext(null, 0));
          take(paren);
          expressionSequence(paren, false);
          expect(paren, ")");
          return close(paren);
        } else if (s.equals("[")) {
          return arrayLiteral();
        } else if (s.equals("{")) {
          return objectLiteral();
        }
        break;
      default:
        break;
    }
    ExpressionNode error = open(new ExpressionNode());
    // A closer or the end is reported as a missing expression without consuming, so the enclosing
    // rule can still use the closer; any other token is consumed as unexpected.
    if (eof() || CLOSERS.contains(s) && t.getType() == ScriptLexer.PUNCTUATOR) {
      missing(error, "expression");
    } else {
      unexpected(error);
    }
    return close(error);
  }

  private LiteralExpressionContext literal() {
    LiteralExpressionContext l = open(new LiteralExpressionContext(null, 0));
    take(l);
    return close(l);
  }

  private ArrayLiteralExpressionContext arrayLiteral() {
    ArrayLiteralExpressionContext a = open(new ArrayLiteralExpressionContext(null, 0));
    take(a);
    while (!is("]") && !eof()) {
      // A comma with no element before it is taken as a hole, so "[, 1]" and "[1,,2]" parse
      // without errors.
      if (is(",")) {
        take(a);
        continue;
      }
      attach(a, is("...") ? spread() : parseAssignment(false));
      if (!is(",")) {
        break;
      }
      take(a);
    }
    expect(a, "]");
    return close(a);
  }

  private ObjectLiteralExpressionContext objectLiteral() {
    ObjectLiteralExpressionContext o = open(new ObjectLiteralExpressionContext(null, 0));
    take(o);
    while (!is("}") && !eof()) {
      int before = p;
      PropertyAssignmentContext pa = open(attach(o, new PropertyAssignmentContext(o, 0)));
      if (is("...")) {
        attach(pa, spread());
      } else {
        propertyName(pa);
        if (is(":")) {
          take(pa);
          attach(pa, parseAssignment(false));
        } else if (is("(")) {
          attach(pa, method());
        } else if (pa.nameToken != null && pa.nameToken.getType() == ScriptLexer.IDENTIFIER
            && pa.getRuleContexts(ExpressionNode.class).size() == 1) {
          // shorthand property, possibly with a default value in a pattern
          if (is("=")) {
            take(pa);
            attach(pa, parseAssignment(false));
          }
        } else {
          missing(pa, "':'");
        }
      }
      close(pa);
      if (is(",")) {
        take(o);
      } else if (!is("}")) {
        // In "{a: 1 b: 2}" one missing comma is counted and b: 2 is parsed next; if the property
        // consumed nothing, the current token is also skipped so the loop progresses.
        missing(o, "','");
        if (p == before) {
          unexpected(o);
        }
      }
    }
    expect(o, "}");
    return close(o);
  }

  /**
   * The name of a property or class member with its modifiers. A plain identifier name is also
   * added as a DbIdentifierContext, which is the value of a shorthand property.
   */
  private void propertyName(PropertyAssignmentContext pa) {
    // get, set, async, static and "*" count as modifiers only when a name follows; in "{get: 1}"
    // or "{async() {}}" the word stays the property name.
    while ((is("get") || is("set") || is("async") || is("static") || is("*"))
        && !isText(la(2), ":") && !isText(la(2), ",") && !isText(la(2), "}") && !isText(la(2), "(")
        && !isText(la(2), "=") && !isText(la(2), ";")) {
      take(pa);
    }
    if (is("#")) {
      take(pa);
    }
    if (is("[")) {
      take(pa);
      attach(pa, parseAssignment(false));
      expect(pa, "]");
    } else if (isIdentifier()) {
      pa.nameToken = cur();
      // A name before ":" or "(" is a bare terminal; otherwise it is also attached as a
      // DbIdentifierContext, so "{a, b}" gets two identifier values.
      if (isText(la(2), ":") || isText(la(2), "(")) {
        take(pa);
      } else {
        attach(pa, identifier());
      }
    } else if (cur().getType() == ScriptLexer.STRING || cur().getType() == ScriptLexer.NUMBER) {
      pa.nameToken = cur();
      take(pa);
    } else {
      missing(pa, "property name");
    }
  }

  private FunctionExpressionNode parseFunction() {
    FunctionExpressionNode f = open(new FunctionExpressionNode(null, 0));
    if (is("async")) {
      take(f);
    }
    // Takes the "function" keyword; a name after the optional "*" is also optional.
    take(f);
    if (is("*")) {
      take(f);
    }
    if (isIdentifier()) {
      take(f);
    }
    parameters(f);
    expect(f, "{");
    functionBody(f);
    expect(f, "}");
    return close(f);
  }

  /** A method of an object literal or class, from its parameter list on. */
  private FunctionExpressionNode method() {
    FunctionExpressionNode f = open(new FunctionExpressionNode(null, 0));
    parameters(f);
    expect(f, "{");
    functionBody(f);
    expect(f, "}");
    return close(f);
  }

  private void parameters(ParserRuleContext f) {
    expect(f, "(");
    while (!is(")") && !eof()) {
      if (is("...")) {
        attach(f, spread());
      } else if (isIdentifier() || is("[") || is("{")) {
        // Parameters are parsed as assignment expressions, so defaults like "x = 1" and
        // destructuring patterns become assignment nodes.
        attach(f, parseAssignment(false));
      } else {
        // Anything else is skipped as unexpected and the loop goes on without requiring a comma.
        unexpected(f);
        continue;
      }
      if (!is(",")) {
        break;
      }
      take(f);
    }
    expect(f, ")");
  }

  private void functionBody(ParserRuleContext f) {
    FunctionBodyContext body = open(attach(f, new FunctionBodyContext(f, 0)));
    sourceElements(body, true);
    close(body);
  }

  private ExpressionNode parseClass() {
    ExpressionNode c = open(new ExpressionNode());
    take(c);
    // In "class extends Base" the word extends is not taken as the class name.
    if (isIdentifier() && !is("extends")) {
      take(c);
    }
    if (is("extends")) {
      take(c);
      // The superclass is a member or call chain, such as "mixin(A).B", not a binary expression.
      attach(c, parseCallMember());
    }
    expect(c, "{");
    while (!is("}") && !eof()) {
      int before = p;
      if (is(";")) {
        take(c);
        continue;
      }
      PropertyAssignmentContext member = open(attach(c, new PropertyAssignmentContext(c, 0)));
      propertyName(member);
      if (is("(")) {
        attach(member, method());
      } else {
        // A class field takes an optional initialiser and a statement end; its missing-semicolon
        // error is recorded after the member in the class node.
        if (is("=")) {
          take(member);
          attach(member, parseAssignment(false));
        }
        eos(member);
      }
      close(member);
      reportMissingSemicolon(c);
      // Progress guard: a member that consumed nothing has the current token skipped so the loop
      // cannot spin.
      if (p == before) {
        unexpected(c);
      }
    }
    expect(c, "}");
    return close(c);
  }
}
