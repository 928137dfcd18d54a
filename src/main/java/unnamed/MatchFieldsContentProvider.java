package unnamed;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Supplies the rows of the match fields table from its FieldList.
 */
class MatchFieldsContentProvider implements IStructuredContentProvider {
  final ComparisonConfigDialog owner;

  MatchFieldsContentProvider(final ComparisonConfigDialog owner) {
    this.owner = owner;
  }

  @Override
  public Object[] getElements(final Object input) {
    // Any other input, including null, gives an empty table instead of an error.
    if (input instanceof FieldList) {
      return ((FieldList) input).toList().toArray();
    }
    return new Object[0];
  }
}
