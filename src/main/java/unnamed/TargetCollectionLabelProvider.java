/*
 * Labels a comparison row with its target side's collection name; every element must be a
 * ColoredTreeItemPair, because it is cast without a check.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class TargetCollectionLabelProvider extends ColumnLabelProvider {
  final ComparisonEditor owner;

  TargetCollectionLabelProvider(final ComparisonEditor owner) {
    this.owner = owner;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getText(final Object element) {
    return ((ColoredTreeItemPair) element).getTargetConfig().getCollectionName();
  }
}
