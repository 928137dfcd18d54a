/*
 * Labels each FieldSpec row with its field name after passing it through
 * StringEscapers.JAVA_ESCAPER. Any element that is not a FieldSpec, null included, gets an empty
 * string instead.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class FieldNameLabelProvider2 extends ColumnLabelProvider {
  final ComparisonConfigDialog owner;

  FieldNameLabelProvider2(final ComparisonConfigDialog owner) {
    this.owner = owner;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getText(final Object element) {
    if (element instanceof FieldSpec) {
      FieldSpec fieldSpec = (FieldSpec) element;
      String str = fieldSpec.fieldName;

      return StringEscapers.JAVA_ESCAPER.escape(str);
    } else {
      return "";
    }
  }
}
