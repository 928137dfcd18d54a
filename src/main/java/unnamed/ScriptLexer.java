/*
 * Calling tokenize runs one pass over the text: the outer loop skips whitespace and comments,
 * readToken picks a token kind from the next character and moves pos past it, and add records the
 * token together with whether a line break was skipped before it. The token list and the newline
 * list grow in step, so index i of one matches index i of the other, and both end with an EOF
 * token. The getters only have content after tokenize has run. The line and lineStart fields are
 * advanced during skipping and template reading, and add reads them to place each token.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.antlr.v4.runtime.CommonToken;
import org.antlr.v4.runtime.Token;

/**
 * Splits mongo shell JavaScript into tokens for CommandFileContext. Whitespace and comments are
 * dropped; each token remembers whether a line break came before it, which drives automatic
 * semicolon insertion. Offsets are character indexes into the text, stop inclusive.
 */
public class ScriptLexer {

  /**
   * Kinds start at 1, so none of them clashes with Token.EOF, which is -1.
   */
  public static final int IDENTIFIER = 1;
  public static final int NUMBER = 2;
  public static final int STRING = 3;
  public static final int TEMPLATE = 4;
  public static final int REGEX = 5;
  public static final int PUNCTUATOR = 6;
  /** An unterminated string, comment or an unknown character. */
  public static final int ERROR = 7;

  /**
   * Longer operators come before their prefixes, so the first startsWith match is the longest one:
   * ">>>=" wins over ">>>", ">>=", ">>" and ">".
   */
  private static final String[] PUNCTUATORS = {
      ">>>=", "...", "===", "!==", "**=", "<<=", ">>=", ">>>", "&&=", "||=", "??=",
      "=>", "==", "!=", "<=", ">=", "&&", "||", "??", "?.", "++", "--", "+=", "-=", "*=", "/=",
      "%=", "&=", "|=", "^=", "<<", ">>", "**",
      "{", "}", "(", ")", "[", "]", ";", ",", "<", ">", "+", "-", "*", "/", "%", "&", "|", "^",
      "!", "~", "?", ":", "=", ".", "@", "#"};

  /** Keywords after which a slash starts a regular expression rather than a division. */
  private static final java.util.Set<String> REGEX_AFTER_KEYWORDS = com.google.common.collect.ImmutableSet.of(
      "return", "typeof", "instanceof", "in", "of", "new", "delete", "void", "throw", "case", "do", "else", "yield", "await");

  private final String text;
  private final List<Token> tokens = new ArrayList<>();
  /**
   * One entry per token, the EOF token included.
   */
  private final List<Boolean> newlineBefore = new ArrayList<>();
  private int pos;
  private int line = 1;
  /**
   * Offset of the first character of the current line; only the EOF column is computed from it.
   */
  private int lineStart;

  public ScriptLexer(String text) {
    // A null text lexes like an empty one and yields just the EOF token.
    this.text = text == null ? "" : text;
  }

  public List<Token> getTokens() {
    return tokens;
  }

  /**
   * Same length as getTokens(); flags[i] is true when a line break came before token i.
   */
  public boolean[] getNewlineFlags() {
    boolean[] flags = new boolean[newlineBefore.size()];
    for (int i = 0; i < flags.length; i++) {
      flags[i] = newlineBefore.get(i);
    }
    return flags;
  }

