/*
 * Labels a comparison row with its source side's collection name; every element must be a
 * ColoredTreeItemPair, because it is cast without a check.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class SourceCollectionLabelProvider extends ColumnLabelProvider {
  final ComparisonEditor owner;

  SourceCollectionLabelProvider(final ComparisonEditor owner) {
    this.owner = owner;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getText(final Object element) {
    return ((ColoredTreeItemPair) element).getSourceConfig().getCollectionName();
  }
}
