package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

@SuppressWarnings("restriction")
class LimitSelectionListener extends SelectionAdapter {

  
  final FilterPanel owner;

  LimitSelectionListener(FilterPanel owner) {
    this.owner = owner;
  }

  /**
   * Sets or removes the query limit.
   */
  @Override
  public void widgetSelected(SelectionEvent e) {
    // Invalid text in the limit field clears the limit, just as unchecking the box does.
    if (owner.limitCheckBox.getSelection()) {
      try {
        int limit = Integer.parseInt(owner.limitInput.getText());
        owner.filterModel.setLimit(limit);
      } catch (NumberFormatException d) {
        owner.filterModel.setLimit((Integer) null);
      }
    } else {
      owner.filterModel.setLimit((Integer) null);
    }
  }
}
