/*
 * Labels a comparison row with its target side's database name; every element must be a
 * ColoredTreeItemPair, because it is cast without a check.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class TargetDatabaseLabelProvider extends ColumnLabelProvider {
  final ComparisonEditor owner;

  TargetDatabaseLabelProvider(final ComparisonEditor owner) {
    this.owner = owner;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getText(final Object element) {
    return ((ColoredTreeItemPair) element).getTargetConfig().getDatabaseName();
  }
}
