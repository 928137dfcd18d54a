package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;

import org.apache.commons.lang3.StringUtils;

/**
 * The output the value writers write through: it holds the indent level, the line break and the
 * indent unit, the output mode and the child columns collected while writing. The text itself goes
 * into the StringBuilder each call is given.
 */
public class CodeWriterBase {

  private final String newLine;
  private final String indentUnit;
  private int level;
  private final Deque<Integer> states = new ArrayDeque<>();
  private int escapeSuppression;
  private OutputMode mode = OutputMode.PORTABLE;
  private final ArrayList<ColumnData> children = new ArrayList<>();

  public CodeWriterBase() {
    // A newline and four spaces per level.
    this("\n", "    ");
  }

  /**
   * @param newLine the line break; "" keeps everything on one line
   * @param indentUnit the text written once per indent level
   */
  public CodeWriterBase(String newLine, String indentUnit) {
    this.newLine = newLine;
    this.indentUnit = indentUnit;
  }

  public String getNewLine() {
    return newLine;
  }

  public String getIndentation() {
    // For example, level 2 with the default unit gives 8 spaces.
    return StringUtils.repeat(indentUnit, level);
  }

  public void indent() {
    level++;
  }

  /** The level never drops below zero. */
  public void outdent() {
    if (level > 0) {
      level--;
    }
  }

  /**
   * This writer tracks no columns, so indenting to the column is one more level.
   */
  public void indentToColumn() {
    indent();
  }

  public void write(StringBuilder buffer, String text) {
    buffer.append(text);
  }

  public void newLine(StringBuilder buffer) {
    buffer.append(getNewLine());
  }

  public void indent(StringBuilder buffer) {
    buffer.append(getIndentation());
  }

  /** Saves the indent level; popState goes back to it, whatever was indented in between. */
  public void pushState() {
    states.push(level);
  }

  public void popState() {
    // A pop without a matching push is ignored and keeps the current level.
    if (!states.isEmpty()) {
      level = states.pop();
    }
  }

  /**
   * Marks text whose characters must be kept as given. This writer escapes nothing, so the marks
   * only nest; they are kept for writers that escape what they write.
   */
  public void beginEscapeSuppression() {
    escapeSuppression++;
  }

  public void endEscapeSuppression() {
    if (escapeSuppression > 0) {
      escapeSuppression--;
    }
  }

  public OutputMode getMode() {
    return mode;
  }

  public void setMode(OutputMode mode) {
    this.mode = mode;
  }

  /**
   * This is the live list, not a copy, so callers add the columns they collect to it directly.
   */
  public ArrayList<ColumnData> getChildren() {
    return children;
  }
}
