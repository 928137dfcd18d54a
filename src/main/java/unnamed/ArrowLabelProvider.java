/*
 * Label provider that shows the same fixed arrow character in every cell of its column, whatever
 * the row element is.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class ArrowLabelProvider extends ColumnLabelProvider {
  final ComparisonEditor owner;

  ArrowLabelProvider(final ComparisonEditor owner) {
    this.owner = owner;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getText(final Object element) {
    return "\u2192";
  }
}
