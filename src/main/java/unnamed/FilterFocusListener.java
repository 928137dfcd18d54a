/*
 * Refreshes the owner panel's view each time the watched control gains focus.
 */
package unnamed;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

@SuppressWarnings("restriction")
class FilterFocusListener extends FocusAdapter {

  
  final FilterPanel owner;

  FilterFocusListener(FilterPanel owner) {
    this.owner = owner;
  }

  @Override
  public void focusGained(FocusEvent e) {
    owner.refreshView();
  }
}
