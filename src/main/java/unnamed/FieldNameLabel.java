package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Shows an ignored field name, Java-escaped like the other field tables.
 */
class FieldNameLabel extends ColumnLabelProvider {
  final ComparisonConfigDialog owner;

  FieldNameLabel(final ComparisonConfigDialog owner) {
    this.owner = owner;
  }

  @Override
  public String getText(final Object element) {
    if (element instanceof FieldSpec) {
      FieldSpec fieldSpec = (FieldSpec) element;
      // Escaping makes quotes and control characters in names visible; rows that are not FieldSpec
      // show an empty cell.
      return StringEscapers.JAVA_ESCAPER.escape(fieldSpec.fieldName);
    }
    return "";
  }
}
