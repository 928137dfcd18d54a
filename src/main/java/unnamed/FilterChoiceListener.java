/*
 * Sets the 2dsphere index version of the panel's index model from the version combo. Entries 1, 2
 * and 3 map to versions 1, 2 and 3, while entry 0, no selection (-1) or any other index clears the
 * version to null.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

@SuppressWarnings("restriction")
class FilterChoiceListener extends SelectionAdapter {

  
  final FilterPanel owner;

  FilterChoiceListener(FilterPanel owner) {
    this.owner = owner;
  }

  /**
   * Sets the filter level from the selected choice.
   */
  @Override
  public void widgetSelected(SelectionEvent e) {
    int selectionIndex = owner.sphereVersionCombo.getSelectionIndex();
    if (selectionIndex == 1) {
      owner.indexModel.set2dsphereIndexVersion(1);
    } else if (selectionIndex == 2) {
      owner.indexModel.set2dsphereIndexVersion(2);
    } else if (selectionIndex == 3) {
      owner.indexModel.set2dsphereIndexVersion(3);
    } else {
      owner.indexModel.set2dsphereIndexVersion((Integer) null);
    }
  }
}
