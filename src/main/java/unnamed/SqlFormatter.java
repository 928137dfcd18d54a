package unnamed;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Rewrites script text into a form that is safe to type into an interactive shell, which runs
 * each line as soon as it is complete: comments are dropped, each top-level statement is put on
 * one line, and the semicolons that automatic insertion would add between statements are
 * written out. Text with syntax errors is refused with an IllegalArgumentException.
 */
public final class SqlFormatter {

  private SqlFormatter() {
  }

  public static String format(String source) {
    String text = source == null ? "" : source;
    CommandFileContext file = new CommandFileContext(text);
    ProgramContext program = file.program();
    // Syntax errors are counted while program() parses, so this check has to come after the parse.
    if (file.getNumberOfSyntaxErrors() > 0) {
      throw new IllegalArgumentException("Script contains " + file.getNumberOfSyntaxErrors() + " syntax error(s)");
    }
    // The token list and the parse tree are built from the same text. Their start offsets agree,
    // which is what lets the sets below be looked up by token start.
    List<Token> tokens = new ScriptLexer(text).tokenize().getTokens();

    // start offsets of statements that follow another statement of the same list
    Set<Integer> statementStarts = new HashSet<>();
    Set<Integer> topLevelStarts = new HashSet<>();
    collectStatementStarts(program, statementStarts);
    for (CommandContext element : program.getSourceElements()) {
      // Each direct statement of the program starts a new output line. The first one has no
      // previous token, so it gets no leading newline.
      topLevelStarts.add(element.getStart().getStartIndex());
    }

    StringBuilder out = new StringBuilder();
    Token previous = null;
    for (Token t : tokens) {
      // EOF ends the list, and its text must not be written.
      if (t.getType() == Token.EOF) {
        break;
      }
      if (previous != null) {
        // Any source text between two tokens that is not in the list, such as whitespace,
        // collapses to one space.
        boolean gap = t.getStartIndex() > previous.getStopIndex() + 1;
        // A statement that the source already ended with ';' gets no second one.
        boolean needsSemicolon = statementStarts.contains(t.getStartIndex()) && !";".equals(previous.getText());
        if (needsSemicolon) {
          out.append(';');
        }
        // The semicolon is written before the newline, so every line is complete on its own when
        // the shell runs it.
        if (topLevelStarts.contains(t.getStartIndex())) {
          out.append('\n');
        } else if (gap || needsSemicolon) {
          out.append(' ');
        }
      }
      out.append(t.getText());
      previous = t;
    }
    return out.toString();
  }

  /**
   * Records, at any depth, the start of each statement whose preceding sibling is also a
   * statement. The first statement of a list is not recorded, since nothing before it needs
   * ending.
   */
  private static void collectStatementStarts(ParseTree node, Set<Integer> starts) {
    ParseTree before = null;
    for (int i = 0; i < node.getChildCount(); i++) {
      ParseTree child = node.getChild(i);
      // A rule that matched no tokens has no start token.
      if (isStatement(child) && isStatement(before) && ((ParserRuleContext) child).getStart() != null) {
        starts.add(((ParserRuleContext) child).getStart().getStartIndex());
      } else if (child instanceof TerminalNode && isStatement(before)
          && ("case".equals(child.getText()) || "default".equals(child.getText()))) {
        // a switch case after the statements of the previous case
        starts.add(((TerminalNode) child).getSymbol().getStartIndex());
      }
      collectStatementStarts(child, starts);
      before = child;
    }
  }

  private static boolean isStatement(ParseTree node) {
    return node instanceof CommandContext || node instanceof CommandExpressionContext;
  }
}
