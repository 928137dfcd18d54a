/*
 * Chooses the field used when loading files from a combo, then reloads. The owner's onClose runs
 * first, then the combo index picks sortField, then applySkip reloads.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;

@SuppressWarnings("restriction")
class SortComboListener extends SelectionAdapter {

  
  final Combo combo;
  final GridFsBrowser owner;

  SortComboListener(GridFsBrowser owner, Combo combo) {
    this.owner = owner;
    this.combo = combo;
  }

  /**
   * Sets the sort field from the selected combo entry and reloads the files.
   */
  @Override
  public void widgetSelected(SelectionEvent e) {
    owner.onClose();

    // Index 0 clears sorting, and 1 to 6 pick name, size, id, type, upload date and MD5. An index
    // outside that range, such as -1 with nothing selected, keeps the previous sortField but still
    // reloads.
    switch (combo.getSelectionIndex()) {
    case 0:
      owner.sortField = null;
      break;
    case 1:
      owner.sortField = GridFsField.NAME;
      break;
    case 2:
      owner.sortField = GridFsField.SIZE;
      break;
    case 3:
      owner.sortField = GridFsField.ID;
      break;
    case 4:
      owner.sortField = GridFsField.TYPE;
      break;
    case 5:
      owner.sortField = GridFsField.UPLOAD_DATE;
      break;
    case 6:
      owner.sortField = GridFsField.MD5;
      break;
    default:
      break;
    }

    owner.applySkip();
  }
}
