/*
 * Records the inclusive character range of the source text covered by a non-empty list of parsed
 * command contexts. It then tests that range against an SWT Point whose x and y act as a selection
 * range. The constructor folds each element's start and stop token indices into the smallest start
 * and the largest end.
 */
package unnamed;

import java.util.List;
import java.util.stream.Collectors;

import org.antlr.v4.runtime.RuleContext;
import org.eclipse.swt.graphics.Point;

public class CommandSpan {
  private final int startIndex;
  private final int endIndex;
  private final List<CommandContext> sourceElements;
  private final String source;

  public CommandSpan(List<CommandContext> sourceElements, String source) {
    if(sourceElements.isEmpty()) {
      throw new RuntimeException("Command span requires at least one source element to be created.");
    }
      this.sourceElements = sourceElements;
    this.source = source;
    int start = Integer.MAX_VALUE;
    int end = Integer.MIN_VALUE;
    for (CommandContext element : sourceElements) {
      // A missing start token counts as index 0 and a missing stop token as the last character, so
      // a partial element widens the span to the text's edges.
      start = Math.min(element.getStart() == null ? 0 : element.getStart().getStartIndex(), start);
      end = Math.max(element.getStop() == null ? source.length()-1 : element.getStop().getStopIndex(), end);
    }
    this.startIndex = start;
    this.endIndex = end;
  }

  public List<CommandContext> getSourceElements() {
    return sourceElements;
  }

  /**
   * The +1 lets a range that begins just after the span still overlap: a span of 3..7 matches a
   * range with x = 8.
   */
  public boolean overlapsRange(Point range) {
    return (endIndex+1) >= range.x && startIndex <= range.y;
  }

  /**
   * True only for an empty range (x == y) that sits just past a newline directly after the span; a
   * span ending at 7 with '\n' at 8 matches x = y = 9, and the bounds check keeps charAt inside
   * the text.
   */
  public boolean isFollowedByNewline(Point range) {
    return range.x == range.y
        && source.length() > 0
        && endIndex < source.length()-1
        && (endIndex+2) == range.x
        && source.charAt(endIndex + 1) == '\n';
  }

  @Override
  public String toString() {
    return "CommandSpan{" +
        "startIdxInclusive=" + startIndex +
        ", endIdxInclusive=" + endIndex +
        ", sourceElementContexts=" + sourceElements.stream().map(RuleContext::getText).collect(Collectors.toList()) +
        '}';
  }
}
