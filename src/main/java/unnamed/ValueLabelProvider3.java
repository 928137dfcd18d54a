/*
 * Labels a FieldSpec row with the string form of its matchType. Any element that is not a
 * FieldSpec, null included, gets an empty string.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class ValueLabelProvider3 extends ColumnLabelProvider {
  final ComparisonConfigDialog owner;

  ValueLabelProvider3(final ComparisonConfigDialog owner) {
    this.owner = owner;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getText(final Object element) {
    if (element instanceof FieldSpec) {
      FieldSpec fieldSpec = (FieldSpec) element;
      return fieldSpec.matchType.toString();
    } else {
      return "";
    }
  }
}
