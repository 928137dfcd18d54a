package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Shows a match field name, Java-escaped like the other field tables.
 */
class EditFieldLabel extends ColumnLabelProvider {
  final ComparisonConfigDialog owner;

  EditFieldLabel(final ComparisonConfigDialog owner) {
    this.owner = owner;
  }

  @Override
  public String getText(final Object element) {
    if (element instanceof FieldSpec) {
      FieldSpec fieldSpec = (FieldSpec) element;
      // Escaping makes control characters and quotes in a name visible; for example, a tab shows
      // as \t.
      return StringEscapers.JAVA_ESCAPER.escape(fieldSpec.fieldName);
    }
    // Any other element shows as blank.
    return "";
  }
}
