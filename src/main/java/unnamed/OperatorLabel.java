package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Shows how an ignored field is matched against field paths.
 */
class OperatorLabel extends ColumnLabelProvider {
  final ComparisonConfigDialog owner;

  OperatorLabel(final ComparisonConfigDialog owner) {
    this.owner = owner;
  }

  @Override
  public String getText(final Object element) {
    if (element instanceof FieldSpec) {
      FieldSpec fieldSpec = (FieldSpec) element;
      return String.valueOf(fieldSpec.matchType);
    }
    return "";
  }
}