  public ScriptLexer tokenize() {
    // Stays set across all skipped whitespace and comments until the next token takes it.
    boolean newline = false;
    int n = text.length();
    while (true) {
      // skip whitespace and comments
      while (pos < n) {
        char c = text.charAt(pos);
        if (c == '\n') {
          newline = true;
          pos++;
          line++;
          lineStart = pos;
        } else if (Character.isWhitespace(c) || c == '\u00a0' || c == '\ufeff') {
          pos++;
        } else if (c == '/' && pos + 1 < n && text.charAt(pos + 1) == '/') {
          while (pos < n && text.charAt(pos) != '\n') {
            pos++;
          }
        } else if (c == '/' && pos + 1 < n && text.charAt(pos + 1) == '*') {
          int end = text.indexOf("*/", pos + 2);
          if (end < 0) {
            // An unclosed block comment becomes a single ERROR token reaching to the end of the
            // text, followed by EOF.
            add(ERROR, pos, n - 1, newline);
            pos = n;
            break;
          }
          // A line break inside a closed block comment counts as a line break before the next
          // token.
          for (int i = pos; i < end; i++) {
            if (text.charAt(i) == '\n') {
              newline = true;
              line++;
              lineStart = i + 1;
            }
          }
          pos = end + 2;
        } else {
          break;
        }
      }
      if (pos >= n) {
        CommonToken eof = new CommonToken(Token.EOF, "<EOF>");
        // An empty span: start n and stop n - 1.
        eof.setStartIndex(n);
        eof.setStopIndex(n - 1);
        eof.setLine(line);
        eof.setCharPositionInLine(n - lineStart);
        eof.setTokenIndex(tokens.size());
        tokens.add(eof);
        newlineBefore.add(newline);
        return this;
      }
      readToken(newline);
      newline = false;
    }
  }

  private void readToken(boolean newline) {
    int n = text.length();
    int start = pos;
    char c = text.charAt(pos);
    // Keywords come out as IDENTIFIER as well; regexAllowed tells them apart by their text.
    if (Character.isJavaIdentifierStart(c) || c == '\\') {
      pos++;
      while (pos < n && (Character.isJavaIdentifierPart(text.charAt(pos)) || text.charAt(pos) == '\\')) {
        pos++;
      }
      add(IDENTIFIER, start, pos - 1, newline);
    } else if (Character.isDigit(c) || (c == '.' && pos + 1 < n && Character.isDigit(text.charAt(pos + 1)))) {
      readNumber();
      add(NUMBER, start, pos - 1, newline);
    } else if (c == '"' || c == '\'') {
      pos++;
      boolean closed = false;
      while (pos < n) {
        char d = text.charAt(pos);
        if (d == '\\') {
          pos += 2;
        } else if (d == '\n') {
          break;
        } else {
          pos++;
          if (d == c) {
            closed = true;
            break;
          }
        }
      }
      pos = Math.min(pos, n);
      add(closed ? STRING : ERROR, start, pos - 1, newline);
    } else if (c == '`') {
      readTemplate();
      // A lone "`" at the end of the text yields ERROR, because the only backtick seen is the
      // opening one (pos - 1 == start).
      add(pos <= n && text.charAt(pos - 1) == '`' && pos - 1 > start ? TEMPLATE : ERROR, start, pos - 1, newline);
    } else if (c == '/' && regexAllowed()) {
      if (readRegex()) {
        add(REGEX, start, pos - 1, newline);
      } else {
        // Only the slash is taken, so "/=" after a failed regex comes out as "/" followed by "=".
        pos = start + 1;
        add(PUNCTUATOR, start, start, newline);
      }
    } else {
      for (String p : PUNCTUATORS) {
        if (text.startsWith(p, pos)) {
          pos += p.length();
          add(PUNCTUATOR, start, pos - 1, newline);
          return;
        }
      }
      pos++;
      add(ERROR, start, start, newline);
    }
  }

