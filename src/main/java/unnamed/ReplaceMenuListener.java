/*
 * Mirrors the check state of a menu item into the "gridfs_replace" dialog setting, storing 1 when
 * it is checked and 0 when it is unchecked.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MenuItem;

@SuppressWarnings("restriction")
class ReplaceMenuListener extends SelectionAdapter {

  
  final MenuItem menuItem;
  final OptionsMenuListener owner;

  ReplaceMenuListener(OptionsMenuListener owner, MenuItem menuItem) {
    this.owner = owner;
    this.menuItem = menuItem;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    // The checked state read here already includes this click's toggle.
    if (menuItem.getSelection()) {
      AppSettings.getInstance().getDialogSettings().put("gridfs_replace", 1);
    } else {
      AppSettings.getInstance().getDialogSettings().put("gridfs_replace", 0);
    }
  }
}
