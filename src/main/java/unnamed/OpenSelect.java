package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Button handler that adds a match field.
 */
class OpenSelect extends SelectionAdapter {
  final ComparisonConfigDialog owner;

  OpenSelect(final ComparisonConfigDialog owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(final SelectionEvent evt) {
    owner.addMatchField();
  }
}