  private void readNumber() {
    int n = text.length();
    // A radix prefix takes every following letter, digit and underscore without checking them, so
    // "0xFFn" is one token.
    if (text.charAt(pos) == '0' && pos + 1 < n && "xXoObB".indexOf(text.charAt(pos + 1)) >= 0) {
      pos += 2;
      while (pos < n && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_')) {
        pos++;
      }
      return;
    }
    while (pos < n && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '_')) {
      pos++;
    }
    if (pos < n && text.charAt(pos) == '.') {
      pos++;
      while (pos < n && Character.isDigit(text.charAt(pos))) {
        pos++;
      }
    }
    // The exponent is taken only when digits follow; in "1e" pos returns to 'e', giving NUMBER "1"
    // and then IDENTIFIER "e".
    if (pos < n && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E')) {
      int save = pos;
      pos++;
      if (pos < n && (text.charAt(pos) == '+' || text.charAt(pos) == '-')) {
        pos++;
      }
      if (pos < n && Character.isDigit(text.charAt(pos))) {
        while (pos < n && Character.isDigit(text.charAt(pos))) {
          pos++;
        }
      } else {
        pos = save;
      }
    }
    if (pos < n && text.charAt(pos) == 'n') {
      pos++; // BigInt suffix
    }
  }

  /** Reads a template literal including nested ${...} parts; pos ends after the closing quote. */
  private void readTemplate() {
    int n = text.length();
    pos++;
    // Counts the open "${" and the braces inside them; a backtick ends the template only at depth
    // 0, as in `a${ {b:1} }c`.
    int depth = 0;
    while (pos < n) {
      char d = text.charAt(pos);
      if (d == '\\') {
        pos += 2;
        continue;
      }
      // Templates are the only tokens read across lines, so their lines are counted here.
      if (d == '\n') {
        line++;
        lineStart = pos + 1;
      }
      pos++;
      if (depth == 0 && d == '`') {
        return;
      } else if (d == '$' && pos < n && text.charAt(pos) == '{') {
        depth++;
        pos++;
      } else if (depth > 0 && d == '{') {
        depth++;
      } else if (depth > 0 && d == '}') {
        depth--;
      }
    }
    pos = n;
  }

  /**
   * Judges regex or division from the previous token: "a / b" is a division, "x = /ab/g" is a
   * regex, and a slash after ")", "]" or "}" is always a division.
   */
  private boolean regexAllowed() {
    if (tokens.isEmpty()) {
      return true;
    }
    Token prev = tokens.get(tokens.size() - 1);
    String t = prev.getText();
    switch (prev.getType()) {
      case IDENTIFIER:
        return REGEX_AFTER_KEYWORDS.contains(t);
      case NUMBER:
      case STRING:
      case TEMPLATE:
      case REGEX:
        return false;
      case PUNCTUATOR:
        return !(t.equals(")") || t.equals("]") || t.equals("}") || t.equals("++") || t.equals("--"));
      // Reached for ERROR tokens, after which a regex is allowed.
      default:
        return true;
    }
  }

  private boolean readRegex() {
    int n = text.length();
    int p = pos + 1;
    boolean inClass = false;
    while (p < n) {
      char d = text.charAt(p);
      if (d == '\n') {
        return false;
      } else if (d == '\\') {
        p += 2;
        continue;
      } else if (d == '[') {
        inClass = true;
      } else if (d == ']') {
        inClass = false;
      } else if (d == '/' && !inClass) {
        break;
      }
      p++;
    }
    if (p >= n) {
      return false;
    }
    p++;
    // Takes the flags, for example "gi".
    while (p < n && Character.isJavaIdentifierPart(text.charAt(p))) {
      p++;
    }
    // pos only moves on success; after a failure it still points at the slash.
    pos = p;
    return true;
  }

  private void add(int type, int start, int stop, boolean newline) {
    CommonToken t = new CommonToken(type, text.substring(start, stop + 1));
    t.setStartIndex(start);
    t.setStopIndex(stop);
    // the line of a token is the line it starts on; only template literals were read across lines
    int tokenLine = line;
    for (int i = stop; type == TEMPLATE && i >= start; i--) {
      if (text.charAt(i) == '\n') {
        tokenLine--;
      }
    }
    t.setLine(tokenLine);
    // On the first line lastIndexOf returns -1, so the column equals start.
    t.setCharPositionInLine(Math.max(0, start - text.lastIndexOf('\n', start - 1) - 1));
    t.setTokenIndex(tokens.size());
    tokens.add(t);
    newlineBefore.add(newline);
  }
}
