/*
 * Sets the index model's expire-after-seconds from the panel. When the expire-after button is
 * selected, the seconds text is parsed; non-numeric text such as "1h", or an unselected button,
 * clears the value to null.
 */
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
    if (owner.expireAfterButton.getSelection()) {
      try {
        int limit = Integer.parseInt(owner.expireSecondsText.getText());
        owner.indexModel.setExpireAfterSeconds(limit);
      } catch (NumberFormatException d) {
        owner.indexModel.setExpireAfterSeconds((Integer) null);
      }
    } else {
      owner.indexModel.setExpireAfterSeconds((Integer) null);
    }
  }
}
