package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a line in a diff.
 *
 */
public class DiffLine {

  /**
   * The builder is returned by getStringBuilder, so callers can append to the text after
   * construction.
   */
  private final StringBuilder text = new StringBuilder();
  private final int lineNumber;
  private final DiffType type;
  private final List spans = new ArrayList<>();

  /**
   * Instance constructor.
   *
   * @param lineNumber the line number.
   */
  public DiffLine(final int lineNumber) {
    this.lineNumber = lineNumber;
    // A line built from only a number is empty and always UNCHANGED.
    this.type = DiffType.UNCHANGED;
  }

  /**
   * Instance constructor.
   *
   * @param lineNumber    the line number
   * @param text          the text value
   * @param type          the edit type value
   * @param initialValues the initial zone/type descriptions
   */
  public DiffLine(final int lineNumber, final String text, final DiffType type,
           final List initialValues) {
    this.lineNumber = lineNumber;
    this.text.append(text);
    this.type = type;
    // The spans are copied into this line's own list, so later changes to initialValues are not
    // seen here.
    this.spans.addAll(initialValues);
  }

  /**
   * Retrieves the text builder.
   *
   * @return the text builder
   */
  public StringBuilder getStringBuilder() {
    return text;
  }

  /**
   * Retrieves the text value.
   *
   * @return the text value
   */
  public String getText() {
    return text.toString();
  }

  /**
   * Retrieves the line number.
   *
   * @return the line number
   */
  public int getLineNumber() {
    return lineNumber;
  }

  /**
   * Retrieves the edit type.
   *
   * @return the edit type
   */
  public DiffType getType() {
    return type;
  }

  /**
   * Retrieves the list of zone/type tuples.
   *
   * @return the list structure
   */
  public List getSpans() {
    return spans;
  }

  /**
   * Compares two lines by their text.
   *
   * @param other the object to compare to
   * @return the result of the assertion
   */
  @Override
  public boolean equals(final Object other) {
    if (this == other) {
      return true;
    }
    if (other == null || getClass() != other.getClass()) {
      return false;
    }

    DiffLine that = (DiffLine) other;
    return getText().equals(that.getText());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int hashCode() {
    return getText().hashCode();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    return getText();
  }
}
