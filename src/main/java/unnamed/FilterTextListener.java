/*
 * Copies the bit-precision text into the index model on every edit. Empty text clears bits to
 * null, an integer such as "26" is stored as 26, and anything else, such as "2x", is passed on as
 * the raw string.
 */
package unnamed;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

@SuppressWarnings("restriction")
class FilterTextListener implements ModifyListener {

  final FilterPanel owner;

  FilterTextListener(FilterPanel owner) {
    this.owner = owner;
  }

  @Override
  public void modifyText(ModifyEvent e) {
    if (!owner.bitPrecisionText.getText().isEmpty()) {
      try {
        int value = Integer.parseInt(owner.bitPrecisionText.getText());
        owner.indexModel.setBits(value);
      } catch (NumberFormatException d) {
        owner.indexModel.setBits(owner.bitPrecisionText.getText());
      }
    } else {
      owner.indexModel.setBits(null);
    }
  }
}
