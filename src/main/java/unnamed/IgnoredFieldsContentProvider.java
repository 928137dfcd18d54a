package unnamed;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Supplies the rows of the ignored fields table from its FieldList.
 */
class IgnoredFieldsContentProvider implements IStructuredContentProvider {
  final ComparisonConfigDialog owner;

  IgnoredFieldsContentProvider(final ComparisonConfigDialog owner) {
    this.owner = owner;
  }

  @Override
  public Object[] getElements(final Object input) {
    // Any other input, including null, gives an empty table.
    if (input instanceof FieldList) {
      return ((FieldList) input).toList().toArray();
    }
    return new Object[0];
  }
}
